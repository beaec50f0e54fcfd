/*
 * Part of the backend stand-in (see BackendStandIn): the shapes of the answers that the app's parsers
 * read (JSONParsingData and its entities, the catalog's Gson entities): the key names in one place.
 */
package com.galnevel.backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.List;
import java.util.Map;

import static com.galnevel.backend.Http.obj;
import static com.galnevel.backend.Http.str;

final class Schema {

    private Schema() {
    }

    /** The member of an Apptab entry that holds the section's content. */
    static final String CONTENT = "data";
    /** In the wallet section's content (feature 26): the rewards, and in a reward its items. */
    static final String REWARDS = "Reward";
    static final String REWARD_ITEMS = "RewardItem";
    static final String ACTIVITY_ID = "id";
    static final String TRACK_DOWNLOAD = "enable_download";
    /** In a generic page's content (feature 28): its fields. */
    static final String PAGE_FIELDS = "GenericPageField";
    static final String FIELD_REQUIRED = "required";

    /** A copy without the stand-in's own members (names starting with "_"). */
    static JsonElement served(JsonElement e) {
        if (e.isJsonObject()) {
            JsonObject copy = new JsonObject();
            for (Map.Entry<String, JsonElement> m : e.getAsJsonObject().entrySet()) {
                if (!m.getKey().startsWith("_")) copy.add(m.getKey(), served(m.getValue()));
            }
            return copy;
        }
        if (e.isJsonArray()) {
            JsonArray copy = new JsonArray();
            for (JsonElement x : e.getAsJsonArray()) copy.add(served(x));
            return copy;
        }
        return e;
    }

    static String tabName(JsonObject tab) {
        String name = str(tab, "tab_custom_name");
        return name.isEmpty() ? str(tab.getAsJsonObject("Tab"), "tab_name") : name;
    }

    /** A location's ordering terms: is_pickup / is_delivery / is_dine_in, tax, discount, min_order, delivery_charge. */
    static JsonObject property(JsonObject loc) {
        JsonObject p = loc == null ? null : loc.getAsJsonObject("LocationProperty");
        return p == null ? new JsonObject() : p;
    }

    /** A location's tax categories: {taxId, discount} each. */
    static List<JsonObject> categories(JsonObject loc) {
        List<JsonObject> list = new java.util.ArrayList<>();
        JsonArray a = loc == null ? null : loc.getAsJsonArray("LocationCategory");
        for (int i = 0; a != null && i < a.size(); i++) list.add(a.get(i).getAsJsonObject());
        return list;
    }

    static final String CATEGORY_TAX_ID = "tax_id";

    static JsonObject currency(JsonObject loc) {
        JsonObject c = loc == null ? null : loc.getAsJsonObject("Currency");
        return c == null ? new JsonObject() : c;
    }

    /** A location as the merchant's console lists it, with this device's subscription. */
    static JsonObject merchantLocation(JsonObject loc, String isEnable) {
        JsonObject copy = (JsonObject) served(loc);
        copy.addProperty("is_enable", isEnable);
        return copy;
    }

    /** Whether "HH:mm:ss" is within the reservation hours that the location gives for this section; the error or null. */
    static String checkReservationTime(JsonObject loc, String apptabId, String time) {
        JsonArray settings = loc.getAsJsonArray("Reservation");
        for (int i = 0; settings != null && i < settings.size(); i++) {
            JsonObject r = settings.get(i).getAsJsonObject();
            if (!str(r, "apptab_id").equals(apptabId)) continue;
            String start = str(r, "start_time");
            String end = str(r, "end_time");
            if (!start.isEmpty() && !end.isEmpty() && (time.compareTo(start) < 0 || time.compareTo(end) > 0)) {
                return "Reservations are taken from " + start + " to " + end + ".";
            }
        }
        return null;
    }

