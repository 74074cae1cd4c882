/*
 * Shows one camera full screen, with a back button, a swipe-down gesture that reloads the image
 * and a banner ad. The camera comes from the launching intent under PARAM_CAM. refresh hands it to
 * the image view, and onDestroy releases the view and the ad and clears the camera.
 */
package com.evtaren.app.trafficcam;

import android.os.Bundle;
import android.util.Log;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.appcompat.app.AppCompatActivity;

import com.google.android.gms.ads.AdView;
import com.evtaren.app.commons.AppHelper;
import com.evtaren.app.commons.DestroyUtil;
import com.evtaren.app.commons.ads.AdsHelper;
import com.evtaren.app.commons.ads.BannerAdsContainer;
import com.evtaren.app.commons.gesture.SwipeListener;
import com.evtaren.app.trafficcam.core.Refreshable;
import com.evtaren.app.trafficcam.model.Camera;
import com.evtaren.app.trafficcam.util.TrafficCamUtil;
import com.evtaren.app.trafficcam.view.CamImageView2;

public class ShowCameraActivity extends AppCompatActivity implements Refreshable {
    public static final String TAG = ShowCameraActivity.class.getSimpleName();

    /**
     * Extra key filled by the grid-mode click handlers in FavouritesFragment and
     * ShowExpresswayCamActivity.
     */
    public static final String PARAM_CAM = "i_cam";
    
    //views
    protected CamImageView2 camView;
    private AdView adView;
    private BannerAdsContainer adsContainer;
    
    //data
    protected Camera camera;
    
    @Override
    public void onCreate(Bundle savedInstanceState) {
        TrafficCamUtil.setTheme(this);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.show_camera_activity);

        TrafficCamUtil.enableEdgeToEdge(this, findViewById(R.id.show_camera_activity_root));
        //camera data
        this.camera = this.getIntent().getParcelableExtra(PARAM_CAM);
        // Without a camera, the screen stays open with nothing wired: no back listener, no image
        // view and no ads. camView stays null, so refresh does nothing.
        if (this.camera == null) return;
        //back
        AppHelper.<ImageView>findById(this, R.id.back).setOnClickListener(c -> {
            this.finish();
        });
        //camera view
        this.camView = AppHelper.findById(this, R.id.cam_image_view);
        //register pull to refresh
        this.camView.registerUnderlyingSwipeListener(new SwipeListener() {
            @Override
            public void onLeftToRight() {
            }
            @Override
            public void onRightToLeft() {
            }
            @Override
            public void onDownToUp() {
            }
            @Override
            public void onUpToDown() {
                //refresh
                ShowCameraActivity.this.refresh();
            }
        });
        //show image
        this.refresh();
        
        //ads
        this.initAds();
    }


    @Override
    public void onDestroy() {
        DestroyUtil.destroy(this.camView);
        // Nulled so that any later refresh call finds no view and returns without loading.
        this.camView = null;
        //ads
        if (this.adView != null) {
            this.adView.destroy();
            this.adView = null;
        }
        // adsContainer is null when onCreate returned early, so it is checked before use.
        if (this.adsContainer != null) {
            this.adsContainer.onDestroy();
        }
        //data
        this.camera = null;
        super.onDestroy();
    }
    
    //Refreshable
    @Override
    public void refresh() {
        // This guard covers the early-return path in onCreate and calls arriving after onDestroy.
        if (this.camView != null) {
            this.camView.loadCamera(this.camera);
        }
    }
    
    //private -----------------------------------------------------------------
    private void initAds() {
        this.adsContainer = AppHelper.findById(this, R.id.ads_container);
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
        // Any failure while loading the banner is only logged, and adView stays null, which
        // onDestroy checks before destroying it.
        try {
            this.adView = AdsHelper.loadSmartBannerInContainer(this, this.adsContainer, "ca-app-pub-XXXXXXXXXXXXXXXX/XXXXXXXXXX");
        } catch (Throwable t) {
            Log.e(TAG, "error: ", t);
        }
    }
}
