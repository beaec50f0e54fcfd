/*
 * Sends either a JSON body or Volley's form-encoded params, depending on whether jsonRequest is
 * null. It parses the answer text into a JSONObject, using the charset named in the response
 * headers or else UTF-8. Parsed objects reach the listener on delivery, while charset or JSON
 * errors become a ParseError for the error listener.
 */
package com.galnevel.utilities.volley;

import com.android.volley.AuthFailureError;
import com.android.volley.NetworkResponse;
import com.android.volley.ParseError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.toolbox.HttpHeaderParser;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.UnsupportedEncodingException;

/**
 * A request whose answer is a JSON object. With no JSON body the request sends what getParams()
 * returns as a form body (Volley's default), so callers pass their fields by overriding getParams.
 */
public class CustomJSONObjectRequest extends Request<JSONObject> {

    private final Response.Listener<JSONObject> listener;
    private final JSONObject jsonRequest;

    public CustomJSONObjectRequest(int method, String url, JSONObject jsonRequest,
            Response.Listener<JSONObject> listener, Response.ErrorListener errorListener) {
        super(method, url, errorListener);
        this.jsonRequest = jsonRequest;
        this.listener = listener;
    }

    @Override
    public String getBodyContentType() {
        // The content type and the body must agree, so both switch on jsonRequest; a null one
        // falls back to form encoding in both.
        if (jsonRequest != null) {
            return "application/json; charset=" + getParamsEncoding();
        }
        return super.getBodyContentType();
    }

    @Override
    public byte[] getBody() throws AuthFailureError {
        if (jsonRequest != null) {
            try {
                return jsonRequest.toString().getBytes(getParamsEncoding());
            } catch (UnsupportedEncodingException e) {
                // An encoding the platform lacks yields a null body; Volley's getParamsEncoding
                // defaults to UTF-8.
                return null;
            }
        }
        return super.getBody();
    }

    @Override
    protected Response<JSONObject> parseNetworkResponse(NetworkResponse response) {
        try {
            String json = new String(response.data,
                    HttpHeaderParser.parseCharset(response.headers, "UTF-8"));
            // The response's cache headers let Volley's cache keep the parsed answer.
            return Response.success(new JSONObject(json),
                    HttpHeaderParser.parseCacheHeaders(response));
        } catch (UnsupportedEncodingException e) {
            return Response.error(new ParseError(e));
        } catch (JSONException e) {
            return Response.error(new ParseError(e));
        }
    }

    @Override
    protected void deliverResponse(JSONObject response) {
        // With a null listener, successful answers are simply dropped.
        if (listener != null) {
            listener.onResponse(response);
        }
    }
}
