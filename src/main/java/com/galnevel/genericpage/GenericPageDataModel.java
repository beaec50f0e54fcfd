package com.galnevel.genericpage;

import java.util.ArrayList;

/**
 * A generic page (feature 28): a form whose answers are sent to the backend, optionally with a
 * payment of amount (whole currency units as text) when hasNowPay is set.
 */
public class GenericPageDataModel {
    private String id;
    private String amount;
    private boolean hasNowPay;
    private String button_name;
    private ArrayList<GenericPageField> genericPageFields = new ArrayList<GenericPageField>();

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getAmount() {
        return amount;
    }

    public void setAmount(String amount) {
        this.amount = amount;
    }

    public boolean isHasNowPay() {
        return hasNowPay;
    }

    public void setHasNowPay(boolean hasNowPay) {
        this.hasNowPay = hasNowPay;
    }

    public String getButton_name() {
        return button_name;
    }

    public void setButton_name(String button_name) {
        this.button_name = button_name;
    }

    public ArrayList<GenericPageField> getGenericPageFields() {
        return genericPageFields;
    }

    public void setGenericPageFields(ArrayList<GenericPageField> genericPageFields) {
        this.genericPageFields = genericPageFields;
    }

}
