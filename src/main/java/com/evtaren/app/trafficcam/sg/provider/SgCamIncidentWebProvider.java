package com.evtaren.app.trafficcam.sg.provider;

import android.util.Log;

import com.evtaren.app.rx.Disposable;
import com.evtaren.app.rx.Single;
import com.evtaren.app.rx.function.Consumer;
import com.evtaren.app.rx.scheduler.Schedulers;
import com.evtaren.app.trafficcam.sg.LTADataRequest;
import com.evtaren.app.trafficcam.sg.SgCamUtil;
import com.evtaren.app.trafficcam.sg.SgTrafficIncidentsActivity;
import com.evtaren.app.trafficcam.sg.incident.SgTrafficIncidents;

import java.io.IOException;
import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Fetches the list of traffic incidents from web and calls back with the result.
 */
public class SgCamIncidentWebProvider {
    /** Default DataMall base address; the system property datamall.url overrides it per request. */
    public final static String URL = "https://datamall2.mytransport.sg/";
    public static final String TAG = SgCamIncidentWebProvider.class.getSimpleName();
    /**
     * One client is shared by all instances, with 15 second connect and read timeouts.
     */
    public static final OkHttpClient client =
            new OkHttpClient.Builder()
                    .connectTimeout(15, TimeUnit.SECONDS)
                    .readTimeout(15, TimeUnit.SECONDS)
                    .build();

    public final SgTrafficIncidentsActivity activity;

    public SgCamIncidentWebProvider(SgTrafficIncidentsActivity activity) {
        this.activity = activity;
    }

    public Single<String> createSingle() {
        return Single.fromCallable(
                () -> {
                    Request request =
                            LTADataRequest.addHeader(
                                    new Request.Builder()
                                            .url(System.getProperty("datamall.url", URL)
                                                    + "ltaodataservice/TrafficIncidents")
                                            .get()
                            ).build();
                    Response response = null;
                    // A non-2xx response becomes an IOException. Every failure, checked or not, is
                    // wrapped in a RuntimeException so that it leaves the callable and reaches
                    // handleOnError.
                    try {
                        response = client.newCall(request).execute();
                        if (!response.isSuccessful()) {
                            throw new IOException("Unexpected code " + response);
                        }

                        // The body is read into a string before the finally block closes the
                        // response.
                        return response.body().string();
                    } catch (Throwable t) {
                        throw new RuntimeException(t);
                    } finally {
                        // The response stays null when execute itself throws, so it is checked
                        // before closing.
                        if (response != null) {
                            response.close();
                        }
                    }
                }
        );
    }

    /**
     * Errors are only logged. The consumer is not called when a fetch fails.
     */
    public void handleOnError(Throwable throwable) {
        Log.e(TAG, "error:", throwable);
    }

    /**
     * Subscribes to the web download observer and returns a {@link Disposable} which can be used to
     * unsubscribe.
     *
     * @param consumer call back with the list of incidents read from web
     * @return {@link Disposable} via which the subscription can be unsubscribed
     */
    public Disposable subscribe(Consumer<SgTrafficIncidents> consumer) {
        // JSON parsing happens in the success callback, after observeOn(MAIN), so it runs on the
        // main thread.
        return createSingle()
                .subscribeOn(Schedulers.IO)
                .observeOn(Schedulers.MAIN)
                .subscribe(
                        json -> {
                            SgTrafficIncidents incidents = SgCamUtil.parseJson(json,
                                    SgTrafficIncidents.class);
                            consumer.accept(incidents);
                        },
                        this::handleOnError
                );
    }
}
