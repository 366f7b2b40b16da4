// A plain stand-in for every outside server the mod calls (game API, item and weight sites, Mojang, both parts' own servers, picture CDNs): one TLS listener on 127.0.0.1 that answers by Host.
package stubs.servers;

import java.awt.image.BufferedImage;
import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.ByteArrayOutputStream;
import java.io.Closeable;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UncheckedIOException;
import java.net.InetAddress;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardCopyOption;
import java.security.GeneralSecurityException;
import java.security.KeyStore;
import java.security.cert.Certificate;
import java.security.cert.X509Certificate;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import javax.imageio.ImageIO;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLServerSocket;
import javax.net.ssl.TrustManager;

/**
 * Start with {@link #start(int)} (in-process, closeable) or {@link #main(String[])}. The mod's JVM
 * reaches it through {@link #jvmOptions(Path, Path)}: {@code -Djdk.net.hosts.file=stubs/hosts}
 * (every host in {@link #HOSTS} at 127.0.0.1) and a trust store made by {@link #ensureKeys(Path)}.
 */
public final class ReplacementServers implements Closeable {
    /** Every host the mod requests; the certificate names them all and stubs/hosts maps them to 127.0.0.1. */
    public static final List<String> HOSTS = List.of(
            "api.wynncraft.com", "mod-api.example", "nori.fish", "api.wynnpool.com",
            "sessionserver.mojang.com", "api.minecraftservices.com",
            "welraro-api.example", VisionApi.HOST, "cdn.jsdelivr.net", "cdn.wynncraft.com", "textures.minecraft.net");
    public static final int DEFAULT_PORT = 443;
    public static final String KEYSTORE = "keystore.p12";
    public static final String TRUSTSTORE = "truststore.p12";
    /** Password of both stores (they hold only a throwaway local certificate). */
    public static final String STORE_PASSWORD = "changeit";
    private static final String ALIAS = "servers";

    interface Site {
        Http.Response handle(Http.Request request) throws Exception;
    }

    private final SSLServerSocket server;
    private final Map<String, Site> sites = new HashMap<>();
    private final VisionApi vision;
    private final Set<Socket> connections = ConcurrentHashMap.newKeySet();
    private final Thread acceptor;
    private volatile boolean log;

    private ReplacementServers(SSLServerSocket server) {
        this.server = server;
        Data data = new Data();
        MojangApi mojang = new MojangApi(data);
        ItemSites items = new ItemSites(data);
        byte[] blank = blankPng();
        // Every path ending in .png gets the same transparent 72x72 image, cached for a day (86400
        // s), whatever file the real CDN would serve for that path.
        Site pictures = r -> r.path().endsWith(".png") ? new Http.Response(200, "image/png", blank).expiresIn(86400)
                : Http.Response.error(404, "error", "Not found");
        vision = new VisionApi(data, mojang);
        sites.put("api.wynncraft.com", new WynncraftApi(data));
        sites.put("mod-api.example", items);
        sites.put("nori.fish", items);
        sites.put("api.wynnpool.com", items);
        sites.put("sessionserver.mojang.com", mojang);
        sites.put("api.minecraftservices.com", mojang);
        sites.put("welraro-api.example", new WelraroApi(data));
        sites.put(VisionApi.HOST, vision);
        sites.put("cdn.jsdelivr.net", pictures);
        sites.put("cdn.wynncraft.com", pictures);
        // skins, as the profiles' textures property names them
        sites.put("textures.minecraft.net", r -> r.path().startsWith("/texture/") ? new Http.Response(200, "image/png", blank)
                : Http.Response.error(404, "error", "Not found"));
        acceptor = new Thread(this::acceptLoop, "replacement-servers");
        acceptor.setDaemon(true);
    }

    /** Starts on 127.0.0.1:port (0 picks a free port) with the keys of {@link #defaultKeyDir()}, made if missing. */
    public static ReplacementServers start(int port) throws IOException {
        return start(port, defaultKeyDir());
    }

    public static ReplacementServers start(int port, Path keyDir) throws IOException {
        ensureKeys(keyDir);
        try {
            KeyStore keyStore = KeyStore.getInstance("PKCS12");
            try (InputStream in = Files.newInputStream(keyDir.resolve(KEYSTORE))) {
                keyStore.load(in, STORE_PASSWORD.toCharArray());
            }
            KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
            kmf.init(keyStore, STORE_PASSWORD.toCharArray());
            SSLContext context = SSLContext.getInstance("TLS");
            // No trust managers: clients aren't asked for certificates, and the JVM's default trust store is left alone.
            context.init(kmf.getKeyManagers(), new TrustManager[0], null);
            SSLServerSocket socket = (SSLServerSocket) context.getServerSocketFactory().createServerSocket(port, 50, InetAddress.getLoopbackAddress());
            ReplacementServers servers = new ReplacementServers(socket);
            servers.acceptor.start();
            return servers;
        } catch (GeneralSecurityException e) {
            throw new IOException("Cannot use the keys in " + keyDir, e);
        }
    }

