package com.calsalio.basic.data.api.token;

import android.text.TextUtils;

import java.io.File;
import java.net.URLConnection;
import java.nio.charset.Charset;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

/**
 * Builds the parameters of one cloud request:
 * <pre>
 * new HetParamsMerge().add(k, v)...addMap(map).setPath("/v1/...").isHttps(b).sign(b).accessToken(b).timeStamp(b)
 *         .getParams()                        // Map&lt;String, String&gt;, for &#64;QueryMap / &#64;FieldMap
 * ... .addFile("avatar", file, null); buildParts()   // List&lt;MultipartBody.Part&gt;, for &#64;Multipart
 * </pre>
 * What it adds (the server reads these names):
 * <ul>
 * <li>{@value #ACCESS_TOKEN} — the signed-in user's access token from {@link TokenManager}, only with
 * accessToken(true) and only while signed in;</li>
 * <li>{@value #TIMESTAMP} — the time of building, in milliseconds since 1970, only with timeStamp(true); a value the
 * caller added under this name is kept;</li>
 * <li>{@value #SIGN} — only with sign(true), added last: the lower-case hex MD5 of the UTF-8 text
 * {@code <path>?k1=v1&k2=v2...}, over every other parameter sorted by name, values unencoded.</li>
 * </ul>
 * Parameters with a null value are left out. isHttps is accepted for the callers: the scheme comes from the one
 * base URL setting (see RetrofitManager).
 */
public class HetParamsMerge {
    public static final String ACCESS_TOKEN = "accessToken";
    public static final String TIMESTAMP = "timestamp";
    public static final String SIGN = "sign";

    private static final String DEFAULT_FILE_TYPE = "application/octet-stream";

    private final TreeMap<String, String> params = new TreeMap<>();
    private final List<FileParam> files = new ArrayList<>();
    private String path = "";
    private boolean sign;
    private boolean accessToken;
    private boolean timeStamp;

    public HetParamsMerge add(String key, String value) {
        if (key != null && value != null) {
            params.put(key, value);
        }
        return this;
    }

    /** Values are sent as their text; null values are left out. */
    public HetParamsMerge addMap(Map<String, ?> map) {
        if (map != null) {
            for (Map.Entry<String, ?> entry : map.entrySet()) {
                add(entry.getKey(), entry.getValue() == null ? null : String.valueOf(entry.getValue()));
            }
        }
        return this;
    }

    /** Adds a file part; a null contentType is taken from the file name. */
    public HetParamsMerge addFile(String name, File file, String contentType) {
        if (name != null && file != null) {
            files.add(new FileParam(name, file, contentType));
        }
        return this;
    }

    public HetParamsMerge setPath(String path) {
        this.path = path == null ? "" : path;
        return this;
    }

    public HetParamsMerge isHttps(boolean https) {
        return this;
    }

    public HetParamsMerge sign(boolean sign) {
        this.sign = sign;
        return this;
    }

    public HetParamsMerge accessToken(boolean accessToken) {
        this.accessToken = accessToken;
        return this;
    }

    public HetParamsMerge timeStamp(boolean timeStamp) {
        this.timeStamp = timeStamp;
        return this;
    }

    /** The parameters, sorted by name, with what the flags ask for added. */
    public Map<String, String> getParams() {
        TreeMap<String, String> result = new TreeMap<>(params);
        if (accessToken) {
            String token = TokenManager.getInstance().getAuthModel().getAccessToken();
            if (!TextUtils.isEmpty(token)) {
                result.put(ACCESS_TOKEN, token);
            }
        }
        if (timeStamp && !result.containsKey(TIMESTAMP)) {
            result.put(TIMESTAMP, String.valueOf(System.currentTimeMillis()));
        }
        if (sign) {
            result.remove(SIGN);
            result.put(SIGN, sign(path, result));
        }
        return result;
    }

    /** A multipart body: every parameter of {@link #getParams()} as a form field, then the files. */
    public List<MultipartBody.Part> buildParts() {
        List<MultipartBody.Part> parts = new ArrayList<>();
        for (Map.Entry<String, String> entry : getParams().entrySet()) {
            parts.add(MultipartBody.Part.createFormData(entry.getKey(), entry.getValue()));
        }
        for (FileParam f : files) {
            String type = f.contentType;
            if (TextUtils.isEmpty(type)) {
                type = URLConnection.guessContentTypeFromName(f.file.getName());
            }
            if (TextUtils.isEmpty(type)) {
                type = DEFAULT_FILE_TYPE;
            }
            parts.add(MultipartBody.Part.createFormData(f.name, f.file.getName(),
                    RequestBody.create(MediaType.parse(type), f.file)));
        }
        return parts;
    }

    static String sign(String path, Map<String, String> sortedParams) {
        StringBuilder text = new StringBuilder(path == null ? "" : path).append('?');
        boolean first = true;
        for (Map.Entry<String, String> entry : sortedParams.entrySet()) {
            if (!first) {
                text.append('&');
            }
            text.append(entry.getKey()).append('=').append(entry.getValue());
            first = false;
        }
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(text.toString().getBytes(Charset.forName("UTF-8")));
            StringBuilder hex = new StringBuilder();
            for (byte b : digest) {
                hex.append(String.format("%02x", b & 0xff));
            }
            return hex.toString();
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    private static final class FileParam {
        final String name;
        final File file;
        final String contentType;

        FileParam(String name, File file, String contentType) {
            this.name = name;
            this.file = file;
            this.contentType = contentType;
        }
    }
}
