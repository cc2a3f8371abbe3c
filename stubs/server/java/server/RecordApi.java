// Stand-in for the app's cloud API (stubs/server): the record tab and the vitals. Each child's days of
// readings (steps, heart rate, temperature, water drinks, nap and night sleep, school entry and exit) come from the
// seed key "record", from the manual entries the app posts and from the bracelets' uploads; every answer is computed
// from them for the child and dates asked: day sums and hourly bars, class averages and ranks, month calendars, pages.
// The record page, the dashboard and the daily report also show the body, interest, meals and test areas' data.
package server;

import com.google.gson.Gson;
import com.google.gson.JsonObject;

import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.LocalTime;
import java.time.Period;
import java.time.YearMonth;
import java.time.ZoneId;
import java.time.ZoneOffset;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

final class RecordApi {

    private static final String C = CampusApi.C;

    /** The seed's "record" object: the standards the answers judge by, and the children's days. */
    static class Data {
        /** Daily drinking target in ml (the water screen's base line). */
        int waterBaseLine = 800;
        /** Recommended daily steps, from and to. */
        int[] stepTarget = {6000, 10000};
        /** Nap and night sleep standards in seconds, from and to, and how the app words them. */
        int[] napStandard = {3600, 9000};
        int[] nightStandard = {32400, 43200};
        String napSuggest = "1-2.5小时";
        String nightSuggest = "9-12小时";
        /** A heart rate above heartHigh is abnormal; a temperature from feverFrom or below lowBelow is. */
        int heartHigh = 110;
        double feverFrom = 37.3;
        double lowBelow = 36.0;
        List<Day> days = new ArrayList<>();
    }

    /** One child's day. Readings are "HH:mm=value" separated by spaces; nap and night are "start=seconds". */
    static class Day {
        int studentDataId;
        int daysAgo;
        /** "yyyy-MM-dd" of a day a manual entry made; a seeded day is daysAgo before today. */
        String date;
        String enter;
        String leave;
        String steps;
        String heart;
        String temp;
        String water;
        String nap;
        String night;

        String date() {
            return date != null ? date : Store.day(daysAgo);
        }
    }

    static final class Point {
        final String time;
        final double value;

        Point(String time, double value) {
            this.time = time;
            this.value = value;
        }

        /** The end of a nap or night that starts at time and lasts value seconds, "HH:mm". */
        String end() {
            return LocalTime.parse(time).plusSeconds((long) value).toString();
        }
    }

    private RecordApi() {
    }

