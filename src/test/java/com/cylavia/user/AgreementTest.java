/*
 * Exercises the class agreement screens through the UserScreens helpers: the form for class 602,
 * the ID card capture by camera or album, the drawn signature and the online agreement page that
 * must be ticked before it is accepted. Camera shots run on Robolectric's camera and surface
 * shadows; the test creates the surface itself and moves the main looper's clock so delayed saving
 * and sending happen.
 */
package com.cylavia.user;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.PixelFormat;
import android.hardware.Camera;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.CheckBox;

import com.cylavia.core.ui.CustomAddPicSelectDialog;
import com.cylavia.core.utils.file.FileUtils;
import com.cylavia.core.utils.permission.PermissionUtils;
import com.cylavia.core.utils.storage.SpUtils;
import com.cylavia.user.ui.user_offline_course.UserOfflineCourseDelegate;
import com.cylavia.user.ui.user_offline_course_agreement.ChangeAgreementDelegate;
import com.cylavia.user.ui.user_offline_course_agreement.ClassAgreementWebActivity;
import com.cylavia.user.ui.user_offline_course_agreement.CustomSignDrawDialog;
import com.cylavia.user.ui.user_offline_course_agreement.IdCardPreviewDelegate;
import com.cylavia.user.ui.user_offline_course_agreement.UserOfflineCourseAgreementDelegate;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowBitmapFactory;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowSurfaceView;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;

/** Fill in and e-sign a class agreement, and read and accept it online. */
public class AgreementTest extends UserScreens {

    private UserOfflineCourseAgreementDelegate agreement() {
        // The form is ready once its class name has loaded from the backend.
        UserOfflineCourseAgreementDelegate agreement = start(UserOfflineCourseAgreementDelegate.Companion.newInstance(602, 1, 2));
        awaitText(agreement, R.id.tv_class_name, "面试2班");
        return agreement;
    }

    @Test
    public void agreementWithoutItsIdCardIsNotSent() {
        UserOfflineCourseAgreementDelegate agreement = agreement();
        assertEquals(View.VISIBLE, view(agreement, R.id.sv_input_container).getVisibility());
        assertEquals("未上传", text(agreement, R.id.tv_id_card));
        assertEquals("招3 第1", text(agreement, R.id.tv_rank));
        assertEquals("银行卡", text(agreement, R.id.tv_refund_type));
        assertEquals("保存", text(agreement, R.id.tv_confirm));
        // Saving before any card photo is uploaded stops at a toast, with the form still showing
        // the values loaded for the class.
        click(agreement, R.id.tv_confirm);
        assertEquals("请上传身份证照片", toast());
    }

    /** The device's back camera: shoots the side of the card that the preview asks for. */
    private ChangeAgreementDelegate shoot(ChangeAgreementDelegate card, int side) {
        // Taps the card side, then the take-photo entry of the picture dialog, which opens the
        // camera preview.
        click(card, side);
        dialog(CustomAddPicSelectDialog.class).findViewById(R.id.tv_take_photo).performClick();
        IdCardPreviewDelegate preview = awaitTop(IdCardPreviewDelegate.class);
        SurfaceView surface = view(preview, R.id.vcv_content);
        ShadowSurfaceView.FakeSurfaceHolder holder = ((ShadowSurfaceView) shadowOf(surface)).getFakeSurfaceHolder();
        // Robolectric does not create the surface on its own, so every registered callback is told
        // it exists and then given a 720×1000 size, as a device would do.
        for (SurfaceHolder.Callback callback : holder.getCallbacks()) callback.surfaceCreated(holder);
        holder.emitSurfaceChanged(PixelFormat.RGBA_8888, 720, 1000);
        click(preview, R.id.fl_take_photo);
        // the picture is cut to the card, saved, and sent a second later
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        return awaitTop(ChangeAgreementDelegate.class);
    }

