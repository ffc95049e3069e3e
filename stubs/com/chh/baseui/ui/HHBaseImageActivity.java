// Stand-in for the maker's base-UI library com.chh.baseui (not served): the base page, a top
// bar over a content area, its load state, and picking images.
package com.chh.baseui.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.chh.baseui.model.HHLoadState;
import com.chh.baseui.utils.HHTipUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;

public abstract class HHBaseImageActivity extends Activity {
    private static final int REQUEST_CODE_PICK_IMAGE = 0x4848; // 1 is the web file chooser's

    private LinearLayout baseTopLayout;
    private FrameLayout baseContentLayout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LinearLayout rootLayout = new LinearLayout(this);
        rootLayout.setOrientation(LinearLayout.VERTICAL);
        baseTopLayout = new LinearLayout(this);
        baseContentLayout = new FrameLayout(this);
        baseContentLayout.setVisibility(View.GONE);
        rootLayout.addView(baseTopLayout);
        rootLayout.addView(baseContentLayout, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1));
        setContentView(rootLayout);
        if (initOnCreate()) {
            baseContentLayout.addView(initView());
            initListeners();
            initValues();
        }
    }

    public abstract boolean initOnCreate();

    public abstract View initView();

    public abstract void initListeners();

    public abstract void initValues();

    public abstract void onPageLoad();

    public abstract void processHandlerMsg(Message msg);

    public ViewGroup getBaseTopLayout() {
        return baseTopLayout;
    }

    public void changeLoadState(HHLoadState loadState) {
        if (loadState == HHLoadState.SUCCESS) {
            baseContentLayout.setVisibility(View.VISIBLE);
        }
    }

    public Context getPageContext() {
        return this;
    }

    public View getViewByID(View parent, int id) {
        return parent.findViewById(id);
    }

    public void showToast(String msg) {
        HHTipUtils.getInstance().showToast(this, msg);
    }

    /** 让用户选择图片（每次一张，不超过 max），路径交给 onImageSelectFinish */
    protected void getImage(int max) {
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        intent.setType("image/*");
        intent.addCategory(Intent.CATEGORY_OPENABLE);
        startActivityForResult(intent, REQUEST_CODE_PICK_IMAGE);
    }

    protected void onImageSelectFinish(ArrayList<String> photoList) {
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode != REQUEST_CODE_PICK_IMAGE || resultCode != RESULT_OK || data == null || data.getData() == null) {
            return;
        }
        // 复制到缓存目录，交出文件路径
        File file = new File(getCacheDir(), "hh_image");
        try (InputStream in = getContentResolver().openInputStream(data.getData());
             OutputStream out = new FileOutputStream(file)) {
            byte[] buffer = new byte[8192];
            for (int n; (n = in.read(buffer)) != -1; ) {
                out.write(buffer, 0, n);
            }
        } catch (IOException e) {
            Log.e("HHBaseImageActivity", "read image failed: " + data.getData(), e);
            return;
        }
        ArrayList<String> photoList = new ArrayList<>();
        photoList.add(file.getPath());
        onImageSelectFinish(photoList);
    }
}
