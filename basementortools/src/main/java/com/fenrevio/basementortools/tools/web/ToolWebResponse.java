/*
 * Turns HTTP status codes into ResponseStat results and probes a URL with one GET request.
 * checkResponse sorts a code into a ResponseConst range and looks up display text through
 * MessagesBaseMentor, keyed by the code's decimal string. Both checkConnectionHttps overloads
 * build an SSLContext, open the connection and pass its response code through checkResponse. The
 * checked exceptions they catch are logged and returned as ResponseStat values carrying the
 * sentinel codes 999 or 998.
 */
package com.fenrevio.basementortools.tools.web;

import com.fenrevio.basementorlogger.TLogger;
import com.fenrevio.basementormessages.MessagesBaseMentor;
import com.fenrevio.basementortools.tools.methods.ToolMethods;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URI;
import java.net.URL;
import java.security.KeyManagementException;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.security.UnrecoverableKeyException;
import java.security.cert.CertificateException;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

import lombok.Getter;

public class ToolWebResponse {

    /**
     * A null code gives ERRO_DESCONHECIDO with code 0 and no message. The ranges are inclusive and
     * disjoint, so at most one branch matches. A code matching none falls to ERRO_DESCONHECIDO but
     * keeps its value: 302 yields status ERRO_DESCONHECIDO, statusCode 302, successful false.
     */
    public static ResponseStat checkResponse(Integer code){
        if (code == null) {
            return new ResponseStat(ResponseConst.ERRO_DESCONHECIDO, 0, false);
        }
        // The success result is kept even when the lookup returns no text; only the error branches
        // check the text.
        if (ResponseConst.RESPOSTA_SUCESSO.isBetween(code)) {
            String message = MessagesBaseMentor.getBaseToolsMsg(code.toString());
            return new ResponseStat(ResponseConst.RESPOSTA_SUCESSO, code, true, message);
        } else if (ResponseConst.RESPOSTA_INFORMATIVA.isBetween(code)) {
            String message = MessagesBaseMentor.getBaseToolsMsg(code.toString());
            return new ResponseStat(ResponseConst.RESPOSTA_SUCESSO, code, true, message);
        } else if (ResponseConst.ERRO_LADO_CLIENTE.isBetween(code)) {
            return getErroLadoCliente(code);
        } else if (ResponseConst.ERRO_LADO_SERVIDOR.isBetween(code)) {
            return getErroLadoServidor(code);
        }
        return new ResponseStat(ResponseConst.ERRO_DESCONHECIDO, code, false);
    }

    /**
     * When ToolMethods.isStrWithData rejects the looked-up text, the code is kept but the status
     * drops to ERRO_DESCONHECIDO with no message. Callers therefore see ERRO_LADO_CLIENTE only for
     * codes that have message text.
     */
    private static ResponseStat getErroLadoCliente(Integer code) {
        String message = MessagesBaseMentor.getBaseToolsMsg(code.toString());
        if (!ToolMethods.isStrWithData(message)) {
            return new ResponseStat(ResponseConst.ERRO_DESCONHECIDO, code, false);
        }
        return new ResponseStat(ResponseConst.ERRO_LADO_CLIENTE, code, false, message);
    }

    /**
     * Same rule for 5xx codes: no message text means ERRO_DESCONHECIDO with the original code.
     */
    private static ResponseStat getErroLadoServidor(Integer code) {
        String message = MessagesBaseMentor.getBaseToolsMsg(code.toString());
        if (!ToolMethods.isStrWithData(message)) {
            return new ResponseStat(ResponseConst.ERRO_DESCONHECIDO, code, false);
        }
        return new ResponseStat(ResponseConst.ERRO_LADO_SERVIDOR, code, false, message);
    }

