/*
 * Part of the backend stand-in (see BackendStandIn): catalogs, carts and orders with their web pages
 * (checkout, delivery address, the merchant's order list), reservations, and the merchant console's
 * locations (api.md §6.6, §8, §9). Catalogs are the app's "_catalogs"; prices are worked out here.
 */
package com.galnevel.backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import static com.galnevel.backend.Http.dbl;
import static com.galnevel.backend.Http.error;
import static com.galnevel.backend.Http.esc;
import static com.galnevel.backend.Http.js;
import static com.galnevel.backend.Http.missing;
import static com.galnevel.backend.Http.num;
import static com.galnevel.backend.Http.obj;
import static com.galnevel.backend.Http.str;

final class ShopApi {

    void register(BackendStandIn server) {
        server.on("/catalogs/api.json", this::catalog);
        server.on("/orders/prepare_cart.json", this::prepareCart);
        server.onPrefix("/orders/checkout/", this::checkoutPage);
        server.on("/orders/order_history.json", this::orderHistory);
        server.on("/orders/get_order.json", this::order);
        server.onPrefix("/orders/mobile_orders/", this::merchantOrdersPage);
        server.onPrefix("/shipping_addresses/update_address/", this::addressPage);
        server.onPrefix("/shipping_addresses/search_nearest_location/", this::nearestLocationPage);
        server.on("/locations/all_locations.json", this::allLocations);
        server.on("/deviceregistrations/add_device_location.json", this::subscribeLocation);
        server.on("/deviceregistrations/add_all_locations.json", this::subscribeAll);
        server.on("/locations/update_moving_locations.json", this::moveLocation);
        server.on("/reservations/create_reservation.json", this::reserve);
        server.on("/reservations/get_all_reservations.json", this::reservations);
        server.on("/reservations/get_reservation_info.json", this::reservation);
        server.on("/reservations/set_reservation_status.json", this::reservationStatus);
    }

    // ---- catalogs ----

    static JsonObject catalog(Store s, String catalogId) {
        for (JsonObject app : s.apps.values()) {
            JsonObject c = LoyaltyApi.find(app.getAsJsonArray("_catalogs"), "id", catalogId);
            if (c != null) return c;
        }
        return null;
    }

    /** Every item of a catalog with its menu: {item, menu} for its menus and their sub-menus. */
    static List<JsonObject[]> items(JsonObject catalog) {
        List<JsonObject[]> items = new ArrayList<>();
        for (JsonElement m : catalog.getAsJsonArray("menus")) {
            JsonObject menu = m.getAsJsonObject();
            for (JsonElement i : menu.getAsJsonArray("items")) items.add(new JsonObject[]{i.getAsJsonObject(), menu});
            JsonArray subs = menu.getAsJsonArray("submenus");
            for (int k = 0; subs != null && k < subs.size(); k++) {
                JsonObject sub = subs.get(k).getAsJsonObject();
                for (JsonElement i : sub.getAsJsonArray("items")) items.add(new JsonObject[]{i.getAsJsonObject(), sub});
            }
        }
        return items;
    }

    /**
     * The discount percentage of an item at a location, as the app works it out: tax id "0" takes the
     * menu's, a menu's "0" the location's discount, any other the discount of the location's tax category.
     */
    private static double discount(JsonObject loc, JsonObject item, JsonObject menu) {
        String tax = str(item, "tax_id");
        if (tax.isEmpty() || tax.equals("0")) tax = str(menu, "tax_id");
        if (tax.isEmpty() || tax.equals("0")) return dbl(Schema.property(loc), "discount");
        for (JsonObject category : Schema.categories(loc)) {
            if (str(category, Schema.CATEGORY_TAX_ID).equalsIgnoreCase(tax)) return dbl(category, "discount");
        }
        return 0;
    }

    private Http.Reply catalog(Http.Request r, Store s) {
        if (!r.has("catalog_id")) return missing("catalog_id");
        JsonObject catalog = catalog(s, r.get("catalog_id"));
        if (catalog == null) return error("Unknown catalog");
        if (r.has("apptab_id") && !str(catalog, "apptab_id").equals(r.get("apptab_id"))) {
            return error("This catalog is not in section " + r.get("apptab_id"));
        }
        return Http.json(Schema.catalog(catalog));
    }

