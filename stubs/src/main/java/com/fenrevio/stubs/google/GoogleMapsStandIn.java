/*
 * Stand-in for Google's Maps web service (Geocoding, Directions, Static Maps, Street View), which
 * cannot be reached from here. A local JDK HttpsServer on 127.0.0.1 with a self-signed key made at
 * start. Answers are computed from the request: coordinates from the small address table below, a
 * route as one straight leg and one step with its great-circle distance, and a plain PNG of the
 * requested size. Point the library at it with -Dbasementor.google.baseUrl=getBaseUrl(), and have
 * the client trust getCertificate(). Not Google's service: only what the library's calls need.
 */
package com.fenrevio.stubs.google;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.math.BigInteger;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.KeyStore;
import java.security.cert.X509Certificate;
import java.text.Normalizer;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;

import javax.imageio.ImageIO;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

import org.bouncycastle.asn1.x500.X500Name;
import org.bouncycastle.asn1.x509.Extension;
import org.bouncycastle.asn1.x509.GeneralName;
import org.bouncycastle.asn1.x509.GeneralNames;
import org.bouncycastle.cert.jcajce.JcaX509CertificateConverter;
import org.bouncycastle.cert.jcajce.JcaX509v3CertificateBuilder;
import org.bouncycastle.operator.jcajce.JcaContentSignerBuilder;

public class GoogleMapsStandIn implements AutoCloseable {

    /** Driving speed used for durations, in km/h. */
    private static final double SPEED_KMH = 50;

    /** An address known to the stand-in: found when its key's words appear in the request. */
    private record Place(String key, String formatted, String placeId, double lat, double lng) {
    }

    private static final Place[] PLACES = {
        new Place("av paulista 1000", "Av. Paulista, 1000 - Bela Vista, São Paulo - SP, 01310-100, Brazil", "STANDIN_PAULISTA_1000", -23.5649, -46.6519),
        new Place("praca da se", "Praça da Sé - Sé, São Paulo - SP, 01001-000, Brazil", "STANDIN_PRACA_DA_SE", -23.5503, -46.6340),
        new Place("av rio branco 1", "Av. Rio Branco, 1 - Centro, Rio de Janeiro - RJ, 20090-003, Brazil", "STANDIN_RIO_BRANCO_1", -22.8973, -43.1802),
    };

    private final HttpsServer server;
    private final X509Certificate certificate;
    private final AtomicInteger requests = new AtomicInteger();
    private volatile String lastQuery;

    public GoogleMapsStandIn() throws Exception {
        KeyPairGenerator gen = KeyPairGenerator.getInstance("RSA");
        gen.initialize(2048);
        KeyPair kp = gen.generateKeyPair();
        X500Name name = new X500Name("CN=localhost");
        long now = System.currentTimeMillis();
        JcaX509v3CertificateBuilder cb = new JcaX509v3CertificateBuilder(name, BigInteger.valueOf(now), new Date(now - 60_000),
                new Date(now + 24L * 3600_000), name, kp.getPublic());
        cb.addExtension(Extension.subjectAlternativeName, false, new GeneralNames(new GeneralName[]{
            new GeneralName(GeneralName.iPAddress, "127.0.0.1"), new GeneralName(GeneralName.dNSName, "localhost")}));
        certificate = new JcaX509CertificateConverter().getCertificate(cb.build(new JcaContentSignerBuilder("SHA256withRSA").build(kp.getPrivate())));
        char[] pass = "standin".toCharArray();
        KeyStore ks = KeyStore.getInstance("PKCS12");
        ks.load(null, null);
        ks.setKeyEntry("standin", kp.getPrivate(), pass, new X509Certificate[]{certificate});
        KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        kmf.init(ks, pass);
        SSLContext ssl = SSLContext.getInstance("TLS");
        ssl.init(kmf.getKeyManagers(), null, null);

        server = HttpsServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.setHttpsConfigurator(new HttpsConfigurator(ssl));
        server.createContext("/", this::handle);
        server.start();
    }

