// Stand-in servers for the tests: qn5566.github.io, shop-data.example, nsshop-data.example and ws.gamebox.cool,
// which can't be reached here (see the class comment).
package stubserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.KeyStore;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Executors;
import java.util.zip.CRC32;
import java.util.zip.DeflaterOutputStream;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManagerFactory;

/**
 * Stand-ins for the four hosts the app calls, which can't be reached here: qn5566.github.io,
 * shop-data.example and nsshop-data.example (data files and images, and the database API
 * shop-data.example/app/db/database.php) and ws.gamebox.cool (the game API, /graphql). Runs inside
 * the test JVM on 127.0.0.1 port 80 (HTTP) and 443 (HTTPS), answering by Host header and path;
 * the test JVM points the host names at 127.0.0.1 with -Djdk.net.hosts.file=stubs/hosts and trusts
 * the certificate made here through -Djavax.net.ssl.trustStore=target/stub-trust.jks.
 *
 * Data files come from stubs/data/<host>/<path>; the list files are generated from
 * stubs/data/catalogue.json (see Catalogue), any *.png path answers a generated solid-colour image.
 *
 * The tests' runner keeps this package out of Robolectric's sandboxes, so one copy of this class
 * serves every test.
 */
public final class StubServer {

    static final String PASS = "changeit";

    private static HttpServer http;
    private static Catalogue catalogue;
    private static final Database db = new Database();
    /** The served version.txt "version" value; null = as in the file. */
    private static volatile Integer version;
    /** A data file (host + path) served cut off halfway, as a broken download; null = none. */
    private static volatile String broken;

    private StubServer() {
    }

    /** The Maven basedir: the test JVM's working directory (or -Dbasedir). */
    static File basedir() {
        String b = System.getProperty("basedir");
        return b != null && new File(b).isDirectory() ? new File(b) : new File(System.getProperty("user.dir"));
    }

