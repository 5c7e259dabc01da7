/*
 * Runs one location search: it checks connectivity, then hands the keyword and the stored last
 * position to SearchLocation. SearchLocation reports back through the listener, which is the
 * presenter. When offline, the model calls onNoInternetConnection immediately and sends no
 * request.
 */
package com.lorratec.changelocation;

import android.content.Context;

import com.lorratec.base.TinyDB;
import com.lorratec.base.Utils;
import com.lorratec.retrofit.GetData;
import com.lorratec.retrofit.GetLocation;
import com.lorratec.retrofit.SearchLocation;

public class ChangeLocationModel {
    private Context context;
    private SearchLocationListener listener;

    // Retrofit
    private GetLocation getLocation;
    private GetData getData;
    private SearchLocation searchLocation;

    // Utils
    private Utils utils;

    // TinyDB
    private TinyDB tinyDB;

    private String currentLocation;

    public ChangeLocationModel(Context context, SearchLocationListener listener) {
        this.context = context;

        getData = new GetData(context);
        getLocation = new GetLocation(context);

        this.listener = listener;

        utils = new Utils(context);
        searchLocation = new SearchLocation(context);

        tinyDB = new TinyDB(context);
        // Read once, when the model is built. Changes to "lastPosition" saved later are not seen
        // by this instance, which uses the same value for every search.
        currentLocation = tinyDB.getString("lastPosition");

    }

    public void getData(String keyWord) {
        if (utils.isOnline()) {
            // The results, or a failure, come back asynchronously through the listener callbacks,
            // not through a return value.
            searchLocation.getListLocation(listener, keyWord, currentLocation);
        } else {
            listener.onNoInternetConnection();
        }
    }
}
