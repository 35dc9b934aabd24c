/*
 * Downloads a URL over HTTP or HTTPS, optionally through an HTTP proxy with credentials, and saves
 * the body to a file or returns it as bytes. Every public download method first calls one of two
 * internal methods, which open a GET connection and return a DownloadPack holding the response
 * stream and its declared length. writeToFile or writeByteArray then drains that stream. Proxy
 * credentials and the TLS socket factory are installed as JVM-wide defaults, so they affect other
 * connections in the same process. webServerIsOn is a separate reachability probe.
 */
package com.fenrevio.basementortools.tools.downloadweb;

import com.fenrevio.basementorexceptions.exceptions.impl.ioexception.ExceptionIO;
import com.fenrevio.basementortools.model.net.ProxyNet;
import com.fenrevio.basementortools.tools.file.ToolFile;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.Authenticator;
import java.net.HttpURLConnection;
import java.net.InetSocketAddress;
import java.net.MalformedURLException;
import java.net.PasswordAuthentication;
import java.net.Proxy;
import java.net.URL;
import java.security.KeyManagementException;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.util.HashMap;
import java.util.Map;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;

public class ToolDownloadWeb {

    /**
     * The URL must use https, because the opened connection is cast to HttpsURLConnection. Extra
     * headers from parans are applied after the User-Agent, so a parans entry named User-Agent
     * replaces it.
     */
    private static DownloadPack downloadFileToServerInternalHTTPS(String path, final InternalProxy pr, HashMap<String, String> parans) throws MalformedURLException, IOException {

        // Authenticator.setDefault is process-wide, so these credentials stay in force for later
        // connections until another default replaces them. senha must be non-null, or toCharArray
        // fails when the proxy asks for credentials.
        if ((pr != null) && (pr.authenticate)) {
            Authenticator.setDefault(new Authenticator() {
                @Override
                protected PasswordAuthentication getPasswordAuthentication() {
                    return new PasswordAuthentication(pr.usuario, pr.senha.toCharArray());
                }
            });
        }

        URL u = new URL(path);
        HttpsURLConnection con = null;
        if (pr != null) {
            Proxy proxy = new Proxy(Proxy.Type.HTTP, new InetSocketAddress(pr.getHost(), pr.getPorta()));
            con = (HttpsURLConnection) u.openConnection(proxy);
        } else {
            con = (HttpsURLConnection) u.openConnection();
        }
        con.setRequestMethod("GET");
        con.setDoOutput(true);
        con.setUseCaches(false);
        con.setRequestProperty("User-Agent", "Mozilla/5.0 (Windows; U; Windows NT 5.1; en-US; rv:1.9.2.3) Gecko/20100401");

        if (parans != null) {
            for (Map.Entry<String, String> param : parans.entrySet()) {
                con.setRequestProperty(param.getKey(), param.getValue());
            }
        }

        con.connect();
        
        // HttpURLConnection signals statuses such as 404 by throwing FileNotFoundException from
        // getInputStream. It is passed on, as on the http path, so the server's error page is
        // never taken for the download. The length is -1 when the server declares none.
        return new DownloadPack(con.getInputStream(), con.getContentLength());
        
    }

    /**
     * This method casts to HttpURLConnection, which HttpsURLConnection extends, so both http and
     * https URLs work here. No extra headers can be set, and an error status surfaces as an
     * IOException from getInputStream.
     */
    protected static DownloadPack downloadFileToServerInternal(String path, final InternalProxy pr) throws MalformedURLException, IOException {

        // The TLS socket factory is reinstalled on every call. A failure is only logged, and the
        // download proceeds with whatever default factory is already set.
        try {
            ToolDownloadWeb.installDefaultSocketFactory();
        } catch (NoSuchAlgorithmException ex) {
            Logger.getLogger(ToolDownloadWeb.class.getName()).log(Level.SEVERE, null, ex);
        } catch (KeyManagementException ex) {
            Logger.getLogger(ToolDownloadWeb.class.getName()).log(Level.SEVERE, null, ex);
        }

        if ((pr != null) && (pr.authenticate)) {
            System.out.println("setando autenticacao proxy...");
            Authenticator.setDefault(new Authenticator() {
                @Override
                protected PasswordAuthentication getPasswordAuthentication() {
                    return new PasswordAuthentication(pr.usuario, pr.senha.toCharArray());
                }
            });
        }

        URL u = new URL(path);
        HttpURLConnection con = null;
        if (pr != null) {
            System.out.println("download usando proxy...");
            Proxy proxy = new Proxy(Proxy.Type.HTTP, new InetSocketAddress(pr.getHost(), pr.getPorta()));
            con = (HttpURLConnection) u.openConnection(proxy);

        } else {
            con = (HttpURLConnection) u.openConnection();
        }
        con.setRequestMethod("GET");
        con.setDoOutput(true);
        con.setUseCaches(false);
        con.setRequestProperty("User-Agent", "Mozilla/5.0 (Windows; U; Windows NT 5.1; en-US; rv:1.9.2.3) Gecko/20100401");
        con.connect();
        return new DownloadPack(con.getInputStream(), con.getContentLength());
    }

