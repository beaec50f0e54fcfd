package com.galnevel.sections.catalognew.entity;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

/**
 * One menu item. The price comes from the catalog answer; the discount, a percentage, is set from
 * the location's tax categories when the catalog is loaded. isVeg is "1" for veg, "0" for
 * non-veg and "-1" for neither. Tags arrive as one comma-separated string.
 */
public class Item {

    private String id = "";

    private String name = "";

    private String description = "";

    private float price = 0;

    private float discount = 0;

    @SerializedName("is_veg")
    private String isVeg = "-1";

    @SerializedName("is_pickup")
    private String isPickup = "1";

    @SerializedName("is_delivery")
    private String isDelivery = "1";

    @SerializedName("is_dine_in")
    private String isDineIn = "1";

    private String tags = "";

    @SerializedName("Photo")
    private List<Photo> photo = new ArrayList<>();

    @SerializedName("Option")
    private List<Option> option = new ArrayList<>();

    @SerializedName("Addon")
    private List<Addon> addon = new ArrayList<>();

    @SerializedName("CatalogsItem")
    private CatalogsItemEntity catalogsItem = new CatalogsItemEntity();

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getDescription() {
        return description;
    }

    public float getPrice() {
        return price;
    }

    public float getDiscount() {
        return discount;
    }

    public void setDiscount(float discount) {
        this.discount = discount;
    }

    /**
     * The price less the discount percentage, e.g. 200 with a discount of 10 gives 180.
     */
    public float getDiscountedPrice() {
        return price * (1 - (discount / 100));
    }

    public String getIsVeg() {
        return isVeg;
    }

    public String getIsPickup() {
        return isPickup;
    }

    public String getIsDelivery() {
        return isDelivery;
    }

    public String getIsDineIn() {
        return isDineIn;
    }

    public List<Photo> getPhoto() {
        return photo;
    }

    public List<Option> getOption() {
        return option;
    }

    public List<Addon> getAddon() {
        return addon;
    }

    public CatalogsItemEntity getCatalogsItem() {
        return catalogsItem;
    }

    /**
     * The tags, trimmed, without empty entries, in the order given. "Spicy, Chef special" gives
     * [Spicy, Chef special].
     */
    public Set<String> getTagStringSet() {
        Set<String> tagSet = new LinkedHashSet<>();
        if (tags != null) {
            for (String tag : tags.split(",")) {
                if (!tag.trim().isEmpty()) {
                    tagSet.add(tag.trim());
                }
            }
        }
        return tagSet;
    }

    /**
     * True when the item carries every tag asked for; no tags asked for matches every item.
     */
    public boolean containAllOfTag(Set<String> tagsList) {
        return getTagStringSet().containsAll(tagsList);
    }

    /**
     * True when the item carries at least one tag asked for; no tags asked for matches every item.
     */
    public boolean containAnyOfTag(Set<String> tagsList) {
        if (tagsList.isEmpty()) {
            return true;
        }
        Set<String> itemTags = getTagStringSet();
        for (String tag : tagsList) {
            if (itemTags.contains(tag)) {
                return true;
            }
        }
        return false;
    }
}
