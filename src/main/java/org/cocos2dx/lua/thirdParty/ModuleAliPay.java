/*
 * Ties the Alipay helper to the activity lifecycle. onCreate stores the activity through the base
 * class and then initialises AlipayUtils with it. onDestroy releases the helper after the base
 * call.
 */
package org.cocos2dx.lua.thirdParty;

import android.app.Activity;
import android.os.Bundle;

import org.cocos2dx.lua.payment.AlipayUtils;

public class ModuleAliPay extends ModuleBase {

    @Override
    public boolean onCreate(Bundle bundle, Activity activity) {
        super.onCreate(bundle, activity);
        AlipayUtils.init(activity);
        return true;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        AlipayUtils.destroy();
    }
}
