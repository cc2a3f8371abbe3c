/*
 * Drives list and chart screens. Each method reads the stored student list or the cached
 * selection, starts a request through ListModelImpl, and sends the subscribed result either to the
 * ListView or to a listener the caller supplies. Paged list requests set the shared isLoading flag
 * before subscribing and clear it in both the success action and the error action. Every call on
 * the view is posted onto the fragment's Handler, so it runs on that handler's thread rather than
 * the thread that delivered the result. On success the view gets updateRefreshView(true) and then
 * updateList with the page, or a null list when the response carries none. On failure it gets
 * updateRefreshView(false) and a toast: the network_error string when no connection is available,
 * otherwise the throwable's message. refleshWeight chains a weight chart request and a weight list
 * request with timed delays.
 */
package com.calsalio.campus.presenter.iml;

import android.content.Context;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.calsalio.basic.model.ApiResult;
import com.calsalio.basic.utils.NetworkUtil;
import com.calsalio.campus.CacheManager;
import com.calsalio.campus.R;
import com.calsalio.campus.UserManager;
import com.calsalio.campus.bean.BaseListData;
import com.calsalio.campus.bean.BmiStandardBean;
import com.calsalio.campus.bean.ChartItem;
import com.calsalio.campus.bean.ChartReportItem;
import com.calsalio.campus.bean.Eyesight;
import com.calsalio.campus.bean.HealthChartBean;
import com.calsalio.campus.bean.HeightWeightBean;
import com.calsalio.campus.bean.HelpBean;
import com.calsalio.campus.bean.PajsBean;
import com.calsalio.campus.bean.SleepMonthDateBean;
import com.calsalio.campus.bean.StepBean;
import com.calsalio.campus.bean.Student;
import com.calsalio.campus.bean.TempBean;
import com.calsalio.campus.bean.Temperature;
import com.calsalio.campus.bean.TrendBean;
import com.calsalio.campus.bean.Weight;
import com.calsalio.campus.model.iml.ListModelImpl;
import com.calsalio.campus.model.listener.onBaseResultListener;
import com.calsalio.campus.presenter.ListPresenter;
import com.calsalio.campus.ui.iView.ListView;
import com.calsalio.campus.utils.SharePreferenceUtils;
import com.calsalio.campus.utils.ToastUtils;

import java.lang.reflect.Type;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import rx.functions.Action1;

/**
 * Presenter bound to a ListView. It relies on the base class for view, fragment, mContext and
 * isLoading, which every method below reads or writes.
 */
public class ListPresenterIml extends BasePresenterImpl<ListView> implements ListPresenter
{
    /**
     * Model created once in the constructor. Every request in this class is an observable obtained
     * from it and subscribed to here.
     */
    ListModelImpl model;
    /**
     * Timestamp in milliseconds, set by refleshWeight at the moment the chart is handed to its
     * listener. It is read back when the list response arrives, to work out how long that response
     * took. It is a single field, so overlapping refleshWeight calls overwrite each other's stamp.
     */
    long          requestTime = 0;

    public ListPresenterIml() {
        this.model = new ListModelImpl();
    }

