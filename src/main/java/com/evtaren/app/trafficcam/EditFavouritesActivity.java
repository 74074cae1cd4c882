/*
 * Hosts the favourite-group editor by applying the app theme, laying out a container and placing a
 * new EditFavouritesFragment in it. The group extra from the launching intent is copied into the
 * fragment's arguments.
 */
package com.evtaren.app.trafficcam;

import android.os.Bundle;
import android.util.Log;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.evtaren.app.trafficcam.util.TrafficCamUtil;
import com.evtaren.app.trafficcam.view.EditFavouritesFragment;

public class EditFavouritesActivity extends AppCompatActivity {
    public static final String logTag = EditFavouritesActivity.class.getSimpleName();

    public static final String PARAM_GROUP = "g";
    
    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The theme is applied before super.onCreate so the views inflated below pick it up.
        TrafficCamUtil.setTheme(this);
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.edit_fav_activity);
        TrafficCamUtil.enableEdgeToEdge(this, this.findViewById(R.id.edit_fav_fragment_container));
        //fragment
        EditFavouritesFragment fragment = new EditFavouritesFragment();
        Bundle bundle = this.getIntent().getExtras();
        if (bundle != null) {
            Bundle fragBundle = new Bundle();
            // Only the group extra is forwarded, under the same key, and other extras are dropped.
            // An intent with extras but no group still yields an arguments bundle, holding null.
            fragBundle.putParcelable(PARAM_GROUP, bundle.getParcelable(PARAM_GROUP));
            fragment.setArguments(fragBundle);
        }
        FragmentManager fm = getSupportFragmentManager();
        FragmentTransaction ft = fm.beginTransaction();
        try {
            ft.replace(R.id.edit_fav_fragment_container, fragment);
            // Commits even if the activity state has already been saved; any failure here is only
            // logged at info level.
            ft.commitAllowingStateLoss();
        } catch (Throwable t) {
            Log.i(logTag, "error", t);
        }
    }
}
