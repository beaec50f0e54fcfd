/*
 * Holds one shared set of calendar color strings that screens set and that CalendarAdapter reads
 * through Color.parseColor when styling day cells.
 */
package com.galnevel.sections.events;

public class CalendarThemeModel {
    /**
     * Created lazily by getInstance; every caller shares this one object, so a color set anywhere
     * applies to all adapters that draw afterward.
     */
    private static CalendarThemeModel calendarThemeModel;
    /**
     * All colors start null until their setters run; each must be a string Color.parseColor
     * accepts, such as "#RRGGBB", before the adapter draws cells.
     */
    private String calendarBGColor;
    private String selectedCalendarItemBGColor;
    private String selectedCalendarItemTextColor;
    private String calendarItemTextColor;
    private String currentDateBGColor;
    private String currentDateTextColor;

    /**
     * Private so instances come only from getInstance.
     */
    private  CalendarThemeModel(){}

    /**
     * Creates the instance on the first call and returns that same one on every later call.
     */
    public static CalendarThemeModel getInstance(){
        if(calendarThemeModel == null){
            calendarThemeModel = new CalendarThemeModel();
        }
        return calendarThemeModel;
    }

    public String getCalendarBGColor() {
        return calendarBGColor;
    }

    public void setCalendarBGColor(String calendarBGColor) {
        this.calendarBGColor = calendarBGColor;
    }
    public String getSelectedCalendarItemBGColor() {
        return selectedCalendarItemBGColor;
    }

    public void setSelectedCalendarItemBGColor(String selectedCalendarItemBGColor) {
        this.selectedCalendarItemBGColor = selectedCalendarItemBGColor;
    }

    public String getSelectedCalendarItemTextColor() {
        return selectedCalendarItemTextColor;
    }

    public void setSelectedCalendarItemTextColor(String selectedCalendarItemTextColor) {
        this.selectedCalendarItemTextColor = selectedCalendarItemTextColor;
    }

    public String getCalendarItemTextColor() {
        return calendarItemTextColor;
    }

    public void setCalendarItemTextColor(String calendarItemTextColor) {
        this.calendarItemTextColor = calendarItemTextColor;
    }



    public String getCurrentDateBGColor() {
        return currentDateBGColor;
    }

    public void setCurrentDateBGColor(String currentDateBGColor) {
        this.currentDateBGColor = currentDateBGColor;
    }

    public String getCurrentDateTextColor() {
        return currentDateTextColor;
    }

    public void setCurrentDateTextColor(String currentDateTextColor) {
        this.currentDateTextColor = currentDateTextColor;
    }
}
