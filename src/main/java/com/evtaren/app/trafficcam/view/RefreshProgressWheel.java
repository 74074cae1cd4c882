/*
 * Frame that shows either a spinning progress wheel or a static refresh icon, inflated from its
 * own layout. After setRefreshing exactly one of the two is visible.
 */
package com.evtaren.app.trafficcam.view;

import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.annotation.RequiresApi;

import com.pnikosis.materialishprogress.ProgressWheel;
import com.evtaren.app.commons.AppHelper;
import com.evtaren.app.trafficcam.R;

public class RefreshProgressWheel extends FrameLayout {

public ProgressWheel progressWheel;
public ImageView refreshImage;

public RefreshProgressWheel(Context context) {
	// All constructors end in initViews, so both child views always exist after construction.
	this(context, null);
}

public RefreshProgressWheel(Context context, AttributeSet attrs) {
	this(context, attrs, 0);
}

public RefreshProgressWheel(Context context, AttributeSet attrs, int defStyleAttr) {
	super(context, attrs, defStyleAttr);
	initViews(context, attrs);
}

@RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
public RefreshProgressWheel(Context context, AttributeSet attrs, int defStyleAttr,
	int defStyleRes) {
	super(context, attrs, defStyleAttr, defStyleRes);
	initViews(context, attrs);
}

public final void initViews(Context context, AttributeSet attrs) {
	final LayoutInflater inflater = LayoutInflater.from(context);
	// Attaching to this frame makes inflate return the frame itself, which is then searched for
	// the children.
	View layout = inflater.inflate(R.layout.refresh_progresswheel, this, true);
	progressWheel = AppHelper.findById(layout, R.id.progress_wheel);
	refreshImage = AppHelper.findById(layout, R.id.refresh_image);
}

/**
 * GONE rather than INVISIBLE, so the hidden child takes no space and the visible one holds the
 * spot alone.
 */
public void setRefreshing(boolean isRefreshing) {
	if (isRefreshing) {
		progressWheel.setVisibility(View.VISIBLE);
		refreshImage.setVisibility(View.GONE);
	} else {
		progressWheel.setVisibility(View.GONE);
		refreshImage.setVisibility(View.VISIBLE);
	}
}

}
