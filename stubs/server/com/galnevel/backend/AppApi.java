/*
 * Part of the backend stand-in (see BackendStandIn): the app's configuration and content (api.md §2, §3,
 * §6, §10, §11): app data and version, device registrations, preview accounts and statistics, section
 * refreshes, music downloads, QR codes, generic page forms and payments, notifications and groups.
 */
package com.galnevel.backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.nio.charset.StandardCharsets;
import java.util.Base64;
import java.util.HashSet;
import java.util.Set;

import static com.galnevel.backend.Http.error;
import static com.galnevel.backend.Http.missing;
import static com.galnevel.backend.Http.num;
import static com.galnevel.backend.Http.obj;
import static com.galnevel.backend.Http.str;

final class AppApi {

    void register(BackendStandIn server) {
        server.on("/mobapps/api.json", (r, s) -> appData(r, s, s.app(r.get("app_id"))));
        server.on("/mobapps/app_search.json", (r, s) -> appData(r, s, byName(s, r.get("app_name"))));
        server.on("/mobapps/version.json", this::version);
        server.on("/deviceregistrations/registerdevice.json", this::registerDevice);
        server.on("/deviceregistrations/unregisterdevice.php", this::unregisterDevice);
        server.on("/homeapplists/saveDeviceDetail", this::devicePosition);
        server.on("/users/get_apps.json", this::userApps);
        server.on("/ingredients/get_preview_apps.json", this::searchApps);
        server.on("/users/all_app_logout.json", this::logOut);
        server.on("/mobapps/mobapp_stats.json", this::stats);
        server.on("/videos/api.json", (r, s) -> section(r, s, "7", "Promotion"));
        server.on("/events/api.json", (r, s) -> section(r, s, "10", "Event"));
        server.on("/promotions/api.json", (r, s) -> section(r, s, "16", "Promotion"));
        server.on("/mailings/download.json", this::download);
        server.on("/qr_codes/get_qr_data.json", this::qrCode);
        server.on("/F_pages/charge.json", this::submitForm);
        server.on("/points/generic_payment.json", this::formPaymentPage);
        server.on("/notifications/getNotificationList.json", this::notifications);
        server.on("/notifications/send_push_message.json", this::sendPush);
        server.on("/fans/getapptabs.json", this::appTabs);
        server.on("/fans/apptabdata.json", this::appTabData);
        server.on("/fans/add_groups.json", this::addGroup);
        server.on("/store/apps/details", this::storePage);
    }

    private static JsonObject byName(Store s, String name) {
        for (JsonObject app : s.apps.values()) {
            if (str(app.getAsJsonObject("Mobapp"), "name").equalsIgnoreCase(name)) return app;
        }
        return null;
    }

    /**
     * The whole configuration of an app; "data" is null when the app's version is the one the app has.
     * Tabs with "_groups" are only for fans of those groups (the group parameter).
     */
    private Http.Reply appData(Http.Request r, Store s, JsonObject app) {
        if (app == null) return r.has("app_id") || r.has("app_name") ? error("Unknown app") : missing("app_id");
        String version = str(app, "_version");
        JsonObject result = obj("version", version, "status", str(app, "_status"),
                "release_version", str(app, "_release_version"), "release_version_datetime", str(app, "_release_version_datetime"));
        if (r.get("version").equals(version)) {
            result.add("data", null);
            return Http.json(Http.result(result));
        }
        String group = r.has("group") ? r.get("group") : "1";
        JsonObject data = (JsonObject) Schema.served(app);
        JsonArray tabs = new JsonArray();
        for (JsonObject tab : s.tabs(app)) {
            JsonArray groups = tab.getAsJsonArray("_groups");
            if (groups == null || Http.arrHas(groups, group)) tabs.add(Schema.served(tab));
        }
        data.add("Apptab", tabs);
        result.add("data", data);
        return Http.json(Http.result(result));
    }

    private Http.Reply version(Http.Request r, Store s) {
        if (!r.has("mobapp_id")) return missing("mobapp_id");
        JsonObject app = s.app(r.get("mobapp_id"));
        if (app == null) return error("Unknown app");
        return Http.ok("data", Long.parseLong(str(app, "_version")));
    }

