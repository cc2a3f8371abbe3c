package com.calsalio.basic.utils.permissions;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.Application;
import android.app.Fragment;
import android.app.FragmentManager;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Looper;
import android.util.SparseArray;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Func0;
import rx.subjects.PublishSubject;

/**
 * Runtime permissions as an Observable (RxJava 1): {@code RxPermissions.getInstance(context).request(p1, p2...)}
 * emits one Boolean, true when every permission is granted, and completes. Permissions already granted (or any
 * permission below Android 6) answer at once; otherwise the system dialog is shown over an activity — the context
 * given when it is an Activity, else the app's resumed activity (tracked from the first getInstance call) — and the
 * answer follows the user's choice. With no activity to ask over, the answer is false.
 */
public class RxPermissions {
    private static final String FRAGMENT_TAG = "com.calsalio.basic.RxPermissions";
    private static RxPermissions instance;

    private final Context appContext;
    private WeakReference<Activity> requestedActivity = new WeakReference<>(null);
    private WeakReference<Activity> resumedActivity = new WeakReference<>(null);

    private RxPermissions(Context context) {
        appContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        if (appContext instanceof Application) {
            ((Application) appContext).registerActivityLifecycleCallbacks(new ResumedActivityTracker());
        }
    }

    public static synchronized RxPermissions getInstance(Context context) {
        if (instance == null) {
            instance = new RxPermissions(context);
        }
        instance.requestedActivity = new WeakReference<>(context instanceof Activity ? (Activity) context : null);
        if (context instanceof Activity && instance.resumedActivity.get() == null) {
            instance.resumedActivity = new WeakReference<>((Activity) context);
        }
        return instance;
    }

    private boolean isGranted(String permission) {
        return Build.VERSION.SDK_INT < Build.VERSION_CODES.M
                || appContext.checkSelfPermission(permission) == PackageManager.PERMISSION_GRANTED;
    }

    public Observable<Boolean> request(final String... permissions) {
        final Activity host = requestedActivity.get() != null ? requestedActivity.get() : resumedActivity.get();
        return Observable.defer(new Func0<Observable<Boolean>>() {
            @Override
            public Observable<Boolean> call() {
                final List<String> missing = new ArrayList<>();
                for (String permission : permissions) {
                    if (!isGranted(permission)) {
                        missing.add(permission);
                    }
                }
                if (missing.isEmpty()) {
                    return Observable.just(true);
                }
                if (host == null || host.isFinishing()) {
                    return Observable.just(false);
                }
                final String[] asked = missing.toArray(new String[0]);
                if (Looper.myLooper() == Looper.getMainLooper()) {
                    return ask(host, asked);
                }
                return Observable.defer(new Func0<Observable<Boolean>>() {
                    @Override
                    public Observable<Boolean> call() {
                        return ask(host, asked);
                    }
                }).subscribeOn(AndroidSchedulers.mainThread());
            }
        });
    }

    @TargetApi(Build.VERSION_CODES.M)
    private Observable<Boolean> ask(Activity host, String[] permissions) {
        FragmentManager fm = host.getFragmentManager();
        PermissionFragment fragment = (PermissionFragment) fm.findFragmentByTag(FRAGMENT_TAG);
        if (fragment == null) {
            fragment = new PermissionFragment();
            fm.beginTransaction().add(fragment, FRAGMENT_TAG).commitAllowingStateLoss();
            fm.executePendingTransactions();
        }
        return fragment.ask(permissions);
    }

    /** A view-less fragment that asks the system and hears the answer. */
    @TargetApi(Build.VERSION_CODES.M)
    public static class PermissionFragment extends Fragment {
        private final SparseArray<PublishSubject<Boolean>> pending = new SparseArray<>();
        private int nextRequestCode = 1;

        @Override
        public void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            setRetainInstance(true);
        }

        Observable<Boolean> ask(String[] permissions) {
            PublishSubject<Boolean> answer = PublishSubject.create();
            int requestCode = nextRequestCode;
            nextRequestCode = nextRequestCode % 0xff + 1;
            pending.put(requestCode, answer);
            requestPermissions(permissions, requestCode);
            return answer;
        }

        @Override
        public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
            boolean granted = grantResults.length > 0;
            for (int result : grantResults) {
                granted &= result == PackageManager.PERMISSION_GRANTED;
            }
            PublishSubject<Boolean> answer = pending.get(requestCode);
            if (answer != null) {
                pending.remove(requestCode);
                answer.onNext(granted);
                answer.onCompleted();
            }
        }
    }

    private final class ResumedActivityTracker implements Application.ActivityLifecycleCallbacks {
        @Override
        public void onActivityResumed(Activity activity) {
            resumedActivity = new WeakReference<>(activity);
        }

        @Override
        public void onActivityPaused(Activity activity) {
        }

        @Override
        public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        }

        @Override
        public void onActivityStarted(Activity activity) {
        }

        @Override
        public void onActivityStopped(Activity activity) {
        }

        @Override
        public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
        }

        @Override
        public void onActivityDestroyed(Activity activity) {
            if (resumedActivity.get() == activity) {
                resumedActivity = new WeakReference<>(null);
            }
        }
    }
}
