/*
 * Presenter for the home screen. Most public methods first resolve the currently selected student,
 * then ask HomeModelImpl for that student's data; the rest send a request that needs no student.
 * The student is found by parsing the JSON student list kept in shared preferences and indexing it
 * with the "student_number" value from the cache, falling back to the first entry. Each model call
 * returns an RxJava 1 observable that is subscribed with a success action and an error action; a
 * reply code of 0 counts as success, and other codes or errors usually pass null to the HomeView
 * so it can show an empty state. Some callbacks post through the inherited fragment's handler
 * before touching the view, while others call the view or listener directly. The student-based
 * methods do nothing when UserManager has no user or the stored list is null or empty.
 */
package com.calsalio.campus.presenter.iml;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.calsalio.basic.model.ApiResult;
import com.calsalio.basic.utils.NetworkUtil;
import com.calsalio.campus.CacheManager;
import com.calsalio.campus.R;
import com.calsalio.campus.UserManager;
import com.calsalio.campus.bean.Advertise;
import com.calsalio.campus.bean.AttendenecAndHealthDataBean;
import com.calsalio.campus.bean.Device;
import com.calsalio.campus.bean.EnvironIndex;
import com.calsalio.campus.bean.EnvironmentDataBean;
import com.calsalio.campus.bean.HomeHealthInfo;
import com.calsalio.campus.bean.HomeTaskBean;
import com.calsalio.campus.bean.InterestDataBean;
import com.calsalio.campus.bean.RadarBean;
import com.calsalio.campus.bean.RecipeDataBean;
import com.calsalio.campus.bean.Student;
import com.calsalio.campus.bean.WindowPageBean;
import com.calsalio.campus.model.iml.HomeModelImpl;
import com.calsalio.campus.model.listener.onBaseResultListener;
import com.calsalio.campus.presenter.HomePresenter;
import com.calsalio.campus.ui.iView.HomeView;
import com.calsalio.campus.utils.SharePreferenceUtils;
import com.calsalio.campus.utils.ToastUtils;

import java.lang.reflect.Type;
import java.util.List;

import rx.functions.Action1;

/**
 * Extends BasePresenterImpl typed to HomeView; the view, mContext and fragment used throughout are
 * inherited from it, since none of them are declared in this class.
 */
public class HomePresenterIml extends BasePresenterImpl<HomeView> implements HomePresenter {

    /**
     * One model instance serves every request made by this presenter. Each of its methods returns
     * an observable, and the subscribe call in each method below supplies the reply and error
     * actions.
     */
    private HomeModelImpl model = new HomeModelImpl();

    /**
     * The four lifecycle hooks have empty bodies, so they change no state; all work starts from
     * the request methods below.
     */
    @Override
    public void onCreate() {
    }

    @Override
    public void onResume() {
    }

    @Override
    public void onPause() {

    }

    @Override
    public void onDestroy() {
    }

