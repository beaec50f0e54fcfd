/*
 * Part of the backend stand-in (see BackendStandIn): points, wallet and loyalty (api.md §5). Every
 * change of points is a row of the ledger (Store.points): type 1 earned, 2 spent, 3 a gift or pay code
 * (used 0 until someone redeems it); a fan's total is the sum of the fan's rows in the app.
 */
package com.galnevel.backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import static com.galnevel.backend.Http.error;
import static com.galnevel.backend.Http.missing;
import static com.galnevel.backend.Http.num;
import static com.galnevel.backend.Http.obj;
import static com.galnevel.backend.Http.str;

final class LoyaltyApi {

    void register(BackendStandIn server) {
        server.on("/points/get_points.json", this::points);
        server.on("/points/point_trasaction_history.json", this::history);
        server.on("/points/redeem_voucher.json", this::referral);
        server.on("/points/earn_points.json", this::scan);
        server.on("/points/wallet_payment.json", this::buyPage);
        server.on("/rewards/get_redemption_code.json", this::makeCode);
        server.on("/rewards/cancel_redeem_code.json", this::cancelCode);
        server.on("/rewards/validate_redeem_code.json", this::validateCode);
        server.on("/rewards/redeem_reward.json", this::redeemReward);
        server.on("/activities/save_activity.json", this::activity);
        server.on("/fans/fan_leaderboard.json", this::leaderboard);
        server.on("/loyalities/loyalties_punches.json", this::punches);
        server.on("/loyalities/validates.json", this::punch);
        server.on("/loyalities/redeem.json", this::redeemCard);
    }

    /** Adds a row to the ledger. */
    static JsonObject add(Store s, JsonObject fan, int points, int type, String label, String description) {
        JsonObject row = obj("id", s.newId(), "fan_id", str(fan, "fan_id"), "mobapp_id", str(fan, "mobapp_id"),
                "points", points, "type", type, "label", label, "description", description,
                "location_id", "", "created", Store.now(), "code", "", "used", 0,
                "reward_id", "", "redeem_id", "", "order_id", "", "point_id", "", "bar_code", "");
        s.points.add(row);
        return row;
    }

    static int total(Store s, JsonObject fan) {
        int total = 0;
        for (JsonObject row : s.points) {
            if (str(row, "fan_id").equals(str(fan, "fan_id"))) total += num(row, "points");
        }
        return total;
    }

    /** The fan named by fan_id, of the app named by mobapp_id (when given). */
    private static JsonObject fan(Http.Request r, Store s) {
        JsonObject fan = s.fan(r.get("fan_id"));
        if (fan == null || (r.has("mobapp_id") && !str(fan, "mobapp_id").equals(r.get("mobapp_id")))) return null;
        return fan;
    }

    private Http.Reply points(Http.Request r, Store s) {
        String m = r.missing("fan_id", "mobapp_id");
        if (m != null) return missing(m);
        JsonObject fan = fan(r, s);
        if (fan == null) return error("Unknown fan");
        JsonObject app = s.app(str(fan, "mobapp_id"));
        int max = num(s.rules(app), "max_use_points");
        JsonArray data = new JsonArray();
        for (int i = s.points.size() - 1; i >= 0; i--) {
            JsonObject row = s.points.get(i);
            if (!str(row, "fan_id").equals(str(fan, "fan_id"))) continue;
            JsonObject out = obj("id", str(row, "id"), "order_id", str(row, "order_id"), "point_id", str(row, "point_id"),
                    "reward_id", str(row, "reward_id"), "points", str(row, "points"), "created", str(row, "created"),
                    "redeem_id", str(row, "redeem_id"), "bar_code", str(row, "bar_code"));
            JsonObject reward = reward(s, app, str(row, "reward_id"));
            if (reward != null) {
                out.add("Reward", obj("id", str(reward, "id"), "title", str(reward, "title"),
                        "description", str(reward, "description"), "image", str(reward, "image"),
                        "redemption_points", str(reward, "redemption_points")));
            }
            JsonObject loc = s.location(app, str(row, "location_id"));
            if (loc != null) {
                out.add("Location", obj("id", str(loc, "id"), "name", str(loc, "name"), "branch", str(loc, "branch")));
            }
            data.add(out);
        }
        return Http.ok("total_points", total(s, fan), "max_use_points", max,
                "message", "You can use up to " + max + " points at a time.", "data", data);
    }

