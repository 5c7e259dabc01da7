// Stand-in for the Google Mobile Ads SDK's ad request (com.google.android.gms.ads.AdRequest).
// It only keeps the test devices it is given; no ad is ever served for it.
package com.google.android.gms.ads;

import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

public class AdRequest {

    /** Error code reported for every load: the ad service had no ad to give. */
    static final int ERROR_CODE_NO_FILL = 3;

    private final List<String> testDevices;

    private AdRequest(List<String> testDevices) {
        this.testDevices = testDevices;
    }

    /**
     * Reports a failed load to the listener, later on the main thread, the way an ad service
     * answers a request asynchronously. The listener is read when the answer arrives.
     */
    static void reportNoFill(ListenerHolder holder) {
        new Handler(Looper.getMainLooper()).post(() -> {
            AdListener listener = holder.getAdListener();
            if (listener != null) {
                listener.onAdFailedToLoad(ERROR_CODE_NO_FILL);
            }
        });
    }

    /** Whatever holds the listener a load is reported to. */
    interface ListenerHolder {
        AdListener getAdListener();
    }

    public static class Builder {
        private final List<String> testDevices = new ArrayList<>();

        public Builder addTestDevice(String deviceId) {
            testDevices.add(deviceId);
            return this;
        }

        public AdRequest build() {
            return new AdRequest(new ArrayList<>(testDevices));
        }
    }
}
