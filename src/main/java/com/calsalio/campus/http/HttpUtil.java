package com.calsalio.campus.http;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.math.BigInteger;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

/** Downloads a file (the app update) to a path, reporting progress and the file's MD5. */
public class HttpUtil {
    private static final OkHttpClient client = new OkHttpClient();

    /** Filled with the MD5 (lower-case hex) of the downloaded bytes before the last progress call. */
    public static class DigestMode {
        public String md5;
    }

    public static void downloadAsync(String url, final String path, final ProgressResponseListener listener,
                                     final DigestMode mode) {
        client.newCall(new Request.Builder().url(url).build()).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                listener.onResponseProgress(0, -1, false);
            }

            @Override
            public void onResponse(Call call, Response response) {
                ResponseBody body = response.body();
                if (!response.isSuccessful() || body == null) {
                    listener.onResponseProgress(0, -1, false);
                    return;
                }
                long length = body.contentLength();
                File file = new File(path);
                if (file.getParentFile() != null) {
                    file.getParentFile().mkdirs();
                }
                try (InputStream in = body.byteStream(); OutputStream out = new FileOutputStream(file)) {
                    MessageDigest digest = MessageDigest.getInstance("MD5");
                    byte[] buffer = new byte[8192];
                    long written = 0;
                    int n;
                    while ((n = in.read(buffer)) != -1) {
                        out.write(buffer, 0, n);
                        digest.update(buffer, 0, n);
                        written += n;
                        listener.onResponseProgress(written, length, false);
                    }
                    if (mode != null) {
                        mode.md5 = String.format("%032x", new BigInteger(1, digest.digest()));
                    }
                    listener.onResponseProgress(written, length, true);
                } catch (IOException | NoSuchAlgorithmException e) {
                    listener.onResponseProgress(0, -1, false);
                }
            }
        });
    }
}
