/*
 * Supplies the camera list screen, creating a fresh SgCameraListFragment on each call.
 */
package com.evtaren.app.trafficcam.model;

import androidx.fragment.app.Fragment;

import com.evtaren.app.trafficcam.sg.view.SgCameraListFragment;

public class CamAppVariant {
    public static Fragment newCameraListFragment() {
        return new SgCameraListFragment();
    }
}
