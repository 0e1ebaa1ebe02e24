/*
 * Robolectric test of push registration when the service answers before any activity exists: the
 * token is held and reported to native code only once an activity is up. reported() reads the
 * native calls back from the "cocos2dlua" log tag, and the other push and share tests use it too.
 */
package org.cocos2dx.lua.upush;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import org.cocos2dx.lua.AppActivity;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * The app starts in a new process: the push service answers before the first activity.
 */
@RunWith(RobolectricTestRunner.class)
public class PushTest {

    /** What reached the game's native side. */
    public static List<String> reported() {
        List<String> calls = new ArrayList<>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("cocos2dlua")) {
            calls.add(item.msg);
        }
        return calls;
    }

    @Test
    public void tokenBeforeActivityIsReplayedOnceAndFailureReportedAtOnce() {
        // Running the main looper delivers the push service's answer while no activity exists yet.
        shadowOf(Looper.getMainLooper()).idle();
        String token = UPushHelper.getToken();
        assertNotNull(token);
        assertEquals(0, reported().size());

        Robolectric.buildActivity(AppActivity.class).setup();
        // A second activity does not report the token again.
        Robolectric.buildActivity(AppActivity.class).setup();
        new UPushHelper().onFailure("-3", "no network");
        assertEquals(Arrays.asList("nativeUPushRegisterSucc(" + token + ")",
                "nativeUPushRegisterFailure(-3, no network)"), reported());
    }
}
