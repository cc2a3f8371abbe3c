// Stand-in for the app's cloud API (stubs/server): the home area under /v1/app/campus/ and /v1/push/ that
// HomeAPIService, ListApiService, InputApiService and SurveyApiService call: the dashboard's health index and
// classroom environment, the class's health index list and growth trend, the environment curves, the review
// radar, the window pages, the survey and the push binding. Data: seed key "home" (HomeApi.Data); readings are
// kept by days before today. Keys follow the app's beans (HomeHealthInfo, EnvironmentDataBean, EnvironIndex,
// Student, TrendBean, HealthChartBean, ChartItem, RadarBean, WindowPageBean, SurveyInfo, SurveyQuestion).
package server;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.google.gson.reflect.TypeToken;

import java.time.LocalDate;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

public final class HomeApi {

    static final String C = CampusApi.C;

    /** The six axes of the review radar, in RadarBean's order. */
    static final String[] AXES = {"growth", "sleep", "sport", "diet", "body", "study"};
    static final String[] AXIS_NAMES = {"发育", "睡眠", "运动", "饮食", "体征", "学习"};

    public static class Data {
        /** Each child's health growth index (0-100) on the days before today; today's is the child's own. */
        List<Growth> growth = new ArrayList<>();
        /** Each class's classroom readings; days[i] is i days before today. */
        List<Room> rooms = new ArrayList<>();
        /** Each child's radar scores (0-100, in AXES order); scores[i] is i days before today. */
        List<Analysis> analyses = new ArrayList<>();
        List<WindowPage> windowPages = new ArrayList<>();
        List<Survey> surveys = new ArrayList<>();
        /** Kept from the app: window page views by dataId, pages each account opened, survey answers, pushes. */
        public Map<Integer, Integer> windowPageCounts = new LinkedHashMap<>();
        Map<String, Set<Integer>> windowPagesOpened = new LinkedHashMap<>();
        public List<SurveyAnswers> answers = new ArrayList<>();
        public Map<String, Push> pushes = new LinkedHashMap<>();
        int pushIds;
    }

    static class Growth {
        int studentDataId;
        /** history[i] is the index i + 1 days before today. */
        List<Integer> history = new ArrayList<>();
    }

    static class Room {
        String classId;
        /** The times of day of each day's readings, "HH:mm". */
        List<String> hours = new ArrayList<>();
        List<RoomDay> days = new ArrayList<>();
    }

    static class RoomDay {
        List<Double> pm25 = new ArrayList<>();
        /** Percent. */
        List<Double> co2 = new ArrayList<>();
        List<Double> temperature = new ArrayList<>();
        List<Double> humidity = new ArrayList<>();
        double outDoorPM25;
        double tds;
    }

    static class Analysis {
        int studentDataId;
        List<List<Integer>> scores = new ArrayList<>();
    }

    static class WindowPage {
        int dataId;
        String title;
        String photoAddress;
        String contentDetail;
        int contentType;
        /** The classes it is shown to; empty: every class. */
        List<String> classIds = new ArrayList<>();
    }

    static class Survey {
        int surveyId;
        String surveyName;
        String surveyDesc;
        /** 0: a child's parents answer it once. */
        int surveyRepeat;
        String surveyEndTitle;
        String surveyEndDesc;
        String surveyEndTips;
        /** 1: open. */
        int state;
        List<Question> questions = new ArrayList<>();
    }

    static class Question {
        int questionId;
        int parentId;
        int parentSelectId;
        String questionBody;
        /** 1 single choice, 2 multiple choice. */
        int questionType;
        int mustAnswer;
        List<Choice> list = new ArrayList<>();
    }

    static class Choice {
        int selectId;
        String selectName;
    }

    public static class SurveyAnswers {
        public int studentDataId;
        public int surveyId;
        String userId;
        String date;
        public List<Answer> list = new ArrayList<>();
    }

    public static class Answer {
        public int questionId;
        public String selectIds;
        String selectName;
    }

    public static class Push {
        public String deviceId;
        String deviceType;
        String pushPattern;
        int pushId;
        /** The token the binding was made with: a binding whose sign-in has ended goes on the next unbind. */
        String token;
    }

    private HomeApi() {
    }

