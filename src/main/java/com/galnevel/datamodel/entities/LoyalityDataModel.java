/*
 * Holds one loyalty card's data, including texts, codes, validity strings, punch counts, a
 * multi-use flag and a sort position, plus one nested LoyalitiesLocationDataModel. The card can
 * move through an Android Parcel or through Java serialization. writeToParcel and the Parcel
 * constructor share one fixed order: an int, nine strings, three ints, a flag byte, and the nested
 * Parcelable last.
 */
package com.galnevel.datamodel.entities;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;

public class LoyalityDataModel implements Parcelable,Serializable {
	private int id;
	private String name_of_card,apptab_id,promotional_text,secret_code,secret_code_redemption,gift_message,valid_from,valid_thru,created,modified;
	/**
	 * Two separate counters; nothing in this class relates one to the other or limits their range.
	 */
	private int no_of_punches,record_punches;
	private boolean multi_use;
	private int sortOrder;
	/**
	 * Nested object written as a whole Parcelable. It may be null, because writeParcelable and
	 * readParcelable both carry a null through.
	 */
	private LoyalitiesLocationDataModel locloyalitysmodel;





	public String getApptab_id() {
		return apptab_id;
	}

	public void setApptab_id(String apptab_id) {
		this.apptab_id = apptab_id;
	}

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getName_of_card() {
		return name_of_card;
	}

	public void setName_of_card(String name_of_card) {
		this.name_of_card = name_of_card;
	}

	public String getPromotional_text() {
		return promotional_text;
	}

	public int getRecord_punches() {
		return record_punches;
	}

	public void setRecord_punches(int record_punches) {
		this.record_punches = record_punches;
	}

	public void setPromotional_text(String promotional_text) {
		this.promotional_text = promotional_text;
	}

	public String getSecret_code() {
		return secret_code;
	}

	public void setSecret_code(String secret_code) {
		this.secret_code = secret_code;
	}

	public String getSecret_code_redemption() {
		return secret_code_redemption;
	}

	public void setSecret_code_redemption(String secret_code_redemption) {
		this.secret_code_redemption = secret_code_redemption;
	}

	public int getNo_of_punches() {
		return no_of_punches;
	}

	public void setNo_of_punches(int no_of_punches) {
		this.no_of_punches = no_of_punches;
	}

	public String getGift_message() {
		return gift_message;
	}

	public void setGift_message(String gift_message) {
		this.gift_message = gift_message;
	}

	public String getValid_from() {
		return valid_from;
	}

	public void setValid_from(String valid_from) {
		this.valid_from = valid_from;
	}

	public String getValid_thru() {
		return valid_thru;
	}

	public void setValid_thru(String valid_thru) {
		this.valid_thru = valid_thru;
	}

	public boolean isMulti_use() {
		return multi_use;
	}

	public void setMulti_use(boolean multi_use) {
		this.multi_use = multi_use;
	}

	public int getSortOrder() {
		return sortOrder;
	}


	public void setSortOrder(int sortOrder) {
		this.sortOrder = sortOrder;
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

	public LoyalitiesLocationDataModel getLocloyalitysmodel() {
		return locloyalitysmodel;
	}

	public void setLocloyalitysmodel(LoyalitiesLocationDataModel locloyalitysmodel) {
		this.locloyalitysmodel = locloyalitysmodel;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// This sequence is the wire format and must match the Parcel constructor read for read.
		// The three ints go in the order no_of_punches, sortOrder, record_punches, which is not
		// their declaration order.
		dest.writeInt(id);
		dest.writeString(name_of_card);
		dest.writeString(promotional_text);
		dest.writeString(secret_code);
		dest.writeString(secret_code_redemption);
		dest.writeString(gift_message);
		dest.writeString(valid_from);
		dest.writeString(valid_thru);
		dest.writeString(created);
		dest.writeString(modified);
		dest.writeInt(no_of_punches);
		dest.writeInt(sortOrder);
		dest.writeInt(record_punches);
		dest.writeByte((byte) (multi_use?1:0));     //if multi_use == true, byte == 1
		// writeParcelable records the nested object's class name before its fields, so the reader
		// can find the right CREATOR. The same flags are passed on to the nested object.
		dest.writeParcelable(locloyalitysmodel, flags);
	}
	/**
	 * Reads back in writeToParcel's order. Swapping two reads of the same type would mix their
	 * values without any error; for example, swapping the reads of sortOrder and record_punches
	 * would exchange the two numbers.
	 */
	public LoyalityDataModel (Parcel in) {
		id = in.readInt();
		name_of_card = in.readString();
		promotional_text = in.readString();
		secret_code = in.readString();
		secret_code_redemption = in.readString();
		gift_message = in.readString();
		valid_from = in.readString();
		valid_thru = in.readString();
		created = in.readString();
		modified = in.readString();
		no_of_punches = in.readInt();
		sortOrder = in.readInt();
		record_punches = in.readInt();
		multi_use= in.readByte()==1;     //multi_use == true if byte == 1
		// The class loader of LoyalitiesLocationDataModel resolves the class name stored in the
		// parcel. A null written earlier comes back as null.
		locloyalitysmodel = in.readParcelable(LoyalitiesLocationDataModel.class.getClassLoader());
	}

	/**
	 * For code that builds the model through setters. Ints start at 0, multi_use starts at false,
	 * and every reference starts at null.
	 */
	public LoyalityDataModel() {}

	/**
	 * Android uses createFromParcel to rebuild a card from a parcel written by writeToParcel, and
	 * newArray to size typed arrays.
	 */
	public static final Creator<LoyalityDataModel> CREATOR = new Creator<LoyalityDataModel>() {
		@Override
		public LoyalityDataModel createFromParcel(Parcel in) {
			return new LoyalityDataModel(in);
		}

		@Override
		public LoyalityDataModel[] newArray(int size) {
			return new LoyalityDataModel[size];
		}
	};
}
