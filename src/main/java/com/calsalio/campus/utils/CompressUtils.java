package com.calsalio.campus.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.ExifInterface;

import com.calsalio.campus.bean.BaseEvent;
import com.calsalio.campus.bean.EventCompressPhotos;

import org.greenrobot.eventbus.EventBus;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 图片压缩. Compression runs off the calling thread; the result is posted on EventBus.
 */
public final class CompressUtils {

    /** Longest side, in pixels, of a compressed picture. */
    private static final int MAX_SIDE = 1280;
    /** JPEG quality of the compressed pictures. */
    private static final int QUALITY = 80;

    private static final ExecutorService EXECUTOR = Executors.newSingleThreadExecutor();

    private CompressUtils() {
    }

    /**
     * Compresses each picture to a JPEG whose longer side is at most 1280 px (upright, following
     * the photo's EXIF orientation), written as a new file in the app's cache folder "compress";
     * the originals are untouched. When all are done, posts BaseEvent(
     * IMAGE_COMPRESS_SUCCESS_NOTIFICATION, EventCompressPhotos(id, new paths in input order)).
     * If any picture cannot be read or written, posts BaseEvent(
     * IMAGE_COMPRESS_FAILURE_NOTIFICATION, EventCompressPhotos(id, the given paths)) instead.
     */
    public static void compress(Context context, final List<String> paths, final int id) {
        final File outDir = outputDir(context);
        final List<String> sources = paths == null ? new ArrayList<String>() : new ArrayList<String>(paths);
        EXECUTOR.execute(new Runnable() {
            @Override
            public void run() {
                List<String> results = new ArrayList<String>();
                for (int i = 0; i < sources.size(); i++) {
                    String out = outDir == null ? null : compressOne(sources.get(i), i, outDir);
                    if (out == null) {
                        EventBus.getDefault().post(new BaseEvent(EventUtils.IMAGE_COMPRESS_FAILURE_NOTIFICATION,
                                new EventCompressPhotos(id, sources)));
                        return;
                    }
                    results.add(out);
                }
                EventBus.getDefault().post(new BaseEvent(EventUtils.IMAGE_COMPRESS_SUCCESS_NOTIFICATION,
                        new EventCompressPhotos(id, results)));
            }
        });
    }

    private static File outputDir(Context context) {
        if (context == null) {
            return null;
        }
        File base = context.getExternalCacheDir();
        if (base == null) {
            base = context.getCacheDir();
        }
        File dir = new File(base, "compress");
        if (!dir.isDirectory() && !dir.mkdirs()) {
            return null;
        }
        return dir;
    }

    private static String compressOne(String path, int index, File outDir) {
        if (path == null || !new File(path).isFile()) {
            return null;
        }
        BitmapFactory.Options bounds = new BitmapFactory.Options();
        bounds.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, bounds);
        if (bounds.outWidth <= 0 || bounds.outHeight <= 0) {
            return null;
        }
        int sample = 1;
        while (Math.max(bounds.outWidth, bounds.outHeight) / (sample * 2) >= MAX_SIDE) {
            sample *= 2;
        }
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inSampleSize = sample;
        Bitmap bitmap = BitmapFactory.decodeFile(path, options);
        if (bitmap == null) {
            return null;
        }

        Matrix matrix = new Matrix();
        int longer = Math.max(bitmap.getWidth(), bitmap.getHeight());
        if (longer > MAX_SIDE) {
            float scale = (float) MAX_SIDE / longer;
            matrix.postScale(scale, scale);
        }
        int degrees = exifDegrees(path);
        if (degrees != 0) {
            matrix.postRotate(degrees);
        }
        if (!matrix.isIdentity()) {
            Bitmap transformed = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
            if (transformed != bitmap) {
                bitmap.recycle();
                bitmap = transformed;
            }
        }

        File out = new File(outDir, "compress_" + System.currentTimeMillis() + "_" + index + ".jpg");
        OutputStream os = null;
        try {
            os = new FileOutputStream(out);
            if (!bitmap.compress(Bitmap.CompressFormat.JPEG, QUALITY, os)) {
                return null;
            }
            os.flush();
            return out.getAbsolutePath();
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        } finally {
            bitmap.recycle();
            if (os != null) {
                try {
                    os.close();
                } catch (IOException ignored) {
                }
            }
        }
    }

    private static int exifDegrees(String path) {
        try {
            int orientation = new ExifInterface(path).getAttributeInt(
                    ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);
            switch (orientation) {
                case ExifInterface.ORIENTATION_ROTATE_90:
                    return 90;
                case ExifInterface.ORIENTATION_ROTATE_180:
                    return 180;
                case ExifInterface.ORIENTATION_ROTATE_270:
                    return 270;
                default:
                    return 0;
            }
        } catch (IOException e) {
            return 0;
        }
    }
}
