/*
 * Floating picture-in-picture frame holding an image and a close button. Touches on the image move
 * the whole frame with the finger, and a touch released without movement counts as a click on the
 * frame. show and hide toggle visibility and then run the optional listeners; destroy drops the
 * child views and listeners.
 */
package com.evtaren.app.trafficcam.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;

import com.evtaren.app.commons.AppHelper;
import com.evtaren.app.commons.DestroyUtil;
import com.evtaren.app.commons.view.FixedHeightImageView;
import com.evtaren.app.trafficcam.R;
import com.evtaren.app.trafficcam.util.TrafficCamUtil;

public class PiPWindowView extends FrameLayout implements DestroyUtil.Destroyable {

/**
 * Lower bound, in pixels, for getPipHeight.
 */
public final int minHeight = 100;
public FixedHeightImageView pipImageView;
public View closeButton;
private static final int TOUCH_STATE_STILL = 0;
private static final int TOUCH_STATE_DRAG = 2;
public Runnable showListener;
public Runnable hideListener;
public int currentHeight;
public float dragOffsetX;
public float dragOffsetY;
/**
 * TOUCH_STATE_STILL from ACTION_DOWN until the first ACTION_MOVE, which sets TOUCH_STATE_DRAG.
 */
public int touchState;
public boolean dragDisabled = false;

public PiPWindowView(Context context) {
	super(context);
	initViews(context);
}

public PiPWindowView(Context context, AttributeSet attrs) {
	super(context, attrs);
	initViews(context);
}

private int getPipHeight() {
	// The larger of minHeight and the drawable's natural height: 60 gives 100, 240 gives 240, and
	// -1 (no intrinsic size) gives 100.
	return Math.max(minHeight, pipImageView.getDrawable().getIntrinsicHeight());
}

@Override
public void destroy() {
	pipImageView = null;
	closeButton = null;
	showListener = null;
	hideListener = null;
}

public final void initViews(Context context) {
	final LayoutInflater inflater = LayoutInflater.from(context);
	inflater.inflate(R.layout.pip_window_view, this, true);
	pipImageView = findViewById(R.id.imageview);
	closeButton = AppHelper.findById(this, R.id.close_pip);
	closeButton.setOnClickListener(v -> hide());

	pipImageView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
		@Override
		public void onGlobalLayout() {
			// Height is recorded only at the first layout; the listener then removes itself, so
			// later size changes never update currentHeight.
			if (currentHeight == 0) {
				currentHeight = pipImageView.getHeight();
				TrafficCamUtil.debugLog("currentHeight 000: " + currentHeight + "|" + pipImageView.getDrawable().getIntrinsicHeight());
			}
			pipImageView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
		}
	});
	pipImageView.setOnTouchListener(new OnTouchListener() {
		@Override
		public boolean onTouch(View v, MotionEvent event) {
			if (dragDisabled) {
				return false;
			}
			switch (event.getActionMasked()) {
				case MotionEvent.ACTION_DOWN:
					// Offset between the frame's position and the finger in screen coordinates,
					// kept while moving so the frame does not jump: frame at x=50 and touch at raw
					// 80 give -30, and a finger at raw 120 then places the frame at x=90.
					dragOffsetX = getX() - event.getRawX();
					dragOffsetY = getY() - event.getRawY();
					touchState = TOUCH_STATE_STILL;
					break;
				case MotionEvent.ACTION_MOVE:
					setX(event.getRawX() + dragOffsetX);
					setY(event.getRawY() + dragOffsetY);
					// Any move event, even small jitter, turns the gesture into a drag and
					// suppresses the click.
					touchState = TOUCH_STATE_DRAG;
					break;
				case MotionEvent.ACTION_UP:
					// a touch without movement counts as a click
					if (touchState == TOUCH_STATE_STILL) {
						performClick();
					}
					break;
			}
			// Consuming every event keeps the move and up events coming; when dragging is disabled
			// all events pass through untouched.
			return true;
		}
	});
}

public void hide() {
	setVisibility(GONE);
	if (hideListener != null) {
		hideListener.run();
	}
}

public void show() {
	setVisibility(VISIBLE);
	if (showListener != null) {
		showListener.run();
	}
}

public void setOnShowListener(Runnable showListener) {
	this.showListener = showListener;
}

public void setOnHideListener(Runnable hideListener) {
	this.hideListener = hideListener;
}

}
