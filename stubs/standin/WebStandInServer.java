package standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.image.BufferedImage;
import java.awt.image.DataBufferInt;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.net.InetSocketAddress;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.imageio.ImageIO;

/**
 * Stand-in, on 127.0.0.1, for the web services the app calls: the Apps Script sheet (stores each
 * posted row), Geoapify's static map (a blank PNG of the asked size), Google's OAuth token
 * endpoint (plain: any request gets a token) and Gmail's send (stores each message). start()
 * points the app's URL settings at it.
 */
public final class WebStandInServer {
    public final List<String> sheetRows = new CopyOnWriteArrayList<>();
    public final List<String> sentMessages = new CopyOnWriteArrayList<>();
    private final HttpServer server;

    private WebStandInServer() throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/sheet", exchange -> store(exchange, sheetRows, "{\"result\":\"success\"}"));
        server.createContext("/gmail/send", exchange -> store(exchange, sentMessages, "{\"id\":\"1\"}"));
        // Any request gets the same token; Google's endpoint checks the credentials first.
        server.createContext("/token", exchange -> store(exchange, new CopyOnWriteArrayList<>(), "{\"access_token\":\"stand-in\"}"));
        server.createContext("/staticmap", exchange -> {
            String query = exchange.getRequestURI().getRawQuery();
            // A blank white PNG of the asked size, 1 where a size is absent, in place of
            // Geoapify's drawn map.
            BufferedImage image = new BufferedImage(number(query, "width"), number(query, "height"), BufferedImage.TYPE_INT_RGB);
            Arrays.fill(((DataBufferInt) image.getRaster().getDataBuffer()).getData(), 0xFFFFFF);
            ByteArrayOutputStream png = new ByteArrayOutputStream();
            ImageIO.write(image, "png", png);
            answer(exchange, "image/png", png.toByteArray());
        });
        server.start();
    }

    public static WebStandInServer start() throws IOException {
        WebStandInServer standIn = new WebStandInServer();
        String base = "http://127.0.0.1:" + standIn.server.getAddress().getPort();
        System.setProperty("registro.sheet.url", base + "/sheet");
        System.setProperty("registro.staticmap.url", base + "/staticmap");
        System.setProperty("registro.oauth.token.url", base + "/token");
        System.setProperty("registro.gmail.send.url", base + "/gmail/send");
        return standIn;
    }

    public void stop() {
        server.stop(0);
    }

    private static void store(HttpExchange exchange, List<String> into, String reply) throws IOException {
        into.add(new String(exchange.getRequestBody().readAllBytes(), "UTF-8"));
        answer(exchange, "application/json", reply.getBytes("UTF-8"));
    }

    private static int number(String query, String name) {
        Matcher matcher = Pattern.compile("(^|&)" + name + "=(\\d+)").matcher(query);
        return matcher.find() ? Integer.parseInt(matcher.group(2)) : 1;
    }

    private static void answer(HttpExchange exchange, String type, byte[] body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(200, body.length);
        exchange.getResponseBody().write(body);
        exchange.close();
    }
}
