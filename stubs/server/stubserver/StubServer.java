// Stand-in for the app's API server (not available): a small HTTP server on loopback that speaks the
// client's wire form, plus the file service, generated images and plain pages for the URLs it names.
package stubserver;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.io.PrintStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.Base64;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.imageio.ImageIO;

import org.codehaus.jackson.map.ObjectMapper;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

/**
 * Listens on 127.0.0.1 only.
 * <ul>
 * <li>/api/&lt;name&gt; : the API. The request is ApiRequest JSON, Base64, URL-encoded, sent as the
 * whole raw query (GET, DELETE) or the raw body (POST, PUT); its bizData is a JSON string. The
 * token comes from the X-Token header (or the request's token). The answer is
 * {success, msg, bizData} with bizData a JSON object; 403 when a route needs a logged-in user.</li>
 * <li>/fs/meta (POST form uid, tenaId, tenaName, dir, fileName; header x-traffic-key) gives a
 * fileId; /fs/file/&lt;fileId&gt; takes a multipart part "file" (POST) and returns the bytes (GET).</li>
 * <li>/img/&lt;name&gt;.png : a small solid-colour PNG made at request time.</li>
 * <li>/page/&lt;kind&gt;/&lt;id&gt; : a plain HTML page for detail and share links.</li>
 * </ul>
 * Verification codes are printed to the log as "SMS &lt;phone&gt; code &lt;code&gt;" (see lastCode).
 */
public class StubServer {

    public static final int DEFAULT_PORT = 18080;

    /** Must equal the fileservice_key string resource. */
    public static final String FILE_SERVICE_KEY = "stub-file-key";

    private final HttpServer http;
    private final ExecutorService pool;
    private final PrintStream log;
    private final ObjectMapper json = new ObjectMapper();
    private File catalogue;
    private volatile Api api;