    static JsonObject reservation(JsonObject res, JsonObject loc) {
        return obj("id", str(res, "id"), "name", str(res, "name"), "phone", str(res, "phone"), "email", str(res, "email"),
                "date_of_reservation", str(res, "date"), "created", str(res, "created"),
                "no_of_persons", str(res, "no_of_persons"), "occasion", str(res, "occasion"),
                "special_instructions", str(res, "special_instructions"), "status", str(res, "status"),
                "Location", obj("id", str(loc, "id"), "name", str(loc, "name") + ", " + str(loc, "branch"), "city", str(loc, "city")));
    }

    static JsonObject notification(JsonObject n) {
        return obj("id", str(n, "id"), "message", str(n, "message"), "datetime", str(n, "datetime"));
    }

    /** A fan wall post with its fan, counts and comments; is_like_by_me for the fan viewerId. */
    static JsonObject post(Store s, JsonObject post, String viewerId) {
        JsonArray comments = new JsonArray();
        for (JsonElement e : post.getAsJsonArray("comments")) {
            JsonObject c = e.getAsJsonObject();
            comments.add(obj("id", str(c, "id"), "comment", str(c, "comment"), "img", str(c, "img"),
                    "created", str(c, "created"), "like_count", c.getAsJsonArray("likes").size(),
                    "is_like_by_me", Http.arrHas(c.getAsJsonArray("likes"), viewerId) ? 1 : 0,
                    "Fan", fan(s, str(c, "fan_id"))));
        }
        return obj("id", str(post, "id"), "post", str(post, "post"), "img", str(post, "img"),
                "created", str(post, "created"), "latitude", str(post, "latitude"), "longitude", str(post, "longitude"), "like_count", post.getAsJsonArray("likes").size(),
                "comment_count", comments.size(), "is_like_by_me", Http.arrHas(post.getAsJsonArray("likes"), viewerId) ? 1 : 0,
                "Fan", fan(s, str(post, "fan_id")), "Comment", comments);
    }

    private static JsonObject fan(Store s, String fanId) {
        JsonObject fan = s.fan(fanId);
        return obj("id", fanId, "first_name", fan == null ? "" : str(fan, "name"), "user_photo", fan == null ? "" : str(fan, "photo"));
    }

    /** A punch card with the fan's punches. */
    static JsonObject loyaltyCard(JsonObject card, int punches, JsonObject loc) {
        JsonObject copy = (JsonObject) served(card);
        copy.remove("locations");
        copy.addProperty("record_punches", punches);
        if (loc != null) {
            copy.add("LoyalitiesLocation", obj("id", str(card, "id") + "-" + str(loc, "id"), "loyality_id", str(card, "id"),
                    "location_id", str(loc, "id")));
        }
        return copy;
    }

    /** The answer of catalogs/api.json (catalog entities' Gson keys), from a catalog of the seed ("_catalogs"). */
    static JsonObject catalog(JsonObject catalog) {
        JsonArray menus = new JsonArray();
        for (JsonElement m : catalog.getAsJsonArray("menus")) {
            JsonObject menu = menu(catalog, m.getAsJsonObject());
            JsonArray l2 = new JsonArray();
            JsonArray subs = m.getAsJsonObject().getAsJsonArray("submenus");
            for (int i = 0; subs != null && i < subs.size(); i++) l2.add(menu(catalog, subs.get(i).getAsJsonObject()));
            menu.add("children", l2);
            menus.add(menu);
        }
        return Http.result(obj("status", "1", "data", obj("root_menus",
                obj("hide_veg_nonveg_filter", str(catalog, "hide_veg_nonveg_filter"), "menu", menus))));
    }

    private static JsonObject menu(JsonObject catalog, JsonObject menu) {
        JsonArray items = new JsonArray();
        for (JsonElement i : menu.getAsJsonArray("items")) items.add(item(catalog, i.getAsJsonObject()));
        return obj("Catalog", obj("id", str(menu, "id"), "name", str(menu, "name"), "description", str(menu, "description"),
                        "tax_id", taxId(menu), "is_pickup", str(catalog, "is_pickup"),
                        "is_delivery", str(catalog, "is_delivery"), "is_dine_in", str(catalog, "is_dine_in")),
                "Photo", photos(str(menu, "photo")), "Item", items);
    }

