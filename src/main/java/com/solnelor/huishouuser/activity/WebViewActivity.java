/*
 * Hosts a web page in a WebView and turns selected page navigations into native actions.
 * initOnCreate reads the "url" extra, initView finds the WebView, and initValues requests
 * permissions, configures the WebView and installs a WebViewClient. That client's
 * shouldOverrideUrlLoading matches URL substrings to handle login cookies and the push alias,
 * payment, QR scanning, map navigation, dialing, head-image upload, third-party login and sharing.
 * Login state lives in cookies stored under HOST_URL + "mapi/index.html"; the page writes them,
 * getUserInfo writes them after third-party login, and several branches read them back. onCreate
 * also registers a push-message receiver, which onDestroy removes, and starts an asynchronous
 * version check.
 */
package com.solnelor.huishouuser.activity;

import android.Manifest;
import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.support.annotation.RequiresApi;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.GeolocationPermissions;
import android.webkit.SslErrorHandler;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import cn.jpush.android.api.JPushInterface;
import cn.jpush.android.api.TagAliasCallback;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.solnelor.huishouuser.HuiShouApplication;
import com.solnelor.huishouuser.R;
import com.solnelor.huishouuser.bean.BaseImgBean;
import com.solnelor.huishouuser.bean.ThirdLoginBean;
import com.solnelor.huishouuser.bean.VersionBean;
import com.solnelor.huishouuser.net.CommonObserver;
import com.solnelor.huishouuser.net.HttpRequest;
import com.solnelor.huishouuser.net.requestEntity.CommonEntity;
import com.solnelor.huishouuser.ok_http_tools.GsonObjectCallback;
import com.solnelor.huishouuser.ok_http_tools.MyOkHttp;
import com.solnelor.huishouuser.receiver.LocalBroadcastManager;
import com.solnelor.huishouuser.receiver.MyReceiver;
import com.solnelor.huishouuser.utils.CommonUtils;
import com.solnelor.huishouuser.utils.HelperUtils;
import com.solnelor.huishouuser.utils.HttpUtil;
import com.solnelor.huishouuser.utils.MediaUtility;
import com.solnelor.huishouuser.utils.ShareUtils;
import com.solnelor.huishouuser.utils.ToastManager;
import com.solnelor.huishouuser.utils.UIAlertView;
import com.solnelor.huishouuser.utils.UserInfoUtils;
import com.solnelor.huishouuser.zxing.android.CaptureActivity;
import com.chh.baseui.model.HHLoadState;
import com.chh.baseui.ui.HHBaseImageActivity;
import com.chh.baseui.utils.HHLog;
import com.chh.baseui.utils.HHPermissionUtils;
import com.chh.baseui.utils.HHTipUtils;
import com.squareup.okhttp.Request;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMAuthListener;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.UMShareConfig;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.media.UMWeb;
import com.umeng.socialize.utils.SocializeUtils;

import java.io.File;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;
import java.util.Timer;

public class WebViewActivity extends HHBaseImageActivity {
    /**
     * Action string that registerMessageReceiver adds to its IntentFilter, so the receiver only
     * gets local broadcasts sent with this action.
     */
    public static final String ACTION_MESSAGE_RECEIVED = "ACTION_MESSAGE_RECEIVED";
    public static final String KEY_TITLE = "title";
    public static final String KEY_MESSAGE = "message";
    public static final String KEY_EXTRAS = "extras";

    private WebView webView;

    /**
     * Page address taken from the "url" extra in initOnCreate; uploadPhoto later overwrites it
     * with the account page before loading that page.
     */
    private String url = "";

    /**
     * 分享的url
     */
    private String shareUrl;

    /**
     * Time in milliseconds of the last back press that showed the exit toast; onKeyDown measures
     * the next press against it.
     */
    private long exitTime;

    private ProgressDialog dialog;

    //友盟
    private ShareAction mShareAction;

    private UMShareListener umShareListener;

    /**
     * Request code for the permission request made in initValues; onRequestPermissionsResult
     * treats every code other than 3 alike, so this code leads to the GPS-provider check.
     */
    private static final int REQUEST_LOCATION = 10000;
    /**
     * Set once in initValues from a check of all PERMISSIONS_LOCATION entries and not refreshed
     * after a grant; the saveheadimg branch reads it to choose between opening the image picker
     * and asking again with code 3.
     */
    private boolean hasPermissions;
    private boolean isApply = false;

    private String phone;
    /**
     * User id taken from the saveheadimg URL; uploadPhoto sends it as the "uid" form field, so it
     * must be set before a photo is picked.
     */
    private String uid;
    private int thumb_img;
    private Timer timer;

    private RelativeLayout mSplashLayout;
    private ImageView mSplashImageView;
    private MyReceiver mMessageReceiver;
    /**
     * Static, so other classes can read it without an instance; onResume sets it true and onPause
     * sets it false.
     */
    public static boolean isForeground = false;



    /**
     * 需要申请的位置权限
     */
    private static String[] PERMISSIONS_LOCATION = {
            Manifest.permission.ACCESS_FINE_LOCATION,
            Manifest.permission.ACCESS_COARSE_LOCATION,
            Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.CAMERA};

