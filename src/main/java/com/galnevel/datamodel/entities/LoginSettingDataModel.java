/*
 * Holds the texts the login section shows: labels and hints for the username, password and
 * re-entered password boxes, the lost-PIN text and the header image address. It is a plain holder
 * with no Parcelable support, so it cannot be put into an Intent or Bundle as a Parcelable.
 */
package com.galnevel.datamodel.entities;

/**
 * The labels and hints of the login section (feature 29) and its header image.
 */
public class LoginSettingDataModel {
    private String username;
    private String username_hint;
    /**
     * This field and reenter_password hold the texts shown for those boxes, not anything a user
     * types.
     */
    private String password;
    private String password_hint;
    private String reenter_password;
    private String reenter_password_hint;
    /**
     * Like every field here, this stays null until its setter is called, because the class has no
     * constructor that fills it.
     */
    private String lost_pin_text;
    private String img;

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public String getUsername_hint() {
        return username_hint;
    }

    public void setUsername_hint(String username_hint) {
        this.username_hint = username_hint;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public String getPassword_hint() {
        return password_hint;
    }

    public void setPassword_hint(String password_hint) {
        this.password_hint = password_hint;
    }

    public String getReenter_password() {
        return reenter_password;
    }

    public void setReenter_password(String reenter_password) {
        this.reenter_password = reenter_password;
    }

    public String getReenter_password_hint() {
        return reenter_password_hint;
    }

    public void setReenter_password_hint(String reenter_password_hint) {
        this.reenter_password_hint = reenter_password_hint;
    }

    public String getLost_pin_text() {
        return lost_pin_text;
    }

    public void setLost_pin_text(String lost_pin_text) {
        this.lost_pin_text = lost_pin_text;
    }

    public String getImg() {
        return img;
    }

    public void setImg(String img) {
        this.img = img;
    }

}
