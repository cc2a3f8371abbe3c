/*
 * Records page visits, sessions and events as tab-separated text lines and hands them to
 * HetLogWriterImpl, keeping all state in static fields. Call init(context, appId) first; until
 * then every public recording method returns without doing anything. onResume and
 * onPause(pageName) bracket each page. A pause writes a page line and starts a countdown of
 * mDuration. A resume before it ends cancels it and keeps the session; otherwise onFinish writes
 * the session record and marks the next resume as a new session start. onPause() with no argument
 * ends the session at once.
 */
package com.calsalio.log.statistic;

import android.content.Context;
import android.os.CountDownTimer;

import com.calsalio.log.HetLogRecord;
import com.calsalio.log.save.LogConstant;
import com.calsalio.log.save.impl.HetLogWriterImpl;
import com.calsalio.log.utils.HetLogAndroidDeviceUtil;

import java.util.HashMap;

public class StatisticManager {
    /**
     * Start times of open events, keyed by id. A second onEventStart with the same id replaces the
     * earlier start. onEventStop reads the entry but does not remove it, so each repeated stop
     * writes a line measured from the same start.
     */
    private static HashMap<String, EventTempBean> mHashMap = new HashMap<>();
    private static long mSessionStartTime;
    private static String mPageName;

    private static long mPageResumeTime;
    private static long mPagePauseTime;
    /**
     * When true, the next onResume overwrites mSessionStartTime and so starts a new session.
     * onPause(pageName) clears it; the timer's onFinish and onPause() set it again.
     */
    private static boolean mSessionIsRecord = true;//每Session是否记录

    /**
     * Session gap in milliseconds, 30 s by default; setSessionContinueSecond clamps it to 0..600
     * s.
     */
    private static long mDuration = 30 * 1000;

    private static CountDownTimer mSessionTimer;

    private static boolean initSuccess;

    public static String mAppId ="";

    private static Context mContext;
    private static String mEndTag = "\t";

    private static String mLineEndTag = "\n";

    /**
     * 初始化 SDK
     *
     * @param context 建议使用全局的Application
     */
    @Deprecated
    public static void init(Context context) {
        // Same as the two-argument form with an empty app id.
        init(context,"");
    }

    public static void init(Context context,String mAppId) {
        mContext = context;
        StatisticManager.mAppId = mAppId;

        // init() builds the timer before initSuccess opens the gate, so the recording methods
        // never run before a timer exists.
        init();
        initSuccess = true;
    }

    private static void init() {
        // The timer takes mDuration when it is built, so a later change needs a rebuild, which
        // setSessionContinueSecond does. It ticks each second, but onTick is empty; only onFinish
        // matters.
        mSessionTimer = new CountDownTimer(mDuration, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {

            }

            @Override
            public void onFinish() {
                // Reaching here means no resume came within mDuration. The session is written, and
                // the next resume starts a new one.
                mSessionIsRecord = true;
                recordSession();
            }
        };
    }

    /**
     * 设置 Session 间隔是多少，是指的返回当前Activity的间隔，而不是切换到后台的间隔。
     */
    public static void setSessionContinueSecond(long second) {
        // Example: 900 becomes 600 and then 600000 ms; -5 becomes 0.
        if (second < 0) {
            second = 0;
        }
        if (second > 10 * 60) {
            second = 10 * 60;
        }
        mDuration = second * 1000;

        // The rebuild happens only once init has run; before that, init() will pick up the new
        // mDuration anyway.
        if (mSessionTimer != null) {
            mSessionTimer.cancel();
            mSessionTimer = null;
            init();
        }
    }

    /**
     * Page 页面记录的起始方法
     *
     * @param pageName
     */
    public static void onResume(String pageName) {
        if (!initSuccess) {
            return;
        }
        mPageName = pageName;
        // Cancelling the pending countdown is what keeps the session open when the user returns
        // within mDuration.
        if (mSessionTimer != null) {
            mSessionTimer.cancel();
        }
        mPageResumeTime = System.currentTimeMillis();
        if (mSessionIsRecord) {
            mSessionStartTime = System.currentTimeMillis();
        }

        // The upload service starts when the gap since the last page pause exceeds mDuration. On
        // the first resume mPagePauseTime is still 0, so the gap is the full clock value and the
        // upload starts.
        if (mPageResumeTime - mPagePauseTime > mDuration) {
            HetLogRecord.getInstance().startUploadService();
        }
    }

    /**
     * 页面结束方法
     *
     * @param pageName
     */
    public static void onPause(String pageName) {
        if (!initSuccess) {
            return;
        }
        mPageName = pageName;
        // Leaving a page does not end the session; the countdown started below decides that.
        mSessionIsRecord = false;
        if (mSessionTimer != null) {
            mSessionTimer.start();
        }

        mPagePauseTime = System.currentTimeMillis();

        recordPage();
    }

