/*
 * SchoolServer: a small working replacement of the school's web service, written for this project so that the app
 * can run and be tested on this machine (the real service cannot be had here). It answers the app's HTTP GETs under
 * /webresources/ with the replies its code parses, computed from the facts in the data file(s) given on the command
 * line, kept in memory; writes change those facts. It speaks HTTPS, as the app asks, with the key pair of a PKCS12
 * keystore (password "school"). Start: java -cp <classes> SchoolServer [-host 127.0.0.1] -keystore school.p12 facts.txt
 */
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.FileInputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.KeyStore;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

public class SchoolServer {
    /** One endpoint: gets the request's parameters, returns a Map or List (sent as JSON), a String (plain text) or a Raw. */
    public interface Handler {
        Object handle(Req q) throws Exception;
    }

    /** A reply with its own content type (files the app opens). */
    public static class Raw {
        final String type;
        final byte[] body;

        public Raw(String type, byte[] body) {
            this.type = type;
            this.body = body;
        }
    }

    static final Map<String, Handler> HANDLERS = new HashMap<>();

    public static void on(String path, Handler h) {
        HANDLERS.put(path, h);
    }

    public static void main(String[] args) throws Exception {
        String host = "127.0.0.1";
        int port = 443;
        String keystore = null;
        for (int i = 0; i < args.length; i++) {
            if (args[i].equals("-host")) host = args[++i];
            else if (args[i].equals("-port")) port = Integer.parseInt(args[++i]);
            else if (args[i].equals("-keystore")) keystore = args[++i];
            else Facts.load(args[i]);
        }
        CoreApi.register();
        StatusApi.register();
        ApprovalApi.register();
        CommApi.register();
        AcadApi.register();
        PlanApi.register();
        KundaliApi.register();
        StuKundaliApi.register();
        char[] password = "school".toCharArray();
        KeyStore keys = KeyStore.getInstance("PKCS12");
        try (InputStream in = new FileInputStream(keystore)) {
            keys.load(in, password);
        }
        KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        kmf.init(keys, password);
        SSLContext tls = SSLContext.getInstance("TLS");
        tls.init(kmf.getKeyManagers(), null, null);
        HttpsServer server = HttpsServer.create(new InetSocketAddress(host, port), 50);
        server.setHttpsConfigurator(new HttpsConfigurator(tls));
        server.createContext("/", ex -> {
            byte[] body;
            String type;
            String path = ex.getRequestURI().getRawPath().replaceFirst("^/(webresources/)?", "");
            Req q = new Req(ex.getRequestURI().getRawQuery(), "https://" + ex.getRequestHeaders().getFirst("Host") + "/");
            q.ip = ex.getRemoteAddress().getAddress().getHostAddress();
            Object reply;
            try {
                Handler h = HANDLERS.get(path);
                synchronized (Facts.class) {
                    reply = h == null ? null : h.handle(q);
                }
            } catch (Exception e) {
                e.printStackTrace();
                reply = Json.arr(Json.obj("status", "FAILURE"));
            }
            if (reply == null) {
                System.err.println("no endpoint: " + path);
                ex.sendResponseHeaders(404, -1);
                ex.close();
                return;
            }
            if (reply instanceof Raw) {
                type = ((Raw) reply).type;
                body = ((Raw) reply).body;
            } else if (reply instanceof String) {
                type = "text/plain; charset=UTF-8";
                body = ((String) reply).getBytes(StandardCharsets.UTF_8);
            } else {
                type = "application/json; charset=UTF-8";
                body = Json.render(reply).getBytes(StandardCharsets.UTF_8);
            }
            ex.getResponseHeaders().set("Content-Type", type);
            ex.sendResponseHeaders(200, body.length);
            try (OutputStream out = ex.getResponseBody()) {
                out.write(body);
            }
        });
        server.start();
        System.out.println("SchoolServer listening on " + host + ":" + port);
    }

    /** The request's query parameters, decoded; a missing or blank one reads as "" (s) or 0 (i). */
    public static class Req {
        final Map<String, String> params = new LinkedHashMap<>();
        /** https://host/ as the app asked it, for URLs the reply hands back. */
        public final String base;
        /** The caller's address (the app sends no ip of its own). */
        public String ip = "";

        Req(String raw, String base) {
            this.base = base;
            if (raw == null) return;
            for (String part : raw.split("&")) {
                if (part.isEmpty()) continue;
                int eq = part.indexOf('=');
                String k = eq < 0 ? part : part.substring(0, eq);
                String v = eq < 0 ? "" : part.substring(eq + 1);
                try {
                    v = URLDecoder.decode(v, "UTF-8");
                } catch (Exception e) {
                    // keep the raw value: the app sends some values unencoded
                }
                params.put(k, v);
            }
        }

        public String s(String name) {
            String v = params.get(name);
            return v == null ? "" : v.trim();
        }

        public int i(String name) {
            try {
                return Integer.parseInt(s(name));
            } catch (NumberFormatException e) {
                return 0;
            }
        }

        public boolean has(String name) {
            return !s(name).isEmpty();
        }

        @Override
        public String toString() {
            return params.toString();
        }
    }
}
