/*
 * Every test talks to the one GoogleMapsStandIn server started in start(), so the system
 * properties and default socket factory changed there stay in force until stop() writes back the
 * saved values and closes the server. Assertions check the model objects ToolGoogleLocations
 * builds from the server's replies, and through getLastQuery and getRequestCount what was actually
 * sent. The last test needs no server and checks the great-circle formulas alone.
 */
package com.fenrevio.basementortools.tools.googlelocations;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.fenrevio.basementorexceptions.exceptions.impl.google.ExceptionGoogle;
import com.fenrevio.basementortools.tools.googlelocations.model.GoogleAddress;
import com.fenrevio.basementortools.tools.googlelocations.model.GoogleGeographicPosition;
import com.fenrevio.basementortools.tools.googlelocations.model.GoogleLtLn;
import com.fenrevio.basementortools.tools.googlelocations.model.GooglePointMap;
import com.fenrevio.basementortools.tools.googlelocations.model.GoogleRoute;
import com.fenrevio.stubs.google.GoogleMapsStandIn;

import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.OutputStream;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.security.KeyStore;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.imageio.ImageIO;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.TrustManagerFactory;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * Runs ToolGoogleLocations against the local stand-in of Google's service (stubs), reached through
 * the basementor.google.baseUrl setting. The stand-in's self-signed certificate is trusted through
 * javax.net.ssl.trustStore (read by the OkHttp client of GeoApiContext) and the default
 * HttpsURLConnection socket factory (Street View); everything is put back afterwards.
 */
class ToolGoogleLocationsTest {

    /**
     * API key sent with every call expected to reach the server.
     */
    private static final String KEY = "AIzaTestKeyForTheLocalStandIn";
    /**
     * Expected first four bytes of every returned image, compared by png() before decoding.
     */
    private static final byte[] PNG = {(byte) 0x89, 0x50, 0x4E, 0x47};
    /**
     * Properties overwritten in start(), paired by index with the values array built there.
     */
    private static final String[] PROPS = {"basementor.google.baseUrl", "javax.net.ssl.trustStore",
        "javax.net.ssl.trustStorePassword", "javax.net.ssl.trustStoreType"};

    private static GoogleMapsStandIn google;
    private static SSLSocketFactory oldFactory;
    /**
     * Earlier property values by name; a null value means the property was unset and stop() clears
     * it again.
     */
    private static final Map<String, String> oldProps = new HashMap<>();

    @BeforeAll
    static void start(@TempDir Path dir) throws Exception {
        google = new GoogleMapsStandIn();
        // Loading with null creates an empty in-memory PKCS12 store; it holds only the server's
        // certificate and is written to a file because the trustStore property takes a path.
        KeyStore trust = KeyStore.getInstance("PKCS12");
        trust.load(null, null);
        trust.setCertificateEntry("standin", google.getCertificate());
        Path file = dir.resolve("trust.p12");
        try (OutputStream out = Files.newOutputStream(file)) {
            trust.store(out, "changeit".toCharArray());
        }
        // Order must match PROPS: base URL, store path, store password, store type.
        String[] values = {google.getBaseUrl(), file.toString(), "changeit", "PKCS12"};
        for (int i = 0; i < PROPS.length; i++) {
            // The old value is kept before overwriting so stop() can restore it, null included.
            oldProps.put(PROPS[i], System.getProperty(PROPS[i]));
            System.setProperty(PROPS[i], values[i]);
        }
        // A TLS context built from the same key store backs the default HttpsURLConnection socket
        // factory; the previous factory is kept for stop().
        TrustManagerFactory tmf = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
        tmf.init(trust);
        SSLContext ssl = SSLContext.getInstance("TLS");
        ssl.init(null, tmf.getTrustManagers(), null);
        oldFactory = HttpsURLConnection.getDefaultSSLSocketFactory();
        HttpsURLConnection.setDefaultSSLSocketFactory(ssl.getSocketFactory());
    }

    @AfterAll
    static void stop() {
        HttpsURLConnection.setDefaultSSLSocketFactory(oldFactory);
        oldProps.forEach((k, v) -> {
            if (v == null) {
                System.clearProperty(k);
            } else {
                System.setProperty(k, v);
            }
        });
        google.close();
    }

