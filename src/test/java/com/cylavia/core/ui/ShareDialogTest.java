/*
 * Tests that the share dialog's WeChat entry hands a ShareAction on only when a package named
 * com.tencent.mm is installed. show builds the dialog with a listener that keeps only the WeChat
 * ShareAction, then opens it. Without the package, the test checks the install toast, that nothing
 * was handed on and that the dialog was dismissed. With the package registered in Robolectric's
 * package manager, the test checks that the ShareAction arrives and that the failed outcome's
 * toast is shown.
 */
package com.cylavia.core.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.pm.PackageInfo;
import android.os.Looper;

import androidx.appcompat.app.AppCompatActivity;

import com.cylavia.core.R;
import com.umeng.socialize.ShareAction;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.atomic.AtomicReference;

/** C2: the share dialog hands the link to WeChat only where WeChat is installed. */
@RunWith(RobolectricTestRunner.class)
public class ShareDialogTest {

    /**
     * Only the WeChat callback records anything, because these tests click only the WeChat entry.
     * The AtomicReference lets the anonymous listener hand its ShareAction back to the test.
     */
    private static CustomShareDialog show(AppCompatActivity activity, AtomicReference<ShareAction> weChat) {
        CustomShareDialog dialog = new CustomShareDialog(activity, new CustomShareDialog.OnShareClickListener() {
            @Override
            public void onWeChatClick(ShareAction shareAction) {
                weChat.set(shareAction);
            }

            @Override
            public void onWeChatCircleClick(ShareAction shareAction) {
            }

            @Override
            public void onQQClick(ShareAction shareAction) {
            }
        });
        dialog.show();
        return dialog;
    }

    @Test
    public void withoutWeChatTheUserIsAskedToInstallIt() {
        try (ActivityController<AppCompatActivity> controller = Robolectric.buildActivity(AppCompatActivity.class).setup()) {
            AtomicReference<ShareAction> weChat = new AtomicReference<>();
            CustomShareDialog dialog = show(controller.get(), weChat);
            dialog.findViewById(R.id.ll_we_chat_share).performClick();
            // Without the package, the click shows the install toast, passes nothing to the
            // listener and closes the dialog.
            assertEquals("请先安装微信", ShadowToast.getTextOfLatestToast());
            assertEquals(null, weChat.get());
            assertFalse(dialog.isShowing());
        }
    }

    @Test
    public void withWeChatTheShareIsHandedOnAndItsOutcomeShown() {
        PackageInfo weChatApp = new PackageInfo();
        weChatApp.packageName = "com.tencent.mm";
        try (ActivityController<AppCompatActivity> controller = Robolectric.buildActivity(AppCompatActivity.class).setup()) {
            // Registering a PackageInfo under this package name is what makes the dialog treat
            // WeChat as installed.
            shadowOf(controller.get().getPackageManager()).installPackage(weChatApp);
            AtomicReference<ShareAction> weChat = new AtomicReference<>();
            show(controller.get(), weChat).findViewById(R.id.ll_we_chat_share).performClick();
            // The share outcome and its toast arrive through the main looper, so it is idled
            // before the toast is read.
            shadowOf(Looper.getMainLooper()).idle();
            assertNotNull(weChat.get());
            // the WeChat app of this host is a bare package: the share comes back failed
            assertEquals("网络错误", ShadowToast.getTextOfLatestToast());
        }
    }
}
