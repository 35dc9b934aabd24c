/*
 * Fetches a URL with an HTTP GET over TLS while presenting a client certificate, and returns the
 * response body as a string. Each download call builds fresh headers and a fresh RestTemplate.
 * That template's SSLContext pairs key managers from a PKCS12 certificate with trust managers that
 * are either loaded from a caller-supplied keystore or left null. The nested request factory
 * installs that context on each HTTPS connection. Certificate and keystore failures are logged and
 * rethrown as ExceptionCertificado, and rejected responses become ExceptionInvalidState carrying
 * the URL and status.
 */
package com.fenrevio.basementortools.tools.downloadweb;

import com.fenrevio.basementorexceptions.exceptions.impl.certificado.ExceptionCertificado;
import com.fenrevio.basementorexceptions.exceptions.impl.invalidstate.ExceptionInvalidState;
import com.fenrevio.basementorlogger.TLogger;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.security.KeyManagementException;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.security.UnrecoverableKeyException;
import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

import org.springframework.http.HttpEntity;
import org.springframework.http.HttpHeaders;
import org.springframework.http.HttpMethod;
import org.springframework.http.MediaType;
import org.springframework.http.ResponseEntity;
import org.springframework.http.client.SimpleClientHttpRequestFactory;
import org.springframework.util.MultiValueMap;
import org.springframework.web.client.HttpClientErrorException;
import org.springframework.web.client.RestTemplate;

public class ToolDownloadWebSSL {

    /**
     * Both streams are read while the SSLContext is built, before any network traffic, so a bad
     * certificate, keystore or password fails with ExceptionCertificado before the URL is
     * contacted.
     */
    public String downloadWeb(String url, String senhaCertificado, InputStream isCertificado, String senhaKeystore, InputStream isKeystore) throws ExceptionInvalidState, ExceptionCertificado {
        HttpHeaders headers = urlEncoded();
        HttpEntity<MultiValueMap<String, String>> entity = new HttpEntity<>(headers);

        RestTemplate rest = restTemplate(senhaCertificado, isCertificado, getTruststore(senhaKeystore, isKeystore));
        try {
            // The entity carries only headers and no body, so the GET sends nothing but the form
            // content type.
            ResponseEntity<String> res = rest.exchange(url, HttpMethod.GET, entity, String.class);
            // A 4xx response arrives as HttpClientErrorException instead, so this check covers
            // non-2xx statuses that the template returns without throwing.
            if (!res.getStatusCode().is2xxSuccessful()) {
                throw new ExceptionInvalidState("E.GEN.000062", new Object[]{url, res.getStatusCode()});
            }
            return res.getBody();
        } catch (HttpClientErrorException ex) {
            // Uses the same message key and the same [url, status] arguments as the check above,
            // so callers see one error shape whichever way the failure arrived.
            throw new ExceptionInvalidState("E.GEN.000062", new Object[]{url, ex.getStatusCode()});
        }
    }

    /**
     * Same flow as downloadWeb, but it needs no keystore stream or password.
     */
    public String downloadWebIgnoreTrustStore(String url, String senhaCertificado, InputStream isCertificado) throws ExceptionInvalidState, ExceptionCertificado {
        HttpHeaders headers = urlEncoded();
        HttpEntity<MultiValueMap<String, String>> entity = new HttpEntity<>(headers);

        // No trust managers of its own: the server is checked against the JVM's default trust store.
        RestTemplate rest = restTemplate(senhaCertificado, isCertificado, null);
        try {
            ResponseEntity<String> res = rest.exchange(url, HttpMethod.GET, entity, String.class);
            if (!res.getStatusCode().is2xxSuccessful()) {
                throw new ExceptionInvalidState("E.GEN.000062", new Object[]{url, res.getStatusCode()});
            }
            return res.getBody();
        } catch (HttpClientErrorException ex) {
            throw new ExceptionInvalidState("E.GEN.000062", new Object[]{url, ex.getStatusCode()});
        }
    }

    /**
     * Returns a new HttpHeaders object on each call, so a caller that adds headers does not affect
     * other requests.
     */
    protected HttpHeaders urlEncoded() {
        HttpHeaders headers = new HttpHeaders();
        headers.setContentType(MediaType.APPLICATION_FORM_URLENCODED);
        return headers;
    }