    static void register(final CloudServer server) {
        final Store store = server.store();

        // The record tab: the child's day today.
        server.route(C + "record/getRecordData", r -> {
            Data data = data(store);
            Store.Child child = store.child(r);
            Day day = day(data, child.studentDataId, LocalDate.now());
            Map<String, Object> page = new LinkedHashMap<>();
            List<BodyApi.Reading> weights = BodyApi.readings(store, child.studentDataId, Store.day(0));
            List<BodyApi.Vision> visions = BodyApi.visions(store, child.studentDataId, Store.day(0));
            if (!weights.isEmpty() || !visions.isEmpty()) {
                BodyApi.Reading w = weights.isEmpty() ? new BodyApi.Reading() : weights.get(0);
                BodyApi.Vision v = visions.isEmpty() ? new BodyApi.Vision() : visions.get(0);
                page.put("bodyInfo", map("height", w.height, "weight", w.weight, "bmi", w.bmi,
                        "leftVision", v.leftVision, "rightVision", v.rightVision));
            }
            int interest = 0;
            for (Map<String, Object> area : MealsApi.analysis(store, child, LocalDate.now(), LocalDate.now())) {
                interest += (Integer) area.get("time");
            }
            page.put("interestInfo", map("totalTime", interest));
            page.put("recipeInfo", MealsApi.meals(server, LocalDate.now()));
            if (day == null) {
                return page;
            }
            List<Point> steps = points(day.steps);
            if (!steps.isEmpty()) {
                List<Map<String, Object>> bars = new ArrayList<>();
                for (int hour = 6; hour <= 22; hour++) {
                    double sum = 0;
                    for (Point p : steps) {
                        sum += Integer.parseInt(p.time.substring(0, 2)) == hour ? p.value : 0;
                    }
                    bars.add(map("date", hour + ":00", "value", (int) sum));
                }
                page.put("sportInfo", map("totalValue", (int) sum(steps), "sportList", bars, "updateTime", last(steps).time));
            }
            List<Point> heart = points(day.heart);
            if (!heart.isEmpty()) {
                page.put("heartInfo", map("latestValue", (int) last(heart).value, "heartList", dateValues(heart),
                        "updateTime", last(heart).time));
            }
            List<Point> water = points(day.water);
            if (!water.isEmpty()) {
                page.put("waterInfo", map("totalValue", (int) sum(water), "waterList", dateValues(water),
                        "updateTime", last(water).time));
            }
            Point nap = first(points(day.nap));
            if (nap != null) {
                page.put("moonSleepInfo", map("totalTime", (int) nap.value, "updateTime", nap.end()));
            }
            List<Point> temp = points(day.temp);
            if (!temp.isEmpty()) {
                page.put("temInfo", map("value", last(temp).value, "updateTime", last(temp).time));
            }
            if (day.enter != null || day.leave != null) {
                page.put("attendenceInfo", map("enterTime", day.enter, "outTime", day.leave));
            }
            return page;
        });

        // The dashboard's attendance and health block for one date (BMI and vision are the body area's).
        server.route(C + "index/getAttendenceAndHealthData", r -> {
            Store.Child child = store.child(r);
            Day day = day(data(store), child.studentDataId, date(r.require("date")));
            if (day == null) {
                return map("attendence", null, "health", null);
            }
            Point nap = first(points(day.nap));
            List<Point> temp = points(day.temp);
            List<BodyApi.Reading> weights = BodyApi.readings(store, child.studentDataId, day.date());
            List<BodyApi.Vision> visions = BodyApi.visions(store, child.studentDataId, day.date());
            return map("attendence", map("intoSchool", day.enter, "outSchool", day.leave),
                    "health", map("step", total(day.steps), "water", total(day.water),
                            "moonSleep", nap == null ? null : String.valueOf((int) nap.value / 60),
                            "temperature", temp.isEmpty() ? null : String.valueOf(last(temp).value),
                            "bmi", weights.isEmpty() ? null : String.valueOf(weights.get(0).bmi),
                            "leftVision", visions.isEmpty() ? null : visions.get(0).leftVision + "/",
                            "rightVision", visions.isEmpty() ? null : String.valueOf(visions.get(0).rightVision)));
        });

        // Steps: a day's total per day of the range (the steps chart and the exercise chart read the same list).
        server.route(C + "parent/getChildrenRunDataListByDateType", r -> {
            Store.Child child = store.child(r);
            List<Map<String, Object>> list = new ArrayList<>();
            for (LocalDate d : range(r)) {
                Day day = day(data(store), child.studentDataId, d);
                list.add(map("date", d.toString(), "value", day == null ? 0 : (int) sum(points(day.steps))));
            }
            return list;
        });

        // The days of the range with steps, newest first, paged.
        server.route(C + "parent/getChildrenRunDataByPager", r -> {
            Store.Child child = store.child(r);
            List<Map<String, Object>> list = new ArrayList<>();
            for (LocalDate d : range(r)) {
                Day day = day(data(store), child.studentDataId, d);
                double sum = day == null ? 0 : sum(points(day.steps));
                if (sum > 0) {
                    list.add(0, map("date", d.toString(), "value", (int) sum));
                }
            }
            return Store.page(list, r);
        });

        // One day's steps: its periods, the class average and the share of classmates the child walked more than.
        server.route(C + "parent/getChildrenRunDescInfo", r -> {
            Data data = data(store);
            Store.Child child = store.child(r);
            LocalDate date = date(r.require("date"));
            Day day = day(data, child.studentDataId, date);
            List<Point> steps = points(day == null ? null : day.steps);
            int count = (int) sum(steps);
            List<Map<String, Object>> periods = new ArrayList<>();
            for (Point p : steps) {
                LocalDateTime start = LocalDateTime.of(date, LocalTime.parse(p.time));
                periods.add(map("value", (int) p.value, "startDate", dateTime(start), "endDate", dateTime(start.plusHours(1))));
            }
            int total = 0;
            int others = 0;
            int beaten = 0;
            List<Store.Child> classmates = classmates(store, child);
            for (Store.Child c : classmates) {
                Day d = day(data, c.studentDataId, date);
                int sum = d == null ? 0 : (int) sum(points(d.steps));
                total += sum;
                if (c != child) {
                    others++;
                    beaten += sum < count ? 1 : 0;
                }
            }
            String advice = "小朋友每日建议运动量为" + data.stepTarget[0] + "~" + data.stepTarget[1] + "步。";
            return map("sportCount", count, "AvgClassSport", total / classmates.size(),
                    "sportPrecent", others == 0 ? 0 : beaten * 100 / others, "sportDesc", periods,
                    "tips", advice + (count < data.stepTarget[0] ? "今天运动量不足，请多陪孩子运动。"
                            : count > data.stepTarget[1] ? "今天运动量偏多，注意休息。" : "今天运动量达标，请继续保持！"));
        });

        // Heart rate: the latest reading, and each day's average, highest and lowest, newest day first, paged.
        server.route(C + "record/getRecordHeartRate", r -> {
            Data data = data(store);
            Store.Child child = store.child(r);
            List<Map<String, Object>> list = new ArrayList<>();
            Map<String, Object> latest = null;
            for (Day day : daysOf(data, child.studentDataId)) {
                List<Point> heart = points(day.heart);
                if (heart.isEmpty()) {
                    continue;
                }
                if (latest == null) {
                    latest = map("measureTime", day.date() + " " + last(heart).time, "value", (int) last(heart).value);
                }
                Point high = heart.get(0);
                Point low = heart.get(0);
                for (Point p : heart) {
                    high = p.value > high.value ? p : high;
                    low = p.value < low.value ? p : low;
                }
                list.add(map("date", day.date(), "avgValue", (int) Math.round(sum(heart) / heart.size()),
                        "highestValue", (int) high.value, "highestValueTime", high.time, "lowestValue", (int) low.value,
                        "lowestValueTime", low.time, "highestValueAbnormal", high.value > data.heartHigh ? 1 : 0));
            }
            Map<String, Object> page = Store.page(list, r);
            page.put("heartRate", latest);
            return page;
        });

        // One day's heart readings.
        server.route(C + "parent/getChildrenHeartDataList", r -> {
            Store.Child child = store.child(r);
            LocalDate date = date(r.require("date"));
            Day day = day(data(store), child.studentDataId, date);
            List<Map<String, Object>> list = new ArrayList<>();
            for (Point p : points(day == null ? null : day.heart)) {
                list.add(map("dataTime", utc(date, p.time), "value", p.value));
            }
            return list;
        });

        // Temperatures of the range grouped by day, newest first, paged by days.
        server.route(C + "parent/getChildrenTemperatureDataListNew", r -> {
            Data data = data(store);
            Store.Child child = store.child(r);
            List<List<Map<String, Object>>> days = new ArrayList<>();
            for (LocalDate d : range(r)) {
                List<Map<String, Object>> readings = temperatures(data, day(data, child.studentDataId, d));
                if (!readings.isEmpty()) {
                    days.add(0, readings);
                }
            }
            return Store.page(days, r);
        });

        // The same readings as one list, newest first, paged.
        server.route(C + "parent/getChildrenTemperatureDataList", r -> {
            Data data = data(store);
            Store.Child child = store.child(r);
            List<Map<String, Object>> list = new ArrayList<>();
            for (LocalDate d : range(r)) {
                list.addAll(0, temperatures(data, day(data, child.studentDataId, d)));
            }
            return Store.page(list, r);
        });

        // The month calendar: each day with temperatures, type 2 when one was high, 0 when one was low, else 1.
        server.route(C + "parent/getTempMonthDate", r -> {
            Data data = data(store);
            Store.Child child = store.child(r);
            List<Map<String, Object>> list = new ArrayList<>();
            for (LocalDate d : range(r)) {
                Day day = day(data, child.studentDataId, d);
                List<Point> temp = points(day == null ? null : day.temp);
                if (!temp.isEmpty()) {
                    int type = 1;
                    for (Point p : temp) {
                        type = p.value >= data.feverFrom ? 2 : p.value < data.lowBelow && type != 2 ? 0 : type;
                    }
                    list.add(map("date", d.toString(), "type", type));
                }
            }
            return list;
        });

        // Average temperature per day of the last week (dateType 1) or month (2), or per month of the last year (3).
        server.route(C + "parent/getTempListByDateType", r -> {
            Data data = data(store);
            Store.Child child = store.child(r);
            int dateType = r.requireInt("dateType");
            LocalDate today = LocalDate.now();
            List<Map<String, Object>> list = new ArrayList<>();
            int n = dateType == 3 ? 12 : dateType == 2 ? 30 : 7;
            for (int i = n - 1; i >= 0; i--) {
                LocalDate from = dateType == 3 ? today.withDayOfMonth(1).minusMonths(i) : today.minusDays(i);
                LocalDate to = dateType == 3 ? from.plusMonths(1).minusDays(1) : from;
                List<Point> temp = new ArrayList<>();
                for (LocalDate d = from; !d.isAfter(to); d = d.plusDays(1)) {
                    Day day = day(data, child.studentDataId, d);
                    temp.addAll(points(day == null ? null : day.temp));
                }
                list.add(map("date", dateType == 3 ? from.toString().substring(0, 7) : from.toString(),
                        "value", temp.isEmpty() ? null : String.format("%.1f", sum(temp) / temp.size())));
            }
            return list;
        });

        // Water: each day's total in the month asked (up to today), and the base line.
        server.route(C + "waterDevice/getEveryDayCount", r -> {
            Data data = data(store);
            Store.Child child = store.child(r);
            YearMonth month = month(r.require("cdate"));
            List<Map<String, Object>> list = new ArrayList<>();
            for (LocalDate d = month.atDay(1); !d.isAfter(month.atEndOfMonth()) && !d.isAfter(LocalDate.now()); d = d.plusDays(1)) {
                Day day = day(data, child.studentDataId, d);
                list.add(map("cdate", d.toString(), "waterCount", day == null ? 0 : (int) sum(points(day.water))));
            }
            return map("baseLine", data.waterBaseLine, "list", list);
        });

        // One day's drinks (descFlag "1": newest first), its total and how it stands against the base line.
        server.route(C + "waterDevice/getCurrentDayWater", r -> {
            Data data = data(store);
            Store.Child child = store.child(r);
            LocalDate date = date(r.require("cdate"));
            Day day = day(data, child.studentDataId, date);
            List<Map<String, Object>> list = new ArrayList<>();
            for (Point p : points(day == null ? null : day.water)) {
                list.add(map("cdate", date + " " + p.time + ":00", "waterCount", (int) p.value));
            }
            if ("1".equals(r.param("descFlag"))) {
                Collections.reverse(list);
            }
            int total = day == null ? 0 : (int) sum(points(day.water));
            double share = total / (double) data.waterBaseLine;
            int state = total <= 0 ? 0 : share < 0.3 ? 1 : share < 1 ? 2 : share <= 1.5 ? 3 : 4;
            String[] tips = {"当天还没有饮水记录", "饮水太少了，请提醒孩子多喝水", "饮水偏少，还差" + (data.waterBaseLine - total)
                    + "ml达到每日建议饮水量", "饮水量正常，请继续保持", "饮水偏多，请注意适量饮水"};
            return map("cdate", date.toString(), "waterCount", total, "baseLine", data.waterBaseLine, "state", state,
                    "tip", tips[state], "list", list);
        });

        // Naps of the last 30 days and the nap standard.
        server.route(C + "record/getMoonSleepRecord", r -> {
            Data data = data(store);
            Store.Child child = store.child(r);
            List<Map<String, Object>> records = new ArrayList<>();
            for (int i = 30; i >= 0; i--) {
                Day day = day(data, child.studentDataId, LocalDate.now().minusDays(i));
                Point nap = first(points(day == null ? null : day.nap));
                if (nap != null) {
                    records.add(map("date", day.date(), "duration", (int) nap.value));
                }
            }
            return map("records", records, "maxStandard", data.napStandard[1], "minStandard", data.napStandard[0]);
        });

        // One day's nap and night, the class's average nap and the share of classmates whose nap met the standard.
        server.route(C + "record/getSleepRecordByDay", r -> {
            Data data = data(store);
            Store.Child child = store.child(r);
            LocalDate date = date(r.require("date"));
            Day day = day(data, child.studentDataId, date);
            Point nap = first(points(day == null ? null : day.nap));
            Point night = first(points(day == null ? null : day.night));
            int naps = 0;
            int napTotal = 0;
            int met = 0;
            for (Store.Child c : classmates(store, child)) {
                Day d = day(data, c.studentDataId, date);
                Point p = first(points(d == null ? null : d.nap));
                if (p != null) {
                    naps++;
                    napTotal += (int) p.value;
                    met += level(p.value, data.napStandard) == 3 ? 1 : 0;
                }
            }
            String[] suggests = {"当天没有午睡记录", "午睡时间偏少，建议午睡" + data.napSuggest, "", "午睡时长适当，请继续保持",
                    "", "午睡时间偏多，建议午睡" + data.napSuggest};
            return map("moonDuration", nap == null ? 0 : (int) nap.value, "nightDuration", night == null ? 0 : (int) night.value,
                    "classAvgMoonDuration", naps == 0 ? 0 : napTotal / naps, "complianceRatio", (naps == 0 ? 0 : met * 100 / naps) + "%",
                    "suggest", suggests[nap == null ? 0 : level(nap.value, data.napStandard)]);
        });

        // The sleep calendar: each day with sleep, 1 when the night (or nap) was short, 3 when right, 5 when long.
        server.route(C + "parent/getSleepMonthDate", r -> {
            Data data = data(store);
            Store.Child child = store.child(r);
            List<Map<String, Object>> list = new ArrayList<>();
            for (LocalDate d : range(r)) {
                Day day = day(data, child.studentDataId, d);
                Point night = first(points(day == null ? null : day.night));
                Point nap = first(points(day == null ? null : day.nap));
                if (night != null || nap != null) {
                    list.add(map("date", d.toString(), "type", night != null ? level(night.value, data.nightStandard)
                            : level(nap.value, data.napStandard)));
                }
            }
            return list;
        });

        // One day's night and nap: how long, when the child got up, and how that stands against the standard.
        server.route(C + "parent/getStudentSleep", r -> {
            Data data = data(store);
            Store.Child child = store.child(r);
            LocalDate date = date(r.require("date"));
            Day day = day(data, child.studentDataId, date);
            Point night = first(points(day == null ? null : day.night));
            Point nap = first(points(day == null ? null : day.nap));
            int age = Period.between(LocalDate.parse(child.birthday), date).getYears();
            return map("night", sleep(night, data.nightSuggest, data.nightStandard),
                    "moon", sleep(nap, data.napSuggest, data.napStandard), "ageRang", String.valueOf(age), "standard", data.nightSuggest);
        });

        // School time: the days of a month the child entered or left school, newest first, paged, with the gate's picture.
        server.route(C + "parent/getSafePick", r -> {
            Store.Child child = store.child(r);
            YearMonth month = month(r.require("month"));
            List<Map<String, Object>> list = new ArrayList<>();
            for (Day day : daysOf(data(store), child.studentDataId)) {
                if (day.date().startsWith(month.toString()) && (day.enter != null || day.leave != null)) {
                    list.add(map("date", day.date(), "amTime", day.enter, "pmTime", day.leave,
                            "amUrl", day.enter == null ? null : server.url(child.avatar),
                            "pmUrl", day.leave == null ? null : server.url(child.avatar)));
                }
            }
            return Store.page(list, r);
        });

        // The daily report: the day's vitals, each against the day before, and a comment made from them; null when
        // the child has no readings that day.
        server.route(C + "parent/getChildrenHealthDailyReport", r -> {
            Data data = data(store);
            Store.Child child = store.child(r);
            LocalDate date = date(r.require("date"));
            Day day = day(data, child.studentDataId, date);
            if (day == null) {
                return null;
            }
            Day before = day(data, child.studentDataId, date.minusDays(1));
            Map<String, Object> base = new LinkedHashMap<>();
            vital(base, "stepNums", "stepAdd", sumOf(day.steps), sumOf(before == null ? null : before.steps), false);
            vital(base, "waterAmount", "waterAdd", sumOf(day.water), sumOf(before == null ? null : before.water), false);
            vital(base, "temperature", "tempAdd", latest(day.temp), latest(before == null ? null : before.temp), true);
            vital(base, "heartRate", "heartAdd", average(day.heart), average(before == null ? null : before.heart), false);
            vital(base, "sleepTime", "sleepAdd", sumOf(day.nap), sumOf(before == null ? null : before.nap), false);
            List<BodyApi.Reading> weights = BodyApi.readings(store, child.studentDataId, date.toString());
            List<BodyApi.Vision> visions = BodyApi.visions(store, child.studentDataId, date.toString());
            BodyApi.Reading w = weights.isEmpty() ? null : weights.get(0);
            BodyApi.Reading w1 = weights.size() < 2 ? null : weights.get(1);
            BodyApi.Vision v = visions.isEmpty() ? null : visions.get(0);
            BodyApi.Vision v1 = visions.size() < 2 ? null : visions.get(1);
            vital(base, "leftVision", "leftAdd", v == null ? null : v.leftVision, v1 == null ? null : v1.leftVision, true);
            vital(base, "rightVision", "rightAdd", v == null ? null : v.rightVision, v1 == null ? null : v1.rightVision, true);
            vital(base, "height", "heightAdd", w == null ? null : w.height, w1 == null ? null : w1.height, true);
            vital(base, "weight", "weightAdd", w == null ? null : w.weight, w1 == null ? null : w1.weight, true);
            vital(base, "bmi", "bmiAdd", w == null ? null : w.bmi, w1 == null ? null : w1.bmi, true);
            int steps = (int) sum(points(day.steps));
            int water = (int) sum(points(day.water));
            Point nap = first(points(day.nap));
            String assess = "当天运动" + steps + "步，" + (steps < data.stepTarget[0] ? "运动量不足" : steps > data.stepTarget[1]
                    ? "运动量偏多" : "运动量达标") + "；饮水" + water + "ml，" + (water < data.waterBaseLine ? "饮水偏少" : "饮水充足")
                    + "；" + (nap == null ? "没有午睡记录。" : "午睡" + (int) nap.value / 60 + "分钟。");
            return map("healthGrowthIndex", child.healthGrowthIndex, "baseData", base, "assess", assess,
                    "interest", MealsApi.analysis(store, child, date, date), "measure", TestApi.offered(server, child));
        });

        // A reading the parent enters: type 1 steps, 2 temperature; data {"date", "time", "value"} (AddTempRequest).
        server.route(C + "parent/inputStepAndTemp", r -> {
            Store.Child child = store.child(r);
            int type = r.requireInt("type");
            JsonObject entry;
            LocalDate date;
            String time;
            double value;
            try {
                entry = new Gson().fromJson(r.require("data"), JsonObject.class);
                date = LocalDate.parse(entry.get("date").getAsString());
                time = LocalTime.parse(entry.get("time").getAsString()).toString().substring(0, 5);
                value = Double.parseDouble(entry.get("value").getAsString());
            } catch (RuntimeException e) {
                throw new ApiException(ApiException.BAD_PARAMETER, "数据格式错误");
            }
            if (type != 1 && type != 2 || date.isAfter(LocalDate.now()) || value <= 0) {
                throw new ApiException(ApiException.BAD_PARAMETER, "数据不合理");
            }
            add(store, child.studentDataId, date, time, type, value);
            return null;
        });
    }

