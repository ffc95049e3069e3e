/*
 * Shows a toast through HHTipUtils with the Application as context. It works without an Activity,
 * but only after the Application's onCreate.
 */
package com.solnelor.huishouuser.utils;

import com.chh.baseui.utils.HHTipUtils;
import com.solnelor.huishouuser.HuiShouApplication;

public class ToastManager {
    public static void showToast(String msg) {
        HHTipUtils.getInstance().showToast(HuiShouApplication.getInstance(), msg);
    }
}