    /**
     * Storage and camera permissions checked by shareZoneInterface; if any is missing they are
     * requested with code 3, the same code the head-image path uses.
     */
    private static String[] PERMISSIONS_STORAGE = {Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE,Manifest.permission.CAMERA};


    /**
     * Title and description passed with shareUrl to ShareUtils in shareZoneInterface.
     */
    private String shareTitle = "便民1+1";
    private String shareDesc = "shop.example";

    /**
     * 地图
     */
    public AMapLocationClient mLocationClient = null;


    /**
     * Request code passed with the user id when the saoma branch starts CaptureActivity for a
     * result.
     */
    public static final int REQUEST_CODE = 211;

    /**
     * Message "what" value used for a delayed alias retry: mAliasCallback posts it with the alias
     * as obj, and mHandler handles it.
     */
    private static final int MSG_SET_ALIAS = 1001;


    /**
     * Latest coordinates as text, written by mLocationListener on each successful fix; both stay
     * empty until the first fix arrives.
     */
    private String latStr = "";
    private String lngStr = "";

    //获取当前位置 经纬度
    private void getCurrentLocationLatLng() {
        mLocationClient = new AMapLocationClient(getApplicationContext());
        mLocationClient.setLocationListener(mLocationListener);
        mLocationOption = new AMapLocationClientOption();
        /**
         * 设置定位模式为AMapLocationMode.Hight_Accuracy，高精度模式。
         * 设置定位模式为AMapLocationMode.Battery_Saving，低功耗模式。
         * 设置定位模式为AMapLocationMode.Device_Sensors，仅设备模式。
         */
        mLocationOption.setLocationPurpose(AMapLocationClientOption.AMapLocationPurpose.Sport);
        mLocationOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
        // 持续定位
        mLocationOption.setOnceLocation(false);
        /**
         * 设置是否返回地址信息（默认返回地址信息）
         */
        mLocationOption.setNeedAddress(true);
        mLocationOption.setLocationCacheEnable(true);
        mLocationOption.setWifiActiveScan(true);
        // 允许模拟位置
        mLocationOption.setMockEnable(true);
        mLocationOption.setInterval(3000);
        mLocationClient.setLocationOption(mLocationOption);
        // 先停止再启动，使定位参数生效
        mLocationClient.stopLocation();
        mLocationClient.startLocation();
    }
    /**
     * Restarts location updates each time the activity becomes visible; mLocationClient stays null
     * until getCurrentLocationLatLng creates it, so before that this does nothing.
     */
    protected void onStart() {
        super.onStart();
        if (mLocationClient != null) {
            mLocationClient.startLocation();
        }
    }

    @Override
    protected void onImageSelectFinish(ArrayList<String> photoList) {
        // Only the first path in the list is logged and uploaded.
        Log.i("chh","photoList.get(0)=="+photoList.get(0));
        uploadPhoto(photoList.get(0));
    }

    public AMapLocationListener mLocationListener = new AMapLocationListener() {
        @Override
        public void onLocationChanged(AMapLocation location) {
            if (location != null) {
                // Error code 0 is a successful fix; any other code leaves the previous latStr and
                // lngStr in place.
                if (location.getErrorCode() == 0) {
                    double locationType = location.getLocationType();
                    double latitude = location.getLatitude();
                    double longitude = location.getLongitude();
                    latStr = String.valueOf(latitude);
                    lngStr = String.valueOf(longitude);
                    Log.e("Amap==经度：纬度", "locationType:" + locationType + ",longitude:" + longitude + ",latitude:" + latitude);
                }
            }
        }
    };



