/*
 * Presenter for the home screen, driving a HomeView. Most requests take a date string, an id or a
 * flag and return nothing, so their results can only reach the screen through the bound view. Only
 * the push-binding calls and studentAnalysis report back through an onBaseResultListener.
 */
package com.calsalio.campus.presenter;

import com.calsalio.campus.bean.RadarBean;
import com.calsalio.campus.model.listener.onBaseResultListener;
import com.calsalio.campus.ui.iView.HomeView;

public interface HomePresenter extends BasePresenter<HomeView> {

    //获取绑定的设备ID
    public void getBindDeviceId();

    //获得环境数据即室内温湿度，室外温度，空气质量，室内精度等
    public void getEnvironmentData(String date);

    //获得考勤和饮食和健康数据
    public void getAttendenceAndHealthData(String date);

    //获得兴趣点的数据
    public void getInterestData(String date);

    void getIndexRecipeData(String date);

    void getBindedDevice();

    void getAdvertise(int type);

    void showTaskListByDay();

    void completePassiveTask(int taskdatailid);

    //初始化窗口个数
    void setWindowPageCount(int bulletQueueId);

    //获取窗口
    public void getWindowPageList();

    /**
     * 获得环境指数
     *
     * @param showToast
     */
    public void getRomeEnvironIndex(boolean showToast);

    /**
     * 获得成长健康指数
     *
     * @param showToast
     */
    public void getGrowHealthIndex(boolean showToast);

    /**
     * Binds the given push token and delivers an Integer result through the listener, as
     * unBindPush does.
     */
    void bindPush(String pushToken, onBaseResultListener<Integer> listener);

    void unBindPush(onBaseResultListener<Integer> listener);

    void studentAnalysis(onBaseResultListener<RadarBean> listener);
}