    /** The app's page on the store (play.google.com, by package name): the version released there. */
    private Http.Reply storePage(Http.Request r, Store s) {
        for (JsonObject app : s.apps.values()) {
            if (r.has("id") && str(app, "_store_package").equals(r.get("id"))) {
                return Http.html(str(app.getAsJsonObject("Mobapp"), "name"), "<div class=\"content\" itemprop=\"softwareVersion\"> "
                        + Http.esc(str(app, "_store_version")) + " </div>");
            }
        }
        return Http.Reply.status(404, Http.fail("Not on the store"));
    }

    private Http.Reply registerDevice(Http.Request r, Store s) {
        String m = r.missing("mobapp_id", "deviceId");
        if (m != null) return missing(m);
        if (s.app(r.get("mobapp_id")) == null) return error("Unknown app");
        JsonObject device = s.devices.computeIfAbsent(r.get("deviceId"),
                id -> obj("deviceId", id, "locations", new JsonObject()));
        for (String key : new String[]{"mobapp_id", "fan_id", "deviceType", "tokenId", "is_preview", "latitude", "longitude", "device_log"}) {
            if (r.has(key)) device.addProperty(key, r.get(key));
        }
        return Http.ok("message", "Device registered.");
    }

    private Http.Reply unregisterDevice(Http.Request r, Store s) {
        if (!r.has("reg_id")) return missing("reg_id");
        boolean removed = s.devices.values().removeIf(d -> str(d, "tokenId").equals(r.get("reg_id")));
        return removed ? Http.ok("message", "Device unregistered.") : error("Unknown registration id");
    }

    private Http.Reply devicePosition(Http.Request r, Store s) {
        String m = r.missing("AppId", "device_id");
        if (m != null) return missing(m);
        JsonObject device = s.devices.computeIfAbsent(r.get("device_id"),
                id -> obj("deviceId", id, "mobapp_id", r.get("AppId"), "locations", new JsonObject()));
        device.addProperty("latitude", r.get("latitude"));
        device.addProperty("longitude", r.get("longitude"));
        return Http.ok("message", "Saved.");
    }

    // ---- preview (the app makers' own accounts) ----

    private static JsonObject user(Store s, String username) {
        for (JsonObject u : s.users) {
            if (str(u, "username").equalsIgnoreCase(username)) return u;
        }
        return null;
    }

    /** One app as the preview screens list it. */
    private static JsonObject appEntry(Store s, JsonObject app, String userId) {
        JsonObject mobapp = app.getAsJsonObject("Mobapp");
        boolean catalog = false;
        boolean reservation = false;
        for (JsonObject tab : s.tabs(app)) {
            catalog |= str(tab, "tab_id").equals("18");
            reservation |= str(tab, "tab_id").equals("20");
        }
        return obj("id", str(mobapp, "id"), "created", str(mobapp, "created"), "user_id", userId,
                "name", str(mobapp, "name"), "app_icon", str(mobapp, "app_icon"), "mobapp_id", str(mobapp, "id"),
                "appSplashImage", str(mobapp, "splash_image"), "appSplashImage640x960", str(mobapp, "splash_image"),
                "description", str(mobapp, "description"), "tag", str(mobapp, "tag"),
                "catalog", catalog ? 1 : 0, "reservation", reservation ? 1 : 0);
    }

    /** Log-in of an app maker (password is Base64), or the app list of a customized build (username only). */
    private Http.Reply userApps(Http.Request r, Store s) {
        if (!r.has("username")) return Http.json(obj("success", false, "message", "Missing parameter: username"));
        JsonObject user = user(s, r.get("username"));
        boolean passwordOk = user != null && (!r.has("password")
                || new String(Base64.getMimeDecoder().decode(r.get("password")), StandardCharsets.UTF_8).equals(str(user, "password")));
        if (!passwordOk) return Http.json(obj("success", false, "message", "Please provide right credentials."));
        if (r.has("password") && r.has("deviceId")) {
            JsonArray sessions = user.getAsJsonArray("_sessions");
            if (sessions == null) user.add("_sessions", sessions = new JsonArray());
            if (!Http.arrHas(sessions, r.get("deviceId"))) sessions.add(r.get("deviceId"));
        }
        JsonArray data = new JsonArray();
        for (JsonElement id : user.getAsJsonArray("apps")) {
            JsonObject app = s.app(id.getAsString());
            if (app != null) data.add(appEntry(s, app, str(user, "id")));
        }
        return Http.json(obj("success", true, "user_id", str(user, "id"), "data", data));
    }

