package standin;

import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

/**
 * Stand-in for the update server (another program, not rebuilt): serves a folder over HTTP on
 * this machine, at the root a page naming its files as links, and each file's bytes. Start it
 * with a folder and a port (the port of NAL_update_url, 18080).
 */
public class UpdateServerStandIn {
    public static HttpServer start(File folder, int port) throws IOException {
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", exchange -> {
            String name = exchange.getRequestURI().getPath().substring(1);
            byte[] body;
            File file = new File(folder, name);
            if (name.isEmpty()) {
                StringBuilder page = new StringBuilder("<html><body>\n");
                String[] names = folder.list();
                java.util.Arrays.sort(names);
                for (String n : names) {
                    page.append("<a href=\"").append(n).append("\">").append(n).append("</a><br>\n");
                }
                body = page.append("</body></html>\n").toString().getBytes(StandardCharsets.UTF_8);
            } else if (file.isFile()) {
                body = Files.readAllBytes(file.toPath());
            } else {
                exchange.sendResponseHeaders(404, -1);
                exchange.close();
                return;
            }
            exchange.sendResponseHeaders(200, body.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        });
        server.start();
        return server;
    }

    public static void main(String[] args) throws IOException {
        start(new File(args[0]), args.length > 1 ? Integer.parseInt(args[1]) : 18080);
        System.out.println("Update server stand-in on http://127.0.0.1:" + (args.length > 1 ? args[1] : "18080") + "/ serving " + args[0]);
    }
}
