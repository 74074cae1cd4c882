package com.evtaren.app.trafficcam.sg.provider;

import android.util.Log;

import com.evtaren.app.commons.functional.Consumer;
import com.evtaren.app.rx.Single;
import com.evtaren.app.rx.function.Function;
import com.evtaren.app.rx.scheduler.Schedulers;
import com.evtaren.app.trafficcam.sg.SgCamUtil;
import com.evtaren.app.trafficcam.sg.SgCamWebDownloadRx;

/**
 * Caches {@link SgCamInfo}s by camera id, retrieved from the web.
 */
public class SgCamUrlManager {

    /** Default DataMall base address; the system property datamall.url overrides it per request. */
    public static final String DATAMALL_URL = "https://datamall2.mytransport.sg/";
    public static final String TAG = SgCamUrlManager.class.getSimpleName();
    /**
     * Shared instance for the whole process. Its cache fields are written in the download
     * callback, which runs on MAIN.
     */
    public static SgCamUrlManager instance = new SgCamUrlManager();
    public long expireTimeMs;
    public SgCamInfoList camInfoList;
    protected final Function<String, SgCamInfoList> parseResultFunc =
            jsonStr -> SgCamUtil.parseJson(jsonStr, SgCamInfoList.class);

    public static SgCamUrlManager get() {
        return instance;
    }

    /**
     * The cache stays valid for 60 seconds after a successful download.
     */
    public void setExpireMs() {
        expireTimeMs = System.currentTimeMillis() + 60000;
    }

    /**
     * Retrieves the URL of a Singapore web based traffic cam and returns via callback
     *
     * @param camId camera id
     * @param consumer callback
     */
    public void getUrl(final String camId, final Consumer<String> consumer) {
        long now = System.currentTimeMillis();
        // If expired re-download the camera feeds and get the URL
        boolean doDownload = !(now < expireTimeMs && camInfoList != null);
        if (!doDownload) {
            dispatchCamUrl(camId, consumer);
        } else {
            downloadCamList(
                    downloadedList -> {
                        camInfoList = downloadedList;
                        setExpireMs();
                        // Return the URL via callback
                        dispatchCamUrl(camId, consumer);
                    });
        }
    }

    public final void dispatchCamUrl(String camId, Consumer<String> consumer) {
        String url = camInfoList.getCamUrl(camId);
        // Unknown ids give "", so the consumer is called with "" rather than skipped.
        if (url != null) {
            consumer.accept(url);
        }
    }

    public final void downloadCamList(
            com.evtaren.app.rx.function.Consumer<SgCamInfoList> consumer
    ) {

        // Parsing runs on IO and only the result moves to MAIN. On failure the error is logged,
        // the consumer is never called and the cache stays as it was.
        String url = System.getProperty("datamall.url", DATAMALL_URL)
                + "ltaodataservice/Traffic-Imagesv2";
        Single<String> obs = SgCamWebDownloadRx.toSingle(url, true);
        obs.subscribeOn(Schedulers.IO)
                .observeOn(Schedulers.IO)
                .map(parseResultFunc)
                .observeOn(Schedulers.MAIN)
                .subscribe(
                        consumer,
                        throwable -> {
                            Log.e(TAG, "error", throwable);
                        }
                );
    }
}
