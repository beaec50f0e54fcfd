/*
 * Carries per-request options as a chainable builder: the loading text, whether the response is
 * read as a string or as JSON, multipart and background flags, and maps of text parameters and
 * file parts. The text parameters can be turned into a URL-encoded query string or appended to a
 * URL.
 */
package com.galnevel.client;

import com.galnevel.utilities.volley.CustomMultipartRequest;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;

public final class ExtraRequestData {

    private String loadingMessage = "Please Wait...";
    private ResultType resultType = ResultType.STRING;
    private boolean multipart = false;
    private boolean doInBackground = false;
    /**
     * Live maps: getParamMap and getMultiPartParamMap return these same objects, so changes made
     * through them show up here; a repeated key overwrites its earlier value.
     */
    private Map<String, String> params = new HashMap<>();
    private Map<String, CustomMultipartRequest.DataPart> multiPartDataParams = new HashMap<>();

    public boolean isMultipart() {
        return multipart;
    }

    public ExtraRequestData setMultipart(boolean multipart) {
        this.multipart = multipart;
        return this;
    }

    public ExtraRequestData() {
    }

    public String getMessage() {
        return loadingMessage;
    }

    public String getValue(String key) {
        return params.get(key);
    }

    public ExtraRequestData setMessage(String message) {
        if (message == null) {
            throw new NullPointerException("message cant be null");
        }
        this.loadingMessage = message;
        return this;
    }

    public ResultType getResultType() {
        return resultType;
    }

    public ExtraRequestData setResultType(ResultType resultType) {
        this.resultType = resultType;
        return this;
    }

    public ExtraRequestData addParam(String key, CustomMultipartRequest.DataPart value) {
        // A null or empty key is dropped silently, while a null value is rejected with an
        // exception.
        if (key == null || key.isEmpty()) {
            return this;
        }
        if (value == null) {
            throw new NullPointerException("Multipart Value cant be null for key :" + key);
        }
        multiPartDataParams.put(key, value);
        return this;
    }

    public ExtraRequestData addParam(String key, String value) {
        if (key == null || key.isEmpty()) {
            return this;
        }
        // A null value is stored as an empty string, so URLEncoder.encode in getEncodedParams
        // never receives null; {"q": null} encodes as "q=".
        if (value != null) {
            params.put(key, value);
        } else {
            params.put(key, "");
        }
        return this;
    }

    public Map<String, String> getParamMap() {
        return params;
    }

    public Map<String, CustomMultipartRequest.DataPart> getMultiPartParamMap() {
        return multiPartDataParams;
    }

    public String getEncodedParams() {
        String url = "";
        if (params.size() > 0) {
            // Pairs follow HashMap iteration order, not insertion order; only values are encoded,
            // and keys go in as given. {"a":"x y"} gives "a=x+y&" before the trim.
            for (String keyName : params.keySet()) {
                try {
                    url += keyName + "=" + URLEncoder.encode(params.get(keyName), "UTF-8") + "&";
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }
            }
        }
        // Removes the one trailing separator; with no parameters the result stays an empty string.
        if (url.endsWith("&")) {
            url = url.substring(0, url.length() - 1);
        }
        return url;
    }

    public String getEncodedParamsWithThisURL(String url) {
        if (url == null) {
            throw new NullPointerException("url can not be null");
        }
        // A "?" is added only when there are parameters and the URL does not already end in one:
        // "api/items" with {"id":"5"} becomes "api/items?id=5", and with no parameters the URL
        // comes back unchanged.
        if (!url.endsWith("?") && getParamMap().size() > 0) {
            url += "?";
        }
        url = url + getEncodedParams();
        return url;
    }

    public boolean hasParameter() {
        return params.size() > 0;
    }

    public boolean isDoInBackground() {
        return doInBackground;
    }

    public ExtraRequestData setDoInBackground(boolean doInBackground) {
        this.doInBackground = doInBackground;
        return this;
    }


    public enum ResultType {
        STRING,
        JSON
    }

}
