/*
 * Contract for the home screen, where each block of home data arrives through its own update
 * method: bound devices, environment, interests, parent tasks, recipes, attendance and hygiene,
 * window pages, body index and class index. The wait layer is inherited from BaseView. Body and
 * class indices also carry an int line that goes with the data.
 */
package com.calsalio.campus.ui.iView;

import com.calsalio.campus.bean.AttendenecAndHealthDataBean;
import com.calsalio.campus.bean.Device;
import com.calsalio.campus.bean.EnvironIndex;
import com.calsalio.campus.bean.EnvironmentDataBean;
import com.calsalio.campus.bean.HomeHealthInfo;
import com.calsalio.campus.bean.HomeTaskBean;
import com.calsalio.campus.bean.InterestDataBean;
import com.calsalio.campus.bean.RecipeDataBean;
import com.calsalio.campus.bean.WindowPageBean;

import java.util.List;

/**
 * Extends BaseView, so every home screen implementation must also show and hide the wait layer.
 */
public interface HomeView extends BaseView {
    /**
     * 更新已绑定UI
     *
     * @param list
     */
    void updateDevices(List<Device> list);

    /**
     * 环境数据
     *
     * @param environment
     */

    void updateEnvironmentData(EnvironmentDataBean environment);

    /**
     * 兴趣爱好数据
     *
     * @param dataBean
     */
    void updateInterestData(InterestDataBean dataBean);

    /**
     * 更新 家长作业
     *
     * @param homeTaskBean
     */
    void updateHomeTask(HomeTaskBean homeTaskBean);

    /**
     * 配方推荐
     *
     * @param lists
     */

    void updateIndexRecipeData(List<RecipeDataBean> lists);

    /**
     * 出勤率 和健康卫生
     */
    void updateAttendenceAndHealthData(AttendenecAndHealthDataBean data);


    /**
     * Receives the WindowPageBean list for the window page section of the home screen.
     */
    void updateWindowPage(List<WindowPageBean> windowPageList);

    /**
     * 得到身体指数数据
     *
     * @param line
     * @param data
     */
    void updateBodyIndex(int line, HomeHealthInfo data);

    /**
     * 得到班级平均指数
     *
     * @param line
     * @param data
     */
    void updateClassAllStudentIndex(int line, EnvironIndex data);
    /**
     * Takes no arguments, unlike the update methods above, so the implementation uses only its own
     * state to set up the refresh layout.
     */
    void setRefreshLayout();
}
