package com.galnevel.utilities;

/**
 * Answer of one request or dialog action: onSuccess gets the result (a String, or a JSONObject for
 * JSON requests), onFailure the error (a VolleyError for requests).
 */
public interface sfCallback {

    void onSuccess(Object data);

    void onFailure(Object data);
}
