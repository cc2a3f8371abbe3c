// Stand-in for the app's cloud API (stubs/server): a child's body data (ListApiService, InputApiService): height and
// weight readings with their BMI (kg / m²) and its level, the BMI standard tables, eyesight readings. The level is
// looked up by the child's age and sex in the type 1 table that getBmi answers; readings the app enters are kept
// and listed newest first. Keys follow the app's beans (Weight, HeightWeightBean, BmiLevel, BmiStandardBean,
// Eyesight). Seed key "body".
package server;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.JsonSyntaxException;

import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.Period;
import java.time.ZoneId;
import java.time.ZoneOffset;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

final class BodyApi {

    private static final DateTimeFormatter TIME = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss");

    static class Data {
        /** Eyesight of both eyes at or above visionNormal is normal (1), below visionSevere severe (3), else 2. */
        double visionNormal;
        double visionSevere;
        List<Reading> weights = new ArrayList<>();
        List<Vision> visions = new ArrayList<>();
        /** Type 1: BMI cut-offs (lean, middle = median, normal = overweight from, overweight = obese from);
         * 2, 3, 4: BMI, height and weight percentiles (stand_3 … stand_97); each by age group and sex. */
        List<Table> bmiTables = new ArrayList<>();
        int lastId;
        boolean dated;
    }

    static class Reading {
        int studentDataId;
        int daysAgo;
        String id;
        /** The local day and the UTC time ("yyyy-MM-dd HH:mm:ss") of the reading. */
        String day;
        String dataTime;
        double height;
        double weight;
        double bmi;
        int standardId;
    }

    static class Vision {
        int studentDataId;
        int daysAgo;
        String id;
        String date;
        double leftVision;
        double rightVision;
        int standardId;
    }

    static class Table {
        int type;
        String standardAge;
        String standardsex;
        List<Map<String, String>> standList;
    }

    private BodyApi() {
    }

    static void register(final CloudServer server) {
        final Store store = server.store();

        server.route(CampusApi.C + "parent/getChildrenHeightAndWeightList", request -> {
            Store.Child child = store.child(request);
            List<Map<String, Object>> list = new ArrayList<>();
            for (Reading r : data(store).weights) {
                if (r.studentDataId == child.studentDataId) {
                    Map<String, Object> row = new LinkedHashMap<>();
                    row.put("id", r.id);
                    row.put("height", r.height);
                    row.put("weight", r.weight);
                    row.put("bmi", r.bmi);
                    row.put("standardId", r.standardId);
                    row.put("dataTime", r.dataTime);
                    list.add(row);
                }
            }
            return Store.page(list, request);
        });

        // The growth chart of type 1 height, 2 weight, 3 BMI: a row per age of the standard (value1, 2, 4, 5 its
        // 3rd, 15th, 85th and 97th percentiles), value the child's latest reading at that age, or null.
        server.route(CampusApi.C + "parent/getChildrenHeightAndWeightListByDateType", request -> {
            Store.Child child = store.child(request);
            int type = request.requireInt("type");
            if (type < 1 || type > 3) {
                throw new ApiException(ApiException.BAD_PARAMETER, "type错误: " + type);
            }
            Data data = data(store);
            List<Map<String, Object>> chart = new ArrayList<>();
            for (Map<String, String> row : rows(data, new int[]{3, 4, 2}[type - 1], child.sex)) {
                Reading latest = null;
                for (Reading r : data.weights) {
                    if (r.studentDataId == child.studentDataId && age(child, r.day) == Integer.parseInt(row.get("age"))
                            && (latest == null || r.dataTime.compareTo(latest.dataTime) >= 0)) {
                        latest = r;
                    }
                }
                Map<String, Object> point = new LinkedHashMap<>();
                point.put("key", row.get("age") + "岁");
                point.put("value", latest == null ? null : String.valueOf(type == 1 ? latest.height : type == 2 ? latest.weight : latest.bmi));
                point.put("value1", row.get("stand_3"));
                point.put("value2", row.get("stand_15"));
                point.put("value4", row.get("stand_85"));
                point.put("value5", row.get("stand_97"));
                chart.add(point);
            }
            return chart;
        });

        server.route(CampusApi.C + "parent/getBmiLevel", request -> {
            Store.Child child = store.child(request);
            Reading r = reading(number(request.require("height")), number(request.require("weight")));
            r.day = Store.day(0);
            level(data(store), child, r);
            Map<String, Object> level = new LinkedHashMap<>();
            level.put("bmi", r.bmi);
            level.put("bmiLevel", r.standardId);
            return level;
        });

        server.route(CampusApi.C + "parent/inputChildrenHeightAndWeightByManual", request -> {
            Store.Child child = store.child(request);
            JsonObject sent = json(request);
            Reading r = reading(number(sent, "height"), number(sent, "weight"));
            LocalDateTime at = time(sent);
            r.day = at.toLocalDate().toString();
            r.dataTime = utc(at);
            add(data(store), child, r);
            return null;
        });

        server.route(CampusApi.C + "parent/getChildrenVisionDataList", request -> {
            Store.Child child = store.child(request);
            List<Map<String, Object>> list = new ArrayList<>();
            for (Vision v : data(store).visions) {
                if (v.studentDataId == child.studentDataId) {
                    Map<String, Object> row = new LinkedHashMap<>();
                    row.put("id", v.id);
                    row.put("date", v.date);
                    row.put("leftVision", v.leftVision);
                    row.put("rightVision", v.rightVision);
                    row.put("standardId", v.standardId);
                    list.add(row);
                }
            }
            return Store.page(list, request);
        });

        server.route(CampusApi.C + "parent/inputChildrenVisionDataByManual", request -> {
            Store.Child child = store.child(request);
            JsonObject sent = json(request);
            Vision v = new Vision();
            v.leftVision = number(sent, "leftVision");
            v.rightVision = number(sent, "rightVision");
            if (Math.min(v.leftVision, v.rightVision) <= 0 || Math.max(v.leftVision, v.rightVision) > 2.0) {
                throw new ApiException(ApiException.BAD_PARAMETER, "视力超出范围(0.1~2.0)");
            }
            v.date = time(sent).toLocalDate().toString();
            add(data(store), child, v);
            return null;
        });

        // The four standard tables of a type (see Data.bmiTables), in the order the app's screens read them.
        server.route(CampusApi.C + "parent/getBmi", request -> {
            int type = request.requireInt("type");
            List<Map<String, Object>> tables = new ArrayList<>();
            for (Table t : data(store).bmiTables) {
                if (t.type == type) {
                    Map<String, Object> table = new LinkedHashMap<>();
                    table.put("standardAge", t.standardAge);
                    table.put("standardsex", t.standardsex);
                    table.put("standList", t.standList);
                    tables.add(table);
                }
            }
            if (tables.isEmpty()) {
                throw new ApiException(ApiException.BAD_PARAMETER, "type错误: " + type);
            }
            return tables;
        });
    }

