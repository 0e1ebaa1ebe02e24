/*
 * Initialises the CaptchaX helper with the activity when it is created, after the base class has
 * stored that activity.
 */
package org.cocos2dx.lua.thirdParty;

import android.app.Activity;
import android.os.Bundle;

import org.cocos2dx.lua.captcha.CaptchaX;

/**
 * 功能说明:
 * 第三方验证码
 */

public class ModuleCaptcha extends ModuleBase {

	@Override
	public boolean onCreate(Bundle bundle, Activity activity) {
		super.onCreate(bundle, activity);
		System.out.println("LL-activity");
		CaptchaX.init(activity);
		return true;
	}
}
