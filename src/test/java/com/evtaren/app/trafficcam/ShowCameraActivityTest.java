package com.evtaren.app.trafficcam;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;

import com.evtaren.app.trafficcam.model.Camera;
import com.evtaren.app.trafficcam.sg.provider.SgCamUrlManager;
import com.evtaren.app.trafficcam.view.CamImageView2;
import com.sun.net.httpserver.HttpServer;

import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.nio.file.Paths;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

public class ShowCameraActivityTest extends FreshAppTest {

    @Test
    public void showsTheCameraImageAndBackCloses() throws Exception {
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        String base = "http://127.0.0.1:" + server.getAddress().getPort() + "/";
        server.createContext("/", ex -> {
            byte[] body = ex.getRequestURI().getPath().equals("/1701.png")
                    ? Files.readAllBytes(Paths.get("src/main/res/drawable/placeholder.png"))
                    : ("{\"value\":[{\"CameraID\":\"1701\",\"Latitude\":1.3,\"Longitude\":103.8,"
                    + "\"ImageLink\":\"" + base + "1701.png\"}]}").getBytes();
            ex.sendResponseHeaders(200, body.length);
            ex.getResponseBody().write(body);
            ex.close();
        });
        server.start();
        System.setProperty("datamall.url", base);
        SgCamUrlManager.instance = new SgCamUrlManager();
        try {
            ShowCameraActivity activity = Robolectric.buildActivity(ShowCameraActivity.class,
                    new Intent(RuntimeEnvironment.getApplication(), ShowCameraActivity.class)
                            .putExtra("i_cam", new Camera("1701", "CTE, PIE Interchange"))).setup().get();
            CamImageView2 view = activity.findViewById(R.id.cam_image_view);
            Idle.until("image", () -> view.lastUpdatedSection.getVisibility() == View.VISIBLE);
            assertEquals("CTE, PIE Interchange", view.descriptionText.getText().toString());
            activity.findViewById(R.id.back).performClick();
            assertTrue(activity.isFinishing());
        } finally {
            server.stop(0);
            System.clearProperty("datamall.url");
            SgCamUrlManager.instance = new SgCamUrlManager();
        }
    }
}
