/*
 * Runs an RxJava Observable on the io scheduler and delivers its events on the main thread.
 */
package com.solnelor.huishouuser.utils;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.Executor;

import rx.Observable;
import rx.Scheduler;
import rx.Subscriber;
import rx.Subscription;
import rx.schedulers.Schedulers;

public class HttpUtil {
    private static final Handler MAIN_HANDLER = new Handler(Looper.getMainLooper());

    /**
     * Main-thread scheduler built from an Executor that posts each task to a main-looper Handler.
     */
    private static final Scheduler MAIN_THREAD = Schedulers.from(new Executor() {
        @Override
        public void execute(Runnable command) {
            MAIN_HANDLER.post(command);
        }
    });

    /**
     * 在后台线程请求，在主线程回调
     */
    public static <T> Subscription getHttpResult(Observable<T> observable, Subscriber<T> subscriber) {
        // The request starts on an io thread. Each event is posted to the main thread, and the
        // returned Subscription lets the caller unsubscribe.
        return observable.subscribeOn(Schedulers.io())
                .observeOn(MAIN_THREAD)
                .subscribe(subscriber);
    }
}
