/*
 * Wraps the Google Maps services used by the program: geocoding an address, driving directions,
 * static map images with markers or a path, and Street View images, plus an offline great-circle
 * distance between coordinates. Each method that uses the client library checks the key, builds a
 * fresh GeoApiContext through createContext (optionally behind an HTTP proxy), sends one blocking
 * request and closes the context through try-with-resources. API, interrupt and I/O failures are
 * logged and rethrown as ExceptionGoogle. GoogleAddress inputs are flattened by toString into one
 * comma-separated string before being sent, and both createContext and getUrl read the
 * basementor.google.baseUrl system property.
 */
package com.fenrevio.basementortools.tools.googlelocations;

import com.google.maps.DirectionsApi;
import com.google.maps.GeoApiContext;
import com.google.maps.GeocodingApi;
import com.google.maps.ImageResult;
import com.google.maps.StaticMapsApi;
import com.google.maps.StaticMapsRequest;
import com.google.maps.model.DirectionsLeg;
import com.google.maps.model.DirectionsResult;
import com.google.maps.model.DirectionsRoute;
import com.google.maps.model.DirectionsStep;
import com.google.maps.model.GeocodingResult;
import com.google.maps.model.LatLng;
import com.google.maps.model.Size;
import com.google.maps.model.TravelMode;
import com.fenrevio.basementorexceptions.exceptions.impl.google.EnumExcepGoogle;
import com.fenrevio.basementorexceptions.exceptions.impl.google.ExceptionGoogle;
import com.fenrevio.basementortools.model.net.ProxyNet;
import com.fenrevio.basementortools.tools.downloadweb.ToolDownloadWeb;
import com.fenrevio.basementortools.tools.formatter.ToolFormatter;
import com.fenrevio.basementortools.tools.googlelocations.model.GoogleAddress;
import com.fenrevio.basementortools.tools.googlelocations.model.GoogleGeographicPosition;
import com.fenrevio.basementortools.tools.googlelocations.model.GoogleLtLn;
import com.fenrevio.basementortools.tools.googlelocations.model.GooglePointMap;
import com.fenrevio.basementortools.tools.googlelocations.model.GoogleRoute;
import com.fenrevio.basementortools.tools.methods.ToolMethods;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.MalformedURLException;
import java.net.Proxy;
import java.util.Date;
import java.util.LinkedList;
import java.util.List;
import java.util.logging.Level;
import java.util.logging.Logger;

public class ToolGoogleLocations {

    /**
     * Heading in degrees used by the two-argument streetView; it ends up in the heading parameter
     * that getUrl writes.
     */
    private static final int ANGULO_DEFAULT = 90;
    // Where requests go: unset means Google's own address; set it (e.g. to a local stand-in) to send every call there.
    private static final String PROP_BASE_URL = "basementor.google.baseUrl";

    public static GoogleGeographicPosition getGeographicPosition(String apiKeyGoogle, GoogleAddress address) throws ExceptionGoogle {
        // Overloads without a ProxyNet pass null, which makes createContext build a direct,
        // unproxied context.
        return getGeographicPosition(apiKeyGoogle, address, null);
    }

    public static GoogleGeographicPosition getGeographicPosition(String apiKeyGoogle, GoogleAddress address, ProxyNet proxyNet) throws ExceptionGoogle {
        return getGeographicPosition(apiKeyGoogle, toString(address), proxyNet);
    }

    public static GoogleGeographicPosition getGeographicPosition(String apiKeyGoogle, String address) throws ExceptionGoogle {
        return getGeographicPosition(apiKeyGoogle, address, null);
    }

