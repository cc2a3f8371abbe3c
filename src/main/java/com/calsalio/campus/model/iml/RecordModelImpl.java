/*
 * Requests a student's record page from the campus API and reports the outcome through
 * DataCallback, which receives either the RecordPage or a failure signal. getRecordData subscribes
 * to the request built by _getRecordData and passes the result on unchanged; nothing from the
 * response is stored here. A separate recipe list is kept in memory and is filled only by
 * simulateRecipeInfoList with two fixed meals.
 */
package com.calsalio.campus.model.iml;

import android.support.annotation.NonNull;
import android.util.Log;

import com.calsalio.basic.base.helper.RxSchedulers;
import com.calsalio.basic.data.api.token.HetParamsMerge;
import com.calsalio.basic.data.http.okhttp.util.OkHttpTag;
import com.calsalio.basic.data.http.retrofit2.RetrofitManager;
import com.calsalio.basic.model.ApiResult;
import com.calsalio.campus.api.RecordApiService;
import com.calsalio.campus.bean.RecordPage;

import java.util.ArrayList;
import java.util.List;

import rx.Observable;
import rx.functions.Action1;

public class RecordModelImpl {
    private static final String TAG = RecordModelImpl.class.getCanonicalName();

    private DataCallback mCallback;
    private RecordApiService service;
    private List<RecordPage.RecipeInfo> mRecipeInfoList = new ArrayList<>();

    public RecordModelImpl() {
        service = RetrofitManager.getRetrofit(new OkHttpTag(getClass().getName())).create(RecordApiService.class);
    }

    /**
     * One of these two methods runs per getRecordData call. onRequestFailed covers both a non-zero
     * response code and a thrown error, and onRecordDataUpdate covers everything else.
     */
    public interface DataCallback {
        void onRequestFailed();

        void onRecordDataUpdate(RecordPage recordPage);
    }

    /**
     * Each call appends two entries, the first with one dish and the second with five, so calling
     * it twice leaves four entries.
     */
    private void simulateRecipeInfoList() {
        RecordPage.RecipeInfo studentDiet = new RecordPage.RecipeInfo();
        studentDiet.mealName = "早餐";
        List<RecordPage.RecipeInfo.DishesInfo> studentList = new ArrayList<>();
        studentList.add(new RecordPage.RecipeInfo.DishesInfo("热干面"));
        studentDiet.list = studentList;

        RecordPage.RecipeInfo teacherDiet = new RecordPage.RecipeInfo();
        teacherDiet.mealName = "午餐";
        List<RecordPage.RecipeInfo.DishesInfo> teacherList = new ArrayList<>();
        teacherList.add(new RecordPage.RecipeInfo.DishesInfo("米饭"));
        teacherList.add(new RecordPage.RecipeInfo.DishesInfo("蒜蓉青菜"));
        teacherList.add(new RecordPage.RecipeInfo.DishesInfo("西兰花炒肉"));
        teacherList.add(new RecordPage.RecipeInfo.DishesInfo("西红柿炒蛋"));
        teacherList.add(new RecordPage.RecipeInfo.DishesInfo("玉米排骨汤"));
        teacherDiet.list = teacherList;

        mRecipeInfoList.add(studentDiet);
        mRecipeInfoList.add(teacherDiet);
    }

    private Observable<ApiResult<RecordPage>> _getRecordData(@NonNull String studentDataId) {
        HetParamsMerge paramsMerge = new HetParamsMerge();
        paramsMerge.setPath("/v1/app/campus/record/getRecordData")
                .sign(false).isHttps(true).accessToken(true).timeStamp(true);
        // studentDataId is the only request parameter, besides the options set by HetParamsMerge.
        paramsMerge.add("studentDataId", studentDataId);
        return service.getRecordData("/v1/app/campus/record/getRecordData",
                paramsMerge.getParams()).compose(RxSchedulers.<ApiResult<RecordPage>>io_main());
    }

    public void getRecordData(@NonNull String studentDataId) {
        _getRecordData(studentDataId).subscribe(new Action1<ApiResult<RecordPage>>() {
            @Override
            public void call(ApiResult<RecordPage> result) {
                // A non-zero code counts as failure even if data arrived, and the early return
                // keeps onRecordDataUpdate from also firing.
                if (result.getCode() != 0) {
                    if (mCallback != null) {
                        mCallback.onRequestFailed();
                    }
                    return;
                }
                // getData() is handed over as it is, so the callback must cope with whatever the
                // response carries.
                RecordPage recordPage = result.getData();
                if (mCallback != null) {
                    mCallback.onRecordDataUpdate(recordPage);
                }
            }
        }, new Action1<Throwable>() {
            @Override
            public void call(Throwable throwable) {
                Log.e(TAG, "call: throwable msg: " + throwable.getMessage(), throwable);
                // Transport errors and server error codes both end in onRequestFailed, so the
                // callback cannot tell them apart.
                if (mCallback != null) {
                    mCallback.onRequestFailed();
                }
            }
        });
    }

    /**
     * Returns the live list, not a copy, so callers see entries appended later.
     */
    public List<RecordPage.RecipeInfo> getRecipeInfoList() {
        return mRecipeInfoList;
    }

    public void setDataCallback(DataCallback mCallback) {
        this.mCallback = mCallback;
    }
}