    /**
     * 应用在后台了，中断之前的所有记录，Session结束
     */
    public static void onPause() {
        if (!initSuccess) {
            return;
        }
        // Going to the background writes the last page and the session at once, and makes the next
        // resume start a new session.
        mSessionIsRecord = true;
        mPagePauseTime = System.currentTimeMillis();

        recordPage();

        recordSession();
    }


    //首次打开时间戳.毫秒
    public static long getOneShots() {
        return mSessionStartTime;
    }

    //距启动时长，毫秒
    public static long getLaunchDuration() {
        // Example: session start 1000000 and last pause 1045000 give 45000 ms.
        return mPagePauseTime - mSessionStartTime;
    }

    //与本条记录相关的时间戳。毫秒
    public static long getTimestamp() {
        return mSessionStartTime;
    }

    public static String getPageName(){
        return mPageName;
    }

    public static long getPageSeconds(){
        // Example: resume 10000 and pause 12500 give 2, because integer division truncates.
        return (mPagePauseTime - mPageResumeTime)/1000;
    }

    /**
     * 格式为: 首次打开时间戳  距启动时长  与本条记录相关的时间戳
     *
     * @return
     */
    private static String getSessionStart() {
        // The trailing tab lets the part from getSessionEnd follow directly.
        return getOneShots() + mEndTag + getLaunchDuration() + mEndTag + getTimestamp() + mEndTag;
    }

    /**
     * Android  终端ID  版本号  Appkey
     * @return
     */
    private static String getSessionEnd() {
        // The device id and version name are read with the context saved by init.
        return "Android" + mEndTag + HetLogAndroidDeviceUtil.getDeviceId(mContext) + mEndTag + HetLogAndroidDeviceUtil.getVersionName(mContext) + mEndTag +mAppId+ mLineEndTag;
    }

    //记录Page的信息
    private static void recordPage() {
        // A page line is name, tab, seconds, tab, newline; for example "Home\t2\t\n".
        String content = getPageName() + mEndTag;//pageName  持续时间（秒）
        content += getPageSeconds() + mEndTag + mLineEndTag;

        HetLogWriterImpl.getInstance().writePageLog(content, LogConstant.PAGE_INFO);
    }

    private static void recordSession() {
        //拼Session的头
        HetLogWriterImpl.getInstance().writePageCompleteLog(getSessionStart(), getSessionEnd(), LogConstant.PAGE_INFO, LogConstant.PAGE_INFO_COMPLETE);
        HetLogWriterImpl.getInstance().writePageCompleteLog(getSessionStart(), getSessionEnd(), LogConstant.EVENT_INFO, LogConstant.EVENT_INFO_COMPLETE);
    }

    //-----------以下 统计 事件
    /**
     * 事件统计
     *
     * @param event
     */
    public static void onEvent(String event) {
        if (!initSuccess) {
            return;
        }
        // 事件id  事件接触时间 持续时间（时间长,秒）
        String content = event + mEndTag;

        // An instant event always has a duration field of 0.
        content += System.currentTimeMillis() + mEndTag + 0 + mEndTag + mLineEndTag;

        HetLogWriterImpl.getInstance().writePageLog(content, LogConstant.EVENT_INFO);
    }

    /**
     * 事件统计
     *
     * @param event
     * @param second  持续时间
     */
    public static void onEvent(String event, long second) {
        if (!initSuccess) {
            return;
        }
        // 事件id  事件接触时间 持续时间（时间长,秒）
        String content = event + mEndTag;

        // The caller's duration is written as given, with no range check.
        content += System.currentTimeMillis() + mEndTag + second + mEndTag + mLineEndTag;

        HetLogWriterImpl.getInstance().writePageLog(content, LogConstant.EVENT_INFO);
    }

    /**
     * 事件开始统计
     *
     * @param event
     */
    public static void onEventStart(String event) {
        if (!initSuccess) {
            return;
        }
        //记录 事件开始的 时间，执行完后即调用 onEventStop方法
        EventTempBean bean = new EventTempBean();
        long time = System.currentTimeMillis();

        bean.setEventId(event);
        bean.setEventStartTime(time);

        mHashMap.put(event, bean);
    }

    /**
     * 事件结束时间统计
     *
     * @param eventID
     */
    public static void onEventStop(String eventID) {
        if (!initSuccess) {
            return;
        }
        // An id that was never started writes nothing.
        EventTempBean bean = mHashMap.get(eventID);
        if (bean != null) {
            // 事件id  事件接触时间 持续时间（时间长,秒）
            String content = bean.getEventId() + mEndTag;

            content += bean.getEventStartTime() + mEndTag;

            // Example: start 5000 and now 8700 give 3 seconds.
            content += ((System.currentTimeMillis() - bean.getEventStartTime()) / 1000) + mEndTag + mLineEndTag;

            HetLogWriterImpl.getInstance().writePageLog(content, LogConstant.EVENT_INFO);
        }
    }
}