    /**
     * Fetches the radar analysis for the selected student and hands it to the given listener
     * rather than to the view. When there is no user or no stored students, neither the listener
     * nor the view is called.
     */
    @Override
    public void studentAnalysis(onBaseResultListener<RadarBean> listener) {
        if (UserManager.getInstance().getUser() != null) {
            // The student list is stored as a JSON array. Gson needs the TypeToken to keep the
            // Student element type, because a plain List.class would lose it to erasure and yield
            // untyped maps.
            String data = SharePreferenceUtils.getInstance().getStudentData();
            Gson gson = new Gson();
            Type listType = new TypeToken<List<Student>>() {
            }.getType();
            // Gson returns null for a null or empty JSON string, so the check below treats a
            // missing preference the same as an empty list and leaves without a request.
            List<Student> studentList = gson.fromJson(data, listType);
            if (studentList == null || studentList.size() <= 0) {
                return;
            }
            int number2 = 0;
            // The cache holds the index of the selected student, and an absent entry means index
            // 0. For example, with three stored students and a cached 2, the third student is
            // used. The cast unboxes the stored value to a primitive int.
            if (CacheManager.getInstance().getCache().getAsObject("student_number") == null) {
                number2 = 0;
            } else {
                number2 = (int) CacheManager.getInstance().getCache().getAsObject("student_number");
            }
            Student student2 = studentList.get(number2);
            // The id is concatenated with an empty string because this model method takes a
            // String; several other methods below pass the id as returned. The two actions are
            // RxJava 1's next and error handlers.
            model.studentAnalysis(student2.getStudentDataId() + "").subscribe(new Action1<ApiResult<RadarBean>>() {
                @Override
                public void call(ApiResult<RadarBean> apiResult) {
                    final RadarBean radarBean = apiResult.getData();
                    // The reply data is captured in a final local so the posted Runnable can use
                    // it; the listener then runs on the fragment handler's thread instead of the
                    // subscriber's thread.
                    fragment.getHandler().post(new Runnable() {
                        @Override
                        public void run() {
                            listener.onSuccess(radarBean);
                        }
                    });
                }
            }, new Action1<Throwable>() {
                @Override
                public void call(Throwable throwable) {
                    fragment.getHandler().post(new Runnable() {
                        @Override
                        public void run() {
                            // The error path hides the wait indicator first, then chooses a
                            // message: the network_error string resource when no network is
                            // available, otherwise the throwable's own message.
                            view.onHideWait();
                            if (!NetworkUtil.isNetworkAvailable(mContext)) {
                                ToastUtils.show(mContext, mContext.getResources().getString(R.string.network_error));
                            } else {
                                // Errors whose message is exactly Socket closed or Canceled end
                                // here with no toast; any other message is shown as it is.
                                if ("Socket closed".equals(throwable.getMessage()) || "Canceled".equals(throwable.getMessage())) {
                                    return;
                                }
                                ToastUtils.show(mContext, throwable.getMessage());
                            }
                        }
                    });
                }
            });
        }
    }

    /**
     * 分析兴趣爱好、
     */
    @Override
    public void getInterestData(final String date) {
        // Student lookup is the same as in studentAnalysis; only the model call and the view
        // method differ.
        if (UserManager.getInstance().getUser() != null) {
            String data = SharePreferenceUtils.getInstance().getStudentData();
            Gson gson = new Gson();
            Type listType = new TypeToken<List<Student>>() {
            }.getType();
            List<Student> studentList = gson.fromJson(data, listType);
            if (studentList == null || studentList.size() <= 0) {
                return;
            }
            int number2 = 0;
            if (CacheManager.getInstance().getCache().getAsObject("student_number") == null) {
                number2 = 0;
            } else {
                number2 = (int) CacheManager.getInstance().getCache().getAsObject("student_number");
            }
            Student student2 = studentList.get(number2);
            // The id is passed as returned by getStudentDataId, and the date string goes to the
            // model unchanged.
            model.getInterestData(student2.getStudentDataId(), date).subscribe(new Action1<ApiResult<InterestDataBean>>() {
                @Override
                public void call(ApiResult<InterestDataBean> objectApiResult) {
                    // Only code 0 counts as success. Any other code, and any thrown error below,
                    // sends null, so the view receives exactly one call per request whatever the
                    // outcome.
                    if (objectApiResult.getCode() == 0) {
                        // The view is called straight from the subscriber here, without the
                        // fragment handler post that studentAnalysis uses.
                        view.updateInterestData(objectApiResult.getData());
                    } else {
                        view.updateInterestData(null);
                    }
                }
            }, new Action1<Throwable>() {
                @Override
                public void call(Throwable throwable) {
                    view.updateInterestData(null);
                }
            });
        }
    }

    /**
     * Fetches attendance and health data for the selected student on the given date, with the same
     * success rule: data on code 0, null otherwise.
     */
    @Override
    public void getAttendenceAndHealthData(final String date) {
        //出勤和健康
        if (UserManager.getInstance().getUser() != null) {
            String data = SharePreferenceUtils.getInstance().getStudentData();
            Gson gson = new Gson();
            Type listType = new TypeToken<List<Student>>() {
            }.getType();
            List<Student> studentList = gson.fromJson(data, listType);
            if (studentList == null || studentList.size() <= 0) {
                return;
            }
            int number2 = 0;
            if (CacheManager.getInstance().getCache().getAsObject("student_number") == null) {
                number2 = 0;
            } else {
                number2 = (int) CacheManager.getInstance().getCache().getAsObject("student_number");
            }
            Student student2 = studentList.get(number2);
            // The error action and the non-zero code branch both end in
            // updateAttendenceAndHealthData(null), so the view needs no separate failure callback.
            model.getAttendenceAndHealthData(student2.getStudentDataId(), date).subscribe(new Action1<ApiResult<AttendenecAndHealthDataBean>>() {
                @Override
                public void call(ApiResult<AttendenecAndHealthDataBean> objectApiResult) {
                    if (objectApiResult.getCode() == 0) {
                        view.updateAttendenceAndHealthData(objectApiResult.getData());
                    } else {
                        view.updateAttendenceAndHealthData(null);
                    }
                }
            }, new Action1<Throwable>() {
                @Override
                public void call(Throwable throwable) {
                    view.updateAttendenceAndHealthData(null);
                }
            });
        }
    }

