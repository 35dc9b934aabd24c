package com.fenrevio.basementortools.tools.downloadweb;

import com.fenrevio.basementorexceptions.exceptions.impl.certificado.ExceptionCertificado;
import com.fenrevio.basementorexceptions.exceptions.impl.invalidstate.ExceptionInvalidState;
import com.sun.net.httpserver.*;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.security.KeyStore;
import java.util.concurrent.Callable;

import javax.net.ssl.*;

import org.junit.jupiter.api.*;
import org.junit.jupiter.api.io.TempDir;
import org.springframework.web.client.ResourceAccessException;

import static org.junit.jupiter.api.Assertions.*;

/** HTTPS server on 127.0.0.1 that requires a client certificate (mutual TLS). */
public class ToolDownloadWebSSLTest {

    /**
     * Password shared by keytool, KeyStore loading and every downloadWeb call; the tests pass
     * "bad" to make a load fail.
     */
    private static final char[] PW = "secret".toCharArray();
    private static HttpsServer server;
    private static String url;
    private static byte[] clientP12;
    private static byte[] trustStore;
    private static String trustStoreFile;

    /** A PKCS12 key store (password "secret") with a self-signed certificate for CN=cn and IP 127.0.0.1, made by keytool. */
    static KeyStore keyStore(Path dir, String cn) throws Exception {
        File f = dir.resolve(cn + ".p12").toFile();
        // keytool is taken from the running JDK's java.home, and an exit code of 0 is required.
        // The IP SAN lets hostname checks pass for a URL that uses 127.0.0.1.
        assertEquals(0, new ProcessBuilder(Path.of(System.getProperty("java.home"), "bin", "keytool").toString(), "-genkeypair", "-keystore", f.getPath(),
                "-storepass", "secret", "-alias", cn, "-keyalg", "RSA", "-dname", "CN=" + cn, "-ext", "SAN=ip:127.0.0.1").inheritIO().start().waitFor());
        return KeyStore.getInstance(f, PW);
    }

    @BeforeAll
    static void start(@TempDir Path dir) throws Exception {
        KeyStore serverKs = keyStore(dir, "server");
        KeyStore clientKs = keyStore(dir, "client");
        clientP12 = Files.readAllBytes(dir.resolve("client.p12"));
        // Since each certificate is self-signed, the server's own store works as the client's
        // trust store.
        trustStore = Files.readAllBytes(dir.resolve("server.p12")); // its certificate is trusted
        trustStoreFile = dir.resolve("server.p12").toString();

        KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        kmf.init(serverKs, PW);
        TrustManagerFactory tmf = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
        // The server's trust manager is built from the client store, so only that self-signed
        // client certificate is accepted.
        tmf.init(clientKs);
        SSLContext ctx = SSLContext.getInstance("TLS");
        ctx.init(kmf.getKeyManagers(), tmf.getTrustManagers(), null);

        // Port 0 makes the system pick a free port; the real port is read back when the URL is
        // built.
        server = HttpsServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.setHttpsConfigurator(new HttpsConfigurator(ctx) {
            @Override
            public void configure(HttpsParameters params) {
                SSLParameters p = getSSLContext().getDefaultSSLParameters();
                // Requiring client authentication makes the handshake fail for a client that sends
                // no certificate.
                p.setNeedClientAuth(true);
                params.setSSLParameters(p);
            }
        });
        server.createContext("/", ex -> {
            boolean found = ex.getRequestURI().getPath().equals("/");
            // For a self-signed client, the peer principal name is "CN=client", which gives the
            // expected body "hi CN=client".
            byte[] b = (found ? "hi " + ((HttpsExchange) ex).getSSLSession().getPeerPrincipal().getName() : "nada").getBytes(StandardCharsets.UTF_8);
            // Content length is the exact byte count of the UTF-8 body.
            ex.sendResponseHeaders(found ? 200 : 404, b.length);
            ex.getResponseBody().write(b);
            ex.close();
        });
        server.start();
        url = "https://127.0.0.1:" + server.getAddress().getPort() + "/";
    }

    @AfterAll
    static void stop() {
        server.stop(0);
    }

    static <T> T trustingServer(Callable<T> call) throws Exception {
        // Uses the server's store file as the trust store.
        return trustingServer(trustStoreFile, call);
    }

    /** Runs call with the given key store (password "secret") as the JVM's trust store (javax.net.ssl.trustStore), then puts the settings back. */
    public static <T> T trustingServer(String trustStoreFile, Callable<T> call) throws Exception {
        String[] keys = {"javax.net.ssl.trustStore", "javax.net.ssl.trustStorePassword"};
        // The old values are kept so that finally can restore them. A property that was unset is
        // cleared again, since System.setProperty rejects a null value.
        String[] old = {System.getProperty(keys[0]), System.getProperty(keys[1])};
        System.setProperty(keys[0], trustStoreFile);
        System.setProperty(keys[1], "secret");
        try {
            return call.call();
        } finally {
            for (int i = 0; i < keys.length; i++) {
                if (old[i] == null) {
                    System.clearProperty(keys[i]);
                } else {
                    System.setProperty(keys[i], old[i]);
                }
            }
        }
    }

    @Test
    void downloadsWithClientCertificate() throws Exception {
        ToolDownloadWebSSL ssl = new ToolDownloadWebSSL();
        // The arguments are the URL, the key store password and stream, then the trust store
        // password and stream. The mutual handshake succeeds, and the body shows the server saw
        // the client certificate.
        assertEquals("hi CN=client", ssl.downloadWeb(url, "secret", new ByteArrayInputStream(clientP12), "secret", new ByteArrayInputStream(trustStore)));
        // without a trust store of its own the JVM's one decides: a self-signed server is refused until trusted there
        assertThrows(ResourceAccessException.class, () -> ssl.downloadWebIgnoreTrustStore(url, "secret", new ByteArrayInputStream(clientP12)));
        // The same call succeeds once the server's store is set as the JVM trust store.
        assertEquals("hi CN=client", trustingServer(() -> ssl.downloadWebIgnoreTrustStore(url, "secret", new ByteArrayInputStream(clientP12))));
    }

    @Test
    void notFoundAndWrongPasswordsFail() throws Exception {
        ToolDownloadWebSSL ssl = new ToolDownloadWebSSL();
        // A 404 answer surfaces as ExceptionInvalidState, and its message contains the status
        // code.
        ExceptionInvalidState notFound = assertThrows(ExceptionInvalidState.class, () -> ssl.downloadWeb(url + "x", "secret", new ByteArrayInputStream(clientP12), "secret", new ByteArrayInputStream(trustStore)));
        assertTrue(notFound.getMessage().contains("404"), notFound.getMessage());
        assertThrows(ExceptionInvalidState.class, () -> trustingServer(() -> ssl.downloadWebIgnoreTrustStore(url + "x", "secret", new ByteArrayInputStream(clientP12))));
        // A wrong key store password, or a wrong trust store password on the next line, gives
        // ExceptionCertificado instead of a network error.
        assertThrows(ExceptionCertificado.class, () -> ssl.downloadWebIgnoreTrustStore(url, "bad", new ByteArrayInputStream(clientP12)));
        assertThrows(ExceptionCertificado.class, () -> ssl.downloadWeb(url, "secret", new ByteArrayInputStream(clientP12), "bad", new ByteArrayInputStream(trustStore)));
    }
}
