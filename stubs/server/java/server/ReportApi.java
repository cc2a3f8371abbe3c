// Stand-in for the app's cloud API (stubs/server): the children's monthly health reports (C/parent/getMonthReportList)
// and the report page the app opens (/manages/mobile/cSchool/newHealthMonthlyReport/page/index.html). A report is
// made on the first day of a month for the month before; its page is computed from the child's daily readings of
// that month (steps, siesta minutes, water times). In the app (isApp=1) the page's links call the app's bridge
// InterfaceName: method1 (steps), method2 (siesta), gotoWater (water). Data lives in KnowledgeApi.Data.
package server;

import java.time.LocalDate;
import java.time.YearMonth;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

final class ReportApi {

    static final String REPORT_PAGE = "/manages/mobile/cSchool/newHealthMonthlyReport/page/index.html";

    /** A child's daily readings: element i is the day i + 1 days before today. */
    static class Readings {
        int studentDataId;
        int[] steps = new int[0];
        int[] siestaMinutes = new int[0];
        int[] waterTimes = new int[0];
    }

    /** The report of the month monthsAgo months before this one. */
    static class Report {
        int reportId;
        int studentDataId;
        int monthsAgo;
    }

    private ReportApi() {
    }

    static void register(final CloudServer server) {
        final Store store = server.store();

        // condition is the year asked for (the list screen's year); the reports of all the parent's children.
        server.route(CampusApi.C + "parent/getMonthReportList", request -> {
            String year = request.require("condition").trim();
            List<Map<String, Object>> list = new ArrayList<>();
            for (Store.Child child : store.childrenOf(request.account())) {
                for (Report r : KnowledgeApi.data(store).reports) {
                    LocalDate created = month(r).plusMonths(1).atDay(1);
                    if (r.studentDataId == child.studentDataId && String.valueOf(created.getYear()).equals(year)) {
                        Map<String, Object> m = new LinkedHashMap<>();
                        m.put("reportId", r.reportId);
                        m.put("studentDataId", String.valueOf(r.studentDataId));
                        m.put("title", title(child, r));
                        m.put("createTime", created.format(DateTimeFormatter.ofPattern("yyyy.MM.dd")));
                        list.add(m);
                    }
                }
            }
            return Store.page(list, request);
        });

        server.pageRoute(REPORT_PAGE, request -> {
            String reportId = request.require("reportId").trim();
            Report report = null;
            for (Report r : KnowledgeApi.data(store).reports) {
                if (String.valueOf(r.reportId).equals(reportId)
                        && String.valueOf(r.studentDataId).equals(request.param("studentDataId"))) {
                    report = r;
                }
            }
            Store.Child child = null;
            for (Store.Child c : store.children) {
                if (report != null && c.studentDataId == report.studentDataId) {
                    child = c;
                }
            }
            if (child == null) {
                throw new ApiException(ApiException.NOT_FOUND, "月报不存在");
            }
            Readings readings = new Readings();
            for (Readings r : KnowledgeApi.data(store).readings) {
                if (r.studentDataId == child.studentDataId) {
                    readings = r;
                }
            }
            boolean inApp = "1".equals(request.param("isApp"));
            YearMonth month = month(report);
            return "<!DOCTYPE html><html><head><meta charset=\"utf-8\">"
                    + "<meta name=\"viewport\" content=\"width=device-width, initial-scale=1\"><title>" + title(child, report)
                    + "</title></head><body><h1>" + title(child, report) + "</h1>"
                    + section("步数", readings.steps, month, "步", inApp ? "method1" : null)
                    + section("午睡", readings.siestaMinutes, month, "分钟", inApp ? "method2" : null)
                    + section("饮水", readings.waterTimes, month, "次", inApp ? "gotoWater" : null)
                    + "</body></html>";
        });
    }

    /** One reading's month summary: days with a reading, the daily average and the best day; a link to the app's
     * screen of that reading when bridgeMethod is given. */
    private static String section(String name, int[] values, YearMonth month, String unit, String bridgeMethod) {
        int days = 0;
        int sum = 0;
        int best = 0;
        for (int i = 0; i < values.length; i++) {
            if (YearMonth.from(LocalDate.now().minusDays(i + 1)).equals(month)) {
                days++;
                sum += values[i];
                best = Math.max(best, values[i]);
            }
        }
        StringBuilder html = new StringBuilder("<section><h2>").append(name).append("</h2>");
        if (days == 0) {
            html.append("<p>本月暂无记录</p>");
        } else {
            html.append("<p>平均每天 ").append(Math.round((double) sum / days)).append(unit)
                    .append("，最多 ").append(best).append(unit).append("，记录 ").append(days).append(" 天</p>");
        }
        if (bridgeMethod != null) {
            html.append("<p><a href=\"javascript:void(0)\" onclick=\"window.InterfaceName.").append(bridgeMethod)
                    .append("('')\">查看").append(name).append("详情</a></p>");
        }
        return html.append("</section>").toString();
    }

    private static YearMonth month(Report r) {
        return YearMonth.now().minusMonths(r.monthsAgo);
    }

    private static String title(Store.Child child, Report r) {
        YearMonth m = month(r);
        return child.studentName + m.getYear() + "年" + String.format("%02d", m.getMonthValue()) + "月健康月报";
    }
}
