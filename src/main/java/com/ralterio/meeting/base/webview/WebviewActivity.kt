/*
 * Shows a routed URL in a full-screen WebView, with a back button and an optional title. In
 * onCreate, ARouter fills url and title from the launch extras after setContentView. The WebView
 * is then configured, given UrlWebViewClient and told to load url. UrlWebViewClient keeps http and
 * https links inside the same WebView and turns tel: links into ACTION_CALL intents. When
 * CALL_PHONE is not yet granted, the number waits in pendingCallUrl until
 * onRequestPermissionsResult sees request code 1001 granted.
 */
package com.ralterio.meeting.base.webview

import android.Manifest
import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import android.net.http.SslError
import android.os.Build
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.webkit.SslErrorHandler
import android.webkit.WebSettings
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import com.alibaba.android.arouter.facade.annotation.Autowired
import com.alibaba.android.arouter.facade.annotation.Route
import com.alibaba.android.arouter.launcher.ARouter
import com.gyf.immersionbar.ImmersionBar
import com.ralterio.meeting.base.R

@Route(path = "/base/webactivity")
class WebviewActivity : AppCompatActivity() {
    /**
     * Filled by ARouter.inject in onCreate from the extra named intent_key, and loaded into the
     * WebView right after configuration.
     */
    @Autowired(name = "intent_key")
    @JvmField
    var url: String? = null

    /**
     * Filled from the intent_title extra; when it is null or empty the title view keeps whatever
     * text the layout gives it.
     */
    @Autowired(name = "intent_title")
    @JvmField
    var title: String? = null

    /**
     * Declared inner so it can reach the activity's checkSelfPermission, startActivity,
     * requestPermissions and pendingCallUrl.
     */
    internal inner class UrlWebViewClient : WebViewClient() {
        override fun onReceivedSslError(view: WebView?, handler: SslErrorHandler?, e: SslError?) {
            // Cancelling stops the load on any certificate error, so a page with an SSL error is
            // never shown.
            handler?.cancel()
        }

        /**
         * Returning true means the URL was handled here; false lets the WebView load it itself.
         * Example: "tel:123" starts or defers a call and returns true, while "mailto:x" matches no
         * prefix and returns false.
         */
        override fun shouldOverrideUrlLoading(view: WebView?, url: String?): Boolean {
            // url is asserted non-null; an empty string is handed back to the WebView.
            if (url!!.isEmpty()) {
                return false
            }
            if (url.startsWith("http:") || url.startsWith("https:")) {
                // Loaded in this same view, so followed links stay inside the activity.
                view!!.loadUrl(url)
                return true
            }
            if (url.startsWith("tel:")) {
                val intent = Intent(Intent.ACTION_CALL, Uri.parse(url))
                // Below Android M there is no runtime permission check, so the call starts
                // directly.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    if (checkSelfPermission(Manifest.permission.CALL_PHONE) == PackageManager.PERMISSION_GRANTED) {
                        startActivity(intent)
                    } else {
                        // Kept until the permission dialog answers; a second tel: link before then
                        // replaces the first.
                        pendingCallUrl = url
                        // 1001 is the request code that onRequestPermissionsResult checks for.
                        requestPermissions(arrayOf(Manifest.permission.CALL_PHONE), 1001)
                    }
                    // Returns true even while waiting for permission, so the WebView never tries
                    // to load the tel: URL itself.
                    return true
                }
                startActivity(intent)
                return true
            }
            return false
        }
    }

    /**
     * Holds at most one tel: URL between requestPermissions and its result.
     */
    private var pendingCallUrl: String? = null

    private val webViewClient =
        UrlWebViewClient()

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<out String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        if (requestCode == 1001) {
            val callUrl = pendingCallUrl
            // Cleared before the result is checked, so a denial or an empty result (a cancelled
            // dialog) drops the call rather than leaving it for a later grant.
            pendingCallUrl = null
            if (callUrl != null && grantResults.isNotEmpty() && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                startActivity(Intent(Intent.ACTION_CALL, Uri.parse(callUrl)))
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setContentView(R.layout.activity_webview)

        // Must run before url and title are read below, or both are still null.
        ARouter.getInstance().inject(this)

        ImmersionBar.with(this).run {
            transparentStatusBar()
            statusBarDarkFont(false, 0f)
            init()
        }

        findViewById<WebView>(R.id.webview).settings.defaultTextEncodingName = "utf-8"
        findViewById<WebView>(R.id.webview).settings.setSupportZoom(true)
        findViewById<WebView>(R.id.webview).settings.javaScriptEnabled = true
        findViewById<WebView>(R.id.webview).setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY)
        findViewById<WebView>(R.id.webview).isHorizontalScrollBarEnabled = false
        findViewById<WebView>(R.id.webview).isVerticalScrollBarEnabled = false
        findViewById<WebView>(R.id.webview).settings.useWideViewPort = true
        findViewById<WebView>(R.id.webview).settings.savePassword = false
        // Pages and servers see the default user agent with "; MYAPP" appended.
        val ua: String =
            findViewById<WebView>(R.id.webview).settings.userAgentString + "; MYAPP"
        findViewById<WebView>(R.id.webview).settings.userAgentString = ua
        findViewById<WebView>(R.id.webview).settings.layoutAlgorithm =
            WebSettings.LayoutAlgorithm.NARROW_COLUMNS
        findViewById<WebView>(R.id.webview).settings.setDatabaseEnabled(true)
        findViewById<WebView>(R.id.webview).settings.setDomStorageEnabled(true)

        // Set before loadUrl, so links followed from the first page go through UrlWebViewClient.
        findViewById<WebView>(R.id.webview).webViewClient = webViewClient

        findViewById<WebView>(R.id.webview).loadUrl(url)

        // The back icon closes the activity and does not step back through WebView history.
        findViewById<ImageView>(R.id.iv_back).setOnClickListener {
            finish()
        }

        if (!TextUtils.isEmpty(title)) {
            findViewById<TextView>(R.id.tv_title).text = title
        }
    }
}
