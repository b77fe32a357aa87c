// Stand-in for the SDK's backend (sign-in, billing and game server), for runs and tests on this
// machine: a plain HTTP server on the JDK's com.sun.net.httpserver.
package standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import javax.imageio.ImageIO;

/**
 * Answers the paths the SDK posts its forms to (HttpConfig's domain + each request's
 * getURLAction()) and the pages it opens. Start it with {@link #start(int)} or from the command
 * line: {@code java standin.BackendServer [port]} (18080 by default).
 */
public class BackendServer {

    /**
     * handle merges the query string and, for a POST, the form body into one map, keeps it per
     * path for lastRequest, then tries the Pages HTML, the fixed APK and PNG files, and last
     * Api.answer. It answers 404 JSON for an unknown path and 500 with the exception text on a
     * RuntimeException. Every touch of api locks on it, since the setters run on the caller's
     * thread and requests on the server's.
     */
    private final HttpServer server;
    private final Api api;
    private final Map<String, Map<String, String>> lastRequests = new ConcurrentHashMap<>();

    private BackendServer(HttpServer server) {
        this.server = server;
        this.api = new Api(server.getAddress().getPort());
    }

    public static BackendServer start(int port) throws IOException {
        HttpServer httpServer = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        BackendServer backend = new BackendServer(httpServer);
        httpServer.createContext("/", backend::handle);
        httpServer.start();
        return backend;
    }

    public void stop() {
        server.stop(0);
    }

    /** The params of the last request to that path (such as "api/charge.php"), null when none came. */
    public Map<String, String> lastRequest(String path) {
        return lastRequests.get(path);
    }

    /** The last phone code made for that phone (the stand-in for reading the SMS), null when none. */
    public String lastCode(String phone) {
        synchronized (api) {
            return api.accounts.lastCode(phone);
        }
    }

    /**
     * What login answers as need_bind for an account without a phone: 0 asks nothing (the
     * default), 1 the forced bind page, 2 the one that can be skipped.
     */
    public void setBindPhoneRule(int rule) {
        synchronized (api) {
            api.bindPhoneRule = rule;
        }
    }

    /**
     * What login answers as authenticate for an account that is not real-named: 0 asks nothing
     * (the default), 1 the forced real-name page, 2 the one that can be skipped.
     */
    public void setRealNameRule(int rule) {
        synchronized (api) {
            api.realNameRule = rule;
        }
    }

    /** The tip that check_tip answers before the login page; null (the default) for none. */
    public void setTip(String title, String content) {
        synchronized (api) {
            api.tipTitle = title;
            api.tipContent = content;
        }
    }

    /**
     * Whether check_floatwin_status turns on the float window's replacement images (off by default)
     * and gives their URLs, floatwin/float.png and floatwin/splash.png, which this server serves.
     */
    public void setFloatImages(boolean on) {
        synchronized (api) {
            api.floatImages = on;
        }
    }

    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 18080;
        BackendServer backend = start(port);
        backend.setBindPhoneRule(Integer.getInteger("standin.bind_phone", 0));
        backend.setRealNameRule(Integer.getInteger("standin.real_name", 0));
        System.out.println("stand-in backend on http://127.0.0.1:" + port + "/");
    }

    private void handle(HttpExchange exchange) throws IOException {
        try {
            String path = exchange.getRequestURI().getPath().replaceFirst("^/+", "");
            Map<String, String> params = new HashMap<>();
            parseForm(exchange.getRequestURI().getRawQuery(), params);
            if ("POST".equals(exchange.getRequestMethod())) {
                parseForm(readBody(exchange.getRequestBody()), params);
            }
            System.out.println(exchange.getRequestMethod() + " /" + path
                    + (params.containsKey("ac") ? " ac=" + params.get("ac") : "")
                    + (params.containsKey("request_ac") ? " request_ac=" + params.get("request_ac") : ""));
            lastRequests.put(path, params);

            String page = Pages.page(path, params, api.base);
            if (page != null) {
                send(exchange, 200, "text/html; charset=utf-8", page.getBytes(StandardCharsets.UTF_8));
                return;
            }
            if (path.equals("floatwin/game.apk")) {
                // The body is 1024 zero bytes, not a zip archive, so an Android installer would
                // reject it as an APK.
                send(exchange, 200, "application/vnd.android.package-archive", new byte[1024]);
                return;
            }
            if (path.matches("floatwin/\\w+\\.png")) {
                send(exchange, 200, "image/png", image());
                return;
            }
            String answer;
            synchronized (api) {
                answer = api.answer(path, params);
            }
            if (answer == null) {
                send(exchange, 404, "application/json; charset=utf-8",
                        "{\"code\":-1,\"msg_cn\":\"接口不存在\"}".getBytes(StandardCharsets.UTF_8));
            } else {
                send(exchange, 200, "application/json; charset=utf-8", answer.getBytes(StandardCharsets.UTF_8));
            }
        } catch (RuntimeException e) {
            e.printStackTrace();
            send(exchange, 500, "text/plain; charset=utf-8", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
        }
    }

    /** A 30 x 30 PNG in one solid colour, the replacement images' stand-in. */
    private static byte[] image() throws IOException {
        BufferedImage image = new BufferedImage(30, 30, BufferedImage.TYPE_INT_RGB);
        Graphics2D graphics = image.createGraphics();
        graphics.setColor(Color.ORANGE);
        graphics.fillRect(0, 0, 30, 30);
        graphics.dispose();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(image, "png", out);
        return out.toByteArray();
    }

    private static String readBody(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        for (int n; (n = in.read(buffer)) > 0; ) {
            out.write(buffer, 0, n);
        }
        return out.toString(StandardCharsets.UTF_8);
    }

    private static void parseForm(String form, Map<String, String> params) {
        if (form == null || form.isEmpty()) {
            return;
        }
        for (String pair : form.split("&")) {
            int eq = pair.indexOf('=');
            String key = eq < 0 ? pair : pair.substring(0, eq);
            String value = eq < 0 ? "" : pair.substring(eq + 1);
            params.put(URLDecoder.decode(key, StandardCharsets.UTF_8), URLDecoder.decode(value, StandardCharsets.UTF_8));
        }
    }

    private static void send(HttpExchange exchange, int status, String type, byte[] body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(status, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }
}