    private static String taxId(JsonObject o) {
        return str(o, "tax_id").isEmpty() ? "0" : str(o, "tax_id");
    }

    private static JsonArray photos(String url) {
        JsonArray photos = new JsonArray();
        if (!url.isEmpty()) photos.add(obj("large_img", url));
        return photos;
    }

    private static JsonObject item(JsonObject catalog, JsonObject item) {
        return obj("id", str(item, "id"), "name", str(item, "name"), "price", Http.dbl(item, "price"),
                "is_veg", str(item, "is_veg"), "description", str(item, "description"),
                "is_pickup", str(catalog, "is_pickup"), "is_delivery", str(catalog, "is_delivery"), "is_dine_in", str(catalog, "is_dine_in"),
                "tags", str(item, "tags"), "Photo", photos(str(item, "photo")),
                "Option", attributes(item.getAsJsonArray("options")), "Addon", attributes(item.getAsJsonArray("addons")),
                "CatalogsItem", obj("catalog_id", str(catalog, "id"), "tax_id", taxId(item)));
    }

    private static JsonArray attributes(JsonArray groups) {
        JsonArray list = new JsonArray();
        for (int g = 0; groups != null && g < groups.size(); g++) {
            JsonObject group = groups.get(g).getAsJsonObject();
            JsonArray options = new JsonArray();
            for (JsonElement c : group.getAsJsonArray("choices")) {
                JsonObject choice = c.getAsJsonObject();
                options.add(obj("id", str(choice, "id"), "attribute_id", str(group, "id"),
                        "name", str(choice, "name"), "price", str(choice, "price")));
            }
            list.add(obj("id", str(group, "id"), "name", str(group, "name"), "AttributeOption", options));
        }
        return list;
    }

    /** The answer of orders/order_history.json. */
    static JsonObject pastOrders(Store s, List<JsonObject> orders) {
        JsonArray list = new JsonArray();
        for (JsonObject o : orders) list.add(pastOrder(s, o));
        return obj("orders", list);
    }

    static JsonObject pastOrder(Store s, JsonObject order) {
        JsonArray items = new JsonArray();
        for (JsonElement e : order.getAsJsonArray("lines")) {
            JsonObject line = e.getAsJsonObject();
            JsonArray attributes = new JsonArray();
            for (JsonElement c : line.getAsJsonArray("choices")) {
                JsonObject choice = c.getAsJsonObject();
                attributes.add(obj("Attribute", obj("id", str(choice, "attribute_id"), "name", str(choice, "attribute_name")),
                        "AttributeOptions", obj("id", str(choice, "id"), "attribute_id", str(choice, "attribute_id"),
                                "name", str(choice, "name"), "price", str(choice, "price"))));
            }
            items.add(obj("name", str(line, "name"), "OrdersItem", obj("item_id", str(line, "item_id"),
                    "quantity", String.valueOf(Http.num(line, "quantity")), "price", str(line, "price")), "attributes", attributes));
        }
        JsonObject loc = s.locationAnywhere(str(order, "location_id"));
        JsonObject address = null;
        for (JsonObject a : s.addresses) if (str(a, "id").equals(str(order, "shipping_address_id"))) address = a;
        return obj("Item", items,
                "ShippingAddress", obj("id", str(order, "shipping_address_id"), "address", str(address, "address"),
                        "locality", str(order, "locality"), "city", str(order, "city")),
                "Order", obj("id", str(order, "id"), "amount", str(order, "amount"), "created", str(order, "created"),
                        "ordertype", str(order, "ordertype")),
                "Location", obj("id", str(loc, "id"), "name", str(loc, "name"), "Currency", currency(loc)));
    }
}
