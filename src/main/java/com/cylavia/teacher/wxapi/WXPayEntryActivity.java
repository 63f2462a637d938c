/*
 * Shows the outcome of a WeChat payment on the shared result layout. onCreate binds the views and
 * passes the launching intent to the WeChat API, which calls onResp; onNewIntent does the same for
 * intents arriving later. onResp drops anything that is not a PayResp of the payment type, then
 * picks one of three looks from errCode and sets the single button's action. On success the button
 * broadcasts a local jump-to-order event carrying the stored course type before closing; otherwise
 * it only closes.
 */
package com.cylavia.teacher.wxapi;

import android.content.Intent;
import android.os.Bundle;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.coorchice.library.SuperTextView;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelpay.PayResp;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.umeng.socialize.weixin.view.WXCallbackActivity;
import com.cylavia.core.app.Core;
import com.cylavia.core.utils.storage.SpType;
import com.cylavia.core.utils.storage.SpUtils;
import com.cylavia.teacher.R;

/**
 * 微信支付回调界面
 */
public class WXPayEntryActivity extends WXCallbackActivity implements IWXAPIEventHandler {

    private IWXAPI mWeChatApi;
    private ImageView mIvPayResult;
    private TextView mTvPayResult;
    private SuperTextView mTvViewOrder;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pay_result);
        initView();
        // Runs after initView because handleIntent may deliver onResp straight away, and onResp
        // writes into the bound views.
        initWeChatApi();
    }

    private void initView() {
        mIvPayResult = findViewById(R.id.iv_pay_result);
        mTvPayResult = findViewById(R.id.tv_pay_result);
        mTvViewOrder = findViewById(R.id.tv_view_order);
    }

    private void initWeChatApi() {
        mWeChatApi = WXAPIFactory.createWXAPI(this, null); //创建微信API实例
        mWeChatApi.handleIntent(getIntent(), this);     //处理intent传来的微信API接口
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        setIntent(intent);  //更新旧的intent,不然拉起第三方app时候始终调用的是旧的intent。
        mWeChatApi.handleIntent(intent, this);
    }

    /**
     * WeChat requests are not acted on here.
     */
    @Override
    public void onReq(BaseReq baseReq) {
    }

    @Override
    public void onResp(BaseResp baseResp) {
        // 只处理微信支付的回调（类型 5）
        if (baseResp.getType() != 5) {
            // Unlike the mini-program entry screen, other response types are dropped here rather
            // than passed to the parent.
            return;
        }
        if (!(baseResp instanceof PayResp)) {
            return;     //判断BaseResp是否是PayResp的成员,否则直接return
        }
        // Read once when the response arrives, so the button sends the value stored at that moment
        // even if it changes before the tap.
        int readInt = SpUtils.readInt(SpType.PAY_COURSE_TYPE);
        // Java matches case labels regardless of the order they are written in, so -2 reaches its
        // own branch even though default comes first; every other nonzero code shows the failure
        // look.
        switch (baseResp.errCode) {
            case 0://成功!
                mIvPayResult.setImageResource(R.mipmap.success);
                mTvPayResult.setText("支付成功");
                mTvViewOrder.setSolid(Core.getColor(R.color.ColorMain));
                mTvViewOrder.setPressBgColor(Core.getColor(R.color.ColorMainTap));
                mTvViewOrder.setText("查看订单");
                // Unlike the mini-program screen, this does not bring the main task forward before
                // broadcasting.
                mTvViewOrder.setOnClickListener(v -> {
                    Intent intent = new Intent();
                    intent.setAction("INTENT_FILTER_PAY_SUCCESS_JUMP_TO_ORDER");
                    intent.putExtra("KEY_COURSE_TYPE", readInt);
                    intent.setPackage("com.cylavia.teacher");
                    LocalBroadcastManager.getInstance(WXPayEntryActivity.this).sendBroadcast(intent);
                    finish();
                });
                break;
            default://错误!
                mIvPayResult.setImageResource(R.mipmap.error);
                mTvPayResult.setText("支付失败");
                mTvViewOrder.setSolid(Core.getColor(R.color.RedLite));
                mTvViewOrder.setPressBgColor(Core.getColor(R.color.Red));
                mTvViewOrder.setText("返回");
                mTvViewOrder.setOnClickListener(v -> finish());
                break;
            case -2://用户取消
                mIvPayResult.setImageResource(R.mipmap.prompt);
                mTvPayResult.setText("支付取消");
                mTvViewOrder.setSolid(Core.getColor(R.color.Yellow));
                mTvViewOrder.setPressBgColor(Core.getColor(R.color.YellowPlus));
                mTvViewOrder.setText("返回");
                mTvViewOrder.setOnClickListener(v -> finish());
                break;
        }
    }
}
