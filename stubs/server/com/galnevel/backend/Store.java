/*
 * Part of the backend stand-in (see BackendStandIn): its whole state, in memory. It starts from the seed
 * data file (stubs/server/backend-data.json, or the file that the system property backend.data names):
 * the apps with their configuration and section content, fans, posts, points, reservations, preview
 * users and notifications. Every call that changes something changes it here, and later calls read it.
 */
package com.galnevel.backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

final class Store {

    /** Apps by id: the seed's app objects (keys starting with "_" are the stand-in's own, never served). */
    final Map<String, JsonObject> apps = new LinkedHashMap<>();
    /** Fans by id: fan_id, mobapp_id, name, email, login_id, password, photo, group, verified, ... */
    final Map<String, JsonObject> fans = new LinkedHashMap<>();
    /** Fan wall posts, oldest first: id, mobapp_id, apptab_id, fan_id, post, img, created, likes[], comments[]. */
    final List<JsonObject> posts = new ArrayList<>();
    /** The points ledger, oldest first; see LoyaltyApi.row for the keys. */
    final List<JsonObject> points = new ArrayList<>();
    /** Punch counts by fan id + "/" + card id. */
    final Map<String, Integer> punches = new HashMap<>();
    final List<JsonObject> reservations = new ArrayList<>();
    /** Carts and orders by id (status "cart", "placed" or "failed"). */
    final Map<String, JsonObject> orders = new LinkedHashMap<>();
    final List<JsonObject> addresses = new ArrayList<>();
    /** Registered devices by device id: tokenId, fan_id, mobapp_id, locations {id: "1"|"0"}, position. */
    final Map<String, JsonObject> devices = new LinkedHashMap<>();
    final List<JsonObject> notifications = new ArrayList<>();
    /** Preview users (app makers' accounts): id, username, password, apps[], sessions[]. */
    final List<JsonObject> users = new ArrayList<>();
    /** What the stand-in did that has no read-back in the app: form submissions, download requests. */
    final List<JsonObject> log = new ArrayList<>();
    /** Photos fans uploaded, by file name. */
    final Map<String, byte[]> uploads = new HashMap<>();
    /** Verification codes "sent" by SMS or e-mail, by login id or e-mail address. */
    final Map<String, String> outbox = new HashMap<>();

    private int nextId = 5000;

    static Store load() {
        String file = System.getProperty("backend.data", "stubs/server/backend-data.json");
        Path path = Paths.get(file);
        if (!Files.exists(path)) path = Paths.get(System.getProperty("user.dir"), file);
        try (Reader in = Files.newBufferedReader(path, StandardCharsets.UTF_8)) {
            return new Store(JsonParser.parseReader(in).getAsJsonObject());
        } catch (Exception e) {
            throw new IllegalStateException("backend stand-in: cannot read its data file " + path + ": " + e, e);
        }
    }

    private Store(JsonObject seed) {
        for (JsonElement app : seed.getAsJsonArray("apps")) {
            JsonObject a = app.getAsJsonObject();
            apps.put(Http.str(a.getAsJsonObject("Mobapp"), "id"), a);
        }
        for (JsonElement fan : seed.getAsJsonArray("fans")) {
            fans.put(Http.str(fan.getAsJsonObject(), "fan_id"), fan.getAsJsonObject());
        }
        addAll(posts, seed.getAsJsonArray("posts"));
        addAll(points, seed.getAsJsonArray("points"));
        addAll(reservations, seed.getAsJsonArray("reservations"));
        addAll(notifications, seed.getAsJsonArray("notifications"));
        addAll(users, seed.getAsJsonArray("users"));
        addAll(addresses, seed.getAsJsonArray("addresses"));
    }

    private static void addAll(List<JsonObject> list, JsonArray from) {
        if (from == null) return;
        for (JsonElement e : from) list.add(e.getAsJsonObject());
    }

    String newId() {
        return String.valueOf(++nextId);
    }

    static long now() {
        return System.currentTimeMillis() / 1000;
    }

    // ---- look-ups in the app configuration ----

    JsonObject app(String id) {
        return apps.get(id);
    }

    /** Every tab of the app. */
    List<JsonObject> tabs(JsonObject app) {
        List<JsonObject> list = new ArrayList<>();
        for (JsonElement e : app.getAsJsonArray("Apptab")) list.add(e.getAsJsonObject());
        return list;
    }

    JsonObject tab(JsonObject app, String apptabId) {
        for (JsonObject tab : tabs(app)) {
            if (Http.str(tab, "id").equals(apptabId)) return tab;
        }
        return null;
    }

    /** The tab (of any app) with this id, and its app. */
    JsonObject[] tabAnywhere(String apptabId) {
        for (JsonObject app : apps.values()) {
            JsonObject tab = tab(app, apptabId);
            if (tab != null) return new JsonObject[]{app, tab};
        }
        return null;
    }

    /** The content entries of every tab of this feature (e.g. "19": all locations of the app). */
    List<JsonObject> content(JsonObject app, String featureId) {
        List<JsonObject> list = new ArrayList<>();
        for (JsonObject tab : tabs(app)) {
            if (!Http.str(tab, "tab_id").equals(featureId)) continue;
            JsonElement c = tab.get(Schema.CONTENT);
            if (c != null && c.isJsonArray()) {
                for (JsonElement e : c.getAsJsonArray()) list.add(e.getAsJsonObject());
            } else if (c != null && c.isJsonObject()) {
                list.add(c.getAsJsonObject());
            }
        }
        return list;
    }

    List<JsonObject> locations(JsonObject app) {
        return content(app, "19");
    }

    JsonObject location(JsonObject app, String locationId) {
        for (JsonObject loc : locations(app)) {
            if (Http.str(loc, "id").equals(locationId)) return loc;
        }
        return null;
    }

    /** The location with this id in any app. */
    JsonObject locationAnywhere(String locationId) {
        for (JsonObject app : apps.values()) {
            JsonObject loc = location(app, locationId);
            if (loc != null) return loc;
        }
        return null;
    }

    /** The stand-in's own rules of an app (points per referral, caps, codes): its "_rules" object. */
    JsonObject rules(JsonObject app) {
        return app.getAsJsonObject("_rules");
    }

    JsonObject fan(String fanId) {
        return fans.get(fanId);
    }

    /** The fan of this app with this login id (phone) or e-mail. */
    JsonObject fanByKey(String mobappId, String loginId, String email) {
        for (JsonObject fan : fans.values()) {
            if (!Http.str(fan, "mobapp_id").equals(mobappId)) continue;
            if (!loginId.isEmpty() && loginId.equalsIgnoreCase(Http.str(fan, "login_id"))) return fan;
            if (!email.isEmpty() && email.equalsIgnoreCase(Http.str(fan, "email"))) return fan;
        }
        return null;
    }

    /** The notification list of an app: newest first. */
    void notify(String mobappId, String fanId, String message) {
        notifications.add(Http.obj("id", newId(), "mobapp_id", mobappId, "fan_id", fanId,
                "message", message, "datetime", String.valueOf(now())));
    }
}
