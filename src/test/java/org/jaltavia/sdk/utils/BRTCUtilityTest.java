/*
 * Checks BRTCUtility.convertBRTCVideoRotationToInt under Robolectric. Each case writes the system
 * auto-rotate flag and the default display's rotation, then asks for the angle of a rotation with
 * a front or back camera.
 */
package org.jaltavia.sdk.utils;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.provider.Settings;
import android.view.Surface;
import android.view.WindowManager;

import org.jaltavia.sdk.BRTCDef.BRTCVideoRotation;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The frame rotation that capture reports, from auto-rotate, display rotation and camera facing. */
@RunWith(RobolectricTestRunner.class)
public class BRTCUtilityTest {
    private final Application app = RuntimeEnvironment.getApplication();

    private void setUp(boolean autoRotate, int displayRotation) {
        // A second setUp call in one test replaces both the auto-rotate flag and the display
        // rotation before the next assertions.
        Settings.System.putInt(app.getContentResolver(), Settings.System.ACCELEROMETER_ROTATION, autoRotate ? 1 : 0);
        shadowOf(((WindowManager) app.getSystemService(Application.WINDOW_SERVICE)).getDefaultDisplay()).setRotation(displayRotation);
    }

    private int angle(boolean front, BRTCVideoRotation rotation) {
        return BRTCUtility.convertBRTCVideoRotationToInt(app, front, rotation);
    }

    @Test
    public void withAutoRotateOffEachRotationKeepsItsAngleBut180FollowsTheCameraInLandscape() {
        setUp(false, Surface.ROTATION_0);
        // With auto-rotate off and the display at 0, each rotation maps to its own degrees, with
        // the front camera for 0, 90 and 180 and the back one for 270.
        assertEquals(0, angle(true, BRTCVideoRotation.BRTCVideoRotation_0));
        assertEquals(90, angle(true, BRTCVideoRotation.BRTCVideoRotation_90));
        assertEquals(180, angle(true, BRTCVideoRotation.BRTCVideoRotation_180));
        assertEquals(270, angle(false, BRTCVideoRotation.BRTCVideoRotation_270));
        setUp(false, Surface.ROTATION_90);
        // At display rotation 90 the same 180 input splits by facing: front gives 90, back gives
        // 270.
        assertEquals(90, angle(true, BRTCVideoRotation.BRTCVideoRotation_180));
        assertEquals(270, angle(false, BRTCVideoRotation.BRTCVideoRotation_180));
    }

    @Test
    public void withAutoRotateOnOnly180TurnsByCameraAndDisplay() {
        setUp(true, Surface.ROTATION_0);
        // With auto-rotate on, 90 and 270 both give 0 at display 0, while 180 gives 270 for front
        // and 90 for back.
        assertEquals(0, angle(true, BRTCVideoRotation.BRTCVideoRotation_90));
        assertEquals(0, angle(false, BRTCVideoRotation.BRTCVideoRotation_270));
        assertEquals(270, angle(true, BRTCVideoRotation.BRTCVideoRotation_180));
        assertEquals(90, angle(false, BRTCVideoRotation.BRTCVideoRotation_180));
        setUp(true, Surface.ROTATION_90);
        // Turning the display to 90 swaps the 180 results to front 90 and back 270, the same as
        // with auto-rotate off at that rotation.
        assertEquals(90, angle(true, BRTCVideoRotation.BRTCVideoRotation_180));
        assertEquals(270, angle(false, BRTCVideoRotation.BRTCVideoRotation_180));
    }
}
