/*
 * Stand-in for LTA DataMall (datamall2.mytransport.sg), which cannot be reached here. It serves,
 * on 127.0.0.1 only:
 *   GET /ltaodataservice/Traffic-Imagesv2  the camera image list, computed from the app's camera
 *                                          list (id,latitude,longitude,road,place per line)
 *   GET /ltaodataservice/TrafficIncidents  the incidents of a JSON data file, as they are
 *   GET /images/<id>.jpg                   a generated image: the camera id and the current time
 * Like the real service, the /ltaodataservice requests need an AccountKey header (else 401).
 *
 * Run from the project folder:
 *   java stubs/datamall/DataMallServer.java [port] [camera list file] [incidents file]
 * and start the app with -Ddatamall.url=http://127.0.0.1:<port>/
 */

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import javax.imageio.ImageIO;
import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.time.ZoneId;
import java.time.ZonedDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.List;

public class DataMallServer {
    static Path cameraFile;
    static Path incidentsFile;

    public static void main(String[] args) throws IOException {
        System.setProperty("java.awt.headless", "true");
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8089;
        cameraFile = Path.of(args.length > 1 ? args[1] : "src/main/res/raw/sgcameras");
        incidentsFile = Path.of(args.length > 2 ? args[2] : "stubs/datamall/incidents.json");

        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/ltaodataservice/Traffic-Imagesv2", ex -> {
            if (authorized(ex)) {
                send(ex, 200, "application/json", imageList(ex).getBytes(StandardCharsets.UTF_8));
            }
        });
        server.createContext("/ltaodataservice/TrafficIncidents", ex -> {
            if (authorized(ex)) {
                send(ex, 200, "application/json", Files.readAllBytes(incidentsFile));
            }
        });
        server.createContext("/images/", DataMallServer::image);
        server.start();
        System.out.println("DataMall stand-in on http://127.0.0.1:" + port + "/");
    }

    /** Answers 401 and returns false when the AccountKey header is missing. */
    static boolean authorized(HttpExchange ex) throws IOException {
        System.out.println(ex.getRequestMethod() + " " + ex.getRequestURI());
        if (ex.getRequestHeaders().getFirst("AccountKey") != null) {
            return true;
        }
        send(ex, 401, "text/plain", "AccountKey header missing".getBytes(StandardCharsets.UTF_8));
        return false;
    }

    /** Valid lines of the camera list, split into their fields (same rule as the app: >= 5). */
    static List<String[]> cameras() throws IOException {
        List<String[]> cams = new ArrayList<>();
        for (String line : Files.readAllLines(cameraFile)) {
            String[] parts = line.split(",");
            if (parts.length >= 5) {
                cams.add(parts);
            }
        }
        return cams;
    }

    /** The Traffic-Imagesv2 answer, each ImageLink pointing at this server as the client saw it. */
    static String imageList(HttpExchange ex) throws IOException {
        String base = "http://" + ex.getRequestHeaders().getFirst("Host") + "/images/";
        StringBuilder json = new StringBuilder("{\"value\":[");
        for (String[] cam : cameras()) {
            if (json.charAt(json.length() - 1) == '}') {
                json.append(',');
            }
            json.append("{\"CameraID\":\"").append(cam[0])
                    .append("\",\"Latitude\":").append(cam[1])
                    .append(",\"Longitude\":").append(cam[2])
                    .append(",\"ImageLink\":\"").append(base).append(cam[0]).append(".jpg\"}");
        }
        return json.append("]}").toString();
    }

    /** Draws the camera id and the current time on a plain background; unknown ids get 404. */
    static void image(HttpExchange ex) throws IOException {
        System.out.println(ex.getRequestMethod() + " " + ex.getRequestURI());
        String name = ex.getRequestURI().getPath().substring("/images/".length());
        String id = name.endsWith(".jpg") ? name.substring(0, name.length() - 4) : name;
        String[] cam = cameras().stream().filter(c -> c[0].equals(id)).findFirst().orElse(null);
        if (cam == null) {
            send(ex, 404, "text/plain", "no such camera".getBytes(StandardCharsets.UTF_8));
            return;
        }
        BufferedImage img = new BufferedImage(640, 360, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = img.createGraphics();
        g.setColor(new Color(70, 90, 110));
        g.fillRect(0, 0, img.getWidth(), img.getHeight());
        g.setColor(Color.WHITE);
        g.setFont(new Font(Font.SANS_SERIF, Font.BOLD, 64));
        g.drawString("Camera " + id, 40, 130);
        g.setFont(new Font(Font.SANS_SERIF, Font.PLAIN, 28));
        g.drawString(cam[3] + ", " + cam[4], 40, 190);
        g.drawString(ZonedDateTime.now(ZoneId.of("Asia/Singapore"))
                .format(DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss")), 40, 250);
        g.dispose();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(img, "jpg", out);
        send(ex, 200, "image/jpeg", out.toByteArray());
    }

    static void send(HttpExchange ex, int code, String type, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(code, body.length);
        try (OutputStream os = ex.getResponseBody()) {
            os.write(body);
        }
    }
}
