/*
 * Scanner tests: the practice tab's scan button opens QRScanActivity with the camera permission
 * already granted. show() renders a QR code with ZXing and places it in the middle of a white NV21
 * frame. It then passes that frame to the camera's preview callback, as a real preview would. A
 * paper code is expected to open the exam start screen. A class code opens the course detail or a
 * confirm-order screen, depending on its type, and any other text is refused with a toast while
 * the scanner stays open.
 */
package com.cylavia.teacher;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.hardware.Camera;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import androidx.viewpager.widget.ViewPager;

import com.cylavia.core.Backend;
import com.cylavia.course.ui.offline_course_confirm_order.OfflineInterviewCourseConfirmOrderDelegate;
import com.cylavia.course.ui.offline_course_confirm_order.OfflineWriteCourseConfirmOrderDelegate;
import com.cylavia.course.ui.offline_course_detail.OfflineCourseDetailDelegate;
import com.cylavia.ui.practice_root.PracticeDelegate;
import com.cylavia.ui.start_test.StartTestDelegate;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.client.android.CameraManager;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowSurfaceView;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;

/** T8: the scan button of the practice tab opens the scanner, which acts on paper and class codes. */
@RunWith(RobolectricTestRunner.class)
public class QRScanTest {

    /** From the practice tab of a logged-in user who has let the app use the camera. */
    static QRScanActivity openScanner(ShellHost host, MainActivity main) {
        // The permission is granted before the click, because these tests scan as a user who has
        // allowed the camera.
        shadowOf(host.app).grantPermissions(Manifest.permission.CAMERA);
        MainShellTest.tab(MainShellTest.shell(main), PracticeDelegate.class).getView()
                .findViewById(R.id.iv_qr_scan).performClick();
        ShellHost.settle(0);
        // follow returns the activity that the click started, here the scanner.
        return (QRScanActivity) host.follow();
    }

    /** The camera's preview shows a QR code with this text (NV21: the code in the luminance plane). */
    static void show(QRScanActivity scan, String text) throws Exception {
        ShadowSurfaceView.FakeSurfaceHolder holder =
                shadowOf((SurfaceView) scan.findViewById(R.id.sv_preview)).getFakeSurfaceHolder();
        // Goes over a copy of the callbacks, so that a callback added or removed inside
        // surfaceCreated does not disturb the loop.
        for (SurfaceHolder.Callback callback : new ArrayList<>(holder.getCallbacks())) {
            callback.surfaceCreated(holder);
        }
        // The camera sits in CameraManager's private field, so it is read by reflection in order
        // to reach the preview size and the Robolectric shadow.
        Field field = CameraManager.class.getDeclaredField("camera");
        field.setAccessible(true);
        Camera camera = (Camera) field.get(scan.getCameraManager());
        Camera.Size size = camera.getParameters().getPreviewSize();
        // The code is square, with a side of half the preview height. For a 640x480 preview that
        // gives a 240 by 240 code.
        BitMatrix code = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, size.height / 2, size.height / 2);
        // NV21 holds a full-size luminance plane and then the colour data at a quarter of the size
        // each: 640*480*3/2 = 460800 bytes.
        byte[] frame = new byte[size.width * size.height * 3 / 2];
        // All white, luminance included, so only the code's dark modules stand out.
        Arrays.fill(frame, (byte) 0xFF);
        // Centres the code. For 640x480 and a side of 240: left = (640-240)/2 = 200 and top =
        // (480-240)/2 = 120.
        int left = (size.width - code.getWidth()) / 2;
        int top = (size.height - code.getHeight()) / 2;
        for (int y = 0; y < code.getHeight(); y++) {
            for (int x = 0; x < code.getWidth(); x++) {
                // Dark modules are written as 0 into the luminance plane only, at row * width +
                // column.
                if (code.get(x, y)) frame[(top + y) * size.width + left + x] = 0;
            }
        }
        shadowOf(camera).invokePreviewCallback(frame);
        ShellHost.settle(0);
    }

    @Test
    public void aPaperCodeStartsThatPaper() throws Exception {
        try (ShellHost host = new ShellHost().agreed().loggedIn(true)) {
            MainActivity main = host.home();
            QRScanActivity scan = openScanner(host, main);
            show(scan, "paper?id=12&category=1");
            assertTrue(scan.isFinishing());
            StartTestDelegate test = (StartTestDelegate) ShellHost.top(main);
            Backend.await(() -> ((ViewPager) test.getContentView().findViewById(R.id.vp_exam_content)).getAdapter() != null);
            assertEquals(test, ShellHost.top(main));
        }
    }

    @Test
    public void classCodesOpenTheCourseOrItsOrderAndOtherCodesAreRefused() throws Exception {
        try (ShellHost host = new ShellHost().agreed().loggedIn(true)) {
            MainActivity main = host.home();
            QRScanActivity scan = openScanner(host, main);
            // An unreadable text shows a toast and keeps this scanner open, so the next code is
            // shown to the same activity.
            show(scan, "hello");
            assertEquals("二维码不可识别", ShadowToast.getTextOfLatestToast());
            assertFalse(scan.isFinishing());

            // Type 3 finishes the scanner at once and opens the course detail with id 5 as its
            // argument.
            show(scan, "class?id=5&type=3");
            assertTrue(scan.isFinishing());
            assertEquals(5, StartTest.arg(ShellHost.top(main)));
            assertEquals(OfflineCourseDetailDelegate.class, ShellHost.top(main).getClass());

            // written and interview classes: their sign-up details first, then the order
            QRScanActivity written = openScanner(host, main);
            show(written, "class?id=5&type=1");
            Backend.await(written::isFinishing);
            ShellHost.settle(0);
            assertEquals(OfflineWriteCourseConfirmOrderDelegate.class, ShellHost.top(main).getClass());
            QRScanActivity interview = openScanner(host, main);
            show(interview, "class?id=6&type=2");
            Backend.await(interview::isFinishing);
            ShellHost.settle(0);
            assertEquals(OfflineInterviewCourseConfirmOrderDelegate.class, ShellHost.top(main).getClass());
        }
    }
}
