// Stand-in for the app's cloud API (stubs/server): the latest published version of an app or H5 package.
//   GET/POST /v1/app/cms/app/upgrade/get (appSign, appType) -> the seed's "appVersions" entry for that sign and type
//     (keys of the campus Version bean: mainVersion, externalVersion, releaseNote, url, fileMd5, appSign, status);
//     none published -> code NO_VERSION, data null.
// The caller compares mainVersion with what it has installed. The seed publishes the campus app (appType 1) at
// mainVersion 1, the version the app is, so the app hears "no newer version" unless the seed says otherwise.
// No token: the version check (AppVersionModel, the H5 models) runs signed out.
package server;

import java.util.LinkedHashMap;
import java.util.Map;

final class VersionApi {

    /** "No version published": the code the H5 managers treat as a quiet miss. */
    static final int NO_VERSION = 100022707;

    private VersionApi() {
    }

    static void register(final CloudServer server) {
        final Store store = server.store();

        server.openRoute("/v1/app/cms/app/upgrade/get", request -> {
            String appSign = request.require("appSign");
            int appType = request.requireInt("appType");
            Store.AppVersion v = store.appVersion(appSign, appType);
            if (v == null) {
                throw new ApiException(NO_VERSION, "没有已发布的版本");
            }
            Map<String, Object> version = new LinkedHashMap<>();
            version.put("appSign", v.appSign);
            version.put("mainVersion", v.mainVersion);
            version.put("externalVersion", v.externalVersion);
            version.put("releaseNote", v.releaseNote);
            version.put("url", server.url(v.url));
            version.put("fileMd5", v.fileMd5);
            version.put("status", v.status);
            return version;
        });
    }
}
