/*
 * Robolectric tests of app start-up through ThirdPartyManager. They check that AppApplication and
 * AppActivity hand the application, the activity and each lifecycle event to every module, and
 * that the registry keeps one module per type. They also check that a signal-strength change
 * reaches Cocos2dxNetwork. The static sActivity fields of AlipayUtils and CaptchaX are read by
 * reflection to see which activity each helper holds.
 */
package org.cocos2dx.lua.thirdParty;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.telephony.TelephonyManager;

import org.cocos2dx.lib.Cocos2dxNetwork;
import org.cocos2dx.lua.AppActivity;
import org.cocos2dx.lua.AppApplication;
import org.cocos2dx.lua.captcha.CaptchaX;
import org.cocos2dx.lua.payment.AlipayUtils;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.CellSignalStrengthGsmBuilder;
import org.robolectric.shadows.SignalStrengthBuilder;
import org.robolectric.util.ReflectionHelpers;

import java.util.Collections;

@RunWith(RobolectricTestRunner.class)
public class LaunchTest {
    /**
     * The same registry that the app classes use.
     */
    private final ThirdPartyManager manager = ThirdPartyManager.getInstance();

    @Test
    public void launchReachesEveryModule() {
        // Robolectric creates the manifest's application class before the test runs, so
        // onApplicationCreate has already run.
        Application app = RuntimeEnvironment.getApplication();
        assertEquals(AppApplication.class, app.getClass());
        for (ThirdPartyManager.ThirdPartyEnum type : ThirdPartyManager.ThirdPartyEnum.values()) {
            assertSame(app, manager.getModule(type)._application);
        }

        // setup() runs create, start, post-create, resume and visible, so every module has been
        // given the activity by now.
        ActivityController<AppActivity> controller = Robolectric.buildActivity(AppActivity.class).setup();
        AppActivity activity = controller.get();
        for (ThirdPartyManager.ThirdPartyEnum type : ThirdPartyManager.ThirdPartyEnum.values()) {
            assertSame(activity, manager.getModule(type)._activity);
        }
        assertSame(activity, ReflectionHelpers.getStaticField(AlipayUtils.class, "sActivity"));
        assertSame(activity, ReflectionHelpers.getStaticField(CaptchaX.class, "sActivity"));

        // Drives each lifecycle method that AppActivity forwards; after destroy, AlipayUtils no
        // longer holds the activity.
        controller.windowFocusChanged(true).pause().stop().restart().start().resume()
                .newIntent(new Intent(Intent.ACTION_VIEW)).pause().stop().destroy();
        assertNull(ReflectionHelpers.getStaticField(AlipayUtils.class, "sActivity"));
    }

    @Test
    public void registryKeepsOneModulePerTypeAndCallsNoRemovedOne() {
        ModuleBase share = manager.getModule(ThirdPartyManager.ThirdPartyEnum.WXSHARE);
        // Adding a type that is already registered returns the existing module rather than a
        // second one.
        assertSame(share, manager.addModule(ThirdPartyManager.ThirdPartyEnum.WXSHARE));
        ModuleBase pay = manager.removeModule(ThirdPartyManager.ThirdPartyEnum.ALIPAY);
        assertNull(manager.getModule(ThirdPartyManager.ThirdPartyEnum.ALIPAY));

        AppActivity activity = Robolectric.buildActivity(AppActivity.class).setup().get();
        assertSame(activity, share._activity);
        // A removed module is not given the new activity, and AlipayUtils is not rebound either.
        assertNotSame(activity, pay._activity);
        assertNotSame(activity, ReflectionHelpers.getStaticField(AlipayUtils.class, "sActivity"));
        // Re-adding a type after removal creates a new module.
        assertNotSame(pay, manager.addModule(ThirdPartyManager.ThirdPartyEnum.ALIPAY));
    }

    @Test
    public void signalStrengthChangeIsStored() {
        Robolectric.buildActivity(AppActivity.class).setup();
        TelephonyManager telephony = RuntimeEnvironment.getApplication().getSystemService(TelephonyManager.class);
        // A GSM strength of -100 dBm triggers the listener that Cocos2dxActivity registered, which
        // stores the platform's level for it: 2.
        shadowOf(telephony).setSignalStrength(SignalStrengthBuilder.newBuilder()
                .setCellSignalStrengths(Collections.singletonList(CellSignalStrengthGsmBuilder.newBuilder().setRssi(-100).build()))
                .build());
        assertEquals(2, Cocos2dxNetwork.SingnalLevel);
    }
}
