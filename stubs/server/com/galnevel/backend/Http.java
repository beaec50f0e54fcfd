/*
 * Part of the backend stand-in (see BackendStandIn): reading a request's parameters (query string, form
 * body, multipart parts) and writing JSON, HTML and image answers.
 */
package com.galnevel.backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;
import com.sun.net.httpserver.HttpExchange;

import java.io.InputStream;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

final class Http {

    private Http() {
    }

    static final class Request {
        final String method;
        final String host;
        final String path;
        /** Query, form and multipart text parameters together (the app mixes them: POST urls end in "?"). */
        final Map<String, String> params = new HashMap<>();
        final Map<String, byte[]> files = new HashMap<>();

        private Request(String method, String host, String path) {
            this.method = method;
            this.host = host;
            this.path = path;
        }

        static Request read(HttpExchange exchange) throws Exception {
            String host = exchange.getRequestHeaders().getFirst("Host");
            host = host == null ? "" : host.replaceFirst(":\\d+$", "");
            String raw = exchange.getRequestURI().getRawPath();
            Request r = new Request(exchange.getRequestMethod(), host, raw == null || raw.isEmpty() ? "/" : raw);
            String query = exchange.getRequestURI().getRawQuery();
            // some urls get a second "?" when parameters are appended to a url that already has a query
            if (query != null) r.parseForm(query.replace('?', '&'));
            byte[] body;
            try (InputStream in = exchange.getRequestBody()) {
                body = in.readAllBytes();
            }
            String type = exchange.getRequestHeaders().getFirst("Content-Type");
            if (type != null && type.startsWith("multipart/form-data")) {
                r.parseMultipart(body, type.replaceFirst(".*boundary=\"?([^\";]+)\"?.*", "$1"));
            } else if (body.length > 0) {
                r.parseForm(new String(body, StandardCharsets.UTF_8));
            }
            return r;
        }

        private void parseForm(String form) {
            for (String pair : form.split("&")) {
                if (pair.isEmpty()) continue;
                int eq = pair.indexOf('=');
                String key = eq < 0 ? pair : pair.substring(0, eq);
                String value = eq < 0 ? "" : pair.substring(eq + 1);
                params.put(decode(key), decode(value));
            }
        }

        private static String decode(String s) {
            try {
                return URLDecoder.decode(s, "UTF-8");
            } catch (IllegalArgumentException e) {
                return s; // a stray "%" is kept as it is
            } catch (Exception e) {
                throw new IllegalStateException(e);
            }
        }

        private void parseMultipart(byte[] body, String boundary) {
            // ISO-8859-1 maps each byte to one char, so file bytes survive the round trip
            String all = new String(body, StandardCharsets.ISO_8859_1);
            for (String part : all.split("--" + java.util.regex.Pattern.quote(boundary))) {
                int headerEnd = part.indexOf("\r\n\r\n");
                if (headerEnd < 0) continue;
                String headers = part.substring(0, headerEnd);
                String content = part.substring(headerEnd + 4);
                if (content.endsWith("\r\n")) content = content.substring(0, content.length() - 2);
                String name = headers.replaceFirst("(?s).*\\bname=\"([^\"]*)\".*", "$1");
                byte[] bytes = content.getBytes(StandardCharsets.ISO_8859_1);
                if (headers.contains("filename=")) {
                    files.put(name, bytes);
                } else {
                    params.put(name, new String(bytes, StandardCharsets.UTF_8));
                }
            }
        }

        /** The parameter, trimmed, or "" when it is missing. */
        String get(String key) {
            String value = params.get(key);
            return value == null ? "" : value.trim();
        }

        boolean has(String key) {
            return !get(key).isEmpty();
        }

        /** The first of these parameters that is missing or empty, or null when all are there. */
        String missing(String... keys) {
            for (String key : keys) {
                if (!has(key)) return key;
            }
            return null;
        }

        int getInt(String key, int fallback) {
            try {
                return (int) Math.round(Double.parseDouble(get(key)));
            } catch (NumberFormatException e) {
                return fallback;
            }
        }
    }

    static final class Reply {
        final int status;
        final String contentType;
        final byte[] body;