    private StubServer(int port, PrintStream log) throws IOException {
        this.log = log;
        http = HttpServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), port), 0);
        pool = Executors.newCachedThreadPool(new ThreadFactory() {
            public Thread newThread(Runnable r) {
                Thread t = new Thread(r, "stub-server");
                t.setDaemon(true);
                return t;
            }
        });
        http.setExecutor(pool);
        http.createContext("/", new HttpHandler() {
            public void handle(HttpExchange ex) throws IOException {
                StubServer.this.handle(ex);
            }
        });
    }

    /**
     * Starts the server. port 0 picks a free port; catalogue null reads the default
     * (stubs/server/catalogue.json, or system property stub.catalogue).
     */
    public static StubServer start(int port, File catalogue, PrintStream log) throws IOException {
        System.setProperty("java.awt.headless", "true");
        StubServer server = new StubServer(port, log);
        server.catalogue = Catalogue.resolve(catalogue);
        try {
            server.reset();
        } catch (IOException e) {
            server.stop();
            throw e;
        }
        server.http.start();
        return server;
    }

    /** Starts over from the catalogue alone: users, customers, wallets and the rest are empty again. */
    public void reset() throws IOException {
        try {
            api = new Api(new Catalogue(catalogue, getBaseUrl()), log, getBaseUrl());
        } catch (Exception e) {
            throw new IOException("cannot read catalogue " + catalogue.getAbsolutePath(), e);
        }
    }

    public void stop() {
        http.stop(0);
        pool.shutdownNow();
    }

    public int getPort() {
        return http.getAddress().getPort();
    }

    /** http://127.0.0.1:port (no trailing slash); the API is at getBaseUrl() + "/api/". */
    public String getBaseUrl() {
        return "http://127.0.0.1:" + getPort();
    }

    /** The push token the user with that id registered, or null. */
    public String pushToken(String userId) {
        return api.pushToken(userId);
    }

    /** The last verification code sent to phone, read from the captured log text, or null. */
    public static String lastCode(String logText, String phone) {
        Matcher m = Pattern.compile("SMS " + Pattern.quote(phone) + " code (\\d+)").matcher(logText);
        String code = null;
        while (m.find()) {
            code = m.group(1);
        }
        return code;
    }

    /** args: [port] [catalogue]. Blocks until killed. */
    public static void main(String[] args) throws Exception {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : Integer.getInteger("stub.port", DEFAULT_PORT);
        File catalogue = args.length > 1 ? new File(args[1]) : null;
        StubServer server = start(port, catalogue, System.out);
        System.out.println("Stub API server listening on " + server.getBaseUrl() + "/api/ (catalogue "
                + server.catalogue.getPath() + ")");
        synchronized (StubServer.class) {
            StubServer.class.wait();
        }
    }

    // ---------------------------------------------------------------- HTTP

    private void handle(HttpExchange ex) throws IOException {
        String path = ex.getRequestURI().getPath();
        try {
            if (path.startsWith("/api/")) {
                api(ex, path.substring(5));
            } else if (path.equals("/fs/meta")) {
                fileMeta(ex);
            } else if (path.startsWith("/fs/file/")) {
                file(ex, path.substring(9));
            } else if (path.startsWith("/img/") && path.endsWith(".png")) {
                send(ex, 200, "image/png", image(path.substring(5)));
            } else if (path.startsWith("/page/")) {
                page(ex, path.substring(6));
            } else {
                send(ex, 404, "text/plain", "not found");
            }
        } catch (Exception e) {
            log.println("ERROR " + ex.getRequestMethod() + " " + path + " " + e);
            send(ex, 500, "text/plain", String.valueOf(e));
        } finally {
            ex.close();
        }
    }

    @SuppressWarnings("unchecked")
    private void api(HttpExchange ex, String name) throws IOException {
        String method = ex.getRequestMethod();
        Map<String, Object> request;
        Map<String, Object> biz;
        try {
            String raw = "GET".equalsIgnoreCase(method) || "DELETE".equalsIgnoreCase(method)
                    ? ex.getRequestURI().getRawQuery()
                    : new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
            request = Api.blank(raw) ? new HashMap<String, Object>()
                    : json.readValue(Base64.getMimeDecoder().decode(URLDecoder.decode(raw.trim(), "UTF-8")), Map.class);
            String bizData = Api.str(request, "bizData");
            biz = Api.blank(bizData) ? new HashMap<String, Object>() : json.readValue(bizData, Map.class);
        } catch (Exception e) {
            log.println(method + " /api/" + name + " 400 " + e);
            send(ex, 400, "text/plain", "bad request: " + e);
            return;
        }
        String token = ex.getRequestHeaders().getFirst("X-Token");
        if (token == null && request.get("token") != null) {
            token = String.valueOf(request.get("token"));
        }
        try {
            Object result = api.call(method, name, token, biz);
            log.println(method + " /api/" + name + " 200");
            answer(ex, 200, null, result);
        } catch (Api.Fail e) {
            log.println(method + " /api/" + name + " 200 fail: " + e.getMessage());
            answer(ex, 200, e.getMessage(), null);
        } catch (Api.Forbidden e) {
            log.println(method + " /api/" + name + " 403");
            answer(ex, 403, "请先登录", null);
        } catch (Api.NotFound e) {
            log.println(method + " /api/" + name + " 404");
            send(ex, 404, "text/plain", "no route " + method + " " + name);
        }
    }

    private void fileMeta(HttpExchange ex) throws IOException {
        if (!"POST".equalsIgnoreCase(ex.getRequestMethod()) || !keyOk(ex)) {
            send(ex, 403, "text/plain", "forbidden");
            return;
        }
        Map<String, String> form = new HashMap<String, String>();
        String body = new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
        for (String pair : body.split("&")) {
            int i = pair.indexOf('=');
            if (i > 0) {
                form.put(URLDecoder.decode(pair.substring(0, i), "UTF-8"), URLDecoder.decode(pair.substring(i + 1), "UTF-8"));
            }
        }
        String fileName = form.get("fileName");
        if (Api.blank(fileName)) {
            answer(ex, 200, "缺少文件名", null);
            return;
        }
        String id = api.createFileMeta(form.get("uid"), form.get("dir"), fileName);
        log.println("POST /fs/meta 200 " + id + " " + form.get("dir") + "/" + fileName);
        answer(ex, 200, null, Api.m("fileId", id));
    }

    private void file(HttpExchange ex, String id) throws IOException {
        if ("POST".equalsIgnoreCase(ex.getRequestMethod())) {
            if (!keyOk(ex)) {
                send(ex, 403, "text/plain", "forbidden");
                return;
            }
            byte[] data = filePart(ex.getRequestHeaders().getFirst("Content-Type"),
                    ex.getRequestBody().readAllBytes(), "file");
            if (data == null) {
                answer(ex, 200, "缺少文件", null);
            } else if (!api.upload(id, data)) {
                answer(ex, 200, "文件不存在", null);
            } else {
                log.println("POST /fs/file/" + id + " 200 " + data.length + " bytes");
                answer(ex, 200, null, Api.m("fileId", id));
            }
            return;
        }
        // GET needs no key: image loaders fetch avatar URLs without it
        Api.StoredFile f = api.file(id);
        if (f == null) {
            send(ex, 404, "text/plain", "not found");
        } else {
            String n = f.name.toLowerCase();
            send(ex, 200, n.endsWith(".jpg") || n.endsWith(".jpeg") ? "image/jpeg"
                    : n.endsWith(".png") ? "image/png" : "application/octet-stream", f.data);
        }
    }

    private static boolean keyOk(HttpExchange ex) {
        return FILE_SERVICE_KEY.equals(ex.getRequestHeaders().getFirst("x-traffic-key"));
    }

    /** The content of the multipart part with that field name, or null. */
    static byte[] filePart(String contentType, byte[] body, String field) {
        int i = contentType == null ? -1 : contentType.indexOf("boundary=");
        if (i < 0) {
            return null;
        }
        String boundary = contentType.substring(i + 9).split(";")[0].replace("\"", "").trim();
        String s = new String(body, StandardCharsets.ISO_8859_1);
        for (String part : s.split(Pattern.quote("--" + boundary))) {
            int h = part.indexOf("\r\n\r\n");
            if (h >= 0 && part.substring(0, h).contains("name=\"" + field + "\"")) {
                String content = part.substring(h + 4);
                if (content.endsWith("\r\n")) {
                    content = content.substring(0, content.length() - 2);
                }
                return content.getBytes(StandardCharsets.ISO_8859_1);
            }
        }
        return null;
    }

    /** A solid-colour PNG; its colour comes from the name, bank icons and avatars are square. */
    static byte[] image(String name) throws IOException {
        boolean square = name.startsWith("bank-") || name.startsWith("avatar");
        BufferedImage img = new BufferedImage(square ? 96 : 320, square ? 96 : 200, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = img.createGraphics();
        g.setColor(Color.getHSBColor((name.hashCode() & 0xffff) / 65535f, 0.45f, 0.85f));
        g.fillRect(0, 0, img.getWidth(), img.getHeight());
        g.dispose();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(img, "png", out);
        return out.toByteArray();
    }

    private void page(HttpExchange ex, String rest) throws IOException {
        int i = rest.indexOf('/');
        String[] text = i < 0 ? null : api.pageText(rest.substring(0, i), rest.substring(i + 1));
        if (text == null) {
            send(ex, 404, "text/plain", "not found");
            return;
        }
        String title = html(text[0]);
        send(ex, 200, "text/html", "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>" + title
                + "</title></head><body><h1>" + title + "</h1><p>" + html(text[1]) + "</p></body></html>");
    }

    private static String html(String s) {
        return s == null ? "" : s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
    }

    /** The answer {success, msg, bizData}: a success when there is no failure message. */
    private void answer(HttpExchange ex, int status, String failure, Object bizData) throws IOException {
        send(ex, status, "application/json; charset=utf-8",
                json.writeValueAsBytes(Api.m("success", failure == null, "msg", failure, "bizData", bizData)));
    }

    private static void send(HttpExchange ex, int status, String type, String body) throws IOException {
        send(ex, status, type + "; charset=utf-8", body.getBytes(StandardCharsets.UTF_8));
    }

    private static void send(HttpExchange ex, int status, String type, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        if (body.length > 0) {
            OutputStream out = ex.getResponseBody();
            out.write(body);
        }
    }
}
