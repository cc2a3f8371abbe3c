/*
 * Holds the server request paths for the latest-version and get upgrade requests.
 */
package com.calsalio.h5.sdk.manager;

public class H5PathConstants {
    public static String H5_GETLATEST_PATH = "/v1/app/cms/app/upgrade/getLatestVersion";
    public static String H5_GET_PATH = "/v1/app/cms/app/upgrade/get";
}
