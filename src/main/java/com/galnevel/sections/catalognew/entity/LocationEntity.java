package com.galnevel.sections.catalognew.entity;

import com.google.gson.annotations.SerializedName;

/**
 * The location a past order was placed at, with its currency.
 */
public class LocationEntity {

    @SerializedName("Currency")
    private Currency currency = new Currency();

    public Currency getCurrency() {
        return currency;
    }

    /**
     * The symbol may arrive HTML-encoded, e.g. "&#8377;".
     */
    public static class Currency {

        private String symbol = "";

        public String getSymbol() {
            return symbol;
        }
    }
}
