/*
 * Stand-in for the app's servers (feeds, charts and device registration at apps.example,
 * charts.example, downloads.example, apps.lotteryapp.example, apps.registration-server.example and
 * apps.dailymillion.example), which cannot be reached here. A small HTTPS server: every GET is
 * answered with the file of the same name from the data folder given to it, and a GET of
 * regAndroid.php (regid, lang, user) is printed and recorded, a line each, in registrations.log in
 * its work folder. The host names reach it through jdk.net.hosts.file (stubs/hosts); its
 * certificate is self-signed and made on first start in the work folder, with a trust store beside
 * it for the app's JVM (javax.net.ssl.trustStore).
 * Run alone: java stubs/server/stubserver/DataServer.java stubs/data target [port]
 */
package stubserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.BindException;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardOpenOption;
import java.security.KeyStore;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

public class DataServer {
    static final String HOSTS = "apps.example,charts.example,downloads.example,apps.lotteryapp.example,"
            + "apps.registration-server.example,apps.dailymillion.example";
    private static final char[] PASSWORD = "changeit".toCharArray();
    private final Path data;
    private final Path log;

    private DataServer(Path data, Path workDir, int port) throws Exception {
        this.data = data;
        this.log = workDir.resolve("registrations.log");
        Path keyStore = workDir.resolve("stub-server.p12");
        if (!Files.exists(keyStore)) {
            makeKeys(workDir, keyStore);
        }
        KeyStore keys = KeyStore.getInstance("PKCS12");
        try (InputStream in = new FileInputStream(keyStore.toFile())) {
            keys.load(in, PASSWORD);
        }
        KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        kmf.init(keys, PASSWORD);
        SSLContext ssl = SSLContext.getInstance("TLS");
        ssl.init(kmf.getKeyManagers(), null, null);
        HttpsServer server = HttpsServer.create(new InetSocketAddress(port), 0);
        server.setHttpsConfigurator(new HttpsConfigurator(ssl));
        server.createContext("/", this::handle);
        server.start();
    }

    /**
     * Serves data on the port (443 for the app's https URLs), keys and log kept in workDir. When
     * the port is taken, a server started earlier in this JVM (by another class loader) serves.
     */
    public static void start(Path data, Path workDir, int port) throws Exception {
        try {
            new DataServer(data, workDir, port);
        } catch (BindException alreadyRunning) {
            System.out.println("DataServer: port " + port + " is taken, so the server is running");
        }
    }

    private void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        String name = path.substring(path.lastIndexOf('/') + 1);
        byte[] body;
        int status = 200;
        if (name.equals("regAndroid.php")) {
            Map<String, String> query = query(exchange.getRequestURI().getRawQuery());
            System.out.println("DataServer: registration " + query);
            synchronized (DataServer.class) {
                Files.writeString(log, query + "\n", StandardOpenOption.CREATE, StandardOpenOption.APPEND);
            }
            body = "OK".getBytes(StandardCharsets.UTF_8);
        } else {
            Path file = data.resolve(name);
            if (!name.isEmpty() && Files.isRegularFile(file)) {
                body = Files.readAllBytes(file);
            } else {
                status = 404;
                body = "not found".getBytes(StandardCharsets.UTF_8);
            }
        }
        exchange.sendResponseHeaders(status, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    private static Map<String, String> query(String raw) {
        Map<String, String> values = new LinkedHashMap<>();
        if (raw != null) {
            for (String pair : raw.split("&")) {
                int eq = pair.indexOf('=');
                String key = eq < 0 ? pair : pair.substring(0, eq);
                String value = eq < 0 ? "" : pair.substring(eq + 1);
                values.put(key, URLDecoder.decode(value, StandardCharsets.UTF_8));
            }
        }
        return values;
    }

    /** A self-signed key for all the host names, and a trust store holding its certificate. */
    private static void makeKeys(Path keyDir, Path keyStore) throws Exception {
        Files.createDirectories(keyDir);
        Path cert = keyDir.resolve("stub-server.cer");
        String san = "SAN=dns:" + HOSTS.replace(",", ",dns:");
        keytool("-genkeypair", "-alias", "stub", "-keyalg", "RSA", "-keysize", "2048", "-validity", "3650",
                "-dname", "CN=stub-data-server", "-ext", san, "-storetype", "PKCS12",
                "-keystore", keyStore.toString(), "-storepass", "changeit", "-keypass", "changeit");
        keytool("-exportcert", "-alias", "stub", "-keystore", keyStore.toString(), "-storepass", "changeit",
                "-file", cert.toString());
        keytool("-importcert", "-noprompt", "-alias", "stub", "-file", cert.toString(), "-storetype", "PKCS12",
                "-keystore", keyDir.resolve("stub-trust.p12").toString(), "-storepass", "changeit");
    }

    private static void keytool(String... args) throws Exception {
        List<String> cmd = new ArrayList<>();
        cmd.add(Path.of(System.getProperty("java.home"), "bin", "keytool").toString());
        cmd.addAll(List.of(args));
        Process process = new ProcessBuilder(cmd).redirectErrorStream(true).start();
        String out = new String(process.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
        if (process.waitFor() != 0) {
            throw new IOException("keytool failed: " + out);
        }
    }

    public static void main(String[] args) throws Exception {
        start(Path.of(args[0]), Path.of(args[1]), args.length > 2 ? Integer.parseInt(args[2]) : 443);
        System.out.println("DataServer: serving " + args[0] + " for " + HOSTS);
    }
}
