/*
 * Parcelable holder pairing an event with a default colour, a selected colour and a start-event
 * flag. writeToParcel and the Parcel constructor must keep the same field order: two strings, one
 * byte for the flag, then the nested event. Changing one without the other shifts every read after
 * the change.
 */
package com.galnevel.sections.events;

import android.os.Parcel;
import android.os.Parcelable;

import com.galnevel.datamodel.entities.EventDataModel;

public class WeekViewEventManagerModel implements Parcelable {

	@Override
	public int describeContents() {
		// Returns 0 because the parcel carries no file descriptors.
		return 0;
	}
	public WeekViewEventManagerModel(Parcel parcel){
		defaultColor = parcel.readString();
		selectedColor = parcel.readString();
		// The flag travels as a byte: 1 means true and 0 means false.
		isStartEvent = parcel.readByte() == 1;
		// Uses EventDataModel's class loader so the nested parcelable can be rebuilt.
		eventDataModel = parcel.readParcelable(EventDataModel.class.getClassLoader());
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(defaultColor);
		dest.writeString(selectedColor);
		dest.writeByte((byte) (isStartEvent ? 1 : 0));
		dest.writeParcelable(eventDataModel, flags);
	}
	
	private String defaultColor;
	private String selectedColor;
	private boolean isStartEvent;
	private EventDataModel eventDataModel;

    /**
     * Leaves both colours and the event null and the flag false until the setters fill them.
     */
    public WeekViewEventManagerModel() {

    }


	/**
	 * @return the selectedColor
	 */
	public String getSelectedColor() {
		return selectedColor;
	}
	/**
	 * @param selectedColor the selectedColor to set
	 */
	public void setSelectedColor(String selectedColor) {
		this.selectedColor = selectedColor;
	}
	/**
	 * @return the eventDataModel
	 */
	public EventDataModel getEventDataModel() {
		return eventDataModel;
	}
	/**
	 * @param eventDataModel the eventDataModel to set
	 */
	public void setEventDataModel(EventDataModel eventDataModel) {
		this.eventDataModel = eventDataModel;
	}
	/**
	 * @return the defaultColor
	 */
	public String getDefaultColor() {
		return defaultColor;
	}
	/**
	 * @param defaultColor the defaultColor to set
	 */
	public void setDefaultColor(String defaultColor) {
		this.defaultColor = defaultColor;
	}


    public void setStartEvent(boolean isStartEvent) {
        this.isStartEvent = isStartEvent;
    }


}
