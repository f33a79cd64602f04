package trackerserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.KeyStore;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManagerFactory;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Stand-in for the install tracker's server, which can't be had here: a small local server on
 * 127.0.0.1 that a run or test starts. It answers the four requests of the app's tracker
 * (app.tracker2.TrackerApi / AliveTracker / PurchaseTracker) under one host: POST /install
 * (gives each device one install guid, and takes the source and campaign from the install
 * referrer's utm_source / utm_campaign), POST /whoami (the install's attribution), POST /alive and
 * POST /purchase (recorded per install, a purchase once per token). The tracker reaches it through
 * its config's domain (remote config "prod_domain", TrackerConfig.domain): with the domain
 * "@127.0.0.1:port" the tracker's https://trk.&lt;domain&gt;/... and https://alive.&lt;domain&gt;/... name
 * the host 127.0.0.1 ("trk." and "alive." become the URL's user info). As the tracker speaks https,
 * the server takes an SSLContext (selfSigned("127.0.0.1") makes one that the client can also use to
 * trust it).
 */
public final class TrackerStubServer {

    /** One install as the server knows it. */
    public static final class Install {
        public final String installGuid;
        public final String deviceId;
        public final int sourceId;
        public final int campaignId;
        public final String segment;
        public long aliveTime = -1L;
        public final Map<String, JSONObject> purchases = new HashMap<>();

        Install(String installGuid, String deviceId, int sourceId, int campaignId, String segment) {
            this.installGuid = installGuid;
            this.deviceId = deviceId;
            this.sourceId = sourceId;
            this.campaignId = campaignId;
            this.segment = segment;
        }
    }

    public final Map<String, Install> installsByGuid = new HashMap<>();
    private final Map<String, Install> installsByDevice = new HashMap<>();
    private final List<String> sources = new ArrayList<>();
    private final List<String> campaigns = new ArrayList<>();
    private final HttpServer server;

    private TrackerStubServer(HttpServer server) {
        this.server = server;
        server.createContext("/", this::handle);
        server.start();
    }

    /** Starts the server on 127.0.0.1 at the given port (0: any free one); https when ssl is given. */
    public static TrackerStubServer start(int port, SSLContext ssl) throws IOException {
        InetSocketAddress address = new InetSocketAddress(InetAddress.getLoopbackAddress(), port);
        if (ssl == null) {
            return new TrackerStubServer(HttpServer.create(address, 0));
        }
        HttpsServer https = HttpsServer.create(address, 0);
        https.setHttpsConfigurator(new HttpsConfigurator(ssl));
        return new TrackerStubServer(https);
    }

    public int port() {
        return server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
    }

    /**
     * A key and self-signed certificate for the given host names (made with the JDK's keytool in a
     * temporary file), as an SSLContext that serves with the key and trusts the certificate.
     */
    public static SSLContext selfSigned(String... hosts) throws Exception {
        File file = File.createTempFile("trackerstub", ".p12");
        file.delete();
        StringBuilder san = new StringBuilder("SAN=");
        for (String host : hosts) {
            san.append(san.length() > 4 ? "," : "").append(host.matches("[0-9.]+") ? "ip:" : "dns:").append(host);
        }
        char[] password = "trackerstub".toCharArray();
        Process keytool = new ProcessBuilder(new File(System.getProperty("java.home"), "bin/keytool").getPath(),
                "-genkeypair", "-keyalg", "RSA", "-keysize", "2048", "-validity", "2", "-alias", "stub",
                "-dname", "CN=" + hosts[0], "-ext", san.toString(), "-storetype", "PKCS12",
                "-keystore", file.getPath(), "-storepass", new String(password)).inheritIO().start();
        if (keytool.waitFor() != 0) {
            throw new IOException("keytool failed");
        }
        KeyStore store = KeyStore.getInstance("PKCS12");
        try (InputStream in = new FileInputStream(file)) {
            store.load(in, password);
        }
        file.delete();
        KeyManagerFactory keys = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        keys.init(store, password);
        TrustManagerFactory trust = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
        trust.init(store);
        SSLContext context = SSLContext.getInstance("TLS");
        context.init(keys.getKeyManagers(), trust.getTrustManagers(), null);
        return context;
    }

    private void handle(HttpExchange exchange) throws IOException {
        Map<String, String> query = parseQuery(exchange.getRequestURI().getRawQuery());
        JSONObject answer;
        try {
            JSONObject body = new JSONObject(readBody(exchange.getRequestBody()));
            synchronized (this) {
                answer = answer(exchange.getRequestURI().getPath(), query, body);
            }
        } catch (JSONException e) {
            answer = null;
        }
        byte[] bytes = (answer != null ? answer.toString() : "{\"success\":false}").getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json");
        exchange.sendResponseHeaders(answer != null ? 200 : 400, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    private JSONObject answer(String path, Map<String, String> query, JSONObject body) throws JSONException {
        String name = path.substring(path.lastIndexOf('/') + 1).replace(".php", "");
        if (name.equals("install")) {
            String deviceId = query.get("device_id");
            Install install = deviceId != null ? installsByDevice.get(deviceId) : null;
            if (install == null) {
                Map<String, String> referrer = parseQuery(body.optJSONObject("googlePlay") != null
                        ? body.getJSONObject("googlePlay").optString("referrer", "") : "");
                String source = referrer.get("utm_source");
                String campaign = referrer.get("utm_campaign");
                install = new Install(UUID.randomUUID().toString(), deviceId, idOf(sources, source), idOf(campaigns, campaign),
                        campaign == null ? "organic" : "paid");
                installsByGuid.put(install.installGuid, install);
                if (deviceId != null) {
                    installsByDevice.put(deviceId, install);
                }
            }
            return attribution(install).put("install_guid", install.installGuid);
        }
        Install install = installsByGuid.get(query.get("install_guid"));
        if (install == null) {
            return new JSONObject().put("success", false);
        }
        switch (name) {
            case "whoami":
                return attribution(install);
            case "alive":
                install.aliveTime = System.currentTimeMillis();
                return new JSONObject().put("success", true);
            case "purchase":
                String token = body.optString("purchase_token", null);
                if (token == null) {
                    return new JSONObject().put("success", false);
                }
                install.purchases.put(token, body);
                return new JSONObject().put("success", true);
            default:
                return null;
        }
    }

    private static JSONObject attribution(Install install) throws JSONException {
        return new JSONObject().put("success", true).put("source_id", install.sourceId)
                .put("campaign_id", install.campaignId).put("segment", install.segment);
    }

    /** Ids count from 1 in the order names are first seen; no name gives -1. */
    private static int idOf(List<String> names, String name) {
        if (name == null || name.isEmpty()) {
            return -1;
        }
        if (!names.contains(name)) {
            names.add(name);
        }
        return names.indexOf(name) + 1;
    }

    private static Map<String, String> parseQuery(String query) {
        Map<String, String> values = new HashMap<>();
        if (query == null) {
            return values;
        }
        for (String pair : query.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                values.put(URLDecoder.decode(pair.substring(0, eq), StandardCharsets.UTF_8),
                        URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
            }
        }
        return values;
    }

    private static String readBody(InputStream in) throws IOException {
        ByteArrayOutputStream buffer = new ByteArrayOutputStream();
        byte[] chunk = new byte[4096];
        for (int n; (n = in.read(chunk)) != -1; ) {
            buffer.write(chunk, 0, n);
        }
        return buffer.toString(StandardCharsets.UTF_8);
    }
}