    /** For example "https://127.0.0.1:40123", without a trailing slash. */
    public String getBaseUrl() {
        return "https://127.0.0.1:" + server.getAddress().getPort();
    }

    /** The self-signed certificate the server presents (SAN 127.0.0.1 and localhost). */
    public X509Certificate getCertificate() {
        return certificate;
    }

    /** How many requests have reached the server so far. */
    public int getRequestCount() {
        return requests.get();
    }

    /** The raw (still encoded) query of the last request, or null before any. */
    public String getLastQuery() {
        return lastQuery;
    }

    @Override
    public void close() {
        server.stop(0);
    }

    private void handle(HttpExchange ex) throws IOException {
        requests.incrementAndGet();
        lastQuery = ex.getRequestURI().getRawQuery();
        try (ex) {
            Map<String, String> q = query(ex.getRequestURI().getRawQuery());
            String path = ex.getRequestURI().getPath();
            // Any key that merely begins with AIza is accepted, and any other key, a missing one
            // included, is denied; Google checks the key against a project.
            boolean keyOk = q.getOrDefault("key", "").startsWith("AIza");
            switch (path) {
                case "/maps/api/geocode/json" -> json(ex, keyOk ? geocode(q.get("address")) : denied());
                case "/maps/api/directions/json" -> json(ex, keyOk ? directions(q.get("origin"), q.get("destination")) : denied());
                // Both image endpoints return the same flat grey picture of the requested size and
                // ignore center, zoom, markers and location, where Google draws the actual map or
                // photo.
                case "/maps/api/staticmap", "/maps/api/streetview" -> {
                    if (keyOk) {
                        png(ex, q.get("size"));
                    } else {
                        send(ex, 403, "text/plain", "The Google Maps Platform server rejected your request.".getBytes(StandardCharsets.UTF_8));
                    }
                }
                default -> send(ex, 404, "text/plain", "Not found".getBytes(StandardCharsets.UTF_8));
            }
        }
    }

    private static String denied() {
        return "{\"status\":\"REQUEST_DENIED\",\"error_message\":\"The provided API key is invalid.\"}";
    }

    private static String geocode(String address) {
        Place p = find(address);
        if (p == null) {
            return "{\"status\":\"ZERO_RESULTS\",\"results\":[]}";
        }
        return "{\"status\":\"OK\",\"results\":[{\"formatted_address\":" + str(p.formatted) + ",\"place_id\":" + str(p.placeId)
                + ",\"geometry\":{\"location\":" + loc(p.lat, p.lng) + "}}]}";
    }

    private static String directions(String origin, String destination) {
        Place a = find(origin);
        Place b = find(destination);
        if (a == null || b == null) {
            return "{\"status\":\"NOT_FOUND\",\"routes\":[]}";
        }
        // The distance is the straight great-circle line, where Google measures along roads. For
        // example, Av. Paulista 1000 to Praça da Sé comes out at about 2.44 km, shown as "2.4 km",
        // and at the fixed 50 km/h as "3 mins".
        long meters = Math.round(greatCircleMeters(a.lat, a.lng, b.lat, b.lng));
        long seconds = Math.round(meters / 1000d / SPEED_KMH * 3600);
        String distance = "{\"value\":" + meters + ",\"text\":" + str(String.format(Locale.ROOT, "%.1f km", meters / 1000d)) + "}";
        String duration = "{\"value\":" + seconds + ",\"text\":" + str(Math.max(1, Math.round(seconds / 60d)) + " mins") + "}";
        String step = "{\"distance\":" + distance + ",\"duration\":" + duration + ",\"start_location\":" + loc(a.lat, a.lng)
                + ",\"end_location\":" + loc(b.lat, b.lng) + ",\"html_instructions\":" + str("Head to <b>" + b.formatted + "</b>")
                + ",\"travel_mode\":\"DRIVING\"}";
        String leg = "{\"distance\":" + distance + ",\"duration\":" + duration + ",\"start_address\":" + str(a.formatted)
                + ",\"end_address\":" + str(b.formatted) + ",\"start_location\":" + loc(a.lat, a.lng) + ",\"end_location\":" + loc(b.lat, b.lng)
                + ",\"steps\":[" + step + "]}";
        return "{\"status\":\"OK\",\"routes\":[{\"summary\":\"Straight line\",\"legs\":[" + leg + "]}]}";
    }

