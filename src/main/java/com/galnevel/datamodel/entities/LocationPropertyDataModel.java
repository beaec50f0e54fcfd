/*
 * Carries the settings of one location, such as service switches, charges, taxes, minimums and
 * times, mostly as raw strings, together with a list of LocationPropertyTimingData entries. It can
 * travel by Java serialization or as an Android Parcel. For the Parcel, writeToParcel and the
 * Parcel constructor share one fixed order that ends with the timing list and two int minimums.
 * The model owns the timing list: the setter copies entries into it, and the getter hands out that
 * same list.
 */
package com.galnevel.datamodel.entities;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;
import java.util.ArrayList;

public class LocationPropertyDataModel implements Serializable,Parcelable	{
	private int id;
	/**
	 * id and the two *_min_order fields are the only ints. They go into the parcel with writeInt,
	 * with the two minimums placed after the timing list.
	 */
	private int delivery_charge_min_order;
	private int packaging_charge_min_order;
	/**
	 * Every value here is kept as an unparsed string. Nothing in this class converts or checks
	 * them, so callers must turn flags and amounts into numbers themselves.
	 */
	private String timezone,offday,is_pickup,is_delivery,is_dine_in,delivery_charge,tax,discount,min_order,location_id,created,modified,pickup_minimum_order,delivery_tax,delivery_vat,packaging_fee,packaging_tax,packaging_vat,vat,pickup_options,first_order_discount,pickup_time,delivery_time;
	/**
	 * Created eagerly, so the Parcel constructor can fill it with readTypedList and the getter
	 * does not start out returning null.
	 */
	private ArrayList<LocationPropertyTimingData> locationPropertyTimingDatas =new ArrayList<LocationPropertyTimingData>();



	public String getFirst_order_discount() {
		return first_order_discount;
	}

	public void setFirst_order_discount(String first_order_discount) {
		this.first_order_discount = first_order_discount;
	}

	public String getPickup_options() {
		return pickup_options;
	}
	public void setPickup_options(String pickup_options) {
		this.pickup_options = pickup_options;
	}
	public String getDelivery_tax() {
		return delivery_tax;
	}

	public void setDelivery_tax(String delivery_tax) {
		this.delivery_tax = delivery_tax;
	}

	public String getDelivery_vat() {
		return delivery_vat;
	}

	public void setDelivery_vat(String delivery_vat) {
		this.delivery_vat = delivery_vat;
	}

	public String getPackaging_fee() {
		return packaging_fee;
	}

	public void setPackaging_fee(String packaging_fee) {
		this.packaging_fee = packaging_fee;
	}

	public String getPackaging_tax() {
		return packaging_tax;
	}

	public void setPackaging_tax(String packaging_tax) {
		this.packaging_tax = packaging_tax;
	}

	public String getPackaging_vat() {
		return packaging_vat;
	}

	public void setPackaging_vat(String packaging_vat) {
		this.packaging_vat = packaging_vat;
	}

	public String getVat() {
		return vat;
	}

	public void setVat(String vat) {
		this.vat = vat;
	}

	public LocationPropertyDataModel() {
		super();
	}

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getTimezone() {
		return timezone;
	}

	public void setTimezone(String timezone) {
		this.timezone = timezone;
	}

	public String getOffday() {
		return offday;
	}

	public void setOffday(String offday) {
		this.offday = offday;
	}

	public String getIs_pickup() {
		return is_pickup;
	}

	public void setIs_pickup(String is_pickup) {
		this.is_pickup = is_pickup;
	}

	public String getIs_delivery() {
		return is_delivery;
	}

	public void setIs_delivery(String is_delivery) {
		this.is_delivery = is_delivery;
	}

	public String getIs_dine_in() {
		return is_dine_in;
	}

	public void setIs_dine_in(String is_dine_in) {
		this.is_dine_in = is_dine_in;
	}

	public String getDelivery_charge() {
		return delivery_charge;
	}

	public void setDelivery_charge(String delivery_charge) {
		this.delivery_charge = delivery_charge;
	}

	public String getTax() {
		return tax;
	}

	public void setTax(String tax) {
		this.tax = tax;
	}

	public String getDiscount() {
		return discount;
	}
	public void setDiscount(String discount) {
		this.discount = discount;
	}

	public String getMin_order() {
		return min_order;
	}

	public void setMin_order(String min_order) {
		this.min_order = min_order;
	}

	public String getLocation_id() {
		return location_id;
	}

	public void setLocation_id(String location_id) {
		this.location_id = location_id;
	}
	public String getCreated() {
		return created;
	}

	public void setCreated(String created) {
		this.created = created;
	}
	public String getModified() {
		return modified;
	}

	public void setModified(String modified) {
		this.modified = modified;
	}
	public String getPickup_minimum_order() {
		return pickup_minimum_order;
	}

	public void setPickup_minimum_order(String pickup_minimum_order) {
		this.pickup_minimum_order = pickup_minimum_order;
	}

