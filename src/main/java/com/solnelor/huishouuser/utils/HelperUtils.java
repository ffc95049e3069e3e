/*
 * Reads this app's installed versionName from the package manager.
 */
package com.solnelor.huishouuser.utils;

import android.content.Context;
import android.content.pm.PackageManager;
import android.util.Log;

public class HelperUtils {
    /**
     * 已安装的版本号（versionName），取不到时为空
     */
    public static String getVersionName(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            Log.e("HelperUtils", "versionName", e);
            return "";
        }
    }
}
