/*
 * Starts an external payment once, when the screen is created, and asks the user to confirm the
 * result when they come back. startAction packs the order type, pay type and payment models into
 * an intent. onCreate reads them and picks one route: an Alipay QR deep link, the Alipay SDK, a
 * WeChat mini program, or WeChat app pay. A route that starts clears mIsFirstLoad, so onResume
 * then shows CustomPayResultDialog. Confirming sends a local broadcast and closes the screen,
 * cancelling just closes it, and onPause hides the dialog so each return shows it again.
 */
package com.cylavia.teacher;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.Window;

import androidx.appcompat.app.AppCompatActivity;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.alipay.sdk.app.PayTask;
import com.tencent.mm.opensdk.modelbiz.WXLaunchMiniProgram;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.cylavia.core.utils.storage.SpType;
import com.cylavia.core.utils.storage.SpUtils;
import com.cylavia.core.utils.thread.ThreadUtils;
import com.cylavia.core.utils.toast.ToastUtils;
import com.cylavia.course.model.AliPayBean;
import com.cylavia.course.model.ThirdPartyPayBean;
import com.cylavia.course.model.WeChatPayBean;

public class CallPayActivity extends AppCompatActivity {
    private static final String KEY_PAY_URL = "KEY_PAY_URL";
    private static final String KEY_PAY_TYPE = "KEY_PAY_TYPE";
    private static final String KEY_ORDER_TYPE = "KEY_ORDER_TYPE";
    private static final String KEY_ALIPAY_MODEL = "KEY_ALIPAY_MODEL";
    private static final String KEY_WEIXINPAY_MODEL = "KEY_WEIXINPAY_MODEL";
    public static final int PAY_TYPE_ALI = 0;
    public static final int PAY_TYPE_WE_CHAT = 1;

    private int mPayType = PAY_TYPE_ALI;
    private int mOrderType;
    private AliPayBean mAliPayBean;
    private WeChatPayBean mWeChatPayBean;

    //微信
    private IWXAPI mWeChatMsgApi = null;
    private PayReq mWeChatReq = null;
    /**
     * While this stays true, onResume shows no dialog. It stays true when none of the routes in
     * onCreate start, for example when every payment model is null.
     */
    private boolean mIsFirstLoad = true; // 是否首次加载页面，点击支付后回调此页面需展示付款结果

    private CustomPayResultDialog mResultDialog; // 付款结果确认 dialog

