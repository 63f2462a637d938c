/*
 * Shows the result screen after WeChat returns from a mini-program launch, using the payment
 * result layout. onCreate binds the three result views and then hands the launching intent to the
 * WeChat API, which calls back onResp; onNewIntent repeats that for intents that reach the same
 * instance later. onResp fills the views according to the mini program's extMsg and sets what the
 * single button does. On success that button raises the main task, broadcasts a local
 * jump-to-order event and closes; responses of any other type go to the parent callback activity.
 */
package com.cylavia.teacher.wxapi;

import android.app.ActivityManager;
import android.content.Intent;
import android.os.Bundle;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.coorchice.library.SuperTextView;
import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelbiz.WXLaunchMiniProgram;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.umeng.socialize.weixin.view.WXCallbackActivity;
import com.cylavia.core.utils.storage.SpType;
import com.cylavia.core.utils.storage.SpUtils;
import com.cylavia.teacher.R;

import java.util.List;

/**
 * 微信分享回调界面
 */
public class WXEntryActivity extends WXCallbackActivity implements IWXAPIEventHandler {

    /**
     * Created in onCreate; onNewIntent also uses it, so it relies on onCreate having run first.
     */
    private IWXAPI mWeChatApi;
    private ImageView mIvPayResult;
    private TextView mTvPayResult;
    private SuperTextView mTvViewOrder;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pay_result);
        // Views are bound before the WeChat API is set up because handleIntent may call onResp at
        // once, and onResp writes into them.
        initView();
        initWeChatApi();
    }

    private void initView() {
        mIvPayResult = findViewById(R.id.iv_pay_result);
        mTvPayResult = findViewById(R.id.tv_pay_result);
        mTvViewOrder = findViewById(R.id.tv_view_order);
    }

    private void initWeChatApi() {
        mWeChatApi = WXAPIFactory.createWXAPI(this, null); //创建微信API实例
        mWeChatApi.handleIntent(getIntent(), this);//处理intent传来的微信API接口
    }


    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        setIntent(intent);//更新旧的intent,不然拉起第三方app时候始终调用的是旧的intent。
        mWeChatApi.handleIntent(intent, this);
    }

    /**
     * Requests sent from WeChat are ignored; only responses change the screen.
     */
    @Override
    public void onReq(BaseReq baseReq) {
    }

    @Override
    public void onResp(BaseResp baseResp) {
        if (baseResp.getType() == ConstantsAPI.COMMAND_LAUNCH_WX_MINIPROGRAM) {
            // The type check above is what allows this cast, and the extMsg text alone decides
            // which outcome is shown.
            String errorCodeExtraMessage = ((WXLaunchMiniProgram.Resp) baseResp).extMsg;
            // The comparison ignores case and accepts null, so "TRUE" counts as success while null
            // or any other text falls to the cancel branch.
            if ("true".equalsIgnoreCase(errorCodeExtraMessage)) {
                mIvPayResult.setImageResource(R.mipmap.success);
                mTvPayResult.setText("支付成功");
                mTvViewOrder.setSolid(getResources().getColor(R.color.ColorMain));
                mTvViewOrder.setPressBgColor(getResources().getColor(R.color.ColorMainTap));
                mTvViewOrder.setText("查看订单");
                mTvViewOrder.setOnClickListener(v -> {
                    findMainPage();
                    Intent intent = new Intent();
                    intent.setAction("INTENT_FILTER_PAY_SUCCESS_JUMP_TO_ORDER");
                    // The course type is read when the button is tapped, falling back to 0 if
                    // nothing was stored.
                    intent.putExtra("KEY_COURSE_TYPE", SpUtils.readInt(SpType.PAY_COURSE_TYPE, 0));
                    intent.setPackage("com.cylavia.teacher");
                    LocalBroadcastManager.getInstance(WXEntryActivity.this).sendBroadcast(intent);
                    finish();
                });
            } else {
                mIvPayResult.setImageResource(R.mipmap.prompt);
                mTvPayResult.setText("支付取消");
                mTvViewOrder.setSolid(getResources().getColor(R.color.Yellow));
                mTvViewOrder.setPressBgColor(getResources().getColor(R.color.YellowPlus));
                mTvViewOrder.setText("返回");
                mTvViewOrder.setOnClickListener(v -> {
                    findMainPage();
                    finish();
                });
            }
        } else {
            // 其他回调交给父类处理
            super.onResp(baseResp);
        }
    }

    /**
     * Scans the running tasks for one whose base activity is MainActivity and moves the first
     * match to the front along with the home screen. If none matches, nothing moves and the caller
     * still finishes.
     */
    private void findMainPage() {
        ActivityManager am = (ActivityManager) getSystemService(ACTIVITY_SERVICE);
        List<ActivityManager.RunningTaskInfo> appFlow = am.getRunningTasks(Integer.MAX_VALUE);
        for (ActivityManager.RunningTaskInfo info : appFlow) {
            if ("com.cylavia.teacher.MainActivity".equals(info.baseActivity.getClassName())) {
                am.moveTaskToFront(info.id, ActivityManager.MOVE_TASK_WITH_HOME);
                break;
            }
        }
    }
}
