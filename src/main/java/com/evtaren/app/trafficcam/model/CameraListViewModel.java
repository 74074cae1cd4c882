/*
 * Bridges camera-list events from the default EventBus into LiveData that the UI observes. It
 * subscribes while alive and unsubscribes when cleared.
 */
package com.evtaren.app.trafficcam.model;

import android.app.Application;

import androidx.annotation.NonNull;
import androidx.lifecycle.AndroidViewModel;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

import com.evtaren.app.trafficcam.event.CameraListAvailableEvent;

import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class CameraListViewModel extends AndroidViewModel {
    public final MutableLiveData<ArrayList<Camera>> cameraListLiveData = new MutableLiveData<>();

    public CameraListViewModel(@NonNull Application application) {
        super(application);
        // Pairs with the unregister in onCleared, so the bus stops holding this view model once it
        // is discarded.
        EventBus.getDefault().register(this);
    }

    public LiveData<ArrayList<Camera>> getInput() {
        return cameraListLiveData;
    }

    @Override
    public void onCleared() {
        EventBus.getDefault().unregister(this);
        super.onCleared();
    }

    @Subscribe
    public void onEvent(CameraListAvailableEvent event) {
        ArrayList<Camera> cameras = event.cameras;
        // A null list is ignored and observers keep the last value. setValue needs the main
        // thread, and with the default thread mode the event arrives on the posting thread.
        if (cameras == null) return;
        cameraListLiveData.setValue(cameras);
    }
}
