/*
 * Fetches the student's task list and deletes tasks through TaskModelImpl, and turns each result
 * or error into view updates, toasts or listener calls. Fetching sets the shared isLoading flag
 * and clears it on either outcome. It posts its view updates through the fragment's handler.
 * Deletion leaves the view alone and hands the raw result code to the caller's listener. On an
 * error, both requests show a network-error toast when no network is available and the exception
 * message otherwise.
 */
package com.calsalio.campus.presenter.iml;

import com.calsalio.basic.model.ApiResult;
import com.calsalio.basic.utils.NetworkUtil;
import com.calsalio.campus.R;
import com.calsalio.campus.bean.MyTaskListBean;
import com.calsalio.campus.model.iml.TaskModelImpl;
import com.calsalio.campus.model.listener.onBaseResultListener;
import com.calsalio.campus.presenter.TaskPresenter;
import com.calsalio.campus.ui.iView.ListView;
import com.calsalio.campus.utils.ToastUtils;

import java.util.List;

import rx.functions.Action1;

public class TaskPresenterIml extends BasePresenterImpl<ListView> implements TaskPresenter {
    /**
     * Obtained once per presenter from TaskModelImpl.newInstance(); both requests go through this
     * instance.
     */
    TaskModelImpl model = TaskModelImpl.newInstance();

    /**
     * 获取我的任务
     * @param studentDataId
     */
    @Override
    public void getMyTaskList(String studentDataId) {
        // Set before subscribing and cleared at the top of both callbacks, so it stays true only
        // while the request is outstanding.
        isLoading = true;
        model.getMyTaskList(studentDataId).subscribe(new Action1<ApiResult<List<MyTaskListBean>>>() {
            @Override
            public void call(ApiResult<List<MyTaskListBean>> listApiResult) {
                isLoading = false;
                // Only code 0 reaches the view; any other code clears isLoading but leaves the
                // refresh indicator and the list as they were.
                if (listApiResult.getCode()==0){
                    final List<MyTaskListBean> list = listApiResult.getData();
                    // View calls are posted through the fragment's handler instead of being made
                    // inside the subscriber callback.
                    fragment.getHandler().post(new Runnable() {
                        @Override
                        public void run() {
                            view.updateRefreshView(true);
                            // An empty list is passed as null, so the view gets one value for "no
                            // items"; 1 is passed as the first argument either way.
                            if (list.size()>0){
                                view.updateList(1, list);
                            }else {
                                view.updateList(1, null);
                            }
                        }
                    });

                }
            }
        }, new Action1<Throwable>() {
            @Override
            public void call(Throwable throwable) {
                isLoading = false;
                fragment.getHandler().post(new Runnable() {
                    @Override
                    public void run() {
                        view.updateRefreshView(false);
                        // Connectivity is checked when the error arrives: with no network the
                        // string resource is shown, otherwise the throwable's own message.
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

    /**
     * 删除任务
     * @param id
     * @param listener
     */
    @Override
    public void deleteTask(String id, final onBaseResultListener<Integer> listener) {
        model.deleteTask(id)
                .subscribe(new Action1<ApiResult<String>>() {
                    @Override
                    public void call(ApiResult<String> listApiResult) {
                        // Every returned code is forwarded, zero or not, and the listener decides
                        // what it means. A failed request never reaches the listener.
                        listener.onSuccess(listApiResult.getCode());

                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        // Unlike the list error path, this toast is shown inside the callback
                        // itself, not posted through the fragment's handler.
                        if (!NetworkUtil.isNetworkAvailable(mContext)) {
                            ToastUtils.show(mContext, mContext.getResources().getString(R.string.network_error));
                        } else {
                            ToastUtils.show(mContext, throwable.getMessage());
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
