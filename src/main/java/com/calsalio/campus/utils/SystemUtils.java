package com.calsalio.campus.utils;

import android.Manifest;
import android.app.Activity;
import android.app.ActivityManager;
import android.app.ActivityManager.RunningAppProcessInfo;
import android.app.ActivityManager.RunningTaskInfo;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.PackageManager.NameNotFoundException;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Environment;
import android.os.IBinder;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.provider.ContactsContract.CommonDataKinds.Photo;
import android.provider.MediaStore;
import android.provider.Settings;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SystemUtils {

    public static int getStatusBarHeight(Context context) {
        int result = 0;
        // Looks up the framework dimen by name. An id of 0 means it is absent, and 0 is then
        // returned.
        int resourceId = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
        if (resourceId > 0) {
            result = context.getResources().getDimensionPixelSize(resourceId);
        }
        return result;
    }

    public static String getWifiName(Context context) {
        WifiManager wifiManager = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);

        wifiManager.getWifiState();
        WifiInfo info = wifiManager.getConnectionInfo();
        // Strips the double quotes around the SSID, e.g. "\"abc\"" becomes "abc". Returns null
        // when there is no connection info.
        return info != null ? info.getSSID().replace("\"", "") : null;
    }

    public static void skipWIFISetting(Context context) {
        Intent intent = new Intent(Settings.ACTION_WIFI_SETTINGS);
        context.startActivity(intent);
    }

    /**
     * int 获取当前版本号
     */
    public static int getVersionCode(Context context) {
        PackageManager pm = context.getPackageManager();
        try {
            PackageInfo packageInfo = pm.getPackageInfo(context.getPackageName(), 0);
            // Returns -1 when the package cannot be found.
            return packageInfo.versionCode;
        } catch (NameNotFoundException e) {
            e.printStackTrace();
        }
        return -1;
    }

    /* String 获取当前版本号 */
    public static String getVersionName(Context context) {
        String versionName = null;
        PackageManager pe = context.getPackageManager();
        try {
            PackageInfo packageInfo = pe.getPackageInfo(context.getPackageName(),
                    0);
            versionName = packageInfo.versionName;
        } catch (NameNotFoundException e) {
            e.printStackTrace();
        }
        // Stays null when the package cannot be found.
        return versionName;
    }

    // 隐藏键盘
    public static void hideKeybordByContext(Context context) {
        // 得到InputMethodManager的实例
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        // 隐藏软键盘
        imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
    }

    // 隐藏键盘
    public static void hideKeybord(Context context, View edt) {
        // Any exception, such as a null view, is swallowed, so hiding is best-effort.
        try {
            InputMethodManager imm = (InputMethodManager) context.getApplicationContext().getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(edt.getWindowToken(), 0);
        } catch (Exception e) {

        }
    }

    /**
     * 隐藏键盘
     */
    public static void hideKeybord(Activity pContext) {
        try {
            IBinder token = null;
            InputMethodManager imm = (InputMethodManager) pContext.getSystemService(Context.INPUT_METHOD_SERVICE);
            // softInputMode also carries adjust flags. A combined value therefore does not equal
            // SOFT_INPUT_STATE_HIDDEN and still proceeds.
            if (pContext.getWindow().getAttributes().softInputMode != WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN) {
                // A focused view is needed for its window token. With no focus, nothing is hidden.
                if (pContext.getCurrentFocus() != null) {
                    token = pContext.getCurrentFocus().getWindowToken();
                    imm.hideSoftInputFromWindow(token, InputMethodManager.HIDE_NOT_ALWAYS);
                }
            }
        } catch (Exception e) {
        }
    }

    /**
     * 切换键盘显示状态
     */
    public static void switchKeyBoard(Activity pContext) {
        InputMethodManager imm = (InputMethodManager) pContext.getSystemService(Context.INPUT_METHOD_SERVICE);
        // Toggles the keyboard: it is shown if hidden and hidden if showing.
        imm.toggleSoftInput(InputMethodManager.SHOW_IMPLICIT, InputMethodManager.HIDE_NOT_ALWAYS);

    }

    /**
     * show keyboard
     */
    public static void showKeyboard(Context pContext, View edittext) {
        InputMethodManager imm = (InputMethodManager) pContext.getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.showSoftInput(edittext, InputMethodManager.HIDE_NOT_ALWAYS);
    }

    public static boolean isKeyboardShowing(Context pContext) {
        InputMethodManager imm = (InputMethodManager) pContext.getSystemService(Context.INPUT_METHOD_SERVICE);
        // isActive() reports whether an input method is active. It does not report whether the
        // keyboard is on screen.
        return imm.isActive();
    }

    public static boolean isSDCardMounted() {
        // True only for MEDIA_MOUNTED. Read-only mounted storage returns false.
        return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
    }

    public static boolean savePhotoToSystemGallery(Context context, Bitmap bmp, String title) {
        // 保存图片到系统相册, 成功后通知系统刷新媒体库

        if (isSDCardMounted() && bmp != null)
            try {
                // insertImage returns the new row's URL, or null on failure. The emptiness check
                // covers both cases.
                String url =
                        MediaStore.Images.Media.insertImage(context.getContentResolver(), bmp, title, "");
                if (!TextUtils.isEmpty(url)) {
                    // After a successful insert, this broadcast asks the system to rescan the
                    // external storage root.
                    context.sendBroadcast(new Intent(
                            Intent.ACTION_MEDIA_MOUNTED,
                            Uri.parse("file://"
                                    + Environment
                                    .getExternalStorageDirectory())));
                    return true;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        return false;
    }

    public static boolean savePhotoToSystemGallery(Context context, String picPath, String description) {

        if (isSDCardMounted())  //sd 卡存在
            try {
                // decodeFile returns null for a missing or undecodable file, and the method then
                // returns false.
                Bitmap bmp = BitmapFactory.decodeFile(picPath);
                if (bmp != null) {
                    // description is passed on as the title. The image description itself stays
                    // empty.
                    return savePhotoToSystemGallery(context, bmp, description);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        return false;
    }


    /**
     * 安装apk
     */
    public static void installApk(Context context, String filePath) {
        // When the file is missing, nothing happens and no result is reported.
        if (FileUtils.isExist(filePath)) { // 当文件存在时
            Intent intent = new Intent(Intent.ACTION_VIEW);
            // NEW_TASK lets this start from a non-Activity context.
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.setDataAndType(Uri.fromFile(new File(filePath)),
                    "application/vnd.android.package-archive");
            context.startActivity(intent);// 启动安装
        }
    }

    public static void deleteSMS(Context ctx, String number) {
        try {
            ContentResolver CR = ctx.getContentResolver();
            Cursor c = CR.query(Uri.parse("content://sms/inbox"), new String[]{"_id", "thread_id", "address"}, "type = '1' and address = ? ", new String[]{number}, null);
            if (c != null) {
                if (c.moveToFirst()) {
                    do {
                        long threadId = c.getLong(c.getColumnIndex("thread_id"));
                        CR.delete(Uri.parse("content://sms/conversations/" + threadId), null, null);

                    } while (c.moveToNext());
                }
                c.close();
            }
        } catch (Exception e) {
            Log.d("deleteSMS", "Exception:: " + e);
        }
    }

    /**
     * 请求通讯录读写权限, 授权结果在onRequestPermissionsResult中返回
     *
     * @return 是否应向用户说明申请该权限的原因
     */
    public static boolean getContactsReadAndWritePermission(Activity activity) {
        boolean b = false;
        // Runtime permissions exist from API 23. Below that, nothing is requested and false is
        // returned.
        if (Build.VERSION.SDK_INT >= 23) {
            // 是否应向用户说明申请该权限的原因
            b = ActivityCompat.shouldShowRequestPermissionRationale(activity,
                    Manifest.permission.WRITE_CONTACTS);
            // The request is asynchronous. The return value is the rationale flag read before the
            // request, not the grant result.
            getPermission(activity, new String[]{
                            Manifest.permission.READ_CONTACTS,
                            Manifest.permission.WRITE_CONTACTS},
                    RequestCode.REQUEST_CODE_CONTACT);
        }
        return b;
    }

    public static boolean checkContactsPermission(Activity activity) {
        if (Build.VERSION.SDK_INT >= 23) {
            return checkPermission(activity,
                    Manifest.permission_group.CONTACTS);
        }
        return true;
    }

    /**
     * PHONES_DISPLAY_NAME_INDEX (0) and PHONES_NUMBER_INDEX (1) index into this array. Reordering
     * it breaks them.
     */
    private static final String[] PHONES_PROJECTION = new String[]{Phone.DISPLAY_NAME, Phone.NUMBER, Photo.PHOTO_ID, Phone.CONTACT_ID};

    /**
     * 得到手机通讯录联系人信息
     **/
    public static List<String> getPhoneList(Context context,
                                            Map<String, String> map) {
        // With a null map, names go into a local map and are lost; only the number list is
        // returned.
        if (map == null) {
            map = new HashMap<String, String>();
        }
        List<String> phoneList = new ArrayList<String>();
        // 获取手机联系人
        Cursor phonesCursor = context.getContentResolver().query(Phone.CONTENT_URI, PHONES_PROJECTION, null, null, null);
        if (phonesCursor != null) {
            // A number found under several contacts is added to the list each time. The map keeps
            // the last name seen.
            while (phonesCursor.moveToNext()) {

                // 得到手机号码
                String phoneNumber = phonesCursor
                        .getString(PHONES_NUMBER_INDEX);
                if (TextUtils.isEmpty(phoneNumber)) {
                    continue;
                }
                // Removes spaces and dashes, e.g. "123 4567-8901" becomes "12345678901".
                phoneNumber = phoneNumber.replace(" ", "").replace("-", "");
                // Only 11-digit numbers that pass CommonDataVerify.isMobilePhoneNo are kept.
                if (phoneNumber.length() != 11
                        || !CommonDataVerify.isMobilePhoneNo(phoneNumber)) {
                    continue;
                }

                // 得到联系人名称
                String contactName = phonesCursor
                        .getString(PHONES_DISPLAY_NAME_INDEX);
                if (TextUtils.isEmpty(contactName)) {
                    // Contacts without a name are keyed to their own number.
                    contactName = phoneNumber;
                }
                phoneList.add(phoneNumber);
                map.put(phoneNumber, contactName);
            }
            phonesCursor.close();
        }
        return phoneList;
    }

    /**
     * 联系人显示名称
     **/
    private static final int PHONES_DISPLAY_NAME_INDEX = 0;

    /**
     * 电话号码
     **/
    private static final int PHONES_NUMBER_INDEX = 1;

    /**
     * These codes tell results apart in onRequestPermissionsResult, so each value (129–137) must
     * stay distinct.
     */
    public interface RequestCode {

        int REQUEST_CODE_ASK_CALL_PHONE = 129;
        int REQUEST_CODE_SMS = 130;
        int REQUEST_CODE_CONTACT = 131;
        int REQUEST_CODE_STORAGE = 132;
        int REQUEST_CODE_CAMERA = 133;
        int REQUEST_CODE_LOCATION = 134;
        int REQUEST_CODE_LUYIN = 135;
        int REQUEST_CODE_LOCATION_TEMP = 136;
        int REQUEST_CODE_LOCATION_CHAT = 137;
    }

    public static boolean isRuningBackgroud(Context context, String packageName) {
        boolean isRuning = false;
        ActivityManager mActivityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        // Inspects at most 100 tasks. A match on either the top or the base activity's package
        // counts.
        List<RunningTaskInfo> recentTasks = mActivityManager.getRunningTasks(100);
        for (RunningTaskInfo info : recentTasks) {
            RunningTaskInfo task = info;
            if (task.topActivity.getPackageName().equals(packageName)
                    || task.baseActivity.getPackageName().equals(packageName)) {
                isRuning = true;
                Log.i("TAG", task.topActivity.getPackageName() + ","
                        + task.baseActivity.getPackageName());
                break;
            }
        }
        return isRuning;
    }

    public static boolean checkSMSPermission(Context context) {
        if (Build.VERSION.SDK_INT < 23) {
            return true;
        }
        return checkPermission(context,
                Manifest.permission_group.SMS);
    }

    public static boolean getSMSPermission(Activity activity) {
        boolean b = false;
        if (Build.VERSION.SDK_INT >= 23) {
            // 是否应向用户说明申请该权限的原因
            b = ActivityCompat.shouldShowRequestPermissionRationale(activity,
                    Manifest.permission.READ_CONTACTS);
            getPermission(activity, new String[]{
                            Manifest.permission.READ_CONTACTS,
                            Manifest.permission.WRITE_CONTACTS},
                    RequestCode.REQUEST_CODE_SMS);
        }
        return b;
    }

    public static boolean getStoragePermission(Activity activity) {
        boolean b = false;
        if (Build.VERSION.SDK_INT >= 23) {
            // 是否应向用户说明申请该权限的原因
            b = ActivityCompat.shouldShowRequestPermissionRationale(activity,
                    Manifest.permission.READ_EXTERNAL_STORAGE);
            getPermission(
                    activity,
                    new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE,
                            Manifest.permission.READ_EXTERNAL_STORAGE},
                    RequestCode.REQUEST_CODE_STORAGE);
        }
        return b;
    }


    public static boolean checkStoragePermission(Context context) {
        return checkPermission(context,
                Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    public static boolean getLuYinPermission(Activity activity) {
        boolean b = false;
        if (Build.VERSION.SDK_INT >= 23) {
            // 是否应向用户说明申请该权限的原因
            b = ActivityCompat.shouldShowRequestPermissionRationale(activity,
                    Manifest.permission.RECORD_AUDIO);
            getPermission(
                    activity,
                    new String[]{Manifest.permission.RECORD_AUDIO,
                            Manifest.permission.MODIFY_AUDIO_SETTINGS},
                    RequestCode.REQUEST_CODE_LUYIN);
        }
        return b;
    }

    public static boolean checkLuYinPermission(Context context) {
        return checkPermission(context,
                Manifest.permission.RECORD_AUDIO);
    }

    public static boolean checkLocationPermission(Context context) {
        if (Build.VERSION.SDK_INT >= 23) {
            return checkPermission(context,
                    Manifest.permission.ACCESS_FINE_LOCATION);
        }
        return true;

    }

    public static boolean getLocationPermission(Activity activity) {
        boolean b = false;
        if (Build.VERSION.SDK_INT >= 23) {
            // 是否应向用户说明申请该权限的原因
            b = ActivityCompat
                    .shouldShowRequestPermissionRationale(activity,
                            Manifest.permission.ACCESS_FINE_LOCATION);
            getPermission(activity, new String[]{
                            Manifest.permission.ACCESS_FINE_LOCATION},
                    RequestCode.REQUEST_CODE_LOCATION);
        }
        return b;
    }

    public static boolean getCameraPermission(Activity activity, int requestCode) {
        boolean b = false;
        if (Build.VERSION.SDK_INT >= 23) {
            // 是否应向用户说明申请该权限的原因
            b = ActivityCompat.shouldShowRequestPermissionRationale(activity,
                    Manifest.permission.CAMERA);
            getPermission(activity,
                    new String[]{Manifest.permission.CAMERA}, requestCode);
        }
        return b;
    }

    public static boolean checkCameraPermission(Context context) {
        return checkPermission(context,
                Manifest.permission.CAMERA);
    }

    /**
     * Always true below API 23. Callers without their own version check rely on this.
     */
    public static boolean checkPermission(Context activity,
                                          String permission) {
        if (Build.VERSION.SDK_INT < 23) {
            return true;
        }
        return ContextCompat.checkSelfPermission(activity,
                permission) != PackageManager.PERMISSION_GRANTED ? false : true;

    }

    /**
     * 调用ActivityCompat.requestPermissions方法进行权限请求
     */
    public static void getPermission(Activity activity,
                                     String[] permissions, int requestcode) {
        ActivityCompat.requestPermissions(activity, permissions, requestcode);
    }

    /**
     * Returns true only when the dialer was started now. On false, a CALL_PHONE request is pending
     * under REQUEST_CODE_ASK_CALL_PHONE.
     */
    public static boolean callPhone(String number, Activity activity) {
        if (Build.VERSION.SDK_INT < 23) {
            call(number, activity);
            return true;
        } else {
            // 如果当前拥有拨打电话的权限,直接调用拨打电话的方法
            if (ContextCompat
                    .checkSelfPermission(
                            activity,
                            Manifest.permission.CALL_PHONE) == PackageManager.PERMISSION_GRANTED) {
                call(number, activity);
                return true;
            } else {
                // 进行权限请求
                ActivityCompat
                        .requestPermissions(
                                activity,
                                new String[]{Manifest.permission.CALL_PHONE},
                                RequestCode.REQUEST_CODE_ASK_CALL_PHONE);
                return false;
            }
        }
    }


    public static void call(String number, Activity activity) {
        // ACTION_DIAL only fills in the dialer; the user still places the call.
        Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:"
                + number));
        activity.startActivity(intent);
    }

    public static boolean isBackGround(final Context context) {
        ActivityManager activityManager = (ActivityManager) context
                .getSystemService(Context.ACTIVITY_SERVICE);
        List<RunningAppProcessInfo> appProcesses = activityManager
                .getRunningAppProcesses();
        // The first process matching the package name decides. If none matches, the app is
        // reported as foreground.
        for (RunningAppProcessInfo appProcess : appProcesses) {
            if (appProcess.processName.equals(context.getPackageName())) {
                Log.i(context.getPackageName(), "此appimportace =" + appProcess.importance + ",context.getClass().getName()=" + context.getClass().getName());
                // Any importance other than IMPORTANCE_FOREGROUND counts as background, including
                // visible.
                if (appProcess.importance != RunningAppProcessInfo.IMPORTANCE_FOREGROUND) {
                    Log.i(context.getPackageName(), "处于后台" + appProcess.processName);
                    return true;
                } else {
                    Log.i(context.getPackageName(), "处于前台" + appProcess.processName);
                    return false;
                }
            }
        }
        return false;
    }

    /**
     * 判断当前应用程序处于后台
     */
    public static boolean isBackGrounded(final Context context) {
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        List<RunningAppProcessInfo> tasks = am.getRunningAppProcesses();
        // The app counts as background when its process is not first in the list. If it is absent,
        // false is returned.
        for (int i = 0; i < tasks.size(); i++) {
            if (tasks.get(i).processName.equals(context.getPackageName())) {
                if (0 != i) {
                    return true;
                }
                break;
            }
        }
        return false;
    }
}
