/*
 * Payment tests for Alipay and WeChat, and the order screens their results lead to. Alipay orders
 * reach the app as local broadcasts, which start CallPayActivity. WeChat's answers are fed
 * straight into the entry activities' onResp. The Alipay result page is started with result
 * strings of the form resultStatus={code}. Each test reads the shown result text through result()
 * and then checks where the view-order action goes.
 */
package com.cylavia.teacher;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.TextView;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.cylavia.core.Backend;
import com.cylavia.core.utils.storage.SpType;
import com.cylavia.core.utils.storage.SpUtils;
import com.cylavia.course.model.AliPayBean;
import com.cylavia.course.model.ThirdPartyPayBean;
import com.cylavia.teacher.aliapi.ALIPayEntryActivity;
import com.cylavia.teacher.wxapi.WXEntryActivity;
import com.cylavia.teacher.wxapi.WXPayEntryActivity;
import com.cylavia.user.ui.user_offline_course.UserOfflineCourseDelegate;
import com.cylavia.user.ui.user_online_course.UserOnlineCourseDelegate;
import com.tencent.mm.opensdk.modelbiz.WXLaunchMiniProgram;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.google.gson.Gson;
import com.tencent.mm.opensdk.modelpay.PayResp;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

/** T9 to T11: an order handed to Alipay or WeChat, and their answers leading to the orders. */
@RunWith(RobolectricTestRunner.class)
public class PayTest {

    /**
     * Reads the result text of a pay or entry page. A page without tv_pay_result ends in a
     * NullPointerException, because findViewById returns null there.
     */
    static String result(android.app.Activity page) {
        return ((TextView) page.findViewById(R.id.tv_pay_result)).getText().toString();
    }

    @Test
    public void anOrderGoesToAlipayAndItsConfirmationOpensTheOrders() {
        try (ShellHost host = new ShellHost().agreed().loggedIn(true)) {
            MainActivity main = host.home();
            ThirdPartyPayBean order = new ThirdPartyPayBean();
            order.payUrl = "ORDER-123";
            // An order with a payUrl goes to CallPayActivity. The order's payUrl then appears
            // after qrcode= in the URI that the page starts.
            LocalBroadcastManager.getInstance(main).sendBroadcast(new Intent("INTENT_FILTER_ALIPAY_RESULT")
                    .putExtra("KEY_ALI_PAY_RESULT", order).putExtra("KEY_COURSE_TYPE", 0));
            ShellHost.settle(0);
            CallPayActivity pay = (CallPayActivity) host.follow();
            assertEquals("alipayqr://platformapi/startapp?saId=10000007&qrcode=ORDER-123",
                    host.nextStarted().getDataString());

            // Confirming the result dialog finishes the pay page. With KEY_COURSE_TYPE 0 it opens
            // the online course orders.
            MainShellTest.awaitDialog(CustomPayResultDialog.class).findViewById(R.id.tv_btn_sure).performClick();
            ShellHost.settle(0);
            assertTrue(pay.isFinishing());
            assertEquals(UserOnlineCourseDelegate.class, ShellHost.top(main).getClass());

            // the native route (joinpay's alipay_status not "1"): the order's parameter goes to PayTask
            AliPayBean nativeOrder = new Gson().fromJson("{\"parameter\":\"app_id=1&out_trade_no=ORDER-456\"}", AliPayBean.class);
            LocalBroadcastManager.getInstance(main).sendBroadcast(new Intent("INTENT_FILTER_ALIPAY_RESULT")
                    .putExtra("KEY_ALI_PAY_NATIVE_RESULT", nativeOrder).putExtra("KEY_COURSE_TYPE", 0));
            ShellHost.settle(0);
            host.follow();
            // On the native route the order's parameter ends up in a log under the PayTask tag, so
            // the test waits for the first such entry. It also checks that no outside app was
            // started.
            Backend.await(() -> !ShadowLog.getLogsForTag("PayTask").isEmpty());
            assertEquals("unpaid: app_id=1&out_trade_no=ORDER-456", ShadowLog.getLogsForTag("PayTask").get(0).msg);
            assertNull(host.nextStarted());
        }
    }

    @Test
    public void weChatsAnswersShowTheResultAndAPaidOneOpensTheOrders() {
        try (ShellHost host = new ShellHost().agreed().loggedIn(true)) {
            MainActivity main = host.home();
            // The course type is stored before the WeChat page opens. With it set to 1, the
            // view-order button is expected to reach the offline course orders.
            SpUtils.save(SpType.PAY_COURSE_TYPE, 1);
            WXPayEntryActivity wxPay = (WXPayEntryActivity) host.start(new Intent(host.app, WXPayEntryActivity.class));
            // Each pair is a WeChat errCode and the index of the text expected for it: -2 gives
            // the first text, -1 the second and 0 the third.
            for (int[] answer : new int[][]{{-2, 0}, {-1, 1}, {0, 2}}) {
                PayResp resp = new PayResp();
                resp.errCode = answer[0];
                // onResp is called directly, so no WeChat app takes part.
                wxPay.onResp(resp);
                assertEquals(new String[]{"支付取消", "支付失败", "支付成功"}[answer[1]], result(wxPay));
            }
            wxPay.findViewById(R.id.tv_view_order).performClick();
            ShellHost.settle(0);
            assertTrue(wxPay.isFinishing());
            assertEquals(UserOfflineCourseDelegate.class, ShellHost.top(main).getClass());

            // the mini program's pay answer; a share answer goes on to Umeng's callback page
            WXEntryActivity entry = (WXEntryActivity) host.start(new Intent(host.app, WXEntryActivity.class));
            WXLaunchMiniProgram.Resp paid = new WXLaunchMiniProgram.Resp();
            // A mini program answer whose extMsg is "true" shows the paid text. The share answer
            // after it is expected only to finish the entry page.
            paid.extMsg = "true";
            entry.onResp(paid);
            assertEquals("支付成功", result(entry));
            entry.onResp(new SendMessageToWX.Resp());
            assertTrue(entry.isFinishing());
        }
    }

    @Test
    public void alipaysResultPageTellsPaidPendingAndCancelled() {
        try (ShellHost host = new ShellHost().agreed().loggedIn(true)) {
            MainActivity main = host.home();
            // Status 8000 gives the pending text and 6001 the cancelled text. Each call starts a
            // new result page, and follow takes it.
            ALIPayEntryActivity.Companion.startAction(host.app, "resultStatus={8000};memo={};result={}", 1);
            assertEquals("支付结果待确认，请不要重复支付", result(host.follow()));
            ALIPayEntryActivity.Companion.startAction(host.app, "resultStatus={6001};memo={};result={}", 1);
            assertEquals("支付取消", result(host.follow()));

            // Status 9000 with course type 2: the page shows paid, and its view-order button opens
            // the offline course orders.
            ALIPayEntryActivity.Companion.startAction(host.app, "resultStatus={9000};memo={};result={}", 2);
            ALIPayEntryActivity paid = (ALIPayEntryActivity) host.follow();
            assertEquals("支付成功", result(paid));
            paid.findViewById(R.id.tv_view_order).performClick();
            ShellHost.settle(0);
            assertEquals(UserOfflineCourseDelegate.class, ShellHost.top(main).getClass());
        }
    }
}
