package org.cocos2dx.lua.upush;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import org.cocos2dx.lua.AppActivity;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;

/**
 * The app starts in a new process: registration fails before the first activity, and the service's
 * token answer comes once the activity exists.
 */
@RunWith(RobolectricTestRunner.class)
public class PushFailureTest {

    @Test
    public void failureBeforeActivityIsReplayedAndTokenReportedAtOnce() {
        new UPushHelper().onFailure("-3", "no network");
        assertNull(UPushHelper.getToken());
        assertEquals(0, PushTest.reported().size());

        Robolectric.buildActivity(AppActivity.class).setup();
        assertEquals(Arrays.asList("nativeUPushRegisterFailure(-3, no network)",
                "nativeUPushRegisterSucc(" + UPushHelper.getToken() + ")"), PushTest.reported());
    }
}
