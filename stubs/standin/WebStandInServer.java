package standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.image.BufferedImage;
import java.awt.image.DataBufferInt;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URI;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.imageio.ImageIO;

/**
 * Stand-in, on 127.0.0.1, for the web services the app calls: the Apps Script sheet (stores each
 * posted JSON row), Geoapify's static map (a blank PNG of the asked width and height), Google's
 * OAuth token endpoint (sign-in is plain: any request gets a token) and Gmail's send (stores each
 * message). start() points the app's settings for those URLs at it.
 */
public final class WebStandInServer {
    public final List<String> sheetRows = new CopyOnWriteArrayList<>();
    public final List<String> sentMessages = new CopyOnWriteArrayList<>();
    private final HttpServer server;

    private WebStandInServer(HttpServer server) {
        this.server = server;
    }

    public static WebStandInServer start() throws IOException {
        HttpServer http = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        WebStandInServer standIn = new WebStandInServer(http);
        http.createContext("/sheet", exchange -> standIn.store(exchange, standIn.sheetRows, "{\"result\":\"success\"}"));
        http.createContext("/staticmap", standIn::blankMap);
        http.createContext("/token", exchange -> standIn.answer(exchange, "application/json",
                "{\"access_token\":\"stand-in-token\",\"token_type\":\"Bearer\",\"expires_in\":3599}".getBytes(StandardCharsets.UTF_8)));
        http.createContext("/gmail/send", exchange -> standIn.store(exchange, standIn.sentMessages, "{\"id\":\"" + System.nanoTime() + "\"}"));
        http.start();
        String base = "http://127.0.0.1:" + http.getAddress().getPort();
        System.setProperty("registro.sheet.url", base + "/sheet");
        System.setProperty("registro.staticmap.url", base + "/staticmap");
        System.setProperty("registro.oauth.token.url", base + "/token");
        System.setProperty("registro.gmail.send.url", base + "/gmail/send");
        return standIn;
    }

    public void stop() {
        server.stop(0);
    }

    private void store(HttpExchange exchange, List<String> into, String reply) throws IOException {
        into.add(new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
        answer(exchange, "application/json", reply.getBytes(StandardCharsets.UTF_8));
    }

    private void blankMap(HttpExchange exchange) throws IOException {
        URI uri = exchange.getRequestURI();
        BufferedImage image = new BufferedImage(number(uri, "width"), number(uri, "height"), BufferedImage.TYPE_INT_RGB);
        Arrays.fill(((DataBufferInt) image.getRaster().getDataBuffer()).getData(), 0xFFFFFF);
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        ImageIO.write(image, "png", png);
        answer(exchange, "image/png", png.toByteArray());
    }

    private static int number(URI uri, String name) {
        Matcher matcher = Pattern.compile("[?&]" + name + "=(\\d+)").matcher(uri.getRawQuery());
        return matcher.find() ? Integer.parseInt(matcher.group(1)) : 1;
    }

    private void answer(HttpExchange exchange, String type, byte[] body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(200, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }
}
