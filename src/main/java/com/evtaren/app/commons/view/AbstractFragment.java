package com.evtaren.app.commons.view;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

/**
 * Fragment base that inflates the layout of getViewInt() and hands it to doCreateView.
 *
 * @param <A> the type of the host activity
 */
public abstract class AbstractFragment<A> extends Fragment {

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
     * Sets up the freshly inflated root; runs after doRestoreState.
     */
    public abstract void doCreateView(Bundle savedInstanceState, ViewGroup root);

    public abstract void doSaveState(Bundle outState);

    /**
     * Reads back what doSaveState wrote; savedInstanceState is null on a first start.
     */
    public abstract void doRestoreState(Bundle savedInstanceState);

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        activity = (A) requireActivity();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = (ViewGroup) inflater.inflate(getViewInt(), container, false);
        doRestoreState(savedInstanceState);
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