    /**
     * 食谱和学习
     */
    @Override
    public void getIndexRecipeData(final String date) {
        // Looks up the selected student the same way and asks for the recipe list of the given
        // date.
        if (UserManager.getInstance().getUser() != null) {
            String data = SharePreferenceUtils.getInstance().getStudentData();
            Gson gson = new Gson();
            Type listType = new TypeToken<List<Student>>() {
            }.getType();
            List<Student> studentList = gson.fromJson(data, listType);
            if (studentList == null || studentList.size() <= 0) {
                return;
            }
            int number2 = 0;
            if (CacheManager.getInstance().getCache().getAsObject("student_number") == null) {
                number2 = 0;
            } else {
                number2 = (int) CacheManager.getInstance().getCache().getAsObject("student_number");
            }
            Student student2 = studentList.get(number2);
            // The reply carries a list of recipe entries. Code 0 forwards that list, and both a
            // non-zero code and an error send null instead of a list.
            model.getIndexRecipeData(student2.getStudentDataId(), date).subscribe(new Action1<ApiResult<List<RecipeDataBean>>>() {
                @Override
                public void call(ApiResult<List<RecipeDataBean>> objectApiResult) {
                    if (objectApiResult.getCode() == 0) {
                        view.updateIndexRecipeData(objectApiResult.getData());
                    } else {
                        view.updateIndexRecipeData(null);
                    }
                }
            }, new Action1<Throwable>() {
                @Override
                public void call(Throwable throwable) {
                    view.updateIndexRecipeData(null);
                }
            });
        }
    }


    /**
     * Fetches environment data for the selected student on the given date. The same rule holds:
     * data on code 0, null for any other code or an error.
     */
    @Override
    public void getEnvironmentData(String date) {
        if (UserManager.getInstance().getUser() != null) {
            String data = SharePreferenceUtils.getInstance().getStudentData();
            Gson gson = new Gson();
            Type listType = new TypeToken<List<Student>>() {
            }.getType();
            List<Student> studentList = gson.fromJson(data, listType);
            if (studentList == null || studentList.size() <= 0) {
                return;
            }
            int number2 = 0;
            if (CacheManager.getInstance().getCache().getAsObject("student_number") == null) {
                number2 = 0;
            } else {
                number2 = (int) CacheManager.getInstance().getCache().getAsObject("student_number");
            }
            Student student2 = studentList.get(number2);
            // As in the methods above, updateEnvironmentData runs in the subscriber without a
            // handler post.
            model.getEnvironmentData(student2.getStudentDataId(), date).subscribe(new Action1<ApiResult<EnvironmentDataBean>>() {
                @Override
                public void call(ApiResult<EnvironmentDataBean> objectApiResult) {
                    if (objectApiResult.getCode() == 0) {
                        view.updateEnvironmentData(objectApiResult.getData());
                    } else {
                        view.updateEnvironmentData(null);
                    }
                }
            }, new Action1<Throwable>() {
                @Override
                public void call(Throwable throwable) {
                    view.updateEnvironmentData(null);
                }
            });
        }
    }

    /**
     * 弹窗页面
     */
    @Override
    public void getWindowPageList() {
        // Fetches the pop-up page list for the selected student. This request takes no date.
        if (UserManager.getInstance().getUser() != null) {
            String data = SharePreferenceUtils.getInstance().getStudentData();
            Gson gson = new Gson();
            Type listType = new TypeToken<List<Student>>() {
            }.getType();
            List<Student> studentList = gson.fromJson(data, listType);
            if (studentList == null || studentList.size() <= 0) {
                return;
            }
            int number2 = 0;
            if (CacheManager.getInstance().getCache().getAsObject("student_number") == null) {
                number2 = 0;
            } else {
                number2 = (int) CacheManager.getInstance().getCache().getAsObject("student_number");
            }
            Student student2 = studentList.get(number2);
            model.getWindowPageList(student2.getStudentDataId()).subscribe(new Action1<ApiResult<List<WindowPageBean>>>() {
                @Override
                public void call(ApiResult<List<WindowPageBean>> objectApiResult) {
                    // A non-zero code sends null to the view. The error action below has an empty
                    // body, so a thrown error makes no view call at all.
                    if (objectApiResult.getCode() == 0) {
                        view.updateWindowPage(objectApiResult.getData());
                    } else {
                        view.updateWindowPage(null);
                    }
                }
            }, new Action1<Throwable>() {
                @Override
                public void call(Throwable throwable) {

                }
            });
        }
    }

