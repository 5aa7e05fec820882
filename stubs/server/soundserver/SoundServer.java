/*
 * Stand-in for the sound server that the app reaches at R.string.server_url: a small working
 * server on this machine, JDK only. Every request goes to the one URL, and its content-type
 * header tells them apart:
 *   GET  filelist  a JSON array of {"youtubername": NAME, "youtubersoundcount": N}, one entry for
 *                  each subfolder of the folder, N being the files in it
 *   GET  soundzip  with header "youtuber: NAME": a flat zip of that youtuber's files
 *   POST newsound  the JSON body (soundtitle, videolink, timeinvideo, message) is appended to
 *                  suggestions.txt in the folder and printed
 * Start: java stubs/server/soundserver/SoundServer.java FOLDER PORT
 */

package soundserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.StandardOpenOption;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

public class SoundServer {

    private final HttpServer mServer;
    private final File mFolder;

    public SoundServer(File folder, int port) throws IOException {
        mFolder = folder;
        mServer = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        mServer.createContext("/", this::handle);
        mServer.start();
    }

    public void stop() {
        mServer.stop(0);
    }

    private void handle(HttpExchange exchange) throws IOException {
        String type = String.valueOf(exchange.getRequestHeaders().getFirst("content-type"));
        byte[] body = null;
        int status = 200;
        if (type.equals("filelist")) {
            body = fileList().getBytes(StandardCharsets.UTF_8);
        } else if (type.equals("soundzip")) {
            File dir = new File(mFolder, String.valueOf(exchange.getRequestHeaders().getFirst("youtuber")));
            if (dir.isDirectory() && dir.getParentFile().equals(mFolder)) {
                body = zip(dir);
            } else {
                status = 404;
                body = "No such youtuber".getBytes(StandardCharsets.UTF_8);
            }
        } else if (type.equals("newsound") && exchange.getRequestMethod().equals("POST")) {
            String suggestion = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
            Files.writeString(new File(mFolder, "suggestions.txt").toPath(), suggestion + "\n",
                    StandardOpenOption.CREATE, StandardOpenOption.APPEND);
            System.out.println("New sound suggested: " + suggestion);
        } else {
            status = 400;
            body = "Unknown request".getBytes(StandardCharsets.UTF_8);
        }
        exchange.sendResponseHeaders(status, body == null ? -1 : body.length);
        if (body != null) {
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        }
        exchange.close();
    }

    private String fileList() {
        StringBuilder json = new StringBuilder("[");
        File[] dirs = mFolder.listFiles(File::isDirectory);
        for (File dir : dirs == null ? new File[0] : dirs) {
            File[] sounds = dir.listFiles(File::isFile);
            if (json.length() > 1) json.append(',');
            json.append("{\"youtubername\":\"").append(dir.getName().replace("\\", "\\\\").replace("\"", "\\\""))
                    .append("\",\"youtubersoundcount\":").append(sounds == null ? 0 : sounds.length).append('}');
        }
        return json.append(']').toString();
    }

    private static byte[] zip(File dir) throws IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try (ZipOutputStream zip = new ZipOutputStream(bytes)) {
            File[] sounds = dir.listFiles(File::isFile);
            for (File sound : sounds == null ? new File[0] : sounds) {
                zip.putNextEntry(new ZipEntry(sound.getName()));
                zip.write(Files.readAllBytes(sound.toPath()));
                zip.closeEntry();
            }
        }
        return bytes.toByteArray();
    }

    public static void main(String[] args) throws IOException {
        new SoundServer(new File(args[0]), Integer.parseInt(args[1]));
        System.out.println("Sound server serving " + args[0] + " on 127.0.0.1:" + args[1]);
    }
}
