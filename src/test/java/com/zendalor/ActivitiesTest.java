/*
 * Robolectric tests that start each of the two activities and check the start-up work they share,
 * then each one's own. KolaActivity hides the system bars and forwards pause and resume to its
 * plugin. KFlowControlActivity calls OnSdkInitFirst while starting and forwards stop to
 * ZenraVexManager. SDK calls are read back, through KNativeTest.logged, from the log lines the
 * ZenraVex stubs write under their tag.
 */
package com.zendalor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertSame;

import android.app.Activity;
import android.view.View;
import android.view.WindowManager;

import com.zenravex.sdkall.ZenraVexManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;

import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class ActivitiesTest {
    /**
     * Layout flags that stay set whether the bars are hidden or shown; hiding adds
     * HIDE_NAVIGATION, FULLSCREEN and IMMERSIVE_STICKY on top of them.
     */
    private static final int LAYOUT_FLAGS = View.SYSTEM_UI_FLAG_LAYOUT_STABLE
            | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN;

    @Before
    public void setUp() {
        // Cleared so that the identity check in assertStarted passes only if this test's own
        // activity installed KCrashHandler again.
        Thread.setDefaultUncaughtExceptionHandler(null);
    }

    private static void assertStarted(Activity activity) {
        // The bitwise AND is non-zero only when the keep-screen-on bit is set in the window flags.
        assertNotEquals(0, activity.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        assertSame(KCrashHandler.getInstance(), Thread.getDefaultUncaughtExceptionHandler());
        assertSame(activity, KNative.getContext());
    }

    @Test
    public void kolaActivityHidesTheBarsAndForwardsPauseAndResumeToThePlugin() {
        ActivityController<KolaActivity> controller = Robolectric.buildActivity(KolaActivity.class).setup();
        assertStarted(controller.get());
        View decorView = controller.get().getWindow().getDecorView();
        assertEquals(LAYOUT_FLAGS | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_FULLSCREEN
                | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY, decorView.getSystemUiVisibility());
        KolaActivity.showSystemUI(decorView);
        assertEquals(LAYOUT_FLAGS, decorView.getSystemUiVisibility());

        // Drops the lines written during setup, so the list holds only what pause and resume
        // produced.
        ShadowLog.clear();
        controller.pause().resume();
        assertEquals(Arrays.asList("onPause", "onResume"), KNativeTest.logged(ZenraVexManager.TAG));
    }

    @Test
    public void flowControlActivityCallsSdkInitFirstAndForwardsStop() {
        // Cleared before setup here, since OnSdkInitFirst is logged while the activity is
        // starting.
        ShadowLog.clear();
        ActivityController<KFlowControlActivity> controller = Robolectric.buildActivity(KFlowControlActivity.class).setup();
        assertStarted(controller.get());
        controller.pause().stop();
        assertEquals(Arrays.asList("OnSdkInitFirst KFlowControlActivity", "onStop KFlowControlActivity"),
                KNativeTest.logged(ZenraVexManager.TAG));
    }
}