    public static GoogleGeographicPosition getGeographicPosition(String apiKeyGoogle, String address, ProxyNet proxyNet) throws ExceptionGoogle {
        // Keys rejected by ToolMethods.isStrWithData fail with API_EXCEPTION before any context is
        // built or request sent.
        if (!ToolMethods.isStrWithData(apiKeyGoogle)) {
            throw new ExceptionGoogle(EnumExcepGoogle.API_EXCEPTION);
        }
        try (GeoApiContext context = createContext(apiKeyGoogle, proxyNet)) {
            GeocodingResult[] results = GeocodingApi.geocode(context, address).await();
            GoogleGeographicPosition result = new GoogleGeographicPosition();
            // Only the first geocoding match is used; with no match the new object is returned
            // with no setter called, so callers must check dataLoaded rather than expect an
            // exception.
            if (results.length > 0) {
                GeocodingResult ge = results[0];
                result.setDataLoaded(true);
                result.setOriginalAddress(address);
                result.setFormattedAddress(ge.formattedAddress);
                result.setPlaceID(ge.placeId);
                GoogleLtLn ltLn = new GoogleLtLn(ge.geometry.location.lat, ge.geometry.location.lng);
                result.setLongLat(ltLn);
            }
            return result;
        } catch (com.google.maps.errors.ApiException ex) {
            Logger.getLogger(ToolGoogleLocations.class.getName()).log(Level.SEVERE, null, ex);
            // The ApiException wrapper also receives the key, while the interrupt and I/O wrappers
            // get only the cause.
            throw new ExceptionGoogle(ex, apiKeyGoogle);
        } catch (InterruptedException ex) {
            Logger.getLogger(ToolGoogleLocations.class.getName()).log(Level.SEVERE, null, ex);
            throw new ExceptionGoogle(ex);
        } catch (IOException ex) {
            Logger.getLogger(ToolGoogleLocations.class.getName()).log(Level.SEVERE, null, ex);
            throw new ExceptionGoogle(ex);
        }
    }

    public static double getDistance(String apiKeyGoogle, GoogleAddress from, GoogleAddress to) throws ExceptionGoogle {
        return getDistance(apiKeyGoogle, from, to, null);
    }

    public static double getDistance(String apiKeyGoogle, GoogleAddress from, GoogleAddress to, ProxyNet proxyNet) throws ExceptionGoogle {
        // Returns the km total of the first route only, and 0 when Google returns no route, so a
        // zero can mean either no route or a zero-length trip.
        List<GoogleRoute> route = getPathToGoToAdddress(apiKeyGoogle, toString(from), toString(to), proxyNet);
        if (route.size() > 0) {
            return route.get(0).getDistanciaKM();
        }
        return 0;
    }

    public static List<GoogleRoute> getPathToGoToAdddress(String apiKeyGoogle, GoogleAddress from, GoogleAddress to) throws ExceptionGoogle {
        return getPathToGoToAdddress(apiKeyGoogle, toString(from), toString(to), null);
    }

    public static List<GoogleRoute> getPathToGoToAdddress(String apiKeyGoogle, GoogleAddress from, GoogleAddress to, ProxyNet proxyNet) throws ExceptionGoogle {
        return getPathToGoToAdddress(apiKeyGoogle, toString(from), toString(to), proxyNet);
    }