    /**
     * Presents a client certificate: the PKCS12 store is read from isCertificado, and senha
     * unlocks both the store and its private key. senha must be non-null, since toCharArray on
     * null throws a NullPointerException that no catch block handles. urlAddress must be https, or
     * the cast to HttpsURLConnection throws an uncaught ClassCastException.
     */
    public static ResponseStat checkConnectionHttps(String urlAddress, InputStream isCertificado, String senha) {
        try {
            KeyStore keyStore = KeyStore.getInstance("PKCS12");
            keyStore.load(isCertificado, senha.toCharArray());

            // These key managers send the certificate during the handshake. A key password
            // different from senha makes init throw UnrecoverableKeyException, which is returned
            // as ERRO_CERTIFICADO.
            KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
            kmf.init(keyStore, senha.toCharArray());

            // No trust managers given: the server is checked against the JVM's default trust store.
            SSLContext sslContext = SSLContext.getInstance("SSL");
            sslContext.init(kmf.getKeyManagers(), null, new java.security.SecureRandom());

            URL url = new URL(urlAddress);
            HttpsURLConnection conn = (HttpsURLConnection) url.openConnection();
            conn.setSSLSocketFactory(sslContext.getSocketFactory());
            conn.setRequestMethod("GET");
            conn.connect();

            return checkResponse(conn.getResponseCode());
        } catch (IOException | KeyManagementException | NoSuchAlgorithmException ex) {
            // Transport and algorithm failures give ERRO_DESCONHECIDO with code 999. The three
            // certificate-related exceptions below give ERRO_CERTIFICADO with 998. Each result
            // carries the exception message.
            TLogger.get(ToolWebResponse.class).error(ex);
            return new ResponseStat(ResponseConst.ERRO_DESCONHECIDO, ResponseConst.ERRO_DESCONHECIDO.initialCode, false, ex.getMessage());
        } catch (CertificateException ex) {
            TLogger.get(ToolWebResponse.class).error(ex);
            return new ResponseStat(ResponseConst.ERRO_CERTIFICADO, ResponseConst.ERRO_CERTIFICADO.initialCode, false, ex.getMessage());
        } catch (KeyStoreException ex) {
            TLogger.get(ToolWebResponse.class).error(ex);
            return new ResponseStat(ResponseConst.ERRO_CERTIFICADO, ResponseConst.ERRO_CERTIFICADO.initialCode, false, ex.getMessage());
        } catch (UnrecoverableKeyException ex) {
            TLogger.get(ToolWebResponse.class).error(ex);
            return new ResponseStat(ResponseConst.ERRO_CERTIFICADO, ResponseConst.ERRO_CERTIFICADO.initialCode, false, ex.getMessage());
        }
    }

    /**
     * Variant without a client certificate. http URLs also work, because the socket factory is set
     * only on HTTPS connections. A malformed address makes URI.create throw
     * IllegalArgumentException, which is not caught.
     */
    public static ResponseStat checkConnectionHttps(String urlAddress) {
        try {
            // The server is checked against the JVM's default trust store and host check; only this
            // connection gets the socket factory, nothing JVM-wide is changed.
            SSLContext sc = SSLContext.getInstance("SSL");
            sc.init(null, null, new SecureRandom());

            URL url = URI.create(urlAddress).toURL();
            HttpURLConnection conn = (HttpURLConnection) url.openConnection();
            if (conn instanceof HttpsURLConnection) {
                ((HttpsURLConnection) conn).setSSLSocketFactory(sc.getSocketFactory());
            }
            conn.setRequestMethod("GET");

            int responseCode = conn.getResponseCode();
            System.out.println("Código de resposta: " + responseCode);
            return checkResponse(responseCode);
        } catch (IOException | KeyManagementException | NoSuchAlgorithmException ex) {
            TLogger.get(ToolWebResponse.class).error(ex);
            return new ResponseStat(ResponseConst.ERRO_DESCONHECIDO, ResponseConst.ERRO_DESCONHECIDO.initialCode, false, ex.getMessage());
        }
    }

    /**
     * status is the category, statusCode the raw or sentinel code, and messsage the looked-up text
     * or exception message. The three-argument constructor leaves messsage null.
     */
    public static class ResponseStat{
        @Getter
        ResponseConst status;
        @Getter
        String messsage;            //descrição carregada a partir do properties
        boolean successful;
        @Getter
        int statusCode;

        public ResponseStat(ResponseConst status, int statusCode, boolean successful, String message) {
            this.statusCode = statusCode;
            this.status = status;
            this.messsage = message;
            this.successful = successful;
        }

        public ResponseStat(ResponseConst status, int statusCode, boolean successful) {
            this.statusCode = statusCode;
            this.status = status;
            this.successful = successful;
        }

        public boolean isSuccessful(){
            return successful;
        }
    }

    /**
     * Status categories as inclusive code ranges, plus two single-code sentinels whose initialCode
     * becomes the statusCode of exception results.
     */
    public static enum ResponseConst {
        RESPOSTA_INFORMATIVA(100, 199),
        RESPOSTA_SUCESSO(200, 299),
        REDIRECIONAMENTO_NECESSARIO(300, 399),
        ERRO_LADO_CLIENTE(400, 499),
        ERRO_LADO_SERVIDOR(500, 599),
        ERRO_DESCONHECIDO(999, 999),
        ERRO_CERTIFICADO(998, 998),
        ;

        private final int initialCode;
        private final int finalCode;

        ResponseConst(int initialCode, int finalCode) {
            this.initialCode = initialCode;
            this.finalCode = finalCode;
        }

        /**
         * Both ends count: 200 and 299 match RESPOSTA_SUCESSO, while 300 does not.
         */
        public boolean isBetween(int number){
            return number >= initialCode && number <= finalCode;
        }
    }

}
