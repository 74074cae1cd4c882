/*
 * Reuses the camera view with expand/collapse and the floating menu turned off by overriding the
 * hooks the base class consults during construction. It replaces the base swipe handling with
 * plain forwarding: each of the four swipe callbacks goes to the registered listener, or is
 * dropped while none is set.
 */
package com.evtaren.app.trafficcam.view;

import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;

import androidx.annotation.RequiresApi;

import com.evtaren.app.commons.gesture.SwipeListener;

/**
 * Camera view without expand/shrink and floating menu, forwarding swipes to an underlying listener.
 *
 */
public class CamImageView2 extends CamImageView {
  public SwipeListener underlyingSwipeListener;

  public CamImageView2(Context context) {
    super(context);
  }

  public CamImageView2(Context context, AttributeSet attrs) {
    super(context, attrs);
  }

  public CamImageView2(Context context, AttributeSet attrs, int defStyleAttr) {
    super(context, attrs, defStyleAttr);
  }

  @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
  public CamImageView2(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
    super(context, attrs, defStyleAttr, defStyleRes);
  }

  @Override
  public boolean expandShrinkSupported() {
    return false;
  }

  /**
   * Clears the forwarding target before the base class releases its views.
   */
  @Override public void destroy() {
    underlyingSwipeListener = null;
    super.destroy();
  }

  /**
   * Called from the base constructor before this class's fields are initialised, which works
   * because it only returns a constant.
   */
  @Override
  public boolean fabSupported() {
    return false;
  }

  @Override
  public void onDownToUp() {
    if(underlyingSwipeListener != null)
      underlyingSwipeListener.onDownToUp();
  }

  @Override
  public void onLeftToRight() {
    if(underlyingSwipeListener != null)
      underlyingSwipeListener.onLeftToRight();
  }

  @Override
  public void onRightToLeft() {
    if(underlyingSwipeListener != null)
      underlyingSwipeListener.onRightToLeft();
  }

  @Override
  public void onUpToDown() {
    if(underlyingSwipeListener != null)
      underlyingSwipeListener.onUpToDown();
  }

  public void registerUnderlyingSwipeListener(SwipeListener listener) {
    this.underlyingSwipeListener = listener;
  }
}
