package com.evtaren.app.commons.gesture;

/**
 * Receives the direction of a swipe, named by where the finger starts and ends.
 */
public interface SwipeListener {

    void onLeftToRight();

    void onRightToLeft();

    void onUpToDown();

    void onDownToUp();
}
