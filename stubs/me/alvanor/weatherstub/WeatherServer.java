// Stand-in for the Dark Sky forecast API (api.darksky.net, which can't be had): a small local HTTP
// server answering GET /forecast/<key>/<lat>,<lon> with a forecast of the same JSON shape (Fahrenheit,
// as Dark Sky's default units), computed from the coordinates and the date.
// Start: java -cp target/classes me.alvanor.weatherstub.WeatherServer <port>
package me.alvanor.weatherstub;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.Locale;

public class WeatherServer {

    private static final long DAY = 86400;

    public static void main(String[] args) throws IOException {
        HttpServer server = start(args.length > 0 ? Integer.parseInt(args[0]) : 8080);
        System.out.println("Weather stand-in on http://127.0.0.1:" + server.getAddress().getPort() + "/forecast/<key>/<lat>,<lon>");
    }

    /**
     * Starts the server on 127.0.0.1 at the port (0 = any free port; read it from getAddress()).
     */
    public static HttpServer start(int port) throws IOException {
        HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/forecast/", WeatherServer::handle);
        server.start();
        return server;
    }

    private static void handle(HttpExchange exchange) throws IOException {
        String[] parts = exchange.getRequestURI().getPath().split("/");
        int code = 200;
        String body;
        try {
            // The key segment is never checked here, unlike Dark Sky, which refuses an invalid key
            // with an error.
            String[] latLon = parts[3].split(",");
            double lat = Double.parseDouble(latLon[0]);
            double lon = Double.parseDouble(latLon[1]);
            if (parts.length != 4 || latLon.length != 2 || Math.abs(lat) > 90 || Math.abs(lon) > 180) {
                throw new IllegalArgumentException();
            }
            body = forecast(lat, lon, System.currentTimeMillis() / 1000);
        } catch (RuntimeException e) {
            code = 400;
            body = "{\"code\":400,\"error\":\"The given location is invalid.\"}";
        }
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(code, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    static String forecast(double lat, double lon, long now) {
        // Local solar time from the longitude stands in for the place's time zone.
        long offset = Math.round(lon / 15) * 3600;
        long midnight = Math.floorDiv(now + offset, DAY) * DAY - offset;
        double hour = (now + offset - (midnight + offset)) / 3600.0;
        StringBuilder days = new StringBuilder();
        for (int i = 0; i < 7; i++) {
            long day = midnight + i * DAY;
            String[] sky = sky(lat, lon, day, true, mean(lat, day) - 6);
            days.append(i == 0 ? "" : ",").append(String.format(Locale.US,
                    "{\"time\":%d,\"summary\":\"%s throughout the day.\",\"icon\":\"%s\",\"temperatureHigh\":%.2f,\"temperatureLow\":%.2f}",
                    day, sky[0], sky[1], mean(lat, day) + 8, mean(lat, day) - 8));
        }
        // Warmest at 15:00, coldest at 03:00 local time.
        double temperature = mean(lat, midnight) + 8 * Math.cos((hour - 15) / 12 * Math.PI);
        String[] sky = sky(lat, lon, midnight, hour >= 6 && hour < 18, temperature);
        String[] week = sky(lat, lon, midnight + 7 * DAY, true, mean(lat, midnight) - 6);
        // Dark Sky gives the place's IANA zone name, such as America/New_York; this gives a
        // whole-hour Etc/GMT zone from the longitude, so lon 30 gives Etc/GMT-2.
        return String.format(Locale.US, "{\"latitude\":%.4f,\"longitude\":%.4f,\"timezone\":\"Etc/GMT%+d\","
                        + "\"currently\":{\"time\":%d,\"summary\":\"%s\",\"icon\":\"%s\",\"temperature\":%.2f},"
                        + "\"daily\":{\"summary\":\"%s this week.\",\"icon\":\"%s\",\"data\":[%s]}}",
                lat, lon, -offset / 3600, now, sky[0], sky[1], temperature, week[0], week[1], days);
    }

    /**
     * The day's mean temperature in °F: warmer near the equator, seasons swinging more towards
     * the poles, summer in July in the north and in January in the south.
     */
    private static double mean(double lat, long day) {
        // Days since 1970 run with the calendar's 365.25-day year; day 196 is mid-July.
        double season = Math.cos(2 * Math.PI * (day / (double) DAY - 196.5) / 365.25);
        double celsius = 28 - 0.35 * Math.abs(lat) + Math.signum(lat) * 0.2 * Math.abs(lat) * season;
        return celsius * 9 / 5 + 32;
    }

    /**
     * Summary and icon of the sky: cloud and rain drawn from the place and the day.
     */
    private static String[] sky(double lat, double lon, long day, boolean daytime, double fahrenheit) {
        long seed = Math.round(lat * 100) * 31 + Math.round(lon * 100) * 17 + day / DAY;
        seed = (seed ^ (seed >>> 13)) * 0x5DEECE66DL;
        int roll = (int) Math.floorMod(seed >>> 16, 100L);
        if (roll < 20) {
            return fahrenheit < 32 ? new String[]{"Snow", "snow"} : new String[]{"Rain", "rain"};
        } else if (roll < 45) {
            return new String[]{"Overcast", "cloudy"};
        } else if (roll < 70) {
            return new String[]{"Partly Cloudy", daytime ? "partly-cloudy-day" : "partly-cloudy-night"};
        }
        return new String[]{"Clear", daytime ? "clear-day" : "clear-night"};
    }
}
