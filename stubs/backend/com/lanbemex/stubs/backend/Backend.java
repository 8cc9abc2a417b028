// Stands in for the app's backend servers (every *.example host, the image hosts, the avatar upload):
// a small working replacement on the JDK's HttpServer, http on 127.0.0.1:80 and https on :443.
package com.lanbemex.stubs.backend;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.serializer.SerializerFeature;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.InputStream;
import java.net.BindException;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.KeyStore;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.Executors;

import javax.imageio.ImageIO;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

public class Backend {
    private static HttpServer http;
    private static HttpsServer https;

    /** Starts both servers once per JVM; a second call (also from another class loader) returns. */
    public static synchronized void start() {
        if (http != null || System.getProperties().get("backend.running") != null) return;
        try {
            if (System.getProperty("java.awt.headless") == null) System.setProperty("java.awt.headless", "true");
            Store.get();
            HttpServer h = HttpServer.create(new InetSocketAddress("127.0.0.1", Integer.getInteger("backend.http.port", 80)), 50);
            HttpsServer s = HttpsServer.create(new InetSocketAddress("127.0.0.1", Integer.getInteger("backend.https.port", 443)), 50);
            KeyStore ks = KeyStore.getInstance("JKS");
            char[] pass = "changeit".toCharArray();
            try (InputStream in = new FileInputStream(System.getProperty("backend.keystore", "target/stubs/server.jks"))) {
                ks.load(in, pass);
            }
            // The JDK's own TLS: Robolectric puts Conscrypt first among the providers, and the JDK's TLS classes
            // fail to set up through it, so Conscrypt steps aside while they are first used.
            KeyManagerFactory kmf = KeyManagerFactory.getInstance("SunX509", "SunJSSE");
            kmf.init(ks, pass);
            SSLContext ssl = SSLContext.getInstance("TLS", "SunJSSE");
            ssl.init(kmf.getKeyManagers(), null, null);
            java.security.Provider[] providers = java.security.Security.getProviders();
            for (java.security.Provider p : providers) {
                if (p.getName().startsWith("Conscrypt")) java.security.Security.removeProvider(p.getName());
            }
            try {
                ssl.createSSLEngine().getSession();
            } finally {
                for (int n = 0; n < providers.length; n++) {
                    if (java.security.Security.getProvider(providers[n].getName()) == null) {
                        java.security.Security.insertProviderAt(providers[n], n + 1);
                    }
                }
            }
            s.setHttpsConfigurator(new HttpsConfigurator(ssl));
            for (HttpServer server : new HttpServer[]{h, s}) {
                server.createContext("/", Backend::handle);
                server.setExecutor(Executors.newCachedThreadPool(r -> {
                    Thread t = new Thread(r, "backend");
                    t.setDaemon(true);
                    return t;
                }));
                server.start();
            }
            http = h;
            https = s;
            System.getProperties().put("backend.running", "true");
        } catch (BindException e) {
            // already running (another class loader, or another JVM)
        } catch (Exception e) {
            throw new IllegalStateException("backend replacement failed to start", e);
        }
    }

    public static void main(String[] args) throws InterruptedException {
        start();
        if (http == null) {
            System.out.println("backend replacement: ports 80/443 already taken, not started here");
            return;
        }
        System.out.println("backend replacement on 127.0.0.1:" + http.getAddress().getPort() + " and :" + https.getAddress().getPort());
        Thread.currentThread().join();
    }

    /** One request: method, path, and the parameters from the query, a form or a multipart body. */
    static class Req {
        String method, path, host;
        final Map<String, String> p = new LinkedHashMap<>();
        final Map<String, byte[]> files = new LinkedHashMap<>();

        String get(String k) {
            String v = p.get(k);
            return v == null ? "" : v.trim();
        }

        String need(String k) {
            String v = get(k);
            if (v.isEmpty()) throw new Fail("缺少参数 " + k);
            return v;
        }

        int num(String k, int def) {
            try {
                return Integer.parseInt(get(k));
            } catch (NumberFormatException e) {
                return def;
            }
        }
    }