	/**
	 * Returns the live internal list, so adding or removing entries through it changes this model
	 * directly.
	 */
	public ArrayList<LocationPropertyTimingData> getLocationPropertyTimingData() {
		return locationPropertyTimingDatas;
	}

	/**
	 * Copies the given entries into the model's own list instead of keeping the caller's
	 * reference, so later changes to the caller's list do not show up here. A null argument makes
	 * addAll throw a NullPointerException after the old entries have already been cleared.
	 */
	public void setLocationPropertyTimingData(
			ArrayList<LocationPropertyTimingData> locationPropertyTimingDatas) {
		// Clearing first makes this a replace rather than an append. With two old entries and
		// three new ones, the list ends up holding exactly the three new ones.
		if(this.locationPropertyTimingDatas != null) {
			this.locationPropertyTimingDatas.clear();
		} else {
			this.locationPropertyTimingDatas = new ArrayList<LocationPropertyTimingData>();
		}

		this.locationPropertyTimingDatas.addAll(locationPropertyTimingDatas);
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// Order is the wire format: one int, twenty strings, the typed list, then two ints. The
		// Parcel constructor must read this same sequence.
		dest.writeInt(id);
		dest.writeString(timezone);
		dest.writeString(offday);
		dest.writeString(is_pickup);
		dest.writeString(is_delivery);
		dest.writeString(is_dine_in);
		dest.writeString(delivery_charge);
		dest.writeString(tax);
		dest.writeString(discount);
		dest.writeString(min_order);
		dest.writeString(location_id);
		dest.writeString(created);
		dest.writeString(modified);
		dest.writeString(delivery_tax);
		dest.writeString(delivery_vat);
		dest.writeString(packaging_fee);
		dest.writeString(packaging_tax);
		dest.writeString(packaging_vat);
		dest.writeString(vat);
		dest.writeString(pickup_options);
		dest.writeString(first_order_discount);
		// writeTypedList writes the list length and then each entry through its own writeToParcel.
		// A null list is written as a length of -1.
		dest.writeTypedList(locationPropertyTimingDatas);
		dest.writeInt(delivery_charge_min_order);
		dest.writeInt(packaging_charge_min_order);

	}
	/**
	 * Rebuilds an instance in the order writeToParcel used. A read out of step shifts every later
	 * field; for example, dropping the timezone read would put the timezone value into offday.
	 */
	public LocationPropertyDataModel (Parcel in) {
		id = in.readInt();
		timezone = in.readString();
		offday = in.readString();
		is_pickup = in.readString();
		is_delivery = in.readString();
		is_dine_in = in.readString();
		delivery_charge = in.readString();
		tax = in.readString();
		discount = in.readString();
		min_order = in.readString();
		location_id = in.readString();
		created = in.readString();
		modified = in.readString();
		delivery_tax = in.readString();
		delivery_vat = in.readString();
		packaging_fee = in.readString();
		packaging_tax = in.readString();
		packaging_vat = in.readString();
		vat = in.readString();
		pickup_options = in.readString();
		first_order_discount = in.readString();
		// Fills the list already created by the field initializer, which runs before this
		// constructor body. LocationPropertyTimingData.CREATOR builds each entry.
		in.readTypedList(locationPropertyTimingDatas, LocationPropertyTimingData.CREATOR);
		// The two minimums follow the list in the parcel, so the list must be read in full before
		// these ints.
		delivery_charge_min_order = in.readInt();
		packaging_charge_min_order = in.readInt();
	}

	/**
	 * Required by the Parcelable contract. Android calls createFromParcel to rebuild one instance
	 * and newArray to size arrays of them.
	 */
	public static final Parcelable.Creator<LocationPropertyDataModel> CREATOR = new Parcelable.Creator<LocationPropertyDataModel>() {
		@Override
		public LocationPropertyDataModel createFromParcel(Parcel in) {
			return new LocationPropertyDataModel(in);
		}

		@Override
		public LocationPropertyDataModel[] newArray(int size) {
			return new LocationPropertyDataModel[size];
		}
	};

	public int getDelivery_charge_min_order() {
		return delivery_charge_min_order;
	}

	public void setDelivery_charge_min_order(int delivery_charge_min_order) {
		this.delivery_charge_min_order = delivery_charge_min_order;
	}

	public int getPackaging_charge_min_order() {
		return packaging_charge_min_order;
	}

	public void setPackaging_charge_min_order(int packaging_charge_min_order) {
		this.packaging_charge_min_order = packaging_charge_min_order;
	}

	public String getPickup_time() {
		return pickup_time;
	}

	public void setPickup_time(String pickup_time) {
		this.pickup_time = pickup_time;
	}

	public String getDelivery_time() {
		return delivery_time;
	}

	public void setDelivery_time(String delivery_time) {
		this.delivery_time = delivery_time;
	}
}
