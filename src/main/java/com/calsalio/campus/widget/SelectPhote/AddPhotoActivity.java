package com.calsalio.campus.widget.SelectPhote;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;

import com.calsalio.log.Logc;
import com.yalantis.ucrop.UCrop;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Picks one picture from the phone's gallery (an outside app, asked with ACTION_PICK, or
 * ACTION_GET_CONTENT where no app answers that), optionally crops it square (uCrop), and hands
 * its file path back through the static hooks the caller sets before starting this activity:
 * lSelect hears the path (or that nothing was chosen), then lButton is told the selection is
 * finished. The activity shows nothing of its own and closes when the gallery returns.
 * The hooks and the crop choice are used for one pick only; cropping is on unless setIsCrop(false)
 * is called before the start.
 */
public class AddPhotoActivity extends Activity {

    private static final String TAG = "AddPhotoActivity";
    private static final int REQUEST_PICK = 0x51;
    private static final String PICK_DIR = "pick";

    /** Told the selection is finished, after lSelect has the path. */
    public static OnFinishBtn lButton;
    /** Hears the chosen path, or (null, false) when nothing was chosen. */
    public static PhotoAddAdapter.OnFinishSelect lSelect;

    private static boolean isCrop = true;

    private boolean crop;

    public interface OnFinishBtn {
        void onClick();
    }

    /**
     * Whether the next pick is cropped to a square before it is returned.
     */
    public static void setIsCrop(boolean crop) {
        isCrop = crop;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        crop = isCrop;
        isCrop = true;
        if (savedInstanceState == null) {
            openGallery();
        }
    }

    private void openGallery() {
        Intent pick = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        pick.setType("image/*");
        try {
            startActivityForResult(pick, REQUEST_PICK);
            return;
        } catch (ActivityNotFoundException e) {
            Logc.w(TAG, "no app for ACTION_PICK: " + e.getMessage());
        }
        Intent content = new Intent(Intent.ACTION_GET_CONTENT);
        content.setType("image/*");
        content.addCategory(Intent.CATEGORY_OPENABLE);
        try {
            startActivityForResult(Intent.createChooser(content, null), REQUEST_PICK);
        } catch (ActivityNotFoundException e) {
            Logc.w(TAG, "no gallery app: " + e.getMessage());
            done(null);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_PICK) {
            Uri picked = resultCode == RESULT_OK && data != null ? data.getData() : null;
            if (picked == null) {
                done(null);
            } else if (crop) {
                File out = newPickFile();
                UCrop.of(picked, Uri.fromFile(out)).withAspectRatio(1, 1).start(this);
            } else {
                done(copyToFile(picked));
            }
        } else if (requestCode == UCrop.REQUEST_CROP) {
            Uri cropped = resultCode == RESULT_OK && data != null ? UCrop.getOutput(data) : null;
            if (resultCode == UCrop.RESULT_ERROR && data != null) {
                Logc.w(TAG, "crop failed: " + UCrop.getError(data));
            }
            done(cropped == null ? null : cropped.getPath());
        }
    }

    /**
     * The picture as a file path: a file: Uri is its own path, other Uris are copied into the app's
     * pick folder. null when it cannot be read.
     */
    private String copyToFile(Uri uri) {
        if ("file".equals(uri.getScheme())) {
            return uri.getPath();
        }
        File out = newPickFile();
        InputStream in = null;
        OutputStream os = null;
        try {
            in = getContentResolver().openInputStream(uri);
            if (in == null) {
                return null;
            }
            os = new FileOutputStream(out);
            byte[] buffer = new byte[8192];
            int n;
            while ((n = in.read(buffer)) != -1) {
                os.write(buffer, 0, n);
            }
            return out.getAbsolutePath();
        } catch (IOException | SecurityException e) {
            Logc.w(TAG, "cannot read " + uri + ": " + e.getMessage());
            return null;
        } finally {
            close(in);
            close(os);
        }
    }

    private static void close(java.io.Closeable c) {
        if (c != null) {
            try {
                c.close();
            } catch (IOException ignored) {
                // nothing left to do with a stream that will not close
            }
        }
    }

    private File newPickFile() {
        File base = getExternalCacheDir() != null ? getExternalCacheDir() : getCacheDir();
        File dir = new File(base, PICK_DIR);
        if (!dir.isDirectory() && !dir.mkdirs()) {
            dir = getCacheDir();
        }
        return new File(dir, "IMG_" + System.currentTimeMillis() + ".jpg");
    }

    /**
     * Reports the path (null: nothing chosen) to the hooks, forgets them and closes.
     */
    private void done(String path) {
        PhotoAddAdapter.OnFinishSelect select = lSelect;
        OnFinishBtn button = lButton;
        lSelect = null;
        lButton = null;
        boolean chosen = path != null && !path.isEmpty();
        if (select != null) {
            select.finish(chosen ? path : null, chosen);
        }
        if (chosen && button != null) {
            button.onClick();
        }
        finish();
    }
}