    private Http.Reply history(Http.Request r, Store s) {
        String m = r.missing("fan_id", "mobapp_id");
        if (m != null) return missing(m);
        JsonObject fan = fan(r, s);
        if (fan == null) return error("Unknown fan");
        String tab = r.has("tab") ? r.get("tab") : "all";
        if (!List.of("all", "unused", "used", "added").contains(tab)) return error("Unknown tab " + tab);
        int page = Math.max(1, r.getInt("counter", 1));
        JsonObject app = s.app(str(fan, "mobapp_id"));
        List<JsonObject> rows = new ArrayList<>();
        for (int i = s.points.size() - 1; i >= 0; i--) {
            JsonObject row = s.points.get(i);
            if (!str(row, "fan_id").equals(str(fan, "fan_id"))) continue;
            int type = num(row, "type");
            boolean used = num(row, "used") == 1;
            boolean keep = tab.equals("all")
                    || (tab.equals("added") && type == 1)
                    || (tab.equals("unused") && type == 3 && !used)
                    || (tab.equals("used") && (type == 2 || (type == 3 && used)));
            if (keep) rows.add(row);
        }
        JsonArray data = new JsonArray();
        int size = 10;
        for (int i = (page - 1) * size; i < Math.min(rows.size(), page * size); i++) {
            JsonObject row = rows.get(i);
            JsonObject loc = s.location(app, str(row, "location_id"));
            data.add(obj("created", Long.parseLong(str(row, "created")), "label", str(row, "label"),
                    "location", loc == null ? "" : str(loc, "name") + ", " + str(loc, "branch"), "description", str(row, "description"),
                    "type", num(row, "type"), "points", String.valueOf(Math.abs(num(row, "points"))),
                    "code", str(row, "code"), "used", num(row, "used")));
        }
        return Http.ok("data", data, "message", data.size() == 0 ? "No more entries." : "");
    }

    /** A fan enters another fan's referral code: both get points, once. */
    private Http.Reply referral(Http.Request r, Store s) {
        String m = r.missing("fan_id", "mobapp_id", "code");
        if (m != null) return missing(m);
        JsonObject fan = fan(r, s);
        if (fan == null) return error("Unknown fan");
        if (!str(fan, "reference_code").isEmpty()) return error("You have already used a referral code.");
        JsonObject owner = null;
        for (JsonObject f : s.fans.values()) {
            if (str(f, "mobapp_id").equals(str(fan, "mobapp_id")) && str(f, "referral_code").equalsIgnoreCase(r.get("code"))) {
                owner = f;
            }
        }
        if (owner == null) return error("This referral code is not valid.");
        if (owner == fan) return error("You can't use your own referral code.");
        JsonObject rules = s.rules(s.app(str(fan, "mobapp_id")));
        int mine = num(rules, "reference_points");
        fan.addProperty("reference_code", r.get("code"));
        add(s, fan, mine, 1, "Referral", "Joined with the code of " + str(owner, "name"));
        add(s, owner, num(rules, "referral_points"), 1, "Referral", str(fan, "name") + " joined with your code");
        return Http.ok("points", String.valueOf(mine), "message", "You earned " + mine + " points!");
    }

    /** A scanned points QR code (the app's "_rules".qr_points list); each code once per fan. */
    private Http.Reply scan(Http.Request r, Store s) {
        String m = r.missing("fan_id", "mobapp_id", "qr_code");
        if (m != null) return missing(m);
        JsonObject fan = fan(r, s);
        if (fan == null) return error("Unknown fan");
        JsonObject code = find(s.rules(s.app(str(fan, "mobapp_id"))).getAsJsonArray("qr_points"), "code", r.get("qr_code"));
        if (code == null) return error("Attempt failed! This is not a points code.");
        for (JsonObject row : s.points) {
            if (str(row, "fan_id").equals(str(fan, "fan_id")) && str(row, "point_id").equals(r.get("qr_code"))) {
                return error("You have already scanned this code.");
            }
        }
        int points = num(code, "points");
        JsonObject row = add(s, fan, points, 1, "QR code", str(code, "description"));
        row.addProperty("point_id", r.get("qr_code"));
        row.addProperty("location_id", str(code, "location_id"));
        return Http.ok("points", String.valueOf(points), "message", "You earned " + points + " points!");
    }

    static JsonObject find(JsonArray list, String key, String value) {
        if (list == null) return null;
        for (int i = 0; i < list.size(); i++) {
            JsonObject o = list.get(i).getAsJsonObject();
            if (str(o, key).equalsIgnoreCase(value)) return o;
        }
        return null;
    }

