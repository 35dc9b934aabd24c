/*
 * Tests the web download helpers against two local servers started once for the class: an HTTP and
 * an HTTPS server on free loopback ports that share one handler. The HTTP server also acts as a
 * proxy, because the handler treats any absolute request URI as proxy traffic and echoes the
 * decoded credentials back. HTTPS trust comes from one keystore used as both key and trust
 * material. A client must therefore install that context's socket factory before calling and
 * restore the old one afterwards. Each test that changes JVM-wide state, either the default SSL
 * socket factory or the default Authenticator, resets it in a finally block.
 */
package com.fenrevio.basementortools.tools.downloadweb;

import com.fenrevio.basementortools.tools.downloadweb.ToolDownloadWeb.InternalProxy;
import com.sun.net.httpserver.*;

import java.io.File;
import java.io.IOException;
import java.net.*;
import java.net.Authenticator;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.security.KeyStore;
import java.util.ArrayList;
import java.util.Base64;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.net.ssl.*;

import org.junit.jupiter.api.*;
import org.junit.jupiter.api.io.TempDir;

import static org.junit.jupiter.api.Assertions.*;

/**
 * One handler on an HTTP and an HTTPS server: /a.txt → "abc", /h → the X-A header, other paths →
 * 404. A request in proxy form (absolute URI) gets 407 until it carries Proxy-Authorization.
 */
class ToolDownloadWebTest {

    private static HttpServer http;
    private static HttpsServer https;
    /**
     * Built from the server's own keystore. It configures the HTTPS server, and when installed as
     * the default client factory it lets clients accept that same certificate.
     */
    private static SSLContext trusting;
    private static String httpUrl;
    private static String httpsUrl;

    private static Path dir;

    @BeforeAll
    static void start(@TempDir Path tmp) throws Exception {
        dir = tmp;
        HttpHandler h = ex -> {
            URI u = ex.getRequestURI();
            String auth = ex.getRequestHeaders().getFirst("Proxy-Authorization");
            int code = 200;
            String out;
            // An absolute URI only arrives when the client sends a proxy-form request, so this
            // branch plays a proxy that demands Basic credentials.
            if (u.isAbsolute() && auth == null) {
                ex.getResponseHeaders().add("Proxy-Authenticate", "Basic realm=\"p\"");
                code = 407;
                out = "";
            } else if (u.isAbsolute()) {
                // substring(6) drops the "Basic " prefix, so user u with password s yields the
                // body "proxy u:s".
                out = "proxy " + new String(Base64.getDecoder().decode(auth.substring(6)), StandardCharsets.UTF_8);
            } else if (u.getPath().equals("/a.txt")) {
                out = "abc";
            } else if (u.getPath().equals("/h")) {
                out = ex.getRequestHeaders().getFirst("X-A");
            } else {
                code = 404;
                out = "nada";
            }
            byte[] b = out.getBytes(StandardCharsets.UTF_8);
            // A length of -1 tells HttpServer there is no body, whereas 0 would mean chunked; the
            // empty 407 reply takes this path.
            ex.sendResponseHeaders(code, b.length == 0 ? -1 : b.length);
            ex.getResponseBody().write(b);
            ex.close();
        };
        // Port 0 asks the system for a free port, and the real port is read back to build httpUrl.
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        http.createContext("/", h);
        http.start();
        httpUrl = "http://127.0.0.1:" + http.getAddress().getPort() + "/";

        // The same keystore backs both the key and the trust managers, so this context presents
        // the certificate and also accepts it; "secret" must match the keystore password.
        KeyStore ks = ToolDownloadWebSSLTest.keyStore(tmp, "server");
        KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        kmf.init(ks, "secret".toCharArray());
        TrustManagerFactory tmf = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
        tmf.init(ks);
        trusting = SSLContext.getInstance("TLS");
        trusting.init(kmf.getKeyManagers(), tmf.getTrustManagers(), null);
        https = HttpsServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        https.setHttpsConfigurator(new HttpsConfigurator(trusting));
        https.createContext("/", h);
        https.start();
        httpsUrl = "https://127.0.0.1:" + https.getAddress().getPort() + "/";
    }

    @AfterAll
    static void stop() {
        http.stop(0);
        https.stop(0);
    }

    @Test
    void downloadsToBytesAndToFileWithProgress() throws Exception {
        assertEquals("abc", new String(ToolDownloadWeb.downloadFileToServerByteArray(httpUrl + "a.txt")));

        List<Object> events = new ArrayList<>();
        File out = dir.resolve("o.txt").toFile();
        ToolDownloadWeb.downloadFileToServer(out, httpUrl + "a.txt", new ToolDownloadWeb.DownloadProgress() {
            public void copyStarted() {
                events.add("started");
            }

            public void copyProgress(Double progress) {
                events.add(progress);
            }

            public void copyFinished() {
                events.add("finished");
            }
        });
        assertEquals("abc", Files.readString(out.toPath()));
        // The three-byte body is copied in one step, so progress is reported exactly once, at
        // 100.0.
        assertEquals(List.of("started", 100.0, "finished"), events);

        // The 404 reaches the caller as an IOException rather than as the "nada" body.
        assertThrows(IOException.class, () -> ToolDownloadWeb.downloadFileToServerByteArray(httpUrl + "nope"));
    }

    @Test
    void downloadsThroughProxyWithCredentials() throws Exception {
        try {
            // the target port is closed: only the proxy can answer
            byte[] b = ToolDownloadWeb.downloadFileToServerByteArray("http://127.0.0.1:1/a.txt", new InternalProxy("127.0.0.1", http.getAddress().getPort(), "u", "s"));
            assertEquals("proxy u:s", new String(b));
        } finally {
            // Clears any JVM-wide default Authenticator so proxy credentials cannot leak into
            // later tests.
            Authenticator.setDefault(null);
        }
    }

    @Test
    void httpsVariantsSendHeadersAndFailOnErrorStatus() throws Exception {
        SSLSocketFactory before = HttpsURLConnection.getDefaultSSLSocketFactory();
        // HttpsURLConnection reads this JVM-wide default, so it is swapped for the trusting
        // factory here and restored in finally.
        HttpsURLConnection.setDefaultSSLSocketFactory(trusting.getSocketFactory());
        try {
            File out = dir.resolve("h.txt").toFile();
            ToolDownloadWeb.downloadFileToServerHttps(out, httpsUrl + "h", new HashMap<>(Map.of("X-A", "1")));
            // The /h path echoes X-A, so a file holding 1 proves the header was sent.
            assertEquals("1", Files.readString(out.toPath()));
            // a 404 fails as on the http path instead of returning its error page as the download
            assertThrows(IOException.class, () -> ToolDownloadWeb.downloadFileToServerByteArrayHttps(httpsUrl + "nope"));
        } finally {
            HttpsURLConnection.setDefaultSSLSocketFactory(before);
        }
    }

    @Test
    void webServerIsOn() throws Exception {
        // The result is true only for a 200 answer; a 404 and a refused connection on port 1 both
        // give false.
        assertTrue(ToolDownloadWeb.webServerIsOn(httpUrl + "a.txt"));
        assertFalse(ToolDownloadWeb.webServerIsOn(httpUrl + "nope"));
        assertFalse(ToolDownloadWeb.webServerIsOn("http://127.0.0.1:1/"));
    }
}
