/*
 * Lists one expressway's cameras in a bulk camera view, with a title, single, list and grid mode
 * buttons, a refresh button and a banner ad. The title and camera list come from the intent
 * extras; if the extras or the list are missing, the screen finishes immediately. bindCams passes
 * the list to the view and applies the saved mode. The mode buttons call setViewMode, which stores
 * the choice in the same preference that FavouritesFragment uses.
 */
package com.evtaren.app.trafficcam;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.google.android.gms.ads.AdView;
import com.evtaren.app.commons.AppHelper;
import com.evtaren.app.commons.CompatHelper;
import com.evtaren.app.commons.DestroyUtil;
import com.evtaren.app.commons.ads.AdsHelper;
import com.evtaren.app.commons.ads.BannerAdsContainer;
import com.evtaren.app.trafficcam.camview.BulkCamView;
import com.evtaren.app.trafficcam.camview.CamViewMode;
import com.evtaren.app.trafficcam.model.Camera;
import com.evtaren.app.trafficcam.util.TrafficCamPreferences;
import com.evtaren.app.trafficcam.util.TrafficCamUtil;
import com.evtaren.app.trafficcam.view.RefreshProgressWheel;

import java.util.ArrayList;

public class ShowExpresswayCamActivity extends AppCompatActivity {
    public static final String TAG = ShowExpresswayCamActivity.class.getSimpleName();

    /**
     * Extra key for the title text; when it is absent, the label is set to null.
     */
    public static final String PARAM_EXPRESSWAY = "i_exp";
    /**
     * Extra key for a parcelable ArrayList of cameras; without it, onCreate finishes the activity.
     */
    public static final String PARAM_CAMS = "i_cams";

    //views
    private ImageView singleButton;
    private ImageView listButton;
    private ImageView gridButton;
    private AdView adView;
    private BannerAdsContainer adsContainer;

    //data
    ArrayList<Camera> cameras;
    /**
     * The mode last applied by setViewMode; the item click handler reads it to decide whether a
     * tap opens a camera.
     */
    private CamViewMode viewMode;
    private BulkCamView bulkCamView;
    
    @Override
    public void onCreate(Bundle savedInstanceState) {
        TrafficCamUtil.setTheme(this);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.show_expressway_cam_activity);

        TrafficCamUtil.enableEdgeToEdge(this, findViewById(R.id.show_expressway_root), true, true, false, true);
        //label
        Bundle data = getIntent().getExtras();
        if (data == null) {
            // Returning right after finish skips all view setup. onDestroy still runs later, when
            // every field set below is still null.
            finish();
            return;
        }
        String label = data.getString(PARAM_EXPRESSWAY);
        this.cameras = data.getParcelableArrayList(PARAM_CAMS);
        if (this.cameras == null) {
            finish();
            return;
        }
        TextView labelText = this.findViewById(R.id.label);
        labelText.setText(label);
        //back
        this.findViewById(R.id.back).setOnClickListener(c -> {
            finish();
        });
        
        //camera view
        this.bulkCamView = this.findViewById(R.id.bulk_cam_view);
        //view mode buttons
        this.singleButton = this.findViewById(R.id.single);
        this.singleButton.setOnClickListener(v -> {
            this.setViewMode(CamViewMode.SINGLE, true);
        });
        this.listButton = this.findViewById(R.id.list);
        this.listButton.setOnClickListener((v) -> {
            this.setViewMode(CamViewMode.LIST, true);
        });
        this.gridButton = this.findViewById(R.id.grid);
        this.gridButton.setOnClickListener((v) -> {
            this.setViewMode(CamViewMode.GRID, true);
        });
        //refresh button
        RefreshProgressWheel refresh = this.findViewById(R.id.refresh);
        refresh.setOnClickListener((v) -> {
            refresh.setRefreshing(true);
            this.bulkCamView.refresh();
            // The wheel stops after a fixed 300 ms, whether or not the cameras have finished
            // loading.
            AppHelper.runOnMainThreadDelayed(this, 300, () -> {
                refresh.setRefreshing(false);
            });
        });

        // Must run after the three mode buttons are found, because setViewMode tints all of them.
        this.bindCams();
        
        //ads
        this.initAds();
    }

    @Override
    public void onDestroy() {
        //data
        DestroyUtil.destroy(this.cameras);
        //camera view
        DestroyUtil.destroy(this.bulkCamView);
        //view mode buttons
        DestroyUtil.destroy(this.singleButton);
        this.singleButton = null;
        DestroyUtil.destroy(this.listButton);
        this.listButton = null;
        DestroyUtil.destroy(this.gridButton);
        this.gridButton = null;
        //ads
        if (this.adView != null) {
            this.adView.destroy();
            this.adView = null;
        }
        if (this.adsContainer != null) {
            // The container is only set by initAds, so it is null after an early finish.
            this.adsContainer.onDestroy();
        }
        super.onDestroy();
    }
    
    //private -----------------------------------------------------------------
    private void initAds() {
        this.adsContainer = AppHelper.findById(this, R.id.ads_container);
        try {
            // Any failure while loading the banner is only logged, and adView stays null, which
            // onDestroy checks.
            this.adView = AdsHelper.loadSmartBannerInContainer(this, this.adsContainer, "ca-app-pub-XXXXXXXXXXXXXXXX/XXXXXXXXXX");
        } catch (Throwable t) {
            Log.e(TAG, "error: ", t);
        }
    }
    private void bindCams() {
        this.bulkCamView.setData(this.cameras)
            .setItemClickListener(cam -> {
                // Taps open the single-camera screen only in grid mode; in single and list modes
                // they do nothing here.
                if (this.viewMode != CamViewMode.GRID) {
                    return;
                }
                Intent intent = new Intent(ShowExpresswayCamActivity.this, ShowCameraActivity.class);
                Bundle bundle = new Bundle();
                bundle.putParcelable(ShowCameraActivity.PARAM_CAM, cam);
                intent.putExtras(bundle);
                startActivity(intent);
            });
        //set view mode
        this.setViewMode(TrafficCamPreferences.get().getFavCamMode(), false);
    }
    public final void setViewMode(CamViewMode m, boolean animate) {
        this.viewMode = m;
        // Stored immediately, which also sets the starting mode of the favourites screen.
        TrafficCamPreferences.get().setFavCamMode(this.viewMode);
        // All three buttons are greyed first and then only the selected one is tinted with the
        // primary colour, so exactly one stays highlighted.
        this.tintModeButtons(new ImageView[] {this.singleButton, this.listButton, this.gridButton}, false);
        switch (this.viewMode) {
            case SINGLE:
                this.tintModeButtons(new ImageView[] {this.singleButton}, true);
                break;
            case LIST:
                this.tintModeButtons(new ImageView[] {this.listButton}, true);
                break;
            case GRID:
                this.tintModeButtons(new ImageView[] {this.gridButton}, true);
                break;
            default:
                // Any other mode throws before bulkCamView is changed, so the view keeps its
                // previous mode.
                throw new RuntimeException("unsupported mode: " + m);
        }
        this.bulkCamView.setMode(m, animate);
    }
    /**
     * Tint the mode buttons
     */
    public final void tintModeButtons(ImageView[] buttons, boolean select) {
        // Each button's drawable is tinted in place, with the primary colour when select is true
        // and grey otherwise.
        for (ImageView view : buttons) {
            if (select) {
                CompatHelper.setTint(view.getDrawable(), 
                    CompatHelper.getColor(this, R.color.primary));
            } else {
                CompatHelper.setTint(view.getDrawable(), 
                    CompatHelper.getColor(this, R.color.grey));
            }
        }
    }
}