    /**
     * Sends the given queue id to the model without a user check or student lookup. The reply and
     * any error are discarded, so the view is not updated by this call.
     */
    @Override
    public void setWindowPageCount(int bulletQueueId) {
        model.setWindowPageCount(bulletQueueId).subscribe(new Action1<ApiResult<List<WindowPageBean>>>() {
            @Override
            public void call(ApiResult<List<WindowPageBean>> objectApiResult) {
            }
        }, new Action1<Throwable>() {
            @Override
            public void call(Throwable throwable) {

            }
        });
    }

    /**
     * 按天展示任务
     */
    @Override
    public void showTaskListByDay() {
        // Fetches the selected student's tasks for the day through the model's homeShow call.
        // completePassiveTask also calls this method after a success.
        if (UserManager.getInstance().getUser() != null) {
            String data = SharePreferenceUtils.getInstance().getStudentData();
            Gson gson = new Gson();
            Type listType = new TypeToken<List<Student>>() {
            }.getType();
            List<Student> studentList = gson.fromJson(data, listType);
            if (studentList == null || studentList.size() <= 0) {
                return;
            }
            int number2 = 0;
            if (CacheManager.getInstance().getCache().getAsObject("student_number") == null) {
                number2 = 0;
            } else {
                number2 = (int) CacheManager.getInstance().getCache().getAsObject("student_number");
            }
            Student student2 = studentList.get(number2);
            model.homeShow(student2.getStudentDataId()).subscribe(new Action1<ApiResult<HomeTaskBean>>() {
                @Override
                public void call(ApiResult<HomeTaskBean> objectApiResult) {
                    if (objectApiResult.getCode() == 0) {//home-show
                        // The task bean goes to the view on code 0; a non-zero code or an error
                        // sends null.
                        view.updateHomeTask(objectApiResult.getData());
                    } else {
                        view.updateHomeTask(null);
                    }
                }
            }, new Action1<Throwable>() {
                @Override
                public void call(Throwable throwable) {
                    view.updateHomeTask(null);
                }
            });
        }
    }

    /**
     * 被动任务的完成
     * id 任务的id
     */
    @Override
    public void completePassiveTask(int id) {
        // The task id is sent as a string. This method needs no student lookup and no user check,
        // unlike the listing methods.
        model.completePassiveTask(id + "").subscribe(new Action1<ApiResult<String>>() {
            @Override
            public void call(ApiResult<String> objectApiResult) {
                // On code 0 the presenter shows a confirmation toast, then calls showTaskListByDay
                // so the displayed list is fetched again and reflects the completed task. Any
                // other code toasts the server's message.
                if (objectApiResult.getCode() == 0) {
                    ToastUtils.show(mContext, "已完成");
                    //重新需要刷新列表
                    showTaskListByDay();
                } else {
                    ToastUtils.show(mContext, objectApiResult.getMsg());
                }
            }
        }, new Action1<Throwable>() {
            @Override
            public void call(Throwable throwable) {
                // Closed or canceled requests end silently. Other errors toast their message, with
                // no network check, unlike the other error paths.
                if ("Socket closed".equals(throwable.getMessage()) || "Canceled".equals(throwable.getMessage())) {
                    return;
                } else {
                    ToastUtils.show(mContext, throwable.getMessage());
                }
            }
        });
    }