    /**
     * Builds a GoogleAddress in São Paulo, SP from street, number and district.
     */
    private static GoogleAddress address(String endereco, String numero, String bairro) {
        GoogleAddress a = new GoogleAddress();
        a.setEndereco(endereco);
        a.setNumero(numero);
        a.setBairro(bairro);
        a.setCidade("São Paulo");
        a.setUf("SP");
        return a;
    }

    private static BufferedImage png(byte[] data) throws Exception {
        // Arrays.copyOf pads short input with zeros, so data under four bytes fails the comparison
        // instead of throwing.
        assertArrayEquals(PNG, Arrays.copyOf(data, 4));
        return ImageIO.read(new ByteArrayInputStream(data));
    }

    @Test
    void geocodesKnownAddressAndLeavesUnknownOneNotLoaded() throws Exception {
        // Formatted address, place id and coordinates come from the server's reply, while
        // getOriginalAddress echoes the query.
        GoogleGeographicPosition pos = ToolGoogleLocations.getGeographicPosition(KEY, "Av. Paulista, 1000, São Paulo");
        assertTrue(pos.isDataLoaded());
        assertEquals("Av. Paulista, 1000, São Paulo", pos.getOriginalAddress());
        assertEquals("Av. Paulista, 1000 - Bela Vista, São Paulo - SP, 01310-100, Brazil", pos.getFormattedAddress());
        assertEquals("STANDIN_PAULISTA_1000", pos.getPlaceID());
        assertEquals(-23.56, pos.getLongLat().getLatitude(), 0.01);
        assertEquals(-46.65, pos.getLongLat().getLongitude(), 0.01);

        // The GoogleAddress overload joins the parts with ", ".
        GoogleGeographicPosition se = ToolGoogleLocations.getGeographicPosition(KEY, address("Praça da Sé", "S/N", "Sé"));
        assertEquals("Praça da Sé, S/N, Sé, São Paulo, SP", se.getOriginalAddress());
        assertEquals("STANDIN_PRACA_DA_SE", se.getPlaceID());

        // An address the server cannot resolve yields a position with isDataLoaded false and null
        // fields, not an exception.
        GoogleGeographicPosition none = ToolGoogleLocations.getGeographicPosition(KEY, "Rua Inexistente, 999, Lugar Nenhum");
        assertFalse(none.isDataLoaded());
        assertNull(none.getFormattedAddress());
        assertNull(none.getLongLat());
    }

    @Test
    void eachCallShutsItsContextDown() throws Exception {
        ToolGoogleLocations.getGeographicPosition(KEY, "Av. Paulista, 1000, São Paulo");
        // every GeoApiContext starts this thread; it ends only when the context is shut down
        for (Thread t : Thread.getAllStackTraces().keySet()) {
            // join waits up to two seconds so a shutdown still in progress can finish before
            // isAlive is checked.
            if (t.getName().equals("RateLimitExecutorDelayThread")) {
                t.join(2000);
                assertFalse(t.isAlive());
            }
        }
    }

    @Test
    void routeBetweenTwoAddressesAndItsDistance() throws Exception {
        GoogleAddress from = address("Av. Paulista", "1000", "Bela Vista");
        GoogleAddress to = address("Praça da Sé", "S/N", "Sé");
        // One route with one leg and one step is expected; the leg's 2442 metres give 2.44 km and
        // its 176 seconds give 176/3600 = 0.0489, expected as 0.05 hours, so kilometres and hours
        // carry two decimals.
        List<GoogleRoute> routes = ToolGoogleLocations.getPathToGoToAdddress(KEY, from, to);
        assertEquals(1, routes.size());
        GoogleRoute route = routes.get(0);
        assertEquals("Straight line", route.getDescricao());
        assertEquals(2.44, route.getDistanciaKM(), 1e-9);
        GoogleRoute.GoogleLeg leg = route.getLegs().get(0);
        assertEquals(1, route.getLegs().size());
        assertEquals(2442, leg.getDistanceMeters(), 1e-9);
        assertEquals(2.44, leg.getDistanceKM(), 1e-9);
        assertEquals(176, leg.getSeconds(), 1e-9);
        assertEquals(0.05, leg.getHours(), 1e-9);
        assertNull(leg.getArrivalTime());
        assertEquals("Praça da Sé - Sé, São Paulo - SP, 01001-000, Brazil", leg.getEndAddress());
        assertEquals(-23.5649, leg.getStartLocation().getLatitude(), 1e-9);
        assertEquals(-46.6340, leg.getEndLocation().getLongitude(), 1e-9);
        assertEquals(1, leg.getSteps().size());
        GoogleRoute.GoogleStep step = leg.getSteps().get(0);
        assertEquals(2.44, step.getDistanceInKM(), 1e-9);
        assertEquals(0.05, step.getDurationInHours(), 1e-9);
        assertTrue(step.getHtmlInstructions().startsWith("Head to <b>Praça da Sé"));

        // getDistance expects the same 2.44 km as the route.
        assertEquals(2.44, ToolGoogleLocations.getDistance(KEY, from, to), 1e-9);
    }

