/*
 * Base activity hosting a WebView: onCreate asks the subclass for the layout, the WebView and
 * extra view setup in that order, then loadWeb configures the view and opens the start URL. A
 * page's file-upload request arrives in onShowFileChooser, which stores the page's callback and
 * opens a camera/album choice dialog; results come back in onActivityResult, are handed to that
 * callback and the callback is cleared. clickCount stops repeated chooser requests from opening
 * more dialogs until a result, a cancel or onResume resets it. Back navigation walks the WebView
 * history and clears cache and cookies when leaving.
 */
package com.cylavia.core.ui.webview;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.ClipData;
import android.content.Intent;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Build;
import android.os.Bundle;
import android.webkit.CookieManager;
import android.webkit.PermissionRequest;
import android.text.TextUtils;
import android.webkit.SslErrorHandler;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.lzy.imagepicker.ImagePicker;
import com.lzy.imagepicker.bean.ImageItem;
import com.lzy.imagepicker.ui.ImageGridActivity;
import com.cylavia.core.ui.CustomAddPicSelectDialog;

import java.io.File;
import java.io.Serializable;
import java.util.ArrayList;

public abstract class WebActivity extends Activity {

    /**
     * Layout resource id given to setContentView in onCreate.
     */
    public abstract int getView();

    /**
     * Called after setContentView; if it returns null, loadWeb configures and loads nothing.
     */
    public abstract WebView setWeb();

    public abstract void initView();

    /**
     * Start URL, also the origin that permission requests are compared against and the page where
     * back leaves the activity.
     */
    public abstract String loadUrl();

    public WebView mWebView;
    private ValueCallback<Uri> mUploadMessage;//单个图片选择返回

    /**
     * Request code for the album chooser, matched in onActivityResult.
     */
    public final int REQUEST_FOR_FILE_CHOOSER = 10001;
    private ValueCallback<Uri[]> mUploadCallbackAbove;//多个图片选择返回

