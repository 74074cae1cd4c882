/*
 * Base for camera-feed loaders. A subclass supplies a Single that produces a CamFeed, and
 * subscribe runs it on the IO scheduler and delivers the outcome on the main scheduler. On
 * success, handleOnSuccess runs and then onCamListAvailable, which by default forwards the feed to
 * the activity. Failures go to handleOnError.
 */
package com.evtaren.app.trafficcam.sg.provider;

import com.evtaren.app.rx.Disposable;
import com.evtaren.app.rx.Single;
import com.evtaren.app.rx.scheduler.Schedulers;
import com.evtaren.app.trafficcam.model.CamFeed;
import com.evtaren.app.trafficcam.sg.SgCamActivity;

public abstract class AbstractCamFeedProvider {

    public final SgCamActivity activity;

    public AbstractCamFeedProvider(SgCamActivity activity) {
        this.activity = activity;
    }

    public SgCamActivity getActivity() {
        return activity;
    }

    public abstract Single<CamFeed> createCamFeedObservable();

    public abstract void handleOnSuccess();

    public void onCamListAvailable(CamFeed camFeed) {
        activity.onCamListAvailable(camFeed);
    }

    public abstract void handleOnError(Throwable throwable);

    public Disposable subscribe() {
        return createCamFeedObservable()
                .subscribeOn(Schedulers.IO)
                .observeOn(Schedulers.MAIN)
                .subscribe(
                        camFeed -> {
                            // The hook runs before delivery, so a subclass can act before the
                            // activity receives the feed.
                            handleOnSuccess();
                            onCamListAvailable(camFeed);
                        },
                        this::handleOnError
                );
    }
}
