/*
 * Shows one camera at a time from a list and reloads the image whenever the position changes.
 * Horizontal swipes on the image step to the previous or next camera without wrapping, and a
 * downward swipe reloads the current one. setCameras resets to the first camera and loads it,
 * while setData only stores the list.
 */
package com.evtaren.app.trafficcam.camview;

import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;

import androidx.annotation.Nullable;
import androidx.annotation.RequiresApi;

import com.evtaren.app.commons.AppHelper;
import com.evtaren.app.commons.DestroyUtil;
import com.evtaren.app.commons.gesture.SwipeListener;
import com.evtaren.app.trafficcam.R;
import com.evtaren.app.trafficcam.core.Refreshable;
import com.evtaren.app.trafficcam.model.Camera;
import com.evtaren.app.trafficcam.view.CamImageView2;

import java.util.ArrayList;

public class SingleCamView extends FrameLayout implements Refreshable {

    /**
     * Shared by reference with the caller; BulkCamView passes its own list.
     */
    public ArrayList<Camera> cameras;

    /**
     * Position in cameras; setCameras is the only setter that resets it to 0.
     */
    public int index;

    public CamImageView2 imageView;

    public SingleCamView(Context context) {
        super(context);
        setupSwipeListener();
    }

    public SingleCamView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        setupSwipeListener();
    }

    public SingleCamView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setupSwipeListener();
    }

    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    public SingleCamView(Context context, @Nullable AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        setupSwipeListener();
    }

    public static void swipeToNext(SingleCamView view) {
        view.showNextCamera();
    }

    public static void swipeToPrevious(SingleCamView view) {
        view.showPreviousCamera();
    }

    /**
     * Besides the swipe listener, this inflates the layout and finds the image view; in the layout
     * editor neither happens and imageView stays null.
     */
    private void setupSwipeListener() {
        if (!isInEditMode()) {
            View view = LayoutInflater.from(getContext()).inflate(R.layout.single_cam_view, this, true);
            imageView = AppHelper.findById(view, R.id.cam_image_view);
            imageView.registerUnderlyingSwipeListener(new SwipeListener() {
                @Override
                public void onLeftToRight() {
                    // A left-to-right swipe pages back to the previous camera.
                    swipeToPrevious(SingleCamView.this);
                }

                @Override
                public void onRightToLeft() {
                    swipeToNext(SingleCamView.this);
                }

                @Override
                public void onUpToDown() {
                    SingleCamView.this.refresh();
                }

                @Override
                public void onDownToUp() {
                    // do nothing
                }
            });
        }
    }


    public final void showNextCamera() {
        if (cameras.size() > 0) {
            // Stops at the end: with 3 cameras, index 2 stays at 2 and nothing reloads.
            if (index < cameras.size()-1) {
                ++index;
                refresh();
            }
        }
    }

    public final void showPreviousCamera() {
        if (cameras.size() > 0) {
            // At index 0 nothing changes.
            if (index > 0) {
                --index;
                refresh();
            }
        }
    }

    public void onDestroy() {
        DestroyUtil.destroy(cameras);
        DestroyUtil.destroy(imageView);
        imageView = null;
    }

    @Override
    public void refresh() {
        // Nothing loads while the list is null or empty.
        if (cameras != null && cameras.size() > 0) {
            imageView.loadCamera(cameras.get(index));
        }
    }

    public void setCameras(ArrayList<Camera> cameras) {
        this.cameras = cameras;
        this.index = 0;
        refresh();
    }

    /**
     * Unlike setCameras, the index is kept and nothing reloads until refresh is called.
     */
    public SingleCamView setData(ArrayList<Camera> cameras) {
        this.cameras = cameras;
        return this;
    }
}
