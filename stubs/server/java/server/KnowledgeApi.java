// Stand-in for the app's cloud API (stubs/server): the find tab's knowledge paths (C/category/*, C/banner/*,
// C/content/*) and the article page the app opens (/manages/mobile/cSchool/contentAndTask/page/index.html).
// Keys follow the app's beans (KnowledgeCategory, FindBannerBean, KnowledgeList, KnowLedgeDetailBean). Likes and
// collections are kept per parent account. Its Data (seed key "knowledge") also holds the health tests (TestApi)
// and the monthly reports (ReportApi).
package server;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public final class KnowledgeApi {

    public static final String KEY = "knowledge";
    static final String CONTENT_PAGE = "/manages/mobile/cSchool/contentAndTask/page/index.html";

    static class Category {
        int categoryId;
        String categoryName;
        /** The category list's type (the app asks for 2). */
        int type;
    }

    /** A banner of the find tab: position 1 over the knowledge list, 2 over the health tests. */
    public static class Banner {
        public String id;
        public int position;
        public String title;
        public String color;
        /** The article the banner opens. */
        public int contentId;
        /** Taps counted (bannerCountByType). */
        public int count;
    }

    public static class Article {
        public int contentId;
        public int categoryId;
        public String contentName;
        public String contentIntroduction;
        public String source;
        public int views;
        /** 1: an essence article (精华). */
        public int perfect;
        public String color;
        /** The article's text as HTML paragraphs. */
        public String body;
        public List<String> likedBy = new ArrayList<>();
        public List<String> collectedBy = new ArrayList<>();
    }

    public static class Data {
        public List<Category> categories = new ArrayList<>();
        public List<Banner> banners = new ArrayList<>();
        public List<Article> articles = new ArrayList<>();
        public List<String> scaleTypes = new ArrayList<>();
        public List<TestApi.Scale> scales = new ArrayList<>();
        public List<TestApi.Result> results = new ArrayList<>();
        public List<ReportApi.Readings> readings = new ArrayList<>();
        public List<ReportApi.Report> reports = new ArrayList<>();
    }

    private KnowledgeApi() {
    }

    public static Data data(Store store) {
        return store.area(KEY, Data.class);
    }

    static void register(final CloudServer server) {
        final Store store = server.store();
        final String c = CampusApi.C;
        for (Banner b : data(store).banners) {
            store.files.put("banner-" + b.id + ".png", new Store.StoredFile("image/png", Png.plain(320, 120, b.color)));
        }
        for (Article a : data(store).articles) {
            store.files.put("content-" + a.contentId + ".png", new Store.StoredFile("image/png", Png.plain(96, 72, a.color)));
        }

        server.route(c + "category/getCategoryList", request -> {
            int type = request.requireInt("type");
            List<Map<String, Object>> list = new ArrayList<>();
            for (Category cat : data(store).categories) {
                if (cat.type == type) {
                    Map<String, Object> m = new LinkedHashMap<>();
                    m.put("categoryId", cat.categoryId);
                    m.put("categoryName", cat.categoryName);
                    list.add(m);
                }
            }
            return list;
        });

        // The content "type" 1 tells the app the banner's content is a page address.
        server.route(c + "banner/getBannerList", request -> {
            int position = request.requireInt("type");
            List<Map<String, Object>> list = new ArrayList<>();
            for (Banner b : data(store).banners) {
                if (b.position == position) {
                    Map<String, Object> m = new LinkedHashMap<>();
                    m.put("id", b.id);
                    m.put("title", b.title);
                    m.put("url", server.url("/files/banner-" + b.id + ".png"));
                    m.put("content", server.url(CONTENT_PAGE + "#/contentDetail/" + b.contentId));
                    m.put("type", "1");
                    list.add(m);
                }
            }
            return list;
        });

        server.route(c + "banner/bannerCountByType", request -> {
            banner(store, request.require("id")).count++;
            return null;
        });

        server.route(c + "content/getcontentList", request -> {
            String categoryId = request.param("categoryId");
            boolean perfect = "1".equals(request.param("perfect"));
            String condition = request.param("condition");
            List<Map<String, Object>> list = new ArrayList<>();
            for (Article a : data(store).articles) {
                if ((categoryId == null || categoryId.equals(String.valueOf(a.categoryId))) && (!perfect || a.perfect == 1)
                        && (condition == null || a.contentName.contains(condition) || a.contentIntroduction.contains(condition))) {
                    list.add(row(server, a));
                }
            }
            return Store.page(list, request);
        });

        server.route(c + "content/getCollectionList", request -> {
            List<Map<String, Object>> list = new ArrayList<>();
            for (Article a : data(store).articles) {
                if (a.collectedBy.contains(request.account().userId)) {
                    list.add(row(server, a));
                }
            }
            return Store.page(list, request);
        });

        // Reading an article counts a view.
        server.route(c + "content/getContentData", request -> {
            Article a = article(store, request.require("contentId"));
            a.views++;
            String userId = request.account().userId;
            Map<String, Object> m = new LinkedHashMap<>();
            m.put("contentName", a.contentName);
            m.put("url", server.url("/files/content-" + a.contentId + ".png"));
            m.put("like", String.valueOf(a.likedBy.size()));
            m.put("collection", String.valueOf(a.collectedBy.size()));
            m.put("isLike", a.likedBy.contains(userId) ? 1 : 0);
            m.put("isCollection", a.collectedBy.contains(userId) ? 1 : 0);
            return m;
        });

        // flag 1 toggles the parent's like, 2 the parent's collection.
        server.route(c + "content/likeCollection", request -> {
            Article a = article(store, request.require("contentId"));
            String flag = request.require("flag");
            List<String> who = "1".equals(flag) ? a.likedBy : "2".equals(flag) ? a.collectedBy : null;
            if (who == null) {
                throw new ApiException(ApiException.BAD_PARAMETER, "flag不正确: " + flag);
            }
            String userId = request.account().userId;
            if (!who.remove(userId)) {
                who.add(userId);
            }
            return null;
        });

        // The page reads the article from its address (#/contentDetail/{id}) and asks the app for it through the
        // bridge (bindJavaScript.h5GetDataFromNative); the app answers through webInterface.nativeResponse and
        // webInterface.repaint.
        server.pageRoute(CONTENT_PAGE, request -> {
            StringBuilder sections = new StringBuilder();
            for (Article a : data(store).articles) {
                sections.append("<section id=\"c").append(a.contentId).append("\" style=\"display:none\"><h1>")
                        .append(a.contentName).append("</h1><p>来源：").append(a.source).append("</p>").append(a.body)
                        .append("<p>点赞 ").append(a.likedBy.size()).append(" · 收藏 ").append(a.collectedBy.size())
                        .append(" · 阅读 ").append(a.views).append("</p></section>");
            }
            return "<!DOCTYPE html><html><head><meta charset=\"utf-8\">"
                    + "<meta name=\"viewport\" content=\"width=device-width, initial-scale=1\"><title>文章详情</title></head><body>"
                    + sections + "<p id=\"none\">文章不存在</p><script>\n"
                    + "function show(id) {\n"
                    + "  var s = document.getElementById('c' + id);\n"
                    + "  if (!s) return;\n"
                    + "  var all = document.getElementsByTagName('section');\n"
                    + "  for (var i = 0; i < all.length; i++) all[i].style.display = 'none';\n"
                    + "  s.style.display = 'block';\n"
                    + "  document.getElementById('none').style.display = 'none';\n"
                    + "}\n"
                    + "var webInterface = {\n"
                    + "  nativeResponse: function (json, callbackId) { if (callbackId == 'contentId') show(JSON.parse(json)); },\n"
                    + "  repaint: function (json) { show(JSON.parse(json).contentId); }\n"
                    + "};\n"
                    + "var m = location.hash.match(/contentDetail\\/(\\d+)/);\n"
                    + "if (m) show(m[1]);\n"
                    + "if (window.bindJavaScript) bindJavaScript.h5GetDataFromNative('contentDetail', 'contentId', 'error');\n"
                    + "</script></body></html>";
        });
    }

    /** An article as KnowledgeList reads it. */
    private static Map<String, Object> row(CloudServer server, Article a) {
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("contentId", a.contentId);
        m.put("contentName", a.contentName);
        m.put("contentIntroduction", a.contentIntroduction);
        m.put("source", a.source);
        m.put("url", server.url("/files/content-" + a.contentId + ".png"));
        m.put("views", a.views);
        m.put("perfect", a.perfect);
        return m;
    }

    static Article article(Store store, String contentId) {
        for (Article a : data(store).articles) {
            if (String.valueOf(a.contentId).equals(contentId.trim())) {
                return a;
            }
        }
        throw new ApiException(ApiException.NOT_FOUND, "文章不存在: " + contentId);
    }

    private static Banner banner(Store store, String id) {
        for (Banner b : data(store).banners) {
            if (b.id.equals(id)) {
                return b;
            }
        }
        throw new ApiException(ApiException.NOT_FOUND, "广告不存在: " + id);
    }
}
