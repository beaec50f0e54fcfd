/*
 * Builds the whole body in memory each time getBody is called: text parts from getParams first,
 * then file parts from getByteData. Each part opens with a boundary line, and a final boundary
 * with two trailing hyphens closes the body. Subclasses supply the fields by overriding getParams
 * and getByteData. The raw NetworkResponse goes to the listener unparsed, so callers read its
 * status, headers and bytes themselves.
 */
package com.galnevel.utilities.volley;

import com.android.volley.AuthFailureError;
import com.android.volley.NetworkResponse;
import com.android.volley.ParseError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.toolbox.HttpHeaderParser;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.Map;

/**
 * A multipart/form-data POST: each entry of getParams() becomes a text part and each entry of
 * getByteData() a file part named by its key. The answer is handed on as the raw NetworkResponse.
 */
public class CustomMultipartRequest extends Request<NetworkResponse> {

    private static final String LINE_END = "\r\n";
    private static final String TWO_HYPHENS = "--";

    /**
     * The boundary is stamped once per instance, so the body and the content type of one request
     * always name the same boundary.
     */
    private final String boundary = "galnevel-" + System.currentTimeMillis();
    private final Response.Listener<NetworkResponse> listener;
    /**
     * When non-null, this map replaces Volley's default headers rather than adding to them.
     */
    private final Map<String, String> headers;

    /**
     * @param headers extra request headers, or null for none
     */
    public CustomMultipartRequest(String url, Map<String, String> headers,
            Response.Listener<NetworkResponse> listener, Response.ErrorListener errorListener) {
        super(Method.POST, url, errorListener);
        this.listener = listener;
        this.headers = headers;
    }

    @Override
    public Map<String, String> getHeaders() throws AuthFailureError {
        return (headers != null) ? headers : super.getHeaders();
    }

    @Override
    public String getBodyContentType() {
        return "multipart/form-data; boundary=" + boundary;
    }

    @Override
    public byte[] getBody() throws AuthFailureError {
        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        try {
            // Volley's default getParams returns null, which skips all text parts.
            Map<String, String> params = getParams();
            if (params != null) {
                for (Map.Entry<String, String> entry : params.entrySet()) {
                    // Each text part is a boundary line, its headers, a blank line, and then the
                    // value in the params encoding.
                    writeText(bos, TWO_HYPHENS + boundary + LINE_END);
                    writeText(bos, "Content-Disposition: form-data; name=\"" + entry.getKey() + "\""
                            + LINE_END);
                    writeText(bos, "Content-Type: text/plain; charset=" + getParamsEncoding()
                            + LINE_END + LINE_END);
                    // A null value is sent as an empty part rather than being skipped.
                    bos.write((entry.getValue() == null ? "" : entry.getValue())
                            .getBytes(getParamsEncoding()));
                    writeText(bos, LINE_END);
                }
            }
            Map<String, DataPart> data = getByteData();
            if (data != null) {
                for (Map.Entry<String, DataPart> entry : data.entrySet()) {
                    DataPart part = entry.getValue();
                    writeText(bos, TWO_HYPHENS + boundary + LINE_END);
                    writeText(bos, "Content-Disposition: form-data; name=\"" + entry.getKey()
                            + "\"; filename=\"" + part.getFileName() + "\"" + LINE_END);
                    // The part's Content-Type header is written only when its type is non-empty.
                    if (part.getType() != null && !part.getType().isEmpty()) {
                        writeText(bos, "Content-Type: " + part.getType() + LINE_END);
                    }
                    writeText(bos, LINE_END);
                    // Null content gives a file part with an empty body.
                    if (part.getContent() != null) {
                        bos.write(part.getContent());
                    }
                    writeText(bos, LINE_END);
                }
            }
            // Two hyphens after the boundary mark the end of the whole body.
            writeText(bos, TWO_HYPHENS + boundary + TWO_HYPHENS + LINE_END);
        } catch (IOException e) {
            e.printStackTrace();
        }
        return bos.toByteArray();
    }

    private static void writeText(ByteArrayOutputStream bos, String text) throws IOException {
        // Boundary and header lines are always UTF-8, whatever encoding the text values use.
        bos.write(text.getBytes("UTF-8"));
    }

    /**
     * The file parts, keyed by form field name; none by default.
     */
    protected Map<String, DataPart> getByteData() throws AuthFailureError {
        return null;
    }

    @Override
    protected Response<NetworkResponse> parseNetworkResponse(NetworkResponse response) {
        try {
            // No parsing is done; the response is wrapped as it is, with its cache headers.
            return Response.success(response, HttpHeaderParser.parseCacheHeaders(response));
        } catch (Exception e) {
            return Response.error(new ParseError(e));
        }
    }

    @Override
    protected void deliverResponse(NetworkResponse response) {
        if (listener != null) {
            listener.onResponse(response);
        }
    }

    /**
     * One file part: its file name, bytes and MIME type.
     */
    public static class DataPart {
        private String fileName;
        private byte[] content;
        private String type;

        public DataPart() {
        }

        public DataPart(String name, byte[] data) {
            this.fileName = name;
            this.content = data;
        }

        /**
         * A type set here becomes the part's Content-Type header.
         */
        public DataPart(String name, byte[] data, String mimeType) {
            this(name, data);
            this.type = mimeType;
        }

        public String getFileName() {
            return fileName;
        }

        public void setFileName(String fileName) {
            this.fileName = fileName;
        }

        public byte[] getContent() {
            return content;
        }

        public void setContent(byte[] content) {
            this.content = content;
        }

        public String getType() {
            return type;
        }

        public void setType(String type) {
            this.type = type;
        }
    }
}
