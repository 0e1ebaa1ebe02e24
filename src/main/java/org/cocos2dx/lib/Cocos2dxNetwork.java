package org.cocos2dx.lib;

import android.telephony.SignalStrength;

/**
 * The network state that the game reads.
 */
public class Cocos2dxNetwork {
    /**
     * The latest signal level, 0 (none) to 4 (great), kept by NetworkStateListener.
     */
    public static int SingnalLevel = 0;

    public static int getLevel(SignalStrength signalStrength) {
        return signalStrength.getLevel();
    }
}
