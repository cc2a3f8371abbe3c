/*
 * Parent-side presenter that binds a student by code, phone and verification code. It then
 * refreshes the cached User with the bound students and their school before updating the screen.
 * Model calls come from UserModelImpl as Rx streams. Most results are posted to the bound
 * fragment's Handler, so the three-argument bindView must have set fragment before any call.
 * Failures share one pattern: hide the wait indicator, then toast a network message when offline
 * or the exception text otherwise. This class never sets isLoading to true; editStuInfo and
 * inviteBind only clear it.
 */
package com.calsalio.campus.presenter.iml;

import android.util.Log;

import com.calsalio.basic.base.helper.RxSchedulers;
import com.calsalio.basic.data.api.token.HetParamsMerge;
import com.calsalio.basic.data.http.okhttp.util.OkHttpTag;
import com.calsalio.basic.data.http.retrofit2.RetrofitManager;
import com.calsalio.basic.model.ApiResult;
import com.calsalio.basic.utils.NetworkUtil;
import com.calsalio.campus.CacheManager;
import com.calsalio.campus.R;
import com.calsalio.campus.UserManager;
import com.calsalio.campus.bean.BaseEvent;
import com.calsalio.campus.bean.BindStudentBean;
import com.calsalio.campus.bean.School;
import com.calsalio.campus.bean.Student;
import com.calsalio.campus.bean.User;
import com.calsalio.campus.bean.UserIDBean;
import com.calsalio.campus.model.iml.SurveyModelImpl;
import com.calsalio.campus.model.iml.UserModelImpl;
import com.calsalio.campus.model.listener.onBaseResultListener;
import com.calsalio.campus.presenter.BindStudentPresenter;
import com.calsalio.campus.ui.iView.BaseView;
import com.calsalio.campus.utils.EventUtils;
import com.calsalio.campus.utils.ToastUtils;

import java.io.File;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

import rx.Observable;
import rx.functions.Action1;

public class BindStudentPresenterIml extends BasePresenterImpl<BaseView> implements BindStudentPresenter {
    private static final String TAG = BindStudentPresenterIml.class.getName();
    /**
     * Model used for every student, school and avatar request except uploadAvatar, which calls
     * apiService directly.
     */
    UserModelImpl model = new UserModelImpl();
    /**
     * Retrofit service created per instance with an OkHttpTag named after this class; only
     * uploadAvatar uses it.
     */
    private SceneService apiService;

    public BindStudentPresenterIml() {
        apiService = RetrofitManager.getRetrofit(new OkHttpTag(this.getClass().getName())).create(SceneService.class);
    }

    @Override
    public void onCreate() {

    }

    @Override
    public void onDestroy() {

    }

    @Override
    public void onPause() {

    }

    @Override
    public void onResume() {

    }