    /** The child's height and weight readings up to the day ("yyyy-MM-dd"), newest first. */
    static List<Reading> readings(Store store, int studentDataId, String day) {
        List<Reading> list = new ArrayList<>();
        for (Reading r : data(store).weights) {
            if (r.studentDataId == studentDataId && r.day.compareTo(day) <= 0) {
                list.add(r);
            }
        }
        return list;
    }

    /** The child's eyesight readings up to the day, newest first. */
    static List<Vision> visions(Store store, int studentDataId, String day) {
        List<Vision> list = new ArrayList<>();
        for (Vision v : data(store).visions) {
            if (v.studentDataId == studentDataId && v.date.compareTo(day) <= 0) {
                list.add(v);
            }
        }
        return list;
    }

    /** The area's data; on first use the seeded readings get their dates, BMI and levels, newest first. */
    private static Data data(Store store) {
        Data data = store.area("body", Data.class);
        if (!data.dated) {
            data.dated = true;
            List<Reading> weights = new ArrayList<>(data.weights);
            List<Vision> visions = new ArrayList<>(data.visions);
            data.weights.clear();
            data.visions.clear();
            for (Reading r : weights) {
                LocalDateTime at = LocalDate.parse(Store.day(r.daysAgo)).atTime(8, 0);
                r.day = at.toLocalDate().toString();
                r.dataTime = utc(at);
                r.bmi = bmi(r.height, r.weight);
                for (Store.Child child : store.children) {
                    if (child.studentDataId == r.studentDataId) {
                        add(data, child, r);
                    }
                }
            }
            for (Vision v : visions) {
                v.date = Store.day(v.daysAgo);
                add(data, null, v);
            }
        }
        return data;
    }

    private static void add(Data data, Store.Child child, Reading r) {
        level(data, child, r);
        r.studentDataId = child.studentDataId;
        r.id = String.valueOf(++data.lastId);
        int at = 0;
        while (at < data.weights.size() && data.weights.get(at).dataTime.compareTo(r.dataTime) > 0) {
            at++;
        }
        data.weights.add(at, r);
    }

