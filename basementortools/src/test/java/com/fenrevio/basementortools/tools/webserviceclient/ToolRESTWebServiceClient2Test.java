/*
 * Tests ToolRESTWebServiceClient2 against one local plain-HTTP server whose single handler routes
 * by path and echoes parts of the request back. Each assertion therefore shows what the client
 * actually sent. Config objects carry the URL, method, headers, body, media type, proxy, status
 * rules and timeout. downloadStrFrom returns the body as text, downloadEntityFrom maps JSON to a
 * class or a TypeReference, and downloadFrom raises ExceptionWebService with the HTTP status on
 * errors. The server starts once and is shared by all tests.
 */
package com.fenrevio.basementortools.tools.webserviceclient;

import com.fasterxml.jackson.core.type.TypeReference;
import com.fenrevio.basementortools.tools.downloadweb.ToolDownloadWeb.InternalProxy;
import com.fenrevio.basementorexceptions.exceptions.impl.webservice.ExceptionWebService;
import com.fenrevio.basementortools.tools.webserviceclient.ToolRESTWebServiceClient2.Config;
import com.fenrevio.basementortools.tools.webserviceclient.ToolRESTWebServiceClient2.DecodeStr;
import com.fenrevio.basementortools.tools.webserviceclient.ToolRESTWebServiceClient2.HTTPStatusCodes;
import com.fenrevio.basementortools.tools.webserviceclient.ToolRESTWebServiceClient2.Method;
import com.google.common.net.MediaType;
import com.sun.net.httpserver.HttpServer;

import java.net.*;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import org.junit.jupiter.api.*;

import static org.junit.jupiter.api.Assertions.*;

class ToolRESTWebServiceClient2Test {

    private static HttpServer server;
    private static String base;

    /**
     * The public field a lets JSON mapping fill it directly without a setter.
     */
    public static class P {
        public int a;
    }