    private static List<GoogleRoute> getPathToGoToAdddress(String apiKeyGoogle, String from, String to, ProxyNet proxyNet) throws ExceptionGoogle {
        if (!ToolMethods.isStrWithData(apiKeyGoogle)) {
            throw new ExceptionGoogle(EnumExcepGoogle.API_EXCEPTION);
        }
        try (GeoApiContext context = createContext(apiKeyGoogle, proxyNet)) {
            // Travel mode is always driving; origin and destination are the free-text addresses
            // built by toString.
            DirectionsResult result = DirectionsApi.newRequest(context).mode(TravelMode.DRIVING).origin(from).destination(to).await();
            List<GoogleRoute> routes = new LinkedList<>();
            // Each DirectionsRoute becomes one GoogleRoute, kept in the order Google returned
            // them.
            for (DirectionsRoute route : result.routes) {
                GoogleRoute gr = new GoogleRoute();
                gr.setDescricao(route.summary);
                // The route total adds up the per-leg km values after arrredondarNumero, not the
                // raw meters, so it can differ slightly from summing meters and dividing once.
                double distancia = 0;
                for (DirectionsLeg leg : route.legs) {
                    GoogleRoute.GoogleLeg l = new GoogleRoute.GoogleLeg();
                    // Arrival and departure times are absent from some responses, so they are
                    // copied only when present, converted to java.util.Date through their Instant.
                    if (leg.arrivalTime != null) {
                        l.setArrivalTime(Date.from(leg.arrivalTime.toInstant()));
                    }
                    if (leg.departureTime != null) {
                        l.setDepartureTime(Date.from(leg.departureTime.toInstant()));
                    }
                    l.setDistanceMeters(leg.distance.inMeters);
                    // Example: 12345 meters gives 12.345 before ToolFormatter.arrredondarNumero is
                    // applied with 2; the meter value is also kept unchanged just above.
                    l.setDistanceKM(ToolFormatter.arrredondarNumero(leg.distance.inMeters / 1000d, 2));
                    // Seconds are divided by 3600 to get hours, e.g. 5400 seconds gives 1.5 before
                    // arrredondarNumero with 2.
                    l.setHours(ToolFormatter.arrredondarNumero(leg.duration.inSeconds / (60d * 60d), 2));
                    l.setSeconds(leg.duration.inSeconds);
                    l.setEndAddress(leg.endAddress);
                    l.setStartAddress(leg.startAddress);
                    l.setStartLocation(new GoogleLtLn(leg.startLocation.lat, leg.startLocation.lng));
                    l.setEndLocation(new GoogleLtLn(leg.endLocation.lat, leg.endLocation.lng));
                    gr.getLegs().add(l);
                    distancia += l.getDistanceKM();
                    // Steps are attached to the leg they belong to, keeping the same km, hours and
                    // coordinate conversions as the leg.
                    for (DirectionsStep step : leg.steps) {
                        GoogleRoute.GoogleStep st = new GoogleRoute.GoogleStep();
                        st.setDistanceInKM(ToolFormatter.arrredondarNumero(step.distance.inMeters / 1000d, 2));
                        st.setDistanceInMeters(step.distance.inMeters);
                        st.setDurationInSeconds(step.duration.inSeconds);
                        st.setDurationInHours(ToolFormatter.arrredondarNumero(step.duration.inSeconds / (60d * 60d), 2));
                        st.setEndLocation(new GoogleLtLn(step.endLocation.lat, step.endLocation.lng));
                        st.setStartLocation(new GoogleLtLn(step.startLocation.lat, step.startLocation.lng));
                        st.setHtmlInstructions(step.htmlInstructions);
                        l.getSteps().add(st);
                    }
                }
                gr.setDistanciaKM(distancia);
                routes.add(gr);
            }
            return routes;
        } catch (com.google.maps.errors.ApiException ex) {
            Logger.getLogger(ToolGoogleLocations.class.getName()).log(Level.SEVERE, null, ex);
            throw new ExceptionGoogle(ex, apiKeyGoogle);
        } catch (InterruptedException ex) {
            Logger.getLogger(ToolGoogleLocations.class.getName()).log(Level.SEVERE, null, ex);
            throw new ExceptionGoogle(ex);
        } catch (IOException ex) {
            Logger.getLogger(ToolGoogleLocations.class.getName()).log(Level.SEVERE, null, ex);
            throw new ExceptionGoogle(ex);
        }
    }

    private static String toString(GoogleAddress address) {
        // Fields are joined with ", " in the order endereco, numero, bairro, cidade, uf, e.g. "Rua
        // A, 10, Centro, Campinas, SP"; a null field becomes the text "null" through string
        // concatenation and a null address throws NullPointerException.
        return address.getEndereco() + ", " + address.getNumero() + ", "
                + address.getBairro() + ", "
                + address.getCidade() + ", "
                + address.getUf();
    }

    public static byte[] getStaticMapPath(final String apiKeyGoogle, int height, int witdh, int scale, GooglePointMap center, List<GooglePointMap> points) throws ExceptionGoogle {
        return getStaticMapPath(apiKeyGoogle, height, witdh, scale, center, points, null);
    }

