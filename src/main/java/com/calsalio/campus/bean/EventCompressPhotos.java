/*
 * Pairs an id with a list of date strings; the constructor keeps the caller's list reference
 * rather than copying it.
 */
package com.calsalio.campus.bean;

import java.util.List;

public class EventCompressPhotos {
    public int id;
    public List<String> date;

    public EventCompressPhotos(int id, List<String> date) {
        this.date = date;
        this.id = id;
    }
}
