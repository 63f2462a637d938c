/*
 * Drives the Me tab on a signed-in test host. The UserDelegate is loaded as the tab host's child,
 * and the test waits until the user's name arrives from the backend. Checks then cover the menu's
 * item ids and that a menu item opens the coupon screen. They also check that the cache-clearing
 * item deletes cached files, reports the cleared size in a toast and keeps the stored exam intent.
 */
package com.cylavia.user;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import androidx.recyclerview.widget.RecyclerView;

import com.cylavia.login.utils.IntentUtils;
import com.cylavia.user.model.UserItemBean;
import com.cylavia.user.ui.user_coupon.UserCouponDelegate;
import com.cylavia.user.ui.user_root.UserDelegate;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/** The Me page, and clearing the cache. */
public class UserRootTest extends UserScreens {

    /** The Me tab, a child of the tab host as in MainDelegate. */
    private UserDelegate me() {
        UserDelegate me = new UserDelegate();
        // Index 0 makes the Me page the tab host's first child rather than a screen started on
        // top; idle runs the pending fragment transaction before the wait for the name.
        host.loadMultipleRootFragment(host.containerId, 0, me);
        idle();
        awaitText(me, R.id.tv_user_name, "小林老师");
        return me;
    }

    @Test
    public void mePageShowsTheUserAndItsMenuOpensTheScreens() {
        UserDelegate me = me();
        assertTrue(broadcasts.contains("INTENT_FILTER_GET_USER_INFO_SUCCESS"));
        RecyclerView menu = view(me, R.id.rv_content);
        List<Integer> ids = new ArrayList<>();
        for (Object item : items(menu)) ids.add(((UserItemBean) item).getId());
        // Ids 4, 6 and 8 are absent, and item() takes adapter positions, not ids: position 4 holds
        // id 5 and position 8 holds id 11.
        assertEquals(Arrays.asList(0, 1, 2, 3, 5, 7, 9, 10, 11), ids);

        item(menu, 4).performClick();
        awaitTop(UserCouponDelegate.class);
    }

    @Test
    public void clearingTheCacheRemovesItReportsItsSizeAndKeepsTheStoredState() throws Exception {
        UserDelegate me = me();
        File cached = new File(RuntimeEnvironment.getApplication().getCacheDir(), "pictures/a.bin");
        cached.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(cached)) {
            // 2048 bytes is 2.00 KB, the floor the reported size must reach below.
            out.write(new byte[2048]);
        }
        // Stored just before clearing, so the check after it shows clearing the cache leaves the
        // stored settings alone.
        IntentUtils.INSTANCE.saveIntentAreaId(1);
        RecyclerView menu = view(me, R.id.rv_content);
        item(menu, 8).performClick();
        idle();

        assertFalse(cached.exists());
        assertTrue("the app's stored state stays, the exam intent with it", IntentUtils.INSTANCE.checkHasIntent());
        // the size measured before deleting: this file, and what the image cache held then
        Matcher size = Pattern.compile("已清除缓存：(\\d+\\.\\d\\d) KB").matcher(toast());
        assertTrue(toast(), size.matches());
        assertTrue(Double.parseDouble(size.group(1)) >= 2.0);
    }
}