    /**
     * Draws one polyline through the points in list order; center is optional, scale is sent as
     * the zoom level, and a null points list throws NullPointerException at the loop.
     */
    public static byte[] getStaticMapPath(final String apiKeyGoogle, int height, int witdh, int scale, GooglePointMap center, List<GooglePointMap> points, ProxyNet proxyNet) throws ExceptionGoogle {
        if (!ToolMethods.isStrWithData(apiKeyGoogle)) {
            throw new ExceptionGoogle(EnumExcepGoogle.API_EXCEPTION);
        }
        try (GeoApiContext context = createContext(apiKeyGoogle, proxyNet)) {
            Size sizeG = new Size();
            sizeG.height = height;
            sizeG.width = witdh;
            StaticMapsRequest req = StaticMapsApi.newRequest(context, sizeG);
            if (center != null) {
                req.center(new LatLng(center.getLtLn().getLatitude(), center.getLtLn().getLongitude()));
            }
            // All points go into a single Path, so the map shows one connected line rather than
            // separate markers.
            StaticMapsRequest.Path path = new StaticMapsRequest.Path();
            for (GooglePointMap point : points) {
                path.addPoint(new LatLng(point.getLtLn().getLatitude(), point.getLtLn().getLongitude()));
            }
            req.path(path);
            req.zoom(scale);
            req.maptype(StaticMapsRequest.StaticMapType.roadmap);
            ImageResult result = req.await();
            // The raw image bytes from the response are returned without decoding.
            return result.imageData;
        } catch (com.google.maps.errors.ApiException ex) {
            Logger.getLogger(ToolGoogleLocations.class.getName()).log(Level.SEVERE, null, ex);
            throw new ExceptionGoogle(ex, apiKeyGoogle);
        } catch (InterruptedException ex) {
            Logger.getLogger(ToolGoogleLocations.class.getName()).log(Level.SEVERE, null, ex);
            throw new ExceptionGoogle(ex);
        } catch (IOException ex) {
            Logger.getLogger(ToolGoogleLocations.class.getName()).log(Level.SEVERE, null, ex);
            throw new ExceptionGoogle(ex);
        }
    }

    /**
     * Uses ToolDownloadWeb over HTTPS instead of GeoApiContext, so this request has no proxy
     * option and no key check of its own.
     */
    public static byte[] streetView(GoogleLtLn ponto, int angulo, final String apiKey) throws ExceptionGoogle {
        String url = getUrl(ponto.getLatitude(), ponto.getLongitude(), angulo, apiKey);
        try {
            return ToolDownloadWeb.downloadFileToServerByteArrayHttps(url);
        } catch (MalformedURLException ex) {
            throw new ExceptionGoogle(ex, url);
        } catch (IOException ex) {
            throw new ExceptionGoogle(ex);
        }
    }

    public static byte[] streetView(GoogleLtLn ponto, final String apiKey) throws ExceptionGoogle {
        return streetView(ponto, ANGULO_DEFAULT, apiKey);
    }

    private static String getUrl(double latitude, double longitude, int angulo, final String apiKey) {
        // Builds a fixed 400x400 image request, e.g. latitude -23.5, longitude -46.6 and angle 90
        // give "...location=-23.5,-46.6&fov=90&heading=90&pitch=10..." followed by the key.
        StringBuilder sb = new StringBuilder();
        // The base URL comes from the same system property createContext uses, with the public
        // Google host as the default.
        sb.append(System.getProperty(PROP_BASE_URL, "https://maps.googleapis.com")).append("/maps/api/streetview?size=400x400");
        sb.append("&location=");
        // Coordinates are appended through StringBuilder's double formatting, with no rounding or
        // separators added.
        sb.append(latitude);
        sb.append(",");
        sb.append(longitude);
        sb.append("&fov=90");
        sb.append("&heading=");
        sb.append(angulo);
        sb.append("&pitch=10&sensor=false");
        sb.append("&sensor=false");
        sb.append("&key=").append(apiKey);
        return sb.toString();
    }

    public static byte[] getStaticMap(final String apiKeyGoogle, int height, int witdh, int scale, GooglePointMap center, List<GooglePointMap> points) throws ExceptionGoogle {
        return getStaticMap(apiKeyGoogle, height, witdh, scale, center, points, null);
    }

    public static byte[] getStaticMap(final String apiKeyGoogle, int height, int witdh, int scale, GooglePointMap center, List<GooglePointMap> points, ProxyNet proxyNet) throws ExceptionGoogle {
        if (!ToolMethods.isStrWithData(apiKeyGoogle)) {
            throw new ExceptionGoogle(EnumExcepGoogle.API_EXCEPTION);
        }
        try (GeoApiContext context = createContext(apiKeyGoogle, proxyNet)) {
            Size sizeG = new Size();
            sizeG.height = height;
            sizeG.width = witdh;
            StaticMapsRequest req = StaticMapsApi.newRequest(context, sizeG);
            if (center != null) {
                req.center(new LatLng(center.getLtLn().getLatitude(), center.getLtLn().getLongitude()));
            }
            // One Markers group per point, each with its own label (or "A").
            for (GooglePointMap point : points) {
                StaticMapsRequest.Markers marker = new StaticMapsRequest.Markers();
                marker.addLocation(new LatLng(point.getLtLn().getLatitude(), point.getLtLn().getLongitude()));
                marker.label(point.getLabel() != null ? point.getLabel() : "A");
                req.markers(marker);
            }
            // As in getStaticMapPath, scale is passed as the zoom level and the map type is fixed
            // to roadmap.
            req.zoom(scale);
            req.maptype(StaticMapsRequest.StaticMapType.roadmap);
            ImageResult result = req.await();
            return result.imageData;
        } catch (com.google.maps.errors.ApiException ex) {
            Logger.getLogger(ToolGoogleLocations.class.getName()).log(Level.SEVERE, null, ex);
            throw new ExceptionGoogle(ex, apiKeyGoogle);
        } catch (InterruptedException ex) {
            Logger.getLogger(ToolGoogleLocations.class.getName()).log(Level.SEVERE, null, ex);
            throw new ExceptionGoogle(ex);
        } catch (IOException ex) {
            Logger.getLogger(ToolGoogleLocations.class.getName()).log(Level.SEVERE, null, ex);
            throw new ExceptionGoogle(ex);
        }
    }

