/*
 * Wraps the message-centre requests (paged list, delete, mark read) behind one shared instance.
 * Each method builds a HetParamsMerge with the endpoint path, its fields and the same flag
 * settings, calls MessageApiService and composes with RxSchedulers.io_main(). The caller's
 * subscription runs the request.
 */
package com.calsalio.campus.model.iml;

import com.google.gson.Gson;
import com.calsalio.basic.base.helper.RxSchedulers;
import com.calsalio.basic.data.api.token.HetParamsMerge;
import com.calsalio.basic.data.http.okhttp.util.OkHttpTag;
import com.calsalio.basic.data.http.retrofit2.RetrofitManager;
import com.calsalio.basic.model.ApiResult;
import com.calsalio.campus.api.MessageApiService;
import com.calsalio.campus.bean.BaseListData;
import com.calsalio.campus.bean.MessageTypeBean;

import rx.Observable;

public class MessageModelImpl {


    /**
     * Created eagerly when the class loads. Because the constructor is private, this is the only
     * instance, so every caller shares one apiService.
     */
    private static MessageModelImpl instance = new MessageModelImpl();

    Gson gson = new Gson();
    private MessageApiService apiService;          // 接口对象


    /**
     * Returns the shared instance; no new object is built on any call.
     */
    public static MessageModelImpl newInstance() {
        return instance;
    }

    private MessageModelImpl() {

        apiService = RetrofitManager.getRetrofit(new OkHttpTag(getClass().getName())).create(MessageApiService.class);
    }

    /**
     * 获取消息分类列表
     *
     * @param pageIndex 分页索引
     * @return 结果
     */
    public Observable<ApiResult<BaseListData<MessageTypeBean>>> getMsgTypeList(int pageIndex) {
        // messageType is fixed at "7" and pageRows at "20", so only pageIndex changes between
        // calls; page 2 sends pageIndex "2".
        Observable<ApiResult<BaseListData<MessageTypeBean>>> observable = apiService.getMsgTypeList(
                "/v1/app/cms/message/getListByPage",
                new HetParamsMerge()
                        .setPath("/v1/app/cms/message/getListByPage")
                        .add("messageType","7")
                        .add("pageRows", "20")
                        .add("pageIndex", "" + pageIndex)
                        .isHttps(true)
                        .sign(false)
                        .accessToken(true)
                        .timeStamp(true)
                        .getParams())
                .compose(RxSchedulers.<ApiResult<BaseListData<MessageTypeBean>>>io_main());
        return observable;
    }


    //删除消息

    public Observable<ApiResult<String>> deleteMessage(int messageId) {
        // messageId is sent as text, so 45 becomes "45". Delete and mark-read send the same single
        // field and differ only in path.
        Observable<ApiResult<String>> observable = apiService.deleteMessage(
                "/v1/app/cms/message/delete",
                new HetParamsMerge()
                        .setPath("/v1/app/cms/message/delete")
                        .add("messageId", "" + messageId)
                        .isHttps(true)
                        .sign(false)
                        .accessToken(true)
                        .timeStamp(true)
                        .getParams())
                .compose(RxSchedulers.<ApiResult<String>>io_main());
        return observable;
    }

    //消息标记已读
    public Observable<ApiResult<String>> msgReaded(int messageId) {
        Observable<ApiResult<String>> observable = apiService.msgReaded(
                "/v1/app/cms/message/msgReaded",
                new HetParamsMerge()
                        .setPath("/v1/app/cms/message/msgReaded")
                        .add("messageId", "" + messageId)
                        .isHttps(true)
                        .sign(false)
                        .accessToken(true)
                        .timeStamp(true)
                        .getParams())
                .compose(RxSchedulers.<ApiResult<String>>io_main());
        return observable;
    }
}
