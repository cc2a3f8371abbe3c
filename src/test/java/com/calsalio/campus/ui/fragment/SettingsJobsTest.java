package com.calsalio.campus.ui.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.os.Looper;
import android.webkit.WebView;
import android.widget.EditText;

import com.calsalio.basic.data.api.token.TokenManager;
import com.calsalio.campus.AppHost;
import com.calsalio.campus.CacheManager;
import com.calsalio.campus.UserManager;
import com.calsalio.campus.ui.HomeActivity;
import com.calsalio.hetloginbizsdk.manager.HetUserManager;
import com.calsalio.hetloginuisdk.ui.activity.HetLoginActivity;
import com.calsalio.hetloginuisdk.ui.activity.SetPersonalInfoActivity;
import com.calsalio.hetloginuisdk.ui.activity.user.HetUserInfoActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.time.Duration;
import java.util.List;
import java.util.Locale;

import server.SettingsApi;
import server.Store;
import social.SocialPlatforms;

/** Mine and settings: profile, password, phone, feedback, help, about and update, share, log out. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class SettingsJobsTest {
    private AppHost host;
    private Store store;

    @Before
    public void setUp() throws Exception {
        host = new AppHost(0);
        store = host.server.store();
    }

    @After
    public void tearDown() {
        host.stop();
        SocialPlatforms.clear();
    }

    /** The signed-in user lives in singletons that outlast a test: each test starts signed out. */
    private void settings(String account) {
        host.startLoggedIn(account, "123456");
        host.tap("我的");
        host.tap("设置");
    }

    private void type(String id, String text) {
        ((EditText) host.find(id)).setText(text);
    }

    private Store.Account parent() {
        return store.accountById("10001");
    }

    @Test
    public void profileFieldsAreSavedAndShownInTheUserCentre() {
        // A profile without a height or weight still opens.
        parent().height = null;
        parent().weight = "";
        host.startLoggedIn("13800001234", "123456");
        host.tap("我的");
        host.tap("rl_mine");
        host.tap("编辑资料");
        assertTrue(host.shownFragment() instanceof FragmentPersonalInfo);
        host.tap("btn_nick");
        type("et_nick", "");
        host.tap("保存");
        assertTrue(ShadowToast.showedToast("请输入昵称"));
        type("et_nick", "小明妈妈");
        host.tap("保存");
        host.tap("btn_sex");
        host.tap("btn_sure");
        // The birthday row opens the birthday panel alone.
        host.tap("btn_birth");
        assertNull(host.find("selectLayout"));
        host.tap("btn_bir_cancel");
        host.tap("btn_area");
        host.tap("浙江省");
        host.tap("杭州市");
        assertEquals("小明妈妈", parent().userName);
        assertEquals(1, parent().sex);
        assertEquals("浙江省 杭州市", parent().city);
        assertTrue(host.shownTexts().contains("浙江省 杭州市"));
        host.top().onBackPressed();
        host.run(500);
        host.tap("rl_mine");
        List<String> shown = host.shownTexts();
        assertTrue(shown.toString(), shown.contains("昵称：小明妈妈") && shown.contains("性别：男")
                && shown.contains("城市：浙江省 杭州市"));
    }

    @Test
    public void anAvatarIsPickedCroppedUploadedAndShown() throws Exception {
        File picture = new File(RuntimeEnvironment.getApplication().getCacheDir(), "picked.png");
        try (OutputStream out = new FileOutputStream(picture)) {
            Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        host.startLoggedIn("13800001234", "123456");
        host.tap("我的");
        host.tap("rl_mine");
        host.tap("het_login_user_avatar");
        host.answerNextPick(picture);
        host.tap("frsco_photo");
        host.tap("从相册选择");
        host.tap("menu_crop");
        assertTrue(host.top() instanceof SetPersonalInfoActivity);
        String avatar = parent().avatar;
        assertTrue(avatar, avatar.startsWith("/files/avatar-10001-"));
        host.tap("跳过");
        assertTrue(host.top() instanceof HetUserInfoActivity);
        assertEquals(host.server.origin() + avatar,
                HetUserManager.getInstance().getUserModel().getAvatar());
    }

    @Test
    public void aProfileAvatarWhoseUploadOutlastsTheTimeoutIsStoredAfterLeaving() {
        host.startLoggedIn("13800001234", "123456");
        host.tap("我的");
        host.tap("rl_mine");
        host.tap("编辑资料");
        host.server.holdNext("/v1/user/uploadAvatar", 2500);
        host.answerNextPick(new File("src/main/res/mipmap/bb_mr.png").getAbsoluteFile());
        host.tap("btn_avatar");
        host.tap("menu_crop");
        host.run(1000);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(15));
        assertTrue(ShadowToast.showedToast("上传超时,请重试"));
        host.back();
        host.run(4000);
        assertTrue(parent().avatar, parent().avatar.startsWith("/files/avatar-10001-"));
        assertEquals(host.server.origin() + parent().avatar, UserManager.getInstance().getUser().avatar);
    }

    @Test
    public void aChangedPasswordIsTheOnlyOneThatLogsIn() {
        settings("13800001234");
        host.tap("账号与安全");
        host.tap("密码");
        type("et_old_passwd", "111111");
        type("et_new_passwd", "654321");
        host.tap("保存");
        assertTrue(ShadowToast.showedToast("原密码错误"));
        assertTrue(Store.passwordMatches(parent(), Store.encrypt("123456")));
        type("et_old_passwd", "123456");
        host.tap("保存");
        assertTrue(host.shownFragment() instanceof FragmentSafe);
        assertTrue(Store.passwordMatches(parent(), Store.encrypt("654321")));
        assertFalse(Store.passwordMatches(parent(), Store.encrypt("123456")));
    }

    @Test
    public void aNewPhoneNeedsThePasswordAndTheCodeSentToIt() {
        settings("13800001234");
        host.tap("账号与安全");
        host.tap("手机号");
        host.tap("更换手机号");
        type("et_password", "111111");
        host.tap("更换手机号");
        assertTrue(ShadowToast.showedToast("密码错误"));
        type("et_password", "123456");
        host.tap("更换手机号");
        assertTrue(host.shownFragment() instanceof FragmentModifyPhone);
        type("et_phone", "13800005678");
        host.tap("下一步");
        assertTrue(ShadowToast.showedToast("该手机号已被注册"));
        type("et_phone", "13900001111");
        host.tap("下一步");
        String code = SettingsApi.data(store).codes.get("13900001111");
        assertNotNull(code);
        type("et_code", code.equals("000000") ? "111111" : "000000");
        host.tap("下一步");
        assertTrue(ShadowToast.showedToast("验证码错误"));
        type("et_code", code);
        host.tap("下一步");
        assertTrue(host.shownFragment() instanceof FragmentSafe);
        assertEquals("13900001111", parent().phone);
        assertNull(store.accountByName("13800001234"));
    }

    @Test
    public void feedbackIsKeptAndAnEmptyOneIsRefused() {
        settings("13800001234");
        host.tap("意见反馈");
        host.tap("提交");
        assertTrue(ShadowToast.showedToast("请输入您的宝贵意见"));
        assertTrue(SettingsApi.data(store).feedbacks.isEmpty());
        type("et_suggest", "希望增加睡眠周报");
        host.tap("提交");
        assertTrue(host.shownFragment() instanceof FragmentSetting);
        SettingsApi.Feedback kept = SettingsApi.data(store).feedbacks.get(0);
        assertEquals("希望增加睡眠周报", kept.content);
        assertEquals("10001", kept.userId);
    }

    @Test
    public void helpListsTheQuestionsAndShowsAnAnswer() {
        settings("13800001234");
        host.tap("帮助");
        assertTrue(host.shownTexts().contains("如何绑定孩子的手环？"));
        host.tap("如何修改登录密码？");
        FragmentProblemDetails details = (FragmentProblemDetails) host.shownFragment();
        String page = shadowOf(details.webView).getLastLoadDataWithBaseURL().data;
        assertTrue(page, page.contains("输入旧密码和不少于6位的新密码"));
    }

    @Test
    public void aNewerVersionIsDownloadedAndInstalledWhenItsMd5Matches() throws Exception {
        settings("13800001234");
        host.tap("关于");
        assertTrue(host.shownTexts().contains("有新版本啦"));
        host.tap("功能介绍");
        assertTrue(host.shownTexts().contains(SettingsApi.data(store).appInfo.appDesc));
        host.top().onBackPressed();
        host.run(500);
        host.tap("tv_version");
        assertTrue(host.shownFragment() instanceof FragmentUpdata);
        // Progress in a locale that writes "50,00 %".
        Locale.setDefault(Locale.GERMANY);
        host.tap("立即升级");
        host.run(2000);
        assertTrue(host.shownFragment() instanceof FragmentAbout);
        File apk = new File(CacheManager.getInstance().getApkFolder(), "clife_2");
        assertEquals(store.files.get("campus-1.1.apk").bytes.length, apk.length());
    }

    @Test
    public void aDownloadWhoseMd5DiffersIsRefusedAndDeleted() {
        settings("13800005678");
        host.tap("关于");
        host.tap("tv_version");
        host.tap("立即升级");
        host.run(2000);
        assertTrue(ShadowToast.showedToast("更新失败，请重试"));
        assertTrue(host.shownFragment() instanceof FragmentUpdata);
        assertFalse(new File(CacheManager.getInstance().getApkFolder(), "clife_3").exists());
    }

    @Test
    public void aVersionWithoutMd5IsRefusedAndLeavingDuringADownloadIsSafe() {
        store.appVersions.forEach(v -> v.fileMd5 = null);
        settings("13800001234");
        host.tap("关于");
        host.tap("tv_version");
        host.tap("立即升级");
        host.run(2000);
        assertEquals("更新失败，请重试", ShadowToast.getTextOfLatestToast());
        assertTrue(host.shownFragment() instanceof FragmentUpdata);
        // Back while the download runs: the screen is gone when the download ends.
        AppHost.tap(host.find("立即升级"));
        host.back();
        host.run(2000);
        assertTrue(host.shownFragment() instanceof FragmentAbout);
    }

    @Test
    public void noNewerVersionSaysSo() {
        store.appVersions.removeIf(v -> v.mainVersion > 1);
        settings("13800001234");
        host.tap("关于");
        FragmentAbout about = (FragmentAbout) host.shownFragment();
        assertTrue(host.shownTexts().contains("当前已是最新版"));
        // Set only once the cloud has answered that its latest version is the installed one.
        assertEquals(com.calsalio.campus.R.drawable.circular_box_c000_20,
                shadowOf(about.tv_version.getBackground()).getCreatedFromResId());
        host.tap("tv_version");
        assertTrue(host.shownFragment() instanceof FragmentAbout);
    }

    @Test
    public void theAppIsSharedToTheChosenPlatform() {
        settings("13800001234");
        host.tap("分享");
        host.tap("微信好友");
        SocialPlatforms.Shared shared = SocialPlatforms.shared().get(0);
        assertEquals("校园健康", shared.title);
        assertEquals("http://www.campus-app.example/share/healthy.html", shared.url);
        assertTrue(ShadowToast.showedToast("分享成功"));
    }

    @Test
    public void logoutAsksForLoginAgainAndMineShowsNoUser() {
        settings("13800001234");
        String token = TokenManager.getInstance().getAuthModel().getAccessToken();
        host.tap("退出");
        host.tap("确定");
        assertTrue(host.top() instanceof HetLoginActivity);
        assertNull(store.accountByToken(token));
        host.top().onBackPressed();
        host.run(1000);
        assertTrue(host.shownTexts().contains("未登录"));
        host.tap("我的");
        assertTrue(host.top() instanceof HetLoginActivity);
    }

    @Test
    public void aLoginOnAnotherPhoneEndsThisOneWithTheDialog() throws Exception {
        host.startLoggedIn("13800001234", "123456");
        assertEquals(200, host.loginElsewhere("13800001234", "123456"));
        host.tap("我的");
        host.tap("设置");
        assertTrue(host.shownTexts().contains("账号在其他手机已登录"));
        host.tap("确定");
        assertTrue(host.top() instanceof HetLoginActivity);
        assertNull(UserManager.getInstance().getUser());
    }

    @Test
    public void aLoggedOutTokenLogsOutSilently() {
        host.startLoggedIn("13800001234", "123456");
        host.tap("我的");
        store.forgetToken(TokenManager.getInstance().getAuthModel().getAccessToken());
        // The mattress page hands its calls' failures to FailureHandle.
        host.tap("D2001");
        host.run(1000);
        assertNull(UserManager.getInstance().getUser());
        assertTrue(host.top() instanceof HetLoginActivity);
        assertFalse(host.shownTexts().contains("账号在其他手机已登录"));
    }

    @Test
    public void backOnHomeOnceShowsTheHint() {
        HomeActivity home = host.startLoggedIn("13800001234", "123456");
        home.onBackPressed();
        host.run(500);
        assertTrue(ShadowToast.showedToast("再按一次退出!"));
        assertFalse(home.isFinishing());
    }
}
