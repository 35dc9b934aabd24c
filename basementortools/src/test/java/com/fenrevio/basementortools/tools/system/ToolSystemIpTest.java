/*
 * Runs ToolSystem.getIpPublico against a local HTTPS server whose address comes from the
 * basementor.ipPublico.url system property. The test makes a self-signed key pair with the JDK's
 * keytool and uses it both as the server key and as the client trust store. That context is
 * installed as the JVM-wide default socket factory, so the tool's connection trusts the server. A
 * 200 reply must come back as its raw body, and a 404 must raise ExceptionIO. The finally block
 * restores the property and the factory and stops the server, because all three are process-wide
 * state.
 */
package com.fenrevio.basementortools.tools.system;

import com.fenrevio.basementorexceptions.exceptions.impl.ioexception.ExceptionIO;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.File;
import java.net.InetSocketAddress;
import java.nio.file.Path;
import java.security.KeyStore;

import javax.net.ssl.*;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import static org.junit.jupiter.api.Assertions.*;

class ToolSystemIpTest {

    /** getIpPublico reads the address in basementor.ipPublico.url: a local HTTPS server answering like ipify. */
    @Test
    void readsIpFromConfiguredAddress(@TempDir Path dir) throws Exception {
        File f = dir.resolve("s.p12").toFile();
        assertEquals(0, new ProcessBuilder(Path.of(System.getProperty("java.home"), "bin", "keytool").toString(), "-genkeypair", "-keystore", f.getPath(),
                "-storepass", "secret", "-alias", "s", "-keyalg", "RSA", "-dname", "CN=localhost", "-ext", "SAN=ip:127.0.0.1").inheritIO().start().waitFor());
        KeyStore ks = KeyStore.getInstance(f, "secret".toCharArray());
        KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        kmf.init(ks, "secret".toCharArray());
        TrustManagerFactory tmf = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
        // The same keystore feeds the trust manager, so this context trusts exactly the
        // self-signed certificate it also serves.
        tmf.init(ks);
        SSLContext ctx = SSLContext.getInstance("TLS");
        ctx.init(kmf.getKeyManagers(), tmf.getTrustManagers(), null);

        // Port 0 lets the system pick a free port, which is read back from getAddress when the URL
        // is built.
        HttpsServer server = HttpsServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.setHttpsConfigurator(new HttpsConfigurator(ctx));
        server.createContext("/", ex -> {
            // Only the exact query format=json gets a body; any other request gets a 404 with
            // length -1, which tells the server that no body follows.
            byte[] b = "format=json".equals(ex.getRequestURI().getQuery()) ? "{\"ip\":\"127.0.0.1\"}".getBytes() : new byte[0];
            ex.sendResponseHeaders(b.length > 0 ? 200 : 404, b.length > 0 ? b.length : -1);
            ex.getResponseBody().write(b);
            ex.close();
        });
        server.start();
        // The previous default factory is kept so the finally block can put it back for the rest
        // of the JVM.
        SSLSocketFactory before = HttpsURLConnection.getDefaultSSLSocketFactory();
        HttpsURLConnection.setDefaultSSLSocketFactory(ctx.getSocketFactory());
        String base = "https://127.0.0.1:" + server.getAddress().getPort() + "/";
        try {
            System.setProperty("basementor.ipPublico.url", base + "?format=json");
            // The JSON reply is returned whole, not parsed down to the address.
            assertEquals("{\"ip\":\"127.0.0.1\"}", ToolSystem.getIpPublico());
            System.setProperty("basementor.ipPublico.url", base);
            assertThrows(ExceptionIO.class, ToolSystem::getIpPublico);
        } finally {
            System.clearProperty("basementor.ipPublico.url");
            HttpsURLConnection.setDefaultSSLSocketFactory(before);
            server.stop(0);
        }
    }
}