    /** Guests look apps up by (part of) their name. */
    private Http.Reply searchApps(Http.Request r, Store s) {
        String name = r.get("appname");
        if (name.length() < 3) return Http.json(Http.result(obj("success", false, "message", "Please enter at least 3 letters.")));
        JsonArray data = new JsonArray();
        for (JsonObject app : s.apps.values()) {
            if (str(app.getAsJsonObject("Mobapp"), "name").toLowerCase().contains(name.toLowerCase())) {
                data.add(appEntry(s, app, ""));
            }
        }
        return Http.json(Http.result(obj("success", data.size() > 0, "message", data.size() > 0 ? "" : "No app found.", "data", data)));
    }

    private Http.Reply logOut(Http.Request r, Store s) {
        String m = r.missing("user_id", "deviceId");
        if (m != null) return missing(m);
        for (JsonObject u : s.users) {
            JsonArray sessions = u.getAsJsonArray("_sessions");
            if (str(u, "id").equals(r.get("user_id")) && sessions != null) {
                sessions.remove(new com.google.gson.JsonPrimitive(r.get("deviceId")));
                return Http.ok("message", "Logged out of all apps on this device.");
            }
        }
        return error("Unknown user");
    }

    /** Figures an app maker sees: counted from the state. */
    private Http.Reply stats(Http.Request r, Store s) {
        if (!r.has("mobapp_id")) return Http.json(Http.result(obj("success", false, "message", "Missing parameter: mobapp_id")));
        String id = r.get("mobapp_id");
        JsonObject app = s.app(id);
        if (app == null) return Http.json(Http.result(obj("success", false, "message", "Unknown app")));
        double total = 0;
        int orders = 0;
        for (JsonObject o : s.orders.values()) {
            if (str(o, "mobapp_id").equals(id) && str(o, "status").equals("placed")) {
                orders++;
                total += Http.dbl(o, "amount");
            }
        }
        int reservations = 0;
        for (JsonObject res : s.reservations) if (str(res, "mobapp_id").equals(id)) reservations++;
        int redeems = 0;
        for (JsonObject p : s.points) if (str(p, "mobapp_id").equals(id) && num(p, "type") == 2) redeems++;
        int android = 0;
        int ios = 0;
        int devices = 0;
        for (JsonObject d : s.devices.values()) {
            if (!str(d, "mobapp_id").equals(id)) continue;
            devices++;
            if (str(d, "deviceType").equals("2")) android++;
            if (str(d, "deviceType").equals("1")) ios++; // the app maker's iOS build registers as type 1
        }
        int loyalties = app.has("_loyalty_cards") ? app.getAsJsonArray("_loyalty_cards").size() : 0;
        return Http.json(Http.result(obj("success", true, "data", obj("order_total", String.format("%.2f", total),
                "loyalties", String.valueOf(loyalties), "locations", String.valueOf(s.locations(app).size()),
                "redems", String.valueOf(redeems), "android_downloads", String.valueOf(android),
                "ios_downloads", String.valueOf(ios), "total_downloads", String.valueOf(devices),
                "orders", String.valueOf(orders),
                "reservations", String.valueOf(reservations)))));
    }

    /** The current content of one section (after a push about it): {"result": {"data": {key: [...]}}}. */
    private Http.Reply section(Http.Request r, Store s, String featureId, String key) {
        if (!r.has("apptab_id")) return missing("apptab_id");
        JsonObject[] found = s.tabAnywhere(r.get("apptab_id"));
        if (found == null || !str(found[1], "tab_id").equals(featureId)) return error("Unknown section");
        JsonElement content = found[1].get(Schema.CONTENT);
        return Http.ok("data", obj(key, content == null ? new JsonArray() : Schema.served(content)));
    }