    /**
     * Builds trust managers from the certificates in the given keystore, using the JVM default
     * keystore type and the default TrustManagerFactory algorithm. A null password throws
     * NullPointerException, which is not wrapped. A null stream makes KeyStore.load create an
     * empty store, which then trusts no server chain.
     */
    protected TrustManager[] getTruststore(String senhaKeystore, InputStream isKeystore) throws ExceptionCertificado {
        try {
            KeyStore trustStore = KeyStore.getInstance(KeyStore.getDefaultType());
            trustStore.load(isKeystore, senhaKeystore.toCharArray());
            TrustManagerFactory trustManagerFactory = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
            trustManagerFactory.init(trustStore);
            return trustManagerFactory.getTrustManagers();
        } catch (CertificateException ex) {
            TLogger.get(this.getClass()).error(ex);
            throw new ExceptionCertificado(ex);
        } catch (NoSuchAlgorithmException ex) {
            TLogger.get(this.getClass()).error(ex);
            throw new ExceptionCertificado(ex);
        } catch (KeyStoreException ex) {
            TLogger.get(this.getClass()).error(ex);
            throw new ExceptionCertificado(ex);
        } catch (IOException ex) {
            TLogger.get(this.getClass()).error(ex);
            throw new ExceptionCertificado(ex);
        }
    }

    protected TrustManager[] getTruststoreTrustAll() throws ExceptionCertificado {

        // Create a trust manager that does not validate certificate chains
        return new TrustManager[]{new X509TrustManager() {
            public void checkClientTrusted(java.security.cert.X509Certificate[] chain, String authType) {
            }

            public void checkServerTrusted(java.security.cert.X509Certificate[] chain, String authType) {
            }

            public X509Certificate[] getAcceptedIssuers() {
                return new X509Certificate[]{};
            }


        }
        };
    }

    /**
     * Builds a new template on each call and caches nothing. Each checked failure from loading the
     * keystore or setting up the context is logged and wrapped in ExceptionCertificado.
     */
    protected RestTemplate restTemplate(String senhaCertificado, InputStream isCertificado, TrustManager[] trustManagers) throws ExceptionCertificado {
        try {
            SSLContext sslContext = SSLContext.getInstance("TLS");

            KeyStore keyStore = KeyStore.getInstance("PKCS12");
            // The single password both opens the PKCS12 file and, below, recovers its private key,
            // so a file whose key password differs fails with UnrecoverableKeyException.
            keyStore.load(isCertificado, senhaCertificado.toCharArray());

            KeyManagerFactory keyManagerFactory = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
            keyManagerFactory.init(keyStore, senhaCertificado.toCharArray());

            // A null trustManagers array makes SSLContext.init fall back to the JSSE default trust
            // managers.
            sslContext.init(keyManagerFactory.getKeyManagers(), trustManagers, new SecureRandom());

            return new RestTemplate(new CustomRequestFactory(sslContext));
        } catch (CertificateException ex) {
            TLogger.get(this.getClass()).error(ex);
            throw new ExceptionCertificado(ex);
        } catch (KeyManagementException ex) {
            TLogger.get(this.getClass()).error(ex);
            throw new ExceptionCertificado(ex);
        } catch (NoSuchAlgorithmException ex) {
            TLogger.get(this.getClass()).error(ex);
            throw new ExceptionCertificado(ex);
        } catch (KeyStoreException ex) {
            TLogger.get(this.getClass()).error(ex);
            throw new ExceptionCertificado(ex);
        } catch (IOException ex) {
            TLogger.get(this.getClass()).error(ex);
            throw new ExceptionCertificado(ex);
        } catch (UnrecoverableKeyException ex) {
            TLogger.get(this.getClass()).error(ex);
            throw new ExceptionCertificado(ex);
        }
    }

    /**
     * Injects the prepared SSLContext into each connection that SimpleClientHttpRequestFactory
     * opens.
     */
    private static class CustomRequestFactory extends SimpleClientHttpRequestFactory {

        private final SSLContext sslContext;

        public CustomRequestFactory(SSLContext sslContext) {
            this.sslContext = sslContext;
        }

        @Override
        protected void prepareConnection(HttpURLConnection connection, String httpMethod) throws IOException {
            if (connection instanceof HttpsURLConnection)
                ((HttpsURLConnection) connection).setSSLSocketFactory(this.sslContext.getSocketFactory());
            // The superclass call runs after the socket factory is set and applies the HTTP method
            // and timeouts as usual.
            super.prepareConnection(connection, httpMethod);
        }

    }
}
