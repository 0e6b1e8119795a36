/*
 * Stand-in for the music sites that the app reads, which can't be reached here: mp3.pm and
 * www.youtubeinmp3.com over HTTP on port 80, www.mp3wallet.net over HTTPS on port 443 (with the
 * certificate that aar.sh makes, which the test JVM also trusts). The hosts file beside it, given to
 * the JVM by -Djdk.net.hosts.file, points those names at this machine. Results are the entries of
 * catalogue.tsv (id, artist, title, time) that match the query, in the HTML shape the app reads;
 * the files their links name are served too. An entry with a fifth column has no youtubeinmp3 page.
 * Surefire starts it through its listener Run, so it is up for the whole test run and stops with it.
 */

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.BufferedReader;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.security.KeyStore;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

import org.junit.runner.Description;
import org.junit.runner.Result;
import org.junit.runner.notification.RunListener;

public class SiteStandIn {
    /** mp3.pm results a page; the app reads pages 1 and 2. */
    static final int PAGE_SIZE = 8;
    static final Pattern VIDEO_ID = Pattern.compile("\\?v=([^&]+)");

    /** Serves until its standard input closes; prints "ready" once it listens. */
    public static void main(String[] args) throws Exception {
        HttpServer http = HttpServer.create(new InetSocketAddress("127.0.0.1", 80), 0);
        http.createContext("/", SiteStandIn::handle);
        http.start();

        char[] password = System.getProperty("javax.net.ssl.trustStorePassword").toCharArray();
        KeyStore keyStore = KeyStore.getInstance("PKCS12");
        try (FileInputStream in = new FileInputStream(System.getProperty("javax.net.ssl.trustStore"))) {
            keyStore.load(in, password);
        }
        KeyManagerFactory keys = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        keys.init(keyStore, password);
        SSLContext ssl = SSLContext.getInstance("TLS");
        ssl.init(keys.getKeyManagers(), null, null);
        HttpsServer https = HttpsServer.create(new InetSocketAddress("127.0.0.1", 443), 0);
        https.setHttpsConfigurator(new HttpsConfigurator(ssl));
        https.createContext("/", SiteStandIn::handle);
        https.start();

        System.out.println("ready");
        while (System.in.read() != -1) {
        }
        System.exit(0);
    }

    /**
     * Surefire's listener: runs the stand-in in a JVM of its own (the test JVM's security providers
     * are Robolectric's) from the start of the test run to its end.
     */
    public static class Run extends RunListener {
        Process process;

        @Override
        public void testRunStarted(Description description) throws Exception {
            process = new ProcessBuilder(Paths.get(System.getProperty("java.home"), "bin", "java").toString(),
                    "-cp", System.getProperty("java.class.path"),
                    "-Djavax.net.ssl.trustStore=" + System.getProperty("javax.net.ssl.trustStore"),
                    "-Djavax.net.ssl.trustStorePassword=" + System.getProperty("javax.net.ssl.trustStorePassword"),
                    SiteStandIn.class.getName()).redirectError(ProcessBuilder.Redirect.INHERIT).start();
            if (!"ready".equals(new BufferedReader(new InputStreamReader(process.getInputStream())).readLine())) {
                throw new IOException("the stand-in sites did not start");
            }
        }

        @Override
        public void testRunFinished(Result result) {
            process.destroy();
        }
    }

    static void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        StringBuilder html = new StringBuilder();
        if (path.startsWith("/search/s/f/")) {
            // mp3.pm: /search/s/f/<query>/ and /search/s/f/<query>/page/<n>/
            String[] parts = path.substring("/search/s/f/".length()).split("/");
            int page = parts.length > 2 ? Integer.parseInt(parts[2]) : 1;
            List<String[]> found = search(parts[0]);
            for (int i = (page - 1) * PAGE_SIZE; i < Math.min(page * PAGE_SIZE, found.size()); i++) {
                String[] song = found.get(i);
                html.append("<li class=\"cplayer-sound-item\" data-sound-url=\"http://mp3.pm/listen/")
                        .append(song[0]).append(".mp3\" data-download-url=\"http://mp3.pm/download/")
                        .append(song[0]).append(".mp3\"><b class=\"cplayer-data-sound-title\">")
                        .append(escape(song[2])).append("</b> <i class=\"cplayer-data-sound-author\">")
                        .append(escape(song[1])).append("</i> <em class=\"cplayer-data-sound-time\">")
                        .append(song[3]).append("</em></li>\n");
            }
        } else if (path.startsWith("/mp3/")) {
            // www.mp3wallet.net: /mp3/<query>/, every match
            for (String[] song : search(path.substring("/mp3/".length()).replace("/", ""))) {
                html.append("<div class=\"buttons clearfix\"><a href=\"#\" data-title=\"")
                        .append(escape(song[1] + " - " + song[2])).append("\" data-id=\"")
                        .append(song[0]).append("\">Download</a></div>\n");
            }
        } else if (path.equals("/download/")) {
            // www.youtubeinmp3.com: /download/?video=https://www.youtube.com/watch?v=<id>&autostart=1
            Matcher video = VIDEO_ID.matcher(String.valueOf(exchange.getRequestURI().getQuery()));
            String[] song = video.find() ? song(video.group(1)) : null;
            if (song == null || song.length > 4) {
                reply(exchange, 404, "text/html", new byte[0]);
                return;
            }
            html.append("<a class=\"button fullWidth\" href=\"/download/get/").append(video.group(1))
                    .append(".mp3\">Download MP3</a>\n");
        } else if (path.endsWith(".mp3")) {
            // the files that the links above name
            String[] song = song(path.substring(path.lastIndexOf('/') + 1, path.length() - 4));
            if (song == null) {
                reply(exchange, 404, "text/html", new byte[0]);
            } else {
                reply(exchange, 200, "audio/mpeg",
                        ("stand-in audio: " + song[1] + " - " + song[2] + "\n").getBytes(StandardCharsets.UTF_8));
            }
            return;
        }
        reply(exchange, 200, "text/html; charset=utf-8",
                ("<html><body>\n" + html + "</body></html>\n").getBytes(StandardCharsets.UTF_8));
    }

    /** The catalogue's entries whose artist or title holds the query, ignoring case. */
    static List<String[]> search(String query) throws IOException {
        List<String[]> found = new ArrayList<>();
        for (String[] song : catalogue()) {
            if ((song[1] + " " + song[2]).toLowerCase().contains(query.trim().toLowerCase())) {
                found.add(song);
            }
        }
        return found;
    }

    static String[] song(String id) throws IOException {
        for (String[] song : catalogue()) {
            if (song[0].equals(id)) {
                return song;
            }
        }
        return null;
    }

    static List<String[]> catalogue() throws IOException {
        List<String[]> songs = new ArrayList<>();
        for (String line : Files.readAllLines(Paths.get("stubs/sites/catalogue.tsv"))) {
            songs.add(line.split("\t"));
        }
        return songs;
    }

    static String escape(String text) {
        return text.replace("&", "&amp;").replace("<", "&lt;").replace("\"", "&quot;");
    }

    static void reply(HttpExchange exchange, int status, String type, byte[] body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }
}
