package com.calsalio.h5.sdk.manager;

/**
 * The H5 SDK's shared names: every class of the SDK logs under a tag starting with {@link #COMMON_TAG}.
 */
public class HetH5SdkManager {
    public static final String COMMON_TAG = "HetH5Sdk_";

    private HetH5SdkManager() {
    }
}
