/*
 * VideoView that plays a camera's video URL, making itself visible on start and hiding again on
 * completion, on error or when stopVideo is called.
 */
package com.evtaren.app.trafficcam.view;

import android.annotation.TargetApi;
import android.content.Context;
import android.net.Uri;
import android.os.Build;
import android.util.AttributeSet;
import android.widget.VideoView;

import com.evtaren.app.trafficcam.model.Camera;

public class FitWidthVideoView extends VideoView {

public FitWidthVideoView(Context context) {
	super(context);
}

public FitWidthVideoView(Context context, AttributeSet attrs) {
	super(context, attrs);
}

public FitWidthVideoView(Context context, AttributeSet attrs, int defStyleAttr) {
	super(context, attrs, defStyleAttr);
}

@TargetApi(Build.VERSION_CODES.LOLLIPOP)
public FitWidthVideoView(Context context, AttributeSet attrs, int defStyleAttr,
	int defStyleRes) {
	super(context, attrs, defStyleAttr, defStyleRes);
}

/**
 * Does nothing when the camera or its URL is null. Playback starts only once prepared, after
 * onPrepared runs. onCompleted runs for both normal completion and errors. Returning true from the
 * error listener marks the error handled, so VideoView shows no error dialog of its own.
 */
public void playVideo(Camera camera, Runnable onPrepared, Runnable onCompleted) {
	if (camera != null && camera.videoUrl != null) {
		final Uri uri = Uri.parse(camera.videoUrl);
		setVisibility(VISIBLE);
		setVideoURI(uri);
		setOnCompletionListener(mp -> {
			onCompleted.run();
			hideView();
		});
		setOnErrorListener((mp, what, extra) -> {
			onCompleted.run();
			hideView();
			return true;
		});
		setOnPreparedListener(mp -> {
			onPrepared.run();
			start();
		});
	}
}

public void stopVideo() {
	stopPlayback();
	hideView();
}

public final void hideView() {
	setVisibility(GONE);
}
}
