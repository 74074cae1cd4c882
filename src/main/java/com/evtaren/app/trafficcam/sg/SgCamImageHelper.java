/*
 * Resolves a camera's image URL through the shared SgCamUrlManager and reports it to the caller as
 * an ImageInfo. The URL arrives through a callback passed to getUrl, so the result is delivered
 * through Callback rather than returned.
 */
package com.evtaren.app.trafficcam.sg;

import android.content.Context;
import android.util.Log;

import com.evtaren.app.trafficcam.model.Camera;
import com.evtaren.app.trafficcam.sg.provider.SgCamUrlManager;

import java.util.regex.Pattern;

public class SgCamImageHelper {
    public static final String TAG = SgCamImageHelper.class.getSimpleName();
    public static final Pattern imageUrlPattern = Pattern.compile("img.*?src=\"(.*?)\"");
    public static final Pattern lastUpdatedPattern = Pattern.compile("updated as of\\s*(.*?)<");
    public final Callback callback;

    public SgCamImageHelper(Context context, Callback callback) {
        this.callback = callback;
    }

    public void subscribeForImageInfo(Camera camera) {
        SgCamUrlManager.get().getUrl(camera.id, imageUrl -> {
            // A null URL is only logged; the callback still fires, with an ImageInfo whose
            // imageUrl is null.
            if (imageUrl == null) {
                Log.e(TAG, "unable to get url for cam " + camera.id);
            }

            ImageInfo imageInfo = new ImageInfo();
            imageInfo.imageUrl = imageUrl;
            
            callback.onSuccess(imageInfo);
        });
    }

    public interface Callback {
        void onSuccess(ImageInfo imageInfo);
    }

    public class ImageInfo {
        public String imageUrl;
        public String lastUpdated;
    }
}
