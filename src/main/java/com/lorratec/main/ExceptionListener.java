/*
 * A callback contract with one method for each kind of location or network failure; none of them
 * takes arguments or returns a value.
 */
package com.lorratec.main;

public interface ExceptionListener {
    void onDisableLocationAccess();
    void onLocationNotFound();
    void onNoInternetConnection();
    void onConnectToServerFail();
}
