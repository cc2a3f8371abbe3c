/*
 * Drives the water-intake screen. The view triggers month and day requests through the
 * ActionCallback methods, WaterModelImpl fetches them, and the results come back through the
 * DataCallback methods registered in the constructor. Month results record the last day's date and
 * intake. Day results are compared with those values, and a changed intake for that date reloads
 * the month instead of drawing the day. A day's state picks an icon and a colour from two parallel
 * five-entry arrays, and onCreate must run before any day result arrives because it fills the
 * colour array.
 */
package com.calsalio.campus.presenter.iml;

import com.calsalio.campus.R;
import com.calsalio.campus.bean.WaterAtTime;
import com.calsalio.campus.bean.WaterAtTimes;
import com.calsalio.campus.bean.WaterTimeOfDay;
import com.calsalio.campus.model.iml.WaterModelImpl;
import com.calsalio.campus.ui.iView.IWaterView;

import java.util.List;

public class WaterPresenterImpl extends BasePresenterImpl<IWaterView> implements IWaterView.ActionCallback,WaterModelImpl.DataCallback{

    /**
     * Indexed by a day result's state, in the same order as WATER_STATE_COLOR; states must lie in
     * 0 to 4 or indexing throws ArrayIndexOutOfBoundsException.
     */
    private final static int[] WATER_STATE_RESID= {R.drawable.ic_water_nodata, R.drawable.ic_water_less_30, R.drawable.ic_water_more_30, R.drawable.ic_water_normal, R.drawable.ic_water_exceeding};

    /**
     * Built in onCreate because it needs mContext's resources; null until then.
     */
    private int[] WATER_STATE_COLOR;

    private WaterModelImpl model=new WaterModelImpl();

    /**
     * Date and intake of the last entry in the latest month result, compared against each day
     * result.
     */
    private String mLastDate;
    private float mLastWaterIntake;
    /**
     * Saved by actionGetWaterByMonth so a day result can reload the same month.
     */
    private String studentDataId;
    private String month;

    public WaterPresenterImpl() {
        // Registers this presenter with the model so month and day results arrive in the two on...
        // methods below.
        model.setDataCallback(this);
    }

    @Override
    public void onCreate() {
        // Routes the view's month and day actions back to this presenter.
        view.setActionCallback(this);
        WATER_STATE_COLOR=new int[]{mContext.getResources().getColor(R.color.color_water_nodata),
                mContext.getResources().getColor(R.color.color_water_less_30),
                mContext.getResources().getColor(R.color.color_water_more_30),
                mContext.getResources().getColor(R.color.color_water_normal),
                mContext.getResources().getColor(R.color.color_water_exceeding)};
    }

    @Override
    public void onResume() {

    }

    @Override
    public void onPause() {

    }

    @Override
    public void onDestroy() {

    }

    @Override
    public void onWaterDayOfMonth(WaterAtTimes days) {
        if (days==null){
            return;
        }
        List<WaterAtTime> times= days.getList();
        // The last entry of the month is taken as the latest day. An empty list keeps the
        // previous values.
        if (!times.isEmpty()) {
            WaterAtTime lastTime=times.get(times.size()-1);
            mLastDate=lastTime.getCdate();
            mLastWaterIntake=lastTime.getWaterCount();//更新今日饮水量
        }
        view.setWaterDayOfMonth(days);
    }

    @Override
    public void onWaterTimeOfDay(WaterTimeOfDay times) {
        if (times==null){
            return;
        }

        int waterState=times.getState();

        // Truncated for display and for the zero check; for example, 0.4 becomes 0, which forces
        // state 0.
        int waterIntake= (int) times.getWaterCount();
        if (waterIntake<=0){//未喝水的处理
            waterState=0;
        }

        //每日饮水值改变再重新刷新月数据
        if(mLastDate.equals(times.getCdate())&&mLastWaterIntake!=times.getWaterCount()){
            // mLastDate is null until a month result has arrived, so the month must load first.
            // The untruncated intake is compared with the stored value.
            // The day view is not updated on this path.
            model.getWaterDayOfMonth(studentDataId,month);
            return;
        }

        // Reached when the day is not the month's last entry or when its intake is unchanged.
        view.setWaterSate(WATER_STATE_RESID[waterState]);
        view.setTextColor(WATER_STATE_COLOR[waterState]);
        view.setWaterIntake(String.valueOf(waterIntake));
        view.setWaterTip(times.getTip());
        view.setWaterTimeOfDay(times);
    }

    @Override
    public void actionGetWaterByMonth(String studentDataId, String month) {
        this.studentDataId=studentDataId;
        this.month=month;
        // The month result comes back later through onWaterDayOfMonth.
        model.getWaterDayOfMonth(studentDataId,month);
    }

    @Override
    public void actionGetWaterByDay(String studentDataId, String day) {
        // The day is not stored; a reload started from onWaterTimeOfDay uses the saved month
        // instead.
        model.getWaterTimeOfDay(studentDataId,day);
    }

}