    @Override
    public void getTemperatureList(final int page, String studentId, String startTime, String endTime) {
        // The flag is raised before the student-list guard below, so callers see a request as in
        // progress from this point on.
        isLoading = true;
        // Gson needs the TypeToken to keep the List<Student> element type. The list is only used
        // as a presence check here, because the studentId argument is what gets sent.
        final List<Student> childrenList = new Gson().fromJson(SharePreferenceUtils.getInstance().getStudentData(), new TypeToken<List< Student >>(){}.getType());
        if(childrenList==null)
            return;
        // The model takes studentId first and page second, which is a different order from this
        // method's parameters.
        model.getTemperatureList( studentId, page, startTime,endTime).subscribe(new Action1<ApiResult<BaseListData<Temperature>>>()
        {
            @Override
            public void call(ApiResult<BaseListData<Temperature>> listApiResult) {
                // The success action may run on a thread other than the UI one. The data is
                // captured as final so the posted Runnable can read it later.
                final BaseListData<Temperature> data = listApiResult.getData();
                isLoading = false;
                // Posting to the fragment's Handler puts the refresh and list updates on that
                // handler's thread, in the order they were posted.
                fragment.getHandler().post(new Runnable()
                {
                    @Override
                    public void run() {
                        // true marks a completed refresh. The error path passes false for the same
                        // view call.
                        view.updateRefreshView(true);
                        // A missing payload and a missing inner list both reach the view as a null
                        // list for the same page, so the view can treat either as "nothing more".
                        if(data!=null&&data.list!=null){
                            view.updateList(page, data.list);
                        }
                        else {
                            view.updateList(page, null);
                        }
                    }
                });
            }
        }, new Action1<Throwable>()
        {
            @Override
            public void call(final Throwable throwable) {
                isLoading = false;
                fragment.getHandler().post(new Runnable()
                {
                    @Override
                    public void run() {
                        view.updateRefreshView(false);
                        // Connectivity is checked when the error arrives. With no connection the
                        // user sees the localized network_error text; otherwise the raw throwable
                        // message is shown.
                        if(!NetworkUtil.isNetworkAvailable(mContext))
                            ToastUtils.show(mContext,mContext.getResources().getString(R.string.network_error));
                        else
                            ToastUtils.show(mContext,throwable.getMessage());
                    }
                });
            }
        });
    }

    /**
     * Picks a message by the length of the throwable's message. For example, a 45-character
     * message gives voice_robot_error and a 12-character one gives network_error. A message of
     * exactly 30 characters also gives network_error.
     */
    public String getErrorMessage(final Context mContext, Throwable throwable) {
        if(throwable.getMessage().length()>30)
            return mContext.getString(R.string.voice_robot_error);
        else
            return mContext.getString(R.string.network_error);
    }

    @Override
    public void getChildrenRunDataByPager(String startTime, int page, String endTime, String userId) {
        isLoading = true;
        final List<Student> childrenList = new Gson().fromJson(SharePreferenceUtils.getInstance().getStudentData(), new TypeToken<List< Student >>(){}.getType());
        if(childrenList==null)
            return;
        model.getChildrenRunDataByPager( userId, page, startTime,endTime).subscribe(new Action1<ApiResult<BaseListData<StepBean>>>()
        {
            @Override
            public void call(ApiResult< BaseListData<StepBean>> listApiResult) {
                final BaseListData<StepBean> data = listApiResult.getData();
                isLoading = false;
                fragment.getHandler().post(new Runnable()
                {
                    @Override
                    public void run() {
                        view.updateRefreshView(true);
                        if(data!=null&&data.list!=null){
                            view.updateList(page, data.list);
                        }
                        else {
                            view.updateList(page, null);
                        }
                    }
                });
            }
        }, new Action1<Throwable>()
        {
            @Override
            public void call(final Throwable throwable) {
                isLoading = false;
                fragment.getHandler().post(new Runnable()
                {
                    @Override
                    public void run() {
                        view.updateRefreshView(false);
                        if(!NetworkUtil.isNetworkAvailable(mContext))
                            ToastUtils.show(mContext,mContext.getResources().getString(R.string.network_error));
                        else
                            ToastUtils.show(mContext,throwable.getMessage());
                    }
                });
            }
        });
    }

