package com.calsalio.basic.data.api.utils;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.calsalio.basic.AppDelegate;
import com.calsalio.basic.data.http.okhttp.listener.DownloadProgressListener;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.concurrent.TimeUnit;

import okhttp3.HttpUrl;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

/**
 * Downloads files (H5 plug-in packages, firmware) over HTTP on a background thread, reporting to a
 * {@link DownloadProgressListener} on the main thread. A folder given as a relative path lies under the app's cache
 * folder; without a file name the last segment of the URL names the file. An existing file of that name is replaced.
 */
public class Api {
    private static volatile Api instance;

    private final OkHttpClient client = new OkHttpClient.Builder()
            .connectTimeout(15, TimeUnit.SECONDS)
            .readTimeout(60, TimeUnit.SECONDS)
            .build();
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    private Api() {
    }

    public static Api getInstance() {
        if (instance == null) {
            synchronized (Api.class) {
                if (instance == null) {
                    instance = new Api();
                }
            }
        }
        return instance;
    }

    public void download(String url, String folder, DownloadProgressListener listener) {
        download(url, folder, null, listener);
    }

    public void download(final String url, final String folder, final String fileName,
                         final DownloadProgressListener listener) {
        onMain(new Runnable() {
            @Override
            public void run() {
                listener.onStart();
            }
        });
        Thread worker = new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    final String path = fetch(url, target(url, folder, fileName), listener);
                    onMain(new Runnable() {
                        @Override
                        public void run() {
                            listener.onComplete(path);
                        }
                    });
                } catch (final Exception e) {
                    onMain(new Runnable() {
                        @Override
                        public void run() {
                            listener.onFailed(e);
                        }
                    });
                }
            }
        }, "Api-download");
        worker.setDaemon(true);
        worker.start();
    }

    private File target(String url, String folder, String fileName) throws IOException {
        File dir;
        if (TextUtils.isEmpty(folder)) {
            dir = cacheDir();
        } else {
            dir = new File(folder);
            if (!dir.isAbsolute()) {
                dir = new File(cacheDir(), folder);
            }
        }
        if (!dir.isDirectory() && !dir.mkdirs()) {
            throw new IOException("cannot create folder " + dir);
        }
        String name = fileName;
        if (TextUtils.isEmpty(name)) {
            HttpUrl parsed = HttpUrl.parse(url);
            if (parsed != null) {
                java.util.List<String> segments = parsed.pathSegments();
                name = segments.isEmpty() ? null : segments.get(segments.size() - 1);
            }
            if (TextUtils.isEmpty(name)) {
                name = "download_" + System.currentTimeMillis();
            }
        }
        return new File(dir, name);
    }

    private static File cacheDir() throws IOException {
        Context context = AppDelegate.getAppContext();
        if (context == null) {
            throw new IOException("no application context");
        }
        return context.getCacheDir();
    }

    private String fetch(String url, File file, final DownloadProgressListener listener) throws IOException {
        Request request = new Request.Builder().url(url).build();
        try (Response response = client.newCall(request).execute()) {
            if (!response.isSuccessful()) {
                throw new IOException("HTTP " + response.code() + " for " + url);
            }
            ResponseBody body = response.body();
            if (body == null) {
                throw new IOException("empty body for " + url);
            }
            final long length = body.contentLength();
            File part = new File(file.getPath() + ".part");
            long read = 0;
            long lastReport = 0;
            try (InputStream in = body.byteStream(); OutputStream out = new FileOutputStream(part)) {
                byte[] buffer = new byte[8192];
                int n;
                while ((n = in.read(buffer)) != -1) {
                    out.write(buffer, 0, n);
                    read += n;
                    long now = System.currentTimeMillis();
                    if (now - lastReport >= 100) {
                        lastReport = now;
                        final long soFar = read;
                        onMain(new Runnable() {
                            @Override
                            public void run() {
                                listener.update(soFar, length, false);
                            }
                        });
                    }
                }
            }
            if (file.exists() && !file.delete()) {
                throw new IOException("cannot replace " + file);
            }
            if (!part.renameTo(file)) {
                throw new IOException("cannot save " + file);
            }
            final long total = read;
            onMain(new Runnable() {
                @Override
                public void run() {
                    listener.update(total, length, true);
                }
            });
            return file.getAbsolutePath();
        }
    }

    private void onMain(Runnable runnable) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            runnable.run();
        } else {
            mainHandler.post(runnable);
        }
    }
}