    /**
     * /json → {"a":1}; /list → [{"a":1},{"a":2}]; /text?q → q; /echo → "METHOD header body"; /accept → the Accept header;
     * /code/N → status N. A request in proxy form (absolute URI) gets 407 until it carries Proxy-Authorization.
     */
    @BeforeAll
    static void start() throws Exception {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", ex -> {
            String path = ex.getRequestURI().getPath();
            int code = 200;
            String out;
            // A request sent through a proxy carries the full URI in its request line, so
            // isAbsolute marks proxied requests. Each proxied reply carries a challenge header,
            // and a request without credentials gets 407.
            if (ex.getRequestURI().isAbsolute()) {
                String auth = ex.getRequestHeaders().getFirst("Proxy-Authorization");
                ex.getResponseHeaders().add("Proxy-Authenticate", "Basic realm=\"p\"");
                code = auth == null ? 407 : 200;
                out = "proxy " + auth;
            } else if (path.equals("/json")) {
                out = "{\"a\":1}";
            } else if (path.equals("/list")) {
                out = "[{\"a\":1},{\"a\":2}]";
            } else if (path.equals("/text")) {
                out = ex.getRequestURI().getQuery();
            } else if (path.equals("/accept")) {
                out = ex.getRequestHeaders().getFirst("Accept");
            } else if (path.equals("/echo")) {
                out = ex.getRequestMethod() + " " + ex.getRequestHeaders().getFirst("X-T") + " "
                        + new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
            } else {
                // Any other path is read as /code/N: substring(6) drops "/code/", so "/code/404"
                // gives status 404 and body "err 404".
                code = Integer.parseInt(path.substring(6));
                out = "err " + code;
            }
            byte[] b = out.getBytes(StandardCharsets.UTF_8);
            ex.sendResponseHeaders(code, b.length);
            ex.getResponseBody().write(b);
            ex.close();
        });
        server.start();
        base = "http://127.0.0.1:" + server.getAddress().getPort();
    }

    @AfterAll
    static void stop() {
        server.stop(0);
    }

    @Test
    void getsTextAndEntities() throws Exception {
        assertEquals("{\"a\":1}", ToolRESTWebServiceClient2.downloadStrFrom(base + "/json"));
        // The TypeReference keeps the generic type, and the JSON number 1 becomes Integer 1 in the
        // map.
        Map<String, Object> map = ToolRESTWebServiceClient2.downloadEntityFrom(new Config().setUrl(base + "/json"), new TypeReference<Map<String, Object>>() {
        });
        assertEquals(Map.of("a", 1), map);
        P p = ToolRESTWebServiceClient2.downloadEntityFrom(new Config().setUrl(base + "/json"), P.class);
        assertEquals(1, p.a);
        List<P> list = ToolRESTWebServiceClient2.downloadEntityFrom(new Config().setUrl(base + "/list"), new TypeReference<List<P>>() {
        });
        assertEquals(List.of(1, 2), list.stream().map(e -> e.a).toList());
    }

    @Test
    void sendsMethodsHeadersBodyAndDecodes() throws Exception {
        // Every Method is sent with header X-T; GET carries no body, so its echo ends after the
        // second space, as in "GET h ".
        for (Method m : Method.values()) {
            Config cfg = new Config().setUrl(base + "/echo").setMethod(m).putRequestProp("X-T", "h");
            if (m != Method.GET) {
                cfg.setBody("b");
            }
            assertEquals(m.getMethod() + " h " + (m == Method.GET ? "" : "b"), ToolRESTWebServiceClient2.downloadStrFrom(cfg));
        }
        // The server returns the encoded query as the body, and the decode type makes the client
        // decode it before returning.
        assertEquals("hello", ToolRESTWebServiceClient2.downloadStrFrom(new Config().setUrl(base + "/text?aGVsbG8=").setDecodeStrType(DecodeStr.BASE_64)));
        assertEquals("hello", ToolRESTWebServiceClient2.downloadStrFrom(new Config().setUrl(base + "/text?68656c6c6f").setDecodeStrType(DecodeStr.HEX)));
        // the Accept header carries the whole media type
        assertEquals("*/*", ToolRESTWebServiceClient2.downloadStrFrom(base + "/accept"));
        assertEquals("application/json", ToolRESTWebServiceClient2.downloadStrFrom(new Config(MediaType.JSON_UTF_8.withoutParameters()).setUrl(base + "/accept")));
    }

    @Test
    void goesThroughTheConfiguredProxyWithItsCredentials() throws Exception {
        // the target port is closed: only the proxy can answer
        Config cfg = new Config().setUrl("http://127.0.0.1:1/json").setProxyNet(new InternalProxy("127.0.0.1", server.getAddress().getPort(), "u", "s"));
        // The server sees an absolute URI and answers as the proxy; the expected text shows the
        // client sent Basic credentials built from the InternalProxy user and password.
        assertEquals("proxy Basic dTpz", ToolRESTWebServiceClient2.downloadStrFrom(cfg));
    }

    @Test
    void errorStatusesRulesAndTimeout() throws Exception {
        // With no rules, 500 throws with the status code and a Portuguese description in the
        // message.
        ExceptionWebService ex = assertThrows(ExceptionWebService.class, () -> ToolRESTWebServiceClient2.downloadFrom(base + "/code/500"));
        assertEquals(500, ex.getStatusCode());
        assertTrue(ex.getMessage().contains("Erro interno do servidor"), ex.getMessage());

        // a status rule decides: not throwable → the error body is returned; throwable → its description
        HTTPStatusCodes rule = new HTTPStatusCodes();
        rule.setCode(404);
        rule.setDescription("sem cadastro");
        rule.setThrowable(false);
        Config cfg = new Config().setUrl(base + "/code/404");
        cfg.setStatusCode(List.of(rule));
        // The rule is not throwable, so the 404 body "err 404" is returned as the result.
        assertEquals("err 404", ToolRESTWebServiceClient2.downloadStrFrom(cfg));
        rule.setThrowable(true);
        // cfg holds the same rule object, so changing it to throwable takes effect, and the
        // message uses the rule's description.
        ex = assertThrows(ExceptionWebService.class, () -> ToolRESTWebServiceClient2.downloadFrom(cfg));
        assertTrue(ex.getMessage().contains("404: sem cadastro"), ex.getMessage());
        // any 2xx is a success, with or without a rule that lets it through
        assertEquals("err 201", ToolRESTWebServiceClient2.downloadStrFrom(new Config().setUrl(base + "/code/201").setMethod(Method.POST)));
        HTTPStatusCodes created = new HTTPStatusCodes();
        created.setCode(201);
        created.setThrowable(false);
        Config post = new Config().setUrl(base + "/code/201").setMethod(Method.POST);
        post.setStatusCode(List.of(created));
        assertEquals("err 201", ToolRESTWebServiceClient2.downloadStrFrom(post));

        // a socket that accepts (backlog) but never answers: the read times out
        try (ServerSocket silent = new ServerSocket(0, 1, InetAddress.getLoopbackAddress())) {
            // With backlog 1 the connection is accepted by the system although the server never
            // calls accept, so the request is sent but no reply comes. After 300 ms the read times
            // out, and the exception reports status 0.
            Config slow = new Config().setUrl("http://127.0.0.1:" + silent.getLocalPort() + "/").setTimeout(300).setUnit(TimeUnit.MILLISECONDS);
            assertEquals(0, assertThrows(ExceptionWebService.class, () -> ToolRESTWebServiceClient2.downloadFrom(slow)).getStatusCode());
        }
    }
}