    @Override
    public void getClassStudentIndexList(final int page) {
        isLoading = true;
        final List<Student> childrenList = new Gson().fromJson(SharePreferenceUtils.getInstance().getStudentData(), new TypeToken<List< Student >>(){}.getType());
        if(childrenList==null)
            return;
        // The cached "student_number" object is unboxed as an int index and defaults to 0 when
        // absent. It must be within the bounds of the stored list for the get below to succeed.
        int index = CacheManager.getInstance().getCache().getAsObject("student_number")==null?0:(int) CacheManager.getInstance().getCache().getAsObject("student_number");

        final Student child = childrenList.get(index);
        // The numeric student data ID is turned into a String by concatenating it with the empty
        // string, because the model takes a String ID.
        model.getClassStudentIndex( child.getStudentDataId()+"",page).subscribe(new Action1<ApiResult<BaseListData<Student>>>()
        {
            @Override
            public void call(ApiResult< BaseListData<Student>> listApiResult) {
                isLoading = false;
                final BaseListData<Student> data = listApiResult.getData();
                fragment.getHandler().post(new Runnable()
                {
                    @Override
                    public void run() {
                        view.updateRefreshView(true);
                        if(data!=null&&data.list!=null){
                            view.updateList(page, data.list);
                        }
                        else {
                            view.updateList(page, null);
                        }
                    }
                });
            }
        }, new Action1<Throwable>()
        {
            @Override
            public void call(final Throwable throwable) {
                isLoading = false;
                fragment.getHandler().post(new Runnable()
                {
                    @Override
                    public void run() {
                        view.updateRefreshView(false);
                        if(!NetworkUtil.isNetworkAvailable(mContext))
                            ToastUtils.show(mContext,mContext.getResources().getString(R.string.network_error));
                        else
                            ToastUtils.show(mContext,throwable.getMessage());
                    }
                });
            }
        });

    }
    @Override
    public void getWeightList(final int page, String userId, final onBaseResultListener<List<Weight>> listener) {
        isLoading = true;
        final List<Student> childrenList = new Gson().fromJson(SharePreferenceUtils.getInstance().getStudentData(), new TypeToken<List< Student >>(){}.getType());
        if(childrenList==null)
            return;
        model.getWeightList(userId, page).subscribe(new Action1<ApiResult<BaseListData<Weight>>>()
        {
            @Override
            public void call(ApiResult<BaseListData<Weight>> listApiResult) {
                isLoading = false;
                final BaseListData<Weight> data = listApiResult.getData();
                if(listener!=null){
                    // The listener receives the inner list, or null when the response has no
                    // payload.
                    listener.onSuccess(data==null?null:data.list);
                }
                else
                    fragment.getHandler().post(new Runnable()
                    {
                        @Override
                        public void run() {
                            view.updateRefreshView(true);
                            if(data!=null&&data.list!=null){
                                view.updateList(page, data.list);
                            }
                            else {
                                view.updateList(page, null);
                            }
                        }
                    });
            }
        }, new Action1<Throwable>()
        {
            @Override
            public void call(final Throwable throwable) {
                isLoading = false;
                fragment.getHandler().post(new Runnable()
                {
                    @Override
                    public void run() {
                        view.updateRefreshView(false);
                        // Unlike the other list loaders, a failure here also passes a null list
                        // for the page, so the view clears or stops paging for it.
                        view.updateList(page, null);
                        if(!NetworkUtil.isNetworkAvailable(mContext))
                            ToastUtils.show(mContext,mContext.getResources().getString(R.string.network_error));
                        else
                            ToastUtils.show(mContext,throwable.getMessage());
                    }
                });
            }
        });
    }

    @Override
    public void getWeightChart(int type, String userId, final onBaseResultListener<List<HeightWeightBean>> listener) {

        model.getWeightChart(userId,type).subscribe(new Action1<ApiResult<List<HeightWeightBean>>>()
        {
            @Override
            public void call(ApiResult<List<HeightWeightBean>> listApiResult) {
                final List<HeightWeightBean> data = listApiResult.getData();
                listener.onSuccess(data );
            }
        }, new Action1<Throwable>()
        {
            @Override
            public void call(final Throwable throwable) {
                // A toast is shown only when a listener was supplied. Nothing reaches the view on
                // failure.
                if(listener!=null)
                {
                    if(!NetworkUtil.isNetworkAvailable(mContext))
                        ToastUtils.show(mContext,mContext.getResources().getString(R.string.network_error));
                    else
                        ToastUtils.show(mContext,throwable.getMessage());
                }

            }
        });

    }

