package com.evtaren.app.commons.view;

import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;

import androidx.appcompat.app.AppCompatActivity;

/**
 * AppCompatActivity counterpart of ExpandableListActivity, so the support action bar can be used.
 * The content view set by the subclass must hold an ExpandableListView with the id
 * android:id/list.
 */
public class ExpandableListActivityCompat extends AppCompatActivity {

    /**
     * Found each time the content view is set.
     */
    public ExpandableListView list;

    @Override
    public void onContentChanged() {
        super.onContentChanged();
        list = findViewById(android.R.id.list);
    }

    public ExpandableListView getExpandableListView() {
        return list;
    }

    public ExpandableListView getList() {
        return list;
    }

    public void setListAdapter(ExpandableListAdapter adapter) {
        list.setAdapter(adapter);
    }
}
