package org.cocos2dx.lua.thirdParty;

import android.util.Log;

/**
 * 功能说明:
 * 第三方模块工厂类
 * <p>
 * Maps each enum value to a new module instance; no caching here.
 */

class ThirdPartyFactory {
	private static final String TAG = "ThirdPartyFactory";

	public static ModuleBase create(ThirdPartyManager.ThirdPartyEnum type){
		ModuleBase result = null;
		switch (type){
			case GCLOUDVOICE: result = new ModuleGCloudVoice(); break;
			case WXSHARE: result = new ModuleWXShare(); break;
			case UPUSH: result = new ModuleUPush(); break;
			case ALIPAY: result = new ModuleAliPay(); break;
			case CAPTCHA: result = new ModuleCaptcha(); break;
			// Values without a case give null, which addModule does not store.
			default:
				Log.w(TAG, String.format("Unregister ThirdPartyEnum: %d", type)); break;
		}
		return result;
	}
}
