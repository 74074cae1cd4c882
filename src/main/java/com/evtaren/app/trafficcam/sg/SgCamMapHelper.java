/*
 * Customises marker clustering for the shared map helper. The renderer it creates groups cameras
 * into a cluster only when more than three fall together, and it draws each single camera with the
 * app's own marker icon. The renderer is built against the base class's activity and
 * clusterManager, so both must exist when createCameraRenderer is called.
 */
package com.evtaren.app.trafficcam.sg;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.BitmapDescriptor;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.maps.android.clustering.Cluster;
import com.google.maps.android.clustering.view.DefaultClusterRenderer;
import com.evtaren.app.trafficcam.TrafficCamMapHelper;
import com.evtaren.app.trafficcam.model.CamFeed;
import com.evtaren.app.trafficcam.model.Camera;

public class SgCamMapHelper extends TrafficCamMapHelper<SgCamActivity, CamFeed> {
    public SgCamMapHelper(SgCamActivity sgCamActivity) {
        super(sgCamActivity);
    }

    @Override
    public DefaultClusterRenderer<Camera> createCameraRenderer(GoogleMap map) {
        return new CameraRenderer(map);
    }

    public class CameraRenderer extends DefaultClusterRenderer<Camera> {
        public BitmapDescriptor markerIcon = BitmapDescriptorFactory.fromResource(R.drawable.map_marker);

        public CameraRenderer(GoogleMap map) {
            super(activity.getApplicationContext(), map, clusterManager);
        }

        @Override
        public boolean shouldRenderAsCluster(Cluster<Camera> cluster) {
            // For example, a group of 3 cameras is drawn as three separate markers, while a group
            // of 4 or more is drawn as one cluster bubble.
            return cluster.getSize() > 3;
        }

        @Override
        public void onBeforeClusterItemRendered(Camera item, MarkerOptions markerOptions) {
            // The library sets the marker's title here, which getCamera(marker) looks cameras up by.
            super.onBeforeClusterItemRendered(item, markerOptions);
            markerOptions.icon(markerIcon);
        }
    }
}
