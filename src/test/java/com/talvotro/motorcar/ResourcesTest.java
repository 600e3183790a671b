package com.talvotro.motorcar;

import static org.junit.Assert.*;

import android.app.Application;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ResourcesTest {
    @Test
    public void applicationAndPinnedIds() {
        Application app = RuntimeEnvironment.getApplication();
        assertTrue(app instanceof MyMethods);
        // numeric ids in the code keep their values: the compass sectors are read as 0x7f1201d2 etc.
        assertEquals(0x7f1201d2, R.string.compass_n);
        assertEquals("N", app.getString(0x7f1201d2));
        // the built-in theme is the app's own package
        assertEquals(app.getPackageName(), app.getString(R.string.MotorCar));
    }
}
