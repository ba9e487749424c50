/*
 * Checks that the app's launcher intent resolves to MainActivity and that the sign-in screen it
 * opens has both a username and a password field. setUp starts the test server through Harness
 * before each test.
 */
package com.ixvania.smx.cashzone;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.content.Intent;
import android.widget.EditText;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class SignInTest {

    @Before
    public void setUp() throws Exception {
        Harness.server();
    }

    @Test
    public void launcherShowsSignInForm() {
        Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setPackage("com.ixvania.smx.cashzone");
        android.content.pm.ResolveInfo info = org.robolectric.RuntimeEnvironment.getApplication()
                .getPackageManager().resolveActivity(launch, 0);
        // The launcher is found through the package manager rather than named here, so moving the
        // launcher intent filter to another activity fails this assert before any view is checked.
        assertEquals(MainActivity.class.getName(), info.activityInfo.name);
        // setup() takes the activity through create, start, resume and visible, so the layout is
        // inflated before findViewById runs.
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertNotNull((EditText) activity.findViewById(R.id.username));
        assertNotNull((EditText) activity.findViewById(R.id.password));
    }
}
