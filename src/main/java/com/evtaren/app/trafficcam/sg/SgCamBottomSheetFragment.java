/*
 * Supplies the bottom sheet's two buttons. One opens the traffic incidents screen; the other posts
 * a ShowMoreAppsEvent on the default EventBus for whichever subscriber handles it. Each button
 * dismisses the sheet after acting.
 */
package com.evtaren.app.trafficcam.sg;

import android.widget.Button;

import com.evtaren.app.commons.AppHelper;
import com.evtaren.app.trafficcam.event.ShowMoreAppsEvent;
import com.evtaren.app.trafficcam.view.BottomSheetButton;
import com.evtaren.app.trafficcam.view.TrafficCamBottomSheetFragment;

import org.greenrobot.eventbus.EventBus;

public class SgCamBottomSheetFragment extends TrafficCamBottomSheetFragment {
    @Override
    public Button[] bottomButtons() {
        return new Button[] {
            BottomSheetButton.create(getContext(), R.string.incidents, R.drawable.ic_directions_car_black_24dp, v -> {
                AppHelper.startActivity(this.getContext(), SgTrafficIncidentsActivity.class);
                // Dismissing after starting the activity means the sheet is already closed when
                // the user returns.
                SgCamBottomSheetFragment.this.dismiss();
            }),

            BottomSheetButton.create(getContext(), R.string.more_apps, R.drawable.ic_apps_black_24dp, v -> {
                EventBus.getDefault().post(new ShowMoreAppsEvent());
                SgCamBottomSheetFragment.this.dismiss();
            })
        };
    }
}
