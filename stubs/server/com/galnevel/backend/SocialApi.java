/*
 * Part of the backend stand-in (see BackendStandIn): the fan wall (api.md §4): posts with an optional
 * photo, comments, likes of posts and comments. A post or comment may earn the points of the app's
 * "post" / "photo" activity.
 */
package com.galnevel.backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import static com.galnevel.backend.Http.error;
import static com.galnevel.backend.Http.missing;
import static com.galnevel.backend.Http.obj;
import static com.galnevel.backend.Http.str;

final class SocialApi {

    void register(BackendStandIn server) {
        server.on("/posts/get_fanwall_posts.json", this::posts);
        server.on("/fans/post.json", this::post);
        server.on("/comments/postacomment.json", this::comment);
        server.on("/likes/likeapost.json", this::like);
    }

    /** The wall of a fan wall section, newest first; is_like_by_me is for the fan_id parameter, when given. */
    private Http.Reply posts(Http.Request r, Store s) {
        String m = r.missing("mobapp_id", "apptab_id");
        if (m != null) return missing(m);
        JsonArray data = new JsonArray();
        for (int i = s.posts.size() - 1; i >= 0; i--) {
            JsonObject post = s.posts.get(i);
            if (str(post, "mobapp_id").equals(r.get("mobapp_id")) && str(post, "apptab_id").equals(r.get("apptab_id"))) {
                data.add(Schema.post(s, post, r.get("fan_id")));
            }
        }
        return Http.ok("data", data);
    }

    private static String savePhoto(Http.Request r, Store s, String part, String prefix) {
        byte[] photo = r.files.get(part);
        if (photo == null || photo.length == 0) return "";
        String name = prefix + "-" + s.newId() + ".jpg";
        s.uploads.put(name, photo);
        return "https://" + r.host + "/uploads/" + name;
    }

    /** Points for the app's activity of this type ("post" or "photo"), if it has one; the message, or "". */
    private static String activityPoints(Store s, JsonObject fan, String type) {
        for (JsonObject a : s.content(s.app(str(fan, "mobapp_id")), "31")) {
            if (str(a, "type").equals(type)) {
                int points = Http.num(a, "points");
                LoyaltyApi.add(s, fan, points, 1, "Activity", str(a, "name"));
                return "You earned " + points + " points!";
            }
        }
        return "";
    }

    private Http.Reply post(Http.Request r, Store s) {
        String m = r.missing("mobapp_id", "apptab_id", "fan_id");
        if (m != null) return missing(m);
        JsonObject fan = s.fan(r.get("fan_id"));
        if (fan == null) return error("Please log in to post.");
        if (str(fan, "blocked").equals("1")) return error("You are blocked from posting.");
        JsonObject[] tab = s.tabAnywhere(r.get("apptab_id"));
        if (tab == null || tab[0] != s.app(r.get("mobapp_id")) || !str(tab[1], "tab_id").equals("12")) {
            return error("Unknown fan wall.");
        }
        String photo = savePhoto(r, s, "photo", "post");
        if (!r.has("post") && photo.isEmpty()) return missing("post");
        JsonObject post = obj("id", s.newId(), "mobapp_id", r.get("mobapp_id"), "apptab_id", r.get("apptab_id"),
                "fan_id", r.get("fan_id"), "post", r.get("post"), "img", photo, "created", Store.now(),
                "latitude", r.get("latitude"), "longitude", r.get("longitude"), "likes", new JsonArray(), "comments", new JsonArray());
        s.posts.add(post);
        String message = activityPoints(s, fan, photo.isEmpty() ? "post" : "photo");
        return Http.ok("post_id", str(post, "id"), "post_photo", photo, "activity_message", message, "msg", "Posted.");
    }

    private static JsonObject findPost(Store s, String id) {
        for (JsonObject post : s.posts) {
            if (str(post, "id").equals(id)) return post;
        }
        return null;
    }

    private static JsonObject findComment(Store s, String id) {
        for (JsonObject post : s.posts) {
            JsonObject c = LoyaltyApi.find(post.getAsJsonArray("comments"), "id", id);
            if (c != null) return c;
        }
        return null;
    }

    private Http.Reply comment(Http.Request r, Store s) {
        String m = r.missing("fan_id", "foreign_id");
        if (m != null) return missing(m);
        JsonObject fan = s.fan(r.get("fan_id"));
        if (fan == null) return error("Please log in to comment.");
        if (str(fan, "blocked").equals("1")) return error("You are blocked from commenting.");
        if (!r.get("class").isEmpty() && !r.get("class").equals("Post")) return error("Only posts take comments.");
        JsonObject post = findPost(s, r.get("foreign_id"));
        if (post == null) return error("This post is gone.");
        String photo = savePhoto(r, s, "img", "comment");
        if (!r.has("comment") && photo.isEmpty()) return missing("comment");
        JsonObject comment = obj("id", s.newId(), "fan_id", r.get("fan_id"), "comment", r.get("comment"), "img", photo,
                "created", Store.now(), "likes", new JsonArray());
        post.getAsJsonArray("comments").add(comment);
        return Http.ok("comment_id", str(comment, "id"), "msg", "Comment saved.");
    }

    private Http.Reply like(Http.Request r, Store s) {
        String m = r.missing("fan_id", "foreign_id", "class", "like");
        if (m != null) return missing(m);
        if (s.fan(r.get("fan_id")) == null) return error("Please log in to like.");
        JsonObject target = r.get("class").equals("Post") ? findPost(s, r.get("foreign_id"))
                : r.get("class").equals("Comment") ? findComment(s, r.get("foreign_id")) : null;
        if (target == null) return error("Unknown " + r.get("class") + " " + r.get("foreign_id"));
        JsonArray likes = target.getAsJsonArray("likes");
        likes.remove(new com.google.gson.JsonPrimitive(r.get("fan_id")));
        if (r.get("like").equals("1")) {
            likes.add(r.get("fan_id"));
            return Http.ok("msg", "The like has been saved", "like_count", likes.size());
        }
        return Http.ok("msg", "You unliked this item.", "like_count", likes.size());
    }
}