    /** A reading of type 1 steps or 2 temperature at time "HH:mm" of the child's day (made when it has none). */
    static void add(Store store, int studentDataId, LocalDate date, String time, int type, double value) {
        Data data = data(store);
        Day day = day(data, studentDataId, date);
        if (day == null) {
            day = new Day();
            day.studentDataId = studentDataId;
            day.date = date.toString();
            data.days.add(day);
        }
        String reading = time + "=" + (type == 1 ? String.valueOf((int) value) : String.valueOf(value));
        if (type == 1) {
            day.steps = day.steps == null ? reading : day.steps + " " + reading;
        } else {
            day.temp = day.temp == null ? reading : day.temp + " " + reading;
        }
    }

    static Data data(Store store) {
        return store.area("record", Data.class);
    }

    static Day day(Data data, int studentDataId, LocalDate date) {
        for (Day day : data.days) {
            if (day.studentDataId == studentDataId && day.date().equals(date.toString())) {
                return day;
            }
        }
        return null;
    }

    /** The child's days, newest first. */
    static List<Day> daysOf(Data data, int studentDataId) {
        List<Day> days = new ArrayList<>();
        for (Day day : data.days) {
            if (day.studentDataId == studentDataId) {
                days.add(day);
            }
        }
        days.sort(Comparator.comparing(Day::date).reversed());
        return days;
    }

