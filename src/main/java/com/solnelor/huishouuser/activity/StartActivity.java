/*
 * Launch screen that immediately opens the shop home page in WebViewActivity and finishes, so Back
 * from the home page leaves the app.
 */
package com.solnelor.huishouuser.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.solnelor.huishouuser.net.HttpRequest;

/**
 * 启动页：打开商城首页
 */
public class StartActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = new Intent(this, WebViewActivity.class);
        intent.putExtra("url", HttpRequest.HOST_URL + "mapi/index.html");
        startActivity(intent);
        finish();
    }
}
