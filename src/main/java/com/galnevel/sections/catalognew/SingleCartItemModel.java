/*
 * Holds one cart line: ids, name, quantity, base price, discount percent, special instructions,
 * and the chosen options and addons. Option and addon prices are strings that are parsed on
 * demand, so totals are recomputed on every call rather than cached. The description getters build
 * HTML fragments from the option and addon names for display. The update methods replace all
 * selections for one attribute id at a time, and each instance gets a distinct sciID from a shared
 * static counter.
 */
package com.galnevel.sections.catalognew;

import com.galnevel.sections.catalognew.entity.cataloghelper.ItemAddonModel;
import com.galnevel.sections.catalognew.entity.cataloghelper.ItemOptionModel;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

public class SingleCartItemModel implements Serializable {
    private String catalog_id = "";
    private int quantity = 0;
    private String item_id = "";
    /**
     * A percent, not a fraction: 20 means 20% off, and every price method divides it by 100.
     */
    private float discountPercent = 0;
    private String itemName = "";
    private String itemDescription = "";
    private String special_instructions = "";
    /**
     * Base price of one unit before options, addons and discount.
     */
    private float itemPrice = 0.00f;

    public String getSciID() {
        return sciID;
    }

    private String sciID = "0";

    private List<ItemAddonModel> addons = new ArrayList<>();
    private List<ItemOptionModel> options = new ArrayList<>();

    /**
     * Shared by all instances and guarded by the class lock in the constructor; being static, it
     * is not part of the serialized form.
     */
    private static long lastSciID = 0;

    SingleCartItemModel() {
        // The id is the creation time in milliseconds as text, replacing the "0" default. A model
        // built in the same millisecond as the one before it takes the next number, so ids stay
        // unique (a repeated order builds all its lines at once).
        synchronized (SingleCartItemModel.class) {
            lastSciID = Math.max(lastSciID + 1, System.currentTimeMillis());
            this.sciID = "" + lastSciID;
        }
    }


    public float getItemPrice() {
        return itemPrice;
    }

    public void setItemPrice(float itemPrice) {
        this.itemPrice = itemPrice;
    }

    public float getDiscountPercent() {
        return discountPercent;
    }

    public void setDiscountPercent(float discountPercent) {
        this.discountPercent = discountPercent;
    }

    public String getSpecial_instructions() {
        return special_instructions;
    }

    public void setSpecial_instructions(String special_instructions) {
        this.special_instructions = special_instructions;
    }

    /**
     * Example: price 10 with addons totalling 2 and options totalling 3 gives 15 per unit.
     */
    private float getPerUnitOriginalPrice() {
        return itemPrice + getAllAddonsTotal() + getAllOptionsTotal();
    }

    /**
     * With discountPercent 20, the 15 above becomes 15 * 0.8 = 12; a percent above 100 gives a
     * negative price.
     */
    private float getPerUnitDiscountedPrice() {
        return getPerUnitOriginalPrice() * (1 - (discountPercent / 100));
    }

    public String getCatalog_id() {
        return catalog_id;
    }

    public void setCatalog_id(String catalog_id) {
        this.catalog_id = catalog_id;
    }

    public int getQuantity() {
        return quantity;
    }

    public void setQuantity(int quantity) {
        // Negative quantities are clamped to 0; there is no upper bound.
        if (quantity >= 0) {
            this.quantity = quantity;
        } else {
            this.quantity = 0;
        }
    }


    public String getItem_id() {
        return item_id;
    }

    public void setItem_id(String item_id) {
        this.item_id = item_id;
    }


    public List<ItemAddonModel> getAddons() {
        return addons;
    }

    public void setAddons(List<ItemAddonModel> addons) {
        // Stores the caller's list itself, so later changes made through either reference affect
        // this model.
        this.addons = addons;
    }

    public List<ItemOptionModel> getOptions() {
        return options;
    }

    public void setOptions(List<ItemOptionModel> options) {
        this.options = options;
    }

    public String getItemName() {
        return itemName;
    }

    public void setItemName(String itemName) {
        this.itemName = itemName;
    }