    public int port() {
        return server.getLocalPort();
    }

    @Override
    public void close() {
        try {
            server.close();
        } catch (IOException ignored) {
        }
        for (Socket s : connections) {
            try {
                s.close();
            } catch (IOException ignored) {
            }
        }
    }

    /** The "-D" options that point a client JVM (the mod's) at these servers. */
    public static List<String> jvmOptions(Path keyDir, Path hostsFile) {
        return List.of("-Djdk.net.hosts.file=" + hostsFile,
                "-Djavax.net.ssl.trustStore=" + keyDir.resolve(TRUSTSTORE),
                "-Djavax.net.ssl.trustStorePassword=" + STORE_PASSWORD);
    }

    /** System property "stubs.servers.keys", else target/server-keys (relative to the working directory). */
    public static Path defaultKeyDir() {
        return Path.of(System.getProperty("stubs.servers.keys", "target/server-keys"));
    }

    /** Arguments: [--port N] (default 443) [--keys DIR] [--hosts FILE] (only printed in the JVM options). */
    public static void main(String[] args) throws Exception {
        int port = DEFAULT_PORT;
        Path keys = defaultKeyDir();
        Path hosts = Path.of("stubs/hosts");
        for (int i = 0; i + 1 < args.length; i += 2) {
            switch (args[i]) {
                case "--port" -> port = Integer.parseInt(args[i + 1]);
                case "--keys" -> keys = Path.of(args[i + 1]);
                case "--hosts" -> hosts = Path.of(args[i + 1]);
                default -> throw new IllegalArgumentException("Unknown argument " + args[i]);
            }
        }
        ReplacementServers servers = start(port, keys);
        servers.log = true;
        Runtime.getRuntime().addShutdownHook(new Thread(servers::close));
        System.out.println("Replacement servers on 127.0.0.1:" + servers.port() + " for " + String.join(", ", HOSTS));
        System.out.println("Client JVM options: " + String.join(" ", jvmOptions(keys.toAbsolutePath(), hosts.toAbsolutePath())));
        servers.acceptor.join();
    }

    // -- serving

    private void acceptLoop() {
        while (!server.isClosed()) {
            try {
                Socket socket = server.accept();
                connections.add(socket);
                Thread.ofVirtual().name("replacement-servers-connection").start(() -> serve(socket));
            } catch (IOException e) {
                if (!server.isClosed()) System.err.println("[servers] accept failed: " + e);
            }
        }
    }

    /** HTTP/1.1 with keep-alive; the Vision websocket takes the connection over. */
    private void serve(Socket socket) {
        try (socket) {
            socket.setSoTimeout(120_000);
            InputStream in = new BufferedInputStream(socket.getInputStream());
            OutputStream out = new BufferedOutputStream(socket.getOutputStream());
            Http.Request r;
            while ((r = Http.read(in)) != null) {
                if (log) System.err.println("[servers] " + r.method() + " https://" + r.host() + r.path() + (r.query().isEmpty() ? "" : "?" + r.query().keySet()));
                if (r.host().equals(VisionApi.HOST) && r.path().equals("/ws/player") && WebSocket.isUpgrade(r)) {
                    socket.setSoTimeout(0);
                    vision.socket(r, in, out);
                    return;
                }
                boolean close = "close".equalsIgnoreCase(r.header("connection"));
                Http.write(out, dispatch(r), r.method().equals("HEAD"), close);
                if (close) return;
            }
        } catch (IOException | RuntimeException e) {
            if (log) System.err.println("[servers] connection ended: " + e);
        } finally {
            connections.remove(socket);
        }
    }

    private Http.Response dispatch(Http.Request r) {
        Site site = sites.get(r.host());
        if (site == null) return Http.Response.error(421, "error", "No stand-in for host " + r.host());
        try {
            return site.handle(r);
        } catch (Exception e) {
            System.err.println("[servers] " + r.host() + r.path() + " failed: " + e);
            return Http.Response.error(500, "error", String.valueOf(e));
        }
    }

