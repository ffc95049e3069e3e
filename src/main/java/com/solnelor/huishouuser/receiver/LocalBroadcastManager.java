/*
 * In-process publish and subscribe for Intents. Receivers are kept with their filters in a list,
 * and sendBroadcast picks the matching ones under the lock. It then posts their onReceive calls to
 * the main thread. All list access is synchronized, and delivery always happens after
 * sendBroadcast has returned, never inside it.
 */
package com.solnelor.huishouuser.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Handler;
import android.os.Looper;
import android.util.Pair;

import java.util.ArrayList;
import java.util.Iterator;

/** 只在本应用里传递的广播，在主线程送达 */
public class LocalBroadcastManager {
    private static LocalBroadcastManager instance;

    private final Context appContext;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final ArrayList<Pair<BroadcastReceiver, IntentFilter>> receivers = new ArrayList<>();

    private LocalBroadcastManager(Context context) {
        appContext = context;
    }

    public static synchronized LocalBroadcastManager getInstance(Context context) {
        if (instance == null) {
            // Keeps the application context, so an Activity passed here is not retained by the
            // static instance.
            instance = new LocalBroadcastManager(context.getApplicationContext());
        }
        return instance;
    }

    public synchronized void registerReceiver(BroadcastReceiver receiver, IntentFilter filter) {
        // Registering the same receiver twice adds two entries, so that receiver gets each
        // broadcast twice.
        receivers.add(Pair.create(receiver, filter));
    }

    public synchronized void unregisterReceiver(BroadcastReceiver receiver) {
        // Compares by identity and removes every entry for that receiver.
        for (Iterator<Pair<BroadcastReceiver, IntentFilter>> it = receivers.iterator(); it.hasNext(); ) {
            if (it.next().first == receiver) {
                it.remove();
            }
        }
    }

    /** 没有接收者时返回 false */
    public synchronized boolean sendBroadcast(final Intent intent) {
        final ArrayList<BroadcastReceiver> targets = new ArrayList<>();
        for (Pair<BroadcastReceiver, IntentFilter> pair : receivers) {
            // IntentFilter.match returns a negative code when there is no match; the content
            // resolver lets it resolve the Intent's data type.
            if (pair.second.match(appContext.getContentResolver(), intent, false, "LocalBroadcastManager") >= 0) {
                targets.add(pair.first);
            }
        }
        // The target list is fixed at this point, so a receiver unregistered before the post runs
        // still gets this broadcast. The post is made even when the list is empty.
        handler.post(new Runnable() {
            @Override
            public void run() {
                for (BroadcastReceiver receiver : targets) {
                    receiver.onReceive(appContext, intent);
                }
            }
        });
        return !targets.isEmpty();
    }
}
