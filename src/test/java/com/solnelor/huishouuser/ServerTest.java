/*
 * Tests the app's exchanges with the shop server by running a MockWebServer on HOST_URL's port for
 * each test. The dispatcher files every request under its action query parameter. It records the
 * path and body in received and replies with the JSON that the test placed in answers for that
 * action, or with 404 when there is none. Each test fills answers first, then starts
 * WebViewActivity through TestSupport and waits until the progress dialog closes. It then checks
 * the recorded request and what the app showed, started or stored.
 */
package com.solnelor.huishouuser;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static com.solnelor.huishouuser.net.HttpRequest.HOST_URL;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.webkit.CookieManager;

import com.solnelor.huishouuser.activity.WebViewActivity;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.bean.SHARE_MEDIA;

import java.io.File;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.Callable;
import java.util.concurrent.ConcurrentHashMap;

import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/** What the app asks the shop server, against a server on HOST_URL (the pom's huishou.host). */
@RunWith(RobolectricTestRunner.class)
public class ServerTest {
    /**
     * Starting the activity on this page makes the app send the checkversion request, as
     * newerVersionOffersTheDownload shows.
     */
    private static final String HOME = HOST_URL + "mapi/index.html";
    /**
     * Maps an action to the body to send back. The test thread fills it and the server's dispatch
     * thread reads it, so both maps are concurrent.
     */
    private final Map<String, String> answers = new ConcurrentHashMap<>();
    /**
     * Maps an action to "path body" of the last request with that action. A repeat request with
     * the same action overwrites the earlier entry.
     */
    private final Map<String, String> received = new ConcurrentHashMap<>();
    private MockWebServer server;

    @Before
    public void startServer() throws Exception {
        server = new MockWebServer();
        server.setDispatcher(new Dispatcher() {
            @Override
            public MockResponse dispatch(RecordedRequest request) {
                String action = request.getRequestUrl().queryParameter("action");
                // Reading the body consumes it, so it is captured once here. A checkversion
                // request, for example, is stored as "/index.php?ctrl=wxsite&action=checkversion
                // terminal=1".
                received.put(action, request.getPath() + " " + request.getBody().readUtf8());
                String answer = answers.get(action);
                // An action the test gave no answer for gets a 404, so the app sees a failed
                // request instead of hanging.
                return answer == null ? new MockResponse().setResponseCode(404) : new MockResponse().setBody(answer);
            }
        });
        // Binds to the port HOST_URL names, so requests the app sends to HOST_URL reach this
        // dispatcher without changing the app.
        server.start(Uri.parse(HOST_URL).getPort());
    }

    @After
    public void stopServer() throws Exception {
        // Frees the port so the next test's start can bind it again.
        server.shutdown();
    }

    /**
     * Builds the server's reply envelope; the success flag alone decides acceptance. For example,
     * answer(false, "") gives {"status":"success","success":false,"msg":"服务器说不","data":[]}. msg is
     * always the same text, so finding it in a toast proves the app showed the server's msg.
     */
    private static String answer(boolean success, String data) {
        return "{\"status\":\"success\",\"success\":" + success + ",\"msg\":\"服务器说不\",\"data\":[" + data + "]}";
    }

    /**
     * Offers the given version with a fixed download link, starts on HOME and returns only once
     * the app has handled the reply.
     */
    private WebViewActivity startWithVersion(boolean success, String version) throws Exception {
        answers.put("checkversion", answer(success, "{\"version\":\"" + version + "\",\"url\":\"http://shop.example/app.apk\"}"));
        WebViewActivity activity = TestSupport.startWebView(HOME);
        TestSupport.waitForAnswer();
        return activity;
    }