    /** The payment page for buying points: "Pay" buys them and calls the app's bridge. */
    private Http.Reply buyPage(Http.Request r, Store s) {
        JsonObject fan = fan(r, s);
        JsonObject app = s.app(r.get("mobapp_id"));
        double amount;
        try {
            amount = Double.parseDouble(r.get("amount"));
        } catch (NumberFormatException e) {
            amount = 0;
        }
        if (fan == null || app == null || amount <= 0) {
            String why = fan == null ? "Unknown fan." : app == null ? "Unknown app." : "No amount to pay.";
            return Http.html("Payment failed", "<p>" + why + "</p><script>JSInterface.PaymentFail(" + Http.js(why) + ");</script>");
        }
        int points = (int) Math.round(amount * Double.parseDouble(str(app.getAsJsonObject("MobappSetting"), "pointToCurrencyRate")));
        if (!r.get("pay").equals("1")) {
            return Http.html("Buy points", "<p>" + points + " points for " + amount + "</p>"
                    + "<form method=\"post\"><input type=\"hidden\" name=\"pay\" value=\"1\">"
                    + "<button type=\"submit\">Pay</button></form>"
                    + "<button onclick=\"JSInterface.PaymentFail('Payment cancelled')\">Cancel</button>");
        }
        add(s, fan, points, 1, "Points bought", "Paid " + amount);
        String msg = obj("points", String.valueOf(points), "description", "You bought " + points + " points.").toString();
        return Http.html("Payment done", "<p>You bought " + points + " points.</p><script>JSInterface.PaymentComplete("
                + Http.js(msg) + ");</script>");
    }

    /** Type G: a gift code another fan redeems; type D: a code to pay at a location. Both take the points now. */
    private Http.Reply makeCode(Http.Request r, Store s) {
        String m = r.missing("fan_id", "mobapp_id", "points", "type");
        if (m != null) return missing(m);
        JsonObject fan = fan(r, s);
        if (fan == null) return error("Unknown fan");
        String type = r.get("type");
        if (!type.equals("G") && !type.equals("D")) return error("Unknown code type " + type);
        int points = r.getInt("points", 0);
        int max = num(s.rules(s.app(str(fan, "mobapp_id"))), "max_use_points");
        if (points <= 0) return error("Please enter the points.");
        if (points > total(s, fan)) return error("You don't have enough points.");
        if (type.equals("D") && points > max) return error("You can use up to " + max + " points at a time.");
        String code = (type + s.newId() + Long.toString(System.nanoTime() % 46656, 36)).toUpperCase(Locale.ROOT);
        JsonObject row = add(s, fan, -points, 3, type.equals("G") ? "Gift code" : "Pay by points",
                type.equals("G") ? "Points gifted" : "Points to pay at the store");
        row.addProperty("code", code);
        row.addProperty("location_id", r.get("location_id"));
        return Http.ok("code", code, "message", type.equals("G")
                ? "Share this code: whoever enters it gets " + points + " points."
                : "Show this code at the counter to pay with " + points + " points.");
    }

    private static JsonObject codeRow(Store s, String code) {
        for (JsonObject row : s.points) {
            if (num(row, "type") == 3 && str(row, "code").equalsIgnoreCase(code)) return row;
        }
        return null;
    }

    /** Voids an unused code: its row goes, so the points are back. */
    private Http.Reply cancelCode(Http.Request r, Store s) {
        String m = r.missing("mobapp_id", "code");
        if (m != null) return missing(m);
        JsonObject row = codeRow(s, r.get("code"));
        if (row == null || !str(row, "mobapp_id").equals(r.get("mobapp_id"))) return error("Unknown code.");
        if (num(row, "used") == 1) return error("This code is already used.");
        s.points.remove(row);
        return Http.ok("message", "The code is cancelled and " + Math.abs(num(row, "points")) + " points are back in your wallet.");
    }

    /** A fan enters a gift code (type G, from another fan) or a promo code of the app ("_rules".promo_codes). */
    private Http.Reply validateCode(Http.Request r, Store s) {
        String m = r.missing("fan_id", "mobapp_id", "code");
        if (m != null) return missing(m);
        JsonObject fan = fan(r, s);
        if (fan == null) return error("Unknown fan");
        JsonObject row = codeRow(s, r.get("code"));
        if (row != null && str(row, "mobapp_id").equals(str(fan, "mobapp_id"))) {
            if (!str(row, "code").startsWith("G")) return error("This code can only be used at the store.");
            if (num(row, "used") == 1) return error("This code is already used.");
            if (str(row, "fan_id").equals(str(fan, "fan_id"))) return error("You can't redeem your own gift code.");
            int points = Math.abs(num(row, "points"));
            row.addProperty("used", 1);
            add(s, fan, points, 1, "Gift received", "Gift code " + str(row, "code")).addProperty("point_id", str(row, "code"));
            return Http.ok("points", String.valueOf(points), "message", "You received " + points + " points!");
        }
        JsonObject promo = find(s.rules(s.app(str(fan, "mobapp_id"))).getAsJsonArray("promo_codes"), "code", r.get("code"));
        if (promo == null) return error("This code is not valid.");
        for (JsonObject p : s.points) {
            if (str(p, "fan_id").equals(str(fan, "fan_id")) && str(p, "point_id").equalsIgnoreCase(r.get("code"))) {
                return error("You have already used this code.");
            }
        }
        int points = num(promo, "points");
        add(s, fan, points, 1, "Promo code", str(promo, "description")).addProperty("point_id", str(promo, "code"));
        return Http.ok("points", String.valueOf(points), "message", "You earned " + points + " points!");
    }

