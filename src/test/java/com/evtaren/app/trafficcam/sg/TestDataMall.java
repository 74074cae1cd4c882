/*
 * Runs a JDK HttpServer on a free port of the loopback address, and points the app at it through a
 * system property. Handlers run on the server's threads, so the request logs are copy-on-write
 * lists and incidents is volatile for writes made by the test thread. The constructor starts the
 * server and then sets the property; close() stops it and restores the property.
 */
package com.evtaren.app.trafficcam.sg;

import com.sun.net.httpserver.Headers;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import javax.imageio.ImageIO;

/**
 * A small DataMall for tests on 127.0.0.1: Traffic-Imagesv2 lists the given cameras, each
 * ImageLink pointing at a PNG served here, and TrafficIncidents answers {@link #incidents}; both
 * refuse a request without the AccountKey header (401). It points the app at itself
 * (datamall.url) until closed.
 */
public final class TestDataMall implements AutoCloseable {
    /**
     * Holds the headers of each camera list request, so tests can check the account headers and
     * count downloads.
     */
    public final List<Headers> listRequests = new CopyOnWriteArrayList<>();
    /**
     * Holds the path of each image request.
     */
    public final List<String> imageRequests = new CopyOnWriteArrayList<>();
    /**
     * Read by the handler on every request, so a change applies to the next request.
     */
    public volatile String incidents = "{\"value\":[]}";
    public final String url;
    private final HttpServer server;
    /**
     * Read at construction, before the constructor overwrites the property, so close() can restore
     * it.
     */
    private final String previousUrl = System.getProperty("datamall.url");

    public TestDataMall(String... cameraIds) throws IOException {
        // Port 0 lets the OS pick a free port; the chosen port is read back into url.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        url = "http://127.0.0.1:" + server.getAddress().getPort() + "/";
        server.createContext("/ltaodataservice/Traffic-Imagesv2", ex -> {
            listRequests.add(ex.getRequestHeaders());
            StringBuilder json = new StringBuilder("{\"value\":[");
            for (String id : cameraIds) {
                // A comma is added only when the text already ends with a closing brace, that is,
                // after an earlier entry. For ids 1701 and 1702, the second entry gets a comma and
                // the first, which follows the bracket, does not.
                json.append(json.charAt(json.length() - 1) == '}' ? "," : "")
                        .append("{\"CameraID\":\"").append(id)
                        .append("\",\"Latitude\":1.3,\"Longitude\":103.8,\"ImageLink\":\"")
                        .append(url).append("images/").append(id).append(".png\"}");
            }
            // With no ids, the answer is an empty value array.
            send(ex, "application/json", json.append("]}").toString().getBytes(StandardCharsets.UTF_8));
        });
        server.createContext("/ltaodataservice/TrafficIncidents",
                ex -> send(ex, "application/json", incidents.getBytes(StandardCharsets.UTF_8)));
        server.createContext("/images/", ex -> {
            imageRequests.add(ex.getRequestURI().getPath());
            ByteArrayOutputStream png = new ByteArrayOutputStream();
            // Each request gets a newly encoded blank 64 by 36 PNG.
            ImageIO.write(new BufferedImage(64, 36, BufferedImage.TYPE_INT_RGB), "png", png);
            send(ex, "image/png", png.toByteArray());
        });
        server.start();
        System.setProperty("datamall.url", url);
    }

    private static void send(HttpExchange ex, String type, byte[] body) throws IOException {
        // Only the ltaodataservice paths need AccountKey; image requests are never refused. A
        // refused request still gets the normal body, with status 401.
        boolean refused = ex.getRequestURI().getPath().startsWith("/ltaodataservice/")
                && ex.getRequestHeaders().getFirst("AccountKey") == null;
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(refused ? 401 : 200, body.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(body);
        }
    }

    /** Stops the server and points the app back at the address it had before. */
    @Override
    public void close() {
        // A delay of 0 stops the server without waiting for exchanges in progress.
        server.stop(0);
        if (previousUrl == null) {
            System.clearProperty("datamall.url");
        } else {
            System.setProperty("datamall.url", previousUrl);
        }
    }
}
