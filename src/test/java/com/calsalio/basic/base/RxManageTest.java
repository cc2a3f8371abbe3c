package com.calsalio.basic.base;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.concurrent.atomic.AtomicReference;

import rx.Subscription;
import rx.functions.Action1;

/** "login_success" as the login screen posts it and the home screens listen for it. */
@RunWith(RobolectricTestRunner.class)
public class RxManageTest {

    @Test
    public void aPostReachesTheListenersOfItsTagOnTheMainThread() {
        final AtomicReference<Object> login = new AtomicReference<>();
        final AtomicReference<Object> logout = new AtomicReference<>();
        final AtomicReference<Thread> thread = new AtomicReference<>();
        Subscription a = RxManage.getInstance().on("login_success", new Action1<Object>() {
            @Override
            public void call(Object o) {
                login.set(o);
                thread.set(Thread.currentThread());
            }
        });
        Subscription b = RxManage.getInstance().register("logout_success", new Action1<Object>() {
            @Override
            public void call(Object o) {
                logout.set(o);
            }
        });

        RxManage.getInstance().post("login_success", "user");
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals("user", login.get());
        assertEquals(Looper.getMainLooper().getThread(), thread.get());
        assertNull(logout.get());
        a.unsubscribe();
        b.unsubscribe();
    }
}