    /**
     * Replaces the default socket factory for every HttpsURLConnection created afterwards in the
     * JVM. HTTPS downloads made after any plain download therefore use it too, even though the
     * HTTPS path never calls this method itself.
     */
    private static void installDefaultSocketFactory() throws NoSuchAlgorithmException, KeyManagementException {
        // Use the platform's default trust managers to validate certificate chains
        SSLContext sc = SSLContext.getInstance("TLS");
        sc.init(null, null, new SecureRandom());
        HttpsURLConnection.setDefaultSSLSocketFactory(sc.getSocketFactory());
    }

    /**
     * These convenience overloads pass null for whatever they are not given: no progress listener,
     * no proxy and no extra headers.
     */
    public static void downloadFileToServer(File fileTo, String path) throws MalformedURLException, IOException {
        downloadFileToServer(fileTo, path, (DownloadProgress) null);
    }

    public static void downloadFileToServer(File fileTo, String path, DownloadProgress downloadProgress) throws MalformedURLException, IOException {
        DownloadPack in = downloadFileToServerInternal(path, null);
        writeToFile(in, fileTo, downloadProgress);
    }

    public static void downloadFileToServerHttps(File fileTo, String path, HashMap<String, String> parans) throws MalformedURLException, IOException {
        downloadFileToServerHttps(fileTo, path, parans, (DownloadProgress) null);
    }

    public static void downloadFileToServerHttps(File fileTo, String path, HashMap<String, String> parans, DownloadProgress downloadProgress) throws MalformedURLException, IOException {
        DownloadPack in = downloadFileToServerInternalHTTPS(path, null, parans);
        writeToFile(in, fileTo, downloadProgress);
    }

    public static void downloadFileToServer(File fileTo, String path, InternalProxy p) throws MalformedURLException, IOException {
        downloadFileToServer(fileTo, path, p, (DownloadProgress) null);
    }

    public static void downloadFileToServer(File fileTo, String path, InternalProxy p, DownloadProgress downloadProgress) throws MalformedURLException, IOException {
        DownloadPack in = downloadFileToServerInternal(path, p);
        writeToFile(in, fileTo, downloadProgress);
    }

    public static void downloadFileToServerHttps(File fileTo, String path, InternalProxy p) throws MalformedURLException, IOException {
        downloadFileToServerHttps(fileTo, path, p, (DownloadProgress) null);
    }

    public static void downloadFileToServerHttps(File fileTo, String path, InternalProxy p, DownloadProgress downloadProgress) throws MalformedURLException, IOException {
        DownloadPack in = downloadFileToServerInternalHTTPS(path, p, null);
        writeToFile(in, fileTo, downloadProgress);
    }

    public static byte[] downloadFileToServerByteArray(String path) throws MalformedURLException, IOException {
        DownloadPack in = downloadFileToServerInternal(path, null);
        return writeByteArray(in);
    }

    public static byte[] downloadFileToServerByteArray(String path, InternalProxy p) throws MalformedURLException, IOException {
        DownloadPack in = downloadFileToServerInternal(path, p);
        return writeByteArray(in);
    }

    public static byte[] downloadFileToServerByteArrayHttps(String path) throws MalformedURLException, IOException {
        DownloadPack in = downloadFileToServerInternalHTTPS(path, null, null);
        return writeByteArray(in);
    }

