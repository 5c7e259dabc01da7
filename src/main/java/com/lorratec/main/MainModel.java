/*
 * Chooses the location to fetch weather for and starts the fetch. The location is a saved marked
 * location, explicit coordinates, or the device position from the fused location provider. Every
 * path first checks connectivity, and device paths also check location access; failures go to
 * ExceptionListener instead of a fetch. A successful path issues three requests through GetData
 * (current, hourly and daily), each answering its own listener, all with language "en".
 * Coordinates taken from the last known fix are also saved in TinyDB under "lastPosition".
 */
package com.lorratec.main;

import android.content.Context;
import android.location.Location;
import android.os.Looper;
import android.util.Log;
import android.widget.Toast;

import com.google.android.gms.location.FusedLocationProviderClient;
import com.google.android.gms.location.LocationCallback;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationServices;
import com.lorratec.R;
import com.lorratec.base.TinyDB;
import com.lorratec.base.Utils;
import com.lorratec.currentweather.GetCurrentWeatherListener;
import com.lorratec.dailyforecast.GetDailyForecastListener;
import com.lorratec.hourlyweather.GetHourlyWeatherListener;
import com.lorratec.models.LocationResult;
import com.lorratec.retrofit.GetData;

class MainModel {
    /**
     * Supplied by the caller; MainPresenter passes itself for all four listeners.
     */
    private GetCurrentWeatherListener currentWeatherListener;
    private GetHourlyWeatherListener hourlyWeatherListener;
    private GetDailyForecastListener dailyForecastListener;
    private ExceptionListener exceptionListener;
    private String key;
    private GetData getData;
    private FusedLocationProviderClient fusedLocationClient;
    private Context context;
    private Utils utils;
    private TinyDB tinyDB;

    /**
     * Builds its own GetData, Utils and TinyDB from the given context, and keeps the context for
     * the Toast in requestLocation. The location client is obtained once here and reused by every
     * device-location lookup.
     */
    public MainModel(Context context, GetCurrentWeatherListener currentWeatherListener,
                     GetHourlyWeatherListener hourlyWeatherListener,
                     GetDailyForecastListener dailyForecastListener,
                     ExceptionListener exceptionListener) {
        getData = new GetData(context);
        this.context = context;
        this.currentWeatherListener = currentWeatherListener;
        this.hourlyWeatherListener = hourlyWeatherListener;
        this.dailyForecastListener = dailyForecastListener;
        this.exceptionListener = exceptionListener;
        key = context.getString(R.string.key_weatherbit);

        fusedLocationClient = LocationServices.getFusedLocationProviderClient(context);
        utils = new Utils(context);
        tinyDB = new TinyDB(context);
    }

    /**
     * Default load: a marked location wins, otherwise the device position is used. Connectivity is
     * checked first, so when offline neither the saved location nor location access is consulted.
     */
    public void getData() {
        if (utils.isOnline()) {
            LocationResult markedLocation = tinyDB.getMarkedLocation("markedLocation");
            // A marked location with id "0" stands for no marked location and sends the flow to
            // the device position; any other id is loaded directly. getMarkedLocation must not
            // return null here, because getId is called on it unchecked.
            if (markedLocation.getId().equals("0")) {
                if (utils.checkEnableLocationAccess()) {
                    // The last known fix can be null, for example when no recent fix exists. In
                    // that case a fresh single fix is requested instead. A failed lookup reports
                    // location not found.
                    fusedLocationClient.getLastLocation()
                            .addOnSuccessListener(location -> {
                                if (location != null) {
                                    double latitude = location.getLatitude();
                                    double longitude = location.getLongitude();
                                    // Stored as "latitude,longitude" in Java's double-to-string
                                    // form, so 21.0285 and 105.8542 become "21.0285,105.8542".
                                    // Coordinates delivered through requestLocation are not
                                    // stored.
                                    tinyDB.putString("lastPosition", latitude + "," + longitude);

                                    getData.getCurrentWeather(currentWeatherListener, latitude, longitude, "en");
                                    getData.getHourlyWeather(hourlyWeatherListener, latitude, longitude, "en");
                                    getData.getDailyForecast(dailyForecastListener, latitude, longitude, "en");

                                    Log.d("locationnn", "last location");
                                } else {
                                    requestLocation();
                                    Log.d("locationnn", "fail");
                                }
                            })
                            .addOnFailureListener(e -> exceptionListener.onLocationNotFound());
                    
                } else {
                    exceptionListener.onDisableLocationAccess();
                }  
            } else {
                // Delegates to the LocationResult overload, which checks connectivity again before
                // fetching.
                getData(markedLocation);
            }  
        } else {
            exceptionListener.onNoInternetConnection();
        }
    }

