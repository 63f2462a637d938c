/*
 * Covers signing up and resetting a forgotten password, which share RegisterDelegate for phone and
 * password and GetCodeDelegate for the SMS code. codeScreen takes a filled form to the code screen
 * and checks that the code was sent. submitCode enters a code and waits for the broadcast that
 * hands the phone back to login. The tests then read the final request by path: app/registerRsa
 * for sign-up and app/retrievePwdRsa for a reset. The mode shows in the title, in the code
 * button's text and in the sendType of app/sendMobileMessage.
 */
package com.cylavia.login.ui.register;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cylavia.core.Backend;
import com.cylavia.core.ui.CustomPageTitleLayout;
import com.cylavia.login.LoginHost;
import com.cylavia.login.R;
import com.cylavia.login.ui.phone_login.PhoneLoginDelegate;
import com.cylavia.login.ui.phone_login.PhoneLoginPasswordFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.Map;

/** L4 register and L5 reset a forgotten password: phone and password, then the SMS code. */
@RunWith(RobolectricTestRunner.class)
public class RegisterTest {

    private static void type(View page, int id, String text) {
        ((EditText) page.findViewById(id)).setText(text);
    }

    /**
     * Clicks, runs the queued work, then checks the newest toast shown so far.
     */
    private static void tap(View page, int id, String expectedToast) {
        page.findViewById(id).performClick();
        LoginHost.settle();
        assertEquals(expectedToast, ShadowToast.getTextOfLatestToast());
    }

    private static String title(View page) {
        return ((CustomPageTitleLayout) page.findViewById(R.id.tl_title)).getTitle();
    }

    /** Fills in phone and password, goes on to the code screen and waits for the code to be sent. */
    private static View codeScreen(LoginHost host, View register) {
        type(register, R.id.et_username, "13800138000");
        type(register, R.id.et_password, "abc123");
        register.findViewById(R.id.tv_next_step).performClick();
        LoginHost.settle();
        View code = ((GetCodeDelegate) host.top()).getContentView();
        TextView tip = code.findViewById(R.id.tv_send_tip);
        // The tip is awaited by its prefix and then compared whole: the prefix, one space, then
        // the phone typed on the form.
        Backend.await(() -> tip.getText().toString().startsWith("验证码己发送至"));
        assertEquals("验证码己发送至 13800138000", tip.getText().toString());
        // The send request's "sgin" field must carry "f6e5d4c3b2a1".
        assertEquals("f6e5d4c3b2a1", LoginHost.sent("app/sendMobileMessage").get("sgin"));
        return code;
    }

    private static void submitCode(LoginHost host, View code) {
        type(code, R.id.et_input, "123456");
        LinearLayout boxes = code.findViewById(R.id.ll_input_container);
        // Each typed digit shows in its own box: "123456" gives 6 boxes, and box index 2 holds the
        // third digit, "3".
        assertEquals(6, boxes.getChildCount());
        assertEquals("3", ((TextView) boxes.getChildAt(2)).getText().toString());
        code.findViewById(R.id.tv_register).performClick();
        // The phone from the form comes back in the KEY_LOGIN_UER_NAME extra of this same
        // broadcast.
        Backend.await(() -> host.broadcast("INTENT_FILTER_REGISTER_OR_RESET_PASSWORD_THEN_JUMP_TO_LOGIN") != null);
        assertEquals("13800138000", host.broadcast("INTENT_FILTER_REGISTER_OR_RESET_PASSWORD_THEN_JUMP_TO_LOGIN")
                .getStringExtra("KEY_LOGIN_UER_NAME"));
    }

    @Test
    public void registerSendsPhonePasswordAndCodeThenHandsThePhoneToLogin() {
        try (LoginHost host = new LoginHost()) {
            View register = ((RegisterDelegate) host.fromLogin(R.id.tv_register)).getContentView();
            LoginHost.record();
            assertEquals("注册", title(register));
            // Tapping iv_check_xy once ticks the agreement; without it, tv_next_step stops at the
            // agreement toast.
            register.findViewById(R.id.iv_check_xy).performClick();

            View code = codeScreen(host, register);
            assertEquals("register", LoginHost.sent("app/sendMobileMessage").get("sendType"));
            assertEquals("注册", ((TextView) code.findViewById(R.id.tv_register)).getText().toString());
            submitCode(host, code);
            Map<String, String> form = LoginHost.sent("app/registerRsa");
            assertEquals("13800138000", form.get("mobile"));
            assertEquals("123456", form.get("mobileCheckCode"));
            assertNotEquals("abc123", form.get("userPassword"));
            // confirmPwd carries the same transformed value as userPassword, and that value is not
            // the typed "abc123".
            assertEquals(form.get("userPassword"), form.get("confirmPwd"));
        }
    }

