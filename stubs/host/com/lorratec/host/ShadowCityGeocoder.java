package com.lorratec.host;

import android.location.Address;
import android.location.Geocoder;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;

/**
 * Stands in for the device's geocoder. A device asks a location service which place holds the
 * coordinates; here the answer is the nearest city of a small table, with its name as locality and
 * sub-admin area, its region as admin area, and its country code and name. Like a device's, it
 * finds no address far from any place (out at sea): beyond NO_PLACE_ANGLE it answers an empty list.
 */
@Implements(Geocoder.class)
public class ShadowCityGeocoder {
    // name, admin area, country code, country name, latitude, longitude
    private static final Object[][] CITIES = {
            {"Hanoi", "Hanoi", "VN", "Vietnam", 21.0285, 105.8542},
            {"Ho Chi Minh City", "Ho Chi Minh City", "VN", "Vietnam", 10.8231, 106.6297},
            {"Da Nang", "Da Nang", "VN", "Vietnam", 16.0544, 108.2022},
            {"Hai Phong", "Hai Phong", "VN", "Vietnam", 20.8449, 106.6881},
            {"London", "England", "GB", "United Kingdom", 51.5074, -0.1278},
            {"Paris", "Ile-de-France", "FR", "France", 48.8566, 2.3522},
            {"Berlin", "Berlin", "DE", "Germany", 52.5200, 13.4050},
            {"New York", "New York", "US", "United States", 40.7128, -74.0060},
            {"Los Angeles", "California", "US", "United States", 34.0522, -118.2437},
            {"Tokyo", "Tokyo", "JP", "Japan", 35.6762, 139.6503},
            {"Bangkok", "Bangkok", "TH", "Thailand", 13.7563, 100.5018},
            {"Singapore", "Singapore", "SG", "Singapore", 1.3521, 103.8198},
            {"Sydney", "New South Wales", "AU", "Australia", -33.8688, 151.2093},
            {"Sao Paulo", "Sao Paulo", "BR", "Brazil", -23.5505, -46.6333},
            {"Cairo", "Cairo", "EG", "Egypt", 30.0444, 31.2357},
    };

    /** About 3000 km on the earth's surface, as an angle. */
    private static final double NO_PLACE_ANGLE = 3000 / 6371.0;

    @Implementation
    protected static boolean isPresent() {
        return true;
    }

    /** Returns up to maxResults cities within NO_PLACE_ANGLE, nearest first. */
    @Implementation
    protected List<Address> getFromLocation(double latitude, double longitude, int maxResults) {
        List<Object[]> cities = new ArrayList<>(Arrays.asList(CITIES));
        cities.sort(Comparator.comparingDouble(city ->
                distance(latitude, longitude, (double) city[4], (double) city[5])));
        List<Address> addresses = new ArrayList<>();
        cities.removeIf(city -> distance(latitude, longitude, (double) city[4], (double) city[5]) > NO_PLACE_ANGLE);
        for (Object[] city : cities.subList(0, Math.min(maxResults, cities.size()))) {
            Address address = new Address(Locale.getDefault());
            address.setLocality((String) city[0]);
            address.setSubAdminArea((String) city[0]);
            address.setAdminArea((String) city[1]);
            address.setCountryCode((String) city[2]);
            address.setCountryName((String) city[3]);
            address.setLatitude((double) city[4]);
            address.setLongitude((double) city[5]);
            addresses.add(address);
        }
        return addresses;
    }

    /** Great-circle angle between two points, enough to order distances. */
    private static double distance(double lat1, double lon1, double lat2, double lon2) {
        double p1 = Math.toRadians(lat1);
        double p2 = Math.toRadians(lat2);
        double cos = Math.sin(p1) * Math.sin(p2)
                + Math.cos(p1) * Math.cos(p2) * Math.cos(Math.toRadians(lon2 - lon1));
        return Math.acos(Math.max(-1, Math.min(1, cos)));
    }
}
