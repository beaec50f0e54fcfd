/*
 * Part of the backend stand-in (see BackendStandIn): fan accounts of an app (api.md §3.1, §7): sign-up
 * with a verification code, log-in, social sign-in, profile, e-mail/phone change, password, photo.
 * Codes are not really sent: they are kept in Store.outbox (BackendStandIn.sentCode reads them).
 */
package com.galnevel.backend;

import com.google.gson.JsonObject;

import java.nio.charset.StandardCharsets;
import java.util.Base64;
import java.util.Map;

import static com.galnevel.backend.Http.error;
import static com.galnevel.backend.Http.missing;
import static com.galnevel.backend.Http.obj;
import static com.galnevel.backend.Http.str;

final class FanApi {

    void register(BackendStandIn server) {
        server.on("/fans/fan_status.json", this::status);
        server.on("/fans/account_check.json", this::logIn);
        server.on("/v1/fans/make_account.json", this::makeAccount);
        server.on("/v1/fans/verify_account.json", this::verify);
        server.on("/fans/signin.json", this::socialSignIn);
        server.on("/fans/account_update.json", this::update);
        server.on("/fans/account_key_update.json", this::keyUpdate);
        server.on("/fans/update_password.json", this::password);
        server.on("/fans/forgot_password.json", this::forgotPassword);
        server.on("/fans/aws_upload.json", this::photo);
    }

    /** The fan fields every account answer carries, added to {"result": {"status": "1", ...}}. */
    static Http.Reply profile(Store s, JsonObject fan, String message) {
        return Http.json(Http.result(profileResult(s, fan, message)));
    }

    static JsonObject profileResult(Store s, JsonObject fan, String message) {
        JsonObject rules = s.rules(s.app(str(fan, "mobapp_id")));
        JsonObject result = obj("status", "1", "message", message,
                "fan_id", str(fan, "fan_id"), "name", str(fan, "name"), "email", str(fan, "email"),
                "photo", str(fan, "photo"), "login_id", str(fan, "login_id"), "group", str(fan, "group"),
                "blocked", str(fan, "blocked").equals("1") ? "1" : "0",
                "extra_info", str(fan, "extra_info"), "locations", str(fan, "locations"),
                "interests", str(fan, "interests"), "bar_code", str(fan, "bar_code"),
                "referral_code", str(fan, "referral_code"), "reference_code", str(fan, "reference_code"),
                "referral_points", str(rules, "referral_points"), "reference_points", str(rules, "reference_points"),
                "show_referral_field", str(fan, "reference_code").isEmpty());
        return result;
    }

    private static JsonObject newFan(Store s, String mobappId) {
        String id = s.newId();
        JsonObject fan = obj("fan_id", id, "mobapp_id", mobappId, "name", "", "email", "", "login_id", "",
                "password", "", "photo", "", "group", "1", "verified", false, "blocked", "0",
                "extra_info", "", "locations", "", "interests", "",
                "bar_code", mobappId + id,
                "referral_code", "REF" + id, "reference_code", "", "created", Store.now());
        s.fans.put(id, fan);
        return fan;
    }

    /** Makes a 4-digit code and "sends" it to the fan's login id and e-mail. */
    private static String sendCode(Store s, String... to) {
        String code = String.valueOf(1000 + new java.util.Random().nextInt(9000));
        for (String t : to) {
            if (t.isEmpty()) continue;
            s.outbox.put(t, code);
            System.out.println("[backend stand-in] verification code " + code + " sent to " + t);
        }
        return code;
    }

    private Http.Reply status(Http.Request r, Store s) {
        String m = r.missing("fan_id", "mobapp_id");
        if (m != null) return missing(m);
        JsonObject fan = s.fan(r.get("fan_id"));
        if (fan == null || !str(fan, "mobapp_id").equals(r.get("mobapp_id"))) return error("Unknown fan");
        if (r.has("deviceId")) linkDevice(s, r.get("deviceId"), fan);
        return profile(s, fan, "");
    }

    private static void linkDevice(Store s, String deviceId, JsonObject fan) {
        JsonObject device = s.devices.get(deviceId);
        if (device != null) device.addProperty("fan_id", str(fan, "fan_id"));
    }

