/*
 * Downloads a URL with HttpURLConnection and returns bytes, a decoded string or a JSON-mapped
 * object. Every entry point funnels into downloadFrom(Config). It takes method, proxy, headers,
 * timeout, body and the listed status rules from a Config, sends the request, decides from the
 * status code whether to throw, and returns the whole body. downloadStrFrom turns those bytes into
 * text according to DecodeStr, and downloadEntityFrom hands that text to ToolJson. Config is a
 * mutable builder, and downloadFrom writes GET into it when no method is set.
 */
package com.fenrevio.basementortools.tools.webserviceclient;

import com.fasterxml.jackson.core.type.TypeReference;
import com.fenrevio.basementorexceptions.exceptions.ExceptionBase;
import com.fenrevio.basementorexceptions.exceptions.impl.ioexception.ExceptionIO;
import com.fenrevio.basementorexceptions.exceptions.impl.webservice.EnumExcepWebService;
import com.fenrevio.basementorexceptions.exceptions.impl.webservice.ExceptionWebService;
import com.fenrevio.basementorlogger.TLogger;
import com.fenrevio.basementortools.model.net.ProxyNet;
import com.fenrevio.basementortools.tools.base64.ToolBase64;
import com.fenrevio.basementortools.tools.hexadecimal.ToolHexString;
import com.fenrevio.basementortools.tools.json.ToolJson;
import com.fenrevio.basementortools.tools.methods.TMethods;
import com.fenrevio.basementortools.tools.web.ToolWebResponse;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStreamWriter;
import java.net.Authenticator;
import java.net.HttpURLConnection;
import java.net.InetSocketAddress;
import java.net.MalformedURLException;
import java.net.PasswordAuthentication;
import java.net.Proxy;
import java.net.URL;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;
import java.util.concurrent.TimeUnit;

public abstract class ToolRESTWebServiceClient2 {

    /**
     * A fresh Config means a GET with the default Accept and User-Agent headers, no timeout and no
     * proxy.
     */
    public static String downloadStrFrom(String url) throws ExceptionBase {
        return downloadStrFrom(new Config().setUrl(url));
    }

    /**
     * There is no emptiness check: whatever downloadStrFrom returns, null included, goes straight
     * to ToolJson.readJson.
     */
    public static <T> T downloadEntityFrom(Config config, Class<T> ret) throws ExceptionBase {
        String data = downloadStrFrom(config);
        return ToolJson.readJson(data, ret);
    }

    /**
     * Returns null without parsing when TMethods.isStrWithData rejects the downloaded text.
     */
    public static <T> T downloadEntityFrom(Config config, TypeReference<T> ret) throws ExceptionBase {
        String data = downloadStrFrom(config);
        if (TMethods.isStrWithData(data)) {
            return ToolJson.readJson(data, ret);
        }
        return null;
    }

    /**
     * Every branch builds text with the platform default charset. BASE_64 decodes the bytes first;
     * HEX reads the body as hexadecimal text for ToolHexString. A null decodeStrType makes the
     * switch throw NullPointerException.
     */
    public static String downloadStrFrom(Config config) throws ExceptionBase {
        byte[] data = downloadFrom(config);
        if(data == null) return null;
        switch (config.decodeStrType) {
            case NO_DECODE:
                return new String(data);
            case BASE_64:
                return new String(ToolBase64.decodeBase64(data));
            case HEX:
                return ToolHexString.decodeToStr(new String(data));
            default:
                return new String(data);
        }
    }

    public static byte[] downloadFrom(String url) throws ExceptionWebService, ExceptionIO {
        return downloadFrom(new Config().setUrl(url));
    }