    /** The children of the child's class, the child included. */
    static List<Store.Child> classmates(Store store, Store.Child child) {
        List<Store.Child> list = new ArrayList<>();
        for (Store.Child c : store.children) {
            if (c == child || c.classId != null && c.classId.equals(child.classId)) {
                list.add(c);
            }
        }
        return list;
    }

    static List<Point> points(String readings) {
        List<Point> list = new ArrayList<>();
        if (readings != null && !readings.trim().isEmpty()) {
            for (String reading : readings.trim().split("\\s+")) {
                int eq = reading.indexOf('=');
                list.add(new Point(reading.substring(0, eq), Double.parseDouble(reading.substring(eq + 1))));
            }
        }
        list.sort(Comparator.comparing(p -> p.time));
        return list;
    }

    static double sum(List<Point> points) {
        double sum = 0;
        for (Point p : points) {
            sum += p.value;
        }
        return sum;
    }

    static Point first(List<Point> points) {
        return points.isEmpty() ? null : points.get(0);
    }

    static Point last(List<Point> points) {
        return points.get(points.size() - 1);
    }

    /** The readings' sum as whole-number text, or null without readings. */
    static String total(String readings) {
        Double sum = sumOf(readings);
        return sum == null ? null : String.valueOf(sum.intValue());
    }

