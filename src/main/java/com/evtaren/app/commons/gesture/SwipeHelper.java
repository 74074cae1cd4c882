package com.evtaren.app.commons.gesture;

import android.content.Context;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

import com.evtaren.app.commons.DestroyUtil;

/**
 * Turns the touch events fed to onMotionEvent into SwipeListener calls. A fling counts as a swipe
 * in its longer direction once it travels more than the touch slop; a fling 200 px right and 50 px
 * up calls onLeftToRight.
 */
public class SwipeHelper implements DestroyUtil.Destroyable {

    public final GestureDetector gestureDetector;
    public final int minDistance;
    public SwipeListener listener;

    public SwipeHelper(Context context, View view, SwipeListener listener) {
        this.listener = listener;
        this.minDistance = ViewConfiguration.get(view.getContext()).getScaledTouchSlop();
        this.gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            /**
             * Claims every gesture, so that the view that feeds the events keeps receiving them.
             */
            @Override
            public boolean onDown(MotionEvent e) {
                return true;
            }

            @Override
            public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
                // The start is unknown when the down event went elsewhere.
                if (e1 == null) {
                    return false;
                }
                return onSwipe(e2.getX() - e1.getX(), e2.getY() - e1.getY());
            }
        });
    }

    /**
     * Feeds one touch event; true while the events belong to a gesture or a swipe was recognised.
     */
    public boolean onMotionEvent(MotionEvent event) {
        return gestureDetector.onTouchEvent(event);
    }

    /**
     * dx and dy are the distances from the start to the end of the fling.
     */
    public final boolean onSwipe(float dx, float dy) {
        if (Math.abs(dx) > Math.abs(dy)) {
            if (Math.abs(dx) <= minDistance) {
                return false;
            }
            if (dx > 0) {
                listener.onLeftToRight();
            } else {
                listener.onRightToLeft();
            }
        } else {
            if (Math.abs(dy) <= minDistance) {
                return false;
            }
            if (dy > 0) {
                listener.onUpToDown();
            } else {
                listener.onDownToUp();
            }
        }
        return true;
    }

    /**
     * Drops the listener; the helper must not be fed afterwards.
     */
    @Override
    public void destroy() {
        listener = null;
    }
}
