/*
 * Stand-in for the app-list web service behind AppConfig.serviceBaseUrl and mediaServiceUrl (the
 * real one can't be had): a small HTTP server on loopback that serves the files of one folder.
 *   GET .../app_link/<list>/<appId>   the list <folder>/<list>.json (404 for a list it doesn't hold)
 *   GET .../GS/<service>?app_name=<n> the app's settings, <folder>/settings/<n>.json (404 if none)
 *   GET /icons/<file>                 the icon <folder>/icons/<file>
 * In the files, {base} stands for this server's own address, so that icon links point back here.
 * Run: java appservice.AppListService <folder> [port]
 */
package appservice;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class AppListService {
    private static final Pattern LIST = Pattern.compile(".*/app_link/([^/]+)/[^/]+");
    private static final Pattern SETTINGS = Pattern.compile(".*/GS/[^/]+");
    private static final Pattern ICON = Pattern.compile("/icons/([^/]+)");

    private final File folder;
    private final HttpServer server;

    public AppListService(File folder, int port) throws IOException {
        this.folder = folder;
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/", this::handle);
        server.start();
    }

    /** This server's address, such as http://127.0.0.1:8080 */
    public String baseUrl() {
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
    }

    private void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        String query = exchange.getRequestURI().getRawQuery();
        File file = null;
        Matcher matcher;
        if ((matcher = LIST.matcher(path)).matches()) {
            file = new File(folder, matcher.group(1) + ".json");
        } else if (SETTINGS.matcher(path).matches() && query != null && query.startsWith("app_name=")) {
            String appName = URLDecoder.decode(query.substring(9), StandardCharsets.UTF_8);
            file = new File(new File(folder, "settings"), appName + ".json");
        } else if ((matcher = ICON.matcher(path)).matches()) {
            file = new File(new File(folder, "icons"), matcher.group(1));
        }
        byte[] body;
        if (file == null || !file.isFile()) {
            body = "not found".getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(404, body.length);
        } else {
            body = Files.readAllBytes(file.toPath());
            if (file.getName().endsWith(".json")) {
                body = new String(body, StandardCharsets.UTF_8).replace("{base}", baseUrl())
                        .getBytes(StandardCharsets.UTF_8);
                exchange.getResponseHeaders().set("Content-Type", "application/json");
            } else {
                exchange.getResponseHeaders().set("Content-Type", "image/png");
            }
            exchange.sendResponseHeaders(200, body.length);
        }
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    public static void main(String[] args) throws IOException {
        AppListService service = new AppListService(new File(args[0]), args.length > 1 ? Integer.parseInt(args[1]) : 0);
        System.out.println("App-list service at " + service.baseUrl() + "/dj/service/");
    }
}
