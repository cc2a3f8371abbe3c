package com.calsalio.basic.utils;

import com.google.gson.Gson;

/** The one Gson the SDK packages share. */
public class GsonUtil {
    private static final Gson GSON = new Gson();

    private GsonUtil() {
    }

    public static Gson getInstance() {
        return GSON;
    }
}
