/*
 * Loads a student's recipe data and recipe suggestions for a given date from the campus API and
 * hands each list to a CallBackInterface. Both public methods subscribe to a private Observable
 * builder that sends studentDataId and date, and the suggestion request also fixes type to 2. Only
 * responses with code 0 reach the callback. Other codes are dropped without any call, and thrown
 * errors are shown as a toast. setCallBack must be called before either request completes.
 */
package com.calsalio.campus.model.iml;

import com.calsalio.basic.base.helper.RxSchedulers;
import com.calsalio.basic.data.api.token.HetParamsMerge;
import com.calsalio.basic.data.http.okhttp.util.OkHttpTag;
import com.calsalio.basic.data.http.retrofit2.RetrofitManager;
import com.calsalio.basic.model.ApiResult;
import com.calsalio.campus.MyApplication;
import com.calsalio.campus.api.ReportApiService;
import com.calsalio.campus.bean.RecipeDataBean;
import com.calsalio.campus.bean.SuggestDataBean;
import com.calsalio.campus.utils.ToastUtils;

import java.util.List;

import rx.Observable;
import rx.functions.Action1;

public class ReportModelImpl {

    private ReportApiService apiService;
    private CallBackInterface callBack;

    public CallBackInterface getCallBack() {
        return callBack;
    }

    public void setCallBack(CallBackInterface callBack) {
        this.callBack = callBack;
    }

    public ReportModelImpl() {
        apiService = RetrofitManager.getRetrofit(new OkHttpTag(getClass().getName()))
                .create(ReportApiService.class);
    }

    /**
     * Parameters are added before setPath; both builders use the same HTTPS, access-token and
     * timestamp options, with no signature.
     */
    private Observable<ApiResult<List<RecipeDataBean>>> _getRecipeData(
            String studentDataId,
            String date) {
        return apiService.getRecipeData("/v1/app/campus/record/getRecipeData",
                new HetParamsMerge()
                        .add("studentDataId", studentDataId)
                        .add("date", date)
                        .setPath("/v1/app/campus/record/getRecipeData")
                        .isHttps(true).sign(false)
                        .accessToken(true).timeStamp(true)
                        .getParams()
        ).compose(RxSchedulers.<ApiResult<List<RecipeDataBean>>>io_main());
    }

    private Observable<ApiResult<List<SuggestDataBean>>> _getRecipeSuggestData(
            String studentDataId,
            String date) {
        // Uses an index endpoint rather than the record endpoint used by _getRecipeData, with the
        // extra fixed type parameter.
        return apiService.getSuggestData("/v1/app/campus/index/getRecipeSuggestData",
                new HetParamsMerge()
                        .add("studentDataId", studentDataId)
                        .add("date", date)
                        .add("type", "2")
                        .setPath("/v1/app/campus/index/getRecipeSuggestData")
                        .isHttps(true).sign(false)
                        .accessToken(true).timeStamp(true)
                        .getParams()
        ).compose(RxSchedulers.<ApiResult<List<SuggestDataBean>>>io_main());
    }

    public void getRecipeSuggestData(String studentDataId, String date) {
        _getRecipeSuggestData(studentDataId,date).subscribe(
                new Action1<ApiResult<List<SuggestDataBean>>>() {
                    @Override
                    public void call(ApiResult<List<SuggestDataBean>> listApiResult) {
                        // A non-zero code produces neither a callback nor a toast, so the view
                        // keeps its previous suggestions.
                        if (listApiResult.getCode() == 0) {
                            List<SuggestDataBean> suggestData = listApiResult.getData();
                            callBack.updateSuggectData(suggestData);
                        }
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        // The toast shows the throwable's message against the application context.
                        ToastUtils.show(MyApplication.getApplication(), throwable.getMessage());
                    }
                });

    }

    public void getRecipeData(String studentDataId, String date) {
        _getRecipeData(studentDataId, date).subscribe(new Action1<ApiResult<List<RecipeDataBean>>>() {
            @Override
            public void call(ApiResult<List<RecipeDataBean>> listApiResult) {
                // As with suggestions, only code 0 updates the view; the two requests are
                // independent and may complete in either order.
                if (listApiResult.getCode() == 0) {
                    List<RecipeDataBean> recipeData = listApiResult.getData();
                    callBack.updateRecipeData(recipeData);
                }
            }
        }, new Action1<Throwable>() {
            @Override
            public void call(Throwable throwable) {
                ToastUtils.show(MyApplication.getApplication(), throwable.getMessage());
            }
        });
    }


    /**
     * Each method receives the data list from a successful response and is called once per
     * successful request.
     */
    public interface CallBackInterface {
        void updateRecipeData(List<RecipeDataBean> recipeDataList);

        void updateSuggectData(List<SuggestDataBean> suggestDataList);
    }
}
