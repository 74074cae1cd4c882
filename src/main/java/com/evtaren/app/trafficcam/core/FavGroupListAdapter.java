/*
 * Lists favourite group names for AddFavouriteCamActivity and gives each row either an add icon or
 * a delete icon. Which one appears depends on whether the activity reports the current camera as
 * already being in that group. Clicks call back into the activity with the row's group name. The
 * adapter keeps its own groups field and overrides getCount, getItem and getPosition to read it,
 * so update can swap in a new list without touching the list given to the superclass. After
 * onDestroyAdapter drops the activity reference, binding only sets the group name.
 */
package com.evtaren.app.trafficcam.core;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.evtaren.app.commons.AppHelper;
import com.evtaren.app.commons.DestroyUtil;
import com.evtaren.app.trafficcam.AddFavouriteCamActivity;
import com.evtaren.app.trafficcam.R;

import java.util.ArrayList;
import java.util.List;

public class FavGroupListAdapter extends ArrayAdapter<String> {

    public AddFavouriteCamActivity activity;

    public List<String> groups;

    public FavGroupListAdapter(AddFavouriteCamActivity activity, ArrayList<String> groups) {
        super(activity, R.layout.fav_group_list_item, groups);
        this.activity = activity;
        this.groups = groups;
    }

    public static class FavGroupViewHolder {
        public TextView groupNameView;
        public ImageView addFavView;
        public ImageView deleteFavView;
    }

    /**
     * Exactly one of the two icons is visible: a group that already holds the camera shows delete,
     * and any other group shows add.
     */
    public final void bindView(View view, int position) {
        FavGroupViewHolder holder = (FavGroupViewHolder) view.getTag();

        final String groupName = getItem(position);
        holder.groupNameView.setText(groupName);
        if (activity != null) {

            boolean isCamExistsInFavGroup = activity.isCamCurrentlyInFav(groupName);
            holder.addFavView.setVisibility(isCamExistsInFavGroup ? View.GONE : View.VISIBLE);
            holder.addFavView.setOnClickListener(v -> {
                if (activity != null) {
                    activity.addCamToFavGroup(groupName);
                }
            });

            holder.deleteFavView.setVisibility(isCamExistsInFavGroup ? View.VISIBLE : View.GONE);
            holder.deleteFavView.setOnClickListener(v -> {
                // Both click handlers check again because a click can arrive after
                // onDestroyAdapter has cleared activity.
                if (activity != null) {
                    activity.removeCamFromFavGroup(groupName);
                }
            });
        }
    }

    @Override
    public int getCount() {
        // A null list, such as one set through update(null), counts as empty here.
        if (groups == null) {
            return 0;
        } else {
            return groups.size();
        }
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {

        if (view == null) {
            LayoutInflater inflater = LayoutInflater.from(getContext());
            view = inflater.inflate(R.layout.fav_group_list_item, viewGroup, false);

            FavGroupViewHolder holder = new FavGroupViewHolder();
            holder.groupNameView = AppHelper.findById(view, R.id.group_name);
            holder.addFavView = AppHelper.findById(view, R.id.add_fav_image);
            holder.deleteFavView = AppHelper.findById(view, R.id.delete_fav_image);
            view.setTag(holder);
        }

        bindView(view, i);
        return view;
    }

    public void onDestroyAdapter() {
        DestroyUtil.destroy(groups);
        activity = null;
    }

    /**
     * Replaces the list reference rather than its contents and then redraws. Because the overrides
     * read groups, rows reflect newGroups at once, and the old list is left as it was.
     */
    public void update(ArrayList<String> newGroups) {
        groups = newGroups;
        notifyDataSetChanged();
    }

    @Override
    public String getItem(int i) {
        return groups.get(i);
    }

    @Override
    public int getPosition(String group) {
        return groups.indexOf(group);
    }
}