    @Override
    public void getHealthChart(int chartIndex, final onBaseResultListener<List<HealthChartBean>> listener) {

        int index = CacheManager.getInstance().getCache().getAsObject("student_number")==null?0:(int) CacheManager.getInstance().getCache().getAsObject("student_number");
        final List<Student> childrenList = new Gson().fromJson(SharePreferenceUtils.getInstance().getStudentData(), new TypeToken<List< Student >>(){}.getType());

        if(childrenList==null)
            return;
        final Student child = childrenList.get(index);
        // The zero-based chartIndex is shifted by one for the model, so chartIndex 0 is requested
        // as 1 and chartIndex 2 as 3.
        model.getHealthChart(child.getStudentDataId()+"",chartIndex+1).subscribe(new Action1<ApiResult<String>>()
        {
            @Override
            public void call(ApiResult<String> listApiResult) {
                final String data = listApiResult.getData();

                try
                {
                    // Reads the "list" array from the payload and re-serializes it so Gson can map
                    // it. For example, {"list":[{...},{...}]} yields two HealthChartBean entries.
                    JSONObject jo=new JSONObject(data);
                    JSONArray optJSONArray = jo.optJSONArray("list");

                    Type type = new TypeToken< List<HealthChartBean>>(){}.getType();
                    List<HealthChartBean>datas = new Gson().fromJson( optJSONArray.toString(),type);
                    System.out.println("----->"+optJSONArray);
                    listener.onSuccess( datas );
                } catch (JSONException e) {
                    // If the string is not valid JSON, the exception is printed and the listener
                    // is never called, so the caller receives no callback for that request.
                    e.printStackTrace();
                }
            }
        }, new Action1<Throwable>()
        {
            @Override
            public void call(final Throwable throwable) {
                if(listener!=null)
                {
                    if(!NetworkUtil.isNetworkAvailable(mContext))
                        ToastUtils.show(mContext,mContext.getResources().getString(R.string.network_error));
                    else
                        ToastUtils.show(mContext,throwable.getMessage());
                }
            }
        });

    }
    @Override
    public void getExerciseChart(String startDate, String endDate, String userId, final onBaseResultListener<List<ChartReportItem>> l) {
        final List<Student> childrenList = new Gson().fromJson(SharePreferenceUtils.getInstance().getStudentData(), new TypeToken<List< Student >>(){}.getType());
        if(childrenList==null)
            return;
        model.getExerciseChart( userId, startDate,endDate).subscribe(new Action1<ApiResult<List<ChartReportItem>>>()
        {
            @Override
            public void call(ApiResult<List<ChartReportItem>> listApiResult) {
                final List<ChartReportItem> data = listApiResult.getData();
                fragment.getHandler().post(new Runnable()
                {
                    @Override
                    public void run() {
                        view.updateRefreshView(true);
                        if(l!=null)
                        {
                            // Both branches of the conditional yield data, so a null list is
                            // passed through unchanged.
                            l.onSuccess(data==null?null:data);
                        }
                    }
                });
            }
        }, new Action1<Throwable>()
        {
            @Override
            public void call(final Throwable throwable) {
                fragment.getHandler().post(new Runnable()
                {
                    @Override
                    public void run() {
                        view.updateRefreshView(false);
                        if(!NetworkUtil.isNetworkAvailable(mContext))
                            ToastUtils.show(mContext,mContext.getResources().getString(R.string.network_error));
                        else
                            ToastUtils.show(mContext,throwable.getMessage());
                    }
                });
            }
        });
    }

