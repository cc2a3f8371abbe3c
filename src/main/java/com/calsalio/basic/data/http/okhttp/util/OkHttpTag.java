package com.calsalio.basic.data.http.okhttp.util;

/** Names who makes a request (usually the caller's class name); requests carry it as their okhttp tag. */
public class OkHttpTag {
    private final String tag;

    public OkHttpTag(String tag) {
        this.tag = tag;
    }

    public String getTag() {
        return tag;
    }

    @Override
    public String toString() {
        return String.valueOf(tag);
    }
}
