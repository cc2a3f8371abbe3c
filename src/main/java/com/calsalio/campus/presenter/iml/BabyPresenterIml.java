/*
 * Builds the request for one student's health data over a date range. The student list is read as
 * JSON from shared preferences, and the current student is picked by the index cached under
 * "student_number". The query goes through the baby API service, subscribing on IO and delivering
 * on the main thread.
 */
package com.calsalio.campus.presenter.iml;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.calsalio.basic.base.helper.RxSchedulers;
import com.calsalio.basic.data.api.token.HetParamsMerge;
import com.calsalio.basic.data.http.okhttp.util.OkHttpTag;
import com.calsalio.basic.data.http.retrofit2.RetrofitManager;
import com.calsalio.basic.model.ApiResult;
import com.calsalio.campus.CacheManager;
import com.calsalio.campus.api.BabyAPIService;
import com.calsalio.campus.bean.Student;
import com.calsalio.campus.utils.SharePreferenceUtils;

import java.util.List;
import java.util.TreeMap;

import rx.Observable;

public class BabyPresenterIml {

    private BabyAPIService apiService;

    public BabyPresenterIml() {
        apiService = RetrofitManager.getRetrofit(new OkHttpTag(this.getClass().getName())).create(BabyAPIService.class);
    }



    public Observable<ApiResult<String>> getBaby(String startDate , String endDate , String deviceId) {
        String json = SharePreferenceUtils.getInstance().getStudentData();
        Gson gson = new Gson();
        List<Student> students = gson.fromJson(json, new TypeToken<List<Student>>(){}.getType());
        if (students != null){
            // The cached index must exist and be within the list; a missing entry fails when the
            // Integer is unboxed. For example, index 1 with two stored students selects the second
            // student.
            int position = (Integer) CacheManager.getInstance().getCache().getAsObject("student_number");
            Student student = students.get(position);
            // The TreeMap keeps the parameter keys sorted; the student id is sent as a string.
            TreeMap<String, Object> map = new TreeMap<>();
            map.put("startDate", startDate);
            map.put("endDate", endDate);
            map.put("studentDataId", ""+student.getStudentDataId());
            // deviceId is added only when it is non-empty, so a null or blank id leaves it out of
            // the request.
            if (!TextUtils.isEmpty(deviceId)){
                map.put("deviceId", ""+deviceId);
            }
            return apiService.getBaby("/v1/app/campus/babyHealth/getBabyHealthData",
                    new HetParamsMerge()
                            .addMap(map)
                            .setPath("/v1/app/campus/babyHealth/getBabyHealthData")
                            .isHttps(true)
                            .sign(false)
                            .accessToken(true)
                            .timeStamp(true)
                            .getParams()).compose(RxSchedulers.<ApiResult<String>>io_main());
        }
        // Returns null when no student list could be parsed, so callers must check for null before
        // subscribing.
        return null;
    }
}
