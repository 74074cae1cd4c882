/*
 * Wraps a blocking HTTP GET in a Single that emits the response body as a string when subscribed.
 * It uses its own OkHttp client with 15-second connect and read timeouts and no explicit redirect
 * settings. It can add the JSON and account headers itself instead of taking a customizer.
 */
package com.evtaren.app.trafficcam.sg;

import com.evtaren.app.rx.Single;

import java.io.IOException;
import java.util.Random;
import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

public class SgCamWebDownloadRx {
    public static final OkHttpClient CLIENT;
    public static final String logTag = SgCamWebDownloadRx.class.getSimpleName();
    public static final Random random = new Random();

    static {
        CLIENT = new OkHttpClient.Builder()
            .connectTimeout(15, TimeUnit.SECONDS)
            .readTimeout(15, TimeUnit.SECONDS)
            .build();
    }

    public static Single<String> toSingle(String url) {
        // Without headers, the request carries only the URL.
        return toSingle(url, false);
    }

    public static Single<String> toSingle(String url, boolean addHeaders) {
        return Single.fromCallable(() -> {
            Request.Builder requestBuilder = new Request.Builder().url(url);
            if (addHeaders) {
                requestBuilder
                    .addHeader("Accept", "application/json")
                    .addHeader("AccountKey", "YOUR_ACCOUNT_KEY")
                    .addHeader("UniqueUserID", "YOUR_UNIQUE_USER_ID");
            }

            Request request = requestBuilder.build();
            Response response = null;
            // Non-2xx statuses and network or body-read failures are rethrown inside a
            // RuntimeException and become the Single's error. Because the response is not opened
            // in try-with-resources, the finally block closes it on both paths.
            try {
                response = CLIENT.newCall(request).execute();
                if (!response.isSuccessful()) {
                    throw new IOException("Unexpected code " + response);
                }

                return response.body().string();
            } catch (Throwable e) {
                throw new RuntimeException(e);
            } finally {
                if (response != null) {
                    response.close();
                }
            }
        });
    }
}
