package com.calsalio.basic;

import android.app.Application;
import android.content.Context;

import java.util.Collections;
import java.util.LinkedHashSet;
import java.util.Set;

/**
 * The SDKs' hold on the application: its Context, the version segment of the cloud's paths and the model classes
 * the SDK packages register. The application calls {@link #init(Context)} once in its onCreate; until then
 * {@link #getAppContext()} falls back to the process's current Application.
 */
public class AppDelegate {
    /** The version segment every cloud path starts with: "/v1/...". */
    private static final String HTTP_VERSION = "v1";

    private static volatile Context appContext;
    private static final Set<Class<?>> modelClasses = Collections.synchronizedSet(new LinkedHashSet<Class<?>>());

    private AppDelegate() {
    }

    public static void init(Context context) {
        if (context != null) {
            appContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        }
    }

    public static Context getAppContext() {
        if (appContext == null) {
            init(currentApplication());
        }
        return appContext;
    }

    public static String getHttpVersion() {
        return HTTP_VERSION;
    }

    /** Registers bean classes of an SDK package as model classes; registering one twice keeps it once. */
    public static void addModelClass(Class<?>... classes) {
        if (classes != null) {
            Collections.addAll(modelClasses, classes);
        }
    }


    private static Application currentApplication() {
        try {
            return (Application) Class.forName("android.app.ActivityThread")
                    .getMethod("currentApplication").invoke(null);
        } catch (Exception e) {
            return null;
        }
    }
}