    /**
     * Runs three requests in order: bind, reload the bound students, then reload the school. Each
     * step starts only in the previous step's success callback, so the cached User already holds
     * the new student list when the school request reads it. A non-zero bind code stops the chain
     * with the server's message. A thrown error at any step hides the wait indicator and shows a
     * toast.
     */
    @Override
    public void bindStudent(String code, String phone, String verifyCode) {
        // Shown here and hidden on every exit path below, including the delayed success runnable.
        view.onShowWait(mContext.getString(R.string.toast_bind));
        model.bindStudent(code, phone, verifyCode).subscribe(new Action1<ApiResult<String>>() {
            @Override
            public void call(ApiResult<String> stringApiResult) {
                // Code 0 means the bind was accepted; any other value is treated as a rejection,
                // and its message is shown as it is.
                if (stringApiResult.getCode() == 0) {
                    model.getBindStudent(UserManager.getInstance().getUser()).subscribe(new Action1<ApiResult<List<Student>>>() {
                        @Override
                        public void call(ApiResult<List<Student>> listApiResult) {
                            List<Student> data = listApiResult.getData();
                            //学生信息设置到缓存
                            User user = UserManager.getInstance().getUser();
                            // The fetched list replaces the cached user's students, and setUser
                            // writes it back before the school request reads the user again.
                            user.student = data;
                            UserManager.getInstance().setUser(user);
                            // Reads the user back after setUser, so the school lookup sees the new
                            // students.
                            model.getSchoolInfo(UserManager.getInstance().getUser()).subscribe(new Action1<ApiResult<School>>() {
                                @Override
                                public void call(ApiResult<School> schoolApiResult) {
                                    School data = schoolApiResult.getData();
                                    //学校信息设置到缓存
                                    final User user = UserManager.getInstance().getUser();
                                    // Re-reads the stored user, so the school is attached to the
                                    // user that already holds the new student list.
                                    user.school = data;
                                    UserManager.getInstance().setUser(user);
                                    // UI work is delayed 300 ms on the fragment's Handler; all
                                    // view, toast and navigation calls below run inside this
                                    // runnable.
                                    fragment.getHandler().postDelayed(new Runnable() {
                                        @Override
                                        public void run() {
                                            view.onHideWait();
                                            // Resets the selected-student index to 0, the same
                                            // student whose id is read below. BabyPresenterIml
                                            // reads this key to choose which student to query.
                                            CacheManager.getInstance().getCache().put("student_number", 0);
                                            //发送绑定成功的消息
                                            EventBus.getDefault().post(new BaseEvent(EventUtils.REF_BINDED_STUDENT, user));
                                            //绑定成功弹出绑定menu页面跳转到主页
                                            ToastUtils.show(mContext, mContext.getString(R.string.toast_bind_success));
                                            //弹出绑定当前的Fragment
                                            fragment.getFragmentManager().popBackStack();
                                            // Takes the first student in the refreshed list,
                                            // matching the index reset above; the survey fetch
                                            // uses this id.
                                            String studentId = String.valueOf(user.student.get(0).studentDataId);
                                            //拉取一次问卷信息
                                            SurveyModelImpl.getInstance().getSurveyInfo(fragment, studentId, false);
                                        }
                                    }, 300);
                                }
                            }, new Action1<Throwable>() {
                                @Override
                                public void call(final Throwable throwable) {
                                    // Only this failure path logs the throwable; the others just
                                    // show a toast.
                                    Log.e(TAG, "call: throwable message: " + throwable, throwable);
                                    fragment.getHandler().post(new Runnable() {
                                        @Override
                                        public void run() {
                                            view.onHideWait();
                                            // Being offline takes priority: with no network, the
                                            // fixed network_error string is shown instead of the
                                            // exception message.
                                            if (!NetworkUtil.isNetworkAvailable(mContext)) {
                                                ToastUtils.show(mContext, mContext.getResources()
                                                        .getString(R.string.network_error));
                                            } else {
                                                ToastUtils.show(mContext, throwable.getMessage());
                                            }
                                        }
                                    });
                                }
                            });
                        }
                    }, new Action1<Throwable>() {
                        // The bound-student reload failed after a successful bind. The cached user
                        // is not updated and the fragment is not popped.
                        @Override
                        public void call(final Throwable throwable) {
                            fragment.getHandler().post(new Runnable() {
                                @Override
                                public void run() {
                                    view.onHideWait();
                                    if (!NetworkUtil.isNetworkAvailable(mContext)) {
                                        ToastUtils.show(mContext, mContext.getResources()
                                                .getString(R.string.network_error));
                                    } else {
                                        ToastUtils.show(mContext, throwable.getMessage());
                                    }
                                }
                            });
                        }
                    });

                } else {
                    // Runs directly in this callback rather than through the Handler, unlike the
                    // other exit paths.
                    view.onHideWait();
                    ToastUtils.show(mContext, stringApiResult.getMsg());
                }
            }
        }, new Action1<Throwable>() {
            // The bind request itself failed; it gets the same hide-and-toast handling as the
            // later steps.
            @Override
            public void call(final Throwable throwable) {
                fragment.getHandler().post(new Runnable() {
                    @Override
                    public void run() {
                        view.onHideWait();
                        if (!NetworkUtil.isNetworkAvailable(mContext)) {
                            ToastUtils.show(mContext, mContext.getResources()
                                    .getString(R.string.network_error));
                        } else {
                            ToastUtils.show(mContext, throwable.getMessage());
                        }
                    }
                });
            }
        });
    }

    /**
     * Forwards to the model's callback API and hides the wait indicator before either outcome
     * reaches the listener. It never shows the indicator itself and does not post to the
     * fragment's Handler.
     */
    @Override
    public void uploadStudentAvatar(String avatar, final onBaseResultListener<String> listener) {
        model.uploadStudentAvatar(avatar, new onBaseResultListener<String>() {
            @Override
            public void onSuccess(String data) {
                view.onHideWait();
                listener.onSuccess(data);
            }

            @Override
            public void onError(int code, String msg) {
                view.onHideWait();
                listener.onError(code, msg);
            }
        });
    }

    /**
     * Sends the edited student fields in one request. A response with code 0 passes its data
     * string to onSuccess; any other code goes to onError with the server's code and message. A
     * thrown error only shows a toast, so in that case the listener gets no callback.
     */
    @Override
    public void editStuInfo(String studentId, String idCardNo, String avatarUrl, String nickName, List<UserIDBean> authorizedUsers, String sex, String classId, String birthday, final onBaseResultListener<String> listener) {
        model.editStuInfo(studentId, idCardNo, avatarUrl, nickName, authorizedUsers, sex, classId, birthday).subscribe(new Action1<ApiResult<String>>() {
            @Override
            public void call(final ApiResult<String> result) {
                final String data = result.getData();
                // Cleared on both outcomes, before the Handler post.
                isLoading = false;
                fragment.getHandler().post(new Runnable() {
                    @Override
                    public void run() {
                        if (result.getCode() == 0) {
                            listener.onSuccess(data);
                        } else {
                            listener.onError(result.getCode(), result.getMsg());
                        }
                    }
                });
            }
        }, new Action1<Throwable>() {
            @Override
            public void call(final Throwable throwable) {
                isLoading = false;
                fragment.getHandler().post(new Runnable() {
                    @Override
                    public void run() {
                        if (!NetworkUtil.isNetworkAvailable(mContext)) {
                            ToastUtils.show(mContext, mContext.getResources()
                                    .getString(R.string.network_error));
                        } else {
                            ToastUtils.show(mContext, throwable.getMessage());
                        }
                    }
                });

            }
        });
    }

