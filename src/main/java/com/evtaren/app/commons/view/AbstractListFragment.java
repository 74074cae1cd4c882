package com.evtaren.app.commons.view;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.ListFragment;

/**
 * ListFragment base that inflates the layout of getViewInt() and hands it to doCreateView. The
 * layout must hold a ListView with the id android:id/list; a view with the id android:id/empty,
 * if present, is shown while the list is empty.
 *
 * @param <A> the type of the host activity
 */
public abstract class AbstractListFragment<A> extends ListFragment {

    /**
     * The host activity, set in onAttach and cleared in onDetach.
     */
    public A activity;

    /**
     * The root inflated from getViewInt(), set in onCreateView and cleared in onDestroyView.
     */
    public ViewGroup view;

    /**
     * Layout id of the fragment's root.
     */
    public abstract int getViewInt();

    /**
     * Sets up the freshly inflated root. It runs before the list view is bound, so an adapter given
     * to setListAdapter here is attached once the view is created. Subclasses call doRestoreState
     * here themselves when they need it.
     */
    public abstract void doCreateView(Bundle savedInstanceState, ViewGroup root);

    public abstract void doSaveState(Bundle outState);

    public abstract void doRestoreState(Bundle savedInstanceState);

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        activity = (A) requireActivity();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = (ViewGroup) inflater.inflate(getViewInt(), container, false);
        doCreateView(savedInstanceState, view);
        return view;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        doSaveState(outState);
    }

    @Override
    public void onDestroyView() {
        view = null;
        super.onDestroyView();
    }

    @Override
    public void onDetach() {
        activity = null;
        super.onDetach();
    }
}