    /** A refused call: becomes errno/err != 0 with the message. */
    static class Fail extends RuntimeException {
        Fail(String msg) {
            super(msg);
        }
    }

    /** The agents that came in over plain http, for the tests that check a call goes over https. */
    public static final java.util.Set<String> plainAgents = java.util.concurrent.ConcurrentHashMap.newKeySet();

    private static void handle(HttpExchange ex) {
        try {
            Req r = read(ex);
            if (!(ex instanceof com.sun.net.httpserver.HttpsExchange)) plainAgents.add(r.get("agent"));
            String path = r.path;
            String lower = path.toLowerCase();
            if (lower.startsWith("/v1/api/")) {
                String[] parts = path.substring(8).split("/");
                Map<String, Object> out = new LinkedHashMap<>();
                try {
                    String api = parts[0].toLowerCase().replaceAll("api$", "");
                    String op = parts.length > 1 ? parts[1].replaceAll("\\.json$", "") : "";
                    Object data;
                    synchronized (Store.get()) {
                        data = V1Ops.handle(api, op, r);
                    }
                    out.put("err", 0);
                    out.put("msg", "");
                    out.put("data", data);
                } catch (RuntimeException f) {
                    out.put("err", 1);
                    out.put("msg", message(f));
                    out.put("data", "");
                }
                send(ex, 200, "text/plain; charset=utf-8", Aes.encrypt(json(out)).getBytes(StandardCharsets.UTF_8));
            } else if (lower.startsWith("/avatar")) {
                send(ex, 200, "application/json; charset=utf-8", agentReply(() -> AgentOps.avatar(r)));
            } else if (!r.get("agent").isEmpty()) {
                String agent = r.get("agent");
                if (agent.startsWith("Order.addApp") || agent.startsWith("Order.appAddOrder")
                        || agent.startsWith("Order.appAddPackageOrder") || agent.startsWith("Order.payOrderForApp")) {
                    send(ex, 200, "application/json; charset=utf-8", OrderOps.place(agent, r));
                } else {
                    send(ex, 200, "application/json; charset=utf-8", agentReply(() -> {
                        synchronized (Store.get()) {
                            return AgentOps.handle(agent, r);
                        }
                    }));
                }
            } else if (lower.startsWith("/pingpp/")) {
                boolean paid = OrderOps.markPaid(r.get("order_no"));
                send(ex, paid ? 200 : 404, "text/plain", (paid ? "paid" : "unknown order").getBytes(StandardCharsets.UTF_8));
            } else if (lower.matches(".*\\.(png|jpg|jpeg|gif|webp|bmp)$") || lower.startsWith("/upload/")) {
                Object upload = Store.m(Store.get(), "uploads").get(path);
                send(ex, 200, "image/png", upload instanceof byte[] ? (byte[]) upload : png(path));
            } else if (lower.endsWith(".apk")) {
                send(ex, 200, "application/vnd.android.package-archive", ("apk " + path).getBytes(StandardCharsets.UTF_8));
            } else {
                send(ex, 200, "text/html; charset=utf-8", page(r).getBytes(StandardCharsets.UTF_8));
            }
        } catch (Exception e) {
            e.printStackTrace();
            try {
                send(ex, 500, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
            } catch (Exception ignored) {
            }
        } finally {
            ex.close();
        }
    }

    interface Op {
        Object run();
    }

    private static byte[] agentReply(Op op) {
        Map<String, Object> out = new LinkedHashMap<>();
        try {
            Object data = op.run();
            out.put("errno", 0);
            out.put("errmsg", "");
            out.put("data", data);
        } catch (RuntimeException f) {
            out.put("errno", 1);
            out.put("errmsg", message(f));
            out.put("data", "");
        }
        return json(out).getBytes(StandardCharsets.UTF_8);
    }

    /** The text of a refusal, or of a request the op could not read. */
    static String message(RuntimeException e) {
        if (!(e instanceof Fail)) e.printStackTrace();
        return e instanceof Fail ? e.getMessage() : "参数错误：" + e;
    }

    static String json(Object o) {
        return JSON.toJSONString(o, SerializerFeature.WriteMapNullValue, SerializerFeature.DisableCircularReferenceDetect);
    }

    private static Req read(HttpExchange ex) throws Exception {
        Req r = new Req();
        r.method = ex.getRequestMethod();
        r.path = ex.getRequestURI().getRawPath();
        r.host = String.valueOf(ex.getRequestHeaders().getFirst("Host"));
        form(ex.getRequestURI().getRawQuery(), r.p);
        byte[] body = ex.getRequestBody().readAllBytes();
        String type = String.valueOf(ex.getRequestHeaders().getFirst("Content-Type"));
        if (type.startsWith("multipart/")) {
            multipart(body, type.replaceAll(".*boundary=\"?([^\";]+)\"?.*", "$1"), r);
        } else if (body.length > 0 && body[0] == '{') {
            for (Map.Entry<String, Object> e : JSON.parseObject(new String(body, StandardCharsets.UTF_8)).entrySet()) {
                r.p.put(e.getKey(), String.valueOf(e.getValue()));
            }
        } else if (body.length > 0) {
            form(new String(body, StandardCharsets.UTF_8), r.p);
        }
        return r;
    }

    private static void form(String s, Map<String, String> into) {
        if (s == null || s.isEmpty()) return;
        for (String pair : s.split("&")) {
            int i = pair.indexOf('=');
            String k = i < 0 ? pair : pair.substring(0, i);
            String v = i < 0 ? "" : pair.substring(i + 1);
            into.put(decode(k), decode(v));
        }
    }

    private static String decode(String s) {
        try {
            return URLDecoder.decode(s, "UTF-8");
        } catch (Exception e) {
            return s;
        }
    }

    private static void multipart(byte[] body, String boundary, Req r) {
        String all = new String(body, StandardCharsets.ISO_8859_1);
        for (String part : all.split("--" + java.util.regex.Pattern.quote(boundary))) {
            int head = part.indexOf("\r\n\r\n");
            if (head < 0) continue;
            String headers = part.substring(0, head);
            String name = headers.replaceAll("(?s).*?[^a-z]name=\"([^\"]*)\".*", "$1");
            String value = part.substring(head + 4);
            if (value.endsWith("\r\n")) value = value.substring(0, value.length() - 2);
            byte[] bytes = value.getBytes(StandardCharsets.ISO_8859_1);
            if (headers.contains("filename=\"")) {
                r.files.put(name, bytes);
            } else {
                r.p.put(name, new String(bytes, StandardCharsets.UTF_8));
            }
        }
    }

    /** A tiny page naming the path; a project's or package's page (PROJECT_DETAIL_URL + id ...) also names it. */
    private static String page(Req r) {
        String title = r.host + r.path, body = "";
        java.util.regex.Matcher m = java.util.regex.Pattern.compile("/(project|packageInfo/id)/(\\d+)").matcher(r.path);
        if (m.find()) {
            synchronized (Store.get()) {
                Map<String, Object> row = Store.find(m.group(1).equals("project") ? "projects" : "packages", "id", m.group(2));
                if (row != null) {
                    title = Store.s(row, "name");
                    body = "<p>" + Store.s(row, "intro") + Store.s(row, "serviceRemark") + "</p>";
                }
            }
        }
        return "<html><head><meta charset=\"utf-8\"><title>" + title + "</title></head><body><h3>" + title + "</h3>"
                + body + "<p>页面 " + r.path + "</p></body></html>";
    }

    private static void send(HttpExchange ex, int code, String type, byte[] body) throws Exception {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(code, body.length);
        ex.getResponseBody().write(body);
    }

    /** A small solid-colour picture, its colour taken from the path. */
    static byte[] png(String path) throws Exception {
        BufferedImage img = new BufferedImage(64, 64, BufferedImage.TYPE_INT_RGB);
        Color c = Color.getHSBColor((path.hashCode() & 0xff) / 255f, 0.35f, 0.95f);
        for (int x = 0; x < 64; x++) {
            for (int y = 0; y < 64; y++) img.setRGB(x, y, c.getRGB());
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(img, "png", out);
        return out.toByteArray();
    }
}
