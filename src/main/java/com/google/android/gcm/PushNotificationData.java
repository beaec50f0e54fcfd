package com.google.android.gcm;

/**
 * The target of a push notification that opens a section: filled from the GCM message extras
 * and kept on the application until HolderActivity opens that section.
 */
public class PushNotificationData {

    private String apptab_id;
    private String tab_id;
    private String id;
    private String mobapp_id;
    private String model_class;

    public String getApptab_id() {
        return apptab_id;
    }

    public void setApptab_id(String apptab_id) {
        this.apptab_id = apptab_id;
    }

    public String getTab_id() {
        return tab_id;
    }

    public void setTab_id(String tab_id) {
        this.tab_id = tab_id;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getMobapp_id() {
        return mobapp_id;
    }

    public void setMobapp_id(String mobapp_id) {
        this.mobapp_id = mobapp_id;
    }

    public String getModel_class() {
        return model_class;
    }

    public void setModel_class(String model_class) {
        this.model_class = model_class;
    }
}