    /** Haversine on a sphere of radius 6371 km. */
    private static double greatCircleMeters(double lat1, double lng1, double lat2, double lng2) {
        double dLat = Math.toRadians(lat2 - lat1);
        double dLng = Math.toRadians(lng2 - lng1);
        double h = Math.pow(Math.sin(dLat / 2), 2) + Math.cos(Math.toRadians(lat1)) * Math.cos(Math.toRadians(lat2)) * Math.pow(Math.sin(dLng / 2), 2);
        return 2 * 6_371_000d * Math.asin(Math.sqrt(h));
    }

    /** A light grey PNG of "WIDTHxHEIGHT" (default 400x400). */
    private static void png(HttpExchange ex, String size) throws IOException {
        int w = 400;
        int h = 400;
        if (size != null && size.matches("\\d+x\\d+")) {
            w = Integer.parseInt(size.substring(0, size.indexOf('x')));
            h = Integer.parseInt(size.substring(size.indexOf('x') + 1));
        }
        BufferedImage img = new BufferedImage(w, h, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = img.createGraphics();
        g.setColor(new Color(0xE5E3DF));
        g.fillRect(0, 0, w, h);
        g.dispose();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(img, "png", out);
        send(ex, 200, "image/png", out.toByteArray());
    }

    private static Place find(String address) {
        String text = " " + words(address) + " ";
        for (Place p : PLACES) {
            // A request matches only when a table key appears as whole words after lower-casing
            // and dropping accents and punctuation. "Praça da Sé, São Paulo" finds praca da se,
            // but "Avenida Paulista, 1000" finds nothing and gives ZERO_RESULTS, where Google
            // would geocode it.
            if (text.contains(" " + p.key + " ")) {
                return p;
            }
        }
        return null;
    }

    /** Lower case, accents and punctuation dropped, single spaces. */
    private static String words(String s) {
        String n = Normalizer.normalize(s == null ? "" : s, Normalizer.Form.NFD).replaceAll("\\p{M}", "");
        return n.toLowerCase(Locale.ROOT).replaceAll("[^a-z0-9]+", " ").trim();
    }

    private static String loc(double lat, double lng) {
        return "{\"lat\":" + lat + ",\"lng\":" + lng + "}";
    }

    private static String str(String s) {
        return "\"" + s.replace("\\", "\\\\").replace("\"", "\\\"").replace("<", "\\u003c").replace(">", "\\u003e") + "\"";
    }

    private static Map<String, String> query(String raw) {
        Map<String, String> q = new HashMap<>();
        if (raw != null) {
            for (String pair : raw.split("&")) {
                int i = pair.indexOf('=');
                String k = URLDecoder.decode(i < 0 ? pair : pair.substring(0, i), StandardCharsets.UTF_8);
                q.putIfAbsent(k, i < 0 ? "" : URLDecoder.decode(pair.substring(i + 1), StandardCharsets.UTF_8));
            }
        }
        return q;
    }

    private static void json(HttpExchange ex, String body) throws IOException {
        send(ex, 200, "application/json; charset=UTF-8", body.getBytes(StandardCharsets.UTF_8));
    }

    private static void send(HttpExchange ex, int status, String type, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, body.length);
        try (OutputStream os = ex.getResponseBody()) {
            os.write(body);
        }
    }
}
