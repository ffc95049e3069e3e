/*
 * Tests the launch path and the back key. StartActivity hands off to WebViewActivity and finishes.
 * WebViewActivity loads the home page with JavaScript and DOM storage on and asks for permissions.
 * With GPS off, it shows a toast and opens the location settings. Its chrome client grants web
 * geolocation only to the app's own origin. Back first steps through web history, then needs two
 * presses to close.
 */
package com.solnelor.huishouuser;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static com.solnelor.huishouuser.net.HttpRequest.HOST_URL;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.location.LocationManager;
import android.view.KeyEvent;
import android.webkit.GeolocationPermissions;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

import com.solnelor.huishouuser.activity.StartActivity;
import com.solnelor.huishouuser.activity.WebViewActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class StartTest {
    @Test
    public void launcherOpensHomePageAsksForLocationAndLetsOnlyItsHostLocate() {
        LocationManager locationManager = (LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE);
        // With GPS off, the app's location check takes the branch that shows a toast and opens the
        // settings.
        shadowOf(locationManager).setProviderEnabled(LocationManager.GPS_PROVIDER, false);
        // setup runs the lifecycle through resume, which is where StartActivity starts the next
        // page.
        StartActivity start = Robolectric.buildActivity(StartActivity.class).setup().get();
        Intent next = shadowOf(start).getNextStartedActivity();
        assertTrue(start.isFinishing());
        assertEquals(WebViewActivity.class.getName(), next.getComponent().getClassName());

        // Reuses the intent StartActivity sent, so the url extra is the one the app chose.
        WebViewActivity activity = Robolectric.buildActivity(WebViewActivity.class, next).setup().get();
        WebView webView = TestSupport.webView(activity);
        assertEquals(HOST_URL + "mapi/index.html", shadowOf(webView).getLastLoadedUrl());
        assertTrue(webView.getSettings().getJavaScriptEnabled());
        assertTrue(webView.getSettings().getDomStorageEnabled());
        // The app's permission request on start uses request code 10000.
        assertEquals(10000, shadowOf(activity).getLastRequestedPermission().requestCode);
        assertEquals("请手动打开定位服务", ShadowToast.getTextOfLatestToast());
        // This is the action of Settings.ACTION_LOCATION_SOURCE_SETTINGS.
        assertEquals("android.settings.LOCATION_SOURCE_SETTINGS", shadowOf(activity).getNextStartedActivity().getAction());

        // web geolocation: only pages from the app's own host
        WebChromeClient chromeClient = shadowOf(webView).getWebChromeClient();
        // An array lets the anonymous callback hand its answer back to the test.
        final boolean[] allowed = new boolean[1];
        GeolocationPermissions.Callback callback = new GeolocationPermissions.Callback() {
            @Override
            public void invoke(String origin, boolean allow, boolean retain) {
                allowed[0] = allow;
            }
        };
        chromeClient.onGeolocationPermissionsShowPrompt(HOST_URL.replaceAll("/$", ""), callback);
        assertTrue(allowed[0]);
        // The callback is reused, so allowed[0] now holds the answer for the foreign origin.
        chromeClient.onGeolocationPermissionsShowPrompt("http://other.example", callback);
        assertFalse(allowed[0]);
    }

    @Test
    public void backGoesBackThenTwoPressesClose() {
        WebViewActivity activity = TestSupport.startWebView(HOST_URL + "mapi/index.html");
        WebView webView = TestSupport.webView(activity);
        // Two history entries let the first back press go back in the page instead of counting
        // toward the exit.
        shadowOf(webView).pushEntryToHistory(HOST_URL + "mapi/index.html");
        shadowOf(webView).pushEntryToHistory(HOST_URL + "mapi/other.html");
        // Volume key presses in between must not count toward the two-press exit.
        for (int i = 0; i < 2; i++) {
            activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_UP));
        }
        assertFalse(activity.isFinishing());
        pressBack(activity);
        // The first back press goes back once in history and keeps the activity open.
        assertEquals(1, shadowOf(webView).getGoBackInvocations());
        assertFalse(activity.isFinishing());

        // With no history left, back only warns and waits for a second press.
        pressBack(activity);
        assertEquals("再按一次退出软件", ShadowToast.getTextOfLatestToast());
        assertFalse(activity.isFinishing());
        // A second press right after the warning closes the activity.
        pressBack(activity);
        assertTrue(activity.isFinishing());
    }

    /**
     * Sends a full press, down then up, so the test holds whichever of the two events the activity
     * acts on.
     */
    private static void pressBack(WebViewActivity activity) {
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
    }
}