    /**
     * Rebuilds the description on every call and overwrites the stored field, so a value given to
     * setItemDescription is replaced the next time this runs. Each non-blank part ends with
     * "<br/>", e.g. option Large and addon Cheese give "OPTIONS : Large<br/>ADDONS : Cheese<br/>".
     */
    public String getItemDescription() {
        this.itemDescription = "";
        if (!getoptionsString().trim().isEmpty()) {
            this.itemDescription += "OPTIONS : " + getoptionsString() + "<br/>";
        }
        if (!getAddonsString().trim().isEmpty()) {
            this.itemDescription += "ADDONS : " + getAddonsString() + "<br/>";
        }
        if (!getSpecialinstruction().trim().isEmpty()) {
            this.itemDescription += "SPECIAL INSTRUCTION : " + getSpecialinstruction() + "<br/>";
        }

        return itemDescription;
    }


    /**
     * Same rebuild as getItemDescription, but with bold per-attribute headings taken from the two
     * helpers below.
     */
    public String getItemDescriptionWithHeading() {
        this.itemDescription = "";
        if (!getoptionsString().trim().isEmpty()) {
            this.itemDescription += getoptionsStringWithHeading() + "<br/>";
        }
        if (!getAddonsString().trim().isEmpty()) {
            this.itemDescription += getAddonsStringWithHeading() + "<br/>";
        }
        if (!getSpecialinstruction().trim().isEmpty()) {
            this.itemDescription += "<b>Special Instruction :</b> " + getSpecialinstruction() + "<br/>";
        }

        return itemDescription;
    }

    /**
     * Sorts the stored addon list in place, then starts a new bold heading whenever attribute_id
     * differs from the previous entry's. Addons (a, Cheese), (a, Olives), (b, Mayo) with attribute
     * names Toppings and Sauce give "<b>Toppings : </b>Cheese,Olives<br/><b>Sauce : </b>Mayo".
     */
    public String getAddonsStringWithHeading() {
        Collections.sort(addons);
        String addonString = "";
        String last_id = "";
        for (ItemAddonModel itemAddonModel : addons) {
            if (!addonString.isEmpty()) {
                if (last_id.equalsIgnoreCase(itemAddonModel.attribute_id)) {
                    addonString += "," + itemAddonModel.name;
                } else {
                    addonString += "<br/><b>" + itemAddonModel.attribute_name + " : </b>" + itemAddonModel.name;
                }
            } else {
                addonString += "<b>" + itemAddonModel.attribute_name + " : </b>" + itemAddonModel.name;
            }
            last_id = itemAddonModel.attribute_id;
        }
        return addonString;
    }

    /**
     * Options are not grouped: each option gets its own heading, in stored order.
     */
    public String getoptionsStringWithHeading() {
        String optionsString = "";
        for (ItemOptionModel itemOptionModel : options) {
            if (!optionsString.isEmpty()) {
                optionsString += "<br/><b>" + itemOptionModel.getAttribute_name() + " : </b>" + itemOptionModel.getName();
            } else {
                optionsString += "<b>" + itemOptionModel.getAttribute_name() + " : </b>" + itemOptionModel.getName();
            }
        }
        return optionsString;
    }

    public void setItemDescription(String itemDescription) {
        this.itemDescription = itemDescription;
    }


    /**
     * Removes each addon whose attribute_id equals AttributID, ignoring case, then appends the new
     * list, so the group's earlier selections are fully replaced; an empty list clears the group.
     */
    public void updateAddonsList(String AttributID, List<ItemAddonModel> updatedItemAddonModelList) {
        Iterator<ItemAddonModel> iterator = addons.iterator();
        while (iterator.hasNext()) {
            ItemAddonModel tempAddon = iterator.next();
            if (tempAddon.attribute_id.equalsIgnoreCase("" + AttributID)) {
                iterator.remove();
            }
        }
        addons.addAll(updatedItemAddonModelList);
    }

    /**
     * Same replacement for options, except that exactly one new option is added for the attribute.
     */
    public void updateOptionList(String AttributID, ItemOptionModel updatedItemOptionModel) {
        Iterator<ItemOptionModel> iterator = options.iterator();
        while (iterator.hasNext()) {
            ItemOptionModel tempItemOptionModel = iterator.next();
            if (tempItemOptionModel.attribute_id.equalsIgnoreCase("" + AttributID)) {
                iterator.remove();
            }
        }
        options.add(updatedItemOptionModel);
    }

