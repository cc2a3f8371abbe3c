// Stand-in for the app's cloud API (stubs/server): the H5 packages of the H5 SDK, as real zip files made at start
// from a small page and served under /files/ (seed key "sdk"):
//   GET /v1/app/cms/app/upgrade/getLatestVersion (productId, curVersion, appType 5; no token) -> a device plug-in
//     newer than curVersion (H5DevicePlugBean: productId, mainVersion, url, releaseNote, status); none -> NO_VERSION.
//   A virtual device's pages (appType 5, appSign = its model id) and the common H5 files (appType 6, appSign = the
//     app's sign) are published into Store.appVersions, where /v1/app/cms/app/upgrade/get (VersionApi) answers them.
// A zip holds one top folder: a plug-in's is "plug-<productId>", its page at page/index.html; the common files'
// is "common" (js/het.js). The pages call the app's bridge (bindJavaScript) as the SDK's JS bridge expects: config,
// then relProxyHttp (/v1/device/getDeviceInfo, as the signed-in user) and absProxyHttp (this server's address).
package server;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

final class H5Api {

    static final String KEY = "sdk";

    /** A device's H5 plug-in: the newest version of its product's pages. */
    static class Plug {
        int productId;
        int mainVersion;
        String title;
        String releaseNote;
        /** "2": the update is forced. */
        String status;
    }

    /** A virtual device's pages (appType 5) or the common H5 files (appType 6), published under appSign. */
    static class Package {
        String appSign;
        int appType;
        int mainVersion;
        String title;
    }

    static class Data {
        List<Plug> plugs = new ArrayList<>();
        List<Package> packages = new ArrayList<>();
    }

    private H5Api() {
    }

    static Data data(Store store) {
        return store.area(KEY, Data.class);
    }

    static void register(final CloudServer server) {
        final Store store = server.store();
        final Data data = data(store);
        for (Plug p : data.plugs) {
            store.files.put(zipName("plug-" + p.productId, p.mainVersion), zip("plug-" + p.productId,
                    "page/index.html", page(p.title, server.origin(), p.productId)));
        }
        for (Package p : data.packages) {
            String folder = p.appType == 6 ? "common" : "virtual-" + p.appSign;
            String name = zipName(folder, p.mainVersion);
            store.files.put(name, p.appType == 6
                    ? zip(folder, "js/het.js", "var het = {ready: false};\n")
                    : zip(folder, "page/index.html", page(p.title, server.origin(), 0)));
            Store.AppVersion v = new Store.AppVersion();
            v.appSign = p.appSign;
            v.appType = p.appType;
            v.mainVersion = p.mainVersion;
            v.externalVersion = p.mainVersion + ".0";
            v.releaseNote = p.title;
            v.url = "/files/" + name;
            v.fileMd5 = "";
            store.appVersions.add(v);
        }

        server.openRoute("/v1/app/cms/app/upgrade/getLatestVersion", request -> {
            int productId = request.requireInt("productId");
            String cur = request.param("curVersion");
            int curVersion = cur == null || cur.trim().isEmpty() ? 0 : Integer.parseInt(cur.trim());
            for (Plug p : data.plugs) {
                if (p.productId == productId && p.mainVersion > curVersion) {
                    Map<String, Object> bean = new LinkedHashMap<>();
                    bean.put("productId", String.valueOf(p.productId));
                    bean.put("mainVersion", String.valueOf(p.mainVersion));
                    bean.put("url", server.url("/files/" + zipName("plug-" + p.productId, p.mainVersion)));
                    bean.put("releaseNote", p.releaseNote);
                    bean.put("status", p.status);
                    return bean;
                }
            }
            throw new ApiException(VersionApi.NO_VERSION, "没有新版本");
        });
    }

    private static String zipName(String folder, int version) {
        return "h5-" + folder + "-" + version + ".zip";
    }

    /** A plug-in's (or, with productId 0, a virtual device's) page: it asks the app for its configuration, then for
     * the device's details through the app (relProxyHttp) and the plug-in's version from this server (absProxyHttp). */
    private static String page(String title, String origin, int productId) {
        String calls = productId == 0 ? "" : "    bindJavaScript.relProxyHttp('/v1/device/getDeviceInfo', "
                + "JSON.stringify({deviceId: cfg.deviceId}), 'GET', 'device', 'fail', '0');\n"
                + "    bindJavaScript.absProxyHttp('" + origin + "/v1/app/cms/app/upgrade/getLatestVersion', "
                + "JSON.stringify({productId: " + productId + ", curVersion: 0, appType: 5}), 'GET', 'version', 'fail');\n";
        return "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>" + title + "</title>"
                + "<script src=\"../../common/js/het.js\"></script></head><body><h1>" + title + "</h1><p id=\"out\"></p>\n"
                + "<script>\nvar webInterface = {\n"
                + "  ready: function (json) {\n    var cfg = JSON.parse(json);\n" + calls + "  },\n"
                + "  httpResponseSuccess: function (json, id) { document.getElementById('out').textContent = json; },\n"
                + "  httpResponseError: function (msg, id) { bindJavaScript.tips(msg); },\n"
                + "  repaint: function (json) {}\n};\n"
                + "bindJavaScript.setTitle('" + title + "');\nbindJavaScript.config('{}');\n</script></body></html>\n";
    }

    private static Store.StoredFile zip(String folder, String path, String text) {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try (ZipOutputStream zip = new ZipOutputStream(bytes)) {
            zip.putNextEntry(new ZipEntry(folder + "/"));
            zip.closeEntry();
            zip.putNextEntry(new ZipEntry(folder + "/" + path));
            zip.write(text.getBytes(StandardCharsets.UTF_8));
            zip.closeEntry();
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        return new Store.StoredFile("application/zip", bytes.toByteArray());
    }
}