    /**
     * 身体健康指数
     */
    @Override
    public void getGrowHealthIndex(final boolean showToast) {

        // Fetches the growth health index for the selected student.
        if (UserManager.getInstance().getUser() != null) {

            String data = SharePreferenceUtils.getInstance().getStudentData();
            Gson gson = new Gson();
            Type listType = new TypeToken<List<Student>>() {
            }.getType();
            List<Student> studentList = gson.fromJson(data, listType);
            if (studentList == null || studentList.size() <= 0) {
                // Unlike the earlier lookups, an empty stored list still hides the wait indicator
                // before returning, so a wait started by the caller is ended.
                view.onHideWait();
                return;
            }
            if (studentList.size() > 0) {
                int number2 = 0;
                if (CacheManager.getInstance().getCache().getAsObject("student_number") == null) {
                    number2 = 0;
                } else {
                    // Same cached index rule as above: absent means the first student, otherwise
                    // the stored int.
                    number2 = (int) CacheManager.getInstance().getCache().getAsObject("student_number");
                }
                Student student2 = studentList.get(number2);

                // On success the presenter always posts both setRefreshLayout and updateBodyIndex
                // with a first argument of 0, passing the info object even if the reply held none.
                model.getGrowHealthIndex(student2.getStudentDataId() + "").subscribe(new Action1<ApiResult<HomeHealthInfo>>() {
                    @Override
                    public void call(ApiResult<HomeHealthInfo> intApiResult) {
                        final HomeHealthInfo info = intApiResult.getData();
                        fragment.getHandler().post(new Runnable() {
                            @Override
                            public void run() {
                                view.setRefreshLayout();
                                view.updateBodyIndex(0, info);
                            }
                        });
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        // Failure resets the refresh layout but makes no updateBodyIndex call. It
                        // then chooses between the network_error string, silence for closed or
                        // canceled requests, and the throwable's message.
                        fragment.getHandler().post(new Runnable() {
                            @Override
                            public void run() {
                                view.setRefreshLayout();
                                if (!NetworkUtil.isNetworkAvailable(mContext)) {
                                    ToastUtils.show(mContext, mContext.getResources().getString(R.string.network_error));
                                } else {
                                    if ("Socket closed".equals(throwable.getMessage()) || "Canceled".equals(throwable.getMessage())) {
                                        return;
                                    }
                                    ToastUtils.show(mContext, throwable.getMessage());
                                }
                            }
                        });
                    }
                });
            }

        }
    }

    @Override
    public void getRomeEnvironIndex(final boolean showToast) {
        // Fetches the environment index for the selected student. An empty stored list hides the
        // wait indicator before returning, as in getGrowHealthIndex.
        if (UserManager.getInstance().getUser() != null) {

            String data = SharePreferenceUtils.getInstance().getStudentData();
            Gson gson = new Gson();
            Type listType = new TypeToken<List<Student>>() {
            }.getType();
            List<Student> studentList = gson.fromJson(data, listType);
            if (studentList == null || studentList.size() <= 0) {
                view.onHideWait();
                return;
            }
            if (studentList.size() > 0) {
                int number2 = 0;
                if (CacheManager.getInstance().getCache().getAsObject("student_number") == null) {
                    number2 = 0;
                } else {
                    number2 = (int) CacheManager.getInstance().getCache().getAsObject("student_number");
                }
                Student student2 = studentList.get(number2);
                // The id is turned into a string by concatenation, as in getGrowHealthIndex.
                model.getRomeEnvironIndex(student2.getStudentDataId() + "").subscribe(new Action1<ApiResult<EnvironIndex>>() {
                    @Override
                    public void call(ApiResult<EnvironIndex> intApiResult) {
                        final EnvironIndex environIndex = intApiResult.getData();
                        fragment.getHandler().post(new Runnable() {
                            @Override
                            public void run() {
                                view.setRefreshLayout();
                                // Success resets the refresh layout and updates the view only when
                                // data is present. A reply without data leaves the view's last
                                // index in place.
                                if (environIndex != null) {
                                    view.updateClassAllStudentIndex(0, environIndex);
                                }
                            }
                        });
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        fragment.getHandler().post(new Runnable() {
                            @Override
                            public void run() {
                                // Failure hides the wait indicator, resets the refresh layout and
                                // clears the index with null before any message is chosen.
                                view.onHideWait();
                                view.setRefreshLayout();
                                view.updateClassAllStudentIndex(0, null);
                                // showToast decides only whether a message appears. The view has
                                // already been reset above whatever its value, so a silent refresh
                                // still clears stale data.
                                if (showToast) {
                                    if (!NetworkUtil.isNetworkAvailable(mContext)) {
                                        ToastUtils.show(mContext, mContext.getResources().getString(R.string.network_error));
                                    } else {
                                        if ("Socket closed".equals(throwable.getMessage()) || "Canceled".equals(throwable.getMessage())) {
                                            return;
                                        }
                                        ToastUtils.show(mContext, throwable.getMessage());
                                    }
                                }
                            }
                        });
                    }
                });
            }
        }
    }