    /** A fan asks for a track by e-mail; {"status", "type", "message"} with no result envelope. */
    private Http.Reply download(Http.Request r, Store s) {
        String m = r.missing("mobapp_id", "downloadid");
        if (m != null) return Http.json(obj("status", "true", "type", "true", "message", "Missing parameter: " + m));
        JsonObject app = s.app(r.get("mobapp_id"));
        JsonObject track = null;
        for (JsonObject t : app == null ? java.util.List.<JsonObject>of() : s.content(app, "6")) {
            if (str(t, "id").equals(r.get("downloadid"))) track = t;
        }
        if (track == null) return Http.json(obj("status", "true", "type", "true", "message", "Unknown track."));
        if (!str(track, Schema.TRACK_DOWNLOAD).equals("1")) {
            return Http.json(obj("status", "true", "type", "true", "message", "This track can't be downloaded."));
        }
        for (JsonObject e : s.log) {
            if (str(e, "download").equals(r.get("downloadid")) && str(e, "deviceid").equals(r.get("deviceid"))) {
                return Http.json(obj("status", "false", "type", "true", "message", "You have already asked for this track."));
            }
        }
        s.log.add(obj("download", r.get("downloadid"), "deviceid", r.get("deviceid"), "mobapp_id", r.get("mobapp_id")));
        return Http.json(obj("status", "false", "type", "false", "message", "The download link is on its way."));
    }

    /** A scanned QR code of the app ("_qr_codes"): what the app opens. */
    private Http.Reply qrCode(Http.Request r, Store s) {
        String m = r.missing("mobapp_id", "qr_code");
        if (m != null) return missing(m);
        JsonObject app = s.app(r.get("mobapp_id"));
        if (app == null) return error("Unknown app");
        JsonObject code = LoyaltyApi.find(app.getAsJsonArray("_qr_codes"), "qr_code", r.get("qr_code"));
        if (code == null) return error("This QR code is not for this app.");
        JsonObject tab = s.tab(app, str(code, "section_id"));
        return Http.ok("data", obj("tab_id", tab == null ? "-1" : str(tab, "tab_id"), "section_id", str(code, "section_id"),
                "record_id", str(code, "record_id"), "custom", str(code, "custom"), "type", str(code, "type")));
    }

    /** The generic page (form) with this id, in any app. */
    private static JsonObject page(Store s, String pageId) {
        for (JsonObject app : s.apps.values()) {
            for (JsonObject page : s.content(app, "28")) {
                if (str(page, "id").equals(pageId)) return page;
            }
        }
        return null;
    }

    /**
     * Checks a form's fields against its page: [{"<field_name>": "<value>"}, ...]; returns the error, or
     * null when every required field has a value.
     */
    private static String checkFields(JsonObject page, String fieldsJson) {
        JsonObject values = new JsonObject();
        try {
            for (JsonElement e : com.google.gson.JsonParser.parseString(fieldsJson).getAsJsonArray()) {
                for (var v : e.getAsJsonObject().entrySet()) values.add(v.getKey(), v.getValue());
            }
        } catch (RuntimeException e) {
            return "The form data is not valid.";
        }
        Set<String> known = new HashSet<>();
        for (JsonElement f : page.getAsJsonArray(Schema.PAGE_FIELDS)) {
            JsonObject field = f.getAsJsonObject();
            known.add(str(field, "field_name"));
            if (str(field, Schema.FIELD_REQUIRED).equals("1") && str(values, str(field, "field_name")).isEmpty()) {
                return str(field, "field_name") + " is required.";
            }
        }
        for (String key : values.keySet()) {
            if (!known.contains(key)) return "Unknown field " + key + ".";
        }
        return null;
    }

    private Http.Reply submitForm(Http.Request r, Store s) {
        String m = r.missing("generic_page_id", "fields");
        if (m != null) return missing(m);
        JsonObject page = page(s, r.get("generic_page_id"));
        if (page == null) return error("Unknown page.");
        String problem = checkFields(page, r.get("fields"));
        if (problem != null) return error(problem);
        s.log.add(obj("form", r.get("generic_page_id"), "fields", r.get("fields"), "created", Store.now()));
        return Http.ok("message", "Thank you! We have received your details.");
    }