    static void register(final CloudServer server) {
        final Store store = server.store();
        final Data data = store.area("home", Data.class);

        // The dashboard's health index; without studentDataId, the parent's first child.
        server.route(C + "parent/getChildrenHealthData", request -> {
            Store.Child child;
            if (request.param("studentDataId") == null || request.param("studentDataId").isEmpty()) {
                List<Store.Child> children = store.childrenOf(request.account());
                if (children.isEmpty()) {
                    return null;
                }
                child = children.get(0);
            } else {
                child = store.child(request);
            }
            Map<String, Object> info = new LinkedHashMap<>();
            info.put("studentName", child.studentName);
            info.put("sex", child.sex);
            info.put("age", child.birthday == null ? 0
                    : java.time.Period.between(LocalDate.parse(child.birthday), LocalDate.now()).getYears());
            info.put("healthGrowthIndex", child.healthGrowthIndex);
            info.put("dataTime", Store.day(0) + " 00:00:00");
            return info;
        });

        server.route(C + "index/getEnvironmentData", request -> {
            Store.Child child = store.child(request);
            RoomDay day = roomDay(data, child, daysAgo(request.require("date")));
            if (day == null) {
                return null;
            }
            int last = day.pm25.size() - 1;
            Map<String, Object> bean = new LinkedHashMap<>();
            bean.put("inDoorPM25", number(day.pm25.get(last)));
            bean.put("outDoorPM25", number(day.outDoorPM25));
            bean.put("temperature", number(day.temperature.get(last)));
            bean.put("humidity", number(day.humidity.get(last)));
            bean.put("tds", number(day.tds));
            return bean;
        });

        // The child's classroom now: the latest reading of the latest day that has one.
        server.route(C + "parent/getChildrenClassRoomHealthData", request -> {
            Store.Child child = store.child(request);
            Room room = room(data, child);
            for (int daysAgo = 0; room != null && daysAgo < room.days.size(); daysAgo++) {
                RoomDay day = room.days.get(daysAgo);
                int last = day.pm25.size() - 1;
                if (last < 0) {
                    continue;
                }
                Store.SchoolClass c = store.schoolClass(child.classId);
                Map<String, Object> bean = new LinkedHashMap<>();
                bean.put("schoolName", store.school.schoolName);
                bean.put("className", c == null ? "" : c.className);
                bean.put("dataTime", Store.day(daysAgo) + " " + room.hours.get(last) + ":00");
                bean.put("classRoomHealthIndex", roomIndex(day.pm25.get(last), day.co2.get(last),
                        day.temperature.get(last), day.humidity.get(last)));
                bean.put("classRoomPm25", day.pm25.get(last));
                bean.put("classRoomCo2", day.co2.get(last));
                bean.put("classRoomTemperature", day.temperature.get(last));
                bean.put("classRoomHumidity", day.humidity.get(last));
                bean.put("cityPm25", day.outDoorPM25);
                return bean;
            }
            return null;
        });

        // One curve of a day: type 1 PM2.5, 2 CO2, 3 temperature, 4 humidity.
        server.route(C + "parent/getClassRoomHealthDataByDate", request -> {
            Store.Child child = store.child(request);
            String date = request.require("date");
            int type = request.requireInt("type");
            if (type < 1 || type > 4) {
                throw new ApiException(ApiException.BAD_PARAMETER, "type错误: " + type);
            }
            List<Map<String, Object>> list = new ArrayList<>();
            RoomDay day = roomDay(data, child, daysAgo(date));
            if (day != null) {
                List<Double> values = type == 1 ? day.pm25 : type == 2 ? day.co2 : type == 3 ? day.temperature : day.humidity;
                List<String> hours = room(data, child).hours;
                for (int i = 0; i < values.size(); i++) {
                    Map<String, Object> item = new LinkedHashMap<>();
                    item.put("dataTime", date + " " + hours.get(i) + ":00");
                    item.put("value", values.get(i));
                    list.add(item);
                }
            }
            return list;
        });

        // The child's class, best index first; "name" is the rank, "healthGrowthIndex" the stars (1-10 halves).
        server.route(C + "parent/getClassChildrenHealthData", request -> {
            Store.Child child = store.child(request);
            List<Store.Child> classmates = new ArrayList<>();
            for (Store.Child c : store.children) {
                if (child.classId != null && child.classId.equals(c.classId)) {
                    classmates.add(c);
                }
            }
            classmates.sort((a, b) -> b.healthGrowthIndex - a.healthGrowthIndex);
            List<Map<String, Object>> list = new ArrayList<>();
            for (Store.Child c : classmates) {
                Map<String, Object> s = new LinkedHashMap<>();
                s.put("studentDataId", c.studentDataId);
                s.put("studentName", c.studentName);
                s.put("name", store.rankInClass(c));
                s.put("healthGrowthIndex", level(c.healthGrowthIndex));
                s.put("avatar", server.url(c.avatar));
                s.put("url", server.url(c.avatar));
                list.add(s);
            }
            return Store.page(list, request);
        });

        // The growth trend, newest first: stars out of 5 in halves.
        server.route(C + "parent/getHealthGrowth", request -> {
            Store.Child child = store.child(request);
            List<Integer> index = indexByDay(data, child);
            List<Map<String, Object>> list = new ArrayList<>();
            for (int daysAgo = 0; daysAgo < index.size(); daysAgo++) {
                if (index.get(daysAgo) != null) {
                    list.add(star(Store.day(daysAgo), level(index.get(daysAgo)) / 2.0));
                }
            }
            return Store.page(list, request);
        });

        // The growth chart as a JSON text {"list": [{date, star}]} (stars out of 10): type 1 the last 7 days,
        // 2 the last 30 days, 3 the monthly averages of the last year ("yyyy-MM").
        server.route(C + "parent/getHealthGrowthByType", request -> {
            Store.Child child = store.child(request);
            int type = request.requireInt("type");
            if (type < 1 || type > 3) {
                throw new ApiException(ApiException.BAD_PARAMETER, "type错误: " + type);
            }
            List<Integer> index = indexByDay(data, child);
            List<Map<String, Object>> list = new ArrayList<>();
            if (type == 3) {
                Map<String, int[]> months = new LinkedHashMap<>();
                for (int daysAgo = Math.min(index.size(), 366) - 1; daysAgo >= 0; daysAgo--) {
                    if (index.get(daysAgo) != null) {
                        int[] sum = months.computeIfAbsent(Store.day(daysAgo).substring(0, 7), k -> new int[2]);
                        sum[0] += index.get(daysAgo);
                        sum[1]++;
                    }
                }
                for (Map.Entry<String, int[]> month : months.entrySet()) {
                    list.add(star(month.getKey(), Math.round(month.getValue()[0] / (double) month.getValue()[1]) / 10.0));
                }
            } else {
                for (int daysAgo = (type == 1 ? 7 : 30) - 1; daysAgo >= 0; daysAgo--) {
                    if (daysAgo < index.size() && index.get(daysAgo) != null) {
                        list.add(star(Store.day(daysAgo), index.get(daysAgo) / 10.0));
                    }
                }
            }
            Map<String, Object> chart = new LinkedHashMap<>();
            chart.put("list", list);
            return new Gson().toJson(chart);
        });

        // The review radar of a day (today without date); null when the day has no analysis.
        server.route(C + "warehouse/studentAnalysis", request -> {
            Store.Child child = store.child(request);
            String date = request.param("date");
            int daysAgo = date == null || date.isEmpty() ? 0 : daysAgo(date);
            for (Analysis a : data.analyses) {
                if (a.studentDataId == child.studentDataId && daysAgo >= 0 && daysAgo < a.scores.size()) {
                    Map<String, Object> radar = new LinkedHashMap<>();
                    for (int i = 0; i < AXES.length; i++) {
                        int score = a.scores.get(daysAgo).get(i);
                        Map<String, Object> axis = new LinkedHashMap<>();
                        axis.put("proportion", score);
                        axis.put("detail", AXIS_NAMES[i] + "：" + (score >= 80 ? "优秀" : score >= 60 ? "良好" : "需加强")
                                + "（" + score + "分）");
                        radar.put(AXES[i], axis);
                    }
                    return radar;
                }
            }
            return null;
        });

        // The pages for the child's class that this parent has not opened yet; null when there are none.
        server.route(C + "windowPage/getWindowPageList", request -> {
            Store.Child child = store.child(request);
            Set<Integer> opened = data.windowPagesOpened.get(request.account().userId);
            List<Map<String, Object>> list = new ArrayList<>();
            for (WindowPage p : data.windowPages) {
                if ((p.classIds.isEmpty() || p.classIds.contains(child.classId))
                        && (opened == null || !opened.contains(p.dataId))) {
                    Map<String, Object> bean = new LinkedHashMap<>();
                    bean.put("dataId", p.dataId);
                    bean.put("title", p.title);
                    bean.put("photoAddress", server.url(p.photoAddress));
                    bean.put("contentDetail", server.url(p.contentDetail));
                    bean.put("contentType", p.contentType);
                    list.add(bean);
                }
            }
            return list.isEmpty() ? null : list;
        });

        server.route(C + "windowPage/setWindowPageCount", request -> {
            int dataId = request.requireInt("dataId");
            boolean known = false;
            for (WindowPage p : data.windowPages) {
                known |= p.dataId == dataId;
            }
            if (!known) {
                throw new ApiException(ApiException.BAD_PARAMETER, "弹窗不存在");
            }
            Integer count = data.windowPageCounts.get(dataId);
            data.windowPageCounts.put(dataId, count == null ? 1 : count + 1);
            data.windowPagesOpened.computeIfAbsent(request.account().userId, k -> new HashSet<>()).add(dataId);
            return null;
        });

        // The open survey the child's parents have not answered yet (unless it may be repeated); null when none.
        server.route(C + "questionManage/getSurveyData", request -> {
            Store.Child child = store.child(request);
            for (Survey s : data.surveys) {
                if (s.state == 1 && (s.surveyRepeat != 0 || answers(data, child, s) == null)) {
                    Map<String, Object> info = new LinkedHashMap<>();
                    info.put("surveyId", s.surveyId);
                    info.put("surveyName", s.surveyName);
                    info.put("surveyDesc", s.surveyDesc);
                    info.put("surveyCount", s.questions.size());
                    info.put("surveyRepeat", s.surveyRepeat);
                    info.put("surveyEndTitle", s.surveyEndTitle);
                    info.put("surveyEndDesc", s.surveyEndDesc);
                    info.put("surveyEndTips", s.surveyEndTips);
                    info.put("state", s.state);
                    return info;
                }
            }
            return null;
        });

        server.route(C + "questionManage/getQuestionList", request -> {
            store.child(request);
            Survey s = survey(data, request.requireInt("surveyId"));
            List<Map<String, Object>> list = new ArrayList<>();
            for (Question q : s.questions) {
                Map<String, Object> bean = new LinkedHashMap<>();
                bean.put("questionId", q.questionId);
                bean.put("parentId", q.parentId);
                bean.put("surveyId", s.surveyId);
                bean.put("parentSelectId", q.parentSelectId);
                bean.put("questionBody", q.questionBody);
                bean.put("questionType", q.questionType);
                bean.put("mustAnswer", q.mustAnswer);
                List<Map<String, Object>> choices = new ArrayList<>();
                for (Choice c : q.list) {
                    Map<String, Object> choice = new LinkedHashMap<>();
                    choice.put("selectId", c.selectId);
                    choice.put("selectName", c.selectName);
                    choice.put("questionId", q.questionId);
                    choices.add(choice);
                }
                bean.put("list", choices);
                list.add(bean);
            }
            return list;
        });

        // Keeps the answers: each names a question of the survey and only its choices (one for single choice).
        server.route(C + "questionManage/submitSurveyData", request -> {
            Store.Child child = store.child(request);
            Survey s = survey(data, request.requireInt("surveyId"));
            if (s.surveyRepeat == 0 && answers(data, child, s) != null) {
                throw new ApiException(ApiException.BAD_PARAMETER, "问卷已提交");
            }
            List<Answer> list;
            try {
                list = new Gson().fromJson(request.require("list"), new TypeToken<List<Answer>>() {
                }.getType());
            } catch (JsonSyntaxException e) {
                throw new ApiException(ApiException.BAD_PARAMETER, "参数list格式错误");
            }
            for (Answer answer : list) {
                Question question = null;
                for (Question q : s.questions) {
                    question = q.questionId == answer.questionId ? q : question;
                }
                if (question == null) {
                    throw new ApiException(ApiException.BAD_PARAMETER, "题目不存在: " + answer.questionId);
                }
                String[] ids = answer.selectIds == null ? new String[0] : answer.selectIds.split(",");
                if (ids.length == 0 || ids[0].isEmpty() || question.questionType == 1 && ids.length > 1) {
                    throw new ApiException(ApiException.BAD_PARAMETER, "答案不符: " + answer.questionId);
                }
                for (String id : ids) {
                    boolean offered = false;
                    for (Choice c : question.list) {
                        offered |= String.valueOf(c.selectId).equals(id.trim());
                    }
                    if (!offered) {
                        throw new ApiException(ApiException.BAD_PARAMETER, "答案不符: " + answer.questionId);
                    }
                }
            }
            SurveyAnswers kept = new SurveyAnswers();
            kept.studentDataId = child.studentDataId;
            kept.surveyId = s.surveyId;
            kept.userId = request.account().userId;
            kept.date = Store.day(0);
            kept.list = list;
            data.answers.add(kept);
            return null;
        });

        // The install's push registration id, bound to the signed-in account; answers the binding's id.
        server.route("/v1/push/bind", request -> {
            Push push = new Push();
            push.deviceId = request.require("deviceId");
            push.deviceType = request.param("deviceType");
            push.pushPattern = request.param("pushPattern");
            push.pushId = ++data.pushIds;
            push.token = request.param("accessToken");
            data.pushes.put(request.account().userId, push);
            return String.valueOf(push.pushId);
        });

        // The app unbinds after signing out, when it no longer holds a token: then the bindings whose sign-in has
        // ended go; with a token, that account's. Answers how many went.
        server.openRoute("/v1/push/unbind", request -> {
            Store.Account account = store.accountByToken(request.param("accessToken"));
            int removed = 0;
            for (java.util.Iterator<Map.Entry<String, Push>> it = data.pushes.entrySet().iterator(); it.hasNext(); ) {
                Map.Entry<String, Push> e = it.next();
                if (account != null ? e.getKey().equals(account.userId) : store.accountByToken(e.getValue().token) == null) {
                    it.remove();
                    removed++;
                }
            }
            return String.valueOf(removed);
        });
    }

