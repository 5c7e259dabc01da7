package com.lorratec.host;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import org.junit.rules.ExternalResource;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.KeyStore;
import java.time.Instant;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

/**
 * Stand-in for the outside servers the app contacts, which can't be reached here: the weather
 * service (api.weatherbit.io: current weather, 48-hour and 16-day forecasts), the place search
 * (places.sit.ls.hereapi.com: autosuggest), the app's key config (localhost /key/config.json) and
 * the radar image (localhost /radar.png). One HTTPS server on 127.0.0.1:443 answers for all of
 * them, routed by the Host header; the JVM's hosts file maps the hosts here and its trust store
 * (target/standin.p12, also this server's key store) holds the certificate.
 *
 * Weather values are computed from the place and the time (StandInWeather), place results from a
 * small city table (StandInPlaces). A request without a key, or with a refused one, gets 403.
 *
 * Use as a JUnit rule (@Rule, not @ClassRule, so it starts inside the Robolectric sandbox), or
 * call start()/stop().
 */
public class StandInServer extends ExternalResource {
    /** The key lists the key config serves, comma separated as GetData and SearchLocation split them. */
    public static final String WEATHER_KEYS = "standin-weather-key-1,standin-weather-key-2";
    public static final String PLACE_KEYS = "standin-place-key-1,standin-place-key-2";
    /** Hours between key fetches (update_time). */
    public static final int UPDATE_TIME = 24;

    private static final char[] PASSWORD = "changeit".toCharArray();

    private final Gson gson = new GsonBuilder().disableHtmlEscaping().create();
    private final Map<String, Integer> requestCounts = new ConcurrentHashMap<>();
    private final Set<String> refusedKeys = Collections.newSetFromMap(new ConcurrentHashMap<String, Boolean>());
    private volatile boolean weatherFailing;
    private HttpsServer server;

    /** While true, the three weather endpoints answer 500. */
    public void setWeatherFailing(boolean failing) {
        weatherFailing = failing;
    }

    /** Requests carrying this key (weather key or place apiKey) get 403 from now on. */
    public void refuseKey(String key) {
        refusedKeys.add(key);
    }

    /** Requests received for a path, e.g. "/key/config.json", whatever their answer. */
    public int getRequestCount(String path) {
        Integer count = requestCounts.get(path);
        return count == null ? 0 : count;
    }

    @Override
    protected void before() throws Throwable {
        start();
    }

    @Override
    protected void after() {
        stop();
    }

    public void start() throws IOException, GeneralSecurityException {
        KeyStore keyStore = KeyStore.getInstance("PKCS12");
        try (InputStream in = new FileInputStream(
                System.getProperty("javax.net.ssl.trustStore", "target/standin.p12"))) {
            keyStore.load(in, PASSWORD);
        }
        KeyManagerFactory keyManagerFactory = KeyManagerFactory.getInstance("SunX509");
        keyManagerFactory.init(keyStore, PASSWORD);
        SSLContext sslContext = SSLContext.getInstance("TLS");
        sslContext.init(keyManagerFactory.getKeyManagers(), null, null);

        server = HttpsServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 443), 0);
        server.setHttpsConfigurator(new HttpsConfigurator(sslContext));
        server.createContext("/", this::handle);
        server.start();
    }

    public void stop() {
        if (server != null) {
            server.stop(0);
            server = null;
        }
    }

    private void handle(HttpExchange exchange) throws IOException {
        try {
            String path = exchange.getRequestURI().getPath();
            requestCounts.merge(path, 1, Integer::sum);
            String host = exchange.getRequestHeaders().getFirst("Host");
            host = host == null ? "" : host.replaceFirst(":\\d+$", "").toLowerCase();
            Map<String, String> query = parseQuery(exchange.getRequestURI().getRawQuery());

            if (host.equals("api.weatherbit.io") && path.startsWith("/v2.0/")) {
                weather(exchange, path, query);
            } else if (host.equals("places.sit.ls.hereapi.com") && path.equals("/places/v1/autosuggest")) {
                if (isRefused(query.get("apiKey"))) {
                    sendJson(exchange, 403, error("Invalid apiKey"));
                } else {
                    sendJson(exchange, 200, StandInPlaces.autosuggest(query.get("q"), query.get("at")));
                }
            } else if ((host.equals("localhost") || host.equals("127.0.0.1")) && path.equals("/key/config.json")) {
                Map<String, Object> config = new LinkedHashMap<>();
                config.put("weather_key", WEATHER_KEYS);
                config.put("place_key", PLACE_KEYS);
                config.put("update_time", UPDATE_TIME);
                sendJson(exchange, 200, config);
            } else if ((host.equals("localhost") || host.equals("127.0.0.1")) && path.equals("/radar.png")) {
                send(exchange, 200, "image/png", StandInWeather.radarPng(Instant.now()));
            } else {
                sendJson(exchange, 404, error("Not found"));
            }
        } catch (RuntimeException e) {
            e.printStackTrace();
            sendJson(exchange, 500, error(String.valueOf(e)));
        } finally {
            exchange.close();
        }
    }

    private void weather(HttpExchange exchange, String path, Map<String, String> query) throws IOException {
        if (weatherFailing) {
            sendJson(exchange, 500, error("Internal Server Error"));
            return;
        }
        if (isRefused(query.get("key"))) {
            sendJson(exchange, 403, error("API key not valid, or not yet activated."));
            return;
        }
        double[] place = null;
        try {
            if (query.containsKey("city_id")) {
                place = StandInPlaces.position(Integer.parseInt(query.get("city_id")));
            } else if (query.containsKey("lat") && query.containsKey("lon")) {
                place = new double[]{Double.parseDouble(query.get("lat")), Double.parseDouble(query.get("lon"))};
            }
        } catch (NumberFormatException e) {
            place = null;
        }
        if (place == null) {
            sendJson(exchange, 400, error("Invalid Parameters supplied."));
            return;
        }
        Instant now = Instant.now();
        switch (path) {
            case "/v2.0/current":
                sendJson(exchange, 200, StandInWeather.current(place[0], place[1], now));
                break;
            case "/v2.0/forecast/hourly":
                sendJson(exchange, 200, StandInWeather.hourly(place[0], place[1], now));
                break;
            case "/v2.0/forecast/daily":
                sendJson(exchange, 200, StandInWeather.daily(place[0], place[1], now));
                break;
            default:
                sendJson(exchange, 404, error("Not found"));
                break;
        }
    }

    private boolean isRefused(String key) {
        return key == null || key.isEmpty() || refusedKeys.contains(key);
    }

    private static Map<String, Object> error(String message) {
        return Collections.<String, Object>singletonMap("error", message);
    }

    private void sendJson(HttpExchange exchange, int status, Object body) throws IOException {
        send(exchange, status, "application/json; charset=utf-8",
                gson.toJson(body).getBytes(StandardCharsets.UTF_8));
    }

    private static void send(HttpExchange exchange, int status, String type, byte[] body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(status, body.length);
        exchange.getResponseBody().write(body);
    }

    private static Map<String, String> parseQuery(String rawQuery) throws UnsupportedEncodingException {
        Map<String, String> query = new HashMap<>();
        if (rawQuery == null) {
            return query;
        }
        for (String pair : rawQuery.split("&")) {
            int eq = pair.indexOf('=');
            String name = eq < 0 ? pair : pair.substring(0, eq);
            String value = eq < 0 ? "" : pair.substring(eq + 1);
            query.put(URLDecoder.decode(name, "UTF-8"), URLDecoder.decode(value, "UTF-8"));
        }
        return query;
    }
}
