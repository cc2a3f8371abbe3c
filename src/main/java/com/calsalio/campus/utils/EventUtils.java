/*
 * Hands out integer event IDs from one shared AtomicInteger. During class initialization the
 * constants draw 0, 1, 2 and so on in declaration order, so inserting or moving one shifts every
 * later value. generateId keeps drawing from the same counter at runtime, so its IDs start above
 * the constants.
 */
package com.calsalio.campus.utils;

import java.util.concurrent.atomic.AtomicInteger;

/**
 * @desc 应用程序内EventBus的event事件id生成管理类。
 */
public class EventUtils {
    /**
     * This field must be declared before the constants, because static initializers run in textual
     * order and each constant reads the counter.
     */
    private final static AtomicInteger counter = new AtomicInteger(0);
    /**新添加设备*/
    public static final int REF_NEW_DEVICE = counter.getAndIncrement();

    /**新绑定的学生信息*/
    public static final int REF_BINDED_STUDENT = counter.getAndIncrement();
    /**添加视力数据*/
    public static final int REF_ADD_EYESIGHT = counter.getAndIncrement();
    /**添加体重数据*/
    public static final int REF_ADD_WEIGHT = counter.getAndIncrement();
    public static final int REF_USER = counter.getAndIncrement();
    /**幼托 刷新  用户类型*/
    public static final int REF_AYS_USER = counter.getAndIncrement();
    /**登录成功刷新主activity*/
    public static final int REF_LOGIN_SUCCESS = counter.getAndIncrement();
    /**退出登录 主activity需退出并关闭界面*/
    public static final int REF_LOGOUT_SUCCESS = counter.getAndIncrement();
    /**图片压缩成功*/
    public static final int IMAGE_COMPRESS_SUCCESS_NOTIFICATION = counter.getAndIncrement();

    /**图片压缩失败*/
    public static final int IMAGE_COMPRESS_FAILURE_NOTIFICATION = counter.getAndIncrement();

    /**Token失效标志*/
    public static final int REF_TOKEN_ERROR = counter.getAndIncrement();
    /**修改登录的用户信息*/
    public static final int UPDATE_DATA = counter.getAndIncrement();
    /**加载校本设备信息*/
    public static final int UPDATE_HOME = counter.getAndIncrement();
    /**扫描设备*/
    public static final int SCAN_DEVICE = counter.getAndIncrement();
    /**新建当云卡成功*/
    public static final int NEW_CARD_NO = counter.getAndIncrement();
    /**新增绑定设备*/
    public static final int BIND_DEVICE = counter.getAndIncrement();
    /**走动作发现MainActivity*/
    public static final int UPDATE_FIND = counter.getAndIncrement();
    /**刷新任务列表*/
    public static final int UPDATE_TASKLIST = counter.getAndIncrement();
    /**根据是否登陆显示不同布局*/
    public static final int CHECK_LOGIN = counter.getAndIncrement();
    /**根据学生数决定我的fragment显示*/
    public static final int CHECK_MINE = counter.getAndIncrement();
    /**切换首页*/
    public static final int SWITCH_HOME_PAGE = EventUtils.counter.getAndIncrement();



    /**动态生成ID的起始值及溢出后回绕的位置*/
    private static int generate_range = 0;
    /**
     * It is set once, together with generate_range, and is only read as the value the counter
     * restarts from.
     */
    private static int free_generate_range = 0;

    /**
     * 生成event事件ID方法。
     * @return 返回事件ID。
     */
    public static int generateId() {
        // The 21 constants take 0 to 20. On the first call the counter stands at 21, so
        // generate_range becomes 21, free_generate_range becomes 1021, and the counter moves on to
        // 22.
        if(generate_range == 0){
            generate_range = counter.getAndIncrement();
            free_generate_range = generate_range + 1000;
        }
        // The first call returns 22. The else branch then skips a value, so later calls return 24,
        // 26 and so on.
        int id = counter.getAndIncrement();
        // If the returned ID equals Integer.MAX_VALUE - 2, the counter is reset to
        // free_generate_range instead of being advanced.
        if (Integer.MAX_VALUE - 2 == id) {
            counter.set(free_generate_range);
        } else {
            counter.getAndIncrement();
        }
        return id;
    }
}
