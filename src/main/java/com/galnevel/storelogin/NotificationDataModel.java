package com.galnevel.storelogin;

/**
 * One notification of the notification list, read by Gson from the list answer (keys = field names).
 * datetime is epoch seconds as text.
 */
public class NotificationDataModel {
    private String id;
    private String message;
    private String datetime;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public String getDatetime() {
        return datetime;
    }

    public void setDatetime(String datetime) {
        this.datetime = datetime;
    }

}
