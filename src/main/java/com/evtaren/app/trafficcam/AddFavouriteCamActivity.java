/*
 * Lets the user file one traffic camera, identified by the c_id intent extra, under existing
 * favourite groups or under a newly created group. onCreate loads the camera, creates
 * FavCameraManager and then fills the list with group names. loadFavGroups reloads both allGroups
 * and camGroups, which name validation and isCamCurrentlyInFav read afterwards. The add and remove
 * methods write through the manager and call refreshGroups, so the list and both group lists stay
 * current. Pressing back always finishes with RESULT_OK and an empty Intent.
 */
package com.evtaren.app.trafficcam;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

import com.google.android.material.textfield.TextInputLayout;
import com.evtaren.app.commons.AppHelper;
import com.evtaren.app.commons.DestroyUtil;
import com.evtaren.app.commons.toast.ToastCompat;
import com.evtaren.app.trafficcam.core.FavGroupListAdapter;
import com.evtaren.app.trafficcam.model.Camera;
import com.evtaren.app.trafficcam.model.FavCameraManager;
import com.evtaren.app.trafficcam.model.FavGroup;
import com.evtaren.app.trafficcam.util.TrafficCamUtil;

import java.util.ArrayList;
import java.util.List;

public class AddFavouriteCamActivity extends AppCompatActivity {

    /**
     * Parameters
     */
    public static final String PARAM_CAMERA_ID = "c_id";

    public Camera camera;
    public FavCameraManager favCameraManager;
    public ListView groupListView;
    public FavGroupListAdapter groupAdapter;
    /**
     * Every favourite group, replaced on each loadFavGroups call. validateGroupName checks new
     * names against it.
     */
    public List<FavGroup> allGroups;
    /**
     * The groups that already contain this camera. It is an empty list when there is no camera.
     */
    public List<FavGroup> camGroups;

    private void initSupportToolbar() {
        TrafficCamUtil.setSupportToolbar(this);
        ActionBar actionBar = getSupportActionBar();
        actionBar.setDisplayShowTitleEnabled(true);
        actionBar.setDisplayShowHomeEnabled(false);
        actionBar.setDisplayHomeAsUpEnabled(true);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The theme is applied before super.onCreate and setContentView so the inflated views use
        // it.
        TrafficCamUtil.setTheme(this);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.add_fav_cam);

        TrafficCamUtil.enableEdgeToEdge(this, findViewById(R.id.add_fav_root), true, true, false, true);

        initSupportToolbar();
        // The camera must be loaded before initGroupList, which reads it to build camGroups. It
        // stays null if there is no intent.
        loadCamera();

        // Created before initGroupList, because loadFavGroups calls the manager straight away.
        favCameraManager = new FavCameraManager();

        findViewById(R.id.add_group).setOnClickListener(view -> showAddGroupDialog());
        TextView location = findViewById(R.id.cam_location);
        if (camera != null)
            location.setText(camera.location);

