package com.calsalio.basic.base;

import com.calsalio.log.Logc;

import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.functions.Func1;
import rx.subjects.PublishSubject;
import rx.subjects.SerializedSubject;
import rx.subjects.Subject;

/**
 * A process-wide event bus keyed by string tags. {@link #post} may be called from any thread; registered actions run
 * on the main thread, in posting order, for every event posted under their tag after they registered. An action
 * that throws is logged and stays registered. Unsubscribe the returned Subscription to stop receiving.
 */
public class RxBus {
    private static final String TAG = "RxBus";
    private static final RxBus INSTANCE = new RxBus();

    private final Subject<Event, Event> bus = new SerializedSubject<>(PublishSubject.<Event>create());

    protected RxBus() {
    }

    public static RxBus getInstance() {
        return INSTANCE;
    }

    public Subscription register(final String tag, final Action1<Object> action) {
        return bus
                .filter(new Func1<Event, Boolean>() {
                    @Override
                    public Boolean call(Event event) {
                        return tag == null ? event.tag == null : tag.equals(event.tag);
                    }
                })
                .onBackpressureBuffer()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<Event>() {
                    @Override
                    public void call(Event event) {
                        try {
                            action.call(event.content);
                        } catch (RuntimeException e) {
                            Logc.e(TAG, "action for \"" + tag + "\" failed: " + e);
                        }
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        Logc.e(TAG, "subscription for \"" + tag + "\" ended: " + throwable);
                    }
                });
    }

    public void post(String tag, Object content) {
        bus.onNext(new Event(tag, content));
    }

    private static final class Event {
        final String tag;
        final Object content;

        Event(String tag, Object content) {
            this.tag = tag;
            this.content = content;
        }
    }
}
