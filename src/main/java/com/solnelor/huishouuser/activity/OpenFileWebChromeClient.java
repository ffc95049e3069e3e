/*
 * Lets pages in a WebView pick a file. Both chooser entry points store the page's callback in a
 * public field and launch a system chooser for any openable content. The host Activity later hands
 * the result back through that field.
 */
package com.solnelor.huishouuser.activity;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

/** 网页的文件选择：保存回调，打开选择器；结果由 Activity 的 onActivityResult(1, ...) 交回网页 */
public class OpenFileWebChromeClient extends WebChromeClient {
    /**
     * Must equal the request code the host Activity checks in onActivityResult, or the picked file
     * never reaches the page.
     */
    public static final int REQUEST_FILE_PICKER = 1;

    public ValueCallback<Uri> mFilePathCallback;
    public ValueCallback<Uri[]> mFilePathCallbacks;

    private final Activity mActivity;

    public OpenFileWebChromeClient(Activity activity) {
        mActivity = activity;
    }

    // For Android > 4.1.1
    public void openFileChooser(ValueCallback<Uri> filePathCallback, String acceptType, String capture) {
        mFilePathCallback = filePathCallback;
        openPicker();
    }

    // For Lollipop 5.0+ Devices
    @Override
    public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallback, FileChooserParams fileChooserParams) {
        mFilePathCallbacks = filePathCallback;
        openPicker();
        // Returning true tells WebView that the callback will be answered, so it has to be invoked
        // later, even with null.
        return true;
    }

    private void openPicker() {
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        intent.addCategory(Intent.CATEGORY_OPENABLE);
        // Any MIME type is offered; the page's acceptType is not applied.
        intent.setType("*/*");
        mActivity.startActivityForResult(Intent.createChooser(intent, "选择文件"), REQUEST_FILE_PICKER);
    }
}