    private static byte[] blankPng() {
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            ImageIO.write(new BufferedImage(72, 72, BufferedImage.TYPE_INT_ARGB), "png", out);
            return out.toByteArray();
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    // -- keys

    /**
     * Makes (with the JDK's keytool) a key pair whose certificate names every host of {@link #HOSTS}
     * in dir/keystore.p12, and dir/truststore.p12 holding that certificate; both PKCS12 with
     * {@link #STORE_PASSWORD}. Keeps existing stores that still fit. Returns the trust store.
     */
    public static synchronized Path ensureKeys(Path dir) throws IOException {
        Path keyStore = dir.resolve(KEYSTORE);
        Path trustStore = dir.resolve(TRUSTSTORE);
        if (fits(keyStore, trustStore)) return trustStore;
        Files.createDirectories(dir);
        Path tmp = Files.createTempDirectory(dir, ".new-keys");
        try {
            Path newKeys = tmp.resolve(KEYSTORE);
            Path cert = tmp.resolve(ALIAS + ".pem");
            Path newTrust = tmp.resolve(TRUSTSTORE);
            String san = "SAN=" + HOSTS.stream().map(h -> "dns:" + h).collect(Collectors.joining(",")) + ",dns:localhost,ip:127.0.0.1";
            keytool("-genkeypair", "-alias", ALIAS, "-keyalg", "RSA", "-keysize", "2048", "-validity", "3650",
                    "-dname", "CN=Local stand-in servers", "-ext", san,
                    "-keystore", newKeys.toString(), "-storetype", "PKCS12", "-storepass", STORE_PASSWORD, "-keypass", STORE_PASSWORD);
            keytool("-exportcert", "-rfc", "-alias", ALIAS, "-keystore", newKeys.toString(), "-storetype", "PKCS12",
                    "-storepass", STORE_PASSWORD, "-file", cert.toString());
            keytool("-importcert", "-noprompt", "-alias", ALIAS, "-file", cert.toString(),
                    "-keystore", newTrust.toString(), "-storetype", "PKCS12", "-storepass", STORE_PASSWORD);
            Files.move(newKeys, keyStore, StandardCopyOption.REPLACE_EXISTING, StandardCopyOption.ATOMIC_MOVE);
            Files.move(newTrust, trustStore, StandardCopyOption.REPLACE_EXISTING, StandardCopyOption.ATOMIC_MOVE);
        } finally {
            try (Stream<Path> files = Files.walk(tmp)) {
                for (Path p : files.sorted(Comparator.reverseOrder()).toList()) Files.deleteIfExists(p);
            }
        }
        return trustStore;
    }

    /** Both stores load, hold the same certificate, it is valid now and names every host. */
    private static boolean fits(Path keyStore, Path trustStore) {
        if (!Files.exists(keyStore) || !Files.exists(trustStore)) return false;
        try {
            Certificate key = load(keyStore).getCertificate(ALIAS);
            Certificate trusted = load(trustStore).getCertificate(ALIAS);
            if (!(key instanceof X509Certificate x509) || !key.equals(trusted)) return false;
            x509.checkValidity();
            Set<String> names = new HashSet<>();
            if (x509.getSubjectAlternativeNames() != null) x509.getSubjectAlternativeNames().forEach(n -> names.add(String.valueOf(n.get(1))));
            return names.containsAll(HOSTS);
        } catch (IOException | GeneralSecurityException e) {
            return false;
        }
    }

    private static KeyStore load(Path file) throws IOException, GeneralSecurityException {
        KeyStore store = KeyStore.getInstance("PKCS12");
        try (InputStream in = Files.newInputStream(file)) {
            store.load(in, STORE_PASSWORD.toCharArray());
        }
        return store;
    }

    /** Runs the keytool of the running JVM (java.home), else of $JAVA_HOME, else from the PATH. */
    private static void keytool(String... args) throws IOException {
        Path tool = Path.of(System.getProperty("java.home"), "bin", "keytool");
        if (!Files.isExecutable(tool) && System.getenv("JAVA_HOME") != null) tool = Path.of(System.getenv("JAVA_HOME"), "bin", "keytool");
        List<String> command = new ArrayList<>();
        command.add(Files.isExecutable(tool) ? tool.toString() : "keytool");
        command.addAll(List.of(args));
        Process process = new ProcessBuilder(command).redirectErrorStream(true).start();
        String output = new String(process.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
        try {
            if (process.waitFor() != 0) throw new IOException("keytool " + args[0] + " failed: " + output);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
            throw new IOException("Interrupted while running keytool", e);
        }
    }
}
