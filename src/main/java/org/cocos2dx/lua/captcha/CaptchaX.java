package org.cocos2dx.lua.captcha;

import android.app.Activity;

/**
 * Captcha helper, bound to the game's activity.
 */
public class CaptchaX {
    private static Activity sActivity = null;

    public static void init(Activity activity) {
        sActivity = activity;
    }
}
