/*
 * Helpers shared by ServerTest and StartTest that start WebViewActivity and act as the page, the
 * user and the system. follow calls the app's WebViewClient as if the page had opened a link.
 * press and pick act as the user on the latest dialog or picker. waitFor polls a condition and
 * runs main-looper work between polls, because the app's handling of server replies ends up on the
 * main looper. Callers must start the activity through startWebView before using the other helpers
 * on it.
 */
package com.solnelor.huishouuser;

import static com.solnelor.huishouuser.net.HttpRequest.HOST_URL;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.webkit.CookieManager;
import android.webkit.WebView;

import com.solnelor.huishouuser.activity.WebViewActivity;

import java.util.concurrent.Callable;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

/** Starts the app's page and plays the parts of the web page, the user and the system. */
public class TestSupport {
    public static WebViewActivity startWebView(String url) {
        // Each start begins with no cookies, so any cookie a test checks comes from that run.
        // Cookies a test needs must be set afterwards with setCookie.
        CookieManager.getInstance().removeAllCookie();
        // WebViewActivity loads the page named in the url extra.
        Intent intent = new Intent().putExtra("url", url);
        return Robolectric.buildActivity(WebViewActivity.class, intent).setup().get();
    }

    public static WebView webView(Activity activity) {
        return activity.findViewById(R.id.webview);
    }

    /** The page follows a link: true when the app handled it itself. */
    public static boolean follow(WebViewActivity activity, String url) {
        WebView webView = webView(activity);
        return shadowOf(webView).getWebViewClient().shouldOverrideUrlLoading(webView, url);
    }

    public static void setCookie(String cookie) {
        // Stored under the home page URL, so it applies to pages on HOST_URL.
        CookieManager.getInstance().setCookie(HOST_URL + "mapi/index.html", cookie);
    }

    /** The user presses a button of the latest dialog. */
    public static void press(int whichButton) {
        ShadowAlertDialog.getLatestAlertDialog().getButton(whichButton).performClick();
        // Runs the work the click posted before the caller checks the result.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The user picks a file (null: cancels) in the picker the activity opened last. */
    public static void pick(Activity activity, Uri file) {
        // Takes the last request-for-result the activity made, so the app must already have opened
        // its picker.
        ShadowActivity.IntentForResult picker = shadowOf(activity).getNextStartedActivityForResult();
        // Answers with the picker's own intent so the activity sees the request code it used.
        shadowOf(activity).receiveResult(picker.intent, file == null ? Activity.RESULT_CANCELED : Activity.RESULT_OK,
                file == null ? null : new Intent().setData(file));
    }

    /** Waits until the app has handled the shop server's answer: its progress dialog is closed. */
    public static void waitForAnswer() throws Exception {
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // A progress dialog that is still showing means the reply is pending. With no
                // dialog at all this counts as done, so calling it before the app shows one
                // returns at once.
                for (Dialog dialog : ShadowDialog.getShownDialogs()) {
                    if (dialog instanceof ProgressDialog && dialog.isShowing()) {
                        return false;
                    }
                }
                return true;
            }
        });
    }

    public static void waitFor(Callable<Boolean> condition) throws Exception {
        // Polls at most 1000 rounds with a 10 ms sleep each, so about 10 s plus idle time. The
        // idle runs the main-looper tasks posted by network callbacks.
        for (int i = 0; i < 1000 && !condition.call(); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        // Checks once more after the loop, so a condition met in the last round still passes;
        // otherwise the test fails.
        if (!condition.call()) {
            throw new AssertionError("timed out");
        }
    }
}
