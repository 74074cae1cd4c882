package com.evtaren.app.commons.view;

/**
 * An adapter that can release its data when its view goes away.
 */
public interface AdapterDestroySupport {

    void onDestroyAdapter();
}