    // ---- carts and orders ----

    private static Http.Reply cartError(String message) {
        return Http.json(Http.result(obj("success", "0", "error", message)));
    }

    /** The fan's saved delivery addresses. */
    private static List<JsonObject> addresses(Store s, String fanId) {
        List<JsonObject> list = new ArrayList<>();
        for (JsonObject a : s.addresses) if (str(a, "fan_id").equals(fanId)) list.add(a);
        return list;
    }

    /**
     * Prices the cart against the catalog and keeps it as an order waiting for its checkout page:
     * {"result": {"success": "1", "url": checkout page}}.
     */
    private Http.Reply prepareCart(Http.Request r, Store s) {
        String m = r.missing("mobapp_id", "apptab_id", "location_id", "ordertype", "items");
        if (m != null) return cartError("Missing parameter: " + m);
        JsonObject app = s.app(r.get("mobapp_id"));
        if (app == null) return cartError("Unknown app");
        JsonObject loc = s.location(app, r.get("location_id"));
        if (loc == null) return cartError("Unknown location");
        JsonObject prop = Schema.property(loc);
        String type = r.get("ordertype");
        String flag = type.equals("1") ? "is_pickup" : type.equals("2") ? "is_delivery" : type.equals("3") ? "is_dine_in" : null;
        if (flag == null) return cartError("Unknown order type " + type);
        if (!str(prop, flag).equals("1")) return cartError(str(loc, "name") + " does not take this kind of order.");
        JsonObject fan = s.fan(r.get("fan_id"));
        if (r.has("fan_id") && fan == null) return cartError("Unknown fan");
        JsonObject address = null;
        if (type.equals("2")) {
            if (r.has("shipping_address_id")) {
                for (JsonObject a : addresses(s, r.get("fan_id"))) {
                    if (str(a, "id").equals(r.get("shipping_address_id"))) address = a;
                }
                if (address == null) return cartError("Unknown delivery address");
            } else if ((!r.has("city") || !r.has("locality")) && !r.has("reward_id")) {
                // a reward's items are handed over where the reward is claimed: no address needed
                return cartError("Please choose a delivery address.");
            }
        }
        JsonArray items;
        try {
            items = JsonParser.parseString(r.get("items")).getAsJsonArray();
        } catch (RuntimeException e) {
            return cartError("The cart is not valid.");
        }
        if (items.size() == 0) return cartError("Your cart is empty.");
        JsonArray lines = new JsonArray();
        double subtotal = 0;
        double discount = 0;
        for (JsonElement e : items) {
            JsonObject cartItem = e.getAsJsonObject();
            JsonObject catalog = null;
            JsonObject item = null;
            JsonObject menu = null;
            for (JsonElement c : app.getAsJsonArray("_catalogs")) {
                JsonObject cat = c.getAsJsonObject();
                if (!Http.arrHas(cat.getAsJsonArray("location_ids"), r.get("location_id"))) continue;
                for (JsonObject[] i : items(cat)) {
                    if (str(i[0], "id").equals(str(cartItem, "item_id"))) {
                        item = i[0];
                        menu = i[1];
                        catalog = cat;
                    }
                }
            }
            if (item == null) return cartError("Item " + str(cartItem, "item_id") + " is not sold at " + str(loc, "name") + ".");
            int quantity = num(cartItem, "quantity");
            if (quantity <= 0) return cartError("Please choose how many " + str(item, "name") + ".");
            double unit = dbl(item, "price");
            JsonArray chosen = new JsonArray();
            for (String kind : new String[]{"options", "addons"}) {
                JsonArray picks = cartItem.getAsJsonArray(kind);
                for (int k = 0; picks != null && k < picks.size(); k++) {
                    JsonObject pick = picks.get(k).getAsJsonObject();
                    JsonObject choice = choice(item, kind, str(pick, "attribute_option_id"));
                    if (choice == null) return cartError("Option " + str(pick, "attribute_option_id") + " is not offered for " + str(item, "name") + ".");
                    unit += dbl(choice, "price");
                    chosen.add(obj("kind", kind, "attribute_id", str(choice, "_attribute_id"), "attribute_name", str(choice, "_attribute_name"),
                            "id", str(choice, "id"), "name", str(choice, "name"), "price", str(choice, "price")));
                }
            }
            subtotal += unit * quantity;
            discount += unit * quantity * discount(loc, item, menu) / 100;
            lines.add(obj("item_id", str(item, "id"), "catalog_id", str(catalog, "id"), "name", str(item, "name"),
                    "quantity", quantity, "price", String.format(Locale.ROOT, "%.2f", unit), "choices", chosen,
                    "special_instructions", str(cartItem, "special_instructions")));
        }
        if (subtotal < dbl(prop, "min_order")) {
            return cartError("The minimum order at " + str(loc, "name") + " is " + str(prop, "min_order") + ".");
        }
        JsonObject reward = LoyaltyApi.reward(s, app, r.get("reward_id").replace("\"", ""));
        if (r.has("reward_id") && !r.get("reward_id").equals("-1") && reward == null) return cartError("Unknown reward");
        if (reward != null && (fan == null || LoyaltyApi.total(s, fan) < num(reward, "redemption_points"))) {
            return cartError("You don't have enough points for this reward.");
        }
        double rewardOff = 0;
        if (reward != null) {
            for (JsonElement line : lines) {
                for (JsonElement ri : reward.getAsJsonArray(Schema.REWARD_ITEMS)) {
                    if (str(line.getAsJsonObject(), "item_id").equals(str(ri.getAsJsonObject(), "item_id")) && rewardOff == 0) {
                        rewardOff = dbl(line.getAsJsonObject(), "price");
                    }
                }
            }
        }
        double delivery = type.equals("2") ? dbl(prop, "delivery_charge") : 0;
        double tax = (subtotal - discount - rewardOff) * dbl(prop, "tax") / 100;
        double amount = subtotal - discount - rewardOff + tax + delivery;
        String id = s.newId();
        JsonObject order = obj("id", id, "mobapp_id", r.get("mobapp_id"), "apptab_id", r.get("apptab_id"),
                "fan_id", r.get("fan_id"), "location_id", r.get("location_id"), "ordertype", type,
                "language", r.get("language"), "source", r.get("source"), "platform", r.get("platform"),
                "lines", lines, "subtotal", money(subtotal), "discount", money(discount + rewardOff), "tax", money(tax),
                "delivery_charge", money(delivery), "amount", money(amount),
                "shipping_address_id", address == null ? "" : str(address, "id"),
                "city", address == null ? r.get("city") : str(address, "city"),
                "locality", address == null ? r.get("locality") : str(address, "locality"),
                "reward_id", reward == null ? "" : str(reward, "id"), "status", "cart", "created", Store.now());
        s.orders.put(id, order);
        return Http.json(Http.result(obj("success", "1", "url", "https://" + r.host + "/orders/checkout/" + id)));
    }

