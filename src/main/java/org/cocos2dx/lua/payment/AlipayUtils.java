package org.cocos2dx.lua.payment;

import android.app.Activity;

/**
 * AliPay helper, bound to the game's activity while it lives.
 */
public class AlipayUtils {
    private static Activity sActivity = null;

    public static void init(Activity activity) {
        sActivity = activity;
    }

    public static void destroy() {
        sActivity = null;
    }
}