    /**
     * Treats the argument as a plain file path and uploads that file as the multipart part named
     * avatar, with HTTPS, access token and timestamp enabled. The same path string goes to both
     * the service call and setPath. Returns the stream, subscribing on IO and delivering on the
     * main thread, and leaves subscribing and result handling to the caller.
     */
    @Override
    public Observable<Object> uploadAvatar(String uri) {
        File file = new File(uri);
        HetParamsMerge body = new HetParamsMerge()
                .setPath("/v1/app/campus/parent/uploadAvatar")
                .isHttps(true)
                .accessToken(true)
                .timeStamp(true);
        body.addFile("avatar", file, null);
        return apiService.addOrUpdate("/v1/app/campus/parent/uploadAvatar", body.buildParts())
                .compose(RxSchedulers.<Object>io_main());
    }

    /**
     * Performs the same student-then-school refresh as the end of bindStudent, without binding.
     * The cached User gets the fetched students and then their school. After a 300 ms delay on the
     * fragment's Handler, the listener receives the stored user. Errors hide the wait indicator
     * and show a toast, and never reach the listener.
     */
    @Override
    public void getBindStudent(final onBaseResultListener<User> listener) {
        model.getBindStudent(UserManager.getInstance().getUser()).subscribe(new Action1<ApiResult<List<Student>>>() {
            @Override
            public void call(ApiResult<List<Student>> apiResult) {
                List<Student> data = apiResult.getData();
                //学生信息设置到缓存
                final User user = UserManager.getInstance().getUser();
                user.student = data;
                UserManager.getInstance().setUser(user);
                // Passes the local user, which was just stored with the new students.
                model.getSchoolInfo(user).subscribe(new Action1<ApiResult<School>>() {
                    @Override
                    public void call(ApiResult<School> result) {
                        School data = result.getData();
                        //学校信息设置到缓存
                        final User user = UserManager.getInstance().getUser();
                        user.school = data;
                        UserManager.getInstance().setUser(user);
                        fragment.getHandler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                view.onHideWait();
                                // Stores the user once more and reads it back, so the listener
                                // gets whatever UserManager now returns.
                                UserManager.getInstance().setUser(user);
                                listener.onSuccess(UserManager.getInstance().getUser());
                            }
                        }, 300);
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(final Throwable throwable) {
                        fragment.getHandler().post(new Runnable() {
                            @Override
                            public void run() {
                                view.onHideWait();
                                if (!NetworkUtil.isNetworkAvailable(mContext)) {
                                    ToastUtils.show(mContext, mContext.getResources()
                                            .getString(R.string.network_error));
                                } else {
                                    ToastUtils.show(mContext, throwable.getMessage());
                                }
                            }
                        });
                    }
                });
            }
        }, new Action1<Throwable>() {
            @Override
            public void call(final Throwable throwable) {
                fragment.getHandler().post(new Runnable() {
                    @Override
                    public void run() {
                        view.onHideWait();
                        if (!NetworkUtil.isNetworkAvailable(mContext)) {
                            ToastUtils.show(mContext, mContext.getResources()
                                    .getString(R.string.network_error));
                        } else {
                            ToastUtils.show(mContext, throwable.getMessage());
                        }
                    }
                });
            }
        });
    }

    /**
     * Requests an invite for the given student. Because the response code is not checked here,
     * onSuccess receives the data whatever that code is. A thrown error reaches onError with code
     * 0 and the exception message, followed by the same offline-aware toast.
     */
    @Override
    public void inviteBind(String studentId, final onBaseResultListener<BindStudentBean> listener) {
        model.inviteBind(studentId).subscribe(new Action1<ApiResult<BindStudentBean>>() {
            @Override
            public void call(ApiResult<BindStudentBean> result) {
                final BindStudentBean data = result.getData();
                isLoading = false;
                fragment.getHandler().post(new Runnable() {
                    @Override
                    public void run() {
                        listener.onSuccess(data);
                    }
                });
            }
        }, new Action1<Throwable>() {
            @Override
            public void call(final Throwable throwable) {
                isLoading = false;
                fragment.getHandler().post(new Runnable() {
                    @Override
                    public void run() {
                        // The listener is told before the toast appears. 0 is passed because a
                        // thrown error carries no code, even though 0 means success in the
                        // response codes checked elsewhere in this class.
                        listener.onError(0, throwable.getMessage());
                        if (!NetworkUtil.isNetworkAvailable(mContext)) {
                            ToastUtils.show(mContext, mContext.getResources()
                                    .getString(R.string.network_error));
                        } else {
                            ToastUtils.show(mContext, throwable.getMessage());
                        }
                    }
                });

            }
        });
    }


}
