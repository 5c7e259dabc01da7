/*
 * Callback pair through which GetKey reports a fetched ApiKey or a failure.
 */
package com.lorratec.retrofit;

import com.lorratec.models.ApiKey;

public interface GetKeyListener {
    void onGetKeySuccessful(ApiKey result);
    void onGetKeyFail();
}