    static Double sumOf(String readings) {
        List<Point> points = points(readings);
        return points.isEmpty() ? null : sum(points);
    }

    static Double latest(String readings) {
        List<Point> points = points(readings);
        return points.isEmpty() ? null : last(points).value;
    }

    static Double average(String readings) {
        List<Point> points = points(readings);
        return points.isEmpty() ? null : (double) Math.round(sum(points) / points.size());
    }

    /** A day's value and its change since the day before ("+12" or "-12") into a report; nothing without a value. */
    static void vital(Map<String, Object> base, String key, String addKey, Double value, Double before, boolean decimal) {
        if (value == null) {
            return;
        }
        base.put(key, decimal ? String.format("%.1f", value) : String.valueOf(value.intValue()));
        if (before != null) {
            double change = value - before;
            base.put(addKey, (change > 0 ? "+" : "") + (decimal ? String.format("%.1f", change) : String.valueOf((int) change)));
        }
    }

    static List<Map<String, Object>> dateValues(List<Point> points) {
        List<Map<String, Object>> list = new ArrayList<>();
        for (Point p : points) {
            list.add(map("date", p.time, "value", p.value));
        }
        return list;
    }

    /** A day's temperatures as the app's Temperature reads them, newest first; standardId 1 normal, 2 not. */
    static List<Map<String, Object>> temperatures(Data data, Day day) {
        List<Map<String, Object>> list = new ArrayList<>();
        for (Point p : points(day == null ? null : day.temp)) {
            list.add(0, map("id", day.studentDataId + "-" + day.date() + "-" + p.time, "value", p.value,
                    "standardId", p.value >= data.feverFrom || p.value < data.lowBelow ? 2 : 1,
                    "dataTime", utc(LocalDate.parse(day.date()), p.time)));
        }
        return list;
    }