        initGroupList();
    }

    public final void initGroupList() {
        groupListView = findViewById(R.id.list);
        ArrayList<String> list = loadFavGroups();
        groupAdapter = new FavGroupListAdapter(this, list);
        groupListView.setAdapter(groupAdapter);
        groupListView.setVisibility(View.VISIBLE);
        // If no groups exist yet, the new-group dialog opens at once. That dialog only shows a
        // toast if the camera is null.
        if (list.size() == 0) {
            showAddGroupDialog();
        }
    }

    @Override
    public void onDestroy() {
        camera = null;
        favCameraManager = null;
        // Releases the group lists and detaches the adapter from the list view so neither keeps
        // the activity's data after destruction.
        DestroyUtil.destroy(allGroups);
        DestroyUtil.destroy(camGroups);
        if (groupAdapter != null) {
            groupAdapter.onDestroyAdapter();
            groupAdapter = null;
        }
        if (groupListView != null) {
            groupListView.setAdapter(null);
            groupListView = null;
        }
        super.onDestroy();
    }

    @Override
    public void onBackPressed() {
        // Sets the result and finishes before the default back handling runs, so the caller always
        // receives RESULT_OK.
        finishWithResult();
        super.onBackPressed();
    }

    public final void finishWithResult() {
        Intent data = new Intent();
        setResult(RESULT_OK, data);
        finish();
    }

    public final void refreshGroups() {
        // Rebuilds the name list and reloads allGroups and camGroups in the same pass. The adapter
        // then sees the new names.
        groupAdapter.update(loadFavGroups());
    }

    public final ArrayList<String> loadFavGroups() {
        allGroups = favCameraManager.getAllFavGroups();
        // A null camera gives an empty camGroups, so isCamCurrentlyInFav returns false for every
        // name.
        camGroups = camera == null ? new ArrayList<>() : favCameraManager.getFavGroupByCamId(camera.id);
        ArrayList<String> groupList = new ArrayList<>();
        // A null or empty result leaves the name list empty.
        if (allGroups != null && allGroups.size() > 0) {
            for (FavGroup group : allGroups)
                groupList.add(group.name);
        }
        return groupList;
    }

    public final void loadCamera() {
        Intent intent = getIntent();
        if (intent != null) {
            final String id = intent.getStringExtra(PARAM_CAMERA_ID);
            camera = TrafficCamUtil.getCamApp(this).getCamera(id);
        }
    }

    public final void showAddGroupDialog() {
        LayoutInflater inflater = getLayoutInflater();
        View view = inflater.inflate(R.layout.add_group, null);
        final TextInputLayout layout = AppHelper.findById(view, R.id.new_group_input_layout);
        EditText newGroupText = AppHelper.findById(view, R.id.new_group_text);
        // Inflates the view first, then stops with a toast if there is no camera. Without a camera
        // id, the new group could not be tied to anything.
        if (camera == null) {
            ToastCompat.makeText(AddFavouriteCamActivity.this, "unable to find camera", Toast.LENGTH_LONG).show();
            return;
        }
        View clearButton = AppHelper.findById(view, R.id.clear_group_name);
        clearButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                newGroupText.setText("");
            }
        });

        AlertDialog alertDialog = new AlertDialog.Builder(AddFavouriteCamActivity.this)
                .setTitle(getString(R.string.new_group_prompt)).setView(view)
                .setNegativeButton(getString(android.R.string.cancel), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // do nothing
                    }
                }).setPositiveButton(getString(android.R.string.ok), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Saves this camera under the typed name, passing true where
                        // addCamToFavGroup passes false. It then reloads the groups so the new
                        // group appears in the list.
                        favCameraManager.addFavouriteCam(
                                camera.id,
                                newGroupText.getText().toString(),
                                true);
                        refreshGroups();
                    }
                }).create();

        // Skips showing the dialog while the activity is closing, because a dialog needs a live
        // window.
        if (isFinishing()) return;

        alertDialog.show();
        // The dialog buttons exist only after show, so the button is disabled here. It stays
        // disabled until the typed name passes validation.
        alertDialog.getButton(AlertDialog.BUTTON_POSITIVE).setEnabled(false);
        newGroupText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable editable) {
                // Re-validates after each edit. For example, typing "A" enables OK, and deleting
                // it back to empty shows the empty-name error and disables OK again.
                boolean isValid = checkGroupNameValid(AddFavouriteCamActivity.this, layout, newGroupText.getText().toString());
                alertDialog.getButton(AlertDialog.BUTTON_POSITIVE).setEnabled(isValid);
            }
        });
    }

    public static boolean checkGroupNameValid(AddFavouriteCamActivity activity, TextInputLayout layout, String groupName) {
        return activity.validateGroupName(layout, groupName);
    }

    public final boolean validateGroupName(final TextInputLayout layout, final String groupName) {
        if (groupName.length() == 0) {
            layout.setError(getString(R.string.error_empty_group_name));
            return false;
        }
        // Builds a FavGroup from the name alone and relies on FavGroup equality to detect a
        // duplicate among allGroups.
        if (allGroups != null && allGroups.contains(new FavGroup(groupName))) {
            layout.setError(getString(R.string.error_group_exists));
            return false;
        }
        // Clears any earlier error so the field shows none once the name is valid.
        layout.setError("");
        return true;
    }

    public void addCamToFavGroup(final String name) {
        // With no camera, the method returns without writing or showing a toast.
        if (camera == null) return;
        favCameraManager.addFavouriteCam(camera.id, name, false);
        refreshGroups();
        ToastCompat.makeText(this, getString(R.string.added), Toast.LENGTH_SHORT).show();
    }

    public void removeCamFromFavGroup(final String name) {
        if (camera == null) return;
        favCameraManager.deleteFavouriteCam(camera.id, new FavGroup(name));
        refreshGroups();
        ToastCompat.makeText(this, getString(R.string.removed), Toast.LENGTH_SHORT).show();
    }

    public boolean isCamCurrentlyInFav(final String name) {
        if (camGroups == null) return false;
        // Matches names exactly and case-sensitively against camGroups as last loaded. A change
        // made elsewhere shows up only after refreshGroups.
        for (FavGroup g : camGroups)
            if (g.name.equals(name))
                return true;
        return false;
    }

}
