/*
 * Turns the settings screen's requests (feedback, profile edits, avatar upload, password and
 * account changes, verification codes, version and app info) into calls on a UserModelImpl and
 * routes each result back to the screen. Each method subscribes to the model's observable with a
 * success action and a failure action. Both actions post their UI work through
 * fragment.getHandler() before they touch the inherited view, mContext or the caller's listener.
 * Most failures are handled the same way: hide the wait indicator, then toast a network error when
 * NetworkUtil reports no connection, or else the throwable's message. Only getCode reports
 * failures to its listener, and modifyUser also writes the edited profile into HetUserManager and
 * the cached User.
 */
package com.calsalio.campus.presenter.iml;

import android.text.TextUtils;

import com.calsalio.basic.data.http.retrofit2.exception.ApiException;
import com.calsalio.basic.model.ApiResult;
import com.calsalio.basic.utils.NetworkUtil;
import com.calsalio.campus.R;
import com.calsalio.campus.UserManager;
import com.calsalio.campus.bean.Appinfo;
import com.calsalio.campus.bean.User;
import com.calsalio.campus.bean.Version;
import com.calsalio.campus.model.iml.UserModelImpl;
import com.calsalio.campus.model.listener.onBaseResultListener;
import com.calsalio.campus.presenter.SettingPresenter;
import com.calsalio.campus.ui.iView.BaseView;
import com.calsalio.campus.utils.ToastUtils;
import com.calsalio.hetloginbizsdk.bean.HetUserInfoBean;
import com.calsalio.hetloginbizsdk.manager.HetUserManager;

import rx.functions.Action1;

public class SettingPresenterIml extends BasePresenterImpl<BaseView> implements SettingPresenter {

    /**
     * Created with the presenter and shared by all its requests; each method subscribes afresh and
     * keeps no handle to the subscription.
     */
    private UserModelImpl model = new UserModelImpl();

    /**
     * Left empty: the listener is never called, so a caller waiting on it gets no result.
     */
    @Override
    public void getUser(final onBaseResultListener<User> listener) {
    }