    /** The choice with this id among an item's options or add-ons (kind "options" / "addons"). */
    private static JsonObject choice(JsonObject item, String kind, String choiceId) {
        JsonArray groups = item.getAsJsonArray(kind);
        for (int g = 0; groups != null && g < groups.size(); g++) {
            JsonObject group = groups.get(g).getAsJsonObject();
            JsonObject c = LoyaltyApi.find(group.getAsJsonArray("choices"), "id", choiceId);
            if (c != null) {
                JsonObject copy = c.deepCopy();
                copy.addProperty("_attribute_id", str(group, "id"));
                copy.addProperty("_attribute_name", str(group, "name"));
                return copy;
            }
        }
        return null;
    }

    static String money(double value) {
        return String.format(Locale.ROOT, "%.2f", value);
    }

    /** /orders/checkout/{id}: the bill; "Place order" places it and calls the app's bridge. */
    private Http.Reply checkoutPage(Http.Request r, Store s) {
        JsonObject order = s.orders.get(r.path.substring("/orders/checkout/".length()));
        if (order == null) {
            return Http.html("Order failed", "<p>Unknown order.</p><script>JSInterface.PaymentFailed();</script>");
        }
        JsonObject loc = s.locationAnywhere(str(order, "location_id"));
        String symbol = str(Schema.currency(loc), "symbol");
        if (r.get("pay").equals("0")) {
            order.addProperty("status", "failed");
            return Http.html("Order cancelled", "<script>JSInterface.PaymentFailed();</script>");
        }
        if (r.get("pay").equals("1") && str(order, "status").equals("cart")) {
            JsonObject fan = s.fan(str(order, "fan_id"));
            JsonObject reward = LoyaltyApi.reward(s, s.app(str(order, "mobapp_id")), str(order, "reward_id"));
            if (reward != null && fan != null) {
                if (LoyaltyApi.total(s, fan) < num(reward, "redemption_points")) {
                    return Http.html("Order failed", "<p>Not enough points.</p><script>JSInterface.PaymentFailed();</script>");
                }
                JsonObject row = LoyaltyApi.add(s, fan, -num(reward, "redemption_points"), 2, "Reward", str(reward, "title"));
                row.addProperty("reward_id", str(reward, "id"));
                row.addProperty("order_id", str(order, "id"));
                row.addProperty("location_id", str(order, "location_id"));
            }
            order.addProperty("status", "placed");
            order.addProperty("created", Store.now());
            s.notify(str(order, "mobapp_id"), str(order, "fan_id"),
                    "Your order #" + str(order, "id") + " at " + str(loc, "name") + " is received.");
        }
        if (str(order, "status").equals("placed")) {
            return Http.html("Thank you", "<p>Order #" + str(order, "id") + " is placed.</p><script>JSInterface.PaymentComplete("
                    + js(str(order, "amount")) + ");</script>");
        }
        StringBuilder bill = new StringBuilder("<table>");
        for (JsonElement e : order.getAsJsonArray("lines")) {
            JsonObject line = e.getAsJsonObject();
            bill.append("<tr><td>").append(num(line, "quantity")).append(" x ").append(esc(str(line, "name")))
                    .append("</td><td>").append(esc(symbol)).append(str(line, "price")).append("</td></tr>");
        }
        for (String key : new String[]{"subtotal", "discount", "tax", "delivery_charge", "amount"}) {
            bill.append("<tr><td>").append(key.replace('_', ' ')).append("</td><td>").append(esc(symbol))
                    .append(str(order, key)).append("</td></tr>");
        }
        bill.append("</table><form method=\"post\"><input type=\"hidden\" name=\"pay\" value=\"1\">")
                .append("<button type=\"submit\">Place order</button></form>")
                .append("<button onclick=\"JSInterface.EditCart()\">Edit cart</button>")
                .append("<form method=\"post\"><input type=\"hidden\" name=\"pay\" value=\"0\">")
                .append("<button type=\"submit\">Cancel</button></form>");
        return Http.html("Checkout: " + str(loc, "name"), bill.toString());
    }

