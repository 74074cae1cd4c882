/*
 * Runs the whole app once under Robolectric with native graphics and waits until the camera list
 * and the first camera image are on screen. It then prints the selected tab, the camera shown with
 * its description, the load-time text and the listed areas. Finally it renders the window's decor
 * view into target/screenshot.png.
 */
package com.evtaren.app.trafficcam.sg;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.evtaren.app.trafficcam.Idle;
import com.evtaren.app.trafficcam.sg.view.ExpresswayRecyclerViewAdapter;
import com.evtaren.app.trafficcam.view.CamImageView;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/**
 * The start command's host part (start.sh, not part of the test run): Robolectric creates
 * SgCamApplication and SgCamActivity as Android would, with the app pointed at the DataMall
 * stand-in through -Ddatamall.url. Prints what the screen shows and saves a screenshot.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppLauncher {

    @Test
    public void launch() throws Exception {
        // setup() takes the activity through create, start, resume and visible, so its views are
        // laid out before the waits begin.
        SgCamActivity activity = Robolectric.buildActivity(SgCamActivity.class).setup().get();
        // Both a non-empty camera list and the viewer's image view are required, because the next
        // line reads camImageView directly.
        Idle.until("the camera list", () -> activity.camList != null && activity.camList.cameras != null
                && !activity.camList.cameras.isEmpty() && activity.viewCameraFragment.camImageView != null);
        CamImageView camView = activity.viewCameraFragment.camImageView;
        // The wait needs both a drawable and a non-empty last-updated text, so the printed load
        // time is never blank.
        Idle.until("the first image", () -> camView.camImage.getDrawable() != null
                && camView.lastUpdatedText.getText().length() > 0);

        int tab = activity.bottomNavigationView.getSelectedItemId();
        System.out.println("Selected tab: " + activity.bottomNavigationView.getMenu().findItem(tab).getTitle());
        System.out.println("Camera shown: " + camView.camera.id + " - " + camView.descriptionText.getText());
        System.out.println("Image loaded: " + camView.lastUpdatedText.getText());
        RecyclerView areas = activity.findViewById(R.id.recycler_view);
        // The adapter's areas are copied into an ArrayList so the printout uses that list's
        // bracketed toString, whatever collection type the adapter holds.
        List<Object> names = new ArrayList<>(((ExpresswayRecyclerViewAdapter) areas.getAdapter()).areas);
        System.out.println("Areas listed: " + names);

        View root = activity.getWindow().getDecorView();
        // The bitmap takes the decor view's laid-out size; NATIVE graphics mode is what lets draw
        // put real pixels into it under Robolectric.
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        File file = new File("target/screenshot.png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            // PNG is lossless, so the quality value of 100 has no effect on the output.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Screenshot: " + file.getAbsolutePath());
    }
}