    @Test
    public void forgottenPasswordIsResetWithTheCode() {
        try (LoginHost host = new LoginHost()) {
            PhoneLoginDelegate phone = (PhoneLoginDelegate) host.fromLogin(R.id.tv_phone_login);
            LoginHost.record();
            LoginHost.child(phone, PhoneLoginPasswordFragment.class).getContentView()
                    .findViewById(R.id.tv_forget_password).performClick();
            LoginHost.settle();
            View reset = ((RegisterDelegate) host.top()).getContentView();
            assertEquals("重置密码", title(reset));
            // The reset form hides the agreement row, and codeScreen goes on without any agreement
            // tap, so a reset does not ask for it.
            assertEquals(View.INVISIBLE, reset.findViewById(R.id.ll_register_agreement_container).getVisibility());

            View code = codeScreen(host, reset);
            assertEquals("retrieve", LoginHost.sent("app/sendMobileMessage").get("sendType"));
            assertEquals("重置密码", ((TextView) code.findViewById(R.id.tv_register)).getText().toString());
            submitCode(host, code);
            Map<String, String> form = LoginHost.sent("app/retrievePwdRsa");
            assertEquals("13800138000", form.get("mobileOrEmail"));
            assertEquals("123456", form.get("code"));
            assertEquals(form.get("newPwd"), form.get("confirmPwd"));
        }
    }

    /**
     * Check order, traced: first the agreement, then a missing phone. "23800138000" with no
     * password gets "请输入密码", so a missing password is caught before a bad phone format. With
     * "abc123" the same number gets "手机号错误". "abc12" (5 characters) and "abc12!@" (7 characters,
     * with symbols) both get "密码格式错误". The screen stays on top throughout.
     */
    @Test
    public void registerWantsTheAgreementAWellFormedPhoneAndA6To18CharacterPassword() {
        try (LoginHost host = new LoginHost()) {
            RegisterDelegate delegate = host.start(RegisterDelegate.Companion.newInstance(RegisterDelegate.TYPE_REGISTER));
            View register = delegate.getContentView();
            tap(register, R.id.tv_next_step, "请阅读并同意协议");
            register.findViewById(R.id.iv_check_xy).performClick();
            tap(register, R.id.tv_next_step, "请输入手机号");
            type(register, R.id.et_username, "23800138000");
            tap(register, R.id.tv_next_step, "请输入密码");
            type(register, R.id.et_password, "abc123");
            tap(register, R.id.tv_next_step, "手机号错误");
            type(register, R.id.et_username, "13800138000");
            type(register, R.id.et_password, "abc12");
            tap(register, R.id.tv_next_step, "密码格式错误");
            type(register, R.id.et_password, "abc12!@");
            tap(register, R.id.tv_next_step, "密码格式错误");
            assertSame(delegate, host.top());
        }
    }

    /**
     * A GetCodeDelegate started directly still sends a code. The test waits for the tip before
     * tapping, and an empty code stops at "请输入验证码" with no app/registerRsa request.
     */
    @Test
    public void codeScreenWantsACode() {
        try (LoginHost host = new LoginHost()) {
            LoginHost.record();
            View code = host.start(GetCodeDelegate.Companion.newInstance(GetCodeDelegate.TYPE_REGISTER, "13800138000", "abc123"))
                    .getContentView();
            TextView tip = code.findViewById(R.id.tv_send_tip);
            Backend.await(() -> tip.getText().toString().startsWith("验证码己发送至"));
            tap(code, R.id.tv_register, "请输入验证码");
            assertNull(LoginHost.sent("app/registerRsa"));
        }
    }
}