    public static byte[] downloadFrom(Config config) throws ExceptionWebService, ExceptionIO {
        // Stays 0 until the server answers, so exceptions raised earlier, such as for a malformed
        // URL, report 0.
        int statusCode = 0;
        try {

            // Side effect: a caller's Config without a method is changed to GET and keeps it
            // afterwards.
            if (config.getMethod() == null) {
                config.setMethod(Method.GET);
            }

            URL url = new URL(config.getUrl());
            ProxyNet proxyNet = config.getProxyNet();
            HttpURLConnection conn = (HttpURLConnection) (proxyNet == null ? url.openConnection()
                    : url.openConnection(new Proxy(Proxy.Type.HTTP, new InetSocketAddress(proxyNet.getIp(), proxyNet.getPorta()))));
            // The proxy credentials are attached to this connection only, not installed as the
            // JVM-wide Authenticator.
            if (proxyNet != null && proxyNet.isPossuiAutenticacao()) {
                conn.setAuthenticator(new Authenticator() {
                    @Override
                    protected PasswordAuthentication getPasswordAuthentication() {
                        return new PasswordAuthentication(proxyNet.getUsuario(), proxyNet.getSenha().toCharArray());
                    }
                });
            }
            conn.setDoOutput(true);

            conn.setRequestMethod(config.getMethod().getMethod());
            Set<String> keys = config.getRequestProperties().keySet();
            for (String key : keys) {
                conn.setRequestProperty(key, config.getRequestProperties().get(key));
            }
            // The timeout is converted to milliseconds and used for both connect and read;
            // non-positive values leave the defaults. Units other than SECONDS through DAYS keep
            // multiplier 1 and so count as milliseconds. For example, 30 SECONDS gives 30000 ms.
            // The int product must fit: 24 DAYS gives 2073600000, but 25 DAYS wraps negative, and
            // setReadTimeout rejects that with IllegalArgumentException.
            if (config.getTimeout() > 0) {
                int multi = 1;
                if (config.getUnit().equals(TimeUnit.SECONDS)) multi = 1000;
                if (config.getUnit().equals(TimeUnit.MINUTES)) multi = 60 * 1000;
                if (config.getUnit().equals(TimeUnit.HOURS)) multi = 60 * 60 * 1000;
                if (config.getUnit().equals(TimeUnit.DAYS)) multi = 24 * 60 * 60 * 1000;

                conn.setReadTimeout(config.getTimeout() * multi);
                conn.setConnectTimeout(config.getTimeout() * multi);
            }

            // The body is sent only when it has text, in the platform default charset. The writer
            // is closed before the status is read.
            if (TMethods.isStrWithData(config.getBody())) {
                OutputStreamWriter out = new OutputStreamWriter(conn.getOutputStream());
                out.write(config.getBody());
                out.close();
            }

            statusCode = conn.getResponseCode();

            // A status listed in the Config overrides the default rule, and its throwable flag
            // alone decides. A listed 404 with throwable false is returned as a normal body.
            // Listed entries need throwable set, since unboxing a null Boolean throws
            // NullPointerException.
            HTTPStatusCodes status = config.valueOf(statusCode);

            if (status != null) {
                if (status.getThrowable()) {
                    throw new ExceptionWebService(statusCode, conn.getResponseCode() + ": " + status.getDescription() + " \n Msg: " + conn.getResponseMessage() + " \n URL: " + config.getUrl());
                }
            } else if (!ToolWebResponse.ResponseConst.RESPOSTA_SUCESSO.isBetween(statusCode)) {
                // Any unlisted code outside 200-299 throws, with text taken from
                // ToolWebResponse.checkResponse for that code.
                ToolWebResponse.ResponseStat stat = ToolWebResponse.checkResponse(conn.getResponseCode());
                throw new ExceptionWebService(statusCode, EnumExcepWebService.ERRO_CHAMAR_WEBSERVICE, conn.getResponseCode() + ": " + stat.getMesssage() + " \n Msg: " + conn.getResponseMessage() + " \n URL: " + config.getUrl());
            }

            ByteArrayOutputStream out = new ByteArrayOutputStream();
            InputStream in = null;
            // Codes of 400 and up reach this point only when a listed entry allowed them; their
            // body comes from the error stream.
            if (statusCode < 400) {
                in = new BufferedInputStream(conn.getInputStream());
            } else {
                in = new BufferedInputStream(conn.getErrorStream());
            }
            // Copies the whole body in 1024-byte chunks until read returns -1, with no size limit.
            byte[] buf = new byte[1024];
            int n = 0;
            while (-1 != (n = in.read(buf))) {
                out.write(buf, 0, n);
            }
            out.close();
            in.close();
            byte[] response = out.toByteArray();
            conn.disconnect();
            return response;
        } catch (MalformedURLException e) {
            // MalformedURLException must be caught before IOException, its superclass. Both are
            // logged and rethrown as ExceptionWebService with the URL.
            TLogger.get(ToolRESTWebServiceClient2.class).error(e);
            throw new ExceptionWebService(statusCode, e, config.getUrl());
        } catch (IOException e) {
            TLogger.get(ToolRESTWebServiceClient2.class).error(e);
            throw new ExceptionWebService(statusCode, e, e.getMessage(), config.getUrl());
        }
    }

