/*
 * Checks that Logger formats its arguments into the message, sends errors to logcat at ERROR
 * level, and leaves debug messages out, as seen through Robolectric's captured logs.
 */
package com.example.log;

import android.util.Log;

import com.example.App;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class LoggerTest {

    @Test
    public void errorsReachLogcatAndDebugIsFilteredOut() {
        App.init(RuntimeEnvironment.getApplication());
        Logger.e("order %s failed", "42");
        Logger.d("hidden %s", "debug");
        assertTrue(ShadowLog.getLogs().stream()
                .anyMatch(log -> log.type == Log.ERROR && log.msg.contains("order 42 failed")));
        // Only the message text is matched, so the debug line showing up at any level would fail
        // this assertion.
        assertFalse(ShadowLog.getLogs().stream().anyMatch(log -> log.msg.contains("hidden debug")));
    }
}
