/*
 * Stand-in for the push SDK's logger (see PushAgent): writes to android.util.Log.
 */
package com.umeng.message.common;

import android.util.Log;

public class UmLog {
    public static void i(String tag, String msg) {
        Log.i(tag, msg);
    }
}
