/*
 * Shows a web page in a WebView, on an activity reached through the ARouter path, with the URL and
 * optional title passed as extras. onCreate injects those extras, sets up the WebView with
 * JavaScript, DOM storage, a wide viewport and an extended user agent, then loads the URL. It also
 * wires the back icon to finish and sets the title text when one was given. Views are looked up
 * through a small id-keyed cache. The client cancels any load with an SSL error and lets the
 * WebView follow links itself.
 */
package com.sellavo.video.base.webview

import android.net.http.SslError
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

import b.i.a.h_2

import com.alibaba.android.arouter.facade.annotation.Autowired
import com.alibaba.android.arouter.facade.annotation.Route
import com.alibaba.android.arouter.launcher.ARouter
import com.sellavo.video.base.R

@Route(path = "/base/webactivity")
class WebviewActivity : AppCompatActivity() {
    @JvmField
    @Autowired(name = "intent_key")
    var url: String? = null
    @JvmField
    @Autowired(name = "intent_title")
    var title: String? = null

    private var viewCache: HashMap<Int, View?>? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_webview)

        // Must run before url and title are read below, since it fills both fields.
        ARouter.getInstance().inject(this)
        h_2.e(this).apply {
            f()
            a(false, 0.2f)
            c()
        }

        val mWebView = findView(R.id.webview) as WebView
        mWebView.settings.defaultTextEncodingName = "utf-8"//设置编码格式"
        mWebView.settings.setSupportZoom(true)
        mWebView.settings.javaScriptEnabled = true
        mWebView.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY)
        mWebView.isHorizontalScrollBarEnabled = false
        mWebView.isVerticalScrollBarEnabled = false

        mWebView.settings.apply {
            useWideViewPort = true
            savePassword = false
            // Appends a fixed marker to the platform's default agent string instead of replacing
            // it.
            userAgentString = userAgentString + "; MYAPP"
            layoutAlgorithm = WebSettings.LayoutAlgorithm.NARROW_COLUMNS
            @Suppress("DEPRECATION")
            databaseEnabled = true
            domStorageEnabled = true
        }
        mWebView.webViewClient = webClient
        mWebView.loadUrl(url)

        (findView(R.id.iv_back) as ImageView).setOnClickListener { finish() }

        if(!TextUtils.isEmpty(title)) {
            (findView(R.id.tv_title) as TextView).run {
                setText(title)
            }
        }
    }



    /**
     * A null lookup is stored but not reused, because the null-coalescing branch queries the view
     * again on the next call.
     */
    private fun findView(id: Int):View?{
        if(viewCache == null) viewCache = HashMap()
        viewCache!![id]?.let { return it } ?: let{
            val view = findViewById<View>(id)
            viewCache!![id] = view
            return view
        }
    }

    /**
     * A property initializer, so it is set at construction and already exists when onCreate
     * assigns it.
     */
    private val webClient =  SslCheckingWebViewClient()

    class SslCheckingWebViewClient : WebViewClient() {
        override fun onReceivedSslError(view: WebView?, handler: SslErrorHandler?, error: SslError?) {
            // Cancelling rejects the page on any certificate error instead of proceeding.
            handler?.cancel()
        }

        override fun shouldOverrideUrlLoading(view: WebView?, url: String?): Boolean {
            // Returning false lets the WebView load every link in place, without handing it to
            // another app.
            return false
        }
    }
}
