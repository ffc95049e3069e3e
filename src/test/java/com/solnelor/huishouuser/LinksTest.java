/*
 * Robolectric tests that drive a WebViewActivity opened on the login page and check how it treats
 * links and push messages. TestSupport.follow hands a link to the activity, and each test asserts
 * the boolean it returns for that link. The tests set cookies, install packages, grant permissions
 * and press dialog buttons to reach each branch. They read toasts, started Intents, dialogs and
 * the JPush log tag to see the outcome.
 */
package com.solnelor.huishouuser;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static com.solnelor.huishouuser.net.HttpRequest.HOST_URL;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.net.Uri;
import android.os.Looper;
import android.webkit.CookieManager;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;

import com.solnelor.huishouuser.activity.GoodsPayActivity;
import com.solnelor.huishouuser.activity.WebViewActivity;
import com.solnelor.huishouuser.zxing.android.CaptureActivity;

import java.io.File;
import java.lang.reflect.Method;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

/** The links that the app handles itself, followed as the page follows them, and push messages. */
@RunWith(RobolectricTestRunner.class)
public class LinksTest {
    /**
     * JUnit builds a new test instance for each test method, so every test starts with a fresh
     * activity.
     */
    private final WebViewActivity activity = TestSupport.startWebView(HOST_URL + "mapi/login.html");

    /**
     * Takes the latest message logged under the JPush tag. The tests expect it in the form
     * "alias=<mobile>", which is how the registered push alias is observed.
     */
    private static String pushAlias() {
        List<ShadowLog.LogItem> logs = ShadowLog.getLogsForTag("JPush");
        return logs.get(logs.size() - 1).msg;
    }

    @Test
    public void homeRegistersThePushAliasOrAsksToSignIn() {
        // With no mobile cookie the home link is stopped with a sign-in toast. Once the cookie
        // holds 13800000000, follow returns false and the alias becomes "alias=13800000000".
        assertTrue(TestSupport.follow(activity, HOST_URL + "mapi/index.html"));
        assertEquals("请先登陆", ShadowToast.getTextOfLatestToast());
        TestSupport.setCookie("mobile=13800000000");
        assertFalse(TestSupport.follow(activity, HOST_URL + "mapi/index.html"));
        assertEquals("alias=13800000000", pushAlias());
    }

    @Test
    public void signOutClearsCookiesAndAlias() {
        TestSupport.setCookie("mobile=13800000000");
        // Following the login page while signed in is expected to clear the host's cookies and to
        // log an empty alias.
        assertFalse(TestSupport.follow(activity, HOST_URL + "mapi/login.html"));
        assertNull(CookieManager.getInstance().getCookie(HOST_URL + "mapi/index.html"));
        assertEquals("alias=", pushAlias());
    }