    /**
     * Single-argument form: delegates with a null date and leaves the model to decide what a
     * missing date means.
     */
    @Override
    public void getHeartRate(String studentId) {
        getHeartRate(null,studentId);
    }
    @Override
    public void getHeartRate( String date,String userId) {
        final List<Student> childrenList = new Gson().fromJson(SharePreferenceUtils.getInstance().getStudentData(), new TypeToken<List< Student >>(){}.getType());
        if(childrenList==null)
            return;

        model.getHeartRate( userId, date).subscribe(new Action1<ApiResult<List<ChartItem>>>()
        {
            @Override
            public void call(ApiResult<List<ChartItem>> listApiResult) {
                final List<ChartItem> data = listApiResult.getData();
                fragment.getHandler().post(new Runnable()
                {
                    @Override
                    public void run() {
                        view.updateRefreshView(true);
                        // Heart rate data is not paged, so page 0 is always used and the list goes
                        // to the view unchecked, possibly null.
                        view.updateList(0, data);
                    }
                });
            }
        }, new Action1<Throwable>()
        {
            @Override
            public void call(final Throwable throwable) {
                fragment.getHandler().post(new Runnable()
                {
                    @Override
                    public void run() {
                        view.updateRefreshView(false);
                        if(!NetworkUtil.isNetworkAvailable(mContext))
                            ToastUtils.show(mContext,mContext.getResources().getString(R.string.network_error));
                        else
                            ToastUtils.show(mContext,throwable.getMessage());
                    }
                });
            }
        });
    }
    @Override
    public void getEysSightList(final int page, String userId) {
        isLoading = true;
        final List<Student> childrenList = new Gson().fromJson(SharePreferenceUtils.getInstance().getStudentData(), new TypeToken<List< Student >>(){}.getType());
        if(childrenList==null)
            return;

        model.getEysSightList( userId, page).subscribe(new Action1<ApiResult<BaseListData<Eyesight>>>()
        {
            @Override
            public void call(ApiResult<BaseListData<Eyesight>> listApiResult) {
                final BaseListData<Eyesight> data = listApiResult.getData();
                isLoading = false;
                fragment.getHandler().post(new Runnable()
                {
                    @Override
                    public void run() {
                        view.updateRefreshView(true);
                        // A null payload becomes a null list for the page, the same as in the
                        // other loaders.
                        view.updateList(page, data==null?null:data.list);
                    }
                });
            }
        }, new Action1<Throwable>()
        {
            @Override
            public void call(final Throwable throwable) {
                isLoading = false;
                fragment.getHandler().post(new Runnable()
                {
                    @Override
                    public void run() {
                        view.updateRefreshView(false);
                        if(!NetworkUtil.isNetworkAvailable(mContext))
                            ToastUtils.show(mContext,mContext.getResources().getString(R.string.network_error));
                        else
                            ToastUtils.show(mContext,throwable.getMessage());
                    }
                });
            }
        });
    }

    @Override
    public void getEnvironIndex(String studentId, String date, int type, final onBaseResultListener<List<ChartItem>> l) {

        model.getEnvironIndex(   studentId,date,type).subscribe(new Action1<ApiResult<List<ChartItem>>>()
        {
            @Override
            public void call(ApiResult<List<ChartItem>> listApiResult) {
                l.onSuccess(listApiResult.getData());
            }
        }, new Action1<Throwable>()
        {
            @Override
            public void call(final Throwable throwable) {
            }
        });
    }

