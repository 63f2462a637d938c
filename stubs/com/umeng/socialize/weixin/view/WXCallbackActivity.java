package com.umeng.socialize.weixin.view;

import android.app.Activity;

import com.tencent.mm.opensdk.modelbase.BaseResp;

/**
 * Stand-in for Umeng share's WXCallbackActivity: written from this app's calls. Base of the
 * app's WeChat entry activities; a WeChat answer that they hand back here has no Umeng share to
 * go to, so the page just closes.
 */
public class WXCallbackActivity extends Activity {
    public void onResp(BaseResp resp) {
        finish();
    }
}
