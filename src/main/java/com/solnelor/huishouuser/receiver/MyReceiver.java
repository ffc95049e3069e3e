/*
 * Handles two actions. A JPush custom message is re-sent as a local broadcast carrying its title,
 * message and extras, but only while WebViewActivity is in front; otherwise it is dropped. The
 * local action itself ends in a long toast.
 */
package com.solnelor.huishouuser.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.widget.Toast;

import com.solnelor.huishouuser.activity.WebViewActivity;

import cn.jpush.android.api.JPushInterface;

/**
 * 接收 JPush 的自定义消息：WebViewActivity 在前台时转成本地广播，由它注册的接收者显示
 */
public class MyReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        if (JPushInterface.ACTION_MESSAGE_RECEIVED.equals(action)) {
            if (WebViewActivity.isForeground) {
                Intent msgIntent = new Intent(WebViewActivity.ACTION_MESSAGE_RECEIVED);
                msgIntent.putExtra(WebViewActivity.KEY_TITLE, intent.getStringExtra(JPushInterface.EXTRA_TITLE));
                msgIntent.putExtra(WebViewActivity.KEY_MESSAGE, intent.getStringExtra(JPushInterface.EXTRA_MESSAGE));
                msgIntent.putExtra(WebViewActivity.KEY_EXTRAS, intent.getStringExtra(JPushInterface.EXTRA_EXTRA));
                // Local delivery happens later on the main thread.
                LocalBroadcastManager.getInstance(context).sendBroadcast(msgIntent);
            }
        } else if (WebViewActivity.ACTION_MESSAGE_RECEIVED.equals(action)) {
            String title = intent.getStringExtra(WebViewActivity.KEY_TITLE);
            String message = intent.getStringExtra(WebViewActivity.KEY_MESSAGE);
            // Without a title only the message shows. With title "回收订单" and message "师傅已出发", the
            // toast reads "回收订单\n师傅已出发".
            Toast.makeText(context, title == null ? message : title + "\n" + message, Toast.LENGTH_LONG).show();
        }
    }
}
