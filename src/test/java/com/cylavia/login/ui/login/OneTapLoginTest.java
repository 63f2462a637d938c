/*
 * Starts LoginDelegate through LoginHost on a host without a SIM, so one-tap login cannot run. The
 * tests check that the phone-login choices are shown and that no one-tap request is sent. They
 * then check that the phone-login and register buttons each push their own screen.
 */
package com.cylavia.login.ui.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.view.View;

import com.cylavia.login.LoginHost;
import com.cylavia.login.R;
import com.cylavia.login.ui.phone_login.PhoneLoginDelegate;
import com.cylavia.login.ui.register.RegisterDelegate;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** L1: one-tap login is unavailable on this host (no SIM), so the screen falls back to phone login. */
@RunWith(RobolectricTestRunner.class)
public class OneTapLoginTest {

    @Test
    public void failedOneTapShowsThePhoneLoginChoices() {
        try (LoginHost host = new LoginHost()) {
            LoginDelegate login = host.start(LoginDelegate.Companion.newInstance());
            View content = login.getContentView().findViewById(R.id.ll_login_content);
            assertEquals(View.VISIBLE, content.getVisibility());
            // One-tap login gets no token here, so nothing is posted to the one-tap path.
            assertNull("no token, so no one-tap request", LoginHost.sent("app/oneLogin"));

            content.findViewById(R.id.tv_phone_login).performClick();
            LoginHost.settle();
            // Tapping phone login must push PhoneLoginDelegate above the login screen.
            assertTrue(host.top() instanceof PhoneLoginDelegate);
        }
    }

    @Test
    public void registerOpensTheRegisterScreen() {
        try (LoginHost host = new LoginHost()) {
            LoginDelegate login = host.start(LoginDelegate.Companion.newInstance());
            // Register is reached from the login screen itself, not from the phone-login choices.
            login.getContentView().findViewById(R.id.tv_register).performClick();
            LoginHost.settle();
            assertTrue(host.top() instanceof RegisterDelegate);
        }
    }
}