    private Http.Reply logIn(Http.Request r, Store s) {
        String m = r.missing("mobapp_id", "password");
        if (m != null) return missing(m);
        if (!r.has("email") && !r.has("login_id")) return missing("email or login_id");
        JsonObject fan = s.fanByKey(r.get("mobapp_id"), r.get("login_id"), r.get("email"));
        if (fan == null || !str(fan, "password").equals(r.get("password"))) {
            return error("The login details are not correct.");
        }
        if (!fan.get("verified").getAsBoolean()) return error("Please verify your account with the code we sent you.");
        if (r.has("deviceId")) linkDevice(s, r.get("deviceId"), fan);
        return profile(s, fan, "Welcome back, " + str(fan, "name") + "!");
    }

    private Http.Reply makeAccount(Http.Request r, Store s) {
        String m = r.missing("mobapp_id", "password");
        if (m != null) return missing(m);
        if (!r.has("email") && !r.has("login_id")) return missing("email or login_id");
        if (s.app(r.get("mobapp_id")) == null) return error("Unknown app");
        JsonObject fan = s.fanByKey(r.get("mobapp_id"), r.get("login_id"), r.get("email"));
        if (fan != null && fan.get("verified").getAsBoolean()) {
            return error("An account with this phone number or e-mail already exists. Please log in.");
        }
        if (fan == null) fan = newFan(s, r.get("mobapp_id"));
        fan.addProperty("name", r.get("firstName"));
        fan.addProperty("login_id", r.get("login_id"));
        fan.addProperty("email", r.get("email"));
        fan.addProperty("password", r.get("password"));
        fan.addProperty("_code", sendCode(s, r.get("login_id"), r.get("email")));
        JsonObject rules = s.rules(s.app(r.get("mobapp_id")));
        String infoId = Base64.getEncoder().encodeToString(str(fan, "fan_id").getBytes(StandardCharsets.UTF_8));
        return Http.ok("message", "We have sent a verification code to " + (r.has("login_id") ? r.get("login_id") : r.get("email")) + ".",
                "info_id", infoId, "referral_code", str(fan, "referral_code"), "reference_code", str(fan, "reference_code"),
                "referral_points", str(rules, "referral_points"), "reference_points", str(rules, "reference_points"),
                "show_referral_field", true);
    }

    private Http.Reply verify(Http.Request r, Store s) {
        String m = r.missing("fan_id", "code");
        if (m != null) return missing(m);
        JsonObject fan = s.fan(r.get("fan_id"));
        if (fan == null) return error("Unknown fan");
        if (!r.get("code").equals(str(fan, "_code"))) return error("The code is not valid.");
        fan.remove("_code");
        fan.addProperty("verified", true);
        return profile(s, fan, "Your account is verified.");
    }

    private Http.Reply socialSignIn(Http.Request r, Store s) {
        String m = r.missing("mobapp_id", "social_id", "loginVia");
        if (m != null) return missing(m);
        if (s.app(r.get("mobapp_id")) == null) return error("Unknown app");
        JsonObject fan = null;
        for (JsonObject f : s.fans.values()) {
            if (str(f, "mobapp_id").equals(r.get("mobapp_id")) && str(f, "social_id").equals(r.get("social_id"))
                    && str(f, "login_via").equals(r.get("loginVia"))) fan = f;
        }
        if (fan == null && r.has("email")) fan = s.fanByKey(r.get("mobapp_id"), "", r.get("email"));
        if (fan == null) {
            fan = newFan(s, r.get("mobapp_id"));
            fan.addProperty("name", r.get("firstName"));
            fan.addProperty("email", r.get("email"));
        }
        fan.addProperty("social_id", r.get("social_id"));
        fan.addProperty("login_via", r.get("loginVia"));
        fan.addProperty("verified", true);
        if (r.has("userPhoto")) fan.addProperty("photo", r.get("userPhoto"));
        if (r.has("birthYear")) fan.addProperty("birth_year", r.get("birthYear"));
        if (r.has("deviceId")) linkDevice(s, r.get("deviceId"), fan);
        JsonObject result = profileResult(s, fan, "Welcome, " + str(fan, "name") + "!");
        result.addProperty("social_id", r.get("social_id"));
        result.addProperty("Locations", str(fan, "locations"));
        result.addProperty("Interests", str(fan, "interests"));
        return Http.json(Http.result(result));
    }

