// Stand-in for the maker's base-UI library com.chh.baseui (not served): toasts, progress dialog.
package com.chh.baseui.utils;

import android.app.ProgressDialog;
import android.content.Context;
import android.widget.Toast;

public class HHTipUtils {
    private static HHTipUtils instance;
    private ProgressDialog progressDialog;

    public static synchronized HHTipUtils getInstance() {
        if (instance == null) {
            instance = new HHTipUtils();
        }
        return instance;
    }

    public void showToast(Context context, String msg) {
        Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
    }

    public void showProgressDialog(Context context, String msg) {
        dismissProgressDialog();
        progressDialog = ProgressDialog.show(context, null, msg, true, true);
    }

    public void dismissProgressDialog() {
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
        progressDialog = null;
    }
}