    @Override
    public void addSuggest(String content ,final onBaseResultListener<Boolean> listener) {

        // The wait indicator shown here is hidden on both outcomes, so any new path out of the
        // subscription has to call onHideWait as well.
        view.onShowWait(mContext.getString(R.string.toast_commit));
        model.addSuggest(content).subscribe(
                new Action1<ApiResult<String>>() {
                    @Override
                    public void call(ApiResult<String> apiResult) {
                        fragment.getHandler().post(new Runnable() {
                            @Override
                            public void run() {
                                view.onHideWait();
                                ToastUtils.show(mContext, mContext.getString(R.string.toast_commit_success));
                                // Success is reported as a fixed true; the String payload of the
                                // ApiResult is not read.
                                listener.onSuccess(true);
                            }
                        });

                    }
                },
                new Action1<Throwable>() {
                    @Override
                    public void call(final Throwable throwable) {
                        fragment.getHandler().post(new Runnable() {
                            @Override
                            public void run() {
                                view.onHideWait();
                                // Chooses the toast text: with no connection the localized
                                // network_error string is shown, otherwise the throwable's own
                                // message is passed to ToastUtils as is.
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
    public void getVersion(final onBaseResultListener<Version> listener) {
        // No wait text is shown before this request, yet both outcomes still call onHideWait.
        model.getVersion().subscribe(new Action1<ApiResult<Version>>() {
            @Override
            public void call(ApiResult<Version> dataApiResult) {
                // The payload is taken from the response before posting, and held in a final local
                // so the posted Runnable can hand it to the listener.
                final Version version = dataApiResult.getData();
                fragment.getHandler().post(new Runnable() {
                    @Override
                    public void run() {
                        view.onHideWait();
                        listener.onSuccess(version);

                    }
                });
            }
        }, new Action1<Throwable>() {
            @Override
            public void call(Throwable throwable) {
                // Failure only hides the wait indicator: there is no toast and the listener is not
                // called, so the caller hears nothing.
                fragment.getHandler().post(new Runnable() {
                    @Override
                    public void run() {
                        view.onHideWait();
                    }
                });
            }
        });
    }

    /**
     * A sex, weight or height of -1, or a name, birth or city that is null or empty, marks that
     * field as unchanged; only the other fields are copied into the stored profile after the
     * server accepts the edit.
     */
    @Override
    public void modifyUser(final String name, final int sex, final String birth, final double weight, final double height, final String city, final onBaseResultListener<User> listener) {
        view.onShowWait(mContext.getString(R.string.toast_modify));
        // All six values go to the model; on success the ones sent (as the model sends them) are
        // kept in HetUserManager's user model and copied back into the cached User.
        model.modifyUser(name, sex, birth, weight, height, city).subscribe(
                new Action1<ApiResult<Boolean>>() {
                    @Override
                    public void call(ApiResult<Boolean> booleanApiResult) {
                        fragment.getHandler().post(new Runnable() {
                            @Override
                            public void run() {
                                view.onHideWait();
                                ToastUtils.show(mContext, mContext.getString(R.string.toast_modify_success));
                                // Reads the profile HetUserManager holds, overwrites only the
                                // supplied fields and stores it back with setUserModel. Example:
                                // name "", sex 1, weight 62.7 and height -1 keep the old name and
                                // height, and store sex "1" and weight "62".
                                HetUserInfoBean saved = HetUserManager.getInstance().getUserModel();
                                if (!TextUtils.isEmpty(name)) saved.setUserName(name);
                                if (-1 != sex) saved.setSex(sex + "");
                                if (!TextUtils.isEmpty(birth)) saved.setBirthday(birth);
                                // The cast to int drops the fraction, so 62.7 is stored as "62".
                                // Comparing with -1.0f works because the float widens exactly to
                                // the double -1.0.
                                if (-1.0f != weight) saved.setWeight(String.valueOf((int) weight));
                                if (-1.0f != height) saved.setHeight(String.valueOf((int) height));
                                if (!TextUtils.isEmpty(city)) saved.setCity(city);
                                HetUserManager.getInstance().setUserModel(saved);
                                // The cached User from UserManager is updated in place from
                                // HetUserManager's user model. The listener therefore gets what
                                // that model holds, and every other holder of the same User
                                // object sees the change too.
                                User user= UserManager.getInstance().getUser();
                                // UserManager.getUser() must return a non-null User here, because
                                // its fields are assigned without a check.
                                user.name= HetUserManager.getInstance().getUserModel().getUserName();
                                user.sex=HetUserManager.getInstance().getUserModel().getSex();
                                user.birthday=HetUserManager.getInstance().getUserModel().getBirthday();
                                user.weight=HetUserManager.getInstance().getUserModel().getWeight();
                                user.height=HetUserManager.getInstance().getUserModel().getHeight();
                                user.city=HetUserManager.getInstance().getUserModel().getCity();
                                listener.onSuccess(user);

                            }
                        });
                    }
                },
                new Action1<Throwable>() {
                    @Override
                    public void call(final Throwable throwable) {
                        // On failure neither HetUserManager's profile nor the cached User is
                        // touched, so both keep their values from before the edit.
                        fragment.getHandler().post(new Runnable() {
                            @Override
                            public void run() {
                                view.onHideWait();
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
    public void uploadAvatar(String filePath, final onBaseResultListener<String> listener) {
        // The model's observable is handled as emitting Object, so the success action casts each
        // item to ApiResult<String>; an item of another type would throw ClassCastException inside
        // the subscriber.
        model.uploadAvatar(filePath).subscribe(new Action1<Object>() {
            @Override
            public void call(Object o) {
                final ApiResult<String> stringApiResult = (ApiResult<String>) o;
                fragment.getHandler().post(new Runnable() {
                    @Override
                    public void run() {
                        view.onHideWait();
                        ToastUtils.show(mContext, mContext.getString(R.string.toast_commit_success));
                        listener.onSuccess(stringApiResult.getData());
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
    public void checkPasswd(String pwd, final onBaseResultListener<Boolean> listener) {
        // The wait text here is a fixed literal rather than a string resource.
        view.onShowWait("正在验证");
        model.checkPasswd(pwd).subscribe(new Action1<ApiResult<String>>() {
            @Override
            public void call(ApiResult<String> stringApiResult) {
                fragment.getHandler().post(new Runnable() {
                    @Override
                    public void run() {
                        view.onHideWait();
                        // Reaching the success action counts as a pass: the String payload is not
                        // inspected and the listener gets true. The failure action only toasts and
                        // never calls the listener.
                        listener.onSuccess(true);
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
    public void setAccout(String newMobile, String pwd, String validCode, final onBaseResultListener<Boolean> listener) {
        view.onShowWait(mContext.getString(R.string.toast_commit));
        // The new mobile number, the password and the validation code go to the model in one call.
        // The ApiResult<Boolean> payload is not read, so any response that reaches the success
        // action is reported as true.
        model.setAccount(newMobile,pwd,validCode).subscribe(new Action1<ApiResult<Boolean>>() {
            @Override
            public void call(ApiResult<Boolean> stringApiResult) {
                fragment.getHandler().post(new Runnable() {
                    @Override
                    public void run() {
                        view.onHideWait();
                        ToastUtils.show(mContext, mContext.getString(R.string.toast_commit_success));
                        listener.onSuccess(true);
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
    public void modifyPasswd(String pwd,String newPwd, final onBaseResultListener<Boolean> listener) {
        view.onShowWait(mContext.getString(R.string.toast_commit));
        // Both the current and the new password are sent together; success shows
        // toast_modify_success, even though the wait text was toast_commit.
        model.modifyPasswd(pwd,newPwd).subscribe(new Action1<ApiResult<String>>() {
            @Override
            public void call(ApiResult<String> stringApiResult) {
                fragment.getHandler().post(new Runnable() {
                    @Override
                    public void run() {
                        view.onHideWait();
                        ToastUtils.show(mContext, mContext.getString(R.string.toast_modify_success));
                        listener.onSuccess(true);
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
    public void getCode(String phone, final onBaseResultListener<Boolean> listener) {
        view.onShowWait(mContext.getString(R.string.toast_get));
        // Unlike the other methods, the success path checks the result code. Code 0 confirms and
        // calls the listener's onSuccess; a refusal shows the server message and calls its
        // onError.
        model.getCode(phone).subscribe(new Action1<ApiResult<String>>() {
            @Override
            public void call(final ApiResult<String> stringApiResult) {
                fragment.getHandler().post(new Runnable() {
                    @Override
                    public void run() {
                        view.onHideWait();
                        // A non-zero code that reaches the success callback is handled here too.
                        if (stringApiResult.getCode() == 0) {
                            // The confirmation toast is a fixed literal, not a string resource.
                            ToastUtils.show(mContext, "发送成功");
                            listener.onSuccess(true);
                        } else {
                            // On this path the server's message is toasted and neither listener
                            // method is called.
                            ToastUtils.show(mContext, stringApiResult.getMsg());
                        }
                    }
                });

            }
        }, new Action1<Throwable>() {
            // The code passed to onError is the ApiException's own code when the throwable is one,
            // and -1 otherwise; for example, a timeout exception gives onError(-1, its message).
            @Override
            public void call(final Throwable throwable) {
                fragment.getHandler().post(new Runnable() {
                    @Override
                    public void run() {
                        view.onHideWait();
                        if (!NetworkUtil.isNetworkAvailable(mContext)) {
                            ToastUtils.show(mContext, mContext.getResources().getString(R.string.network_error));
                        } else {
                            ToastUtils.show(mContext, throwable.getMessage());
                        }
                        // A refused request (a non-zero code arrives here) tells the caller, so
                        // it can ask again.
                        listener.onError(throwable instanceof ApiException ? ((ApiException) throwable).getCode() : -1, throwable.getMessage());
                    }
                });

            }
        });
    }


    @Override
    public void getAppInfo(final onBaseResultListener<Appinfo> listener) {

        // App info is fetched without a wait text; the posted success Runnable still hides the
        // indicator before handing over the data.
        model.getAppInfo().subscribe(new Action1<ApiResult<Appinfo>>() {
            @Override
            public void call(ApiResult<Appinfo> appinfoApiResult) {
                final Appinfo info = appinfoApiResult.getData();
                fragment.getHandler().post(new Runnable() {
                    @Override
                    public void run() {
                        view.onHideWait();
                        listener.onSuccess(info);

                    }
                });

            }
        }, new Action1<Throwable>() {
            // Failure toasts like the other methods, but unlike getCode it does not call the
            // listener.
            @Override
            public void call(final Throwable throwable) {
                fragment.getHandler().post(new Runnable() {
                    @Override
                    public void run() {
                        view.onHideWait();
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
     * The lifecycle hooks are empty; because no subscription is stored, nothing is cancelled on
     * pause or destroy.
     */
    @Override
    public void onCreate() {

    }

    @Override
    public void onDestroy() {

    }

    @Override
    public void onResume() {

    }

    @Override
    public void onPause() {

    }

}
