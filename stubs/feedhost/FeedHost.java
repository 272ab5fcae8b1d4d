// Stand-in for the Sensus site's feed host: serves a JSON file over HTTPS on 127.0.0.1, read afresh for each
// request, with a self-signed certificate made by the JDK's keytool.
package feedhost;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.nio.file.NoSuchFileException;
import java.nio.file.Path;
import java.security.KeyStore;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

public record FeedHost(HttpsServer server, Path trustStore) {
    private static final char[] PASSWORD = "changeit".toCharArray();

    public static void main(String[] args) throws Exception {
        FeedHost host = start(Path.of(args[0]).toAbsolutePath(), args.length > 1 ? Integer.parseInt(args[1]) : 8443);
        System.out.println("serving " + args[0] + " at https://127.0.0.1:" + host.server.getAddress().getPort() + "/feed.json");
        System.out.println("trust it with: -Djavax.net.ssl.trustStore=" + host.trustStore);
    }

    public static FeedHost start(Path feed, int port) throws Exception {
        Path folder = Files.createTempDirectory("feed-host");
        Path keys = folder.resolve("keys.p12");
        Process keytool = new ProcessBuilder(Path.of(System.getProperty("java.home"), "bin", "keytool").toString(),
                "-genkeypair", "-alias", "feed-host", "-keyalg", "RSA", "-validity", "365", "-dname", "CN=127.0.0.1",
                "-ext", "SAN=ip:127.0.0.1,dns:localhost", "-storetype", "PKCS12", "-keystore", keys.toString(),
                "-storepass", "changeit").inheritIO().start();
        if (keytool.waitFor() != 0) throw new IllegalStateException("keytool failed");
        KeyStore keyStore = KeyStore.getInstance(keys.toFile(), PASSWORD);

        // The JDK's own trusted certificates and this host's, so that the same JVM still reaches other hosts.
        Path trustStore = folder.resolve("trust.jks");
        KeyStore trust = KeyStore.getInstance(Path.of(System.getProperty("java.home"), "lib", "security", "cacerts").toFile(), (char[]) null);
        trust.setCertificateEntry("feed-host", keyStore.getCertificate("feed-host"));
        try (OutputStream output = Files.newOutputStream(trustStore)) {
            trust.store(output, PASSWORD);
        }

        KeyManagerFactory keyManagers = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        keyManagers.init(keyStore, PASSWORD);
        SSLContext context = SSLContext.getInstance("TLS");
        context.init(keyManagers.getKeyManagers(), null, null);
        HttpsServer server = HttpsServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.setHttpsConfigurator(new HttpsConfigurator(context));
        server.createContext("/", exchange -> {
            byte[] body;
            int status = 200;
            try (InputStream input = Files.newInputStream(feed)) {
                body = input.readAllBytes();
            } catch (NoSuchFileException error) {
                body = "no feed".getBytes();
                status = 404;
            }
            exchange.getResponseHeaders().set("Content-Type", "application/json");
            exchange.sendResponseHeaders(status, body.length);
            try (OutputStream output = exchange.getResponseBody()) {
                output.write(body);
            }
        });
        server.start();
        return new FeedHost(server, trustStore);
    }
}