    @Override
    public void refleshWeight(final int chartIndex, String userId, final int page, final ListPresenterIml.onRefleshWeightListener l){
        isLoading = true;
        // chartIndex is shifted by one for the model, as in getHealthChart, so chartIndex 0
        // requests chart type 1.
        model.getWeightChart(userId,chartIndex+1).subscribe(new Action1<ApiResult<List<HeightWeightBean>>>()
        {

            @Override
            public void call(final ApiResult<List<HeightWeightBean>> listApiResult) {
                isLoading = false;
                final List<HeightWeightBean> chartData = listApiResult.getData();
                final List<Student>childrenList = new Gson().fromJson(SharePreferenceUtils.getInstance().getStudentData(), new TypeToken<List< Student >>(){}.getType());

                // With no stored student list, neither the view nor l hears anything about this
                // successful chart response.
                if(childrenList==null)
                    return;
                // The student is chosen when the chart response arrives. If the selection changes
                // during the later delays, the list is still requested for this student.
                final Student child = childrenList.get(CacheManager.getInstance().getCache().getAsObject("student_number")==null?0:(int) CacheManager.getInstance().getCache().getAsObject("student_number"));

                fragment.getHandler().post(new Runnable()
                {
                    @Override
                    public void run() {
                        view.updateRefreshView(true);

                        // The chart is handed over 310 ms after the refresh indicator, which is 10
                        // ms more than the 300 ms spacing the list delivery uses.
                        fragment.getHandler().postDelayed(new Runnable()
                        {
                            @Override
                            public void run() {
                                l.onRefleshWeightChart(chartIndex,chartData);
                                // The stamp is taken right after the chart callback returns.
                                // Elapsed time for the list is measured from here.
                                requestTime = System.currentTimeMillis();
                                // The list request starts 100 ms after the chart callback, so that
                                // much of the 300 ms window has already passed before the request
                                // is even sent.
                                fragment.getHandler().postDelayed(new Runnable()
                                {
                                    @Override
                                    public void run() {
                                        model.getWeightList(child.getStudentDataId()+"",page).subscribe(new Action1<ApiResult<BaseListData<Weight>>>()
                                        {
                                            @Override
                                            public void call(ApiResult<BaseListData<Weight>> baseListDataApiResult) {
                                                final BaseListData<Weight> data = baseListDataApiResult.getData();
                                                // Elapsed time includes the 100 ms start delay. For
                                                // example, an 80 ms response gives 180 ms elapsed.
                                                long int_spend_time = (System.currentTimeMillis() - requestTime);
                                                // deliver the list no earlier than 300 ms after the chart update
                                                if(int_spend_time>300){
                                                    // Past the 300 ms threshold the list is delivered at
                                                    // once, on the subscriber's thread rather than
                                                    // through the handler.
                                                    if(data!=null&&data.list!=null)
                                                        l.onRefleshWeightList(page,data.list);
                                                    else
                                                        l.onRefleshWeightList(page,null);
                                                }else
                                                    fragment.getHandler().postDelayed(new Runnable()
                                                    {
                                                        @Override
                                                        public void run() {
                                                            // Runs after 300 minus the elapsed time. For
                                                            // example, 180 ms elapsed waits 120 ms more, so the
                                                            // list lands 300 ms after the chart. A result of
                                                            // exactly 300 ms elapsed waits 0 ms.
                                                            if(data!=null&&data.list!=null)
                                                                l.onRefleshWeightList(page,data.list);
                                                            else
                                                                l.onRefleshWeightList(page,null);
                                                        }
                                                    },300-int_spend_time);
                                            }
                                        }, new Action1<Throwable>()
                                        {
                                            @Override
                                            public void call(Throwable throwable) {
                                                // A failed list request reports a null list without
                                                // a toast and without touching the refresh
                                                // indicator.
                                                l.onRefleshWeightList(page,null);
                                            }
                                        });
                                    }
                                },100);


                            }
                        },300+10);

                    }
                });
            }
        }, new Action1<Throwable>()
        {
            @Override
            public void call(final Throwable throwable) {
                isLoading = false;
                fragment.getHandler().post(new Runnable()
                {
                    @Override
                    public void run() {
                        view.updateRefreshView(false);
                        // When the chart request fails, onRefleshWeightChart is never called. The
                        // list callback still receives null, so a caller waiting on the list is
                        // told it is empty.
                        l.onRefleshWeightList(page,null);
                        if(!NetworkUtil.isNetworkAvailable(mContext))
                            ToastUtils.show(mContext,mContext.getResources().getString(R.string.network_error));
                        else
                            ToastUtils.show(mContext,throwable.getMessage());

                    }
                });
            }
        });
    }

