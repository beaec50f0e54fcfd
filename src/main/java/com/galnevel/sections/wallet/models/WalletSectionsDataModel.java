package com.galnevel.sections.wallet.models;

/**
 * One entry of the wallet dashboard. action: "1" pay by points, "2" add points, "3" redeem, "4" gift
 * points, "5" history, "6" leaderboard.
 */
public class WalletSectionsDataModel {
    private String action;
    private String label;
    private String description;
    private String icon;

    public String getAction() {
        return action;
    }

    public void setAction(String action) {
        this.action = action;
    }

    public String getLabel() {
        return label;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getIcon() {
        return icon;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

}