    /**
     * 定位
     */
    public AMapLocationClientOption mLocationOption = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The receiver registered here is unregistered in onDestroy with the same mMessageReceiver
        // instance; checkversion shows a progress dialog at once and gets its answer
        // asynchronously.
        registerMessageReceiver();
        checkversion();
    }

    @Override
    public boolean initOnCreate() {
        // Removes every child of the base top layout, so no native title bar is shown above the
        // page.
        getBaseTopLayout().removeAllViews();
        // The caller must supply the "url" extra: initView calls contains on this value and
        // initValues loads it.
        url = getIntent().getStringExtra("url");
        Log.e("url----", url);
        // Marks the base load state as success at once; onPageFinished sets it again after each
        // page finishes.
        changeLoadState(HHLoadState.SUCCESS);
        return true;
    }

    @Override
    public View initView() {
        View view = View.inflate(getPageContext(), R.layout.activity_webview, null);
        if (url.contains("/wap/pay/success?snid=")) {
        } else if (url.contains("wap/user/myOrder?status")) {
        }
        // The WebView found in the inflated layout is the instance initValues configures and
        // loads.
        webView = (WebView) getViewByID(view, R.id.webview);
        return view;
    }

    private void setSplashImage() {
    }

    @Override
    public void initListeners() {
    }

    @Override
    public void onPageLoad() {

    }

    @Override
    public void processHandlerMsg(Message msg) {

    }

    @Override
    @SuppressLint("SetJavaScriptEnabled")
    public void initValues() {
        // Created before the chrome client is installed, because both file-chooser callbacks
        // forward to it and onActivityResult reads the callbacks it stores.
        mOpenFileWebChromeClient = new OpenFileWebChromeClient(this);
        hasPermissions = HHPermissionUtils.isPermissionAllHave(getPageContext(), PERMISSIONS_LOCATION);

        // Asks only when at least one permission is missing; the answer comes back to
        // onRequestPermissionsResult with REQUEST_LOCATION.
        if (!hasPermissions) {
            requestPermissions(PERMISSIONS_LOCATION, REQUEST_LOCATION);
        }


        LocationManager locationManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
        // Runs whatever the permission state is: if the GPS provider is off, a toast is shown and
        // the system location settings screen opens, possibly on top of the permission dialog.
        boolean isOpen = locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
        if (!isOpen) {
            showToast("请手动打开定位服务");
            Intent intent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
            startActivity(intent);
        }


        // Mixed-content mode exists only from API 21; compatibility mode lets an HTTPS page load
        // some HTTP subresources.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            webView.getSettings().setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
        }

        webView.loadUrl(url);
        webView.canGoBack();

        // 开启 database storage API 功能
        webView.getSettings().setDatabaseEnabled(true);
        // Private app directory named "database"; its path becomes the WebView's geolocation
        // database path below.
        String cacheDirPath = getApplicationContext().getDir("database", Context.MODE_PRIVATE).getPath();

        // 开启 Geolocation 定位
        webView.getSettings().setGeolocationEnabled(true);
        webView.getSettings().setGeolocationDatabasePath(cacheDirPath);

        // 开启 DOM storage API 功能
        webView.getSettings().setDomStorageEnabled(true);
        // JavaScript must be on for the page's scripts; the SuppressLint annotation on this method
        // covers the lint warning this line raises.
        webView.getSettings().setJavaScriptEnabled(true);

        webView.getSettings().setCacheMode(WebSettings.LOAD_DEFAULT); // 设置 缓存模式
        webView.getSettings().setDomStorageEnabled(true);   // 开启 DOM storage API 功能
        webView.getSettings().setAppCacheEnabled(true); //开启 Application Caches 功能
        webView.getSettings().setDatabaseEnabled(true);  //开启 database storage API 功能
        webView.getSettings().setBlockNetworkImage(false);


        // A single client handles page completion, SSL errors and URL routing for every page this
        // WebView opens.
        WebViewClient webViewClient = new WebViewClient() {

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                // Each finished page resets the load state and makes sure the WebView is visible.
                changeLoadState(HHLoadState.SUCCESS);
                webView.setVisibility(View.VISIBLE);
            }

            @Override
            public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
                // Every SSL error cancels the load, so a page with a certificate problem is not
                // shown.
                handler.cancel();
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Substrings are tested in the order below and the first match wins; returning
                // true means this code handled the navigation and false lets the WebView load it.
                // A URL that matches nothing is loaded into the same WebView with view.loadUrl and
                // reported as handled.
                Log.i("chh——lanjian", url);
                if (url.contains("/mapi/index.html")) {
                    // The mobile value runs from after "mobile=" to the next semicolon: cookies
                    // "userid=42; mobile=555; name=a" split on "mobile=" give "555; name=a", and
                    // its first ";" piece is "555", which becomes the JPush alias.
                    CookieManager cookieManager = CookieManager.getInstance();
                    String cookies = cookieManager.getCookie(url);
                    Log.i("sunzn", "Cookies = " + cookies);
                    String mobile = "";
                    if (cookies != null && cookies.length() != 0) {

                        if (cookies.contains("mobile=")) {
                            String[] idArray = cookies.split("mobile=");
                            Log.i("idArray", "idArray = " + idArray.toString());
                            mobile = idArray[1].split(";")[0];
                            Log.i("sunzn", "String = " + mobile);
                            Log.i("chh","执行注册11111");
                            JPushInterface.setAliasAndTags(getPageContext(), mobile, null,mAliasCallback);
                        }
                    } else {
                        // With no cookies for the index page, the navigation is cancelled and a
                        // login toast shown; cookies without "mobile=" still let the page load.
                        showToast("请先登陆");
                        return true;
                    }
                    return false;
                } else if (url.contains("/mapi/payindex.html")) {
                    // The order number is the text between the first and second "=":
                    // "/mapi/payindex.html?sn=A1" gives "A1". The URL must contain at least one
                    // "=".
                    String orderIdSn  = url.split("=")[1];
                    Log.i("yyorderId==", orderIdSn);
                    Intent intent = new Intent(getPageContext(), GoodsPayActivity.class);
                    intent.putExtra("orderSn", orderIdSn);
                    startActivity(intent);
                    return true;
                }  else if (url.contains("/mapi/login.html")) {
                    Log.i("chh","退出登录");
                    // Logout clears every cookie, flushes that to storage and sets an empty JPush
                    // alias, then returns false so the WebView loads the login page.
                    CookieManager.getInstance().removeAllCookie();
                    CookieSyncManager.getInstance().sync();
                    JPushInterface.setAliasAndTags(getPageContext(), "", null,null);
                    return false;
                }else if (url.contains("/wap/search/saoma")) {
                    CookieManager cookieManager = CookieManager.getInstance();
                    // Cookies are read for the fixed index-page URL rather than the scan URL,
                    // because getUserInfo and the login flow store them there: "userid=42; name=a"
                    // gives uid "42".
                    String cookies = cookieManager.getCookie(HttpRequest.HOST_URL+"mapi/index.html");
                    Log.i("saoma", "Cookies = " + cookies);
                    String uid = "";
                    if (cookies != null && cookies.length() != 0) {
                        if (cookies.contains("userid=")) {
                            String[] idArray = cookies.split("userid=");
                            Log.i("idArray", "idArray = " + idArray.toString());
                            uid = idArray[1].split(";")[0];
                            Log.i("uid", "String = " + uid);
                            Intent intent = new Intent(getPageContext(), CaptureActivity.class);
                            intent.putExtra("userid", uid);
                            startActivityForResult(intent, REQUEST_CODE);
                            return true;
                        }
                        showToast("请先登陆");
                    } else {
                        showToast("请先登陆");
                        return true;
                    }
                    // Every path through this branch returns true, so the scan URL itself is never
                    // loaded; a cookie string without "userid=" only shows the login toast.
                    return true;
                }else if (url.contains("/staff/horder/zuobiao")) {
                    // Parameters come from plain string splits:
                    // "...zuobiao?id=1&lng=120.1&lat=30.2&address=A%20B" gives lng "120.1", lat
                    // "30.2" and address "A%20B". lng and address need the preceding "&", while
                    // lat matches the first "lat=" anywhere in the URL.
                    String lng = url.split("&lng=")[1].split("&")[0];
                    String lat = url.split("lat=")[1].split("&")[0];
                    String addressStr = url.split("&address=")[1].split("&")[0];
                    // 把不构成转义序列的 % 换成 %25，避免解码出错
                    addressStr = addressStr.replaceAll("%(?![0-9a-fA-F]{2})", "%25");
                    // For example "50%off" becomes "50%25off" and decodes to "50%off", where the
                    // bare "%of" would have made URLDecoder throw. Java always supports UTF-8, so
                    // the empty catch is not reached with this charset.
                    try {
                        addressStr = URLDecoder.decode(addressStr, "UTF-8");
                    } catch (UnsupportedEncodingException e) {

                    }
                    Log.i("addressStraddressStr", "addressStr====" + addressStr);
                    Intent intent = new Intent(Intent.ACTION_VIEW,
                            Uri.parse("androidamap://navi?sourceApplication=应用名称&lat="
                                    + lat + "&lon=" + lng + "&dev=" + 0));
                    intent.setPackage("com.autonavi.minimap");
                    // setData replaces the navi URI given to the constructor, so the map app is
                    // opened with a keyword search for the decoded address, and lat and lng are
                    // not passed on.
                    intent.setData(Uri.parse("androidamap://poi?sourceApplication=softname&keywords="
                            + addressStr));
                    // Starts the map app only if its package is installed; otherwise a short toast
                    // is shown and the page stays put.
                    if (isInstalled("com.autonavi.minimap")) {
                        startActivity(intent);
                        Log.e("GasStation", "高德地图客户端已经安装");
                    } else {
                        Toast.makeText(getPageContext(), "没有安装高德地图客户端", Toast.LENGTH_SHORT).show();
                    }
                    return true;

                }  else if (url.contains("tel:")) {
                    // The number is the text after the first colon, for example "tel:555" gives
                    // "555"; a confirmation dialog appears before the dialer opens.
                    String phone = url.split(":")[1];
                    showCallDialog(phone);
                    return true;
                } else if (url.contains("/wap/search/jumpqq")) {
                    // Opens a fixed chat URI with ACTION_VIEW and keeps the page from navigating.
                    Intent intent=new Intent(Intent.ACTION_VIEW,Uri.parse("mqqwpa://im/chat?chat_type=wpa&uin=123456789"));
                    startActivity(intent);
                    return true;
                }   else if (url.contains("saveheadimg")) {
                    // The user id is the fourth "="-separated piece: "a?x=1&y=2&uid=7" splits into
                    // "a?x", "1&y", "2&uid", "7", giving "7"; the URL must contain at least three
                    // "=".
                    String[] parts = url.split("=");
                    uid = parts[3];


                    // hasPermissions reflects the check made in initValues; if it was false, the
                    // request goes out with code 3, and onRequestPermissionsResult opens the same
                    // picker once everything is granted.
                    if (hasPermissions) {
                        getImage(1);
                    } else {
                        requestPermissions(PERMISSIONS_LOCATION, 3);
                    }
                    return true;
                } else if (url.contains("/wap/thirdlogin/weixin")) {//微信登陆
                    boolean checkWeixin = UMShareAPI.get(WebViewActivity.this).isInstall(WebViewActivity.this, SHARE_MEDIA.WEIXIN);
                    // Without the WEIXIN client, this returns false, so the WebView loads the URL
                    // itself after the toast.
                    if (!checkWeixin) {
                        showToast("您还未安装微信客户端");
                        return false;
                    }
                    // Re-authorization must be configured before getPlatformInfo; the result
                    // arrives in authListener, which goes on to getUserInfo.
                    cancelUMLoginConfig();
                    UMShareAPI.get(WebViewActivity.this).getPlatformInfo(WebViewActivity.this, SHARE_MEDIA.WEIXIN, authListener);
                    return true;
                } else if (url.contains("/wap/shanqing/share")) {
                    shareUrl = "http://www.baidu.com";
                    UMImage thumb = new UMImage(WebViewActivity.this, "http://img.example/wxuserimg/moren_touxiang.png");
                    UMWeb web = new UMWeb(shareUrl);
                    web.setTitle("1231231");//标题
                    web.setThumb(thumb);  //缩略图
                    web.setDescription("123123123");//描述

                    UMImage image = new UMImage(WebViewActivity.this, R.drawable.logo);
                    // The share panel carries the logo image and lists the two WEIXIN targets;
                    // share results go to umShareListener.
                    new ShareAction(WebViewActivity.this).withMedia(image)
                            .setDisplayList(SHARE_MEDIA.WEIXIN_CIRCLE, SHARE_MEDIA.WEIXIN)
                            .setCallback(umShareListener)
                            .open();

                    Log.e("chh", url);
                    return true;
                }

                view.loadUrl(url);
                return true;
            }

            @Override
            @TargetApi(Build.VERSION_CODES.LOLLIPOP)
            public WebResourceResponse shouldInterceptRequest(WebView view, WebResourceRequest request) {

                return super.shouldInterceptRequest(view, request);
            }

            @Override
            public void onLoadResource(WebView view, String url) {
                super.onLoadResource(view, url);
            }
        };
        webView.setWebViewClient(webViewClient);


        // Anonymous chrome client that answers geolocation prompts and hands file-chooser requests
        // to mOpenFileWebChromeClient.
        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onGeolocationPermissionsShowPrompt(String origin,
                                                           GeolocationPermissions.Callback callback) {
                Log.i("chh", "zhixng");
                // Geolocation is granted and remembered only when the origin's host matches the
                // host of HttpRequest.HOST_URL; all other origins are refused without a prompt.
                boolean allow = isAppOrigin(origin);
                callback.invoke(origin, allow, allow);
                super.onGeolocationPermissionsShowPrompt(origin, callback);
            }

            // For Android > 4.1.1
            public void openFileChooser(ValueCallback<Uri> uploadMsg, String acceptType, String capture) {
                mOpenFileWebChromeClient.openFileChooser(uploadMsg, acceptType, capture);
            }

            // For Lollipop 5.0+ Devices
            public boolean onShowFileChooser(WebView mWebView, ValueCallback<Uri[]> filePathCallback, WebChromeClient.FileChooserParams fileChooserParams) {
                mOpenFileWebChromeClient.onShowFileChooser(mWebView, filePathCallback, fileChooserParams);
                // Returning true tells the WebView this code took over the chooser, so the
                // callback must be answered later, which onActivityResult does.
                return true;
            }
        });

    }
    /**
     * 判断高德地图是否安装
     *
     * @param packageName
     */
    private boolean isInstalled(String packageName) {

        try {
            getPackageManager().getPackageInfo(packageName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    /**
     * 判断请求定位的网页是否来自本应用的服务器
     */
    private static boolean isAppOrigin(String origin) {
        if (origin == null) {
            return false;
        }
        String host = Uri.parse(origin).getHost();
        String appHost = Uri.parse(HttpRequest.HOST_URL).getHost();
        return host != null && host.equalsIgnoreCase(appHost);
    }

    @RequiresApi(api = Build.VERSION_CODES.M)
    public void shareZoneInterface() {
        if (HHPermissionUtils.isPermissionAllHave(getPageContext(), PERMISSIONS_STORAGE)) {
            mShareAction = ShareUtils.initShare().showShare(this, shareDesc, shareTitle, shareUrl);
        } else {
            requestPermissions(PERMISSIONS_STORAGE, 3);
        }
    }

    /**
     * Back first walks the WebView history; other keys go to the default handler. With no history,
     * presses at 10000 and 11500 ms are 1500 ms apart, within 2000, so the second one finishes the
     * activity, while a second press at 12500 ms only shows the toast again and resets exitTime.
     */
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        if (keyCode == KeyEvent.KEYCODE_BACK && webView.canGoBack()) {
            webView.goBack();
            return true;
        }
        if (keyCode != KeyEvent.KEYCODE_BACK) {
            return super.onKeyDown(keyCode, event);
        }
        if (System.currentTimeMillis() - exitTime > 2000) {
            HHTipUtils.getInstance().showToast(getPageContext(), "再按一次退出软件");
            exitTime = System.currentTimeMillis();
            return true;
        } else {
            finish();
        }
        return super.onKeyDown(keyCode, event);
    }

    private class MyWbChromeClient extends WebChromeClient {

        @Override
        public void onGeolocationPermissionsShowPrompt(String origin, GeolocationPermissions.Callback callback) {
            callback.invoke(origin, isAppOrigin(origin), false);
            super.onGeolocationPermissionsShowPrompt(origin, callback);
        }
    }

    public boolean isNetworkConnected(Context context) {
        if (context != null) {
            ConnectivityManager mConnectivityManager = (ConnectivityManager) context
                    .getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo mNetworkInfo = mConnectivityManager.getActiveNetworkInfo();
            if (mNetworkInfo != null) {
                return mNetworkInfo.isAvailable();
            }
        }
        return false;
    }




    /**
     * The right button opens the dialer with the number filled in through ACTION_DIAL, which does
     * not place the call itself; the left button only closes the dialog and shows a toast.
     */
    private void showCallDialog(final String phone) {
        final UIAlertView alertView = new UIAlertView(getPageContext(), "", phone, "取消", "呼叫");
        alertView.show();
        alertView.setClickListener(new UIAlertView.ClickListenerInterface() {
            @Override
            public void doLeft() {
                alertView.dismiss();
                Toast.makeText(getPageContext(), "取消", Toast.LENGTH_SHORT).show();
            }

            @Override
            public void doRight() {
                alertView.dismiss();
                Intent intent = new Intent(Intent.ACTION_DIAL);
                Uri data = Uri.parse("tel:" + phone);
                intent.setData(data);
                startActivity(intent);
            }
        });
    }


    /**
     * UMeng登录：获取用户信息时每次都重新授权
     */
    private void cancelUMLoginConfig() {
        // The config is applied to the shared UMShareAPI instance, so it also affects later
        // getPlatformInfo calls made elsewhere through that instance.
        UMShareConfig config = new UMShareConfig();
        config.isNeedAuthOnGetUserInfo(true);
        UMShareAPI.get(this).setShareConfig(config);
    }

    /**
     * Third-party login callback: onComplete passes the platform's openid, unionid, name and
     * iconurl on to getUserInfo, and the other callbacks close the dialog and show a toast.
     */
    UMAuthListener authListener = new UMAuthListener() {
        @Override
        public void onStart(SHARE_MEDIA platform) {
            ToastManager.showToast("正在跳转");
            SocializeUtils.safeShowDialog(dialog);
        }

        @Override
        @TargetApi(Build.VERSION_CODES.M)
        public void onComplete(SHARE_MEDIA platform, int action, Map<String, String> data) {
            SocializeUtils.safeCloseDialog(dialog);
            String result = "";
            // A null data map ends the flow after the dialog closes; keys missing from the map are
            // passed on as null values.
            if (data != null) {
                // 只记录键名，不把授权令牌写进日志
                for (String key : data.keySet()) {
                    result += key + "\n";
                }
                Log.e("third_login..result =", result);

                String openid = data.get("openid");
                String unionId = data.get("unionid");
                String name = data.get("name");
                String photoUrl = data.get("iconurl");
                getUserInfo(openid, name, photoUrl, unionId);
            }
        }

        @Override
        public void onError(SHARE_MEDIA platform, int action, Throwable t) {
            ToastManager.showToast("授权失败，请重试");
            SocializeUtils.safeCloseDialog(dialog);
        }

        @Override
        public void onCancel(SHARE_MEDIA platform, int action) {
            SocializeUtils.safeCloseDialog(dialog);
            ToastManager.showToast("取消授权");
        }
    };
    /**
     * 获取userinfo信息
     *
     * @param openid
     */
    private void getUserInfo(String openid, String nickName, String img, String unionid) {


        // An existing userid cookie is sent as user_id so the server can link the third-party
        // account to the user already logged in; without one, user_id is empty.
        CookieManager cookieManager = CookieManager.getInstance();
        String cookies = cookieManager.getCookie(HttpRequest.HOST_URL+"mapi/index.html");
        Log.i("saoma", "Cookies = " + cookies);
        String uid = "";
        if (cookies != null && cookies.length() != 0) {
            if (cookies.contains("userid=")) {
                String[] idArray = cookies.split("userid=");
                Log.i("idArray", "idArray = " + idArray.toString());
                uid = idArray[1].split(";")[0];
                Log.i("uid", "String = " + uid);
            }
        }
        HHTipUtils.getInstance().showProgressDialog(WebViewActivity.this, "");
        Map<String, String> params = new HashMap<>();
        params.put("nick_name", nickName);
        // The platform openid goes out as "app_open_id" and the unionid as "openid".
        params.put("app_open_id", openid);
        params.put("openid", unionid);
        params.put("headimgurl", img);
        params.put("user_id", uid);



        HttpUtil.getHttpResult(HuiShouApplication.getInstance().getHomeApi().thirdlogin(params),
                new CommonObserver<CommonEntity<ThirdLoginBean>>() {
                    @Override
                    public void onNext(final CommonEntity<ThirdLoginBean> commonEntity) {
                        super.onNext(commonEntity);
                        HHTipUtils.getInstance().dismissProgressDialog();
                        // Cookies are set only when status is "success" and success is true; each
                        // setCookie call writes one name=value pair for the index URL, taken from
                        // the first data element.
                        if (commonEntity.status.equals("success")) {
                            if (commonEntity.success) {
                                CookieManager cookieManager = CookieManager.getInstance();
                                cookieManager.setCookie(HttpRequest.HOST_URL+"mapi/index.html", "userid="+ commonEntity.data.get(0).getId());
                                cookieManager.setCookie(HttpRequest.HOST_URL+"mapi/index.html", "mobile=''");
                                cookieManager.setCookie(HttpRequest.HOST_URL+"mapi/index.html", "name="+ commonEntity.data.get(0).getName());
                                cookieManager.setCookie(HttpRequest.HOST_URL+"mapi/index.html", "hasAddress="+ commonEntity.data.get(0).getHasAddress());
                                cookieManager.setCookie(HttpRequest.HOST_URL+"mapi/index.html", "img="+ img);
                                // Below Lollipop, CookieSyncManager has to be created before
                                // getInstance may be called, or getInstance throws; the sync after
                                // it flushes the new cookies.
                                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
                                    CookieSyncManager.createInstance(getPageContext()).sync();
                                }
                                CookieSyncManager.getInstance().sync();
                                // A new instance of this activity opens the server-given path
                                // under HOST_URL, and this one finishes, so the new page starts
                                // with the fresh cookies.
                                Intent intent = new Intent();
                                intent.setClass(getPageContext(), WebViewActivity.class);
                                Log.e("myurl", HttpRequest.HOST_URL +commonEntity.data.get(0).getUrl());
                                intent.putExtra("url", HttpRequest.HOST_URL+commonEntity.data.get(0).getUrl());
                                startActivity(intent);
                                finish();


                            } else {
                                HHTipUtils.getInstance().showToast(getBaseContext(), commonEntity.msg);
                            }
                        }
                    }

                    @Override
                    public void onCompleted() {
                        super.onCompleted();
                        // The progress dialog is dismissed on completion, in onNext and in
                        // onError, so it closes however the request ends.
                        HHTipUtils.getInstance().dismissProgressDialog();
                    }

                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                        HHLog.i("chhxxxxxx", "error===" + e.getMessage());
                        HHTipUtils.getInstance().dismissProgressDialog();
                        showToast("登录失败");
                    }
                });
    }


    private void uploadPhoto(String photoPath) {
        // The form posts the uid field set by the saveheadimg branch together with the encoded
        // image; on success the WebView moves to the account page, and on failure only a toast
        // appears.
        String img = CommonUtils.encode(photoPath);

        final String uploadUrl =HttpRequest.HOST_URL + "/index.php?ctrl=wxsite&action=stream2Image";

        Map<String, String> params = new HashMap<>();
        params.put("uid", uid);
        params.put("img", img);
        Log.e("WXTest", "url " + uploadUrl + "=====" + uid + "===" + img + "===" + photoPath);
        MyOkHttp.getOkHttpClientInstance().runPOST(uploadUrl, params, new GsonObjectCallback<BaseImgBean>() {

            @Override
            public void onOK(BaseImgBean baseBean) {
                Log.e("WXTest", "url " + uploadUrl + "=====执行了吗");
                // The url field is replaced as well, so it always holds the page last loaded here.
                url = HttpRequest.HOST_URL + "index.php?ctrl=wxsite&action=myaccount";
                webView.loadUrl(url);
            }

            @Override
            public void onFailed(Request request, IOException e) {
                Log.e("失败", "shibai");
                showToast("上传失败");
            }

        });

    }

    /**
     * 把文件选择结果回传给网页
     */
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        if (requestCode == OpenFileWebChromeClient.REQUEST_FILE_PICKER) {

            if (mOpenFileWebChromeClient.mFilePathCallback != null) {
                Uri result = intent == null || resultCode != RESULT_OK ? null : intent.getData();
                if (result != null) {
                    String imagePath = MediaUtility.getPath(getApplicationContext(), result);
                    result = Uri.fromFile(new File(imagePath));
                    mOpenFileWebChromeClient.mFilePathCallback.onReceiveValue(result);
                } else {
                    mOpenFileWebChromeClient.mFilePathCallback.onReceiveValue(null);
                }
            }
            if (mOpenFileWebChromeClient.mFilePathCallbacks != null) {
                Uri result = intent == null || resultCode != RESULT_OK ? null : intent.getData();
                if (result != null) {
                    String imagePath = MediaUtility.getPath(getApplicationContext(), result);
                    result = Uri.fromFile(new File(imagePath));
                    mOpenFileWebChromeClient.mFilePathCallbacks.onReceiveValue(new Uri[]{result});
                } else {
                    mOpenFileWebChromeClient.mFilePathCallbacks.onReceiveValue(null);
                }
            }
            mOpenFileWebChromeClient.mFilePathCallback = null;
            mOpenFileWebChromeClient.mFilePathCallbacks = null;
        }


    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // An empty grantResults array, for an interrupted request, does nothing. The loop stops at
        // the first denial, so allGranted is true only if every entry was granted.
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        // Code 3 is used by the head-image and share permission requests; a full grant opens the
        // image picker.
        if (requestCode == 3) {
            if (grantResults.length > 0) {
                boolean allGranted = true;
                for (int i : grantResults) {
                    if (i != PackageManager.PERMISSION_GRANTED) {
                        allGranted = false;
                        break;
                    } else {
                        allGranted = true;
                    }
                }

                if (allGranted) {
                    getImage(1);

                }
            }
        } else {
            if (grantResults.length > 0) {
                boolean allGranted = true;
                for (int i : grantResults) {
                    if (i != PackageManager.PERMISSION_GRANTED) {
                        allGranted = false;
                        break;
                    } else {
                        allGranted = true;
                    }
                }
                if (allGranted) {//同意
                    // Every other code, including REQUEST_LOCATION, repeats the GPS-provider check
                    // from initValues after a full grant.
                    LocationManager locationManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
                    boolean isOpen = locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
                    if (!isOpen) {
                        showToast("请手动打开定位服务");
                        Intent intent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
                        startActivity(intent);
                    }
                }
            }

        }

    }

    @Override
    protected void onResume() {
        isForeground = true;
        super.onResume();
    }

    @Override
    protected void onPause() {
        isForeground = false;
        super.onPause();
    }


    /**
     * JPush 设置别名的回调，超时则重新设置
     */
    private final TagAliasCallback mAliasCallback = new TagAliasCallback() {
        @Override
        public void gotResult(int code, String alias, Set<String> tags) {
            switch (code) {
                case 0:
                    Log.i("chh", "Set tag and alias success");
                    break;
                case 6002:
                    Log.i("chh", "Failed to set alias and tags due to timeout. Try again after 60s.");
                    mHandler.sendMessageDelayed(mHandler.obtainMessage(MSG_SET_ALIAS, alias), 1000 * 60);
                    break;
                default:
                    Log.e("chh", "Failed with errorCode = " + code);
            }
        }

    };





    /**
     * A Handler made without a Looper binds to the thread that creates this activity, so the alias
     * retry runs on the main thread.
     */
    private final Handler mHandler = new Handler() {
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case MSG_SET_ALIAS:
                    Log.d("chh", "Set alias in handler.");
                    JPushInterface.setAliasAndTags(getApplicationContext(), (String) msg.obj, null, mAliasCallback);
                    break;
                default:
                    Log.i("chh", "Unhandled msg - " + msg.what);
            }
        }
    };


    private void init() {
        JPushInterface.init(getApplicationContext());
    }

    /**
     * for receive customer msg from jpush server
     */
    public void registerMessageReceiver() {
        mMessageReceiver = new MyReceiver();
        IntentFilter filter = new IntentFilter();
        filter.setPriority(IntentFilter.SYSTEM_HIGH_PRIORITY);
        filter.addAction(ACTION_MESSAGE_RECEIVED);
        LocalBroadcastManager.getInstance(this).registerReceiver(mMessageReceiver, filter);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Removes the receiver registered in onCreate.
        LocalBroadcastManager.getInstance(this).unregisterReceiver(mMessageReceiver);
    }

    /**
     * Assigned in initValues and read by the chrome client and onActivityResult.
     */
    private OpenFileWebChromeClient mOpenFileWebChromeClient;

    /**
     * 版本更新
     */

    int netNum=0,localNum=0,flage=1;
    /**
     * Dots are removed from both version strings before parsing: "2.1.0" becomes 210. The update
     * dialog appears only when the server number is greater than the local one. An empty local
     * version name counts as 10000, so a server version must then exceed 10000. Confirming opens
     * the download URL with ACTION_VIEW, and a response with success false shows the server's
     * message.
     */
    private void checkversion() { // 网络查询版本
        HHTipUtils.getInstance().showProgressDialog(WebViewActivity.this, "");
        Map<String, String> params = new HashMap<>();
        params.put("terminal", "1");
        HttpUtil.getHttpResult(HuiShouApplication.getInstance().getHomeApi().checkversion(params),
                new CommonObserver<CommonEntity<VersionBean>>() {
                    @Override
                    public void onNext(final CommonEntity<VersionBean> commonEntity) {
                        super.onNext(commonEntity);
                        HHTipUtils.getInstance().dismissProgressDialog();
                        Log.i("yy-yyyy-zzzzzzzzz", "112`zzzzzzz");
                        if (commonEntity.status.equals("success")) {
                            if (commonEntity.success) {
                                boolean isFirst = UserInfoUtils.getIsFirst(); //获取是否第一次运行
                                netNum=Integer.parseInt(commonEntity.data.get(0).getVersion().replace(".",""));


                                final String appdownloadurl = commonEntity.data.get(0).getUrl();
                                String appVersion = HelperUtils.getVersionName(WebViewActivity.this);
                                Log.i("yy-yyyy-支付成sdasdasd功55", appVersion);
                                localNum=0;
                                if (TextUtils.isEmpty(appVersion)) {
                                    localNum=10000;

                                } else {
                                    localNum=Integer.parseInt(appVersion.replace(".",""));

                                }
                                Log.i("yy-yyyy-localNum", Integer.toString(localNum));
                                Log.i("yy-yyyy-netNum", Integer.toString(netNum));
                                if (netNum > localNum&&flage==1) {
                                    flage=2;
                                    final UIAlertView alertView = new UIAlertView(WebViewActivity.this, "版本更新", "有新版本上线了,是否要更新?", "取消", "确定");
                                    alertView.show();

                                    alertView.setClickListener(new UIAlertView.ClickListenerInterface() {
                                        @Override
                                        public void doLeft() {
                                            alertView.dismiss();
                                        }

                                        @Override
                                        public void doRight() {
                                            alertView.dismiss();
                                            Log.i("yy-yyyy-url----", appdownloadurl);
                                            Intent intent = new Intent();
                                            intent.setAction(Intent.ACTION_VIEW);
                                            intent.setData(Uri.parse(appdownloadurl));
                                            startActivity(intent);

                                        }
                                    });



                                }

                            } else {
                                HHTipUtils.getInstance().showToast(getBaseContext(), commonEntity.msg);
                            }
                        }
                    }

                    @Override
                    public void onCompleted() {
                        super.onCompleted();
                        HHTipUtils.getInstance().dismissProgressDialog();
                    }

                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                        HHLog.i("chhxxxxxx", "error===" + e.getMessage());
                        HHTipUtils.getInstance().dismissProgressDialog();
                    }
                });
    }


}
