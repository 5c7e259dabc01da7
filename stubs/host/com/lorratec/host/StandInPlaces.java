/*
 * Place searches are answered from a fixed table of 30 cities, matched by a substring of the city
 * name only. The real place search looks places up in its own worldwide index, so here a query for
 * a street, a region or a city outside the table finds nothing.
 */
package com.lorratec.host;

import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * Part of the stand-in servers (see StandInServer): the place search's answers, from a small city
 * table. A result's id is its row number + 1, which is also the weather service's city_id here.
 */
final class StandInPlaces {
    private static final String[] NAMES = {
            "Hanoi", "Ho Chi Minh City", "Da Nang", "Hai Phong", "Hue", "Can Tho", "Nha Trang",
            "Bangkok", "Singapore", "Hong Kong", "Beijing", "Tokyo", "Seoul", "Sydney", "Delhi",
            "Dubai", "Cairo", "Nairobi", "Moscow", "Berlin", "Paris", "London", "Madrid", "Rome",
            "New York", "San Francisco", "Toronto", "Mexico City", "Sao Paulo", "Buenos Aires"};
    private static final String[] COUNTRIES = {
            "Vietnam", "Vietnam", "Vietnam", "Vietnam", "Vietnam", "Vietnam", "Vietnam",
            "Thailand", "Singapore", "Hong Kong", "China", "Japan", "South Korea", "Australia", "India",
            "United Arab Emirates", "Egypt", "Kenya", "Russia", "Germany", "France", "United Kingdom",
            "Spain", "Italy", "United States", "United States", "Canada", "Mexico", "Brazil", "Argentina"};
    static final String[] COUNTRY_CODES = {
            "VN", "VN", "VN", "VN", "VN", "VN", "VN", "TH", "SG", "HK", "CN", "JP", "KR", "AU", "IN",
            "AE", "EG", "KE", "RU", "DE", "FR", "GB", "ES", "IT", "US", "US", "CA", "MX", "BR", "AR"};
    private static final double[][] POSITIONS = {
            {21.0285, 105.8542}, {10.8231, 106.6297}, {16.0544, 108.2022}, {20.8449, 106.6881},
            {16.4637, 107.5909}, {10.0452, 105.7469}, {12.2388, 109.1967}, {13.7563, 100.5018},
            {1.3521, 103.8198}, {22.3193, 114.1694}, {39.9042, 116.4074}, {35.6762, 139.6503},
            {37.5665, 126.9780}, {-33.8688, 151.2093}, {28.6139, 77.2090}, {25.2048, 55.2708},
            {30.0444, 31.2357}, {-1.2921, 36.8219}, {55.7558, 37.6173}, {52.5200, 13.4050},
            {48.8566, 2.3522}, {51.5074, -0.1278}, {40.4168, -3.7038}, {41.9028, 12.4964},
            {40.7128, -74.0060}, {37.7749, -122.4194}, {43.6532, -79.3832}, {19.4326, -99.1332},
            {-23.5505, -46.6333}, {-34.6037, -58.3816}};

    private StandInPlaces() {
    }

    /** lat, lon of the place with this id, or null. */
    static double[] position(int id) {
        return id >= 1 && id <= POSITIONS.length ? POSITIONS[id - 1].clone() : null;
    }

    /** Row of the city nearest to the point. */
    static int nearest(double lat, double lon) {
        int best = 0;
        for (int i = 1; i < POSITIONS.length; i++) {
            if (distance(lat, lon, POSITIONS[i]) < distance(lat, lon, POSITIONS[best])) {
                best = i;
            }
        }
        return best;
    }

    static String name(int row) {
        return NAMES[row];
    }

    /**
     * Cities whose name holds q (ignoring case), nearest to `at` ("lat,lon") first, then one query
     * suggestion without a position when any city matched.
     */
    static Map<String, Object> autosuggest(String q, String at) {
        double[] from = null;
        try {
            String[] parts = at.split(",");
            from = new double[]{Double.parseDouble(parts[0].trim()), Double.parseDouble(parts[1].trim())};
        } catch (RuntimeException e) {
            // No usable position: table order, no distance
        }
        String needle = q == null ? "" : q.trim().toLowerCase(Locale.ROOT);
        List<Integer> rows = new ArrayList<>();
        for (int i = 0; i < NAMES.length && !needle.isEmpty(); i++) {
            if (NAMES[i].toLowerCase(Locale.ROOT).contains(needle)) {
                rows.add(i);
            }
        }
        final double[] origin = from;
        if (origin != null) {
            Collections.sort(rows, Comparator.comparingDouble(row -> distance(origin[0], origin[1], POSITIONS[row])));
        }

        List<Map<String, Object>> results = new ArrayList<>();
        for (int row : rows) {
            double lat = POSITIONS[row][0];
            double lon = POSITIONS[row][1];
            Map<String, Object> result = new LinkedHashMap<>();
            result.put("title", NAMES[row]);
            result.put("highlightedTitle", highlight(NAMES[row], needle));
            result.put("vicinity", COUNTRIES[row]);
            result.put("highlightedVicinity", COUNTRIES[row]);
            result.put("position", Arrays.asList(lat, lon));
            result.put("category", "city-town-village");
            result.put("categoryTitle", "City, Town or Village");
            List<Double> bbox = new ArrayList<>();
            for (double edge : new double[]{lon - 0.25, lat - 0.25, lon + 0.25, lat + 0.25}) {
                bbox.add(Math.round(edge * 1e4) / 1e4);
            }
            result.put("bbox", bbox);
            // Following this href reaches StandInServer, which answers only the autosuggest path
            // on this host. It gets 404 there, where the real service would describe the place.
            result.put("href", "https://places.sit.ls.hereapi.com/places/v1/places/standin-" + (row + 1));
            result.put("type", "urn:nlp-types:place");
            result.put("resultType", "address");
            result.put("id", String.valueOf(row + 1));
            if (origin != null) {
                result.put("distance", Math.round(distance(origin[0], origin[1], POSITIONS[row])));
            }
            results.add(result);
        }
        if (!results.isEmpty()) {
            Map<String, Object> suggestion = new LinkedHashMap<>();
            suggestion.put("title", q.trim());
            suggestion.put("highlightedTitle", "<b>" + q.trim() + "</b>");
            suggestion.put("category", "city-town-village");
            suggestion.put("categoryTitle", "City, Town or Village");
            suggestion.put("href", "https://places.sit.ls.hereapi.com/places/v1/discover/search?q="
                    + URLEncoder.encode(q.trim(), StandardCharsets.UTF_8));
            suggestion.put("type", "urn:nlp-types:search");
            suggestion.put("resultType", "categoryQuery");
            results.add(suggestion);
        }
        return Collections.<String, Object>singletonMap("results", results);
    }

    private static String highlight(String name, String needle) {
        int start = name.toLowerCase(Locale.ROOT).indexOf(needle);
        int end = start + needle.length();
        return name.substring(0, start) + "<b>" + name.substring(start, end) + "</b>" + name.substring(end);
    }

    /** Great-circle distance in metres. */
    private static double distance(double lat, double lon, double[] to) {
        double dLat = Math.toRadians(to[0] - lat);
        double dLon = Math.toRadians(to[1] - lon);
        double a = Math.pow(Math.sin(dLat / 2), 2)
                + Math.cos(Math.toRadians(lat)) * Math.cos(Math.toRadians(to[0])) * Math.pow(Math.sin(dLon / 2), 2);
        return 2 * 6371000 * Math.asin(Math.min(1, Math.sqrt(a)));
    }
}