    public static byte[] downloadFileToServerByteArrayHttps(String path, InternalProxy p) throws MalformedURLException, IOException {
        DownloadPack in = downloadFileToServerInternalHTTPS(path, p, null);
        return writeByteArray(in);
    }

    public static byte[] downloadFileToServerByteArray(File fileTo, String path, InternalProxy p) throws MalformedURLException, IOException {
        DownloadPack in = downloadFileToServerInternal(path, p);
        return writeByteArray(in);
    }

    public static byte[] downloadFileToServerByteArrayHttps(File fileTo, String path, InternalProxy p) throws MalformedURLException, IOException {
        DownloadPack in = downloadFileToServerInternalHTTPS(path, p, null);
        return writeByteArray(in);
    }

    /**
     * Reads in 4096-byte chunks until read returns -1 and returns everything read. The declared
     * content length is never consulted, so a response of unknown length is still read in full.
     */
    public static byte[] writeByteArray(DownloadPack in) throws MalformedURLException, IOException {
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        byte[] buf = new byte[4096];
        int n;
        try (InputStream input = in.input) {
            while ((n = input.read(buf)) >= 0) {
                baos.write(buf, 0, n);
            }
        }
        return baos.toByteArray();
    }

    /**
     * Copying and progress reporting are delegated to ToolFile.copyFile, using the declared
     * content length. A target that cannot be opened for writing and an ExceptionIO are both
     * rethrown as IOException, so callers see a single exception type.
     */
    private static void writeToFile(DownloadPack in, File fileTo, DownloadProgress downloadProgress) throws MalformedURLException, IOException {
        try {
            ToolFile.copyFile(in.input, new FileOutputStream(fileTo), in.contentLength, downloadProgress);
        } catch (java.io.FileNotFoundException ex) {
            throw new IOException(ex);
        } catch (ExceptionIO ex) {
            throw new IOException(ex);
        }
    }

    /**
     * Sends a GET and returns true only for a 2xx status. Any IOException, including one from a
     * malformed address or an unreachable host, is printed and yields false.
     */
    public static boolean webServerIsOn(String address) {

        try {

            URL siteURL = new URL(address);
            HttpURLConnection connection = (HttpURLConnection) siteURL
                    .openConnection();
            connection.setRequestMethod("GET");
            connection.setRequestProperty("User-Agent", "Mozilla/5.0");
            connection.setRequestProperty("Accept", "*/*");
            connection.connect();

            int code = connection.getResponseCode();
            connection.disconnect();

            // any 2xx response counts as online
            return code >= 200 && code < 300;
        } catch (IOException e) {
            e.printStackTrace();
        }

        return false;
    }

    /**
     * Adds nothing to ToolFile.CopyProgress. Any implementation is passed straight through to
     * ToolFile.copyFile.
     */
    public static interface DownloadProgress extends ToolFile.CopyProgress {
    }

    /**
     * Holds the response stream and the Content-Length reported by the connection, which is -1
     * when unknown. Its fields are package-private and read directly by writeByteArray and
     * writeToFile.
     */
    public static class DownloadPack {

        InputStream input;
        int contentLength;

        public DownloadPack(InputStream input, int contentLength) {
            this.input = input;
            this.contentLength = contentLength;
        }
    }

    /**
     * Holds a proxy host and port with optional credentials. authenticate is set only by the
     * four-argument constructor, and the download methods read usuario and senha directly rather
     * than through the getters.
     */
    public static class InternalProxy implements ProxyNet {

        private String host;
        private int porta;
        private String usuario;
        private String senha;
        private boolean authenticate = false;

        public InternalProxy(String host, int porta) {
            this.host = host;
            this.porta = porta;
        }

        public InternalProxy(String host, int porta, String usuario, String senha) {
            this.host = host;
            this.porta = porta;
            this.usuario = usuario;
            this.senha = senha;
            this.authenticate = true;
        }

        public String getHost() {
            return host;
        }

        public int getPorta() {
            return porta;
        }

        public String getUsuario() {
            return usuario;
        }

        public String getSenha() {
            return senha;
        }

        public boolean isAuthenticate() {
            return authenticate;
        }

        @Override
        public String getIp() {
            return host;
        }

        @Override
        public boolean isPossuiAutenticacao() {
            return authenticate;
        }

    }
}