    /** 1 below the standard, 3 within, 5 above. */
    static int level(double seconds, int[] standard) {
        return seconds < standard[0] ? 1 : seconds > standard[1] ? 5 : 3;
    }

    static Map<String, Object> sleep(Point sleep, String suggest, int[] standard) {
        return sleep == null ? null : map("time", String.valueOf((int) sleep.value), "suggesLength", suggest,
                "sleepTime", sleep.end(), "type", String.valueOf(level(sleep.value, standard)));
    }

    /** The days from the parameter startDate to endDate, none after today. */
    static List<LocalDate> range(Request r) {
        List<LocalDate> days = new ArrayList<>();
        LocalDate end = date(r.require("endDate"));
        for (LocalDate d = date(r.require("startDate")); !d.isAfter(end) && !d.isAfter(LocalDate.now()); d = d.plusDays(1)) {
            days.add(d);
        }
        return days;
    }

    /** "yyyy-MM-dd" (a longer text is cut there); text that is no date is refused. */
    static LocalDate date(String text) {
        try {
            return LocalDate.parse(text.trim().length() > 10 ? text.trim().substring(0, 10) : text.trim());
        } catch (RuntimeException e) {
            throw new ApiException(ApiException.BAD_PARAMETER, "日期格式错误: " + text);
        }
    }

    static YearMonth month(String text) {
        try {
            return YearMonth.parse(text.trim().substring(0, 7));
        } catch (RuntimeException e) {
            throw new ApiException(ApiException.BAD_PARAMETER, "日期格式错误: " + text);
        }
    }

    static String dateTime(LocalDateTime time) {
        return time.format(DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss"));
    }

    /** A local date and "HH:mm" as UTC "yyyy-MM-dd HH:mm:ss", the way the app parses these times. */
    static String utc(LocalDate date, String time) {
        return dateTime(LocalDateTime.of(date, LocalTime.parse(time)).atZone(ZoneId.systemDefault())
                .withZoneSameInstant(ZoneOffset.UTC).toLocalDateTime());
    }

    static Map<String, Object> map(Object... keysAndValues) {
        Map<String, Object> map = new LinkedHashMap<>();
        for (int i = 0; i < keysAndValues.length; i += 2) {
            map.put((String) keysAndValues[i], keysAndValues[i + 1]);
        }
        return map;
    }
}
