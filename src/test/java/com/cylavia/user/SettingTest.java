/*
 * Checks the settings page and account cancellation, reading results from SpUtils and the recorded
 * broadcasts. Both tests wait until the phone has been stored, which shows the page has loaded the
 * user. The settings test toggles two switches, lets their animation time pass, then logs out and
 * expects the user data cleared and the page closed. The cancel test goes through the risk
 * checkbox and an SMS code page.
 */
package com.cylavia.user;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import android.widget.CheckBox;
import android.widget.EditText;

import com.cylavia.core.utils.storage.SpType;
import com.cylavia.core.utils.storage.SpUtils;
import com.cylavia.login.ui.register.GetCodeDelegate;
import com.cylavia.user.ui.setting.SettingDelegate;
import com.cylavia.user.ui.setting.ZhuXiaoDelegate;
import com.suke.widget.SwitchButton;

import org.junit.Test;

import java.time.Duration;

/** Settings, and cancel my account. */
public class SettingTest extends UserScreens {

    @Test
    public void settingsStoreTheSwitchesAndLogOutClearsTheUser() {
        // A nickname is stored first, so that the log-out can be seen to clear it.
        SpUtils.save(SpType.USER_NICK_NAME, "小林老师");
        SettingDelegate settings = start(SettingDelegate.Companion.newInstance());
        // the phone comes from the backend, encoded, and is kept for the account pages
        await(() -> "13800138000".equals(SpUtils.readString(SpType.USER_PHONE)));

        // a tap toggles a switch
        ((SwitchButton) view(settings, R.id.sb_is_wifi_only)).toggle();
        ((SwitchButton) view(settings, R.id.sb_push)).toggle();
        // the switch reports its new state when its animation ends
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        // Both stored flags read true once the toggled switches have reported their state.
        assertTrue(SpUtils.readBoolean(SpType.WIFI_DOWNLOAD_ONLY));
        assertTrue(SpUtils.readBoolean(SpType.CAN_PUSH));

        click(settings, R.id.tv_logout);
        // Log-out resets the user id to 0, empties the sign and nickname, sets TEST_MODE and sends
        // the logout broadcast, then the page closes.
        assertEquals(0, SpUtils.readUserId());
        assertEquals("", SpUtils.readString(SpType.USER_SIGN));
        assertTrue(SpUtils.readBoolean(SpType.TEST_MODE));
        assertEquals("", SpUtils.readString(SpType.USER_NICK_NAME));
        assertTrue(broadcasts.contains("INTENT_FILTER_LOGOUT"));
        await(() -> top() == host);
    }

    @Test
    public void accountIsCancelledWithAnSmsCode() {
        SettingDelegate settings = start(SettingDelegate.Companion.newInstance());
        await(() -> "13800138000".equals(SpUtils.readString(SpType.USER_PHONE)));
        click(settings, R.id.tv_zxzh);
        ZhuXiaoDelegate cancel = awaitTop(ZhuXiaoDelegate.class);

        // While the risk box is not ticked the cancel button only shows a toast.
        click(cancel, R.id.tv_zxzh);
        assertEquals("请勾选清楚风险相关！", toast());
        ((CheckBox) view(cancel, R.id.check_zhuxiao)).setChecked(true);
        click(cancel, R.id.tv_zxzh);
        // With the box ticked, an SMS code page opens whose button is labelled as the cancel
        // confirmation.
        GetCodeDelegate code = awaitTop(GetCodeDelegate.class);
        assertEquals("确认注销", text(code, R.id.tv_register));

        ((EditText) view(code, R.id.et_input)).setText("1234");
        // Sending the code cancels the account: the user id returns to 0 and the cancel-account
        // broadcast is sent.
        click(code, R.id.tv_register);
        awaitToast("注销成功");
        assertEquals(0, SpUtils.readUserId());
        assertTrue(broadcasts.contains("INTENT_FILTER_CANCEL_ACCOUNT"));
    }
}