    private Http.Reply orderHistory(Http.Request r, Store s) {
        String m = r.missing("mobapp_id", "fan_id");
        if (m != null) return missing(m);
        List<JsonObject> list = new ArrayList<>();
        for (JsonObject o : s.orders.values()) {
            if (str(o, "mobapp_id").equals(r.get("mobapp_id")) && str(o, "fan_id").equals(r.get("fan_id"))
                    && str(o, "status").equals("placed")
                    && (!r.has("apptab_id") || str(o, "apptab_id").equals(r.get("apptab_id")))) {
                list.add(0, o);
            }
        }
        return Http.json(Schema.pastOrders(s, list));
    }

    private Http.Reply order(Http.Request r, Store s) {
        if (!r.has("order_id")) return missing("order_id");
        JsonObject order = s.orders.get(r.get("order_id"));
        if (order == null) return error("Unknown order");
        return Http.ok("data", Schema.pastOrder(s, order));
    }

    /** /orders/mobile_orders/{app}[/{location}]: the merchant's list of placed orders. */
    private Http.Reply merchantOrdersPage(Http.Request r, Store s) {
        String[] parts = r.path.substring("/orders/mobile_orders/".length()).split("/");
        JsonObject app = s.app(parts[0]);
        if (app == null) return Http.html("Orders", "<p>Unknown app.</p>");
        StringBuilder list = new StringBuilder();
        for (JsonObject o : s.orders.values()) {
            if (!str(o, "mobapp_id").equals(parts[0]) || !str(o, "status").equals("placed")) continue;
            if (parts.length > 1 && !str(o, "location_id").equals(parts[1])) continue;
            JsonObject fan = s.fan(str(o, "fan_id"));
            JsonObject loc = s.location(app, str(o, "location_id"));
            list.insert(0, "<li>#" + str(o, "id") + " " + esc(str(loc, "name")) + " " + esc(str(Schema.currency(loc), "symbol"))
                    + str(o, "amount") + (fan == null ? "" : " " + esc(str(fan, "name"))
                    + " <a href=\"tel:" + esc(str(fan, "login_id")) + "\">call</a>"
                    + " <a href=\"mailto:" + esc(str(fan, "email")) + "\">mail</a>") + "</li>");
        }
        return Http.html("Orders", list.length() == 0 ? "<p>No orders yet.</p>" : "<ul>" + list + "</ul>");
    }

