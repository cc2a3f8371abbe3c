package com.calsalio.campus.ui.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;

import com.calsalio.campus.AppHost;
import com.calsalio.campus.ui.activity.ScanQrcodeActivity;
import com.google.zxing.client.android.Intents;

import java.io.File;
import java.io.FileOutputStream;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import server.Store;

/** Children and their cards: add a child, its profile and another parent, unbind, the card wizard. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ChildJobsTest {
    private AppHost host;

    @Before
    public void setUp() throws Exception {
        host = new AppHost(0);
    }

    @After
    public void tearDown() {
        host.stop();
    }

    private Store.Child child(String name) {
        for (Store.Child c : host.server.store().children) {
            if (name.equals(c.studentName)) {
                return c;
            }
        }
        return null;
    }

    private List<Store.Child> childrenOf(String phone) {
        Store store = host.server.store();
        return store.childrenOf(store.accountByName(phone));
    }

    private void type(String id, String text) {
        ((android.widget.TextView) host.find(id)).setText(text);
    }

    private File picture() throws Exception {
        Bitmap bitmap = Bitmap.createBitmap(200, 150, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.rgb(240, 120, 40));
        File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), "kid.png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file;
    }

    @Test
    public void aParentWithoutChildAddsOneWithNameCroppedAvatarAndBirthday() throws Exception {
        host.startLoggedIn("13800009999", "123456");
        host.tap("我的");
        host.tap("报告");
        assertTrue(host.shownFragment() instanceof FragmentBindStudent);
        host.tap("rightLayout");
        assertEquals("请输入学生姓名", ShadowToast.getTextOfLatestToast());

        type("et_student_name", "王小丫");
        host.answerNextPick(picture());
        host.tap("bind_student_avatar_layout");
        host.run(1500);
        host.tap("menu_crop");
        host.tap("bitthday_layout");
        host.tap("确定");
        host.tap("rightLayout");
        host.run(1000);

        Store.Child added = child("王小丫");
        assertTrue(added.avatar, added.avatar.contains("/files/upload-10003-"));
        assertEquals(1, childrenOf("13800009999").size());
        host.tap("首页");
        host.tap("我的");
        assertTrue(host.shownTexts().toString(), host.shownTexts().contains("王小丫"));
    }

    @Test
    public void theProfileSavesItsEditsAndAuthorisesARegisteredParent() {
        host.startLoggedIn("13800001234", "123456");
        host.tap("我的");
        host.tap("张小明");
        host.tap("rightLayout");
        host.tap("sq_iv");
        host.tap("phone_add_button");
        assertEquals("手机号码不能为空", ShadowToast.getTextOfLatestToast());
        type("et_warrant_phone", "13900000000");
        type("et_warrant_name", "孩子爸爸");
        host.tap("phone_add_button");
        assertEquals("该手机号未注册", ShadowToast.getTextOfLatestToast());
        type("et_warrant_phone", "13800005678");
        host.tap("phone_add_button");
        assertTrue(host.shownTexts().toString(), host.shownTexts().contains("孩子爸爸"));
        assertTrue(childrenOf("13800005678").contains(child("张小明")));
        type("et_nick_name", "明明");
        type("et_identify_no", "123");
        host.tap("保存");
        assertEquals("身份证号码不正确", ShadowToast.getTextOfLatestToast());
        type("et_identify_no", "");
        host.tap("birthday_layout");
        host.tap("确定");
        host.tap("保存");

        assertEquals("修改成功!", ShadowToast.getTextOfLatestToast());
        assertEquals(Store.day(0), child("张小明").birthday);
        host.tap("张小明");
        assertTrue(host.shownTexts().toString(), host.shownTexts().contains("明明"));
    }

    @Test
    public void unbindingAChildTakesItOffTheParentsList() {
        host.startLoggedIn("13800001234", "123456");
        host.tap("我的");
        host.tap("解绑");
        assertEquals("解绑成功", ShadowToast.getTextOfLatestToast());
        // One child row (its school) is left; 张小明's devices still name him.
        assertEquals(1, java.util.Collections.frequency(host.shownTexts(), "阳光实验小学"));
        assertEquals(1, childrenOf("13800001234").size());
    }

    @Test
    public void aScannedFreeCardBindsANewChildOfItsSchoolAndClass() {
        host.startLoggedIn("13800001234", "123456");
        host.tap("我的");
        host.tap("add_student_button");
        host.tap("手动输入");
        type("et_code", "99999999");
        host.tap("tv_ok");
        assertTrue(host.shownTexts().toString(), host.shownTexts().contains("状态：无效设备"));
        host.tap("重新输入");
        type("et_code", "88010003");
        host.tap("tv_ok");
        assertTrue(host.shownTexts().toString(), host.shownTexts().contains("状态：已绑定"));
        host.tap("知道了");
        host.tap("扫一扫");
        Activity scan = host.top();
        assertTrue(scan instanceof ScanQrcodeActivity);
        scan.setResult(Activity.RESULT_OK, new Intent(Intents.Scan.ACTION).putExtra(Intents.Scan.RESULT, "88020001"));
        scan.finish();
        host.run(1500);
        assertTrue(host.shownTexts().toString(), host.shownTexts().contains("状态：未绑定"));
        host.tap("绑定");
        assertTrue(host.shownTexts().contains("阳光实验小学"));
        host.tap("tv_next");
        assertTrue(host.shownTexts().contains("请填写姓名"));
        type("et_name", "李小宝");
        host.tap("男");
        host.tap("tv_birth");
        host.tap("确定");
        host.tap("tv_class");
        host.tap("三年级(2)班");
        host.tap("确定");
        host.tap("tv_next");
        host.tap("完成");

        Store.Child added = child("李小宝");
        assertEquals("88020001", added.braceletCardNo);
        assertEquals("2002", added.classId);
        assertTrue(host.shownTexts().toString(), host.shownTexts().contains("李小宝"));
    }

    @Test
    public void rebindingTheBraceletFromTheProfileSavesTheNewCard() {
        host.startLoggedIn("13800001234", "123456");
        host.tap("我的");
        host.tap("张小明");
        host.tap("手环");
        host.tap("确定");
        host.tap("手动输入");
        type("et_code", "88020002");
        host.tap("tv_ok");
        assertEquals("88020002", child("张小明").braceletCardNo);
        assertTrue(host.shownTexts().toString(), host.shownTexts().contains("88020002"));
    }

    @Test
    public void aCardAddedAsDeviceGoesToTheChildPickedFromThoseWithout() {
        host.startLoggedIn("13800001234", "123456");
        host.tap("我的");
        host.tap("add_device_button");
        host.tap("手环");
        host.tap("手动输入");
        type("et_code", "66020001");
        host.tap("tv_ok");
        assertTrue(host.shownTexts().toString(), host.shownTexts().contains("张小明"));
        host.tap("张小红");
        assertEquals("66020001", child("张小红").healthCardNo);
        assertTrue(host.shownFragment() instanceof FragmentChoiceDevice);
    }
}
