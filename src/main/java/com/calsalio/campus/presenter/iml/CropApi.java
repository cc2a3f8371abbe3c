/*
 * Sends multipart file uploads to the campus backend. The constructor creates a Retrofit
 * SceneService tagged with this class name. Each upload method wraps the given local path in a
 * File, adds it to an HetParamsMerge with HTTPS, access token and timestamp enabled, and posts the
 * built parts to the matching path. Each upload returns an Observable composed with
 * RxSchedulers.io_main().
 */
package com.calsalio.campus.presenter.iml;

import com.calsalio.basic.base.helper.RxSchedulers;
import com.calsalio.basic.data.api.token.HetParamsMerge;
import com.calsalio.basic.data.http.okhttp.util.OkHttpTag;
import com.calsalio.basic.data.http.retrofit2.RetrofitManager;

import java.io.File;

import rx.Observable;

public class CropApi {
    private static CropApi instance;

    private SceneService apiService;

    public CropApi() {
        apiService = RetrofitManager.getRetrofit(new OkHttpTag(this.getClass().getName())).create(SceneService.class);
    }

    public Observable<Object> uploadAvatar(String avatar) {
        File file = new File(avatar);
        HetParamsMerge paramsMerge = new HetParamsMerge()
                .setPath("/v1/app/campus/parent/uploadAvatar")
                .isHttps(true)
                .accessToken(true)
                .timeStamp(true);
        // The file goes under the part name "avatar"; the path passed to addOrUpdate repeats the
        // one given to setPath.
        paramsMerge.addFile("avatar", file, null);
        return apiService.addOrUpdate("/v1/app/campus/parent/uploadAvatar", paramsMerge.buildParts()).compose(RxSchedulers.io_main());
    }


    /**
     * 上传文件
     */
    public Observable<Object> fileUpload(String avatar) {
        File file = new File(avatar);
        HetParamsMerge paramsMerge = new HetParamsMerge()
                .setPath("/v1/app/campus/commmon/file/upload")
                .isHttps(true)
                .accessToken(true)
                .timeStamp(true);
        // Same flow as uploadAvatar, but the part name is "upfile".
        paramsMerge.addFile("upfile", file, null);
        return apiService.addOrUpdate("/v1/app/campus/commmon/file/upload", paramsMerge.buildParts()).compose(RxSchedulers.io_main());
    }

}
