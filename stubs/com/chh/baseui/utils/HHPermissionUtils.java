// Stand-in for the maker's base-UI library com.chh.baseui (not served): its permission check.
package com.chh.baseui.utils;

import android.content.Context;
import android.content.pm.PackageManager;

public class HHPermissionUtils {
    /**
     * 是否已经拥有全部权限
     */
    public static boolean isPermissionAllHave(Context context, String[] permissions) {
        for (String permission : permissions) {
            if (context.checkSelfPermission(permission) != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }
}