    @Override
    public void getHealthGrowth(final int page) {
        isLoading = true;
        final List<Student>childrenList = new Gson().fromJson(SharePreferenceUtils.getInstance().getStudentData(), new TypeToken<List< Student >>(){}.getType());

        if(childrenList==null)
            return;
        final Student child = childrenList.get(CacheManager.getInstance().getCache().getAsObject("student_number")==null?0:(int) CacheManager.getInstance().getCache().getAsObject("student_number"));

        model.getHealthGrowth(child.getStudentDataId()+"",page).subscribe(new Action1<ApiResult<BaseListData<TrendBean>>>()
        {
            @Override
            public void call(ApiResult<BaseListData<TrendBean>> listApiResult) {
                isLoading = false;
                final BaseListData<TrendBean> list = listApiResult.getData();

                fragment.getHandler().post(new Runnable()
                {
                    @Override
                    public void run() {
                        view.updateRefreshView(true);
                        if(list!=null&&list.list!=null)
                            view.updateList(page, list.list);
                        else
                            view.updateList(page, null);
                    }
                });

            }
        }, new Action1<Throwable>()
        {
            @Override
            public void call(final Throwable throwable) {
                isLoading = false;
                fragment.getHandler().post(new Runnable()
                {
                    @Override
                    public void run() {
                        view.updateRefreshView(false);
                        if(!NetworkUtil.isNetworkAvailable(mContext))
                            ToastUtils.show(mContext,mContext.getResources().getString(R.string.network_error));
                        else
                            ToastUtils.show(mContext,throwable.getMessage());
                    }
                });
            }
        });
    }

    @Override
    public void getBmi(int type, final onBaseResultListener<List<BmiStandardBean>> l) {
        model.getBmi(type).subscribe(new Action1<ApiResult<List<BmiStandardBean>>>()
        {
            @Override
            public void call(final ApiResult<List<BmiStandardBean>> listApiResult) {
                isLoading = false;
                fragment.getHandler().post(new Runnable()
                {
                    @Override
                    public void run() {
                        l.onSuccess(listApiResult.getData());
                    }
                });
            }
        }, new Action1<Throwable>()
        {
            @Override
            public void call(final Throwable e) {
                isLoading = false;
                if(!NetworkUtil.isNetworkAvailable(mContext))
                    ToastUtils.show(mContext,mContext.getResources().getString(R.string.network_error));
                else
                    ToastUtils.show(mContext,e.getMessage());
                // The error code is always 0, and the message is the throwable's, possibly null.
                l.onError( 0,e.getMessage());


            }
        });

    }

    @Override
    public void getTempListByDateType(int type, String studentId, final onBaseResultListener<List<TempBean>> l) {
        // The guard checks the logged-in user's student field, not the stored student list the
        // other methods read. studentId is still taken from the argument.
        if(UserManager.getInstance().getUser().student==null){
            return;
        }
        model.getTempListByDateType(type,studentId).subscribe(new Action1<ApiResult<List<TempBean>>>()
        {
            @Override
            public void call(final ApiResult<List<TempBean>> listApiResult) {
                final List<TempBean> data = listApiResult.getData();

                // The listener is called directly on the subscriber's thread, with the data
                // possibly null. The error action below, unlike this one, checks that l is
                // non-null.
                l.onSuccess(data);


            }
        }, new Action1<Throwable>()
        {
            @Override
            public void call(final Throwable e) {
                if (l!=null)
                {
                    if(!NetworkUtil.isNetworkAvailable(mContext))
                        ToastUtils.show(mContext,mContext.getResources().getString(R.string.network_error));
                    else
                        ToastUtils.show(mContext,e.getMessage());
                }
            }
        });

    }