    /**
     * Fetches for a saved location through the GetData overloads that take a LocationResult, so no
     * location access check is made and nothing is written to lastPosition.
     */
    public void getData(LocationResult locationResult) {
        if (utils.isOnline()) {
            getData.getCurrentWeather(currentWeatherListener, locationResult, "en");
            getData.getHourlyWeather(hourlyWeatherListener, locationResult, "en");
            getData.getDailyForecast(dailyForecastListener, locationResult, "en");

        } else {
            exceptionListener.onNoInternetConnection();
        }
    }

    /**
     * Same as the device branch of getData() but ignores any marked location, so it uses the
     * device position whenever the device is online and location access is enabled.
     */
    public void getDataUserLocation() {
        if (utils.isOnline()) {
            if (utils.checkEnableLocationAccess()) {
                fusedLocationClient.getLastLocation()
                        .addOnSuccessListener(location -> {
                            if (location != null) {
                                double latitude = location.getLatitude();
                                double longitude = location.getLongitude();
                                tinyDB.putString("lastPosition", latitude + "," + longitude);

                                getData.getCurrentWeather(currentWeatherListener, latitude, longitude, "en");
                                getData.getHourlyWeather(hourlyWeatherListener, latitude, longitude, "en");
                                getData.getDailyForecast(dailyForecastListener, latitude, longitude, "en");

                                Log.d("locationnn", "last location");
                            } else {
                                requestLocation();
                                Log.d("locationnn", "request location");
                            }
                        })
                        .addOnFailureListener(e -> exceptionListener.onLocationNotFound());
            } else {
                exceptionListener.onDisableLocationAccess();
            }

        } else {
            exceptionListener.onNoInternetConnection();
        }
    }

    /**
     * Fetches for explicit coordinates without touching location services and without saving them
     * as lastPosition.
     */
    public void getData(double latitude, double longitude) {
        if (utils.isOnline()) {
            getData.getCurrentWeather(currentWeatherListener, latitude, longitude, "en");
            getData.getHourlyWeather(hourlyWeatherListener, latitude, longitude, "en");
            getData.getDailyForecast(dailyForecastListener, latitude, longitude, "en");

        } else {
            exceptionListener.onNoInternetConnection();
        }
    }

    /**
     * Used when the last known fix is null. It asks for one high-accuracy fix (setNumUpdates(1))
     * delivered on the main looper. Callers have already checked location access before reaching
     * it.
     */
    private void requestLocation() {
        LocationRequest locationRequest = LocationRequest.create();
        locationRequest.setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY);
        locationRequest.setNumUpdates(1);

        LocationCallback locationCallback = new LocationCallback() {
            @Override
            public void onLocationResult(com.google.android.gms.location.LocationResult locationResult) {
                Log.d("locationnn", "request location");
                Toast.makeText(context, "request location", Toast.LENGTH_SHORT).show();
                // A null result is reported as location not found, and nothing is fetched.
                if (locationResult == null) {
                    exceptionListener.onLocationNotFound();
                    Log.d("locationnn", "get location fail");
                    return;
                }
                // Each non-null location in the batch starts its own set of three requests, so a
                // batch of two fixes fetches everything twice.
                for (Location location : locationResult.getLocations()) {
                    if (location != null) {
                        double latitude = location.getLatitude();
                        double longitude = location.getLongitude();

                        getData.getCurrentWeather(currentWeatherListener, latitude, longitude, "en");
                        getData.getHourlyWeather(hourlyWeatherListener, latitude, longitude, "en");
                        getData.getDailyForecast(dailyForecastListener, latitude, longitude, "en");
                    }
                }
            }
        };
        fusedLocationClient.requestLocationUpdates(locationRequest, locationCallback, Looper.getMainLooper());
    }
}
