// Stand-in for the app's cloud API (stubs/server): the health tests (C/measurement/*). A child's answers are kept
// per test (a retake replaces them) and the result is computed from them: the chosen options' scores summed, the
// level the sum reaches. Keys follow the app's beans (ScaleTypeBean, QuestionListBean, QuestionDetailsBean,
// QuestionModel, QuestionResultBean). Data lives in KnowledgeApi.Data (seed key "knowledge").
package server;

import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

final class TestApi {

    static class Option {
        String questionOptionId;
        String questionOptionName;
        int score;
    }

    static class Question {
        int questionId;
        String questionBody;
        List<Option> options = new ArrayList<>();
    }

    /** The result shown for a score of at least min (the highest such level). */
    static class Level {
        int min;
        String result;
        String suggestion;
    }

    static class Scale {
        String manageInfoId;
        String manageInfoName;
        String scaleType;
        String scaleDescription;
        String color;
        /** The test can be taken until the end of the day this many days from today. */
        int endDaysAhead;
        List<Question> questions = new ArrayList<>();
        List<Level> levels = new ArrayList<>();
    }

    /** A child's answers to a test, "questionId-optionId;" each, as the app submits them. */
    static class Result {
        String manageInfoId;
        int studentDataId;
        String answers;
        /** Seeded results: taken this many days ago; submitted ones carry measureTime. */
        int daysAgo;
        String measureTime;
    }

    private TestApi() {
    }