    /** The installed versionName is 1.0.1. */
    @Test
    public void newerVersionOffersTheDownload() throws Exception {
        WebViewActivity activity = startWithVersion(true, "1.0.2");
        // The expected value is the path followed by the form body, as recorded by the dispatcher.
        assertEquals("/index.php?ctrl=wxsite&action=checkversion terminal=1", received.get("checkversion"));
        assertEquals("版本更新", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle());
        // Drops activities started earlier, so the next started activity can only come from the
        // dialog's button.
        shadowOf(activity).clearNextStartedActivities();
        TestSupport.press(AlertDialog.BUTTON_POSITIVE);
        Intent download = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, download.getAction());
        assertEquals("http://shop.example/app.apk", download.getDataString());
    }

    @Test
    public void sameVersionOrRefusalOffersNothing() throws Exception {
        startWithVersion(true, "1.0.1");
        // With equal versions no update dialog opens, so the latest dialog is still the progress
        // dialog.
        assertTrue(ShadowAlertDialog.getLatestAlertDialog() instanceof ProgressDialog);
        // A refused reply offers nothing, even for a newer version, and shows the server's msg as
        // a toast.
        startWithVersion(false, "1.0.2");
        assertTrue(ShadowAlertDialog.getLatestAlertDialog() instanceof ProgressDialog);
        assertEquals("服务器说不", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void avatarIsPickedUploadedAndTheAccountReloaded() throws Exception {
        answers.put("stream2Image", answer(true, "\"avatar/42.jpg\""));
        final WebViewActivity activity = TestSupport.startWebView(HOME);
        // The app handles the saveheadimg link itself and first asks for a permission, with
        // request code 3.
        assertTrue(TestSupport.follow(activity, HOST_URL + "index.php?ctrl=wxsite&action=saveheadimg&uid=42"));
        assertEquals(3, shadowOf(activity).getLastRequestedPermission().requestCode);
        // Grants the camera so the app goes on to open the image picker.
        activity.onRequestPermissionsResult(3, new String[]{Manifest.permission.CAMERA}, new int[]{PackageManager.PERMISSION_GRANTED});
        File photo = File.createTempFile("photo", ".jpg");
        Files.write(photo.toPath(), "avatar".getBytes("UTF-8"));
        TestSupport.pick(activity, Uri.fromFile(photo));
        // Reloading myaccount is the app's last step after the upload reply, so the test waits for
        // it before reading the request.
        TestSupport.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return (HOST_URL + "index.php?ctrl=wxsite&action=myaccount").equals(shadowOf(TestSupport.webView(activity)).getLastLoadedUrl());
            }
        });
        String upload = received.get("stream2Image");
        assertTrue(upload, upload.startsWith("//index.php?ctrl=wxsite&action=stream2Image "));
        // Passing upload as the message shows the whole recorded request if the check fails.
        assertTrue(upload, upload.contains("uid=42") && upload.contains("img=YXZhdGFy"));
    }

    /**
     * Prepares everything a WeChat sign-in needs here. It installs a package under WeChat's name
     * so the UMShareAPI stub's isInstall finds it. It also gives the stub a profile so
     * getPlatformInfo completes instead of cancelling.
     */
    private WebViewActivity signInWithWeChat(String answer) throws Exception {
        answers.put("thirdlogin", answer);
        PackageInfo weChat = new PackageInfo();
        weChat.packageName = "com.tencent.mm";
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(weChat);
        Map<String, String> profile = new HashMap<>();
        profile.put("openid", "app-open-1");
        profile.put("unionid", "union-1");
        profile.put("name", "张三");
        profile.put("iconurl", "http://img.example/1.png");
        UMShareAPI.get(RuntimeEnvironment.getApplication()).setPlatformProfile(SHARE_MEDIA.WEIXIN, profile);
        WebViewActivity activity = TestSupport.startWebView(HOME);
        TestSupport.waitForAnswer();
        // Set after the start because startWebView clears all cookies. The app sends this userid
        // as user_id.
        TestSupport.setCookie("userid=7");
        assertTrue(TestSupport.follow(activity, HOST_URL + "wap/thirdlogin/weixin"));
        TestSupport.waitForAnswer();
        return activity;
    }

    @Test
    public void weChatSignInSetsCookiesAndOpensTheReturnedPageOrShowsTheRefusal() throws Exception {
        // A refusal shows the msg and leaves the user on the page.
        WebViewActivity activity = signInWithWeChat(answer(false, ""));
        assertEquals("服务器说不", ShadowToast.getTextOfLatestToast());
        assertFalse(activity.isFinishing());

        // The second sign-in starts a new activity, and startWebView wipes the cookies left by the
        // first one.
        activity = signInWithWeChat(answer(true, "{\"id\":\"7\",\"name\":\"张三\",\"hasAddress\":\"1\",\"url\":\"wap/user/index\"}"));
        String body = received.get("thirdlogin");
        // The profile's unionid is sent as openid and its openid as app_open_id.
        assertTrue(body, body.contains("user_id=7") && body.contains("openid=union-1") && body.contains("app_open_id=app-open-1"));
        // The relative url from the reply is opened against HOST_URL in a newly started activity.
        assertEquals(HOST_URL + "wap/user/index", shadowOf(activity).getNextStartedActivity().getStringExtra("url"));
        assertTrue(activity.isFinishing());
        String cookies = CookieManager.getInstance().getCookie(HOME);
        // The cookies combine the preset userid, hasAddress from the reply and the profile's
        // iconurl.
        assertTrue(cookies, cookies.contains("userid=7") && cookies.contains("hasAddress=1") && cookies.contains("img=http://img.example/1.png"));
    }
}
