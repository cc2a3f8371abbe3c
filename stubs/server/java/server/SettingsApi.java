// Stand-in for the app's cloud API (stubs/server): the settings paths (feedback, help, the app's info) and the
// verification codes the phone change asks for (AccountApi sends and checks them). Data: the seed's "settings".
//   POST /v1/app/cms/feedback/addFeedback (content, feedbackType, source) -> null; kept with the user and the day
//   GET  /v1/app/cms/help/getHelpList (pageIndex, pageRows)  -> BaseListData of {faqId, title}
//   GET  /v1/app/cms/help/getHelp (faqId)                    -> {faqId, title, content} (content is HTML)
//   GET  /v1/app/clife/appauth/get                          -> the app's info (Appinfo's keys); its icon is served
//                                                              under /files/
package server;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public final class SettingsApi {

    static final String KEY = "settings";

    public static class Feedback {
        public String userId;
        public String content;
        public String feedbackType;
        public String source;
        public String day;
    }

    public static class Help {
        public int faqId;
        public String title;
        public String content;
    }

    public static class AppInfo {
        public int appId;
        public String appName;
        public String appDesc;
        public String appEngName;
        public String appEngDesc;
        /** The icon the server makes and serves as /files/{icon.name}; answered as appIconHigh and appIconLow. */
        public Store.Image icon;
    }

    public static class Data {
        public List<Feedback> feedbacks = new ArrayList<>();
        public List<Help> helps = new ArrayList<>();
        public AppInfo appInfo = new AppInfo();
        /** The last verification code sent to each phone number (AccountApi). */
        public Map<String, String> codes = new HashMap<>();
    }

    private SettingsApi() {
    }

    public static Data data(Store store) {
        return store.area(KEY, Data.class);
    }

    static void register(final CloudServer server) {
        final Store store = server.store();
        final Data data = data(store);
        Store.Image icon = data.appInfo.icon;
        if (icon != null) {
            store.files.put(icon.name, new Store.StoredFile("image/png", Png.plain(icon.width, icon.height, icon.color)));
        }

        server.route("/v1/app/cms/feedback/addFeedback", request -> {
            Feedback f = new Feedback();
            f.userId = request.account().userId;
            f.content = request.require("content");
            f.feedbackType = request.param("feedbackType");
            f.source = request.param("source");
            f.day = Store.day(0);
            data.feedbacks.add(f);
            return null;
        });

        server.route("/v1/app/cms/help/getHelpList", request -> {
            List<Map<String, Object>> list = new ArrayList<>();
            for (Help h : data.helps) {
                Map<String, Object> row = new LinkedHashMap<>();
                row.put("faqId", h.faqId);
                row.put("title", h.title);
                list.add(row);
            }
            return Store.page(list, request);
        });

        server.route("/v1/app/cms/help/getHelp", request -> {
            int faqId = request.requireInt("faqId");
            for (Help h : data.helps) {
                if (h.faqId == faqId) {
                    return h;
                }
            }
            throw new ApiException(ApiException.BAD_PARAMETER, "问题不存在: " + faqId);
        });

        server.route("/v1/app/clife/appauth/get", request -> {
            AppInfo a = data.appInfo;
            Map<String, Object> info = new LinkedHashMap<>();
            info.put("appId", a.appId);
            info.put("appName", a.appName);
            info.put("appDesc", a.appDesc);
            info.put("appEngName", a.appEngName);
            info.put("appEngDesc", a.appEngDesc);
            String iconUrl = a.icon == null ? "" : server.url("/files/" + a.icon.name);
            info.put("appIconHigh", iconUrl);
            info.put("appIconLow", iconUrl);
            return info;
        });
    }
}
