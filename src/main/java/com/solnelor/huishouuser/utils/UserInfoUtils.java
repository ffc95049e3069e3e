/*
 * Reads user flags from the private "user_info" preferences through the Application instance.
 */
package com.solnelor.huishouuser.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.solnelor.huishouuser.HuiShouApplication;

public class UserInfoUtils {
    private static SharedPreferences getPreferences() {
        return HuiShouApplication.getInstance().getSharedPreferences("user_info", Context.MODE_PRIVATE);
    }

    public static boolean getIsFirst() {
        // Returns true until something stores false under "isFirst".
        return getPreferences().getBoolean("isFirst", true);
    }
}
