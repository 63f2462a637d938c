/*
 * Checks the profile page and the password page. The profile test waits for the loaded phone, then
 * reads the shown fields, edits the nickname on its own page and checks it on the profile and in
 * SpUtils. It then picks an avatar by answering the album picker's result with a PNG written by
 * picture(), and waits for the uploaded address to be stored. The password tests fill the three
 * fields through typePasswords and check either the success path or the error tips.
 */
package com.cylavia.user;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.widget.EditText;

import com.cylavia.core.Backend;
import com.cylavia.core.ui.CustomAddPicSelectDialog;
import com.cylavia.core.utils.storage.SpType;
import com.cylavia.core.utils.storage.SpUtils;
import com.cylavia.user.ui.user_info.ChangeUserInfoDelegate;
import com.cylavia.user.ui.user_info.UserInfoChangePasswordDelegate;
import com.cylavia.user.ui.user_info.UserInfoDelegate;
import com.lzy.imagepicker.bean.ImageItem;
import com.lzy.imagepicker.ui.ImageGridActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Collections;

/** Edit my profile, and change password. */
public class UserInfoTest extends UserScreens {

    /** A picture from the album: a small PNG on the device. */
    static File picture(String name) throws Exception {
        // The file goes into an album folder under the application's files dir, so its path can be
        // handed to a picker result; calling again with the same name overwrites it.
        File file = new File(controllerDir(), name);
        // A 64x48 bitmap filled with one colour and written as PNG; PNG is lossless, so the
        // quality of 100 has no effect.
        Bitmap bitmap = Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(0xFF21C994);
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file;
    }

    private static File controllerDir() {
        File dir = new File(org.robolectric.RuntimeEnvironment.getApplication().getFilesDir(), "album");
        // mkdirs returns false when the folder already exists; the result is ignored, and a real
        // failure shows up when the file is written.
        dir.mkdirs();
        return dir;
    }

    @Test
    public void profileShowsTheUserAndSavesANewNicknameAndAvatar() throws Exception {
        UserInfoDelegate info = start(UserInfoDelegate.Companion.newInstance());
        // The profile fields are read only once the phone text has appeared.
        awaitText(info, R.id.tv_phone, "13800000000");
        assertEquals("小林老师", text(info, R.id.tv_nick_name));
        assertEquals("林晓", text(info, R.id.tv_real_name));
        assertEquals("女", text(info, R.id.tv_sex));

        click(info, R.id.ll_nick_name_container);
        ChangeUserInfoDelegate change = awaitTop(ChangeUserInfoDelegate.class);
        ((EditText) view(change, R.id.et_input)).setText(" 新昵称 ");
        click(change, R.id.tv_confirm);
        // The nickname is sent without its leading and trailing spaces, and the trimmed value
        // shows on the profile and is stored in SpUtils.
        awaitText(info, R.id.tv_nick_name, "新昵称");
        assertEquals("新昵称", SpUtils.readString(SpType.USER_NICK_NAME));

        // the avatar: album pick, then upload, then the new address is saved
        click(info, R.id.ll_user_head_container);
        dialog(CustomAddPicSelectDialog.class).findViewById(R.id.tv_view_album).performClick();
        ShadowActivity activity = shadowOf(controller.get());
        ShadowActivity.IntentForResult pick = activity.getNextStartedActivityForResult();
        // The album choice starts ImageGridActivity for a result; the test replies with one
        // ImageItem.
        assertEquals(ImageGridActivity.class.getName(), pick.intent.getComponent().getClassName());
        ImageItem shot = new ImageItem();
        shot.path = picture("head.png").getPath();
        activity.receiveResult(pick.intent, 65532,
                new Intent().putExtra("extra_result_items", new ArrayList<>(Collections.singletonList(shot))));
        // The relative path img/pic.png is turned into a full address by Backend.url, and
        // USER_HEAD must hold that address.
        await(() -> Backend.get().url("img/pic.png").equals(SpUtils.readString(SpType.USER_HEAD)));
    }

    /**
     * Starts a password page, fills the old, new and confirm fields and taps confirm; returns the
     * page so the caller can read its error tip.
     */
    private UserInfoChangePasswordDelegate typePasswords(String old, String first, String second) {
        UserInfoChangePasswordDelegate page = start(UserInfoChangePasswordDelegate.Companion.newInstance());
        ((EditText) view(page, R.id.et_old_password)).setText(old);
        ((EditText) view(page, R.id.et_new_password)).setText(first);
        ((EditText) view(page, R.id.et_confirm_password)).setText(second);
        click(page, R.id.tv_confirm);
        return page;
    }

    @Test
    public void passwordChangeIsSentAndThePageCloses() {
        typePasswords("old-pass", "new-pass", "new-pass");
        awaitToast("密码修改成功");
        // After the success toast the page closes back to the host.
        await(() -> top() == host);
    }

    @Test
    public void passwordRulesStopTheRequest() {
        UserInfoChangePasswordDelegate page = typePasswords("old-pass", "new-pass", "new-pazz");
        // Mismatched new passwords are reported in tv_error_tip and nothing is sent.
        assertEquals("两次输入的新密码不一致", text(page, R.id.tv_error_tip));
        ((EditText) view(page, R.id.et_old_password)).setText("  ");
        click(page, R.id.tv_confirm);
        // The new passwords still differ, yet the tip names the blank old password, so that check
        // comes first.
        assertEquals("请输入旧密码", text(page, R.id.tv_error_tip));
        idle();
        // After the main thread has run the page is still on top, so the refused inputs did not
        // close it.
        assertSame(page, top());
    }
}