    private Http.Reply update(Http.Request r, Store s) {
        String m = r.missing("fan_id", "mobapp_id");
        if (m != null) return missing(m);
        JsonObject fan = s.fan(r.get("fan_id"));
        if (fan == null || !str(fan, "mobapp_id").equals(r.get("mobapp_id"))) return error("Unknown fan");
        String taken = takenBy(s, fan, r.get("login_id"), r.get("email"));
        if (taken != null) return error(taken);
        if (r.has("firstName")) fan.addProperty("name", r.get("firstName"));
        if (r.has("login_id")) fan.addProperty("login_id", r.get("login_id"));
        if (r.has("email")) fan.addProperty("email", r.get("email"));
        return profile(s, fan, "Your profile is saved.");
    }

    /** Why another fan of the app already holds this phone number or e-mail, or null. */
    private static String takenBy(Store s, JsonObject fan, String loginId, String email) {
        JsonObject other = s.fanByKey(str(fan, "mobapp_id"), loginId, "");
        if (other != null && other != fan) return "This phone number is used by another account.";
        other = s.fanByKey(str(fan, "mobapp_id"), "", email);
        if (other != null && other != fan) return "This e-mail is used by another account.";
        return null;
    }

    /** Change of phone number or e-mail: without verify a code is sent to the new one; verify=1 applies it. */
    private Http.Reply keyUpdate(Http.Request r, Store s) {
        String m = r.missing("fan_id", "mobapp_id");
        if (m != null) return missing(m);
        if (!r.has("email") && !r.has("login_id")) return missing("email or login_id");
        JsonObject fan = s.fan(r.get("fan_id"));
        if (fan == null || !str(fan, "mobapp_id").equals(r.get("mobapp_id"))) return error("Unknown fan");
        String taken = takenBy(s, fan, r.get("login_id"), r.get("email"));
        if (taken != null) return error(taken);
        String key = r.has("login_id") ? "login_id" : "email";
        if (!r.get("verify").equals("1")) {
            fan.addProperty("_code", sendCode(s, r.get(key)));
            return Http.ok("message", "We have sent a verification code to " + r.get(key) + ".");
        }
        if (r.has("code") && !r.get("code").equals(str(fan, "_code"))) return error("The code is not valid.");
        fan.remove("_code");
        fan.addProperty(key, r.get(key));
        return profile(s, fan, key.equals("email") ? "Your e-mail is changed." : "Your phone number is changed.");
    }

    private Http.Reply password(Http.Request r, Store s) {
        String m = r.missing("password");
        if (m != null) return missing(m);
        if (!r.has("email") && !r.has("login_id")) return missing("email or login_id");
        JsonObject fan = null;
        for (Map.Entry<String, JsonObject> e : s.fans.entrySet()) {
            JsonObject f = e.getValue();
            if ((r.has("login_id") && r.get("login_id").equalsIgnoreCase(str(f, "login_id")))
                    || (r.has("email") && r.get("email").equalsIgnoreCase(str(f, "email")))) fan = f;
        }
        if (fan == null) return error("No account has this phone number or e-mail.");
        if (r.has("code") && !r.get("code").equals(str(fan, "_code"))) return error("The code is not valid.");
        fan.addProperty("password", r.get("password"));
        fan.addProperty("verified", true);
        fan.remove("_code");
        return Http.ok("message", "Your password is changed. Please log in.");
    }

    private Http.Reply forgotPassword(Http.Request r, Store s) {
        String m = r.missing("mobapp_id");
        if (m != null) return missing(m);
        if (!r.has("email") && !r.has("login_id")) return missing("email or login_id");
        JsonObject fan = s.fanByKey(r.get("mobapp_id"), r.get("login_id"), r.get("email"));
        if (fan == null) return error("No account has this phone number or e-mail.");
        String to = r.has("login_id") ? r.get("login_id") : r.get("email");
        fan.addProperty("_code", sendCode(s, to));
        return Http.ok("message", "We have sent a code to " + to + " to set a new password.");
    }

    private Http.Reply photo(Http.Request r, Store s) {
        if (!r.has("fan_id")) return missing("fan_id");
        JsonObject fan = s.fan(r.get("fan_id"));
        if (fan == null) return error("Unknown fan");
        byte[] photo = r.files.get("photo");
        if (photo == null || photo.length == 0) return missing("photo");
        String name = "fan-" + str(fan, "fan_id") + "-" + s.newId() + ".jpg";
        s.uploads.put(name, photo);
        String url = "https://" + r.host + "/uploads/" + name;
        fan.addProperty("photo", url);
        return Http.ok("url", url, "message", "Your photo is saved.");
    }
}
