// Stand-in for the app's cloud API (stubs/server): the latest published version of an app or H5 package.
//   GET/POST /v1/app/cms/app/upgrade/get (appSign, appType) -> of the seed's "appVersions" for that sign and type, the
//     highest mainVersion offered to the caller (keys of the campus Version bean: mainVersion, externalVersion,
//     releaseNote, url, fileMd5, appSign, status); none published -> code NO_VERSION, data null.
// A version with "userIds" is offered only to those users (the caller's accessToken names the user; a call without
// one gets the versions for everyone). A version with "apkFile" has its APK made here (apkSize bytes) and served under
// /files/{apkFile}; its url and an empty fileMd5 (lower-case hex MD5 of the file) are filled from it.
// The caller compares mainVersion with what it has installed. The seed publishes the campus app (appType 1) at
// mainVersion 1, the version the app is, to everyone; newer ones to the parents 10001 (its MD5 right) and 10002 (wrong).
// No token needed: the version check (AppVersionModel, the H5 models) runs signed out.
package server;

import java.math.BigInteger;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.LinkedHashMap;
import java.util.Map;

final class VersionApi {

    /** "No version published": the code the H5 managers treat as a quiet miss. */
    static final int NO_VERSION = 100022707;

    private VersionApi() {
    }

    static void register(final CloudServer server) {
        final Store store = server.store();
        for (Store.AppVersion v : store.appVersions) {
            if (v.apkFile != null && !v.apkFile.isEmpty()) {
                byte[] apk = new byte[v.apkSize];
                for (int i = 0; i < apk.length; i++) {
                    apk[i] = (byte) (i * 31 + v.mainVersion);
                }
                store.files.put(v.apkFile, new Store.StoredFile("application/vnd.android.package-archive", apk));
                v.url = "/files/" + v.apkFile;
                if (v.fileMd5 == null || v.fileMd5.isEmpty()) {
                    v.fileMd5 = md5(apk);
                }
            }
        }

        server.openRoute("/v1/app/cms/app/upgrade/get", request -> {
            String appSign = request.require("appSign");
            int appType = request.requireInt("appType");
            Store.Account caller = store.accountByToken(request.param("accessToken"));
            Store.AppVersion v = null;
            for (Store.AppVersion candidate : store.appVersions) {
                if (candidate.appType == appType && appSign.equals(candidate.appSign)
                        && (candidate.userIds.isEmpty() || caller != null && candidate.userIds.contains(caller.userId))
                        && (v == null || candidate.mainVersion > v.mainVersion)) {
                    v = candidate;
                }
            }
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

    private static String md5(byte[] bytes) {
        try {
            return String.format("%032x", new BigInteger(1, MessageDigest.getInstance("MD5").digest(bytes)));
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }
}