    private static int daysAgo(String date) {
        try {
            return (int) java.time.temporal.ChronoUnit.DAYS.between(LocalDate.parse(date.trim()), LocalDate.now());
        } catch (java.time.format.DateTimeParseException e) {
            throw new ApiException(ApiException.BAD_PARAMETER, "参数date不是日期: " + date);
        }
    }

    private static Room room(Data data, Store.Child child) {
        for (Room r : data.rooms) {
            if (r.classId.equals(child.classId)) {
                return r;
            }
        }
        return null;
    }

    private static RoomDay roomDay(Data data, Store.Child child, int daysAgo) {
        Room room = room(data, child);
        if (room == null || daysAgo < 0 || daysAgo >= room.days.size() || room.days.get(daysAgo).pm25.isEmpty()) {
            return null;
        }
        return room.days.get(daysAgo);
    }

    /** 100 less points for PM2.5 over 35, CO2 over 0.1 %, temperature outside 18-28 ℃, humidity outside 30-80 %. */
    static int roomIndex(double pm25, double co2, double temperature, double humidity) {
        double index = 100 - Math.max(0, pm25 - 35) / 2;
        index -= co2 > 0.1 ? 20 : 0;
        index -= temperature < 18 || temperature > 28 ? 10 : 0;
        index -= humidity < 30 || humidity > 80 ? 10 : 0;
        return (int) Math.max(0, Math.round(index));
    }

