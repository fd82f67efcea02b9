package stubs;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URI;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Stand-in for the servers that the app calls and that can't be had here: the app's weather
 * servers (app.thermometer.{id}.example) and Google's geocoding API (maps.googleapis.com).
 * One HTTP server on 127.0.0.1 that the JVM's http.proxyHost and http.proxyPort point at, so the
 * code's host names stay; it reads the host and query of each request and answers from the places
 * table in stubs/places.txt.
 */
public final class StubServer {

    private static final Pattern WEATHER_HOST = Pattern.compile("app\\.thermometer\\.(\\d+)\\.example");

    static final class Place {
        final String name;
        final String address;
        final double latitude;
        final double longitude;
        final double celsius;

        Place(String[] fields) {
            name = fields[0];
            address = fields[1];
            latitude = Double.parseDouble(fields[2]);
            longitude = Double.parseDouble(fields[3]);
            celsius = Double.parseDouble(fields[4]);
        }
    }

    private final HttpServer server;
    private final List<Place> places = new ArrayList<Place>();
    private final int servers;
    private final Set<Integer> servedIds;

    /**
     * The weather service has servers 0 to servers - 1, of which servedIds answer; the others
     * answer a non-OK status.
     */
    public StubServer(int servers, Set<Integer> servedIds) throws IOException {
        this.servers = servers;
        this.servedIds = servedIds;
        for (String line : Files.readAllLines(Paths.get("stubs", "places.txt"), StandardCharsets.UTF_8)) {
            if (!line.startsWith("#") && !line.trim().isEmpty()) {
                places.add(new Place(line.split(";")));
            }
        }
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", this::handle);
        server.start();
    }

    /** Points the JVM's HTTP proxy settings at this server. */
    public StubServer useAsProxy() {
        // Sets http.proxyHost and http.proxyPort only, so plain-HTTP requests reach this server;
        // HTTPS requests, which Google's geocoding API normally takes, do not.
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", String.valueOf(server.getAddress().getPort()));
        return this;
    }

    public void stop() {
        server.stop(0);
    }

    private void handle(HttpExchange exchange) throws IOException {
        URI uri = exchange.getRequestURI();
        String host = uri.getHost() != null ? uri.getHost() : exchange.getRequestHeaders().getFirst("Host");
        String query = uri.getRawQuery() == null ? "" : uri.getRawQuery();
        String body;
        Matcher weather = WEATHER_HOST.matcher(host);
        if (weather.matches()) {
            body = weather(Integer.parseInt(weather.group(1)), query);
        } else if (host.equals("maps.googleapis.com")) {
            body = geocode(query);
        } else {
            exchange.sendResponseHeaders(404, -1);
            exchange.close();
            return;
        }
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(200, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    private String weather(int serverId, String query) {
        if (!servedIds.contains(serverId)) {
            return "{\"status\":\"UNAVAILABLE\"}";
        }
        String[] ll = parameter(query, "ll").split(",");
        Place place = nearest(Double.parseDouble(ll[0]), Double.parseDouble(ll[1]));
        StringBuilder load = new StringBuilder();
        for (int i = 0; i < servers; i++) {
            load.append(i == 0 ? "" : ",").append(servedIds.contains(i) ? 100 / servedIds.size() : 0);
        }
        String london = "";
        if (("&" + query + "&").contains("&london2012&")) {
            london = String.format(Locale.ROOT, ",\"london2012\":%.2f", kelvin(named("London")));
        }
        return String.format(Locale.ROOT, "{\"status\":\"OK\",\"kelvin\":%.2f,\"load\":[%s]%s}",
                kelvin(place), load, london);
    }

    /**
     * Unlike Google's geocoding API, no key is checked and a result holds only formatted_address
     * and geometry.location; an address matches the last table place whose name it contains,
     * ignoring case.
     */
    private String geocode(String query) {
        Place place;
        String address = parameter(query, "address");
        if (address != null) {
            place = null;
            for (Place candidate : places) {
                if (address.toLowerCase(Locale.ROOT).contains(candidate.name.toLowerCase(Locale.ROOT))) {
                    place = candidate;
                }
            }
        } else {
            // Reverse lookups always answer the single nearest table place by squared degree
            // difference, so they give ZERO_RESULTS only when the table is empty.
            String[] latlng = parameter(query, "latlng").split(",");
            place = nearest(Double.parseDouble(latlng[0]), Double.parseDouble(latlng[1]));
        }
        if (place == null) {
            return "{\"status\":\"ZERO_RESULTS\",\"results\":[]}";
        }
        return String.format(Locale.ROOT, "{\"status\":\"OK\",\"results\":[{\"formatted_address\":\"%s\","
                + "\"geometry\":{\"location\":{\"lat\":%.4f,\"lng\":%.4f}}}]}",
                place.address, place.latitude, place.longitude);
    }

    private static double kelvin(Place place) {
        return place.celsius + 273.15;
    }

    private Place named(String name) {
        for (Place place : places) {
            if (place.name.equals(name)) {
                return place;
            }
        }
        throw new IllegalStateException(name + " is not in the places table");
    }

    private Place nearest(double latitude, double longitude) {
        Place best = null;
        double bestDistance = Double.MAX_VALUE;
        for (Place place : places) {
            double distance = Math.pow(place.latitude - latitude, 2) + Math.pow(place.longitude - longitude, 2);
            if (distance < bestDistance) {
                best = place;
                bestDistance = distance;
            }
        }
        return best;
    }

    private static String parameter(String query, String name) {
        for (String pair : query.split("&")) {
            int equals = pair.indexOf('=');
            if (equals > 0 && pair.substring(0, equals).equals(name)) {
                return URLDecoder.decode(pair.substring(equals + 1), StandardCharsets.UTF_8);
            }
        }
        return null;
    }
}
