/*
 * Stand-in for the app's music server, on the JDK's HTTP server. It serves one folder of songs:
 * list_buddhist.php answers the names of the folder's .mp3 files joined by ';', and
 * file_mp3/buddhist/<path> answers the file at <path> in the folder (NAME.mp3, avatar/NAME.png, bg/NAME.jpg).
 * Anything else answers 404.
 */
package musicserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;

public class MusicServer {
    private static final String BASE = "/music/music_global/version1/";
    private static final String FILES = BASE + "file_mp3/buddhist/";
    private final File folder;
    private final HttpServer server;

    /** Starts serving folder on 127.0.0.1:port; port 0 takes a free one. */
    public MusicServer(File folder, int port) throws IOException {
        // Made canonical so the prefix check on requested files compares paths in the same form.
        this.folder = folder.getCanonicalFile();
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", this::handle);
        server.start();
    }

    /** The scheme and host that the app's music.server setting takes. */
    public String getUrl() {
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
    }

    private void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        byte[] body = null;
        if (path.equals(BASE + "list_buddhist.php")) {
            // Sorted so the list comes in a stable order; with no .mp3 files the body is empty.
            String[] names = folder.list((dir, name) -> name.endsWith(".mp3"));
            Arrays.sort(names);
            body = String.join(";", names).getBytes(StandardCharsets.UTF_8);
        } else if (path.startsWith(FILES)) {
            // Canonical form resolves ".." and symbolic links before the check below. For example,
            // with folder /srv/songs, the request path ../x becomes /srv/x and fails the check.
            File file = new File(folder, path.substring(FILES.length())).getCanonicalFile();
            // The separator is appended so that a sibling folder such as /srv/songs2 does not pass
            // as being inside /srv/songs.
            if (file.isFile() && file.getPath().startsWith(folder.getPath() + File.separator)) {
                body = Files.readAllBytes(file.toPath());
            }
        }
        if (body == null) {
            // -1 tells the JDK server that no body follows.
            exchange.sendResponseHeaders(404, -1);
        } else {
            // A length of 0, as for an empty list, makes the JDK server send the body chunked.
            exchange.sendResponseHeaders(200, body.length);
            exchange.getResponseBody().write(body);
        }
        exchange.close();
    }

    /** Runs on its own: MusicServer FOLDER PORT. */
    public static void main(String[] args) throws IOException {
        // The server's threads keep the JVM running after main returns, and stop is never called.
        MusicServer musicServer = new MusicServer(new File(args[0]), Integer.parseInt(args[1]));
        System.out.println("Music server at " + musicServer.getUrl() + " serving " + args[0]);
    }
}
