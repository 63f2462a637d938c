/*
 * Opens the code screen, taps its tv_no_code_tip and reads the URL that ServiceDelegate's web view
 * last loaded. The URL ends in a ref parameter: "Android_32" when the saved user id is 0, and
 * "Android_32_" plus the saved phone when the id is nonzero, such as 1001.
 */
package com.cylavia.login.ui.service;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.webkit.WebView;

import com.cylavia.core.utils.storage.SpType;
import com.cylavia.core.utils.storage.SpUtils;
import com.cylavia.login.LoginHost;
import com.cylavia.login.R;
import com.cylavia.login.ui.register.GetCodeDelegate;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** L7: customer service chat from "收不到验证码?"; a signed-in user's phone goes along as ref. */
@RunWith(RobolectricTestRunner.class)
public class ServiceTest {

    private static String chatUrl(LoginHost host) {
        GetCodeDelegate code = host.start(GetCodeDelegate.Companion.newInstance(GetCodeDelegate.TYPE_REGISTER, "13800138000", "abc123"));
        code.getContentView().findViewById(R.id.tv_no_code_tip).performClick();
        LoginHost.settle();
        WebView chat = ((ServiceDelegate) host.top()).getContentView().findViewById(R.id.wv_content);
        return shadowOf(chat).getLastLoadedUrl();
    }

    @Test
    public void signedInUserIsNamedByPhone() {
        try (LoginHost host = new LoginHost()) {
            SpUtils.saveUserId(1001);
            SpUtils.save(SpType.USER_PHONE, "13800138000");
            assertTrue(chatUrl(host).endsWith("&ref=Android_32_13800138000"));
        }
    }

    @Test
    public void signedOutUserStaysAnonymous() {
        try (LoginHost host = new LoginHost()) {
            // The phone is saved here too, so its absence from ref comes from the id of 0 alone.
            SpUtils.saveUserId(0);
            SpUtils.save(SpType.USER_PHONE, "13800138000");
            assertTrue(chatUrl(host).endsWith("&ref=Android_32"));
        }
    }
}
