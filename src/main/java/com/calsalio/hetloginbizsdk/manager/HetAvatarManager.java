package com.calsalio.hetloginbizsdk.manager;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.provider.MediaStore;
import android.support.v4.content.FileProvider;

import com.calsalio.basic.AppDelegate;
import com.calsalio.log.Logc;
import com.yalantis.ucrop.UCrop;

import java.io.File;

/**
 * Getting a new avatar: a photo from the camera (result code {@link #REQUEST_TAKE_PHOTO}, written to
 * {@link #mAvatarUri}) or a picture from the gallery ({@link #REQUEST_GALLERY}, the picture's Uri in the result's
 * data), then a square crop with uCrop ({@link #REQUEST_CROP}) into the file {@link #getZoomImageSaveName()}.
 * The calling activity receives the three results in onActivityResult.
 * <p>
 * The camera writes into the app's cache through a FileProvider with authority
 * {@code <package>}{@value #PROVIDER_SUFFIX} and paths from res/xml/het_login_file_paths.xml (declared in the
 * manifest), so no storage permission is needed.
 */
public class HetAvatarManager {
    public static final int REQUEST_TAKE_PHOTO = 1;
    public static final int REQUEST_GALLERY = 2;
    public static final int REQUEST_CROP = 3;
    public static final String PROVIDER_SUFFIX = ".hetlogin.fileprovider";

    private static final String TAG = HetAvatarManager.class.getSimpleName();
    private static final String AVATAR_DIR = "het_avatar";
    private static final String PHOTO_NAME = "het_avatar_photo.jpg";
    private static final String ZOOM_NAME = "het_avatar_zoom.jpg";
    private static final int AVATAR_SIZE = 480;

    /** Where the last {@link #takePhoto} asked the camera to write its picture. */
    public static Uri mAvatarUri;

    private static final HetAvatarManager INSTANCE = new HetAvatarManager();

    private HetAvatarManager() {
    }

    public static HetAvatarManager getInstance() {
        return INSTANCE;
    }

    /** Opens the camera; the picture goes to {@link #mAvatarUri}. */
    public void takePhoto(Activity activity) {
        File photo = new File(avatarDir(activity), PHOTO_NAME);
        if (photo.exists() && !photo.delete()) {
            Logc.w(TAG, "cannot replace " + photo);
        }
        mAvatarUri = Build.VERSION.SDK_INT >= Build.VERSION_CODES.N
                ? FileProvider.getUriForFile(activity, activity.getPackageName() + PROVIDER_SUFFIX, photo)
                : Uri.fromFile(photo);
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, mAvatarUri);
        intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION | Intent.FLAG_GRANT_READ_URI_PERMISSION);
        start(activity, intent, REQUEST_TAKE_PHOTO);
    }

    /** Opens the gallery to pick one picture. */
    public void openGallery(Activity activity) {
        Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        intent.setType("image/*");
        start(activity, intent, REQUEST_GALLERY);
    }

    /** Crops the picture at source to a square avatar, written to {@link #getZoomImageSaveName()}. */
    public void startCropPhotoForUCrop(Uri source, Activity activity) {
        if (source == null) {
            Logc.w(TAG, "no picture to crop");
            return;
        }
        File zoom = new File(getZoomImageSaveName());
        if (zoom.exists() && !zoom.delete()) {
            Logc.w(TAG, "cannot replace " + zoom);
        }
        UCrop.of(source, Uri.fromFile(zoom))
                .withAspectRatio(1, 1)
                .withMaxResultSize(AVATAR_SIZE, AVATAR_SIZE)
                .start(activity, REQUEST_CROP);
    }

    /** The path of the cropped avatar. */
    public String getZoomImageSaveName() {
        return new File(avatarDir(AppDelegate.getAppContext()), ZOOM_NAME).getAbsolutePath();
    }

    private static File avatarDir(Context context) {
        File dir = new File(context.getCacheDir(), AVATAR_DIR);
        if (!dir.isDirectory() && !dir.mkdirs()) {
            Logc.w(TAG, "cannot make " + dir);
        }
        return dir;
    }

    private static void start(Activity activity, Intent intent, int requestCode) {
        try {
            activity.startActivityForResult(intent, requestCode);
        } catch (ActivityNotFoundException e) {
            Logc.e(TAG, "no app for " + intent.getAction() + ": " + e.getMessage());
        }
    }
}