    /**
     * Defaults are no timeout (-1), SECONDS as unit, a null method until downloadFrom sets GET, no
     * decoding and no status list. Most setters return this for chaining, but setBody and
     * setStatusCode return void.
     */
    public static class Config {

        private String url;
        private int timeout = -1;
        private TimeUnit unit = TimeUnit.SECONDS;
        private Method method;
        private String body;
        private ProxyNet proxyNet;
        private Map<String, String> requestProperties;
        private DecodeStr decodeStrType = DecodeStr.NO_DECODE;
        private List<HTTPStatusCodes> statusCode;

        public Config() {
            this.requestProperties = new HashMap<>();
            this.requestProperties.put("Accept", com.google.common.net.MediaType.ANY_TYPE.toString());
            this.requestProperties.put("User-Agent", "Mozilla/5.0 (Windows; U; Windows NT 5.1; en-US; rv:1.9.2.3) Gecko/20100401");
        }

        public Config(com.google.common.net.MediaType mediaType) {
            this();
            this.requestProperties.put("Accept", mediaType.toString());
        }

        public Config putRequestProp(String prop, String value) {
            getRequestProperties().put(prop, value);
            return this;
        }

        public String getUrl() {
            return url;
        }

        public Config setUrl(String url) {
            this.url = url;
            return this;
        }

        public int getTimeout() {
            return timeout;
        }

        public Config setTimeout(int timeout) {
            this.timeout = timeout;
            return this;
        }

        public TimeUnit getUnit() {
            return unit;
        }

        public Config setUnit(TimeUnit unit) {
            this.unit = unit;
            return this;
        }

        public Method getMethod() {
            return method;
        }

        public Config setMethod(Method method) {
            this.method = method;
            return this;
        }

        public ProxyNet getProxyNet() {
            return proxyNet;
        }

        public Config setProxyNet(ProxyNet proxyNet) {
            this.proxyNet = proxyNet;
            return this;
        }

        public Map<String, String> getRequestProperties() {
            return requestProperties;
        }

        /**
         * Replaces the whole map, so the default Accept and User-Agent entries are lost unless the
         * new map holds them. putRequestProp adds to the current map instead.
         */
        public Config setRequestProperties(Map<String, String> requestProperties) {
            this.requestProperties = requestProperties;
            return this;
        }

        public DecodeStr getDecodeStrType() {
            return decodeStrType;
        }

        public Config setDecodeStrType(DecodeStr decodeStrType) {
            this.decodeStrType = decodeStrType;
            return this;
        }

        public String getBody() {
            return body;
        }

        public void setBody(String body) {
            this.body = body;
        }

        public List<HTTPStatusCodes> getStatusCode() {
            return statusCode;
        }

        public void setStatusCode(List<HTTPStatusCodes> statusCode) {
            this.statusCode = statusCode;
        }

        /**
         * Returns null when no list is set, the code is null or not positive, or nothing matches.
         * With duplicate codes, findAny does not fix which entry is returned.
         */
        public HTTPStatusCodes valueOf(Integer statusCode) {
            List<HTTPStatusCodes> status = this.getStatusCode();
            if (status != null && statusCode != null && statusCode > 0) {
                return status.stream().filter(s -> Objects.equals(statusCode, s.getCode())).findAny().orElse(null);
            }
            return null;
        }
    }


    /**
     * code is matched against the response, description goes into the exception text, and
     * throwable decides whether a match throws; downloadFrom never reads status.
     */
    public static class HTTPStatusCodes {
        private Integer code;
        private String status;
        private String description;
        private Boolean throwable;

        public Integer getCode() {
            return code;
        }

        public void setCode(Integer code) {
            this.code = code;
        }

        public String getDescription() {
            return description;
        }

        public void setDescription(String description) {
            this.description = description;
        }

        public Boolean getThrowable() {
            return throwable;
        }

        public void setThrowable(Boolean throwable) {
            this.throwable = throwable;
        }

        public String getStatus() {
            return status;
        }

        public void setStatus(String status) {
            this.status = status;
        }
    }

    public enum DecodeStr {
        NO_DECODE, BASE_64, HEX
    }

    /**
     * getMethod supplies the verb passed to HttpURLConnection.setRequestMethod.
     */
    public enum Method {
        GET("GET"),
        POST("POST"),
        PUT("PUT"),
        DELETE("DELETE");

        private final String method;

        Method(String method) {
            this.method = method;
        }

        public String getMethod() {
            return method;
        }
    }
}