    @Test
    @Config(shadows = CameraStandIn.class)
    public void agreementIsFilledInWithTheIdCardSignedAndSaved() {
        // One back camera at index 0, turned 90 degrees, is all the preview can find.
        Camera.CameraInfo back = new Camera.CameraInfo();
        back.facing = Camera.CameraInfo.CAMERA_FACING_BACK;
        back.orientation = 90;
        ShadowCamera.addCameraInfo(0, back);
        // The permissions are granted up front, so no permission request interrupts the capture.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(PermissionUtils.INSTANCE.getPermissions1());
        new File(FileUtils.INSTANCE.getLOG_PATH()).mkdirs();
        UserOfflineCourseAgreementDelegate agreement = agreement();

        click(agreement, R.id.ll_id_card_container);
        ChangeAgreementDelegate card = awaitTop(ChangeAgreementDelegate.class);
        // After the front side only, the front tip hides, but confirming is refused until the back
        // side is shot.
        shoot(card, R.id.iv_id_font_side);
        assertEquals(View.GONE, view(card, R.id.tv_font_side_tip).getVisibility());
        click(card, R.id.tv_confirm);
        assertEquals("the back is still missing", "请上传身份证反面照片", toast());
        shoot(card, R.id.iv_id_reverse_side);
        click(card, R.id.tv_confirm);
        // With both sides sent, confirming returns to the form, which shows the card as uploaded
        // and the name and number read from it.
        await(() -> top() == agreement);
        assertEquals("已上传", text(agreement, R.id.tv_id_card));
        assertEquals("林晓", text(agreement, R.id.tv_real_name));
        assertEquals("110101199001011234", text(agreement, R.id.tv_id_number));

        // the signature is drawn on the pad, turned, uploaded and shown
        click(agreement, R.id.iv_sign);
        Dialog sign = dialog(CustomSignDrawDialog.class);
        View pad = sign.findViewById(R.id.palette);
        long now = SystemClock.uptimeMillis();
        // Down, move and up across the pad draw one stroke; the event times rise so the pad sees
        // them in order.
        pad.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 10, 10, 0));
        pad.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_MOVE, 80, 40, 0));
        pad.dispatchTouchEvent(MotionEvent.obtain(now, now + 100, MotionEvent.ACTION_UP, 120, 60, 0));
        // Confirming uploads the drawn signature; the sign tip hides once the form has it.
        sign.findViewById(R.id.tv_addition_button).performClick();
        await(() -> view(agreement, R.id.tv_sign_tip).getVisibility() == View.GONE);

        // Saving shows a success toast and closes the form back to the host screen.
        click(agreement, R.id.tv_confirm);
        awaitToast("保存成功");
        await(() -> top() == host);
    }

    @Test
    public void albumPictureThatDoesNotDecodeIsStillUploaded() throws Exception {
        UserOfflineCourseAgreementDelegate agreement = agreement();
        click(agreement, R.id.ll_id_card_container);
        ChangeAgreementDelegate card = awaitTop(ChangeAgreementDelegate.class);
        File picked = new File(RuntimeEnvironment.getApplication().getCacheDir(), "card-back.jpg");
        // The file holds text, not image data; with invalid data disallowed, BitmapFactory decodes
        // it to null, yet the back tip must still hide because the file is sent anyway.
        Files.write(picked.toPath(), "not a picture".getBytes());
        // a file that is no picture decodes to nothing, as on a device
        ShadowBitmapFactory.setAllowInvalidImageData(false);
        // The album result is delivered straight to the fragment with its back-side request code,
        // as the picker would return it.
        card.onActivityResult(ChangeAgreementDelegate.REQUEST_FOR_VIEW_ALBUM_REVERSE, Activity.RESULT_OK,
                new Intent().setData(Uri.fromFile(picked)));
        await(() -> view(card, R.id.tv_reverse_side_tip).getVisibility() == View.GONE);
    }

    @Test
    public void acceptingTheOnlineAgreementOpensItsForm() {
        // the class order page stays open below the preview and hears of the acceptance
        UserOfflineCourseDelegate orders = start(UserOfflineCourseDelegate.Companion.newInstance(0));
        // The order page is ready once it has both of its fragments and the first has a view.
        await(() -> orders.getFragments().size() == 2 && orders.getFragments().get(0).getView() != null);
        ClassAgreementWebActivity.Companion.startAction(controller.get(), "https://www.app.example/H10/index.html#/protocolsPreview/1/602/1001", "在线协议预览", 602, 1, 2);
        // startAction starts the activity through the application, so the started intent is taken
        // and built into a real activity here.
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        try (ActivityController<ClassAgreementWebActivity> web = Robolectric.buildActivity(ClassAgreementWebActivity.class, intent).setup()) {
            Activity page = web.get();
            // Without the tick, going on is refused with a toast; once ticked, the page finishes.
            page.findViewById(R.id.web_ag_go).performClick();
            assertEquals("请勾选已阅读协议！", toast());
            ((CheckBox) page.findViewById(R.id.web_ag_check)).setChecked(true);
            page.findViewById(R.id.web_ag_go).performClick();
            assertTrue(page.isFinishing());
        }
        // The acceptance flag's key matches the ids 1 and 602 passed to startAction.
        assertTrue(SpUtils.getFagr("1_602"));
        // Hearing of the acceptance, the order page opens the agreement form for the same class.
        UserOfflineCourseAgreementDelegate agreement = awaitTop(UserOfflineCourseAgreementDelegate.class);
        awaitText(agreement, R.id.tv_class_name, "面试2班");
    }
}
