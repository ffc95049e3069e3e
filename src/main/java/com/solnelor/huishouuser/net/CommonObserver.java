/*
 * RxJava subscriber that only logs each event under the CommonObserver tag; subclass it and
 * override onNext to use the value.
 */
package com.solnelor.huishouuser.net;

import android.util.Log;

import rx.Subscriber;

public class CommonObserver<T> extends Subscriber<T> {
    @Override
    public void onNext(T t) {
        Log.i("CommonObserver", "onNext " + t);
    }

    @Override
    public void onCompleted() {
        Log.i("CommonObserver", "onCompleted");
    }

    @Override
    public void onError(Throwable e) {
        Log.e("CommonObserver", "onError", e);
    }
}