    /** The reward with this id in the app's wallet section. */
    static JsonObject reward(Store s, JsonObject app, String rewardId) {
        if (rewardId.isEmpty()) return null;
        for (JsonObject wallet : s.content(app, "26")) {
            JsonObject reward = find(wallet.getAsJsonArray(Schema.REWARDS), "id", rewardId);
            if (reward != null) return reward;
        }
        return null;
    }

    private Http.Reply redeemReward(Http.Request r, Store s) {
        String m = r.missing("fan_id", "mobapp_id", "reward_id");
        if (m != null) return missing(m);
        JsonObject fan = fan(r, s);
        if (fan == null) return error("Unknown fan");
        JsonObject app = s.app(str(fan, "mobapp_id"));
        JsonObject reward = reward(s, app, r.get("reward_id"));
        if (reward == null) return error("Unknown reward.");
        if (r.has("location_id") && s.location(app, r.get("location_id")) == null) return error("Unknown location.");
        int cost = num(reward, "redemption_points");
        if (cost > total(s, fan)) return error("You need " + cost + " points for this reward.");
        String redeemId = s.newId();
        String barCode = "https://" + r.host + "/barcode/R" + redeemId + ".png";
        JsonObject row = add(s, fan, -cost, 2, "Reward", str(reward, "title"));
        row.addProperty("reward_id", str(reward, "id"));
        row.addProperty("redeem_id", redeemId);
        row.addProperty("bar_code", barCode);
        row.addProperty("location_id", r.get("location_id"));
        return Http.ok("redeem_id", redeemId, "bar_code", barCode, "message", "Enjoy your reward!",
                "reward", obj("id", str(reward, "id"), "title", str(reward, "title"),
                        "description", str(reward, "description"), "image", str(reward, "image"),
                        "redemption_points", str(reward, "redemption_points")));
    }

    /** Points for an activity of the app's activities section (share, check-in, post...), once a day each. */
    private Http.Reply activity(Http.Request r, Store s) {
        String m = r.missing("fan_id", "mobapp_id", "activity_id");
        if (m != null) return missing(m);
        JsonObject fan = fan(r, s);
        if (fan == null) return error("Unknown fan");
        JsonObject activity = null;
        for (JsonObject a : s.content(s.app(str(fan, "mobapp_id")), "31")) {
            if (str(a, Schema.ACTIVITY_ID).equals(r.get("activity_id"))) activity = a;
        }
        if (activity == null) return error("Unknown activity.");
        String today = new SimpleDateFormat("yyyyMMdd", Locale.ROOT).format(new Date());
        String key = r.get("activity_id") + "@" + today;
        for (JsonObject row : s.points) {
            if (str(row, "fan_id").equals(str(fan, "fan_id")) && str(row, "point_id").equals(key)) {
                return error("You have already earned points for this today.");
            }
        }
        int points = num(activity, "points");
        add(s, fan, points, 1, "Activity", str(activity, "name")).addProperty("point_id", key);
        return Http.ok("points", String.valueOf(points), "message", "You earned " + points + " points!");
    }