    /** Stars 1-10 (halves of five stars) of an index 0-100. */
    static int level(int index) {
        return (int) Math.max(1, Math.min(10, Math.round(index / 10.0)));
    }

    /** Index by days before today (null where none): today the child's own, then the seeded history. */
    private static List<Integer> indexByDay(Data data, Store.Child child) {
        List<Integer> index = new ArrayList<>();
        index.add(child.healthGrowthIndex);
        for (Growth g : data.growth) {
            if (g.studentDataId == child.studentDataId) {
                index.addAll(g.history);
            }
        }
        return index;
    }

    private static Map<String, Object> star(String date, double star) {
        Map<String, Object> bean = new LinkedHashMap<>();
        bean.put("date", date);
        bean.put("star", star);
        return bean;
    }

    /** A reading as the app's beans take it: a text, without ".0" for whole numbers. */
    private static String number(double value) {
        return value == Math.rint(value) ? String.valueOf((long) value) : String.valueOf(value);
    }

    private static Survey survey(Data data, int surveyId) {
        for (Survey s : data.surveys) {
            if (s.surveyId == surveyId) {
                return s;
            }
        }
        throw new ApiException(ApiException.BAD_PARAMETER, "问卷不存在");
    }

    private static SurveyAnswers answers(Data data, Store.Child child, Survey survey) {
        for (SurveyAnswers a : data.answers) {
            if (a.studentDataId == child.studentDataId && a.surveyId == survey.surveyId) {
                return a;
            }
        }
        return null;
    }
}
