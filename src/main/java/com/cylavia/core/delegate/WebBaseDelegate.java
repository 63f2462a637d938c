/*
 * Hosts a WebView supplied by setWeb, configures it and loads the address from loadUrl. It also
 * handles image picking for web pages and lets the back key walk page history before leaving. The
 * WebView is fetched in onViewCreated, loaded from initData or initLazyData depending on isLazy,
 * and destroyed in onDestroy. Picker results return through onActivityResult to the callback
 * stored when the page asked for a file.
 */
package com.cylavia.core.delegate;

import android.app.Activity;
import android.content.ClipData;
import android.content.Intent;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Bundle;
import android.view.View;
import android.webkit.CookieManager;
import android.webkit.SslErrorHandler;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

public abstract class WebBaseDelegate extends BaseDelegate {
    /**
     * Null until onViewCreated runs setWeb, and null again after onDestroy.
     */
    public WebView mWebView;

    public WebBaseDelegate() {
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        mWebView = setWeb();
    }

    @Override
    public void initData(@Nullable Bundle savedInstanceState) {
        super.initData(savedInstanceState);
        // Repeats the base class's isLazy test, so a direct call follows the same rule.
        if (!isLazy()) {
            loadWeb();
        }
    }

    @Override
    public void initLazyData(@Nullable Bundle savedInstanceState) {
        super.initLazyData(savedInstanceState);
        if (isLazy()) {
            loadWeb();
        }
    }

    public abstract WebView setWeb();

    public abstract String loadUrl();

    private void loadWeb() {
        // Without a WebView nothing is configured or loaded.
        if(mWebView == null){
            return;
        }
        WebSettings webSettings = mWebView.getSettings();
        webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS);
        webSettings.setLoadWithOverviewMode(true);
        webSettings.setJavaScriptEnabled(true);
        webSettings.setUseWideViewPort(true);
        // Compatibility mode lets a secure page load some insecure content, following WebView's
        // mixed-content rules.
        webSettings.setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
        webSettings.setDomStorageEnabled(true);
        mWebView.setFocusableInTouchMode(true);
        mWebView.requestFocus();
        // Any SSL certificate error cancels that load instead of proceeding.
        mWebView.setWebViewClient(new WebViewClient() {
            @Override
            public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
                handler.cancel();
            }
        });
        mWebView.setWebChromeClient(new WebChromeClient() {

            @Override
            public void onProgressChanged(WebView view, int newProgress) {

            }

            // Stores the page's callback and opens a system chooser limited to openable images;
            // returning true tells the WebView the callback will be answered later in
            // onActivityResult.
            public boolean onShowFileChooser(WebView webView, ValueCallback<android.net.Uri[]> filePathCallback, WebChromeClient.FileChooserParams fileChooserParams) {
                mUploadCallbackAbove = filePathCallback;
                Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
                intent.addCategory(Intent.CATEGORY_OPENABLE);
                intent.setType("image/*");
                startActivityForResult(Intent.createChooser(intent, "File Browser"), REQUEST_FOR_FILE_CHOOSER);
                return true;
            }
        });
        customSetting(mWebView);
        mWebView.loadUrl(loadUrl());//加载网页数据
    }

    public void customSetting(WebView webView) {

    }

    /**
     * Request code that ties the chooser result back to onActivityResult.
     */
    public final int REQUEST_FOR_FILE_CHOOSER = 10001;
    private ValueCallback<android.net.Uri> mUploadMessage;
    private ValueCallback<Uri[]> mUploadCallbackAbove;

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_FOR_FILE_CHOOSER) {
            if (null != mUploadMessage || mUploadCallbackAbove != null) {
                // Null when the picker was cancelled or returned no intent.
                Uri result = data == null || resultCode != Activity.RESULT_OK ? null : data.getData();
                // The multi-file callback takes precedence and is answered by
                // onActivityResultAbove.
                if (mUploadCallbackAbove != null) {
                    onActivityResultAbove(requestCode, resultCode, data);
                } else if (mUploadMessage != null) {
                    mUploadMessage.onReceiveValue(result);
                    mUploadMessage = null;
                }
            }
        }
    }

    private void onActivityResultAbove(int requestCode, int resultCode, Intent intent) {
        if (requestCode == REQUEST_FOR_FILE_CHOOSER && mUploadCallbackAbove != null) {
            // Stays null on cancel, and the null is still delivered so the page's pending request
            // gets an answer.
            Uri[] results = null;
            if (resultCode == Activity.RESULT_OK) {
                if (intent != null) {
                    String dataString = intent.getDataString();
                    ClipData clipData = intent.getClipData();
                    if (clipData != null) {
                        // Multiple picks arrive as ClipData, one Uri per item.
                        results = new Uri[clipData.getItemCount()];
                        for (int i = 0; i < clipData.getItemCount(); i++) {
                            ClipData.Item item = clipData.getItemAt(i);
                            results[i] = item.getUri();
                        }
                    }
                    // A data string replaces any ClipData list; for example, three clip items plus
                    // a data string yield a one-element array.
                    if (dataString != null)
                        results = new Uri[]{Uri.parse(dataString)};
                }
            }
            mUploadCallbackAbove.onReceiveValue(results);
            // Cleared after answering, so the callback is answered only once.
            mUploadCallbackAbove = null;
        }
    }

    @Override
    public void onDestroy() {
        if (mWebView != null) {
            // Cleared and destroyed before the base cleanup, then set to null so a later back
            // press takes the plain pop path.
            mWebView.clearCache(true);
            mWebView.destroy();
            mWebView = null;
        }
        super.onDestroy();
    }

    @Override
    public boolean onBackPressedSupport() {
        if (mWebView == null) {
            pop();
            return true;
        }
        if (mWebView.canGoBack()) {
            if (mWebView.getUrl().equals(loadUrl())) {
                clearCache();
                pop();
            } else {
                mWebView.goBack();
            }
        } else {
            clearCache();
            pop();
        }
        return true;
    }

    private void clearCache() {
        mWebView.clearCache(true);//清除缓存
        CookieManager cookieManager = CookieManager.getInstance();
        // removeAllCookie clears every cookie in the app's shared CookieManager, not only those of
        // this page.
        cookieManager.removeAllCookie();
    }

}