    @Override
    public void getBindedDevice() {
        // Needs no student. The device list from the reply is passed to the view as received,
        // inside a post to the fragment handler.
        model.getBindedDevices().subscribe(new Action1<ApiResult<List<Device>>>() {
            @Override
            public void call(final ApiResult<List<Device>> listApiResult) {
                fragment.getHandler().post(new Runnable() {
                    @Override
                    public void run() {
                        List<Device> deviceList = listApiResult.getData();
                        view.updateDevices(deviceList);
                    }
                });
            }
        }, new Action1<Throwable>() {
            @Override
            public void call(final Throwable throwable) {
                // The error path uses the same message choice as the other handlers, but it does
                // not hide a wait indicator or reset the refresh layout.
                fragment.getHandler().post(new Runnable() {
                    @Override
                    public void run() {
                        if (!NetworkUtil.isNetworkAvailable(mContext)) {
                            ToastUtils.show(mContext, mContext.getResources().getString(R.string.network_error));
                        } else {
                            if ("Socket closed".equals(throwable.getMessage()) || "Canceled".equals(throwable.getMessage())) {
                                return;
                            }
                            ToastUtils.show(mContext, throwable.getMessage());
                        }
                    }
                });
            }
        });
    }

    @Override
    public void bindPush(String clientId, final onBaseResultListener<Integer> listener) {
        // The reply data is read as a decimal integer and handed to the listener directly on the
        // subscriber's thread, with no handler post. For example, a reply of "17" yields 17.
        model.bindPush(clientId).subscribe(new Action1<ApiResult<String>>() {
            @Override
            public void call(ApiResult<String> strApiResult) {
                final int pushId = Integer.parseInt(strApiResult.getData());
                listener.onSuccess(pushId);
            }
        }, new Action1<Throwable>() {
            @Override
            public void call(Throwable throwable) {
                // On failure the listener is never called. A toast appears only when the network
                // is unavailable; every other error passes without any message.
                fragment.getHandler().post(new Runnable() {
                    @Override
                    public void run() {
                        if (!NetworkUtil.isNetworkAvailable(mContext)) {
                            ToastUtils.show(mContext, mContext.getResources().getString(R.string.network_error));
                        }
                    }
                });
            }
        });
    }

    @Override
    public void unBindPush(final onBaseResultListener<Integer> listener) {
        // Mirrors bindPush without a client id: the reply data is parsed to an int and given
        // straight to the listener.
        model.unBindPush().subscribe(new Action1<ApiResult<String>>() {
            @Override
            public void call(ApiResult<String> strApiResult) {
                final int pushId = Integer.parseInt(strApiResult.getData());
                listener.onSuccess(pushId);
            }
        }, new Action1<Throwable>() {
            @Override
            public void call(Throwable throwable) {
                // As in bindPush, the only visible failure is the network_error toast, shown when
                // no network is available.
                fragment.getHandler().post(new Runnable() {
                    @Override
                    public void run() {
                        if (!NetworkUtil.isNetworkAvailable(mContext)) {
                            ToastUtils.show(mContext, mContext.getResources().getString(R.string.network_error));
                        }
                    }
                });
            }
        });
    }

    @Override
    public void getAdvertise(int type) {
        // Requests the advertisement of the given type. On success the data is read, and a
        // Runnable is posted to the fragment handler.
        model.getAdvertise(type).subscribe(new Action1<ApiResult<Advertise>>() {
            @Override
            public void call(ApiResult<Advertise> apiResult) {
                final Advertise advertise = apiResult.getData();
                fragment.getHandler().post(new Runnable() {
                    @Override
                    public void run() {
                    }
                });
            }
        }, new Action1<Throwable>() {
            @Override
            public void call(Throwable throwable) {
                fragment.getHandler().post(new Runnable() {
                    @Override
                    public void run() {
                        // Errors toast only when the network is unavailable; other failures
                        // produce no message.
                        if (!NetworkUtil.isNetworkAvailable(mContext)) {
                            ToastUtils.show(mContext, mContext.getResources().getString(R.string.network_error));
                        }
                    }
                });

            }
        });
    }

    @Override
    public void getBindDeviceId() {

    }
}
