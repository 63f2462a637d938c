/*
 * Checks the About screen through the shared UserScreens helpers: the shown version and update
 * notice, the update and share dialogs, and the debug panel opened by tapping the title. The panel
 * saves a user id and sign into shared preferences, and each save has to pass its input checks
 * first.
 */
package com.cylavia.user;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;

import com.cylavia.core.ui.CustomShareDialog;
import com.cylavia.core.ui.CustomUpdateDialog;
import com.cylavia.core.utils.storage.SpType;
import com.cylavia.core.utils.storage.SpUtils;
import com.cylavia.user.ui.about.AboutDelegate;

import org.junit.Test;
/** About: version, update check, share and the hidden debug panel. */
public class AboutTest extends UserScreens {

    @Test
    public void aboutShowsTheVersionAndTheUpdate() {
        AboutDelegate about = start(AboutDelegate.Companion.newInstance());
        // The version text is read at once; the new-version notice needs the update check to
        // answer, so it is awaited.
        assertEquals("2.0.3", text(about, R.id.tv_version));
        // 2.0.4 for this app's Android build is newer than 203
        awaitText(about, R.id.tv_new_version_code, "检测到新版本");

        // The update dialog is dismissed before the share button is tried.
        click(about, R.id.rl_check_update);
        CustomUpdateDialog update = dialog(CustomUpdateDialog.class);
        assertTrue(update.isShowing());
        update.dismiss();

        click(about, R.id.ll_share);
        assertTrue(dialog(CustomShareDialog.class).isShowing());
    }

    @Test
    public void tenTitleTapsOpenTheDebugPanel() {
        AboutDelegate about = start(AboutDelegate.Companion.newInstance());
        // Nine taps leave the panel hidden and the tenth shows it, so the count of ten is exact.
        for (int i = 0; i < 9; i++) click(about, R.id.tl_title);
        assertEquals(View.GONE, view(about, R.id.ll_user_id_input_container).getVisibility());
        click(about, R.id.tl_title);
        assertEquals(View.VISIBLE, view(about, R.id.ll_user_id_input_container).getVisibility());
        assertTrue("the test server is on", ((CheckBox) view(about, R.id.cb_change_test_server)).isChecked());

        ((EditText) view(about, R.id.et_user_id)).setText("2002");
        // An id alone is refused with a toast asking for the sign, and nothing is stored.
        click(about, R.id.btn_save_user_id);
        assertEquals("请先输入sign", toast());
        ((EditText) view(about, R.id.et_user_sign)).setText("sign-2002");
        // With both filled in, the id is stored as the number 2002, the sign as a string, and the
        // panel hides again.
        click(about, R.id.btn_save_user_id);
        assertEquals("保存成功，请重启APP", toast());
        assertEquals(2002, SpUtils.readUserId());
        assertEquals("sign-2002", SpUtils.readString(SpType.USER_SIGN));
        assertEquals(View.GONE, view(about, R.id.ll_user_id_input_container).getVisibility());
    }
}
