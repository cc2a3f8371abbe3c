package com.calsalio.campus.ui.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.calsalio.campus.AppHost;
import com.github.mikephil.charting.charts.LineChart;
import com.github.mikephil.charting.data.Entry;
import com.wx.wheelview.widget.WheelView;

import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** Body data: height and weight with BMI, the BMI standard tables, eyesight. */
@RunWith(RobolectricTestRunner.class)
public class BodyJobsTest {
    private AppHost host;

    @Before
    public void setUp() throws Exception {
        host = new AppHost(0);
        host.startLoggedIn("13800001234", "123456");
    }

    @After
    public void tearDown() {
        host.stop();
    }

    private void pick(String wheel, int position) {
        ((WheelView<?>) host.find(wheel)).setSelection(position);
    }

    private String texts() {
        return host.shownTexts().toString();
    }

    @Test
    public void heightAndWeightEntryGetsItsBmiLevelAndShowsInTheListAndChart() {
        host.tap("记录");
        host.tap("v_body_height");
        assertTrue(host.shownFragment() instanceof FragmentBodyData);
        assertTrue(texts(), texts().contains("身高：132.0　体重：29.1　BMI：16.7"));
        host.tap("手动添加");
        host.tap("btn_height");
        host.tap("btn_sure");
        host.tap("btn_weight");
        pick("weight_wheelview", 23);
        pick("weight_wheelview1", 5);
        host.tap("btn_weight_sure");
        assertTrue(texts(), texts().contains("132, 体重(kg), 30.5, BMI, 17.5 标准"));
        host.tap("保存");
        assertTrue(host.shownFragment() instanceof FragmentBodyData);
        assertTrue(texts(), texts().contains("标准, 身高：132.0　体重：30.5　BMI：17.5"));
        host.tap("BMI");
        List<Entry> bmi = ((LineChart) host.find("heightChart")).getLineData().getDataSetByIndex(0).getValues();
        assertEquals(17.5f, bmi.get(bmi.size() - 1).getY(), 0.001f);
    }

    @Test
    public void bmiStandardTablesByAgeAndSex() {
        host.tap("记录");
        host.tap("v_body_height");
        host.tap("BMI标准");
        assertTrue(host.shownFragment() instanceof FragmentBmiAllIndex);
        assertTrue(texts(), texts().contains("年龄, 偏瘦<, 中位数, 超重≥, 肥胖≥, 3, 12.8, 15.6, 17.6, 20.0"));
        host.tap("男6~18岁");
        assertTrue(texts(), texts().contains("9, 13.5, 16.5, 18.6, 21.1"));
        host.tap("BMI-Z评分");
        host.tap("体重-百分位");
        host.tap("女6~18岁");
        assertTrue(texts(), texts().contains("年龄, P3, P15, P50, P85, P97, 6, 15.9, 17.7, 20.4, 23.9, 28.2"));
    }

    @Test
    public void eyesightEntryFromTheDashboardShowsInTheListWithItsLevel() {
        host.tap("vision_layout");
        assertTrue(host.shownFragment() instanceof FragmentBodyData);
        assertTrue(texts(), texts().contains("左眼：0.8　右眼：1.0, 12月"));
        host.tap("手动添加");
        host.tap("btn_left_sight");
        pick("wheelview", 1);
        host.tap("btn_sure");
        host.tap("btn_right_sight");
        pick("wheelview", 4);
        host.tap("btn_sure");
        host.tap("保存");
        assertTrue(host.shownFragment() instanceof FragmentBodyData);
        String today = new java.text.SimpleDateFormat("MM月dd日").format(new java.util.Date());
        assertTrue(texts(), texts().contains("左眼：0.2　右眼：0.5, " + today + ", 重度近视, 左眼：0.8"));
    }

    @Test
    public void emptyEntriesShowTheCodesMessages() {
        host.tap("记录");
        host.tap("v_body_height");
        host.tap("手动添加");
        host.tap("保存");
        assertEquals("请选择身高或体重", ShadowToast.getTextOfLatestToast());
        host.tap("返回");
        host.tap("视力");
        host.tap("手动添加");
        host.tap("btn_left_sight");
        host.tap("btn_sure");
        host.tap("保存");
        assertEquals("请选择左右眼视力", ShadowToast.getTextOfLatestToast());
        assertTrue(host.shownFragment() instanceof FragmentInputEyesight);
    }

    @Test
    public void pickersOpenAtTheLastReadingsAndAnEyesightEntryKeepsTheHeight() {
        host.tap("记录");
        host.tap("v_body_height");
        host.tap("视力");
        host.tap("手动添加");
        host.tap("btn_left_sight");
        assertEquals("0.8", ((WheelView<?>) host.find("wheelview")).getSelectionItem());
        host.tap("btn_sure");
        host.tap("btn_right_sight");
        host.tap("btn_sure");
        host.tap("保存");
        host.tap("身高体重");
        host.tap("手动添加");
        host.tap("btn_height");
        assertEquals("132", ((WheelView<?>) host.find("wheelview")).getSelectionItem());
        host.tap("btn_sure");
        // The decimal wheel opens in its middle, as the kilogram wheel does.
        host.tap("btn_weight");
        assertEquals("5", ((WheelView<?>) host.find("weight_wheelview1")).getSelectionItem());
    }
}
