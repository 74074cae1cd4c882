/*
 * Hosts one camera display that switches between a swipeable single-camera view and a RecyclerView
 * shown as a list or a grid. Callers store the cameras with setData and then call setMode, which
 * hides one child, shows the other, and either builds a fresh adapter or hands the list to
 * SingleCamView; setData alone changes nothing on screen. refresh reloads only the child for the
 * current mode, and taps from either adapter come back through itemClicked to the external
 * listener. The mode and camera list survive instance-state saving through SavedState, and destroy
 * releases the children, adapters and list.
 */
package com.evtaren.app.trafficcam.camview;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Parcel;
import android.os.Parcelable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;

import androidx.annotation.Nullable;
import androidx.annotation.RequiresApi;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.evtaren.app.commons.AppHelper;
import com.evtaren.app.commons.DestroyUtil;
import com.evtaren.app.trafficcam.GridDividerItemDecoration;
import com.evtaren.app.trafficcam.R;
import com.evtaren.app.trafficcam.core.Refreshable;
import com.evtaren.app.trafficcam.model.Camera;

import java.util.ArrayList;

public class BulkCamView extends FrameLayout implements
        BulkCamRecyclerViewAdapter.ItemClickedListener,
        Refreshable,
        DestroyUtil.Destroyable {

    /**
     * A new adapter is created each time setMode enters LIST or GRID; refresh uses the one that
     * matches the mode.
     */
    public BulkCamRecyclerViewAdapter listAdapter;
    public BulkCamRecyclerViewAdapter gridAdapter;

    public SingleCamView singleCamView;

    public RecyclerView recyclerView;

    public BulkCamRecyclerViewAdapter.ItemClickedListener itemClickListener;

    /**
     * Starts as SINGLE, while a restored state with an unreadable mode becomes GRID.
     */
    public CamViewMode mode = CamViewMode.SINGLE;

    /**
     * Passed by reference to SingleCamView and copied by each adapter, so an adapter only sees
     * changes made before it was created.
     */
    public ArrayList<Camera> cameras;

    /**
     * Read from resources and used both as the GridLayoutManager span count and by the grid
     * divider.
     */
    public int gridColumns;
    public GridDividerItemDecoration gridDivider;

    public BulkCamView(Context context) {
        super(context);
        initViews();
    }

    public BulkCamView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

    public BulkCamView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews();
    }

    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    public BulkCamView(Context context, @Nullable AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initViews();
    }


    public final void initViews() {
        // In the layout editor nothing is inflated, so the child views, column count and divider
        // stay unset.
        if (!isInEditMode()) {
            View view = LayoutInflater.from(getContext()).inflate(R.layout.bulk_cam_view, this, true);

            singleCamView = AppHelper.findById(view, R.id.single_cam_view);
            recyclerView = AppHelper.findById(view, R.id.recycler_view);

            gridColumns = getContext().getResources().getInteger(R.integer.cam_grid_columns);
            Drawable space = ContextCompat.getDrawable(getContext(), R.drawable.transparent_divider);
            // The same transparent drawable is passed for both divider arguments.
            gridDivider = new GridDividerItemDecoration(space, space, gridColumns);
        }
    }

    /**
     * Children are shut down before the recycler view drops its adapter, and the camera list is
     * released last.
     */
    @Override
    public void destroy() {
        if (singleCamView != null) {
            singleCamView.onDestroy();
        }

        if (listAdapter != null) {
            listAdapter.onDestroyAdapter();
            listAdapter = null;
        }

        if (gridAdapter != null) {
            gridAdapter.onDestroyAdapter();
            gridAdapter = null;
        }

        if (recyclerView != null) {
            recyclerView.setAdapter(null);
            recyclerView = null;
        }

        DestroyUtil.destroy(cameras);
    }

    @Override
    public void itemClicked(Camera camera) {
        // pass the event along to the listener we actually got.
        if (itemClickListener != null) {
            itemClickListener.itemClicked(camera);
        }
    }

    @Override
    public void onRestoreInstanceState(Parcelable parcelable) {
        if (!(parcelable instanceof SavedState)) {
            super.onRestoreInstanceState(parcelable);
            return;
        }

        SavedState savedState = (SavedState) parcelable;
        super.onRestoreInstanceState(savedState.getSuperState());
        mode = savedState.mode;
        cameras = savedState.cameras;
    }

    @Override
    public Parcelable onSaveInstanceState() {
        // The camera list is written with Parcel.writeList, so every camera must be a value that
        // Parcel can write.
        Parcelable parcelable = super.onSaveInstanceState();

        SavedState savedState = new SavedState(parcelable);
        savedState.mode = this.mode;
        savedState.cameras = this.cameras;
        return savedState;
    }

    @Override
    public void refresh() {
        switch (mode) {
            case SINGLE:
                if (singleCamView != null) {
                    singleCamView.refresh();
                }
                break;
            case LIST:
                if (listAdapter != null) {
                    listAdapter.notifyDataSetChanged();
                }
                break;
            case GRID:
                if (gridAdapter != null) {
                    gridAdapter.notifyDataSetChanged();
                }
                break;
        }
    }

    /**
     * Stores the reference only; the views change when setMode runs.
     */
    public BulkCamView setData(ArrayList<Camera> cameras) {
        this.cameras = cameras;
        return this;
    }

    public BulkCamView setItemClickListener(BulkCamRecyclerViewAdapter.ItemClickedListener itemClickListener) {
        this.itemClickListener = itemClickListener;
        return this;
    }

    /**
     * With onlyIfChanged false the views are rebuilt even for the current mode, for example to
     * show a list set afterwards with setData.
     */
    public BulkCamView setMode(CamViewMode mode, boolean onlyIfChanged) {
        if (mode == this.mode && onlyIfChanged) {
            // the mode is currently set with the one desired
            return this;
        }

        this.mode = mode;
        // Dropping the divider first means that entering GRID adds it exactly once, and that LIST
        // and SINGLE are left without it.
        recyclerView.removeItemDecoration(gridDivider);

        switch (mode) {
            case SINGLE:
                if (recyclerView != null) {
                    recyclerView.setVisibility(GONE);
                }
                if (singleCamView != null) {
                    singleCamView.setVisibility(VISIBLE);
                    singleCamView.setCameras(cameras);
                }
                break;
            case LIST:
                if (singleCamView != null) {
                    singleCamView.setVisibility(GONE);
                }
                if (recyclerView != null) {
                    recyclerView.setVisibility(VISIBLE);
                }

                recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
                // The adapter gets this view as its listener, so taps reach itemClickListener
                // through itemClicked.
                listAdapter = new BulkCamRecyclerViewAdapter(cameras, this);
                recyclerView.setAdapter(listAdapter);
                break;
            case GRID:
                if (singleCamView != null) {
                    singleCamView.setVisibility(GONE);
                }
                if (recyclerView != null) {
                    recyclerView.setVisibility(VISIBLE);
                }

                // With, say, 3 columns from resources, each row holds 3 cameras.
                recyclerView.setLayoutManager(new GridLayoutManager(getContext(), gridColumns));

                recyclerView.addItemDecoration(gridDivider);
                gridAdapter = new BulkCamRecyclerViewAdapter(cameras, this);
                recyclerView.setAdapter(gridAdapter);
                break;
        }

        return this;
    }

    /**
     * The parcel order is super state, then mode name, then camera list; the reading constructor
     * must follow the same order.
     */
    public static class SavedState extends BaseSavedState {

        public CamViewMode mode;
        public ArrayList<Camera> cameras = new ArrayList<>();

        public SavedState(Parcel source) {
            super(source);
            // A null or unknown name maps to GRID through CamViewMode.of.
            mode = CamViewMode.of(source.readString());
            // The SavedState class loader is used to rebuild the camera objects from the parcel.
            source.readList(cameras, getClass().getClassLoader());
        }

        public SavedState(Parcelable parcelable) {
            super(parcelable);
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            super.writeToParcel(dest, flags);
            dest.writeString(mode.name());
            dest.writeList(cameras);
        }

        public static final Parcelable.Creator<SavedState> CREATOR =
                new Parcelable.Creator<SavedState>() {
                    @Override
                    public SavedState createFromParcel(Parcel in) {
                        return new SavedState(in);
                    }

                    @Override
                    public SavedState[] newArray(int size) {
                        return new SavedState[size];
                    }
                };
    }
}
