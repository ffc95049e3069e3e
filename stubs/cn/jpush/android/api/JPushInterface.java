// Stand-in for the JPush SDK (a push service, not served): accepts the alias, answers the
// callback with 0, and names JPush's custom-message broadcast. It sends no push itself.
package cn.jpush.android.api;

import android.content.Context;
import android.util.Log;

import java.util.Set;

public class JPushInterface {
    public static final String ACTION_MESSAGE_RECEIVED = "cn.jpush.android.intent.MESSAGE_RECEIVED";
    public static final String EXTRA_TITLE = "cn.jpush.android.TITLE";
    public static final String EXTRA_MESSAGE = "cn.jpush.android.MESSAGE";
    public static final String EXTRA_EXTRA = "cn.jpush.android.EXTRA";

    public static void init(Context context) {
        Log.i("JPush", "init " + context.getPackageName());
    }

    /**
     * Calls back at once with code 0, which means success in JPush. The real SDK sets the alias on
     * its servers and calls back later.
     */
    public static void setAliasAndTags(Context context, String alias, Set<String> tags, TagAliasCallback callback) {
        Log.i("JPush", "alias=" + alias);
        if (callback != null) {
            callback.gotResult(0, alias, tags);
        }
    }
}
