package com.solnelor.huishouuser.utils;

import android.widget.Toast;

import com.solnelor.huishouuser.HuiShouApplication;

public class ToastManager {
    public static void showToast(String msg) {
        Toast.makeText(HuiShouApplication.getInstance(), msg, Toast.LENGTH_SHORT).show();
    }
}