    @Override
    public void getSafePick(String student_id, String date, final int page) {
        isLoading = true;
        model.getSafePick(student_id,page,date).subscribe(new Action1<ApiResult<BaseListData<PajsBean>>>()
        {
            @Override
            public void call(ApiResult<BaseListData<PajsBean>> listApiResult) {
                isLoading = false;
                final BaseListData<PajsBean> list = listApiResult.getData();

                fragment.getHandler().post(new Runnable()
                {
                    @Override
                    public void run() {
                        view.updateRefreshView(true);
                        if(list!=null&&list.list!=null)
                            view.updateList(page, list.list);
                        else
                            view.updateList(page, null);
                    }
                });

            }
        }, new Action1<Throwable>()
        {
            @Override
            public void call(final Throwable throwable) {
                isLoading = false;
                fragment.getHandler().post(new Runnable()
                {
                    @Override
                    public void run() {
                        view.updateRefreshView(false);
                        if(!NetworkUtil.isNetworkAvailable(mContext))
                            ToastUtils.show(mContext,mContext.getResources().getString(R.string.network_error));
                        else
                            ToastUtils.show(mContext,throwable.getMessage());
                    }
                });
            }
        });
    }

    @Override
    public void getHelpList(final int page) {
        isLoading = true;
        model.getHelpList(page).subscribe(new Action1<ApiResult<BaseListData<HelpBean>>>()
        {
            @Override
            public void call(final ApiResult<BaseListData<HelpBean>> baseListDataApiResult) {
                isLoading = false;
                fragment.getHandler().post(new Runnable()
                {
                    @Override
                    public void run() {
                        // The payload is read inside the posted Runnable, so the result object is
                        // kept until the handler runs it.
                        BaseListData<HelpBean> data = baseListDataApiResult.getData();
                        view.updateRefreshView(true);
                        view.updateList(page, data==null?null:data.list);
                    }
                });
            }
        }, new Action1<Throwable>()
        {
            @Override
            public void call(final Throwable throwable) {
                isLoading = false;
                fragment.getHandler().post(new Runnable()
                {
                    @Override
                    public void run() {
                        view.updateRefreshView(false);
                        if(!NetworkUtil.isNetworkAvailable(mContext))
                            ToastUtils.show(mContext,mContext.getResources().getString(R.string.network_error));
                        else
                            ToastUtils.show(mContext,throwable.getMessage());
                    }
                });
            }
        });
    }

    @Override
    public void getTempMonthDate(String id, String startDate, String endDate, final onBaseResultListener<List<SleepMonthDateBean>> listener) {

        model.getTempMonthDate(  id,  startDate,   endDate).subscribe(new Action1<ApiResult<List<SleepMonthDateBean>>>()
        {
            @Override
            public void call(ApiResult<List<SleepMonthDateBean>> listApiResult) {
                listener.onSuccess(listApiResult.getData());
            }
        }, new Action1<Throwable>()
        {
            @Override
            public void call(Throwable throwable) {

            }
        });

    }

    /**
     * The four lifecycle hooks do no work, so requests already subscribed keep posting to the
     * fragment handler.
     */
    @Override
    public void onCreate() {

    }

    @Override
    public void onPause() {

    }

    @Override
    public void onResume() {

    }

    @Override
    public void onDestroy() {

    }



    /**
     * Callbacks for refleshWeight. When the chart request succeeds, the chart arrives first and
     * the list arrives at least 300 ms later. When the chart request fails, only
     * onRefleshWeightList is called, with null.
     */
    public interface onRefleshWeightListener{
        /**
         * chartIndex is the caller's zero-based value, not the shifted type sent to the model.
         * chartData may be null.
         */
        void onRefleshWeightChart(int chartIndex,List<HeightWeightBean> chartData);

        /**
         * data is null when the list request fails, when the chart request fails, or when the
         * response has no inner list.
         */
        void onRefleshWeightList(int page,List<Weight> data);
    }
}
