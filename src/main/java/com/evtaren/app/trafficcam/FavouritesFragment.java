/*
 * Shows the cameras of one favourite group in a bulk camera view, with a group spinner, single,
 * list and grid mode buttons, a refresh button and an edit button. doCreateView wires the views,
 * fills the spinner through loadGroups, then selects the group passed in the arguments or the last
 * viewed one. A spinner selection sets currentGroup and, once ready is true, saves it and calls
 * setupData, which loads that group's cameras and reapplies the saved mode. When the editor
 * returns, the groups are reloaded.
 */
package com.evtaren.app.trafficcam;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.activity.result.ActivityResultLauncher;

import com.evtaren.app.commons.ActivityHelper;
import com.evtaren.app.commons.AppHelper;
import com.evtaren.app.commons.CompatHelper;
import com.evtaren.app.commons.view.AbstractFragment;
import com.evtaren.app.trafficcam.camview.BulkCamView;
import com.evtaren.app.trafficcam.camview.CamViewMode;
import com.evtaren.app.trafficcam.model.FavGroup;
import com.evtaren.app.trafficcam.util.TrafficCamPreferences;
import com.evtaren.app.trafficcam.view.RefreshProgressWheel;

import java.util.List;

public class FavouritesFragment extends AbstractFragment<BaseTrafficCamActivity> {
    /**
     * Argument key for the group to open with; when it is absent or null, the last viewed group
     * from preferences is used instead.
     */
    public static final String PARAM_GROUP = "g";
    
    //views
    private BulkCamView camView;
    private ImageView singleButton;
    private ImageView listButton;
    private ImageView gridButton;
    private TextView noFavText;
    private View groupSection;
    private Spinner groupSpinner;
    //data
    private CamViewMode viewMode;
    /**
     * The group whose cameras setupData loads. It is set by the spinner, by loadGroups and by
     * doCreateView, and is null when no groups exist.
     */
    private FavGroup currentGroup;
    private TextView noGroupText;
    
    //data
    volatile private boolean ready;
    /**
     * Replaced on every loadGroups call that finds groups; its positions are the spinner's
     * positions.
     */
    private ArrayAdapter<FavGroup> groupAdapter;

    //activity launcher
    private ActivityResultLauncher<Intent> editGroupLauncher;

    public FavouritesFragment() {
        // Created in the constructor, before any view exists; the callback ignores its result
        // argument and reloads the groups after any return from the editor.
        this.editGroupLauncher = ActivityHelper.startActivityForResult(this, (r) -> this.loadGroups());
    }

    @Override
    public int getViewInt() {
        return R.layout.fav_fragment;
    }

