/*
 * Checks the privacy dialog that shows, when SHOW_PRIVACY_POLICY is saved as true, on leaving the
 * login screen for phone login or sign-up, and the two agreement links on the password tab.
 * Accepting clears the flag and opens PrivacyRegimeDelegate. Refusing leaves LoginDelegate on top
 * and keeps the flag. Each link starts EasyWebActivity with its page's URL in the "url" extra.
 */
package com.cylavia.login.ui.privacy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.webkit.WebView;

import com.cylavia.core.address.Address;
import com.cylavia.core.address.HtmlUrl;
import com.cylavia.core.ui.webview.EasyWebActivity;
import com.cylavia.core.utils.storage.SpType;
import com.cylavia.core.utils.storage.SpUtils;
import com.cylavia.login.LoginHost;
import com.cylavia.login.R;
import com.cylavia.login.ui.login.LoginDelegate;
import com.cylavia.login.ui.phone_login.PhoneLoginDelegate;
import com.cylavia.login.ui.phone_login.PhoneLoginPasswordFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** L6: the privacy dialog before signing up, the privacy page, and the agreement links. */
@RunWith(RobolectricTestRunner.class)
public class PrivacyTest {

    @Test
    public void dialogLeadsToThePrivacyPageAndIsNotAskedAgain() {
        try (LoginHost host = new LoginHost()) {
            // The flag is saved before the tap that shows the dialog.
            SpUtils.save(SpType.SHOW_PRIVACY_POLICY, true);
            host.fromLogin(R.id.tv_phone_login);
            Dialog dialog = ShadowDialog.getLatestDialog();
            assertTrue(dialog.isShowing());

            dialog.findViewById(R.id.button_red).performClick();
            LoginHost.settle();
            // Accepting closes the dialog and puts the privacy page on top, its web view loading a
            // URL ending in static/yszc.html. It also stores false, so the dialog does not show
            // again.
            assertFalse(dialog.isShowing());
            PrivacyRegimeDelegate privacy = (PrivacyRegimeDelegate) host.top();
            WebView page = privacy.getContentView().findViewById(R.id.wv_content);
            assertTrue(shadowOf(page).getLastLoadedUrl().endsWith("static/yszc.html"));
            assertFalse(SpUtils.readBoolean(SpType.SHOW_PRIVACY_POLICY, true));
        }
    }

    @Test
    public void refusingClosesTheScreenAndAsksAgainNextTime() {
        try (LoginHost host = new LoginHost()) {
            SpUtils.save(SpType.SHOW_PRIVACY_POLICY, true);
            host.fromLogin(R.id.tv_register);
            ShadowDialog.getLatestDialog().findViewById(R.id.tv_no).performClick();
            LoginHost.settle();
            assertTrue(host.top() instanceof LoginDelegate);
            // Refusing leaves the flag true, so the next visit asks again.
            assertTrue(SpUtils.readBoolean(SpType.SHOW_PRIVACY_POLICY, true));
        }
    }

    @Test
    public void agreementLinksOpenTheWebPages() {
        try (LoginHost host = new LoginHost()) {
            PhoneLoginDelegate phone = (PhoneLoginDelegate) host.fromLogin(R.id.tv_phone_login);
            android.view.View tab = LoginHost.child(phone, PhoneLoginPasswordFragment.class).getContentView();
            tab.findViewById(R.id.tv_xy).performClick();
            // getNextStartedActivity hands out started intents one at a time in order, so the
            // second call below sees the intent started by tv_zc.
            Intent agreement = shadowOf(host.controller.get()).getNextStartedActivity();
            assertEquals(EasyWebActivity.class.getName(), agreement.getComponent().getClassName());
            assertEquals(Address.TeacherAddress.URL_USER_AGREEMENT, agreement.getStringExtra("url"));
            tab.findViewById(R.id.tv_zc).performClick();
            assertEquals(HtmlUrl.URL_YSZC, shadowOf(host.controller.get()).getNextStartedActivity().getStringExtra("url"));
        }
    }
}
