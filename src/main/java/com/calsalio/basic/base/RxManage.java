package com.calsalio.basic.base;

import rx.Subscription;
import rx.functions.Action1;

/**
 * The SDK packages' event bus (e.g. "login_success", "logout_success", the H5 plug-in events). It posts on and
 * listens to {@link RxBus}, so both names reach the same listeners; actions run on the main thread.
 */
public class RxManage {
    private static final RxManage INSTANCE = new RxManage();

    private RxManage() {
    }

    public static RxManage getInstance() {
        return INSTANCE;
    }

    public Subscription register(String tag, Action1<Object> action) {
        return RxBus.getInstance().register(tag, action);
    }

    /** Same as {@link #register}. */
    public Subscription on(String tag, Action1<Object> action) {
        return register(tag, action);
    }

    public void post(String tag, Object content) {
        RxBus.getInstance().post(tag, content);
    }
}