    @Override
    public void doCreateView(Bundle savedInstanceState, ViewGroup container) {
        // Reset here because the view can be rebuilt on the same fragment instance, and setup
        // selections must not be persisted.
        this.ready = false;
        //group
        this.noGroupText = container.findViewById(R.id.no_group_text);
        //no fav
        this.noFavText = container.findViewById(R.id.no_fav_text);
        //group
        this.groupSpinner = container.findViewById(R.id.group_spinner);
        this.groupSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                currentGroup = groupAdapter.getItem(position);
                if (FavouritesFragment.this.ready) {
                    TrafficCamPreferences.get().setLastViewFavGroup(currentGroup);
                    FavouritesFragment.this.setupData();
                }
            }
            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });
        this.camView = container.findViewById(R.id.bulk_cam_view);
        //view mode buttons
        this.singleButton = container.findViewById(R.id.single);
        this.singleButton.setOnClickListener(v -> {
            this.setViewMode(CamViewMode.SINGLE, true);
        });
        this.listButton = container.findViewById(R.id.list);
        this.listButton.setOnClickListener((v) -> {
            this.setViewMode(CamViewMode.LIST, true);
        });
        this.gridButton = container.findViewById(R.id.grid);
        this.gridButton.setOnClickListener((v) -> {
            this.setViewMode(CamViewMode.GRID, true);
        });
        //refresh button
        RefreshProgressWheel refresh = container.findViewById(R.id.refresh);
        refresh.setOnClickListener((v) -> {
            refresh.setRefreshing(true);
            this.camView.refresh();
            // The wheel stops after a fixed 300 ms, whether or not the cameras have finished
            // loading.
            AppHelper.runOnMainThreadDelayed(this.getContext(), 300, () -> {
                refresh.setRefreshing(false);
            });
        });
        //group section
        this.groupSection = container.findViewById(R.id.group_section);
        View editButton = container.findViewById(R.id.edit_group);
        editButton.setOnClickListener((b) -> {
            Intent listIntent = new Intent(this.getActivity(), EditFavouritesActivity.class);
            Bundle bundle = new Bundle();
            // The current group, which may be null, is passed so the editor can open on it.
            bundle.putParcelable(EditFavouritesActivity.PARAM_GROUP, this.currentGroup);
            listIntent.putExtras(bundle);
            this.editGroupLauncher.launch(listIntent);
        });
        // Must run after the spinner, texts and group section are found, because it writes to all
        // of them. It also sets currentGroup to the first group, which the lines below may
        // replace.
        this.loadGroups();
        //data
        Bundle bundle = this.getArguments();
        FavGroup initialGroup = null;
        if (bundle != null) {
            initialGroup = bundle.getParcelable(PARAM_GROUP);
        }
        //if no input the get the last view group
        if (initialGroup == null) {
            // Arguments take priority; the stored last group is only read when none was passed.
            initialGroup = TrafficCamPreferences.get().getLastViewFavGroup();
        }
        // Set before selectGroup, so any selection from here on is saved and loads cameras.
        this.ready = true;
        if (initialGroup != null) {
            this.currentGroup = initialGroup;
            // selectGroup only moves the spinner when the group matches an adapter item by equals.
            // The cameras then load through the spinner listener rather than being loaded directly
            // here.
            this.selectGroup(initialGroup);
        } else {
            // With no group to restore, cameras load once for whatever loadGroups left in
            // currentGroup: the first group, or null when there are none.
            this.setupData();
        }
    }

    @Override
    public void doSaveState(Bundle bundle) {
    }

    @Override
    public void doRestoreState(Bundle bundle) {
    }

    @Override
    public void onDestroyView() {
        this.noFavText = null;
        this.noGroupText = null;
        this.camView = null;
        this.singleButton = null;
        this.listButton = null;
        this.gridButton = null;
        this.groupSection = null;
        this.currentGroup = null;
        this.groupSpinner = null;
        // The adapter's items are cleared, but the adapter is kept; loadGroups builds a new one
        // when the view is created again.
        if (this.groupAdapter != null) {
            this.groupAdapter.clear();
        }
        this.viewMode = null;
        super.onDestroyView();
    }

    //private -----------------------------------------------------------------
    private void loadGroups() {
        List<FavGroup> groups = this.activity.getFavCamManager().getAllFavGroups();
        // A null list and an empty list are handled alike: currentGroup is cleared and only the
        // no-group message stays visible.
        if (groups == null || groups.size() == 0) {
            this.currentGroup = null;
            this.camView.setVisibility(View.GONE);
            this.noGroupText.setVisibility(View.VISIBLE);
            this.noFavText.setVisibility(View.GONE);
            if (this.groupSection != null) {
                this.groupSection.setVisibility(View.GONE);
            }
        } else {
            if (this.groupSection != null) {
                this.groupSection.setVisibility(View.VISIBLE);
            }
            // The first group becomes current. This method never calls setupData itself, so the
            // shown cameras follow from the spinner's selection listener.
            this.currentGroup = groups.get(0);
            this.groupAdapter = new ArrayAdapter<FavGroup>(
                this.getActivity(), R.layout.spinner_item, groups);
            this.groupAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
            this.groupSpinner.setAdapter(this.groupAdapter);
            this.noFavText.setVisibility(View.GONE);
            this.noGroupText.setVisibility(View.GONE);
        }
    }
    public final void selectGroup(FavGroup fg) {
        if (this.groupAdapter != null) {
            // ArrayAdapter.getPosition returns -1, which equals INVALID_POSITION, when no item
            // equals the group; the spinner is then left unchanged.
            int index = this.groupAdapter.getPosition(fg);
            if (index != AdapterView.INVALID_POSITION) {
                this.groupSpinner.setSelection(index);
            }
        }
    }
    private void setupData() {
        //camera list
        CamApplication app = (CamApplication)this.activity.getApplicationContext();
        List cams = this.activity.getFavCamManager().getFavCamsInGroup(this.currentGroup);
        boolean hasCams = false;
        // hasCams is true only for a non-null list with at least one entry; the no-fav text and
        // the camera view are shown opposite each other.
        if (cams != null && cams.size() > 0) {
            hasCams = true;
        }
        this.noFavText.setVisibility(hasCams ? View.GONE : View.VISIBLE);
        this.noFavText.setText(this.getString(R.string.error_no_fav_cam_in_group));
        this.camView.setVisibility(hasCams ? View.VISIBLE : View.GONE);
        this.camView.setData(app.toCams(cams))
            .setItemClickListener(cam -> {
                // Taps open the single-camera screen only in grid mode; in single and list modes
                // they are ignored here.
                if (this.viewMode != CamViewMode.GRID) {
                    return;
                }
                Intent intent = new Intent(this.getContext(), ShowCameraActivity.class);
                Bundle bundle = new Bundle();
                bundle.putParcelable(ShowCameraActivity.PARAM_CAM, cam);
                intent.putExtras(bundle);
                this.activity.startActivity(intent);
            });
        //set view mode
        this.setViewMode(TrafficCamPreferences.get().getFavCamMode(), false);
    }
    private void setViewMode(CamViewMode m, boolean animate) {
        this.viewMode = m;
        // Every mode change is stored at once. ShowExpresswayCamActivity reads and writes the same
        // preference, so both screens share the last chosen mode.
        TrafficCamPreferences.get().setFavCamMode(this.viewMode);
        // All three buttons are greyed first and then only the chosen one is tinted with the
        // primary colour, so exactly one stays highlighted.
        this.tintModeButtons(new ImageView[] {this.singleButton, this.listButton, this.gridButton}, false);
        switch (this.viewMode) {
            case SINGLE:
                this.tintModeButtons(new ImageView[] {this.singleButton}, true);
                break;
            case LIST:
                this.tintModeButtons(new ImageView[] {this.listButton}, true);
                break;
            case GRID:
                this.tintModeButtons(new ImageView[] {this.gridButton}, true);
                break;
            default:
                // Any other mode throws before camView is changed, leaving the view in its
                // previous mode.
                throw new RuntimeException("unsupported mode: " + m);
        }
        this.camView.setMode(m, animate);
    }
    /**
     * Tint the mode buttons
     */
    private void tintModeButtons(ImageView[] buttons, boolean select) {
        for (ImageView view : buttons) {
            if (select) {
                CompatHelper.setTint(view.getDrawable(), 
                    CompatHelper.getColor(this.getContext(), R.color.primary));
            } else {
                CompatHelper.setTint(view.getDrawable(), 
                    CompatHelper.getColor(this.getContext(), R.color.grey));
            }
        }
    }
}
