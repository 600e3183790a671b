// Stand-in for the weather server of Weather_Service, which can't be had: a small HTTP server on a loopback port that answers GET /forecast and /current with weather computed from the request's position and time.
package weatherserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

/**
 * Requests: GET /current?lat=&lt;deg&gt;&amp;lon=&lt;deg&gt;[&amp;time=&lt;epoch s&gt;] and GET /forecast with
 * the same parameters (time defaults to the server's clock); city=&lt;name&gt; may stand for lat and lon.
 * Answers (200, application/json):
 * /current  {"time":&lt;start of the hour, epoch s&gt;,"temp":&lt;deg C, one decimal&gt;,"icon":&lt;symbol&gt;}
 * /forecast {"lat":..,"lon":..,"hours":[24 such objects, the hour of time first]}
 * A missing or bad lat/lon/time or an empty city gives 400 {"error":"..."}.
 * Symbols are the numbers the weather widget draws: 1 clear, 2 light clouds, 3 partly cloudy,
 * 4 cloudy, 15 fog, 46 drizzle, 9 light rain, 10 rain, 22 rain and thunder, 12 sleet, 49 light
 * snow, 13 snow.
 * The same request always gets the same answer: temperature from latitude (mean and seasonal
 * swing), day of year and local solar hour; the sky from a hash of the rounded position and the
 * three-hour slot. A city stands for a position drawn from a hash of its name.
 */
public class WeatherServer {
    public final HttpServer server;

    /** Port 0 picks a free port; see getPort(). */
    public WeatherServer(int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/current", exchange -> answer(exchange, false));
        server.createContext("/forecast", exchange -> answer(exchange, true));
    }

    public void start() {
        server.start();
    }

    public void stop() {
        server.stop(0);
    }

    public int getPort() {
        return server.getAddress().getPort();
    }

    /** Base address to store as the app's "Weather_Server" setting. */
    public String getUrl() {
        return "http://" + InetAddress.getLoopbackAddress().getHostName() + ":" + getPort();
    }

    public static void main(String[] args) throws IOException {
        WeatherServer weatherServer = new WeatherServer(args.length > 0 ? Integer.parseInt(args[0]) : 0);
        weatherServer.start();
        System.out.println(weatherServer.getUrl());
    }

    private static void answer(HttpExchange exchange, boolean forecast) throws IOException {
        int status = 200;
        String body;
        try {
            if (!"GET".equals(exchange.getRequestMethod())) {
                throw new IllegalArgumentException("only GET");
            }
            Map<String, String> query = parseQuery(exchange.getRequestURI().getRawQuery());
            double[] position = query.containsKey("city") ? cityPosition(query.get("city"))
                    : new double[]{parseNumber(query, "lat"), parseNumber(query, "lon")};
            double lat = position[0];
            double lon = position[1];
            if (lat < -90 || lat > 90 || lon < -180 || lon > 180) {
                throw new IllegalArgumentException("lat/lon out of range");
            }
            long time = query.containsKey("time") ? Long.parseLong(query.get("time")) : System.currentTimeMillis() / 1000L;
            long hour = Math.floorDiv(time, 3600L) * 3600L;
            if (forecast) {
                StringBuilder sb = new StringBuilder();
                sb.append(String.format(Locale.US, "{\"lat\":%s,\"lon\":%s,\"hours\":[", lat, lon));
                for (int i = 0; i < 24; i++) {
                    if (i > 0) {
                        sb.append(',');
                    }
                    sb.append(hourJson(lat, lon, hour + i * 3600L));
                }
                body = sb.append("]}").toString();
            } else {
                body = hourJson(lat, lon, hour);
            }
        } catch (IllegalArgumentException e) {
            status = 400;
            body = "{\"error\":\"" + String.valueOf(e.getMessage()).replace("\"", "'") + "\"}";
        }
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(status, bytes.length);
        OutputStream out = exchange.getResponseBody();
        out.write(bytes);
        out.close();
    }

    private static Map<String, String> parseQuery(String query) {
        Map<String, String> map = new HashMap<>();
        if (query == null) {
            return map;
        }
        for (String pair : query.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                map.put(pair.substring(0, eq), java.net.URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
            }
        }
        return map;
    }

    private static double parseNumber(Map<String, String> query, String name) {
        String value = query.get(name);
        if (value == null) {
            throw new IllegalArgumentException("missing " + name);
        }
        double number = Double.parseDouble(value);
        if (Double.isNaN(number) || Double.isInfinite(number)) {
            throw new IllegalArgumentException("bad " + name);
        }
        return number;
    }

    /**
     * The position that stands for a city: latitude -60..70 and longitude -180..180, two decimals,
     * from a hash of the name (case and outer spaces ignored).
     */
    public static double[] cityPosition(String city) {
        String name = city.trim().toLowerCase(Locale.ROOT);
        if (name.isEmpty()) {
            throw new IllegalArgumentException("empty city");
        }
        long h = name.hashCode() * 0xff51afd7ed558ccdL;
        h ^= h >>> 29;
        double lat = -60 + 130 * (h & 0xffffL) / 65536.0;
        double lon = -180 + 360 * ((h >>> 16) & 0xffffL) / 65536.0;
        return new double[]{Math.round(lat * 100) / 100.0, Math.round(lon * 100) / 100.0};
    }

    private static String hourJson(double lat, double lon, long time) {
        double temp = temperature(lat, lon, time);
        return String.format(Locale.US, "{\"time\":%d,\"temp\":%.1f,\"icon\":%d}", time, temp, symbol(lat, lon, time, temp));
    }

    /**
     * Mean 28 C at the equator falling 0.4 C per degree of latitude; a seasonal swing growing with
     * latitude (warmest mid-July in the north, mid-January in the south); a daily swing of 4 C,
     * warmest at 15:00 local solar time.
     */
    public static double temperature(double lat, double lon, long time) {
        double abs = Math.abs(lat);
        double day = time / 86400.0;
        double season = Math.cos(2 * Math.PI * (day - 196) / 365.25);
        if (lat < 0) {
            season = -season;
        }
        double solarHour = ((time / 3600.0 + lon / 15.0) % 24 + 24) % 24;
        double daily = Math.cos(2 * Math.PI * (solarHour - 15) / 24);
        double temp = 28 - 0.4 * abs + abs / 90 * 20 * season + 4 * daily;
        return Math.round(temp * 10) / 10.0;
    }

    /** Sky from a hash of the position (whole degrees) and the three-hour slot. */
    public static int symbol(double lat, double lon, long time, double temp) {
        long h = Math.round(lat) * 73856093L ^ Math.round(lon) * 19349663L ^ Math.floorDiv(time, 10800L) * 83492791L;
        h ^= h >>> 33;
        h *= 0xff51afd7ed558ccdL;
        h ^= h >>> 33;
        double cloud = (h >>> 11) / (double) (1L << 53);
        if (cloud < 0.30) {
            return 1;
        } else if (cloud < 0.45) {
            return 2;
        } else if (cloud < 0.60) {
            return 3;
        } else if (cloud < 0.72) {
            return 4;
        } else if (cloud < 0.76) {
            return 15;
        } else if (temp <= -1) {
            return cloud < 0.9 ? 49 : 13;
        } else if (temp <= 2) {
            return 12;
        } else if (cloud < 0.82) {
            return 46;
        } else if (cloud < 0.9) {
            return 9;
        } else if (cloud < 0.97) {
            return 10;
        }
        return 22;
    }
}
