/*
 * Holds an ad slot for JSON mapping: its slot data in adv and the items shown in it in advSection.
 */
package com.calsalio.campus.bean;

import java.util.List;

public class Advertise {

    public Adv adv;
    public List<AdvertiseItem> advSection;

    public static class Adv {
        public int appId;
        public int advId;
        public String advPosition;
        String pubTime;
        int pv;
    }

}
