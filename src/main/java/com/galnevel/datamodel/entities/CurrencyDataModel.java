/*
 * Holds a location's currency code and symbol and moves them between Android components through a
 * Parcel. writeToParcel writes code and then symbol, and the Parcel constructor, reached through
 * CREATOR, reads them back in that same order.
 */
package com.galnevel.datamodel.entities;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * The currency of a location.
 */
public class CurrencyDataModel implements Parcelable {
    private String code;
    private String symbol;

    public CurrencyDataModel() {
    }

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getSymbol() {
        return symbol;
    }

    public void setSymbol(String symbol) {
        this.symbol = symbol;
    }

    /**
     * Reads the fields in exactly the order writeToParcel writes them. A null string that was
     * written comes back as null.
     */
    protected CurrencyDataModel(Parcel in) {
        code = in.readString();
        symbol = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(code);
        dest.writeString(symbol);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<CurrencyDataModel> CREATOR = new Creator<CurrencyDataModel>() {
        @Override
        public CurrencyDataModel createFromParcel(Parcel in) {
            return new CurrencyDataModel(in);
        }

        @Override
        public CurrencyDataModel[] newArray(int size) {
            return new CurrencyDataModel[size];
        }
    };
}
