/*
 * Calls the static doPOST and doGET with one shared callback, which stores whichever of success or
 * failure arrives in an AtomicReference. Each test then idles until one of them is set and checks
 * what came back. The three cases are a JSON answer that reaches onSuccess as a JSONObject, a
 * multipart upload whose saved file is fetched back as a String, and a 404 that reaches onFailure
 * as a VolleyError.
 */
package com.galnevel.client;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.android.volley.VolleyError;
import com.galnevel.AppDriver;
import com.galnevel.utilities.sfCallback;
import com.galnevel.utilities.volley.CustomMultipartRequest;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.nio.charset.StandardCharsets;
import java.util.concurrent.atomic.AtomicReference;

/**
 * The request layer (MyGalneVelApplication.doPOST/doGET over Volley) against the backend stand-in:
 * the fields sent decide its answers, so an answer shows what arrived.
 */
@RunWith(RobolectricTestRunner.class)
public class RequestLayerTest {
    private final AppDriver driver = new AppDriver(); // starts the stand-in from its seed data
    /**
     * These hold the last value each callback delivered and start empty for every test, since
     * JUnit creates a new instance per test method.
     */
    private final AtomicReference<Object> success = new AtomicReference<>();
    private final AtomicReference<Object> failure = new AtomicReference<>();
    private final sfCallback callback = new sfCallback() {
        @Override public void onSuccess(Object data) { success.set(data); }
        @Override public void onFailure(Object data) { failure.set(data); }
    };

    /**
     * Waits up to 20 seconds for either callback, then takes the success value. The assertion
     * fails, showing the failure's text, if onFailure fired.
     */
    private Object answer() {
        AppDriver.idleUntil(() -> success.get() != null || failure.get() != null, 20_000);
        // getAndSet(null) empties success so the same test can make a second request, as the
        // multipart test does.
        Object answer = success.getAndSet(null);
        assertNull(String.valueOf(failure.get()), failure.get());
        return answer;
    }

    @Test
    public void aPostCarriesItsFieldsAndAJsonAnswerReachesOnSuccessAsAJSONObject() throws Exception {
        // With ResultType.JSON, a JSON body must reach onSuccess as a JSONObject, which the cast
        // in the next step relies on. The answer's status and name depend on the three fields
        // sent.
        MyGalneVelApplication.doPOST(null, "https://api.vendor.example/fans/account_check.json", callback,
                new ExtraRequestData().setDoInBackground(true).setResultType(ExtraRequestData.ResultType.JSON)
                        .addParam("mobapp_id", "5012").addParam("login_id", "5550101").addParam("password", "1234"));

        JSONObject result = ((JSONObject) answer()).getJSONObject("result");
        assertEquals("1", result.getString("status"));
        assertEquals("Alice Baker", result.getString("name"));
    }

    @Test
    public void aMultipartPostCarriesItsFieldsAndItsFile() throws Exception {
        // setMultipart sends the params as a multipart body, where the DataPart carries a file
        // name, its bytes and a content type.
        MyGalneVelApplication.doPOST(null, "https://api.vendor.example/fans/aws_upload.json", callback,
                new ExtraRequestData().setDoInBackground(true).setResultType(ExtraRequestData.ResultType.JSON)
                        .setMultipart(true).addParam("fan_id", "1001")
                        .addParam("photo", new CustomMultipartRequest.DataPart("me.jpg",
                                "JPEG bytes".getBytes(StandardCharsets.UTF_8), "image/jpeg")));
        String url = ((JSONObject) answer()).getJSONObject("result").getString("url");

        // the stand-in serves the photo it kept for that fan back: a GET with a String answer
        assertTrue(url, url.contains("/uploads/fan-1001-"));
        // No result type is set here, so the answer arrives as a String and must equal the
        // uploaded bytes.
        MyGalneVelApplication.doGET(null, url, callback, new ExtraRequestData().setDoInBackground(true));
        assertEquals("JPEG bytes", answer());
    }

    @Test
    public void aFailedRequestReachesOnFailure() {
        MyGalneVelApplication.doGET(null, "https://api.vendor.example/no/such/endpoint.json", callback,
                new ExtraRequestData().setDoInBackground(true).setResultType(ExtraRequestData.ResultType.JSON));

        // Uses idleUntil directly instead of answer, whose assertion would fail on the failure
        // value this test expects.
        AppDriver.idleUntil(() -> success.get() != null || failure.get() != null, 20_000);
        assertTrue(String.valueOf(failure.get()), failure.get() instanceof VolleyError);
        // networkResponse carries the HTTP status the server returned, and success must stay
        // empty.
        assertEquals(404, ((VolleyError) failure.get()).networkResponse.statusCode);
        assertNull(success.get());
    }
}