    private Http.Reply leaderboard(Http.Request r, Store s) {
        String m = r.missing("fan_id", "mobapp_id");
        if (m != null) return missing(m);
        String interval = r.has("interval") ? r.get("interval") : "ALL";
        long days = switch (interval) {
            case "DAILY" -> 1;
            case "WEEKLY" -> 7;
            case "MONTHLY" -> 30;
            case "ALL" -> 100000;
            default -> -1;
        };
        if (days < 0) return error("Unknown interval " + interval);
        long since = Store.now() - days * 86400;
        Map<String, Integer> earned = new HashMap<>();
        for (JsonObject row : s.points) {
            if (str(row, "mobapp_id").equals(r.get("mobapp_id")) && num(row, "points") > 0
                    && Long.parseLong(str(row, "created")) >= since) {
                earned.merge(str(row, "fan_id"), num(row, "points"), Integer::sum);
            }
        }
        List<String> ranking = new ArrayList<>(earned.keySet());
        ranking.sort((a, b) -> earned.get(b) - earned.get(a));
        JsonArray data = new JsonArray();
        for (String id : ranking.subList(0, Math.min(20, ranking.size()))) {
            JsonObject fan = s.fan(id);
            data.add(obj("id", id, "name", fan == null ? "" : str(fan, "name"), "points", String.valueOf(earned.get(id)),
                    "photo", fan == null ? "" : str(fan, "photo")));
        }
        int rank = ranking.indexOf(r.get("fan_id")) + 1;
        return Http.ok("rank", rank == 0 ? "-" : String.valueOf(rank), "data", data);
    }

    // ---- punch cards ("_loyalty_cards" of the app) ----

    private static JsonObject card(Store s, String cardId) {
        for (JsonObject app : s.apps.values()) {
            JsonObject card = find(app.getAsJsonArray("_loyalty_cards"), "id", cardId);
            if (card != null) return card;
        }
        return null;
    }

    /** Lists the cards of a location with the fan's punches, or (punchcard_id given) stores the app's count. */
    private Http.Reply punches(Http.Request r, Store s) {
        if (r.has("punchcard_id")) {
            String m = r.missing("fan_id", "current_no_of_punches");
            if (m != null) return missing(m);
            JsonObject card = card(s, r.get("punchcard_id"));
            if (card == null) return error("Unknown punch card.");
            if (s.fan(r.get("fan_id")) == null) return error("Unknown fan");
            int count = Math.max(0, Math.min(num(card, "no_of_punches"), r.getInt("current_no_of_punches", 0)));
            s.punches.merge(r.get("fan_id") + "/" + r.get("punchcard_id"), count, Math::max);
            return Http.ok("punchcard_id", r.get("punchcard_id"), "message", "Punches saved.");
        }
        String m = r.missing("mobapp_id");
        if (m != null) return missing(m);
        JsonObject app = s.app(r.get("mobapp_id"));
        if (app == null) return error("Unknown app");
        JsonArray cards = new JsonArray();
        JsonArray all = app.getAsJsonArray("_loyalty_cards");
        for (int i = 0; all != null && i < all.size(); i++) {
            JsonObject card = all.get(i).getAsJsonObject();
            if (r.has("apptab_id") && !str(card, "apptab_id").equals(r.get("apptab_id"))) continue;
            if (r.has("location_id") && !Http.arrHas(card.getAsJsonArray("locations"), r.get("location_id"))) continue;
            cards.add(Schema.loyaltyCard(card, s.punches.getOrDefault(r.get("fan_id") + "/" + str(card, "id"), 0),
                    s.location(app, r.get("location_id"))));
        }
        return Http.json(Http.result(obj("status", "1", "Loyality", cards)));
    }

    /** A punch: the staff's secret code of the card adds one. */
    private Http.Reply punch(Http.Request r, Store s) {
        String m = r.missing("fan_id", "punchcard_id", "secret_code");
        if (m != null) return missing(m);
        JsonObject card = card(s, r.get("punchcard_id"));
        if (card == null) return error("Unknown punch card.");
        if (s.fan(r.get("fan_id")) == null) return error("Unknown fan");
        if (!str(card, "secret_code").equals(r.get("secret_code"))) return error("The code is not valid.");
        String key = r.get("fan_id") + "/" + r.get("punchcard_id");
        int count = s.punches.getOrDefault(key, 0);
        if (count >= num(card, "no_of_punches")) return error("This card is complete: redeem it first.");
        s.punches.put(key, count + 1);
        return Http.ok("record_punches", count + 1, "message", "Punched!");
    }

    /** Redeeming a complete card with the staff's redemption code empties it again. */
    private Http.Reply redeemCard(Http.Request r, Store s) {
        String m = r.missing("fan_id", "punchcard_id", "secret_code");
        if (m != null) return missing(m);
        JsonObject card = card(s, r.get("punchcard_id"));
        if (card == null) return error("Unknown punch card.");
        if (!str(card, "secret_code_redemption").equals(r.get("secret_code"))) return error("The code is not valid.");
        String key = r.get("fan_id") + "/" + r.get("punchcard_id");
        if (s.punches.getOrDefault(key, 0) < num(card, "no_of_punches")) return error("This card is not complete yet.");
        s.punches.put(key, 0);
        return Http.ok("message", str(card, "gift_message"));
    }
}
