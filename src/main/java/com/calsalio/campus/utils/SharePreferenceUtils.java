package com.calsalio.campus.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.calsalio.basic.constact.AppGlobalHost;

/**
 * Process-wide singleton over the "clife_info" preferences file. init must run before any getter
 * or setter, because preferences stays null until then and every accessor dereferences it.
 */
public class SharePreferenceUtils {

    /**
     * Static, so the Context passed to init is held for the life of the process.
     */
    private static Context mContext;


    private static final String PREF_FIRST_INSTALL = "first_install";
    private static final String NET_ENVIRONMENT = "net_environment";// 应用网络环境
    private static final String PREF_APP_VERSION = "app_version"; // app版本号
    private static final String PREF_INPUT_WEIGHT = "input_weight"; // 体重
    private static final String PREF_INPUT_HEIGHT = "input_height"; // 身高
    private static final String PREF_INPUT_RIGHT_EYE = "input_right_eye"; // 右眼视力
    private static final String PREF_INPUT_LEFT_EYE = "input_left_eye"; // 左眼视力
    private static final String PREF_OPENID = "open_id";
    private static final String PREF_WIFI_PASSWORD = "wifi_password";
    private static final String PREF_TOKEN = "account_token";
    private static final String STUDENT_DATA = "student_data";
    private static final String PREF_LOGO_ICON = "logo_icon";
    /**
     * Null until init is called.
     */
    private SharedPreferences preferences;

    public String getStudentData() {
        return this.preferences.getString(STUDENT_DATA, null);
    }

    public boolean saveStudentData(String icon) {
        return this.preferences.edit().putString(STUDENT_DATA, icon).commit();
    }

    private SharePreferenceUtils() {
    }

    private static SharePreferenceUtils Instance;

    /**
     * Each call rebinds to the private "clife_info" file and replaces the stored static context.
     */
    public void init(Context applicationContext) {
        SharePreferenceUtils.mContext = applicationContext;
        preferences = SharePreferenceUtils.mContext.getSharedPreferences("clife_info", Context.MODE_PRIVATE);

    }

    /**
     * Creates the instance lazily. The inner null check stops two threads that both passed the
     * outer check from each creating one.
     */
    public static SharePreferenceUtils getInstance() {
        if (Instance == null) {
            synchronized (SharePreferenceUtils.class) {
                if (Instance == null)
                    Instance = new SharePreferenceUtils();
            }
        }
        return Instance;
    }

    /**
     * Every setter uses commit(), which writes synchronously and blocks the calling thread. It
     * returns false when the write fails.
     */
    public boolean saveAPPVersion(int currentVersion) {
        return this.preferences.edit().putInt(PREF_APP_VERSION, currentVersion).commit();
    }

    public int getAPPVersion() {
        // Returns 1 when no version was ever saved.
        return this.preferences.getInt(PREF_APP_VERSION, 1);
    }

    public boolean saveDeviceUserIcon(String icon) {
        // The keys "deviceUrl", "deviceName" and "studentId" are literals rather than constants.
        // Changing them orphans values already stored.
        return this.preferences.edit().putString("deviceUrl", icon).commit();
    }

    public String getDeviceUserIcon() {
        return this.preferences.getString("deviceUrl", null);
    }

    public boolean saveDeviceUserName(String nickName) {
        return this.preferences.edit().putString("deviceName", nickName).commit();
    }

    public String getDeviceUserName() {
        return this.preferences.getString("deviceName", null);
    }

    public boolean saveStudentId(int studentid) {
        return this.preferences.edit().putInt("studentId", studentid).commit();
    }

    public int getStudentId() {
        // Returns 0 when no student id was saved.
        return this.preferences.getInt("studentId", 0);
    }

    public boolean saveOpenId(String openid) {
        return this.preferences.edit().putString(PREF_OPENID, openid).commit();
    }

    public String getOpenId() {
        // Returns an empty string rather than null when nothing is saved. The token, wifi password
        // and logo getters behave the same way.
        return this.preferences.getString(PREF_OPENID, "");
    }

    public boolean saveWifiPassword(String openid) {
        return this.preferences.edit().putString(PREF_WIFI_PASSWORD, openid).commit();
    }

    public String getWifiPassword() {
        return this.preferences.getString(PREF_WIFI_PASSWORD, "");
    }

    public boolean saveToken(String token) {
        return this.preferences.edit().putString(PREF_TOKEN, token).commit();
    }

    public String getToken() {
        return this.preferences.getString(PREF_TOKEN, "");
    }

    public boolean saveFistInstall(boolean b) {
        return this.preferences.edit().putBoolean(PREF_FIRST_INSTALL, b).commit();
    }

    public boolean getFirstInstall() {
        // Stays true until false is stored, so a fresh install reads as a first install.
        return this.preferences.getBoolean(PREF_FIRST_INSTALL, true);
    }

    public boolean saveInputWeight(int weight) {
        return this.preferences.edit().putInt(PREF_INPUT_WEIGHT, weight).commit();
    }

    public int getInputWeight() {
        // -1 means "not entered" for weight, height and both eye values. A stored value of -1
        // looks the same as none.
        return this.preferences.getInt(PREF_INPUT_WEIGHT, -1);
    }

    public boolean saveInputHeight(int height) {
        return this.preferences.edit().putInt(PREF_INPUT_HEIGHT, height).commit();
    }

    public int getInputHeight() {
        return this.preferences.getInt(PREF_INPUT_HEIGHT, -1);
    }

    public boolean saveInputRightEye(int rightEye) {
        return this.preferences.edit().putInt(PREF_INPUT_RIGHT_EYE, rightEye).commit();
    }

    public int getInputRightEye() {
        return this.preferences.getInt(PREF_INPUT_RIGHT_EYE, -1);
    }

    public boolean saveInputLeftEye(int leftEye) {
        return this.preferences.edit().putInt(PREF_INPUT_LEFT_EYE, leftEye).commit();
    }

    public int getInputLeftEye() {
        return this.preferences.getInt(PREF_INPUT_LEFT_EYE, -1);
    }

    public boolean saveLogo(String json) {
        return this.preferences.edit().putString(PREF_LOGO_ICON, json).commit();
    }

    public String getLogo() {
        return this.preferences.getString(PREF_LOGO_ICON, "");
    }

    /**
     * 设置环境变量
     */
    public boolean setNetEnvironment(String environment) {
        return this.preferences.edit().putString(NET_ENVIRONMENT, environment).commit();
    }

    /**
     * 获取环境变量属性
     */
    public String getNetEnvironment() {
        // Falls back to AppGlobalHost.RELEASE_HOST when no environment was stored.
        return this.preferences.getString(NET_ENVIRONMENT, AppGlobalHost.RELEASE_HOST);
    }
}
