/*
 * Lets the user pick a favourite group in a spinner, shows that group's cameras as a list whose
 * rows can be dragged into a new order or dismissed, and writes the edited list back when saved.
 * doCreateView wires the views in a fixed order: the list adapter first, then the groups (which
 * load the first group's cameras into that adapter), then any group passed in the arguments, then
 * the buttons. Each move or dismissal in the adapter calls itemChanged, which shows the save and
 * reset controls. Picking a group or pressing reset reloads from FavCameraManager and hides them
 * again.
 */
package com.evtaren.app.trafficcam.view;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.activity.result.ActivityResultLauncher;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import co.paulburke.android.itemtouchhelperdemo.helper.OnStartDragListener;
import co.paulburke.android.itemtouchhelperdemo.helper.SimpleItemTouchHelperCallback;

import com.evtaren.app.commons.ActivityHelper;
import com.evtaren.app.commons.AppHelper;
import com.evtaren.app.commons.DestroyUtil;
import com.evtaren.app.commons.toast.ToastCompat;
import com.evtaren.app.commons.view.AbstractFragment;
import com.evtaren.app.trafficcam.CamApplication;
import com.evtaren.app.trafficcam.EditFavouriteGroupActivity;
import com.evtaren.app.trafficcam.EditFavouritesActivity;
import com.evtaren.app.trafficcam.R;
import com.evtaren.app.trafficcam.model.Camera;
import com.evtaren.app.trafficcam.model.FavCamera;
import com.evtaren.app.trafficcam.model.FavCameraManager;
import com.evtaren.app.trafficcam.model.FavGroup;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class EditFavouritesFragment extends AbstractFragment<EditFavouritesActivity> implements OnStartDragListener, SimpleRecyclerListAdapter.ItemChangedListener<FavCamera> {

/**
 * Key used both for the group preselected through the fragment arguments and for the group extra
 * sent to EditFavouriteGroupActivity.
 */
public static final String PARAM_GROUP = "g";
public ItemTouchHelper itemTouchHelper;
public TextView saveButton;
public TextView resetButton;
public View bottomBar;
public RecyclerView recyclerView;
public SimpleRecyclerListAdapter adapter;
public FavGroup selectedGroup;
public Spinner groupSpinner;
public ArrayAdapter<FavGroup> groupAdapter;
public ActivityResultLauncher editGroupLauncher;

public EditFavouritesFragment() {
	// registered at construction so the launcher exists before the fragment is created
	this.editGroupLauncher = ActivityHelper.startActivityForResult(this, result -> {
		// The result itself is ignored: groups are re-read from storage, and if the editor left
		// none the activity is finished instead of showing an empty editor.
		final List<FavGroup> groups = new FavCameraManager().getAllFavGroups();
		if (groups == null || groups.size() == 0) {
			finishActivity();
		} else {
			refreshGroups();
		}
	});
}

@Override
public int getViewInt() {
	return R.layout.edit_fav;
}

@Override
public void doCreateView(Bundle savedInstanceState, ViewGroup root) {
	bottomBar = root.findViewById(R.id.bottom_bar);
	groupSpinner = root.findViewById(R.id.group_spinner);
	groupSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
		@Override
		public void onItemSelected(AdapterView<?> adapterView, View view, int position, long id) {
			// Switching groups discards any unsaved reordering, because the list is reloaded from
			// storage.
			selectedGroup = groupAdapter.getItem(position);
			reloadCameras();
			hideControls();
		}

		@Override
		public void onNothingSelected(AdapterView<?> adapterView) {
		}
	});

	recyclerView = root.findViewById(R.id.recycler_view);
	recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
	// Must run before refreshGroups, which calls reloadCameras and so dereferences adapter.
	setupRecyclerView();

	root.findViewById(R.id.edit_group).setOnClickListener(v -> {
		final Intent intent = new Intent(getActivity(), EditFavouriteGroupActivity.class);
		Bundle bundle = new Bundle();
		// selectedGroup can be null here when no groups exist.
		bundle.putParcelable(PARAM_GROUP, selectedGroup);
		intent.putExtras(bundle);
		editGroupLauncher.launch(intent);
	});

	// Selects the first group and loads its cameras as the default.
	refreshGroups();

	final Bundle bundle = getArguments();
	if (bundle != null) {
		final FavGroup selectedGroup = bundle.getParcelable(PARAM_GROUP);
		if (selectedGroup != null) {
			// Matching relies on FavGroup equality; -1 (not found) keeps the first group selected.
			final int selectedGroupPosition = groupAdapter.getPosition(selectedGroup);
			if (selectedGroupPosition != -1) {
				groupSpinner.setSelection(selectedGroupPosition);
			}
		}
	}
	// Assigns resetButton and saveButton, which showControls and hideControls dereference.
	setupButtons();
}

@Override
public void onDestroyView() {
	saveButton = null;
	resetButton = null;
	bottomBar = null;
	itemTouchHelper = null;
	selectedGroup = null;
	groupSpinner = null;
	DestroyUtil.destroy(adapter);
	if (groupAdapter != null) {
		groupAdapter.clear();
	}
	super.onDestroyView();
}