    /**
     * Starts the stand-ins once per JVM: a fresh key in target/stub-server.jks (its certificate in
     * target/stub-server.crt and, when that is missing or older, target/stub-trust.jks), then HTTP on
     * 80 and HTTPS on 443. Later calls do nothing.
     */
    public static synchronized void ensureStarted() {
        if (http != null) {
            return;
        }
        HttpServer plain;
        try {
            plain = HttpServer.create(new InetSocketAddress("127.0.0.1", 80), 50);
        } catch (IOException e) {
            throw new IllegalStateException("stub server did not start", e);
        }
        try {
            File data = new File(basedir(), "stubs/data");
            catalogue = new Catalogue(new File(data, "catalogue.json"));
            for (String[] f : Catalogue.LIST_FILES) {
                File file = new File(data, f[0]);
                if (file.isFile() && !new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8)
                        .equals(catalogue.listFile(f[0]))) {
                    System.err.println("StubServer: " + file + " differs from catalogue.json; run stubserver.Catalogue");
                }
            }
            HttpsServer secure = HttpsServer.create(new InetSocketAddress("127.0.0.1", 443), 50);
            secure.setHttpsConfigurator(new HttpsConfigurator(makeKeys(new File(basedir(), "target"))));
            for (HttpServer s : Arrays.asList(plain, secure)) {
                s.createContext("/", StubServer::handle);
                s.setExecutor(Executors.newCachedThreadPool(r -> {
                    Thread t = new Thread(r, "stub-server");
                    t.setDaemon(true);
                    return t;
                }));
            }
            // Started from a daemon thread so the servers' dispatcher threads never keep a JVM alive.
            Thread starter = new Thread(() -> {
                plain.start();
                secure.start();
            });
            starter.setDaemon(true);
            starter.start();
            starter.join();
            http = plain;
        } catch (Exception e) {
            plain.stop(0);
            throw new IllegalStateException("stub server did not start", e);
        }
    }

    /** Clears the database (accounts, comments, ratings, view counts, push sign-ups) and the overrides. */
    public static synchronized void reset() {
        db.clear();
        version = null;
        broken = null;
    }

    /** Serves this data file (host + path) cut off halfway until reset(). */
    public static synchronized void setBroken(String hostPath) {
        broken = hostPath;
    }

    /** Serves this "version" in version.txt until reset() (the app's versionCode is 30). */
    public static synchronized void setVersion(int v) {
        version = v;
    }

    // ------------------------------------------------------------------ keys

    private static SSLContext makeKeys(File target) throws Exception {
        target.mkdirs();
        File keys = new File(target, "stub-server.jks");
        File cert = new File(target, "stub-server.crt");
        File trust = new File(target, "stub-trust.jks");
        keys.delete();
        cert.delete();
        keytool("-genkeypair", "-alias", "stub", "-keyalg", "RSA", "-keysize", "2048", "-validity", "3650",
                "-dname", "CN=stub",
                "-ext", "SAN=dns:shop-data.example,dns:nsshop-data.example,dns:qn5566.github.io,dns:ws.gamebox.cool,dns:localhost,ip:127.0.0.1",
                "-keystore", keys.getPath(), "-storepass", PASS, "-keypass", PASS);
        keytool("-exportcert", "-rfc", "-alias", "stub", "-keystore", keys.getPath(), "-storepass", PASS,
                "-file", cert.getPath());
        if (!trust.exists() || trust.lastModified() < keys.lastModified()) {
            trust.delete();
            keytool("-importcert", "-noprompt", "-alias", "stub", "-file", cert.getPath(),
                    "-keystore", trust.getPath(), "-storepass", PASS);
        }

        KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        kmf.init(KeyStore.getInstance(keys, PASS.toCharArray()), PASS.toCharArray());
        SSLContext server = SSLContext.getInstance("TLS");
        server.init(kmf.getKeyManagers(), null, null);

        // Clients made before this point may hold an older trust store; make the new one the default.
        TrustManagerFactory tmf = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
        tmf.init(KeyStore.getInstance(trust, PASS.toCharArray()));
        SSLContext client = SSLContext.getInstance("TLS");
        client.init(null, tmf.getTrustManagers(), null);
        SSLContext.setDefault(client);
        HttpsURLConnection.setDefaultSSLSocketFactory(client.getSocketFactory());
        return server;
    }

    private static void keytool(String... args) throws Exception {
        File tool = new File(System.getProperty("java.home"), "bin/keytool");
        List<String> cmd = new ArrayList<>();
        cmd.add(tool.canExecute() ? tool.getPath() : "keytool");
        cmd.addAll(Arrays.asList(args));
        Process p = new ProcessBuilder(cmd).directory(basedir()).redirectErrorStream(true).start();
        String out = new String(p.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
        if (p.waitFor() != 0) {
            throw new IOException("keytool " + args[0] + " failed: " + out);
        }
    }

    // ------------------------------------------------------------------ requests

    private static void handle(HttpExchange ex) throws IOException {
        try {
            byte[] body = ex.getRequestBody().readAllBytes();
            String host = String.valueOf(ex.getRequestHeaders().getFirst("Host")).replaceFirst(":\\d+$", "").toLowerCase();
            String path = ex.getRequestURI().getPath();
            String method = ex.getRequestMethod();

            if (method.equals("POST") && host.equals("shop-data.example") && path.equals("/app/db/database.php")) {
                send(ex, 200, "application/json; charset=utf-8", db.answer(form(new String(body, StandardCharsets.UTF_8))));
                return;
            }
            if (method.equals("POST") && host.equals("ws.gamebox.cool") && path.equals("/graphql")) {
                send(ex, 200, "application/json; charset=utf-8", catalogue.graphql(new String(body, StandardCharsets.UTF_8)));
                return;
            }
            File data = new File(basedir(), "stubs/data").getCanonicalFile();
            File file = new File(data, host + path).getCanonicalFile();
            String text = null;
            if (file.getPath().startsWith(data.getPath() + File.separator) && file.isFile()) {
                if (path.endsWith(".png")) {
                    send(ex, 200, "image/png", Files.readAllBytes(file.toPath()));
                    return;
                }
                text = new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8);
            } else {
                text = catalogue.listFile(host + path);
            }
            if (text != null) {
                if ((host + path).equals(broken)) {
                    text = text.substring(0, text.length() / 2);
                }
                if (version != null && host.equals("qn5566.github.io") && path.equals("/data/version.txt")) {
                    text = text.replaceFirst("\"version\"\\s*:\\s*\"[^\"]*\"", "\"version\": \"" + version + "\"");
                }
                send(ex, 200, (path.endsWith(".html") ? "text/html" : "text/plain") + "; charset=utf-8", text);
            } else if (path.endsWith(".png")) {
                send(ex, 200, "image/png", png((host + path).hashCode()));
            } else {
                send(ex, 404, "text/plain", "");
            }
        } catch (RuntimeException e) {
            e.printStackTrace();
            send(ex, 500, "text/plain", String.valueOf(e));
        } finally {
            ex.close();
        }
    }

    private static Map<String, String> form(String body) {
        Map<String, String> m = new HashMap<>();
        for (String pair : body.split("&")) {
            if (pair.isEmpty()) {
                continue;
            }
            int eq = pair.indexOf('=');
            String k = eq < 0 ? pair : pair.substring(0, eq);
            String v = eq < 0 ? "" : pair.substring(eq + 1);
            m.put(URLDecoder.decode(k, StandardCharsets.UTF_8), URLDecoder.decode(v, StandardCharsets.UTF_8));
        }
        return m;
    }

    private static void send(HttpExchange ex, int code, String type, String text) throws IOException {
        send(ex, code, type, text.getBytes(StandardCharsets.UTF_8));
    }

    private static void send(HttpExchange ex, int code, String type, byte[] bytes) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(code, bytes.length == 0 ? -1 : bytes.length);
        if (bytes.length > 0) {
            ex.getResponseBody().write(bytes);
        }
    }

    /** A 64x64 PNG of one colour picked from seed. */
    static byte[] png(int seed) throws IOException {
        int size = 64;
        int rgb = (seed & 0x7f7f7f) | 0x404040;
        ByteArrayOutputStream raw = new ByteArrayOutputStream();
        try (DeflaterOutputStream z = new DeflaterOutputStream(raw)) {
            byte[] row = new byte[1 + size * 3];
            for (int x = 0; x < size; x++) {
                row[1 + x * 3] = (byte) (rgb >> 16);
                row[2 + x * 3] = (byte) (rgb >> 8);
                row[3 + x * 3] = (byte) rgb;
            }
            for (int y = 0; y < size; y++) {
                z.write(row);
            }
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        out.write(new byte[]{(byte) 0x89, 'P', 'N', 'G', '\r', '\n', 0x1a, '\n'});
        chunk(out, "IHDR", ByteBuffer.allocate(13).putInt(size).putInt(size).put((byte) 8).put((byte) 2).array());
        chunk(out, "IDAT", raw.toByteArray());
        chunk(out, "IEND", new byte[0]);
        return out.toByteArray();
    }

    private static void chunk(ByteArrayOutputStream out, String type, byte[] data) throws IOException {
        CRC32 crc = new CRC32();
        crc.update(type.getBytes(StandardCharsets.US_ASCII));
        crc.update(data);
        out.write(ByteBuffer.allocate(4).putInt(data.length).array());
        out.write(type.getBytes(StandardCharsets.US_ASCII));
        out.write(data);
        out.write(ByteBuffer.allocate(4).putInt((int) crc.getValue()).array());
    }
}
