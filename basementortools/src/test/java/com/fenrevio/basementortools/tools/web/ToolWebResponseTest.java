/*
 * Tests ToolWebResponse's status classification and its HTTPS probes against a local server with a
 * self-signed certificate. The server is built once for the class, and its SSL context has key
 * managers only. The default socket factory and hostname verifier are captured at start, so tests
 * can check that the probes leave them unchanged. The server is trusted only inside
 * trustingServer, which passes the keystore file path to ToolDownloadWebSSLTest. The raw keystore
 * bytes feed the probe overload that takes a client keystore as a stream.
 */
package com.fenrevio.basementortools.tools.web;

import com.fenrevio.basementortools.tools.downloadweb.ToolDownloadWebSSLTest;
import com.fenrevio.basementortools.tools.web.ToolWebResponse.ResponseConst;
import com.fenrevio.basementortools.tools.web.ToolWebResponse.ResponseStat;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.nio.file.Path;
import java.security.KeyStore;
import java.util.concurrent.Callable;

import javax.net.ssl.*;

import org.junit.jupiter.api.*;
import org.junit.jupiter.api.io.TempDir;

import static org.junit.jupiter.api.Assertions.*;

class ToolWebResponseTest {

    private static HttpsServer server;
    private static String url;
    private static byte[] p12;
    private static String p12File;
    private static SSLSocketFactory factory;
    private static HostnameVerifier verifier;

    /** HTTPS server on 127.0.0.1 with a self-signed certificate made by keytool; every path answers 200. */
    @BeforeAll
    static void start(@TempDir Path dir) throws Exception {
        File f = dir.resolve("s.p12").toFile();
        assertEquals(0, new ProcessBuilder(Path.of(System.getProperty("java.home"), "bin", "keytool").toString(), "-genkeypair", "-keystore", f.getPath(),
                "-storepass", "secret", "-alias", "s", "-keyalg", "RSA", "-dname", "CN=localhost", "-ext", "SAN=ip:127.0.0.1").inheritIO().start().waitFor());
        p12 = Files.readAllBytes(f.toPath());
        p12File = f.getPath();
        KeyStore ks = KeyStore.getInstance(f, "secret".toCharArray());
        KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        kmf.init(ks, "secret".toCharArray());
        SSLContext ctx = SSLContext.getInstance("TLS");
        // Only key managers are set: the server presents its certificate and checks none from
        // clients; default randomness is used.
        ctx.init(kmf.getKeyManagers(), null, null);
        server = HttpsServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.setHttpsConfigurator(new HttpsConfigurator(ctx));
        server.createContext("/", ex -> {
            // Every path answers 200 with length -1, meaning no body.
            ex.sendResponseHeaders(200, -1);
            ex.close();
        });
        server.start();
        url = "https://127.0.0.1:" + server.getAddress().getPort() + "/";
        // Captured before any test runs, so later assertSame checks catch a probe that replaced
        // the JVM-wide defaults.
        factory = HttpsURLConnection.getDefaultSSLSocketFactory();
        verifier = HttpsURLConnection.getDefaultHostnameVerifier();
    }

    @AfterAll
    static void stop() {
        server.stop(0);
    }

    @Test
    void classifiesStatusesWithBundleMessages() {
        // 200 classifies as RESPOSTA_SUCESSO and counts as successful.
        ResponseStat ok = ToolWebResponse.checkResponse(200);
        assertEquals(ResponseConst.RESPOSTA_SUCESSO, ok.getStatus());
        assertTrue(ok.isSuccessful());

        ResponseStat notFound = ToolWebResponse.checkResponse(404);
        assertEquals(ResponseConst.ERRO_LADO_CLIENTE, notFound.getStatus());
        // 404 is a client-side error, with its message read from a resource bundle.
        assertEquals("Recurso nao encontrado", notFound.getMesssage());
        assertFalse(notFound.isSuccessful());

        // a status without a bundle message, and no status at all
        assertEquals(ResponseConst.ERRO_DESCONHECIDO, ToolWebResponse.checkResponse(418).getStatus());
        ResponseStat none = ToolWebResponse.checkResponse(null);
        assertEquals(ResponseConst.ERRO_DESCONHECIDO, none.getStatus());
        assertEquals(0, none.getStatusCode());
        assertNull(none.getMesssage());
    }

    /**
     * Runs the call while the client trusts this server's certificate, restoring the previous
     * trust afterwards through the shared helper.
     */
    private static <T> T trustingServer(Callable<T> call) throws Exception {
        return ToolDownloadWebSSLTest.trustingServer(p12File, call);
    }

    @Test
    void probesHttpsWithDefaultTrustAndClosedPort() throws Exception {
        // a self-signed server is refused, and the JVM-wide HTTPS defaults stay as they were
        assertFalse(ToolWebResponse.checkConnectionHttps(url).isSuccessful());
        assertSame(factory, HttpsURLConnection.getDefaultSSLSocketFactory());
        assertSame(verifier, HttpsURLConnection.getDefaultHostnameVerifier());
        // Once the server is trusted, the same probe reaches it and reports 200.
        ResponseStat stat = trustingServer(() -> ToolWebResponse.checkConnectionHttps(url));
        assertEquals(ResponseConst.RESPOSTA_SUCESSO, stat.getStatus());
        assertEquals(200, stat.getStatusCode());
        // Nothing listens on port 1, and the failed connection comes back as status code 999
        // rather than an exception.
        assertEquals(999, ToolWebResponse.checkConnectionHttps("https://127.0.0.1:1/").getStatusCode());
    }

    @Test
    void probesHttpsWithCertificateAndReportsFailures() throws Exception {
        // With the server trusted and the client keystore given as a stream, the probe succeeds.
        assertEquals(ResponseConst.RESPOSTA_SUCESSO, trustingServer(() -> ToolWebResponse.checkConnectionHttps(url, new ByteArrayInputStream(p12), "secret")).getStatus());
        // the server is checked against the JVM's trust store, where it is not
        assertFalse(ToolWebResponse.checkConnectionHttps(url, new ByteArrayInputStream(p12), "secret").isSuccessful());
        // a wrong keystore password fails in KeyStore.load with an IOException
        ResponseStat bad = ToolWebResponse.checkConnectionHttps(url, new ByteArrayInputStream(p12), "bad");
        // The bad password does not throw; the probe reports ERRO_DESCONHECIDO.
        assertEquals(ResponseConst.ERRO_DESCONHECIDO, bad.getStatus());
        assertFalse(bad.isSuccessful());
    }
}
