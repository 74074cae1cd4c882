/*
 * Tracks which camera is on screen and steps through the available cameras, wrapping at either
 * end. Both values live in LiveData set on the main thread, and changeCamera moves only when both
 * are set.
 */
package com.evtaren.app.trafficcam.model;

import android.util.Log;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import java.util.List;

public class ViewCameraViewModel extends ViewModel {
    public static final String TAG = ViewCameraViewModel.class.getSimpleName();
    public final MutableLiveData<List<Camera>> availableCameras = new MutableLiveData<>();
    public final MutableLiveData<Camera> currentCamera = new MutableLiveData<>();

    public LiveData<Camera> getCurrentCamera() {
        return currentCamera;
    }

    public void setAvailableCameras(List<Camera> cameras) {
        this.availableCameras.setValue(cameras);
    }

    public void setCurrentCamera(Camera camera) {
        currentCamera.setValue(camera);
    }

    public void showNextCamera() {
        changeCamera(+1);
    }

    public void showPreviousCamera() {
        changeCamera(-1);
    }

    public final void changeCamera(int offset) {
        List<Camera> availableList = availableCameras.getValue();
        Camera currentCamera = this.currentCamera.getValue();

        if (availableList == null || availableList.isEmpty() || currentCamera == null) {
            return;
        }

        // indexOf uses Camera.equals, so a copy with the same id and location is also found.
        int currentIndex = availableList.indexOf(currentCamera);
        if (currentIndex == -1) {
            Log.w(TAG, "changeCamera: unable to gete currentIndex of camera");
            return;
        }

        // Adding the size keeps the sum non-negative when stepping back. With 5 cameras, index 0
        // and offset -1 give (0 - 1 + 5) % 5 = 4, and index 4 with offset +1 gives 0.
        int newIndex = (currentIndex + offset + availableList.size()) % availableList.size();
        this.currentCamera.setValue(availableList.get(newIndex));
    }
}