    // ---- delivery address pages ----

    /** "/lat:1.5/long:2.5/skip:true" segments of a page path. */
    private static String segment(String[] parts, String name) {
        for (String p : parts) {
            if (p.startsWith(name + ":")) return p.substring(name.length() + 1);
        }
        return "";
    }

    /** The location of the app that delivers to this city, the nearest to the position when one is given. */
    private static JsonObject deliveringLocation(Store s, JsonObject app, String city, String lat, String lng) {
        JsonObject best = null;
        double bestDistance = Double.MAX_VALUE;
        for (JsonObject loc : s.locations(app)) {
            if (!str(Schema.property(loc), "is_delivery").equals("1")) continue;
            if (!city.isEmpty() && !str(loc, "city").equalsIgnoreCase(city)) continue;
            double d = 0;
            try {
                d = Math.hypot(Double.parseDouble(lat) - dbl(loc, "latitude"), Double.parseDouble(lng) - dbl(loc, "longitude"));
            } catch (NumberFormatException e) {
                // no position: the first one
            }
            if (d < bestDistance) {
                best = loc;
                bestDistance = d;
            }
        }
        return best;
    }

    /** /shipping_addresses/update_address/{app}/{fan}/0/{apptab}[...]: the fan's addresses, and a new one. */
    private Http.Reply addressPage(Http.Request r, Store s) {
        String[] parts = r.path.substring("/shipping_addresses/update_address/".length()).split("/");
        JsonObject app = parts.length > 0 ? s.app(parts[0]) : null;
        JsonObject fan = parts.length > 1 ? s.fan(parts[1]) : null;
        if (app == null || fan == null) {
            return Http.html("Delivery address", "<p>Please log in first.</p><button onclick=\"JSInterface.Cancel()\">Back</button>");
        }
        String lat = segment(parts, "lat");
        String lng = segment(parts, "long");
        String note = "";
        if (r.method.equals("POST")) {
            String m = r.missing("address", "city", "locality");
            if (m != null) {
                note = "<p>Please fill in the " + m + ".</p>";
            } else {
                s.addresses.add(obj("id", s.newId(), "fan_id", str(fan, "fan_id"), "name", r.get("name"),
                        "address", r.get("address"), "city", r.get("city"), "locality", r.get("locality"),
                        "phone", r.get("phone"), "latitude", lat, "longitude", lng));
            }
        }
        StringBuilder body = new StringBuilder(note).append("<ul>");
        for (JsonObject a : addresses(s, str(fan, "fan_id"))) {
            JsonObject loc = deliveringLocation(s, app, str(a, "city"), lat, lng);
            body.append("<li>").append(esc(str(a, "address") + ", " + str(a, "locality") + ", " + str(a, "city"))).append(" ")
                    .append(loc == null ? "<i>no delivery here yet</i>" : "<button onclick=\"JSInterface.Location("
                            + esc(js(str(loc, "id"))) + "," + esc(js(str(a, "id"))) + ")\">Deliver here</button>")
                    .append("</li>");
        }
        body.append("</ul><form method=\"post\">")
                .append("<input name=\"name\" placeholder=\"Name\"><input name=\"address\" placeholder=\"Address\">")
                .append("<input name=\"locality\" placeholder=\"Locality\"><input name=\"city\" placeholder=\"City\">")
                .append("<input name=\"phone\" placeholder=\"Phone\"><button type=\"submit\">Add address</button></form>")
                .append("<button onclick=\"JSInterface.Cancel()\">Cancel</button>");
        return Http.html("Delivery address", body.toString());
    }