    private static void add(Data data, Store.Child child, Vision v) {
        if (child != null) {
            v.studentDataId = child.studentDataId;
        }
        double worse = Math.min(v.leftVision, v.rightVision);
        v.standardId = worse >= data.visionNormal ? 1 : worse >= data.visionSevere ? 2 : 3;
        v.id = String.valueOf(++data.lastId);
        int at = 0;
        while (at < data.visions.size() && data.visions.get(at).date.compareTo(v.date) > 0) {
            at++;
        }
        data.visions.add(at, v);
    }

    /** A reading of height (cm) and weight (kg) within the range a child can have, with its BMI to one decimal. */
    private static Reading reading(double height, double weight) {
        if (height < 50 || height > 250 || weight < 2 || weight > 300) {
            throw new ApiException(ApiException.BAD_PARAMETER, "身高或体重超出范围");
        }
        Reading r = new Reading();
        r.height = height;
        r.weight = weight;
        r.bmi = bmi(height, weight);
        return r;
    }

    /** kg / m², to one decimal. */
    private static double bmi(double height, double weight) {
        return Math.round(weight / (height / 100) / (height / 100) * 10) / 10.0;
    }

    /** The BMI level (0 lean, 1 normal, 2 overweight, 3 obese) from the type 1 table of the child's sex and age. */
    private static void level(Data data, Store.Child child, Reading r) {
        int age = age(child, r.day);
        Map<String, String> row = null;
        for (Map<String, String> candidate : rows(data, 1, child.sex)) {
            if (row == null || Integer.parseInt(candidate.get("age")) <= age) {
                row = candidate;
            }
        }
        if (row == null) {
            throw new ApiException(ApiException.BAD_PARAMETER, "没有BMI标准");
        }
        r.standardId = r.bmi < Double.parseDouble(row.get("lean")) ? 0 : r.bmi < Double.parseDouble(row.get("normal")) ? 1
                : r.bmi < Double.parseDouble(row.get("overweight")) ? 2 : 3;
    }

    /** The rows of the tables of a type for one sex, by age (the age groups in table order). */
    private static List<Map<String, String>> rows(Data data, int type, int sex) {
        List<Map<String, String>> rows = new ArrayList<>();
        for (Table t : data.bmiTables) {
            if (t.type == type && String.valueOf(sex).equals(t.standardsex)) {
                rows.addAll(t.standList);
            }
        }
        rows.sort((a, b) -> Integer.parseInt(a.get("age")) - Integer.parseInt(b.get("age")));
        return rows;
    }

    /** Whole years of the child on the day ("yyyy-MM-dd"). */
    private static int age(Store.Child child, String day) {
        return Period.between(LocalDate.parse(child.birthday), LocalDate.parse(day)).getYears();
    }

    private static String utc(LocalDateTime local) {
        return local.atZone(ZoneId.systemDefault()).withZoneSameInstant(ZoneOffset.UTC).format(TIME);
    }

    private static JsonObject json(Request request) {
        try {
            JsonObject sent = new Gson().fromJson(request.require("data"), JsonObject.class);
            if (sent == null) {
                throw new ApiException(ApiException.BAD_PARAMETER, "缺少参数data");
            }
            return sent;
        } catch (JsonSyntaxException e) {
            throw new ApiException(ApiException.BAD_PARAMETER, "data格式错误");
        }
    }

    /** The local time of createDate ("yyyy-MM-dd HH:mm:ss" or "yyyy-MM-dd"), now when absent. */
    private static LocalDateTime time(JsonObject sent) {
        String date = sent.has("createDate") ? sent.get("createDate").getAsString() : "";
        try {
            return date.isEmpty() ? LocalDateTime.now() : date.length() == 10 ? LocalDate.parse(date).atTime(8, 0)
                    : LocalDateTime.parse(date, TIME);
        } catch (RuntimeException e) {
            throw new ApiException(ApiException.BAD_PARAMETER, "createDate格式错误: " + date);
        }
    }

    private static double number(JsonObject sent, String key) {
        if (!sent.has(key) || sent.get(key).isJsonNull()) {
            throw new ApiException(ApiException.BAD_PARAMETER, "缺少参数" + key);
        }
        return number(sent.get(key).getAsString());
    }

    private static double number(String text) {
        try {
            return Double.parseDouble(text.trim());
        } catch (NumberFormatException e) {
            throw new ApiException(ApiException.BAD_PARAMETER, "数值格式错误: " + text);
        }
    }
}