    /**
     * Returns the first option for the attribute, ignoring case, or null when none is selected.
     */
    public ItemOptionModel getCurrentOptionforAttributeID(String attributeID) {
        ItemOptionModel model;
        Iterator<ItemOptionModel> iterator = options.iterator();
        while (iterator.hasNext()) {
            model = iterator.next();
            if (model.attribute_id.equalsIgnoreCase(attributeID)) {
                return model;
            }
        }

        model = null;
        return model;
    }

    /**
     * Returns a new list, empty when nothing matches, so callers can change it without touching
     * this model.
     */
    public List<ItemAddonModel> getCurrentAddonListforAttributeID(String attributeID) {
        List<ItemAddonModel> tempAddons = new ArrayList<>();
        for (ItemAddonModel tempItemAddonModel : addons) {
            if (tempItemAddonModel.attribute_id.equalsIgnoreCase(attributeID)) {
                tempAddons.add(tempItemAddonModel);
            }
        }
        return tempAddons;


    }


    /***
     * Getting Addons , options and instructions string
     */

    public String getAddonsString() {
        // Comma-joined addon names with no spaces, in stored order, e.g. "Cheese,Olives"; empty
        // when there are no addons.
        String addonString = "";
        for (ItemAddonModel itemAddonModel : addons) {
            if (!addonString.isEmpty()) {
                addonString += "," + itemAddonModel.name;
            } else {
                addonString += itemAddonModel.name;
            }
        }
        return addonString;
    }

    public String getoptionsString() {
        String optionsString = "";
        for (ItemOptionModel itemOptionModel : options) {
            if (!optionsString.isEmpty()) {
                optionsString += "," + itemOptionModel.name;
            } else {
                optionsString += itemOptionModel.name;
            }
        }
        return optionsString;
    }

    public String getSpecialinstruction() {

        return special_instructions;
    }

    public void setSpecialinstruction(String special_instruction) {
        this.special_instructions = special_instruction;
    }


    /**
     * A price that does not parse is logged and skipped, so it counts as 0 in the total.
     */
    private float getAllOptionsTotal() {
        float amount = (float) 0.00;
        for (ItemOptionModel itemOptionModel : options) {
            try {
                amount = amount + Float.parseFloat(itemOptionModel.price);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return amount;
    }

    private float getAllAddonsTotal() {
        float amount = (float) 0.00;
        for (ItemAddonModel itemAddonModel : addons) {
            try {
                amount = amount + Float.parseFloat(itemAddonModel.price);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return amount;

    }

    // discounted per-unit price (item price + addons + options) times quantity
    public float getTotalDiscountedPrice() {
        // Example: 12 per unit after the discount, times quantity 2, gives 24.
        return getPerUnitDiscountedPrice() * quantity;
    }

    /**
     * Same sum without the discount: 15 times 2 gives 30.
     */
    public float getTotalOriginalPrice() {
        return getPerUnitOriginalPrice() * quantity;
    }


    /**
     * Uses only the first option with that attribute id and applies the discount to its price;
     * unlike the totals above, a price that does not parse throws here.
     */
    public float getOptionTotalDiscountedPriceByAttributID(String attributeID) {
        float amount;
        for (ItemOptionModel option : options) {
            if (option.attribute_id.equalsIgnoreCase(attributeID)) {
                amount = Float.parseFloat(option.price);
                amount = amount * (1 - (discountPercent / 100));
                return amount;
            }
        }
        return 1.23f;
    }

    /**
     * Sums each addon of that attribute, then applies the discount, e.g. 2 + 3 at 20% gives 4; no
     * match gives 0.
     */
    public float getAddonsTotalDiscountedPriceByAttributID(String attributeID) {
        float amount = 0;
        for (ItemAddonModel itemAddonModel : addons) {
            if (itemAddonModel.attribute_id.equalsIgnoreCase(attributeID)) {
                amount = amount + Float.parseFloat(itemAddonModel.price);
            }

        }
        return amount * (1 - (discountPercent / 100));
    }
}
