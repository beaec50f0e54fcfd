/*
 * Holds the settings of one home-screen tab as strings and flags and moves them between Android
 * components through a Parcel. Two setters also switch on a companion flag: setClearUptoFragment
 * turns on doClearStack, and setShowMenu marks isShowMenuApplied, so readers can tell an explicit
 * setting from the default false. writeToParcel and the Parcel constructor must keep the same
 * field order. clone gives a field-by-field copy.
 */
package com.galnevel.datamodel.entities;

import android.os.Parcel;
import android.os.Parcelable;

public class HomeTabData implements Parcelable,ITypeData,Cloneable{
	private String feature_id,tab_custom_name,sort_order,tab_logo_selected_image,tab_logo_unselected_image,bg_image,_id,show_section;
	/**
	 * Starts as a non-null value, so callers that read it before any setter runs get a string
	 * rather than null.
	 */
	private String clearUptoFragment ="";
	/**
	 * All four start as false. doClearStack and isShowMenuApplied can also be switched on as side
	 * effects of setClearUptoFragment and setShowMenu.
	 */
	private boolean isShowMenu, doClearStack,isShowMenuApplied,showBackButton;


	public boolean isShowBackButton() {
		return showBackButton;
	}

	public void setShowBackButton(boolean showBackButton) {
		this.showBackButton = showBackButton;
	}

	public String getShow_section() {
		return show_section;
	}
	public void setShow_section(String show_section) {
		this.show_section = show_section;
	}
	public String getClearUptoFragment() {
		return clearUptoFragment;
	}
	public void setClearUptoFragment(String clearUptoFragment) {
		this.clearUptoFragment = clearUptoFragment;
		// Naming a target fragment implies clearing the stack. A later setClearStack(false) can
		// still turn this off again.
		doClearStack = true;
	}
	public boolean isShowMenu() {
		return isShowMenu;
	}
	public void setShowMenu(boolean isShowMenu) {
		this.isShowMenu = isShowMenu;
		// Records that the menu flag was set on purpose, so a false value here can be told apart
		// from the untouched default.
		isShowMenuApplied = true;
	}
	public boolean doClearStack() {
		return doClearStack;
	}
	public void setClearStack(boolean doClearStack) {
		this.doClearStack = doClearStack;
	}

	public boolean isShowMenuApplied() {
		return isShowMenuApplied;
	}

	public void setIsShowMenuApplied(boolean isShowMenuApplied) {
		this.isShowMenuApplied = isShowMenuApplied;
	}

	public String getFeature_id() {
		return feature_id;
	}
	public void setFeature_id(String feature_id) {
		this.feature_id = feature_id;
	}
	public String getTab_custom_name() {
		return tab_custom_name;
	}
	public void setTab_custom_name(String tab_custom_name) {
		this.tab_custom_name = tab_custom_name;
	}
	public String getSort_order() {
		return sort_order;
	}
	public void setSort_order(String sort_order) {
		this.sort_order = sort_order;
	}
	public String getTab_logo_selected_image() {
		return tab_logo_selected_image;
	}
	public void setTab_logo_selected_image(String tab_logo_selected_image) {
		this.tab_logo_selected_image = tab_logo_selected_image;
	}
	public String getTab_logo_unselected_image() {
		return tab_logo_unselected_image;
	}
	public void setTab_logo_unselected_image(String tab_logo_unselected_image) {
		this.tab_logo_unselected_image = tab_logo_unselected_image;
	}
	public String getBg_image() {
		return bg_image;
	}
	public void setBg_image(String bg_image) {
		this.bg_image = bg_image;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public int getType() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// Field order here is the wire format: nine strings, then four bytes. The Parcel
		// constructor must read the same sequence, so any change has to be made in both places.
		dest.writeString(feature_id);  
		dest.writeString(tab_custom_name);  
		dest.writeString(sort_order);
		dest.writeString(tab_logo_selected_image); 
		dest.writeString(tab_logo_unselected_image);
		dest.writeString(bg_image); 
		dest.writeString(_id); 
		dest.writeString(show_section);
		dest.writeString(clearUptoFragment);
		// Each boolean goes out as one byte, 1 for true and 0 for false; for example, doClearStack
		// true writes 1.
		dest.writeByte((byte)(doClearStack?1:0));
		dest.writeByte((byte)(isShowMenu?1:0));
		dest.writeByte((byte)(isShowMenuApplied?1:0));
		dest.writeByte((byte)(showBackButton?1:0));
	}
	public static final Parcelable.Creator<HomeTabData> CREATOR = new Parcelable.Creator<HomeTabData>() {
		@Override
		public HomeTabData createFromParcel(Parcel in) {
			return new HomeTabData(in);
		}

		@Override
		public HomeTabData[] newArray(int size) {
			return new HomeTabData[size];
		}
	};

	/**
	 * Used through CREATOR. Reads must stay in step with writeToParcel or every later field
	 * shifts; for example, swapping the first two readString calls would put the tab name into
	 * feature_id.
	 */
	public HomeTabData(Parcel in){
		feature_id = in.readString();  
		tab_custom_name = in.readString();  
		sort_order = in.readString();
		tab_logo_selected_image = in.readString(); 
		tab_logo_unselected_image = in.readString();
		bg_image = in.readString(); 
		_id = in.readString();
		show_section = in.readString();
		clearUptoFragment = in.readString();
		// Any nonzero byte reads back as true, which matches the 1 or 0 that writeToParcel writes.
		doClearStack = in.readByte() != 0;
		isShowMenu = in.readByte() != 0;
		isShowMenuApplied = in.readByte() != 0;
		showBackButton = in.readByte() !=0;
	}


	public HomeTabData() {
		super();
	}
	public String get_id() {
		return _id;
	}
	public void set_id(String _id) {
		this._id = _id;
	}

	@Override
	public Object clone() throws CloneNotSupportedException {
		return super.clone();
	}

}
