/*
 * Drives the phone login screen, reached from the login screen, through its password tab and its
 * SMS-code tab, checking both the toasts that stop a bad form and the requests a good form sends.
 * openPhoneLogin and codeTab open the tabs, type and tap fill and press views, and assertLoggedIn
 * checks what a finished login leaves behind: two broadcasts and the stored phone. Requests are
 * read back by path with LoginHost.sent, and a null from it is taken to mean no such request was
 * made.
 */
package com.cylavia.login.ui.phone_login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.CompoundButton;
import android.widget.EditText;

import androidx.viewpager.widget.ViewPager;

import com.cylavia.core.Backend;
import com.cylavia.core.utils.storage.SpType;
import com.cylavia.core.utils.storage.SpUtils;
import com.cylavia.login.LoginHost;
import com.cylavia.login.R;
import com.cylavia.login.model.UserInfoDetailsBean;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.Map;

/** L2 and L3: phone login with a password or an SMS code, reached from the login screen. */
@RunWith(RobolectricTestRunner.class)
public class PhoneLoginTest {

    /**
     * Tapping tv_phone_login on the login screen must leave a PhoneLoginDelegate, or the cast
     * fails; LoginHost.record() follows the opening, before any field is filled in.
     */
    private static PhoneLoginDelegate openPhoneLogin(LoginHost host) {
        PhoneLoginDelegate phone = (PhoneLoginDelegate) host.fromLogin(R.id.tv_phone_login);
        LoginHost.record();
        return phone;
    }

    /** The code tab, as the user opens it: its title switches the pager to page 2. */
    private static View codeTab(PhoneLoginDelegate phone) {
        ((ViewPager) phone.getContentView().findViewById(R.id.vp_login_type)).setCurrentItem(1);
        // settle runs the work queued by the page change before the code fragment is looked up.
        LoginHost.settle();
        return LoginHost.child(phone, PhoneLoginCodeFragment.class).getContentView();
    }

    private static void type(View page, int id, String text) {
        ((EditText) page.findViewById(id)).setText(text);
    }

    /**
     * ShadowToast keeps the last toast shown, so the text compared is whichever toast appeared
     * most recently.
     */
    private static void tap(View page, int id, String expectedToast) {
        page.findViewById(id).performClick();
        LoginHost.settle();
        assertEquals(expectedToast, ShadowToast.getTextOfLatestToast());
    }

    /**
     * A login counts as finished once INTENT_FILTER_LOGIN has been broadcast. The user-info
     * broadcast must then carry id 1001 and an avatar equal to the backend's full URL for
     * img/avatar.png, and 13800138000 must be saved under USER_PHONE.
     */
    private static void assertLoggedIn(LoginHost host) {
        Backend.await(() -> host.broadcast("INTENT_FILTER_LOGIN") != null);
        UserInfoDetailsBean user = (UserInfoDetailsBean) host.broadcast("INTENT_FILTER_GET_USER_INFO_SUCCESS")
                .getSerializableExtra("KEY_USER_INFO");
        assertEquals(1001, user.id);
        assertEquals(Backend.get().url("img/avatar.png"), user.avatar);
        assertEquals("13800138000", SpUtils.readString(SpType.USER_PHONE));
    }

    /**
     * The password goes out as a transformed userPassword. The test checks only that it differs
     * from "abc123" and is longer than 20 characters. It then checks that the id 1001 from the
     * login is sent as userId to app/user/getOtherByNew.
     */
    @Test
    public void passwordLoginSendsTheEncryptedPasswordAndAnnouncesTheUser() {
        try (LoginHost host = new LoginHost()) {
            View tab = LoginHost.child(openPhoneLogin(host), PhoneLoginPasswordFragment.class).getContentView();
            type(tab, R.id.et_username, "13800138000");
            type(tab, R.id.et_password, "abc123");
            ((CompoundButton) tab.findViewById(R.id.check_xy)).setChecked(true);
            tab.findViewById(R.id.tv_login).performClick();

            assertLoggedIn(host);
            Map<String, String> form = LoginHost.sent("app/loginRsa");
            assertEquals("13800138000", form.get("account"));
            assertNotEquals("abc123", form.get("userPassword"));
            assertTrue("RSA-encrypted", form.get("userPassword").length() > 20);
            assertEquals("1001", LoginHost.sent("app/user/getOtherByNew").get("userId"));
        }
    }

