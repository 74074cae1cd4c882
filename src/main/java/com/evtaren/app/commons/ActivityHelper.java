package com.evtaren.app.commons;

import android.content.Intent;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultCallback;
import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.fragment.app.Fragment;

/**
 * Starting activities for a result.
 */
public class ActivityHelper {

    /**
     * Registers the callback for the result of an activity that the returned launcher starts. It
     * must be called before the fragment is created, e.g. in its constructor.
     */
    public static ActivityResultLauncher<Intent> startActivityForResult(
            Fragment fragment, ActivityResultCallback<ActivityResult> callback) {
        return fragment.registerForActivityResult(
                new ActivityResultContracts.StartActivityForResult(), callback);
    }
}
