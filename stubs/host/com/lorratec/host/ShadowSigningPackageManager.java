package com.lorratec.host;

import android.app.ApplicationPackageManager;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowApplicationPackageManager;

/**
 * Stands in for the device reporting the app's signing certificate. A real device always returns
 * the certificate the app was signed with when GET_SIGNATURES is asked; Robolectric returns none.
 * This shadow answers with one fixed certificate, so MainActivity.getHashKey has a signature to
 * digest.
 */
@Implements(value = ApplicationPackageManager.class, isInAndroidSdk = false)
public class ShadowSigningPackageManager extends ShadowApplicationPackageManager {
    private static final byte[] CERTIFICATE = "lorratec stand-in signing certificate".getBytes();

    @Implementation
    @Override
    protected PackageInfo getPackageInfo(String packageName, int flags)
            throws PackageManager.NameNotFoundException {
        PackageInfo packageInfo = super.getPackageInfo(packageName, flags);
        if ((flags & PackageManager.GET_SIGNATURES) != 0
                && (packageInfo.signatures == null || packageInfo.signatures.length == 0)) {
            packageInfo.signatures = new Signature[]{new Signature(CERTIFICATE)};
        }
        return packageInfo;
    }
}
