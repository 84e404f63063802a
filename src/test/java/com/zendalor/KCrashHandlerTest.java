/*
 * Checks a crash on a worker thread after KCrashHandler is installed over an existing handler and
 * then initialised a second time. The crash must be logged at error level under KNative's tag and
 * passed to the earlier handler exactly once. tearDown clears the default handler so it does not
 * carry into other tests.
 */
package com.zendalor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.util.Log;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class KCrashHandlerTest {
    @After
    public void tearDown() {
        Thread.setDefaultUncaughtExceptionHandler(null);
    }

    @Test
    public void uncaughtExceptionIsLoggedThenHandedOnOnceAfterASecondInit() throws Exception {
        List<Throwable> handedOn = new ArrayList<>();
        Thread.setDefaultUncaughtExceptionHandler((thread, ex) -> handedOn.add(ex));
        KCrashHandler.getInstance().init(RuntimeEnvironment.getApplication());
        // KCrashHandler is already the default here, so init must keep the lambda as the next
        // handler; storing itself would make it call itself instead.
        KCrashHandler.getInstance().init(RuntimeEnvironment.getApplication());

        Thread worker = new Thread(() -> {
            throw new IllegalStateException("boom");
        });
        worker.start();
        worker.join();

        assertEquals(1, handedOn.size());
        assertEquals("boom", handedOn.get(0).getMessage());
        ShadowLog.LogItem logged = ShadowLog.getLogsForTag(KNative.TAG).get(0);
        assertEquals(Log.ERROR, logged.type);
        assertTrue(logged.msg.contains("IllegalStateException: boom"));
        assertTrue(logged.msg.contains("at com.zendalor.KCrashHandlerTest"));
    }
}