    /**
     * 0 means no chooser dialog is open; onShowFileChooser sets it to 1 when it opens one.
     */
    private int clickCount = 0;
    private ArrayList<String> names;
    private boolean mIsSingleCategoryTest;//拍照和相册单选或全部
    private int mMaxImageCount;//最多选择数量
    private int mResultCode = 0;
    private ArrayList<ImageItem> mSelImageList;//调用相机／图库选择后的数据列表
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(getView());//定义布局
        mWebView = setWeb();
        initView();
        loadWeb();
    }


    //加载页面
    private void loadWeb() {
        if (mWebView == null) {
            return;
        }
        final WebSettings webSettings = mWebView.getSettings();
        // JavaScript and DOM storage are on, mixed content follows compatibility mode, and wide
        // viewport with overview mode fits pages to the screen width.
        webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS);
        webSettings.setLoadWithOverviewMode(true);
        webSettings.setJavaScriptEnabled(true);//支持js
        webSettings.setUseWideViewPort(true);
        webSettings.setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
        webSettings.setDomStorageEnabled(true);
        mWebView.setFocusableInTouchMode(true);
        mWebView.requestFocus();

        //为了实现在应用内显示网页
        mWebView.setWebViewClient(new WebViewClient() {
            @Override
            public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
                // Any SSL error cancels the load instead of proceeding.
                handler.cancel();
            }
        });

        mWebView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {

            }

            @TargetApi(Build.VERSION_CODES.LOLLIPOP)
            @Override
            public void onPermissionRequest(PermissionRequest request) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    // Grants every requested resource only when the origin matches loadUrl in
                    // scheme, host and port; other origins are denied.
                    if (isLoadUrlOrigin(request.getOrigin())) {
                        request.grant(request.getResources());
                    } else {
                        request.deny();
                    }
                }
            }

            @Override
            public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallback, FileChooserParams fileChooserParams) {
                // Returning true means this activity owns the callback and must answer it later; a
                // repeat request while clickCount is 1 only replaces the stored callback.
                mUploadCallbackAbove = filePathCallback;
                if (clickCount == 0) {
                    clickCount++;
                    openSelectDialog();
                }
                return true;
            }
        });

        customSetting(mWebView);
        mWebView.loadUrl(loadUrl());
    }

    /**
     * Subclass hook, run after both clients are set and before the URL loads.
     */
    public void customSetting(WebView webView) {

    }

    private boolean isLoadUrlOrigin(Uri origin) {
        final String url = loadUrl();
        if (origin == null || TextUtils.isEmpty(url)) {
            return false;
        }
        final Uri base = Uri.parse(url);
        return origin.getScheme() != null && origin.getScheme().equalsIgnoreCase(base.getScheme())
                && origin.getHost() != null && origin.getHost().equalsIgnoreCase(base.getHost())
                && origin.getPort() == base.getPort();
    }

    /**
     * Starts a fresh selection list for each chooser, so earlier picks are not sent again.
     */
    private void openSelectDialog() {
        names = new ArrayList<>();
        names.add("相机拍照");
        names.add("相册图片");
        mIsSingleCategoryTest = false;
        mMaxImageCount = 1;
        mSelImageList = new ArrayList<>();
        showDialog(names);
    }

    private void showDialog(final ArrayList<String> nameList) {
        final CustomAddPicSelectDialog customAddPicSelectDialog = new CustomAddPicSelectDialog(this);
        customAddPicSelectDialog.setOnPicSelectClickListener(new CustomAddPicSelectDialog.OnPicSelectClickListener() {

            @Override
            public void onTakePhotoClick() {
                // Camera capture goes through the picker library with a limit of one; its result
                // returns through the second branch of onActivityResult.
                ImagePicker.getInstance().setMultiMode(true);
                ImagePicker.getInstance().setSelectLimit(1);
                ImageGridActivity.startTakePhotoAction1(WebActivity.this);
            }

            @Override
            public void onViewAlbumClick() {
                Intent i = new Intent(Intent.ACTION_GET_CONTENT);
                i.addCategory(Intent.CATEGORY_OPENABLE);
                i.setType("image/*");
                // The album result returns with REQUEST_FOR_FILE_CHOOSER.
                startActivityForResult(Intent.createChooser(i, "File Browser"), REQUEST_FOR_FILE_CHOOSER);
            }

            @Override
            public void onCancelClick() {
                try {
                    // Cancel resets clickCount and answers any pending callback with null before
                    // closing the dialog.
                    clickCount = 0;
                    if (mUploadCallbackAbove != null) {
                        mUploadCallbackAbove.onReceiveValue(null);
                    }
                    if (mUploadMessage != null) {
                        mUploadMessage.onReceiveValue(null);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                customAddPicSelectDialog.dismiss();
            }
        });
        customAddPicSelectDialog.show();
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_FOR_FILE_CHOOSER) {    // 从图库返回
            if (mUploadMessage == null && mUploadCallbackAbove == null) {
                return;
            }
            // Null when the chooser was cancelled or returned no data.
            Uri result = data == null || resultCode != RESULT_OK ? null : data.getData();
            // The multi-Uri callback takes precedence and is answered in onActivityResultAbove.
            if (mUploadCallbackAbove != null) {
                this.onActivityResultAbove(requestCode, resultCode, data);
            } else if (mUploadMessage != null) {
                mUploadMessage.onReceiveValue(result);
                mUploadMessage = null;
            }
            clickCount = 0;
        } else if (resultCode == 65532 && data != null && requestCode == 65535) {
            //添加图片返回
            Serializable serializableExtra = data.getSerializableExtra("extra_result_items");
            // Picker items arrive as a serialized list under extra_result_items and are added to
            // mSelImageList.
            if (serializableExtra instanceof ArrayList) {
                ArrayList<ImageItem> images = (ArrayList<ImageItem>) serializableExtra;
                if (!images.isEmpty() && mSelImageList != null) {
                    mSelImageList.addAll(images);
                }
                Uri[] results = null;
                if (mUploadCallbackAbove != null && mSelImageList != null && mSelImageList.size() > 0) {
                    // Each pass replaces results with a one-element array, so the callback
                    // receives the file Uri of the last item in the list.
                    for (int i = 0; i < mSelImageList.size(); i++) {
                        results = new Uri[]{Uri.fromFile(new File(mSelImageList.get(i).path))};
                    }
                    mUploadCallbackAbove.onReceiveValue(results);
                    mUploadCallbackAbove = null;
                }
                clickCount = 0;
            }
        }
    }

    private void onActivityResultAbove(int requestCode, int resultCode, Intent intent) {
        if (requestCode == REQUEST_FOR_FILE_CHOOSER && null != mUploadCallbackAbove) {
            Uri[] results = null;
            if (resultCode == Activity.RESULT_OK && intent != null) {
                String dataString = intent.getDataString();
                ClipData clipData = intent.getClipData();
                // ClipData carries multiple picks; if getDataString is also non-null, that array
                // is replaced by the single data Uri.
                if (clipData != null) {
                    results = new Uri[clipData.getItemCount()];
                    for (int i = 0; i < clipData.getItemCount(); i++) {
                        ClipData.Item item = clipData.getItemAt(i);
                        results[i] = item.getUri();
                    }
                }
                if (dataString != null) {
                    results = new Uri[]{Uri.parse(dataString)};
                }
            }
            // A cancelled or empty result sends null, which tells the page no file was chosen.
            mUploadCallbackAbove.onReceiveValue(results);
            mUploadCallbackAbove = null;
        }
    }

    @Override
    protected void onDestroy() {
        // Cache is cleared and the WebView destroyed before super.onDestroy.
        if (mWebView != null) {
            mWebView.clearCache(true);
            mWebView.destroy();
        }
        super.onDestroy();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // onResume runs after onActivityResult, so callbacks answered there are already null;
        // while mResultCode is 0, any callback still pending is answered with null and clickCount
        // returns to 0.
        if (mResultCode == 0) {
            try {
                clickCount = 0;
                if (mUploadCallbackAbove != null) {
                    mUploadCallbackAbove.onReceiveValue(null);
                    mUploadCallbackAbove = null;
                }
                if (mUploadMessage != null) {
                    mUploadMessage.onReceiveValue(null);
                    mUploadMessage = null;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onBackPressed() {
        if (mWebView.canGoBack()) {
            String currentUrl = mWebView.getUrl();
            String loadUrl = loadUrl();
            // Exact string match: at the start URL back leaves the activity even with history,
            // while a redirected or trailing-slash variant goes back instead.
            if (currentUrl.equals(loadUrl)) {
                clearCache();
                super.onBackPressed();
            } else {
                mWebView.goBack();
            }
        } else {
            clearCache();
            super.onBackPressed();
        }
    }

    private void clearCache() {
        mWebView.clearCache(true);
        CookieManager cookieManager = CookieManager.getInstance();
        // Clears the WebView cache and every cookie in the app-wide CookieManager, not only this
        // page's.
        cookieManager.removeAllCookie();
    }

}
