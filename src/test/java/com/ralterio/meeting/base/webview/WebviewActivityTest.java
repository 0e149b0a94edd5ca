/*
 * Navigates to the web page route with a URL and a title, builds WebviewActivity from the recorded
 * intent, and checks that the given URL was loaded and the title is shown. The WebViewClient the
 * activity installed is then handed a tel: URL directly, with no real page involved.
 */
package com.ralterio.meeting.base.webview;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.net.Uri;
import android.webkit.WebView;
import android.widget.TextView;

import com.alibaba.android.arouter.launcher.ARouter;
import com.ralterio.meeting.base.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowWebView;

/** The web page screen loads the page it was given, and a tel: link on it dials. */
@RunWith(RobolectricTestRunner.class)
public class WebviewActivityTest {
    @Test
    public void loadsTheGivenPageAndDialsATelLink() {
        ARouter.getInstance().build("/base/webactivity")
                .withString("intent_key", "https://example.com/agreement.html")
                .withString("intent_title", "服务协议").navigation(RuntimeEnvironment.getApplication());
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        WebviewActivity activity = Robolectric.buildActivity(WebviewActivity.class, intent).setup().get();
        WebView webView = activity.findViewById(R.id.webview);
        ShadowWebView page = shadowOf(webView);
        assertEquals("https://example.com/agreement.html", page.getLastLoadedUrl());
        assertEquals("服务协议", ((TextView) activity.findViewById(R.id.tv_title)).getText().toString());

        // The call permission is granted before the tel: link is tried, because the test expects
        // the link to end in a direct call intent.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CALL_PHONE);
        // Returning true means the client handled the link itself instead of letting the WebView
        // load it. The call intent it starts carries the same tel: URI.
        assertTrue(page.getWebViewClient().shouldOverrideUrlLoading(webView, "tel:4001234567"));
        Intent dial = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CALL, dial.getAction());
        assertEquals(Uri.parse("tel:4001234567"), dial.getData());
    }
}
