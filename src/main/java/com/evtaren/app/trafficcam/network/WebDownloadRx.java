/*
 * Wraps a blocking HTTP GET in a Single, so the download runs only when subscribed and the
 * response body is emitted as a string. One shared OkHttp client serves every call; it has
 * 15-second connect and read timeouts and follows both HTTP and HTTPS redirects. Callers can
 * adjust the request through a customizer function, such as LTADataRequest.addHeader, before it is
 * built.
 */
package com.evtaren.app.trafficcam.network;

import android.util.Log;

import com.evtaren.app.rx.Single;
import com.evtaren.app.rx.function.Function;
import com.evtaren.app.trafficcam.util.TrafficCamUtil;

import java.io.IOException;
import java.util.Random;
import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

public class WebDownloadRx {
    public static final OkHttpClient httpClient;
    public static final String logTag = WebDownloadRx.class.getSimpleName();
    public static final Random random = new Random();

    static {
        httpClient = new OkHttpClient.Builder()
            .connectTimeout(15, TimeUnit.SECONDS)
            .readTimeout(15, TimeUnit.SECONDS)
            .followRedirects(true)
            .followSslRedirects(true)
            .build();
    }

    public static Single<String> toSingle(String url, Function<Request.Builder, Request.Builder> customizer) {
        return Single.fromCallable(() -> {
            Request.Builder requestBuilder = new Request.Builder().url(url);

            // A null customizer sends a request with only the URL set; otherwise the builder the
            // customizer returns is the one that gets built, so it must return a builder.
            Request request = (customizer != null ? customizer.apply(requestBuilder) : requestBuilder).build();
            // try-with-resources closes the response on both success and failure, which releases
            // the connection back to the shared client.
            try (Response response = httpClient.newCall(request).execute()) {
                if (!response.isSuccessful()) {
                    TrafficCamUtil.debugLog("request failed: " + response.code());
                    throw new IOException("Unexpected code " + response);
                }
                return response.body().string();
            } catch (Throwable e) {
                Log.e(logTag, "123456 data download failed: ", e);
                throw new RuntimeException(e);
            }
        });
    }
}
