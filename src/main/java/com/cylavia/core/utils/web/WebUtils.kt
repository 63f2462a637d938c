package com.cylavia.core.utils.web

import android.annotation.SuppressLint
import android.content.Context
import android.webkit.WebSettings
import android.webkit.WebView
import android.webkit.WebViewClient

/**
 * <b>功能描述：</b>WebView加载富文本或网址<br>
 */
object WebUtils {

    /** Images and tables are held to the view's width. */
    private const val FIT_WIDTH_CSS = "img{max-width:100%;height:auto;}table{max-width:100%;}"

    /** The notice text also wraps long words and links. */
    private const val NOTICE_CSS = "body{word-wrap:break-word;word-break:break-all;}"

    @SuppressLint("SetJavaScriptEnabled")
    private fun initSettings(webView: WebView) {
        webView.settings.apply {
            javaScriptEnabled = true
            domStorageEnabled = true
            useWideViewPort = true
            loadWithOverviewMode = true
            defaultTextEncodingName = "utf-8"
            mixedContentMode = WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE
        }
    }

    private fun loadRichText(webView: WebView, html: String?, css: String) {
        initSettings(webView)
        val page = "<html><head><meta charset=\"utf-8\"><meta name=\"viewport\" " +
                "content=\"width=device-width,initial-scale=1.0,user-scalable=no\">" +
                "<style>$css</style></head><body>${html ?: ""}</body></html>"
        webView.loadDataWithBaseURL(null, page, "text/html", "utf-8", null)
    }

    /**
     * 课程简介：HTML fragment shown in a view that grows with its content.
     */
    fun setWebViewByRichText(context: Context?, webView: WebView, html: String?) {
        loadRichText(webView, html, FIT_WIDTH_CSS)
    }

    /**
     * 公告内容：like setWebViewByRichText, and long words wrap as well.
     */
    fun setWebViewByRichText1(context: Context?, webView: WebView, html: String?) {
        loadRichText(webView, html, FIT_WIDTH_CSS + NOTICE_CSS)
    }

    /**
     * Loads a page; links it opens stay in this WebView.
     */
    fun setWebViewByUrl1(context: Context?, webView: WebView, url: String) {
        initSettings(webView)
        webView.webViewClient = WebViewClient()
        webView.loadUrl(url)
    }
}