        Reply(int status, String contentType, byte[] body) {
            this.status = status;
            this.contentType = contentType;
            this.body = body;
        }

        static Reply status(int status, JsonElement json) {
            return new Reply(status, "application/json; charset=utf-8",
                    json.toString().getBytes(StandardCharsets.UTF_8));
        }
    }

    static Reply json(JsonElement json) {
        return Reply.status(200, json);
    }

    static Reply html(String title, String body) {
        String page = "<!DOCTYPE html><html><head><meta charset=\"utf-8\">"
                + "<meta name=\"viewport\" content=\"width=device-width\"><title>" + esc(title) + "</title></head>"
                + "<body style=\"font-family:sans-serif\"><h3>" + esc(title) + "</h3>" + body + "</body></html>";
        return new Reply(200, "text/html; charset=utf-8", page.getBytes(StandardCharsets.UTF_8));
    }

    static Reply png(byte[] bytes) {
        return new Reply(200, "image/png", bytes);
    }

    /** HTML-escapes text (also fit for a single-quoted JavaScript string inside an attribute). */
    static String esc(Object text) {
        return String.valueOf(text).replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;")
                .replace("\"", "&quot;").replace("'", "&#39;");
    }

    /** A JavaScript string literal. */
    static String js(Object text) {
        return "'" + String.valueOf(text).replace("\\", "\\\\").replace("'", "\\'")
                .replace("\n", "\\n").replace("<", "\\x3c") + "'";
    }

    // ---- JSON ----

    /** An object from key, value pairs; values are strings, numbers, booleans, JSON or null. */
    static JsonObject obj(Object... keyValues) {
        JsonObject o = new JsonObject();
        for (int i = 0; i < keyValues.length; i += 2) {
            o.add((String) keyValues[i], value(keyValues[i + 1]));
        }
        return o;
    }

    static JsonElement value(Object v) {
        if (v == null) return JsonNull.INSTANCE;
        if (v instanceof JsonElement) return (JsonElement) v;
        if (v instanceof Number) return new JsonPrimitive((Number) v);
        if (v instanceof Boolean) return new JsonPrimitive((Boolean) v);
        return new JsonPrimitive(String.valueOf(v));
    }

    static JsonArray arr(Iterable<?> values) {
        JsonArray a = new JsonArray();
        for (Object v : values) a.add(value(v));
        return a;
    }

    static boolean arrHas(JsonArray array, String value) {
        for (int i = 0; array != null && i < array.size(); i++) {
            if (array.get(i).isJsonPrimitive() && array.get(i).getAsString().equals(value)) return true;
        }
        return false;
    }

    /** {"result": {...}} */
    static JsonObject result(JsonObject inner) {
        return obj("result", inner);
    }

    /** {"result": {"status": "1", ...pairs}} */
    static Reply ok(Object... keyValues) {
        JsonObject inner = obj("status", "1");
        JsonObject rest = obj(keyValues);
        for (Map.Entry<String, JsonElement> e : rest.entrySet()) inner.add(e.getKey(), e.getValue());
        return json(result(inner));
    }

    /**
     * The error answer: {"result": {"status": "0", ...}} with the text under each key that some caller
     * shows ("message", "msg" or "error").
     */
    static JsonObject fail(String message) {
        return result(obj("status", "0", "success", "0", "message", message, "msg", message, "error", message));
    }

    static Reply error(String message) {
        return json(fail(message));
    }

    static Reply missing(String param) {
        return error("Missing parameter: " + param);
    }

    /** The string value of a member (numbers as text), or "" when it is absent or null. */
    static String str(JsonObject o, String key) {
        if (o == null) return "";
        JsonElement e = o.get(key);
        return e == null || e.isJsonNull() ? "" : e.isJsonPrimitive() ? e.getAsString() : e.toString();
    }

    static int num(JsonObject o, String key) {
        try {
            return (int) Math.round(Double.parseDouble(str(o, key)));
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    static double dbl(JsonObject o, String key) {
        try {
            return Double.parseDouble(str(o, key));
        } catch (NumberFormatException e) {
            return 0;
        }
    }
}