    @Test
    public void payLinkOpensThePayPage() {
        // The order number comes from the order_sn query parameter and reaches GoodsPayActivity as
        // the "orderSn" extra.
        assertTrue(TestSupport.follow(activity, HOST_URL + "mapi/payindex.html?order_sn=SN2026"));
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(GoodsPayActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals("SN2026", intent.getStringExtra("orderSn"));
    }

    @Test
    public void scanNeedsTheUserId() {
        // A mobile cookie alone is not enough here: the scanner needs a userid cookie, and its
        // value 42 is passed on as the "userid" extra.
        TestSupport.setCookie("mobile=13800000000");
        assertTrue(TestSupport.follow(activity, HOST_URL + "wap/search/saoma"));
        assertEquals("请先登陆", ShadowToast.getTextOfLatestToast());

        TestSupport.setCookie("userid=42");
        // Clearing first ensures that the Intent checked below comes from this follow.
        shadowOf(activity).clearNextStartedActivities();
        assertTrue(TestSupport.follow(activity, HOST_URL + "wap/search/saoma"));
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(CaptureActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals("42", intent.getStringExtra("userid"));
    }

    @Test
    public void navigationOpensTheMapAppWhenInstalled() {
        // The address parameter ends in a malformed escape, "%zz". The expected data string shows
        // the valid escapes decoded and "%zz" kept as it stands.
        String link = HOST_URL + "staff/horder/zuobiao?id=1&lng=116.4&lat=39.9&address=%E5%A4%A9%E5%AE%89%E9%97%A8%zz";
        shadowOf(activity).clearNextStartedActivities();
        assertTrue(TestSupport.follow(activity, link));
        // Without the map app only a toast appears and nothing starts. Once installPackage
        // registers its package name, the Intent targets that package.
        assertEquals("没有安装高德地图客户端", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(activity).getNextStartedActivity());

        PackageInfo amap = new PackageInfo();
        amap.packageName = "com.autonavi.minimap";
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(amap);
        assertTrue(TestSupport.follow(activity, link));
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals("com.autonavi.minimap", intent.getPackage());
        assertEquals("androidamap://poi?sourceApplication=softname&keywords=天安门%zz", intent.getDataString());
    }

    @Test
    public void callAsksThenDials() {
        assertTrue(TestSupport.follow(activity, "tel:10086"));
        shadowOf(activity).clearNextStartedActivities();
        // The negative button cancels, so no Intent starts. The positive button starts ACTION_DIAL
        // with the same tel: data, which opens the dialler without placing the call.
        TestSupport.press(AlertDialog.BUTTON_NEGATIVE);
        assertNull(shadowOf(activity).getNextStartedActivity());

        assertTrue(TestSupport.follow(activity, "tel:10086"));
        TestSupport.press(AlertDialog.BUTTON_POSITIVE);
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, intent.getAction());
        assertEquals("tel:10086", intent.getDataString());
    }

    @Test
    public void qqLinkOpensTheChat() {
        shadowOf(activity).clearNextStartedActivities();
        assertTrue(TestSupport.follow(activity, HOST_URL + "wap/search/jumpqq"));
        // Only the start of the chat link is checked, not its query.
        assertTrue(shadowOf(activity).getNextStartedActivity().getDataString().startsWith("mqqwpa://im/chat?"));
    }

    @Test
    public void pushMessageInFrontIsShown() {
        // The action, category and extra keys are written as literal strings, as a push delivery
        // would carry them.
        Intent push = new Intent("cn.jpush.android.intent.MESSAGE_RECEIVED");
        push.addCategory("com.solnelor.huishouuser");
        push.putExtra("cn.jpush.android.TITLE", "回收订单");
        push.putExtra("cn.jpush.android.MESSAGE", "师傅已出发");
        RuntimeEnvironment.getApplication().sendBroadcast(push);
        // LocalBroadcastManager delivers through a main-looper post, so the looper is idled before
        // the toast is read.
        shadowOf(Looper.getMainLooper()).idle();
        // The title and message are joined by a newline, matching MyReceiver's format.
        assertEquals("回收订单\n师傅已出发", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void weChatSignInNeedsWeChat() {
        // No WeChat client is installed in this environment, so sign-in stops at a toast and
        // follow returns false.
        assertFalse(TestSupport.follow(activity, HOST_URL + "wap/thirdlogin/weixin"));
        assertEquals("您还未安装微信客户端", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void shareBoardOffersWeChatAndMoments() {
        // The first board lists Moments first. After the storage and camera permissions are
        // granted, shareZoneInterface shows a titled board with WeChat first.
        assertTrue(TestSupport.follow(activity, HOST_URL + "wap/shanqing/share"));
        ShadowAlertDialog board = shadowOf(ShadowAlertDialog.getLatestAlertDialog());
        assertArrayEquals(new CharSequence[]{"微信朋友圈", "微信"}, board.getItems());

        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA);
        activity.shareZoneInterface();
        board = shadowOf(ShadowAlertDialog.getLatestAlertDialog());
        assertEquals("分享到：便民1+1\nshop.example\nhttp://www.baidu.com", board.getTitle().toString());
        assertArrayEquals(new CharSequence[]{"微信", "微信朋友圈"}, board.getItems());
    }

    @Test
    public void fileInputGetsThePickedFileOrNull() throws Exception {
        // The activity's own WebChromeClient is the one whose two chooser entry points are
        // exercised.
        WebChromeClient chromeClient = shadowOf(TestSupport.webView(activity)).getWebChromeClient();
        // A one-slot array lets the anonymous callbacks store what they receive.
        final Object[] answer = new Object[1];
        ValueCallback<Uri[]> files = new ValueCallback<Uri[]>() {
            @Override
            public void onReceiveValue(Uri[] value) {
                answer[0] = value;
            }
        };
        Uri file = Uri.fromFile(File.createTempFile("upload", ".txt"));
        // Null is passed for the WebView and the params; the assertions look only at what reaches
        // the callback.
        chromeClient.onShowFileChooser(null, files, null);
        TestSupport.pick(activity, file);
        assertArrayEquals(new Uri[]{file}, (Uri[]) answer[0]);
        chromeClient.onShowFileChooser(null, files, null);
        // Picking nothing must deliver null, not an empty array.
        TestSupport.pick(activity, null);
        assertNull(answer[0]);

        // the older form, which pages on Android 4.1 call
        Method openFileChooser = chromeClient.getClass().getMethod("openFileChooser", ValueCallback.class, String.class, String.class);
        openFileChooser.setAccessible(true);
        openFileChooser.invoke(chromeClient, new ValueCallback<Uri>() {
            @Override
            public void onReceiveValue(Uri value) {
                answer[0] = value;
            }
        }, "image/*", "");
        TestSupport.pick(activity, file);
        // The single-Uri callback receives the Uri itself rather than an array.
        assertEquals(file, answer[0]);
    }
}
