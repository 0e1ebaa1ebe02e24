/*
 * Keeps Cocos2dxNetwork.SingnalLevel current by converting each signal-strength update through
 * Cocos2dxNetwork.getLevel.
 */
package org.cocos2dx.lib;

import android.telephony.PhoneStateListener;
import android.telephony.SignalStrength;

class NetworkStateListener extends PhoneStateListener {
    @Override
    public void onSignalStrengthsChanged(SignalStrength signalStrength) {
        super.onSignalStrengthsChanged(signalStrength);
        Cocos2dxNetwork.SingnalLevel = Cocos2dxNetwork.getLevel(signalStrength);
    }

}
