// Stand-in for the app's cloud API (stubs/server): the parent's devices and what they measure. The device list
// (C/parent/getBind) is every Store.Device the parent owns or is shared, with this area's facts about it (type, the
// child it belongs to, bracelet or not, online, battery); the child is changed with uploadBindDeviceId, bracelets
// are bound, given a child and unbound with C/ilovi/bindForBracelet. A sleep mattress answers its live reading and
// battery (/v1/device/data/get) and sleep state (getLastRawStatus) while online, else code 100022006; its nights
// (seed "nights", daysAgo) answer the day's curves (getDetailData, csleep summary) and the days of a month that have
// one. Seed key "deviceData"; the bracelet relay is BraceletRelay.
package server;

import com.google.gson.Gson;

import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.ZoneId;
import java.time.ZoneOffset;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public final class DeviceDataApi {

    static final int NO_DEVICE = 100022000;
    static final int OFFLINE = 100022006;
    /** bindType of a bracelet, as the app reads it. */
    static final String BRACELET = "111";
    static final DateTimeFormatter TIME = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss");

    private DeviceDataApi() {
    }

    public static final class Data {
        public List<Link> devices = new ArrayList<>();
        public List<Night> nights = new ArrayList<>();
        /** What bracelets uploaded through the relay, oldest first. */
        public List<Reading> readings = new ArrayList<>();
        /** The token the relay and the app's bracelet service share for their signature. */
        public String relayToken = "";
    }

    /** This area's facts about a Store.Device. */
    public static final class Link {
        public String deviceId;
        public int deviceTypeId;
        public int studentDataId;
        public String bindType = "1";
        public int braceletType;
        public boolean online = true;
        /** Battery: percent for a mattress, level 0..3 for a bracelet (-1 unknown). */
        public int power = -1;
        /** The live reading and sleep state (SleepReportItem.status) of a mattress, the state since startTime. */
        public int heart, breath, turnOver, status;
        public String startTime;
    }

    /** One night of a mattress from 21:30 of daysAgo's date, a sample an hour. */
    public static final class Night {
        public String deviceId;
        public int daysAgo;
        public int[] heart, breath, turnOver, status;
    }

    public static final class Reading {
        public String deviceId;
        public int studentDataId;
        public String time;
        public int steps;
        public double temperature;
    }

    static void register(final CloudServer server) {
        final Store store = server.store();
        final Data data = store.area("deviceData", Data.class);
        final String c = CampusApi.C;
        BraceletRelay.register(server);

        server.route(c + "parent/getBind", request -> {
            List<Map<String, Object>> list = new ArrayList<>();
            for (Store.Device d : store.devices) {
                if (sees(d, request.account())) {
                    list.add(device(store, link(data, d.deviceId), d, request.account()));
                }
            }
            int rows = request.param("pageRows") == null ? list.size() : request.requireInt("pageRows");
            int from = request.param("pageIndex") == null ? 0 : (request.requireInt("pageIndex") - 1) * rows;
            return list.subList(Math.min(Math.max(0, from), list.size()), Math.min(Math.max(0, from + rows), list.size()));
        });

        // The device of the child (studentDataId), or null.
        server.route(c + "parent/getBindDeviceId", request -> {
            Store.Child child = store.child(request);
            for (Store.Device d : store.devices) {
                if (sees(d, request.account()) && link(data, d.deviceId).studentDataId == child.studentDataId) {
                    return d.deviceId;
                }
            }
            return null;
        });

        // data = {studentDataId, type (1 the child now uses the device, 2 it no longer does), deviceId}.
        server.route(c + "parent/uploadBindDeviceId", request -> {
            Posted p = new Gson().fromJson(request.require("data"), Posted.class);
            Store.Device d = visible(store, request.account(), p == null ? null : p.deviceId);
            Link link = link(data, d.deviceId);
            Store.Child child = child(store, request.account(), String.valueOf(p.studentDataId));
            if (p.type == 1) {
                link.studentDataId = child.studentDataId;
            } else if (link.studentDataId == child.studentDataId) {
                link.studentDataId = 0;
            }
            return null;
        });

        // type 1 without a child: the bracelet scanned (deviceId, deviceMac) becomes the parent's; with one: the
        // child wears it. type 2 with a child: the child no longer does; without: the parent gives it up.
        server.route(c + "ilovi/bindForBracelet", request -> {
            String type = request.require("type");
            String sid = request.param("studentDataId");
            String deviceId = request.require("deviceId");
            Store.Device d = store.device(deviceId);
            if ("1".equals(type) && (sid == null || sid.isEmpty())) {
                String mac = request.require("deviceMac").replaceAll("[^0-9A-Fa-f]", "").toUpperCase();
                if (d != null && !d.ownerUserId.equals(request.account().userId)) {
                    throw new ApiException(ApiException.BAD_PARAMETER, "该手环已被其他用户绑定");
                }
                if (d == null) {
                    d = new Store.Device();
                    d.deviceId = deviceId;
                    d.deviceName = "手环";
                    d.macAddress = mac.replaceAll("(..)(?!$)", "$1:");
                    d.moduleId = 1;
                    d.ownerUserId = request.account().userId;
                    store.devices.add(d);
                }
                Link link = link(data, deviceId);
                link.bindType = BRACELET;
                link.braceletType = request.param("braceletType") == null ? 1 : request.requireInt("braceletType");
                link.online = true;
                return null;
            }
            d = visible(store, request.account(), deviceId);
            Link link = link(data, deviceId);
            if (!BRACELET.equals(link.bindType)) {
                throw new ApiException(ApiException.BAD_PARAMETER, "不是手环");
            }
            if (sid == null || sid.isEmpty()) {
                if (!"2".equals(type)) {
                    throw new ApiException(ApiException.BAD_PARAMETER, "参数type错误");
                }
                store.devices.remove(d);
                data.devices.remove(link);
                return null;
            }
            Store.Child child = child(store, request.account(), sid);
            if ("1".equals(type)) {
                link.studentDataId = child.studentDataId;
            } else if (link.studentDataId == child.studentDataId) {
                link.studentDataId = 0;
            }
            return null;
        });

        // The mattress's live reading and battery (MPowser and Mattress keys), stamped now.
        server.route("/v1/device/data/get", request -> {
            Link link = online(data, visible(store, request.account(), request.require("deviceId")));
            LocalDateTime now = LocalDateTime.now();
            Map<String, Object> m = new LinkedHashMap<>();
            m.put("P3BatteryPower", link.power);
            m.put("BatteryPower", link.power);
            m.put("HeartRate", link.heart);
            m.put("BreathRate", link.breath);
            m.put("TurnOverTimes", link.turnOver);
            m.put("HasAnybody", link.status > 0 && link.status != 7 ? 1 : 0);
            m.put("LinkStatus", 1);
            m.put("Year", now.getYear());
            m.put("Month", now.getMonthValue());
            m.put("Date", now.getDayOfMonth());
            m.put("Hour", now.getHour());
            m.put("Minute", now.getMinute());
            m.put("Second", now.getSecond());
            return m;
        });

        server.route("/v1/app/csleep/sleepDevice/getLastRawStatus", request -> {
            Link link = online(data, visible(store, request.account(), request.require("deviceId")));
            Map<String, Object> item = new LinkedHashMap<>();
            item.put("startTime", link.startTime);
            item.put("status", link.status);
            return item;
        });

        // The night of date as MattressHistory: each measure's average and points (keys in UTC).
        server.route("/v1/app/csleep/sleepDevice/getDetailData", request -> {
            Store.Device d = visible(store, request.account(), request.require("deviceId"));
            Night night = night(data, d.deviceId, request.require("date"));
            Map<String, Object> record = new LinkedHashMap<>();
            if (night != null) {
                record.put("heartRate", metric(night, night.heart));
                record.put("breathRate", metric(night, night.breath));
                record.put("turnOverTimes", metric(night, night.turnOver));
            }
            Map<String, Object> history = new LinkedHashMap<>();
            history.put("dataMattress", night == null ? new ArrayList<>() : Arrays.asList(record));
            return history;
        });

        // The days of dataTime's month on which one of relateDeviceIds has a night, as [{dataTime}].
        server.route("/v1/app/csleep/summary/getMonthDateList", request -> {
            String month = request.require("dataTime").substring(0, 7);
            List<Map<String, Object>> days = new ArrayList<>();
            for (Night n : nights(store, data, request)) {
                if (Store.day(n.daysAgo).startsWith(month)) {
                    Map<String, Object> day = new LinkedHashMap<>();
                    day.put("dataTime", Store.day(n.daysAgo));
                    days.add(day);
                }
            }
            return days;
        });

        // The night of dataTime as SleepChartData lists.
        server.route("/v1/app/csleep/summary/getDayReportTotal", request -> {
            Map<String, Object> chart = new LinkedHashMap<>();
            for (Night n : nights(store, data, request)) {
                if (Store.day(n.daysAgo).equals(request.require("dataTime"))) {
                    chart.put("heartRateList", metric(n, n.heart).get("list"));
                    chart.put("breathRateList", metric(n, n.breath).get("list"));
                    chart.put("turnOverList", metric(n, n.turnOver).get("list"));
                }
            }
            return chart;
        });

        // The night of dataTime as SleepReportData: each sample's sleep state, graded 0 (awake) to 4 (deep).
        server.route("/v1/app/csleep/summary/getDayGradeReport", request -> {
            List<Map<String, Object>> states = new ArrayList<>();
            for (Night n : nights(store, data, request)) {
                if (Store.day(n.daysAgo).equals(request.require("dataTime"))) {
                    for (int i = 0; i < n.status.length; i++) {
                        Map<String, Object> item = new LinkedHashMap<>();
                        item.put("startTime", sampleTime(n, i));
                        item.put("status", n.status[i]);
                        item.put("grade", n.status[i] == 4 ? 4 : n.status[i] == 3 ? 3 : n.status[i] == 2 ? 2 : 0);
                        states.add(item);
                    }
                }
            }
            Map<String, Object> report = new LinkedHashMap<>();
            report.put("sleepStatusList", states);
            return report;
        });
    }

    private static final class Posted {
        int studentDataId;
        int type;
        String deviceId;
    }

    static boolean sees(Store.Device d, Store.Account a) {
        return d.ownerUserId.equals(a.userId) || d.sharedUserIds.contains(a.userId);
    }

    static Store.Device visible(Store store, Store.Account a, String deviceId) {
        Store.Device d = deviceId == null ? null : store.device(deviceId);
        if (d == null || !sees(d, a)) {
            throw new ApiException(NO_DEVICE, "设备不存在");
        }
        return d;
    }

    /** This area's facts about the device, made (a plain device, no child) the first time it is asked. */
    public static Link link(Data data, String deviceId) {
        for (Link l : data.devices) {
            if (l.deviceId.equals(deviceId)) {
                return l;
            }
        }
        Link l = new Link();
        l.deviceId = deviceId;
        data.devices.add(l);
        return l;
    }

    private static Link online(Data data, Store.Device d) {
        Link link = link(data, d.deviceId);
        if (!link.online) {
            throw new ApiException(OFFLINE, "设备不在线");
        }
        return link;
    }

    private static Store.Child child(Store store, Store.Account a, String sid) {
        for (Store.Child c : store.childrenOf(a)) {
            if (String.valueOf(c.studentDataId).equals(sid.trim())) {
                return c;
            }
        }
        throw new ApiException(ApiException.BAD_PARAMETER, "学生不存在: " + sid);
    }

    /** A device as bean/Device.java reads it. */
    private static Map<String, Object> device(Store store, Link link, Store.Device d, Store.Account a) {
        Map<String, Object> bean = new LinkedHashMap<>();
        Map<String, Object> product = DeviceBindApi.product(d.productId);
        bean.put("deviceId", d.deviceId);
        bean.put("deviceName", d.deviceName);
        bean.put("macAddress", d.macAddress);
        bean.put("productId", d.productId);
        bean.put("productName", product == null ? d.deviceName : product.get("productName"));
        bean.put("productCode", d.productCode);
        bean.put("moduleId", d.moduleId);
        bean.put("deviceTypeId", product != null ? product.get("deviceTypeId") : link.deviceTypeId);
        bean.put("deviceSubtypeId", product == null ? 0 : product.get("deviceSubtypeId"));
        bean.put("bindType", link.bindType);
        bean.put("share", d.ownerUserId.equals(a.userId) ? 0 : 1);
        bean.put("onlineStatus", link.online ? 1 : 2);
        if (BRACELET.equals(link.bindType) && link.power >= 0) {
            bean.put("electricity", String.valueOf(link.power));
        }
        for (Store.Child c : store.children) {
            if (c.studentDataId == link.studentDataId) {
                bean.put("studentDataId", c.studentDataId);
                bean.put("studentName", c.studentName);
            }
        }
        return bean;
    }

    private static Night night(Data data, String deviceId, String date) {
        for (Night n : data.nights) {
            if (n.deviceId.equals(deviceId) && Store.day(n.daysAgo).equals(date)) {
                return n;
            }
        }
        return null;
    }

    /** The nights of the devices in relateDeviceIds (comma-separated) that the parent sees. */
    private static List<Night> nights(Store store, Data data, Request request) {
        List<Night> list = new ArrayList<>();
        for (String id : request.require("relateDeviceIds").split(",")) {
            Store.Device d = visible(store, request.account(), id.trim());
            for (Night n : data.nights) {
                if (n.deviceId.equals(d.deviceId)) {
                    list.add(n);
                }
            }
        }
        return list;
    }

    /** The UTC time of sample i: 21:30 local on the night's date, an hour a sample. */
    private static String sampleTime(Night n, int i) {
        LocalDateTime local = LocalDate.parse(Store.day(n.daysAgo)).atTime(21, 30).plusHours(i);
        return local.atZone(ZoneId.systemDefault()).withZoneSameInstant(ZoneOffset.UTC).format(TIME);
    }

    private static Map<String, Object> metric(Night n, int[] values) {
        List<Map<String, Object>> points = new ArrayList<>();
        int sum = 0;
        for (int i = 0; i < values.length; i++) {
            Map<String, Object> p = new LinkedHashMap<>();
            p.put("key", sampleTime(n, i));
            p.put("value", String.valueOf(values[i]));
            points.add(p);
            sum += values[i];
        }
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("avgValue", values.length == 0 ? 0 : Math.round((float) sum / values.length));
        m.put("list", points);
        return m;
    }
}