    /**
     * Validation order, traced: with no agreement the tap gives "请阅读并同意协议"; with the agreement but
     * no phone, "请输入手机号"; with "12345", "手机号错误"; with a good number but no password, "请输入密码". None
     * of these reaches app/loginRsa.
     */
    @Test
    public void passwordLoginWantsTheAgreementAPhoneNumberAndAPassword() {
        try (LoginHost host = new LoginHost()) {
            View tab = LoginHost.child(openPhoneLogin(host), PhoneLoginPasswordFragment.class).getContentView();
            tap(tab, R.id.tv_login, "请阅读并同意协议");
            ((CompoundButton) tab.findViewById(R.id.check_xy)).setChecked(true);
            tap(tab, R.id.tv_login, "请输入手机号");
            type(tab, R.id.et_username, "12345");
            tap(tab, R.id.tv_login, "手机号错误");
            type(tab, R.id.et_username, "13800138000");
            tap(tab, R.id.tv_login, "请输入密码");
            assertNull(LoginHost.sent("app/loginRsa"));
        }
    }

    /**
     * The agreement box is ticked only after the code is sent, so sending a code does not need it.
     * The send carries key "a1b2c3d4e5f6", the mobile, sendType textLogin and a 32-character
     * erkey, and the login then posts mobile and code to bypassPasswordLogin.
     */
    @Test
    public void codeLoginSendsTheCodeWithTheServersSignAndAnnouncesTheUser() {
        try (LoginHost host = new LoginHost()) {
            View tab = codeTab(openPhoneLogin(host));
            type(tab, R.id.et_username, "13800138000");
            tab.findViewById(R.id.tv_send_code).performClick();
            Backend.await(() -> LoginHost.sent("newAppSSendMobileCode") != null);
            LoginHost.settle();
            Map<String, String> send = LoginHost.sent("newAppSSendMobileCode");
            assertEquals("a1b2c3d4e5f6", send.get("key"));
            assertEquals("13800138000", send.get("mobile"));
            assertEquals("textLogin", send.get("sendType"));
            assertEquals(32, send.get("erkey").length());

            type(tab, R.id.et_code, "246810");
            ((CompoundButton) tab.findViewById(R.id.check_xy)).setChecked(true);
            tab.findViewById(R.id.tv_login).performClick();

            assertLoggedIn(host);
            Map<String, String> login = LoginHost.sent("bypassPasswordLogin");
            assertEquals("13800138000", login.get("mobile"));
            assertEquals("246810", login.get("code"));
        }
    }

    /**
     * A ten-digit "1380013800" is refused with "手机号错误", and neither refusal asks
     * mobile/getAppRegisterSSignKeys. With a good number and the agreement but no code, login
     * stops at "请输入验证码".
     */
    @Test
    public void codeIsRequestedOnlyForAWellFormedNumberAndLoginWantsTheCode() {
        try (LoginHost host = new LoginHost()) {
            View tab = codeTab(openPhoneLogin(host));
            tap(tab, R.id.tv_send_code, "请输入手机号");
            type(tab, R.id.et_username, "1380013800");
            tap(tab, R.id.tv_send_code, "手机号错误");
            assertNull(LoginHost.sent("mobile/getAppRegisterSSignKeys"));

            type(tab, R.id.et_username, "13800138000");
            ((CompoundButton) tab.findViewById(R.id.check_xy)).setChecked(true);
            tap(tab, R.id.tv_login, "请输入验证码");
            assertNull(LoginHost.sent("bypassPasswordLogin"));
        }
    }
}
