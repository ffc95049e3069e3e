// Stand-in for the maker's base-UI library com.chh.baseui (not served): its log helper.
package com.chh.baseui.utils;

import android.util.Log;

public class HHLog {
    public static void i(String tag, String msg) {
        Log.i(tag, msg);
    }
}
