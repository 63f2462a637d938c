/*
 * Checks that SpUtils keeps a saved boolean as a boolean and that saving null leaves the stored
 * value unchanged. It also checks that remove makes the read fall back to false, and that saving a
 * plain Object throws before anything is stored.
 */
package com.cylavia.core.utils.storage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The app's stored settings keep their type, and a value of another type is refused whole. */
@RunWith(RobolectricTestRunner.class)
public class SpUtilsTest {

    @Test
    public void valuesReadBackWithTheirTypeAndNullKeepsTheOldValue() {
        SpUtils.save(SpType.TEST_MODE, true);
        SpUtils.save(SpType.TEST_MODE, null);
        assertTrue(SpUtils.readBoolean(SpType.TEST_MODE));
        SpUtils.remove(SpType.TEST_MODE);
        assertFalse(SpUtils.readBoolean(SpType.TEST_MODE));
    }

    @Test
    public void unsupportedTypeIsRefused() {
        try {
            SpUtils.save(SpType.TEST_MODE, new Object());
            fail("an Object is no stored type");
        } catch (RuntimeException expected) {
            // refused before anything is written
        }
        // False here shows the refused save left the key unset.
        assertFalse(SpUtils.readBoolean(SpType.TEST_MODE));
    }
}
