/*
 * Stand-in for the app's PHP server (every mob/*.php path and the data/image/ files of Config),
 * which can't be had. An HTTP server on 127.0.0.1 that reads the app's form and multipart POSTs
 * and answers JSON computed from its own Store. Each area of endpoints is a class that registers
 * its paths in Server's constructor. Run alone: java standin.Server [port].
 */
package standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class Server {

    /** One endpoint: reads the request, answers a JSON object. */
    public interface Api {
        JSONObject handle(Req req) throws Exception;
    }

    /** A POST as the app sends it: form fields and uploaded files. */
    public static class Req {
        public final Map<String, String> params = new HashMap<>();
        public final Map<String, Upload> files = new HashMap<>();

        public String get(String name) {
            String v = params.get(name);
            return v == null ? "" : v;
        }
    }

    public static class Upload {
        public final String fileName;
        public final byte[] content;

        Upload(String fileName, byte[] content) {
            this.fileName = fileName;
            this.content = content;
        }
    }

    public final Store store;
    /** Uploaded files, served back under data/image/ (Config.FILE_URL). */
    public final File files;
    private final Map<String, Api> apis = new HashMap<>();
    private final HttpServer http;

    public Server(int port) throws IOException {
        store = new Store();
        files = Files.createTempDirectory("standin-files").toFile();
        Account.register(this);
        Home.register(this);
        Messages.register(this);
        Pencari.register(this);
        Jobs.register(this);
        Penyedia.register(this);
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        http.createContext("/", this::serve);
        http.start();
    }

    /** Serves path with api; gives the api it served before, if any. */
    public Api on(String path, Api api) {
        return apis.put(path, api);
    }

    /** The base URL that Config's `sinaga.url` setting takes. */
    public String url() {
        return "http://127.0.0.1:" + http.getAddress().getPort() + "/";
    }

    public void stop() {
        http.stop(0);
    }

    /** Keeps an upload under data/image/{folder}/ and gives the stored file name. */
    public String save(String folder, Upload upload) throws IOException {
        File dir = new File(files, folder);
        dir.mkdirs();
        String name = System.currentTimeMillis() + "_" + new File(upload.fileName).getName();
        Files.write(new File(dir, name).toPath(), upload.content);
        return name;
    }

    // ---- answers in the shape the app reads: "error" a boolean, "error_msg" a string ----

    public static JSONObject ok(String msg) throws Exception {
        return new JSONObject().put("error", false).put("error_msg", msg);
    }

    public static JSONObject fail(String msg) throws Exception {
        return new JSONObject().put("error", true).put("error_msg", msg);
    }

    /** {"error": false, "query": [rows]}; an empty list answers error true. */
    public static JSONObject rows(List<Map<String, String>> rows) throws Exception {
        JSONArray query = new JSONArray();
        for (Map<String, String> row : rows) {
            query.put(new JSONObject(row));
        }
        return new JSONObject().put("error", rows.isEmpty()).put("error_msg", rows.isEmpty() ? "Data kosong" : "")
                .put("query", query);
    }

    // ---- HTTP ----

    private void serve(HttpExchange ex) throws IOException {
        String path = ex.getRequestURI().getPath().substring(1);
        try {
            if (path.startsWith("data/image/")) {
                File f = new File(files, path.substring("data/image/".length()));
                if (!f.getCanonicalPath().startsWith(files.getCanonicalPath()) || !f.isFile()) {
                    send(ex, 404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
                } else {
                    send(ex, 200, "image/jpeg", Files.readAllBytes(f.toPath()));
                }
                return;
            }
            Api api = apis.get(path);
            if (api == null) {
                send(ex, 404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
                return;
            }
            Req req = read(ex);
            JSONObject reply;
            synchronized (store) {
                reply = api.handle(req);
            }
            send(ex, 200, "application/json; charset=utf-8", reply.toString().getBytes(StandardCharsets.UTF_8));
        } catch (Exception e) {
            e.printStackTrace();
            send(ex, 500, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
        }
    }

    private static void send(HttpExchange ex, int code, String type, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(code, body.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(body);
        }
    }

    private static Req read(HttpExchange ex) throws IOException {
        Req req = new Req();
        byte[] body = readAll(ex.getRequestBody());
        String type = String.valueOf(ex.getRequestHeaders().getFirst("Content-Type"));
        String query = ex.getRequestURI().getRawQuery();
        if (query != null) {
            form(query, req);
        }
        if (type.startsWith("multipart/form-data")) {
            multipart(body, type.substring(type.indexOf("boundary=") + 9).trim(), req);
        } else {
            form(new String(body, StandardCharsets.UTF_8), req);
        }
        return req;
    }

    private static void form(String body, Req req) throws IOException {
        for (String pair : body.split("&")) {
            if (pair.isEmpty()) continue;
            int eq = pair.indexOf('=');
            String k = eq < 0 ? pair : pair.substring(0, eq);
            String v = eq < 0 ? "" : pair.substring(eq + 1);
            req.params.put(URLDecoder.decode(k, "UTF-8"), URLDecoder.decode(v, "UTF-8"));
        }
    }

    private static void multipart(byte[] body, String boundary, Req req) {
        String text = new String(body, StandardCharsets.ISO_8859_1);
        String delim = "--" + boundary;
        for (String part : text.split(java.util.regex.Pattern.quote(delim))) {
            int split = part.indexOf("\r\n\r\n");
            if (split < 0) continue;
            String head = part.substring(0, split);
            String data = part.substring(split + 4);
            if (data.endsWith("\r\n")) data = data.substring(0, data.length() - 2);
            String name = attr(head, "name");
            if (name == null) continue;
            String fileName = attr(head, "filename");
            byte[] bytes = data.getBytes(StandardCharsets.ISO_8859_1);
            if (fileName != null) {
                req.files.put(name, new Upload(fileName, bytes));
            } else {
                req.params.put(name, new String(bytes, StandardCharsets.UTF_8));
            }
        }
    }

    private static String attr(String head, String name) {
        java.util.regex.Matcher m = java.util.regex.Pattern.compile("[; ]" + name + "=\"([^\"]*)\"").matcher(head);
        return m.find() ? m.group(1) : null;
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        for (int n; (n = in.read(buf)) > 0; ) {
            out.write(buf, 0, n);
        }
        return out.toByteArray();
    }

    private static Server shared;

    /** One server for this class loader on a free port, with Config's "sinaga.url" set to it. */
    public static synchronized Server shared() throws IOException {
        if (shared == null) {
            shared = new Server(0);
            System.setProperty("sinaga.url", shared.url());
        }
        return shared;
    }

    public static void main(String[] args) throws Exception {
        Server server = new Server(args.length > 0 ? Integer.parseInt(args[0]) : 8080);
        System.out.println("stand-in server at " + server.url());
    }
}