    /** The payment page of a generic page with "now pay": "Pay" stores the form and calls the app's bridge. */
    private Http.Reply formPaymentPage(Http.Request r, Store s) {
        JsonObject page = page(s, r.get("generic_page_id"));
        String fields;
        try {
            fields = new String(Base64.getMimeDecoder().decode(r.get("fields")), StandardCharsets.UTF_8);
        } catch (IllegalArgumentException e) {
            fields = "";
        }
        int amount = r.getInt("amount", 0);
        String problem = page == null ? "Unknown page." : s.app(r.get("mobapp_id")) == null ? "Unknown app."
                : amount <= 0 || amount > num(page, "amount") ? "The amount must be between 1 and " + str(page, "amount") + "."
                : checkFields(page, fields);
        if (problem != null) {
            return Http.html("Payment failed", "<p>" + Http.esc(problem) + "</p><script>JSInterface.PaymentFail("
                    + Http.js(problem) + ");</script>");
        }
        if (!r.get("pay").equals("1")) {
            return Http.html("Payment", "<p>Amount: " + Http.esc(r.get("amount")) + "</p>"
                    + "<form method=\"post\"><input type=\"hidden\" name=\"pay\" value=\"1\">"
                    + "<button type=\"submit\">Pay</button></form>"
                    + "<button onclick=\"JSInterface.PaymentFail('Payment cancelled')\">Cancel</button>");
        }
        s.log.add(obj("form", r.get("generic_page_id"), "fields", fields, "fan_id", r.get("fan_id"),
                "paid", r.get("amount"), "created", Store.now()));
        String msg = obj("description", "Payment of " + r.get("amount") + " received. Thank you!").toString();
        return Http.html("Payment done", "<p>Payment received.</p><script>JSInterface.PaymentComplete(" + Http.js(msg) + ");</script>");
    }

    /** The app's notifications, newest first (for everyone, or for the fan when fan_id is given). */
    private Http.Reply notifications(Http.Request r, Store s) {
        if (!r.has("mobapp_id")) return missing("mobapp_id");
        JsonArray data = new JsonArray();
        for (int i = s.notifications.size() - 1; i >= 0; i--) {
            JsonObject n = s.notifications.get(i);
            String to = str(n, "fan_id");
            if (str(n, "mobapp_id").equals(r.get("mobapp_id")) && (to.isEmpty() || to.equals(r.get("fan_id")))) {
                data.add(Schema.notification(n));
            }
        }
        return Http.ok("data", data);
    }

    private Http.Reply sendPush(Http.Request r, Store s) {
        String m = r.missing("mobapp_id", "message");
        if (m != null) return missing(m);
        if (s.app(r.get("mobapp_id")) == null) return error("Unknown app");
        s.notify(r.get("mobapp_id"), "", r.get("message"));
        JsonObject sent = s.notifications.get(s.notifications.size() - 1);
        sent.addProperty("apptab_id", r.get("apptab_id"));
        sent.addProperty("record_id", r.get("id"));
        int devices = 0;
        for (JsonObject d : s.devices.values()) if (str(d, "mobapp_id").equals(r.get("mobapp_id"))) devices++;
        return Http.ok("message", "Sent to " + devices + " devices.");
    }

    /** The tabs of an app (the preview's push screen picks one). */
    private Http.Reply appTabs(Http.Request r, Store s) {
        if (!r.has("mobapp_id")) return missing("mobapp_id");
        JsonObject app = s.app(r.get("mobapp_id"));
        if (app == null) return error("Unknown app");
        JsonArray data = new JsonArray();
        for (JsonObject tab : s.tabs(app)) {
            data.add(obj("id", str(tab, "id"), "tab_id", str(tab, "tab_id"), "name", Schema.tabName(tab)));
        }
        return Http.ok("data", data);
    }

    /** The records of one tab (id and name), for a push about one of them. */
    private Http.Reply appTabData(Http.Request r, Store s) {
        if (!r.has("apptab_id")) return missing("apptab_id");
        JsonObject[] found = s.tabAnywhere(r.get("apptab_id"));
        if (found == null) return error("Unknown section");
        JsonArray data = new JsonArray();
        for (JsonObject item : s.content(found[0], str(found[1], "tab_id"))) {
            if (item.has("id")) {
                String title = str(item, "title").isEmpty() ? str(item, "name") : str(item, "title");
                data.add(obj("id", str(item, "id"), "name", title));
            }
        }
        return Http.ok("data", data);
    }

    /** The notification settings of a fan: the locations and interests (comma-separated ids) it follows. */
    private Http.Reply addGroup(Http.Request r, Store s) {
        String m = r.missing("fan_id", "mobapp_id");
        if (m != null) return missing(m);
        JsonObject fan = s.fan(r.get("fan_id"));
        if (fan == null || !str(fan, "mobapp_id").equals(r.get("mobapp_id"))) return error("Unknown fan");
        fan.addProperty("locations", r.get("locations"));
        fan.addProperty("interests", r.get("interests"));
        return FanApi.profile(s, fan, "Your notification settings are saved.");
    }
}
