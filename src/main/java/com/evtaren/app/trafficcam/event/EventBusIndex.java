/*
 * Gives greenrobot EventBus a prebuilt index of subscriber methods, so the bus can look up which
 * methods of four app classes receive which event types. A static block fills one shared map from
 * subscriber class to SimpleSubscriberInfo before any lookup, and getSubscriberInfo answers from
 * that map. Each SubscriberMethodInfo names a method by string together with its event class.
 * Renaming a listed method, or changing its parameter type, therefore breaks the match when
 * EventBus resolves it.
 */
package com.evtaren.app.trafficcam.event;

import com.evtaren.app.trafficcam.BaseTrafficCamActivity;
import com.evtaren.app.trafficcam.model.CameraListViewModel;
import com.evtaren.app.trafficcam.view.CameraListFragment;
import com.evtaren.app.trafficcam.view.ViewCameraFragment;

import java.util.HashMap;
import java.util.Map;

import org.greenrobot.eventbus.meta.SimpleSubscriberInfo;
import org.greenrobot.eventbus.meta.SubscriberInfo;
import org.greenrobot.eventbus.meta.SubscriberInfoIndex;
import org.greenrobot.eventbus.meta.SubscriberMethodInfo;

public class EventBusIndex implements SubscriberInfoIndex {
    public static final Map<Class<?>, SubscriberInfo> subscriberInfos = new HashMap<>();

    static {

        SubscriberMethodInfo[] methodInfos = new SubscriberMethodInfo[]{
                new SubscriberMethodInfo("onShowCamera", ShowCameraEvent.class),
                new SubscriberMethodInfo("onLocateOnMap", LocateCameraOnMapEvent.class),
                new SubscriberMethodInfo("onAddFavEvent", AddFavouriteEvent.class),
                new SubscriberMethodInfo("showMoreAppsFragment", ShowMoreAppsEvent.class),
        };
        // The true argument tells EventBus to go on to the subscriber's superclasses when
        // collecting its methods.
        addSubscriberInfo(new SimpleSubscriberInfo(BaseTrafficCamActivity.class, true, methodInfos));

        methodInfos = new SubscriberMethodInfo[]{
                new SubscriberMethodInfo("onRequestScrollToCamera", RequestScrollToCameraEvent.class),
        };
        addSubscriberInfo(new SimpleSubscriberInfo(CameraListFragment.class, true, methodInfos));

        methodInfos = new SubscriberMethodInfo[]{
                new SubscriberMethodInfo("onEvent", CameraListAvailableEvent.class),
        };
        addSubscriberInfo(new SimpleSubscriberInfo(CameraListViewModel.class, true, methodInfos));

        // ShowCameraEvent is also listed for BaseTrafficCamActivity, so both classes receive it
        // whenever both are registered.
        methodInfos = new SubscriberMethodInfo[]{
                new SubscriberMethodInfo("onShowPreviousCam", ShowPreviousCameraEvent.class),
                new SubscriberMethodInfo("onShowNextCam", ShowNextCameraEvent.class),
                new SubscriberMethodInfo("onShowExpressway", ShowExpresswayEvent.class),
                new SubscriberMethodInfo("onShowCamera", ShowCameraEvent.class),
        };
        addSubscriberInfo(new SimpleSubscriberInfo(ViewCameraFragment.class, true, methodInfos));

    }

    public static void addSubscriberInfo(SubscriberInfo info) {
        // The map is keyed by subscriber class, so a second entry for the same class replaces the
        // first.
        subscriberInfos.put(info.getSubscriberClass(), info);
    }

    @Override
    public SubscriberInfo getSubscriberInfo(Class<?> subscriberClass) {
        SubscriberInfo info = subscriberInfos.get(subscriberClass);
        if (info != null) {
            return info;
        } else {
            return null;
        }
    }
}
