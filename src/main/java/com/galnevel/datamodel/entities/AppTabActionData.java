package com.galnevel.datamodel.entities;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

/**
 * The call-to-action buttons of the home screen, read by Gson from the stored "MobappSetting"
 * object. Without an "ApptabAction" key the list stays empty.
 */
public class AppTabActionData {

    @SerializedName("ApptabAction")
    @Expose
    private List<AppTabActionItem> apptabAction = new ArrayList<AppTabActionItem>();

    public List<AppTabActionItem> getApptabAction() {
        return apptabAction;
    }

    public void setApptabAction(List<AppTabActionItem> apptabAction) {
        this.apptabAction = apptabAction;
    }
}
