// Replacement for the proximity library's backend (the routes com.rennetec.library.ServerAdapter calls),
// for tests: HTTPS on loopback with a self-signed certificate for "localhost" made by the JDK's keytool at
// start, which this JVM is told to trust (javax.net.ssl.trustStore); the library is pointed at it through
// the system property "proximity.server". Each route answers with the data a test gives it; requests
// that carry a route must send Basic auth, as the library does. Every request is recorded.
package proximity;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.File;
import java.io.FileInputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.KeyStore;
import java.util.ArrayList;
import java.util.Base64;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

public class ProximityServer {
    /** One request as received: the route ("geofences", "track", ...; the path for other URLs), its query and form fields. */
    public static class Request {
        public final String method;
        public final String route;
        public final String user;
        public final Map<String, String> params;

        Request(String method, String route, String user, Map<String, String> params) {
            this.method = method;
            this.route = route;
            this.user = user;
            this.params = params;
        }
    }

    private static ProximityServer instance;
    private final HttpsServer server;
    private final Map<String, Object[]> answers = new ConcurrentHashMap<>();
    public final List<Request> requests = new CopyOnWriteArrayList<>();

    /** The one server of this JVM, started on first use. */
    public static synchronized ProximityServer start() throws Exception {
        if (instance == null) {
            instance = new ProximityServer();
        }
        return instance;
    }

    private ProximityServer() throws Exception {
        char[] password = "proximity".toCharArray();
        File keyStore = File.createTempFile("proximity-server", ".p12", new File("target"));
        keyStore.delete();
        keyStore.deleteOnExit();
        Process keytool = new ProcessBuilder(System.getProperty("java.home") + "/bin/keytool", "-genkeypair", "-alias", "localhost",
                "-keyalg", "RSA", "-keysize", "2048", "-validity", "2", "-dname", "CN=localhost", "-ext", "SAN=dns:localhost",
                "-storetype", "PKCS12", "-keystore", keyStore.getPath(), "-storepass", new String(password))
                .redirectErrorStream(true).redirectOutput(ProcessBuilder.Redirect.DISCARD).start();
        if (keytool.waitFor() != 0) {
            throw new IllegalStateException("keytool failed");
        }
        KeyStore keys = KeyStore.getInstance("PKCS12");
        try (FileInputStream in = new FileInputStream(keyStore)) {
            keys.load(in, password);
        }
        KeyManagerFactory keyManagers = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        keyManagers.init(keys, password);
        // set before any TLS context is made: the default trust is read once
        System.setProperty("javax.net.ssl.trustStore", keyStore.getAbsolutePath());
        System.setProperty("javax.net.ssl.trustStorePassword", new String(password));
        System.setProperty("javax.net.ssl.trustStoreType", "PKCS12");
        SSLContext tls = SSLContext.getInstance("TLS");
        tls.init(keyManagers.getKeyManagers(), null, null);

        server = HttpsServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.setHttpsConfigurator(new HttpsConfigurator(tls));
        server.createContext("/", this::handle);
        server.start();
        System.setProperty("proximity.server", url());
    }

    public String url() {
        return "https://localhost:" + server.getAddress().getPort() + "/";
    }

    /** The answer of a route from now on. */
    public void answer(String route, int status, String json) {
        answers.put(route, new Object[] { status, json });
    }

    public void answer(String route, String json) {
        answer(route, 200, json);
    }

    /** Forgets the answers and the requests. */
    public void reset() {
        answers.clear();
        requests.clear();
    }

    public List<Request> received(String route) {
        List<Request> result = new ArrayList<>();
        for (Request request : requests) {
            if (request.route.equals(route)) {
                result.add(request);
            }
        }
        return result;
    }

    private static Map<String, String> decode(String form, Map<String, String> into) {
        if (form != null && !form.isEmpty()) {
            for (String pair : form.split("&")) {
                int eq = pair.indexOf('=');
                into.put(URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), StandardCharsets.UTF_8),
                        eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
            }
        }
        return into;
    }

    private void handle(HttpExchange exchange) {
        try {
            Map<String, String> params = decode(exchange.getRequestURI().getRawQuery(), new HashMap<>());
            decode(new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8), params);
            String route = params.get("route");
            String user = null;
            String auth = exchange.getRequestHeaders().getFirst("Authorization");
            if (auth != null && auth.startsWith("Basic ")) {
                user = new String(Base64.getDecoder().decode(auth.substring(6)), StandardCharsets.UTF_8);
            }
            // "api/v2/applications/<app key>" is the route "applications"
            route = route == null ? exchange.getRequestURI().getPath() : route.replaceFirst("^api/v2/", "").replaceFirst("/.*", "");
            requests.add(new Request(exchange.getRequestMethod(), route, user, params));
            Object[] answer = answers.get(route);
            if (params.containsKey("route") && user == null) {
                answer = new Object[] { 401, "{}" };
            } else if (answer == null) {
                answer = new Object[] { 404, "{}" };
            }
            byte[] body = ((String) answer[1]).getBytes(StandardCharsets.UTF_8);
            exchange.getResponseHeaders().set("Content-Type", "application/json");
            exchange.sendResponseHeaders((Integer) answer[0], body.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        } catch (Exception e) {
            e.printStackTrace();
            exchange.close();
        }
    }
}
