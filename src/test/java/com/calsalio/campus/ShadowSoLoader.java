package com.calsalio.campus;

import android.content.Context;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * Fresco's native-library loader reads the APK's native library folder, which the Robolectric host has none of
 * (its ApplicationInfo.nativeLibraryDir is null). On the host there is nothing to load: init does nothing, and
 * Fresco decodes with the platform's decoders.
 */
@Implements(className = "com.facebook.soloader.SoLoader", isInAndroidSdk = false)
public class ShadowSoLoader {
    @Implementation
    protected static void init(Context context, int flags) {
    }
}