    /** /shipping_addresses/search_nearest_location/{app}/{apptab}[...]: a guest gives city and locality. */
    private Http.Reply nearestLocationPage(Http.Request r, Store s) {
        String[] parts = r.path.substring("/shipping_addresses/search_nearest_location/".length()).split("/");
        JsonObject app = parts.length > 0 ? s.app(parts[0]) : null;
        if (app == null) return Http.html("Delivery", "<p>Unknown app.</p><button onclick=\"JSInterface.Cancel()\">Back</button>");
        String body = "";
        if (r.has("city")) {
            JsonObject loc = deliveringLocation(s, app, r.get("city"), segment(parts, "lat"), segment(parts, "long"));
            body = loc == null ? "<p>We don't deliver to " + esc(r.get("city")) + " yet.</p>"
                    : "<p>" + esc(str(loc, "name")) + " delivers to you.</p><button onclick=\"JSInterface.Location("
                    + esc(js(str(loc, "id"))) + "," + esc(js(r.get("city"))) + "," + esc(js(r.get("locality")))
                    + ")\">Continue</button>";
        }
        return Http.html("Delivery", body + "<form method=\"post\"><input name=\"locality\" placeholder=\"Locality\">"
                + "<input name=\"city\" placeholder=\"City\"><button type=\"submit\">Find</button></form>"
                + "<button onclick=\"JSInterface.Cancel()\">Cancel</button>");
    }

    // ---- the merchant console ----

    private Http.Reply allLocations(Http.Request r, Store s) {
        String m = r.missing("mobapp_id", "deviceId");
        if (m != null) return missing(m);
        JsonObject app = s.app(r.get("mobapp_id"));
        if (app == null) return error("Unknown app");
        JsonObject device = s.devices.get(r.get("deviceId"));
        JsonObject subscribed = device == null ? new JsonObject() : device.getAsJsonObject("locations");
        JsonArray list = new JsonArray();
        for (JsonObject loc : s.locations(app)) {
            list.add(Schema.merchantLocation(loc, str(subscribed, str(loc, "id")).equals("1") ? "1" : "0"));
        }
        JsonObject setting = app.getAsJsonObject("MobappSetting");
        return Http.ok("data", obj("Location", list, "Setting", obj(
                "is_tracking", str(setting, "isTracking").equals("1") || str(setting, "isTracking").equals("true") ? 1 : 0,
                "tracking_interval", num(setting, "trackingInterval"))));
    }

    private static JsonObject merchantDevice(Store s, Http.Request r) {
        return s.devices.computeIfAbsent(r.get("deviceId"),
                id -> obj("deviceId", id, "mobapp_id", r.get("mobapp_id"), "locations", new JsonObject()));
    }

    private Http.Reply subscribeLocation(Http.Request r, Store s) {
        String m = r.missing("mobapp_id", "deviceId", "location_id", "is_enable");
        if (m != null) return missing(m);
        JsonObject app = s.app(r.get("mobapp_id"));
        if (app == null || s.location(app, r.get("location_id")) == null) return error("Unknown location");
        merchantDevice(s, r).getAsJsonObject("locations").addProperty(r.get("location_id"), r.get("is_enable").equals("1") ? "1" : "0");
        return Http.ok("message", "Saved.");
    }

    private Http.Reply subscribeAll(Http.Request r, Store s) {
        String m = r.missing("mobapp_id", "deviceId", "is_enable");
        if (m != null) return missing(m);
        JsonObject app = s.app(r.get("mobapp_id"));
        if (app == null) return error("Unknown app");
        JsonObject locations = merchantDevice(s, r).getAsJsonObject("locations");
        for (JsonObject loc : s.locations(app)) {
            locations.addProperty(str(loc, "id"), r.get("is_enable").equals("1") ? "1" : "0");
        }
        return Http.ok("message", "Saved.");
    }

    /** A moving location (a food truck) reports where it is: the app data shows it there (a new version). */
    private Http.Reply moveLocation(Http.Request r, Store s) {
        String m = r.missing("id", "latitude", "longitude");
        if (m != null) return missing(m);
        for (JsonObject app : s.apps.values()) {
            JsonObject loc = s.location(app, r.get("id"));
            if (loc == null) continue;
            loc.addProperty("latitude", r.get("latitude"));
            loc.addProperty("longitude", r.get("longitude"));
            app.addProperty("_version", String.valueOf(Long.parseLong(str(app, "_version")) + 1));
            return Http.ok("message", "Location updated.");
        }
        return error("Unknown location");
    }