    static void register(final CloudServer server) {
        final Store store = server.store();
        final String c = CampusApi.C + "measurement/";
        for (Scale s : KnowledgeApi.data(store).scales) {
            store.files.put("scale-" + s.manageInfoId + ".png", new Store.StoredFile("image/png", Png.plain(320, 120, s.color)));
        }

        server.route(c + "scaleType", request -> {
            List<Map<String, Object>> list = new ArrayList<>();
            for (String type : KnowledgeApi.data(store).scaleTypes) {
                Map<String, Object> m = new LinkedHashMap<>();
                m.put("scaleType", type);
                list.add(m);
            }
            return list;
        });

        // Two readers: with manageInfoId one test's details, else the child's page of tests (of one scale type).
        server.route(c + "getMeasurementScales", request -> {
            if (request.param("manageInfoId") != null) {
                return details(scale(store, request));
            }
            Store.Child child = store.child(request);
            String type = request.param("scaleType");
            List<Map<String, Object>> list = new ArrayList<>();
            for (Scale s : KnowledgeApi.data(store).scales) {
                if (type == null || type.isEmpty() || type.equals(s.scaleType)) {
                    list.add(item(server, s, child));
                }
            }
            return Store.page(list, request);
        });

        server.route(c + "measurementDetail", request -> details(scale(store, request)));

        server.route(c + "questions", request -> {
            store.child(request);
            List<Map<String, Object>> list = new ArrayList<>();
            for (Question q : scale(store, request).questions) {
                List<Map<String, Object>> options = new ArrayList<>();
                for (Option o : q.options) {
                    Map<String, Object> m = new LinkedHashMap<>();
                    m.put("questionOptionId", o.questionOptionId);
                    m.put("questionOptionName", o.questionOptionName);
                    options.add(m);
                }
                Map<String, Object> m = new LinkedHashMap<>();
                m.put("questionId", q.questionId);
                m.put("questionBody", q.questionBody);
                m.put("options", options);
                list.add(m);
            }
            return list;
        });

        // Every question needs one of its options; a retake replaces the child's earlier answers.
        server.route(c + "submit", request -> {
            Store.Child child = store.child(request);
            Scale s = scale(store, request);
            String answers = request.require("result");
            chosen(s, answers);
            Result r = result(store, s, child);
            if (r == null) {
                r = new Result();
                r.manageInfoId = s.manageInfoId;
                r.studentDataId = child.studentDataId;
                KnowledgeApi.data(store).results.add(r);
            }
            r.answers = answers;
            r.measureTime = LocalDateTime.now().format(DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss"));
            return null;
        });

        server.route(c + "result", request -> {
            Store.Child child = store.child(request);
            Scale s = scale(store, request);
            Result r = result(store, s, child);
            if (r == null) {
                throw new ApiException(ApiException.NOT_FOUND, "尚未测评");
            }
            int score = 0;
            for (Option o : chosen(s, r.answers)) {
                score += o.score;
            }
            int full = 0;
            for (Question q : s.questions) {
                int best = 0;
                for (Option o : q.options) {
                    best = Math.max(best, o.score);
                }
                full += best;
            }
            Level level = null;
            for (Level l : s.levels) {
                if (score >= l.min && (level == null || l.min > level.min)) {
                    level = l;
                }
            }
            Map<String, Object> m = new LinkedHashMap<>();
            m.put("manageInfoName", s.manageInfoName);
            m.put("result", level == null ? score + "分" : level.result + "（" + score + "分）");
            m.put("resultImageUrl", server.url("/files/scale-" + s.manageInfoId + ".png"));
            m.put("endTime", endTime(s));
            m.put("details", "测评时间：" + measureTime(r) + "  得分：" + score + "/" + full);
            m.put("suggestion", level == null ? "" : level.suggestion);
            return m;
        });
    }

    /** A test as the lists read it (QuestionListBean), measured or not by the child. */
    private static Map<String, Object> item(CloudServer server, Scale s, Store.Child child) {
        Result r = result(server.store(), s, child);
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("manageInfoId", s.manageInfoId);
        m.put("manageInfoName", s.manageInfoName);
        m.put("imageUrl", server.url("/files/scale-" + s.manageInfoId + ".png"));
        m.put("endTime", endTime(s));
        m.put("isMeasured", r == null ? 0 : 1);
        m.put("measureTime", r == null ? null : measureTime(r));
        return m;
    }

    /** The test the daily report offers the child: the first the child has not taken, else the first; null without tests. */
    static Map<String, Object> offered(CloudServer server, Store.Child child) {
        List<Scale> scales = KnowledgeApi.data(server.store()).scales;
        for (Scale s : scales) {
            if (result(server.store(), s, child) == null) {
                return item(server, s, child);
            }
        }
        return scales.isEmpty() ? null : item(server, scales.get(0), child);
    }

    private static Map<String, Object> details(Scale s) {
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("manageInfoName", s.manageInfoName);
        m.put("number", s.questions.size());
        m.put("scaleDescription", s.scaleDescription);
        return m;
    }

    /** The option chosen for each question of the test, in question order; refuses answers that miss one. */
    private static List<Option> chosen(Scale s, String answers) {
        Map<String, String> byQuestion = new HashMap<>();
        for (String pair : answers.split(";")) {
            int dash = pair.indexOf('-');
            if (dash > 0) {
                byQuestion.put(pair.substring(0, dash).trim(), pair.substring(dash + 1).trim());
            }
        }
        List<Option> chosen = new ArrayList<>();
        for (Question q : s.questions) {
            String optionId = byQuestion.get(String.valueOf(q.questionId));
            Option found = null;
            for (Option o : q.options) {
                if (o.questionOptionId.equals(optionId)) {
                    found = o;
                }
            }
            if (found == null) {
                throw new ApiException(ApiException.BAD_PARAMETER, "还有题目未作答：" + q.questionBody);
            }
            chosen.add(found);
        }
        return chosen;
    }

    private static Scale scale(Store store, Request request) {
        String id = request.require("manageInfoId").trim();
        for (Scale s : KnowledgeApi.data(store).scales) {
            if (s.manageInfoId.equals(id)) {
                return s;
            }
        }
        throw new ApiException(ApiException.NOT_FOUND, "测评不存在: " + id);
    }

    private static Result result(Store store, Scale s, Store.Child child) {
        for (Result r : KnowledgeApi.data(store).results) {
            if (r.manageInfoId.equals(s.manageInfoId) && r.studentDataId == child.studentDataId) {
                return r;
            }
        }
        return null;
    }

    private static String endTime(Scale s) {
        return Store.day(-s.endDaysAhead) + " 23:59:59";
    }

    private static String measureTime(Result r) {
        return r.measureTime != null ? r.measureTime : Store.day(r.daysAgo) + " 09:30:00";
    }
}
