/* Stand-in for the crash-report collector CrashReportHandler posts to
 * (https://crash-reports.example:8888/app/stacktrace), a server that can't be had here. It listens on
 * the loopback address only, over TLS with the certificate for crash-reports.example in KEYSTORE
 * (made once with keytool; the test run trusts it through -Djavax.net.ssl.trustStore in pom.xml's
 * surefire argLine), takes each POST to /app/stacktrace, stores its form (fields URL-decoded, in the
 * order posted) and replies 200 "ok". The host name reaches it through the hosts file
 * src/test/resources/hosts (-Djdk.net.hosts.file in the same argLine).
 * By hand, from the project's folder: java -cp target/classes crashcollector.CrashCollector [port]
 * (prints each form); a test: start(port), getForms(), stop(). */
package crashcollector;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.security.GeneralSecurityException;
import java.security.KeyStore;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

public class CrashCollector {
    public static final int PORT = 8888;
    public static final String PATH = "/app/stacktrace";
    public static final String KEYSTORE = "stubs/crashcollector/crash-reports.example.p12";
    private static final char[] KEYSTORE_PASSWORD = "collector".toCharArray();

    private final HttpsServer server;
    private final List<Map<String, String>> forms = new ArrayList<Map<String, String>>();
    private volatile boolean print;

    private CrashCollector(int port) throws IOException {
        server = HttpsServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.setHttpsConfigurator(new HttpsConfigurator(tls()));
        server.createContext(PATH, new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                receive(exchange);
            }
        });
    }

    private static SSLContext tls() throws IOException {
        try (FileInputStream in = new FileInputStream(KEYSTORE)) {
            KeyStore keyStore = KeyStore.getInstance("PKCS12");
            keyStore.load(in, KEYSTORE_PASSWORD);
            KeyManagerFactory keys = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
            keys.init(keyStore, KEYSTORE_PASSWORD);
            SSLContext context = SSLContext.getInstance("TLS");
            context.init(keys.getKeyManagers(), null, null);
            return context;
        } catch (GeneralSecurityException e) {
            throw new IOException(e);
        }
    }

    /** Starts a collector on the loopback address at the given port. */
    public static CrashCollector start(int port) throws IOException {
        CrashCollector collector = new CrashCollector(port);
        collector.server.start();
        return collector;
    }

    public void stop() {
        server.stop(0);
    }

    /** Every form posted so far, oldest first (a copy). */
    public List<Map<String, String>> getForms() {
        synchronized (forms) {
            return new ArrayList<Map<String, String>>(forms);
        }
    }

    private void receive(HttpExchange exchange) throws IOException {
        try {
            if (!"POST".equals(exchange.getRequestMethod())) {
                exchange.sendResponseHeaders(405, -1);
                return;
            }
            Map<String, String> form = parse(readAll(exchange.getRequestBody()));
            synchronized (forms) {
                forms.add(Collections.unmodifiableMap(form));
            }
            if (print) {
                System.out.println("crash report: " + form);
            }
            byte[] reply = "ok".getBytes("UTF-8");
            exchange.sendResponseHeaders(200, reply.length);
            OutputStream out = exchange.getResponseBody();
            out.write(reply);
            out.close();
        } finally {
            exchange.close();
        }
    }

    /** An application/x-www-form-urlencoded body; a field without '=' gets the value "". */
    private static Map<String, String> parse(String body) throws IOException {
        Map<String, String> form = new LinkedHashMap<String, String>();
        for (String pair : body.split("&")) {
            if (pair.isEmpty()) continue;
            int eq = pair.indexOf('=');
            String name = eq < 0 ? pair : pair.substring(0, eq);
            String value = eq < 0 ? "" : pair.substring(eq + 1);
            form.put(URLDecoder.decode(name, "UTF-8"), URLDecoder.decode(value, "UTF-8"));
        }
        return form;
    }

    private static String readAll(InputStream in) throws IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        for (int n; (n = in.read(buffer)) > 0; ) {
            bytes.write(buffer, 0, n);
        }
        return new String(bytes.toByteArray(), "UTF-8");
    }

    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : PORT;
        CrashCollector collector = start(port);
        collector.print = true;
        System.out.println("crash collector on https://127.0.0.1:" + port + PATH + " (Ctrl-C stops it)");
    }
}