    @Test
    void staticMapsAndStreetViewArePngImages() throws Exception {
        // Point a has no label of its own, yet the marker check expects label A for it.
        GooglePointMap a = new GooglePointMap(-23.5649, -46.6519);
        GooglePointMap b = new GooglePointMap(-23.5503, -46.6340);
        b.setLabel("B");
        // Arguments are height, then width.
        BufferedImage map = png(ToolGoogleLocations.getStaticMap(KEY, 200, 300, 12, a, List.of(a, b)));
        assertEquals(300, map.getWidth());
        assertEquals(200, map.getHeight());
        // one marker group per point, each with its own label
        String query = URLDecoder.decode(google.getLastQuery(), StandardCharsets.UTF_8);
        // Each point gets its own markers parameter with eight-decimal coordinates, latitude
        // first.
        assertTrue(query.contains("markers=label:A|-23.56490000,-46.65190000&markers=label:B|-23.55030000,-46.63400000"), query);
        // Passing null where getStaticMap took a centre point still yields an image of the
        // requested size.
        BufferedImage path = png(ToolGoogleLocations.getStaticMapPath(KEY, 120, 160, 12, null, List.of(a, b)));
        assertEquals(160, path.getWidth());
        assertEquals(120, path.getHeight());

        // streetView takes the position first and the key second, and the server's image is
        // expected at 400x400.
        BufferedImage street = png(ToolGoogleLocations.streetView(new GoogleLtLn(-23.5649, -46.6519), KEY));
        assertEquals(400, street.getWidth());
        assertEquals(400, street.getHeight());
    }

    @Test
    void emptyKeyFailsBeforeAnyRequest() {
        // The count read first lets the final check show that none of the six calls reached the
        // server.
        int before = google.getRequestCount();
        GoogleAddress from = address("Av. Paulista", "1000", "Bela Vista");
        List<GooglePointMap> points = List.of(new GooglePointMap(0, 0));
        // Empty and null keys each raise ExceptionGoogle whose detail code is API_EXCEPTION.
        List<ExceptionGoogle> errors = List.of(
                assertThrows(ExceptionGoogle.class, () -> ToolGoogleLocations.getGeographicPosition("", "Av. Paulista, 1000")),
                assertThrows(ExceptionGoogle.class, () -> ToolGoogleLocations.getGeographicPosition(null, from)),
                assertThrows(ExceptionGoogle.class, () -> ToolGoogleLocations.getPathToGoToAdddress("", from, from)),
                assertThrows(ExceptionGoogle.class, () -> ToolGoogleLocations.getDistance("", from, from)),
                assertThrows(ExceptionGoogle.class, () -> ToolGoogleLocations.getStaticMap("", 10, 10, 1, null, points)),
                assertThrows(ExceptionGoogle.class, () -> ToolGoogleLocations.getStaticMapPath("", 10, 10, 1, null, points)));
        for (ExceptionGoogle e : errors) {
            assertEquals("API_EXCEPTION", e.getDetail().getCode());
        }
        assertEquals(before, google.getRequestCount());
    }

    @Test
    void greatCircleDistance() {
        // One degree of longitude along the equator expects 111.1896 km, and the metres variant
        // the same distance times 1000.
        assertEquals(111.1896, ToolGoogleLocations.distanceBetween2PointsKM(0d, 0d, 0d, 1d), 1e-4);
        assertEquals(111189.6, ToolGoogleLocations.distanceBetween2PointsMeters(0d, 0d, 0d, 1d), 0.1);
        // identical points: the cosine sum rounds a hair above 1
        assertEquals(0.0, ToolGoogleLocations.distanceBetween2PointsKM(-23.47, -46.6, -23.47, -46.6));
        assertEquals(0.0, ToolGoogleLocations.distanceBetween2PointsMeters(-23.47, -46.6, -23.47, -46.6));
    }
}