    /**
     * A new context is built on every call, and the caller closes it when done. With a proxy, an HTTP
     * proxy is set, and credentials are added only when the ProxyNet reports that authentication
     * is required.
     */
    private static GeoApiContext createContext(String apiKeyGoogle, ProxyNet proxyNet) {
        // The system property value is passed as is to the library's base URL override, so one
        // setting redirects both geocoding, directions and static map calls.
        GeoApiContext.Builder builder = new GeoApiContext.Builder().apiKey(apiKeyGoogle).baseUrlOverride(System.getProperty(PROP_BASE_URL));
        if (proxyNet == null) {
            return builder.build();
        }
        // Only HTTP proxies are built, from the ProxyNet ip and porta.
        builder.proxy(new Proxy(Proxy.Type.HTTP, new InetSocketAddress(proxyNet.getIp(), proxyNet.getPorta())));
        if (proxyNet.isPossuiAutenticacao()) {
            // Credentials are added only when isPossuiAutenticacao is true; otherwise usuario and
            // senha are ignored.
            builder.proxyAuthentication(proxyNet.getUsuario(), proxyNet.getSenha());
        }
        return builder.build();
    }

    /**
     * Kilometers from distance times 1000; the Double arguments are unboxed, so a null one throws
     * NullPointerException.
     */
    public static double distanceBetween2PointsMeters(Double latitude, Double longitude, Double latitude2, Double longitude2) {
        return distance(latitude, longitude, latitude2, longitude2, 'K') * 1000d;
    }

    public static double distanceBetween2PointsKM(Double latitude, Double longitude, Double latitude2, Double longitude2) {
        // No network call is made; this is a pure spherical calculation and ignores roads.
        return distance(latitude, longitude, latitude2, longitude2, 'K');
    }

    // Great-circle distance in statute miles, converted to km ('K') or nautical miles ('N')
    private static double distance(double lat1, double lon1, double lat2, double lon2, char unit) {
        // Spherical law of cosines: the cosine of the central angle is sin(lat1)·sin(lat2) +
        // cos(lat1)·cos(lat2)·cos(longitude difference).
        double theta = lon1 - lon2;
        double dist = Math.sin(deg2rad(lat1))
                * Math.sin(deg2rad(lat2))
                + Math.cos(deg2rad(lat1))
                * Math.cos(deg2rad(lat2))
                * Math.cos(deg2rad(theta));
        // For identical points, rounding can push the cosine sum just above 1.0, so it is capped
        // at 1.0 to keep Math.acos from returning NaN.
        dist = Math.acos(Math.min(dist, 1.0));
        dist = rad2deg(dist);
        // The angle in degrees times 60 nautical miles per degree times 1.1515 gives statute
        // miles; e.g. two equator points one degree apart give 1 × 60 × 1.1515 = 69.09 miles, then
        // × 1.609344 ≈ 111.19 km.
        dist = dist * 60 * 1.1515;
        // Any unit other than 'K' or 'N' leaves the result in statute miles; both public callers
        // pass 'K'.
        if (unit == 'K') {
            dist = dist * 1.609344;
        } else if (unit == 'N') {
            dist = dist * 0.8684;
        }
        return (dist);
    }

    private static double deg2rad(double deg) {
        return (deg * Math.PI / 180.0);
    }

    private static double rad2deg(double rad) {
        return (rad * 180.0 / Math.PI);
    }
}
