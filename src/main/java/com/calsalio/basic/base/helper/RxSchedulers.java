package com.calsalio.basic.base.helper;

import com.calsalio.basic.base.RxBus;
import com.calsalio.basic.data.http.retrofit2.exception.ApiException;
import com.calsalio.basic.model.ApiResult;

import retrofit2.adapter.rxjava.HttpException;
import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

/**
 * Runs a cloud call on the io scheduler and delivers on the main thread. A reply whose code is not 0 reaches the
 * subscriber's onError as an {@link ApiException} with that code and msg; an HTTP failure status arrives as an
 * ApiException with the status (e.g. 500). Other failures (no connection, timeout) arrive unchanged.
 * A reply with code {@link #CODE_LOGGED_IN_ELSEWHERE} also posts {@link #EVENT_LOGIN_OUT} on {@link RxBus}.
 */
public class RxSchedulers {
    /** The account was signed in on another phone: this session is over. */
    public static final int CODE_LOGGED_IN_ELSEWHERE = 100021006;
    /** RxBus tag posted (with the code) when the session was ended by the cloud. */
    public static final String EVENT_LOGIN_OUT = "loginout";

    private RxSchedulers() {
    }

    /** Delivers the reply itself (an {@link ApiResult}) when its code is 0. */
    public static <T> Observable.Transformer<T, T> io_main() {
        return new Observable.Transformer<T, T>() {
            @Override
            public Observable<T> call(Observable<T> observable) {
                return observable
                        .map(new Func1<T, T>() {
                            @Override
                            public T call(T reply) {
                                if (reply instanceof ApiResult) {
                                    check((ApiResult<?>) reply);
                                }
                                return reply;
                            }
                        })
                        .onErrorResumeNext(RxSchedulers.<T>httpErrors())
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread());
            }
        };
    }

    /** Delivers the reply's data when its code is 0. */
    public static <T> Observable.Transformer<ApiResult<T>, T> _io_main() {
        return new Observable.Transformer<ApiResult<T>, T>() {
            @Override
            public Observable<T> call(Observable<ApiResult<T>> observable) {
                return observable
                        .map(new Func1<ApiResult<T>, T>() {
                            @Override
                            public T call(ApiResult<T> reply) {
                                if (reply == null) {
                                    throw new ApiException(-1, "empty reply");
                                }
                                check(reply);
                                return reply.getData();
                            }
                        })
                        .onErrorResumeNext(RxSchedulers.<T>httpErrors())
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread());
            }
        };
    }

    private static void check(ApiResult<?> reply) {
        if (reply.getCode() != 0) {
            if (reply.getCode() == CODE_LOGGED_IN_ELSEWHERE) {
                RxBus.getInstance().post(EVENT_LOGIN_OUT, reply.getCode());
            }
            throw new ApiException(reply.getCode(), reply.getMsg());
        }
    }

    private static <T> Func1<Throwable, Observable<T>> httpErrors() {
        return new Func1<Throwable, Observable<T>>() {
            @Override
            public Observable<T> call(Throwable throwable) {
                if (throwable instanceof HttpException) {
                    HttpException http = (HttpException) throwable;
                    return Observable.error(new ApiException(http.code(), http.message()));
                }
                return Observable.error(throwable);
            }
        };
    }
}