    /**
     * FLAG_ACTIVITY_NEW_TASK lets callers pass a non-activity context. Each bean is read back with
     * getSerializableExtra, so each one travels serialized.
     */
    public static void startAction(Context context, ThirdPartyPayBean payUrl, int payType, int orderType, AliPayBean aliPayBean, WeChatPayBean weChatPayBean) {
        Intent intent = new Intent(context, CallPayActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra(KEY_PAY_URL, payUrl);
        intent.putExtra(KEY_PAY_TYPE, payType);
        intent.putExtra(KEY_ORDER_TYPE, orderType);
        intent.putExtra(KEY_ALIPAY_MODEL, aliPayBean);
        intent.putExtra(KEY_WEIXINPAY_MODEL, weChatPayBean);
        context.startActivity(intent);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        System.out.println("activity:" + this);
        setContentView(R.layout.activity_call_pay);

        ThirdPartyPayBean payUrl = (ThirdPartyPayBean) getIntent().getSerializableExtra(KEY_PAY_URL);
        mOrderType = getIntent().getIntExtra(KEY_ORDER_TYPE, 0);
        // A missing extra falls back to 0, which is PAY_TYPE_ALI.
        mPayType = getIntent().getIntExtra(KEY_PAY_TYPE, 0);
        mAliPayBean = (AliPayBean) getIntent().getSerializableExtra(KEY_ALIPAY_MODEL);
        mWeChatPayBean = (WeChatPayBean) getIntent().getSerializableExtra(KEY_WEIXINPAY_MODEL);
        // Only PAY_TYPE_ALI takes the QR deep link. Any other value, PAY_TYPE_WE_CHAT included,
        // tries the Alipay bean, then payUrl as a mini program, then the WeChat bean, and uses the
        // first one that is not null.
        if (mPayType == PAY_TYPE_ALI) {
            if (payUrl != null) {
                try {
                    // The flag is cleared before the launch. So even when
                    // ActivityNotFoundException is caught and the toast shows, onResume still
                    // opens the result dialog.
                    mIsFirstLoad = false;
                    // payUrl.payUrl is added to the qrcode query as it is.
                    String uri = "alipayqr://platformapi/startapp?saId=10000007&qrcode=" + payUrl.payUrl;
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(uri)));
                } catch (ActivityNotFoundException e) {
                    ToastUtils.showToast("未检测到支付宝客户端，请安装后重试。");
                }
            }
        } else {
            // 支付宝支付
            if (mAliPayBean != null) {
                // pay runs on a worker thread. The flag is cleared only after pay returns, so a
                // resume before then shows no dialog.
                ThreadUtils.runOnSubThread(new Runnable() {
                    public void run() {
                        PayTask aliPay = new PayTask(CallPayActivity.this);
                        aliPay.pay(mAliPayBean.getParameter(), true);
                        mIsFirstLoad = false;
                    }
                });
                // 微信 小程序支付
            } else if (payUrl != null) {
                // payUrl.payUrl becomes the rc_result parameter of the mini program page, and the
                // program is chosen by infos' original id. The called method closes this screen
                // after sending the request. If it throws, only a toast is shown and the screen
                // stays open, with the flag already cleared by the next line.
                goToWeChatMiniProgramPay("pages/payIndex/payIndex?rc_result=" + payUrl.payUrl, payUrl.infos.getOriginal_id());
                mIsFirstLoad = false;
            } else if (mWeChatPayBean != null) {
                // 微信 app支付
                initWeChatPay();

                // initWeChatPay must run first, because this runnable uses mWeChatReq and
                // mWeChatMsgApi and would fail on null.
                ThreadUtils.runOnSubThread(new Runnable() {
                    public void run() {
                        mWeChatReq.appId = mWeChatPayBean.map.appid;
                        mWeChatReq.partnerId = mWeChatPayBean.map.partnerid;
                        mWeChatReq.prepayId = mWeChatPayBean.map.prepayid;
                        // packageValue is fixed, and every other field is copied from
                        // mWeChatPayBean.map. registerApp with that appid runs before sendReq.
                        mWeChatReq.packageValue = "Sign=WXPay";
                        mWeChatReq.nonceStr = mWeChatPayBean.map.noncestr;
                        mWeChatReq.timeStamp = mWeChatPayBean.map.timestamp;
                        mWeChatReq.sign = mWeChatPayBean.map.sign;
                        mWeChatMsgApi.registerApp(mWeChatPayBean.map.appid);

                        mWeChatMsgApi.sendReq(mWeChatReq);
                        mIsFirstLoad = false;
                    }
                });
            }
        }
    }

    /**
     * The API is created without an app id, and the id is registered later inside the worker
     * runnable.
     */
    private void initWeChatPay() {
        mWeChatMsgApi = WXAPIFactory.createWXAPI(this, null);
        mWeChatReq = new PayReq();
    }

    /**
     * Sets a white status bar with the light flag, so its icons are drawn dark. LAYOUT_FULLSCREEN
     * lets content sit under the bar. It runs on every resume.
     */
    public void setStatusBarColor() {
        Window window = this.getWindow();
        //设置状态栏颜色
        window.setStatusBarColor(getResources().getColor(R.color.White));
        window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
    }

    @Override
    protected void onResume() {
        setStatusBarColor();
        super.onResume();
        // Only after a payment route has started.
        if (!mIsFirstLoad) {
            try {
                // The dialog is built once and reused on every later resume. Its listener reads
                // mOrderType when clicked.
                if (mResultDialog == null) {
                    mResultDialog = new CustomPayResultDialog(this);
                    mResultDialog.setOnUpdateClickListener(new CustomPayResultDialog.OnPayResultClickListener() {
                        @Override
                        public void onSureClick() {
                            mResultDialog.dismiss();

                            Intent intent = new Intent();
                            // Receivers must listen for this exact action string. They get the
                            // order type under KEY_COURSE_TYPE, and LocalBroadcastManager delivers
                            // it only inside this process.
                            intent.setAction("INTENT_FILTER_PAY_SUCCESS_JUMP_TO_ORDER");
                            intent.putExtra("KEY_COURSE_TYPE", mOrderType);
                            intent.setPackage("com.cylavia.teacher");
                            LocalBroadcastManager.getInstance(CallPayActivity.this).sendBroadcast(intent);

                            finish();
                        }

                        @Override
                        public void onCancelClick() {
                            mResultDialog.dismiss();
                            finish();
                        }
                    });
                }
                mResultDialog.show();
            } catch (Exception e) {
                // A failure to build or show the dialog is only printed, and the screen stays
                // open.
                e.printStackTrace();
            }
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        try {
            // Hiding the dialog here lets the next onResume call show again after each trip away.
            if (mResultDialog != null && mResultDialog.isShowing()) {
                mResultDialog.dismiss();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void goToWeChatMiniProgramPay(String path, String programId) {
        try {
            // The order type is saved to SpUtils first, so it is still available after this screen
            // closes.
            SpUtils.save(SpType.PAY_COURSE_TYPE, mOrderType);

            // The same app id is passed to createWXAPI and to registerApp.
            com.tencent.mm.opensdk.openapi.IWXAPI api = com.tencent.mm.opensdk.openapi.WXAPIFactory.createWXAPI(this, "WECHAT_APP_ID_PLACEHOLDER",
                    false);
            // 将该app注册到微信
            api.registerApp("WECHAT_APP_ID_PLACEHOLDER");

            WXLaunchMiniProgram.Req req = new WXLaunchMiniProgram.Req();
            req.userName = programId; // 填小程序原始id
            req.path = path;          // 拉起小程序页面的可带参路径，不填默认拉起小程序首页
            req.miniprogramType = 0;  // 正式版
            api.sendReq(req);

            // The screen closes right after sendReq, so no result is waited for here.
            finish();
        } catch (Exception e) {
            // Any exception only shows a toast, and the screen is not closed.
            ToastUtils.showToast("支付异常，请联系客服");
        }
    }

}