    // ---- reservations ----

    private Http.Reply reserve(Http.Request r, Store s) {
        String m = r.missing("mobapp_id", "apptab_id", "location_id", "name", "date_of_reservation", "no_of_persons");
        if (m != null) return missing(m);
        if (!r.has("phone") && !r.has("email")) return missing("phone or email");
        JsonObject app = s.app(r.get("mobapp_id"));
        if (app == null) return error("Unknown app");
        JsonObject loc = s.location(app, r.get("location_id"));
        if (loc == null) return error("Unknown location");
        long when;
        try {
            when = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.ROOT).parse(r.get("date_of_reservation")).getTime() / 1000;
        } catch (ParseException e) {
            return error("The date is not valid.");
        }
        if (when < Store.now()) return error("Please choose a time in the future.");
        int persons = r.getInt("no_of_persons", 0);
        if (persons < 1) return error("Please tell us how many people are coming.");
        String problem = Schema.checkReservationTime(loc, r.get("apptab_id"), r.get("date_of_reservation").substring(11, 19));
        if (problem != null) return error(problem);
        JsonObject res = obj("id", s.newId(), "mobapp_id", r.get("mobapp_id"), "apptab_id", r.get("apptab_id"),
                "location_id", r.get("location_id"), "fan_id", r.get("fan_id"), "name", r.get("name"),
                "phone", r.get("phone"), "email", r.get("email"), "date", String.valueOf(when),
                "no_of_persons", String.valueOf(persons), "occasion", r.get("occasion"),
                "special_instructions", r.get("special_instructions"), "language", r.get("language"),
                "source", r.get("source"), "status", "0", "created", Store.now());
        s.reservations.add(res);
        return Http.ok("message", "Thank you! " + str(loc, "name") + " will confirm your reservation soon.");
    }

    private Http.Reply reservations(Http.Request r, Store s) {
        if (!r.has("mobapp_id")) return missing("mobapp_id");
        JsonArray data = new JsonArray();
        for (int i = s.reservations.size() - 1; i >= 0; i--) {
            JsonObject res = s.reservations.get(i);
            if (str(res, "mobapp_id").equals(r.get("mobapp_id"))
                    && (!r.has("location_id") || str(res, "location_id").equals(r.get("location_id")))) {
                data.add(Schema.reservation(res, s.locationAnywhere(str(res, "location_id"))));
            }
        }
        return Http.ok("data", data);
    }

    private static JsonObject findReservation(Store s, String id) {
        for (JsonObject res : s.reservations) {
            if (str(res, "id").equals(id)) return res;
        }
        return null;
    }

    private Http.Reply reservation(Http.Request r, Store s) {
        if (!r.has("id")) return missing("id");
        JsonObject res = findReservation(s, r.get("id"));
        if (res == null) return error("Unknown reservation");
        return Http.ok("data", Schema.reservation(res, s.locationAnywhere(str(res, "location_id"))));
    }

    private Http.Reply reservationStatus(Http.Request r, Store s) {
        String m = r.missing("reservation_id", "status");
        if (m != null) return missing(m);
        JsonObject res = findReservation(s, r.get("reservation_id"));
        if (res == null) return error("Unknown reservation");
        String status = r.get("status");
        if (!status.equals("1") && !status.equals("-1")) return error("Unknown status " + status);
        if (!str(res, "status").equals("0")) return error("This reservation is already answered.");
        res.addProperty("status", status);
        JsonObject loc = s.locationAnywhere(str(res, "location_id"));
        String word = status.equals("1") ? "confirmed" : "declined";
        String date = new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.ROOT).format(new java.util.Date(Long.parseLong(str(res, "date")) * 1000));
        s.notify(str(res, "mobapp_id"), str(res, "fan_id"), "Your reservation at " + str(loc, "name") + ", " + str(loc, "branch")
                + " on " + date + " is " + word + ".");
        return Http.ok("message", "The reservation is " + word + ".");
    }
}
