/*
 * Fetches pages of message types, deletes messages and marks them read by subscribing to
 * observables from a MessageModelImpl. List loading sets the inherited isLoading flag and clears
 * it on success and on error. It posts its view updates through the fragment's handler. Delete and
 * read results go to a caller-supplied listener as the API result code. Each failure shows a
 * toast: the network error string when no network is available, otherwise the exception's message.
 */
package com.calsalio.campus.presenter.iml;

import com.calsalio.basic.model.ApiResult;
import com.calsalio.basic.utils.NetworkUtil;
import com.calsalio.campus.R;
import com.calsalio.campus.bean.BaseListData;
import com.calsalio.campus.bean.MessageTypeBean;
import com.calsalio.campus.model.iml.MessageModelImpl;
import com.calsalio.campus.model.listener.onBaseResultListener;
import com.calsalio.campus.presenter.MessagePresenter;
import com.calsalio.campus.ui.iView.ListView;
import com.calsalio.campus.utils.ToastUtils;

import rx.functions.Action1;

public class MessagePresenterIml extends BasePresenterImpl<ListView> implements MessagePresenter {
    MessageModelImpl model = MessageModelImpl.newInstance();

    @Override
    public void getMessageList(final int page) {
        // Set before subscribing and cleared in both the success and error callbacks, so it stays
        // true only while a request is still unanswered.
        isLoading = true;
        model.getMsgTypeList(page).subscribe(new Action1<ApiResult<BaseListData<MessageTypeBean>>>() {
            @Override
            public void call(ApiResult<BaseListData<MessageTypeBean>> listDataApiResult) {
                // Kept as a raw BaseListData and may be null; the null check further down handles
                // that case.
                final BaseListData data = listDataApiResult.getData();
                isLoading = false;
                // View calls are posted to the fragment's Handler rather than made directly, so
                // they run on that handler's thread instead of the thread the observable delivers
                // on.
                fragment.getHandler().post(new Runnable() {
                    @Override
                    public void run() {
                        view.updateRefreshView(true);
                        // A null payload or a null list both become updateList(page, null), so the
                        // view must accept null for whichever page was requested.
                        if (data != null && data.list != null) {
                            view.updateList(page, data.list);
                        }else {
                            view.updateList(page, null);
                        }
                    }
                });
            }
        }, new Action1<Throwable>() {
            @Override
            public void call(Throwable throwable) {
                isLoading = false;
                fragment.getHandler().post(new Runnable() {
                    @Override
                    public void run() {
                        // The flag passed here is false, unlike the true passed on success.
                        view.updateRefreshView(false);
                        if (!NetworkUtil.isNetworkAvailable(mContext)) {
                            ToastUtils.show(mContext, mContext.getResources().getString(R.string.network_error));
                        } else {
                            ToastUtils.show(mContext, throwable.getMessage());
                        }
                    }
                });
            }
        });
    }

    @Override
    public void deleteMessage(int id, final onBaseResultListener<Integer> listener) {
        model.deleteMessage(id).subscribe(new Action1<ApiResult<String>>() {
            @Override
            public void call(ApiResult<String> apiResult) {
                // Any returned code, success or not, reaches onSuccess, so the caller must check
                // it; on error the listener is never called.
                listener.onSuccess(apiResult.getCode());
            }
        }, new Action1<Throwable>() {
            @Override
            public void call(Throwable e) {

                // Unlike getMessageList, this toast is shown directly inside the error callback
                // without posting through the fragment's handler.
                if (!NetworkUtil.isNetworkAvailable(mContext)) {
                    ToastUtils.show(mContext, mContext.getResources().getString(R.string.network_error));
                } else {
                    ToastUtils.show(mContext, e.getMessage());
                }
            }
        });

    }

    @Override
    public void msgReaded(int id, final onBaseResultListener<Integer> listener) {
        model.msgReaded(id).subscribe(new Action1<ApiResult<String>>() {
            @Override
            public void call(ApiResult<String> apiResult) {
                // As with deleteMessage, the raw code goes to onSuccess and errors only produce a
                // toast, never a listener call.
                listener.onSuccess(apiResult.getCode());
            }
        }, new Action1<Throwable>() {
            @Override
            public void call(Throwable e) {
                if (!NetworkUtil.isNetworkAvailable(mContext)) {
                    ToastUtils.show(mContext, mContext.getResources().getString(R.string.network_error));
                } else {
                    ToastUtils.show(mContext, e.getMessage());
                }
            }
        });
    }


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
}