@Override
public void doSaveState(Bundle outState) {
}

@Override
public void doRestoreState(Bundle savedInstanceState) {
}

@Override
public void onStartDrag(RecyclerView.ViewHolder viewHolder) {
	// Called by the adapter as soon as a row's handle is pressed, so dragging starts without a
	// long press.
	itemTouchHelper.startDrag(viewHolder);
}

@Override
public void itemChanged() {
	// Any move or dismissal makes the list differ from storage, so saving and resetting become
	// available.
	showControls();
}

@Override
public void itemClicked(FavCamera item) {
}

public final void reloadCameras() {
	// With no group the list is cleared rather than left showing old rows.
	List<FavCamera> itemsInGroup = Collections.emptyList();
	if (selectedGroup != null) {
		FavCameraManager favCameraManager = new FavCameraManager();
		itemsInGroup = favCameraManager.getFavCamsInGroup(selectedGroup);
	}
	adapter.replaceAllItems(itemsInGroup);
}

public final void refreshGroups() {
	final List<FavGroup> groups = new FavCameraManager().getAllFavGroups();
	final TextView noFavText = AppHelper.findById(view, R.id.no_fav_text);
	final TextView swipeInstruction = AppHelper.findById(view, R.id.swipe_instruction);
	final View favGroupSection = AppHelper.findById(view, R.id.fav_group_section);
	// No groups: only the empty-state text stays visible, and the list is emptied.
	if (groups == null || groups.size() == 0) {
		noFavText.setVisibility(View.VISIBLE);
		swipeInstruction.setVisibility(View.GONE);
		favGroupSection.setVisibility(View.GONE);
		bottomBar.setVisibility(View.GONE);
		selectedGroup = null;
		reloadCameras();
	} else {
		// A new spinner adapter is built on every refresh, so the selection always falls back to
		// the first group.
		selectedGroup = groups.get(0);
		groupAdapter = new ArrayAdapter<>(getActivity(), R.layout.spinner_item, groups);
		groupAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		groupSpinner.setAdapter(groupAdapter);

		noFavText.setVisibility(View.GONE);
		swipeInstruction.setVisibility(View.VISIBLE);
		favGroupSection.setVisibility(View.VISIBLE);
		bottomBar.setVisibility(View.VISIBLE);
		reloadCameras();
	}
}

public final void showControls() {
	bottomBar.setVisibility(View.VISIBLE);
	resetButton.setVisibility(View.VISIBLE);
	saveButton.setVisibility(View.VISIBLE);
}

public final void hideControls() {
	bottomBar.setVisibility(View.GONE);
	resetButton.setVisibility(View.INVISIBLE);
	saveButton.setVisibility(View.INVISIBLE);
}

public final void finishActivity() {
	// Guards against finishing twice, e.g. a save that follows an earlier finish.
	if (activity != null && !activity.isFinishing()) {
		activity.finish();
	}
}

public final void setupButtons() {
	resetButton = view.findViewById(R.id.reset);
	// One manager instance is shared by the save listener below.
	FavCameraManager favCameraManager = new FavCameraManager();
	resetButton.setOnClickListener(v -> {
		if (selectedGroup == null) {
			return;
		}
		// Reset is a reload from storage, dropping every unsaved move and dismissal.
		reloadCameras();
		hideControls();
	});

	saveButton = view.findViewById(R.id.save);
	saveButton.setOnClickListener(v -> {
		if (selectedGroup == null) {
			return;
		}
		// The adapter's current order, including removals, becomes the group's stored content; the
		// activity then closes.
		favCameraManager.updateFavCamsInGroup(selectedGroup, adapter.getAllItems());
		ToastCompat.makeText(getContext(),
			activity.getString(R.string.msg_changes_saved),
			Toast.LENGTH_SHORT).show();
		hideControls();
		finishActivity();
	});
}

public final void setupRecyclerView() {
	final CamApplication application = (CamApplication) activity.getApplicationContext();
	// Starts empty and is filled by reloadCameras; this fragment is both the drag listener and the
	// change listener.
	adapter = new SimpleRecyclerListAdapter<FavCamera>(getActivity(), new ArrayList<>(), this, this) {
		@Override
		public String itemToString(FavCamera favCamera) {
			return getCameraLocation(favCamera);
		}

		public String getCameraLocation(FavCamera favCamera) {
			final Camera item = application.getCamera(favCamera.camId);
			// Favourites whose camera the application no longer knows are shown with empty text.
			return item == null ? "" : item.location;
		}
	};
	recyclerView.setAdapter(adapter);
	// The adapter is passed as the callback's ItemTouchHelperAdapter, so gesture results reach
	// onItemMove and onItemDismiss.
	ItemTouchHelper.Callback callback = new SimpleItemTouchHelperCallback(adapter);
	itemTouchHelper = new ItemTouchHelper(callback);
	itemTouchHelper.attachToRecyclerView(recyclerView);
}
}
