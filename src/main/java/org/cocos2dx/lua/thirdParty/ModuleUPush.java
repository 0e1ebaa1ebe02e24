/*
 * Registers for Umeng push when the application is created, with a UPushHelper receiving the
 * result. On activity creation it first delivers any result that arrived before an activity
 * existed. It then reports app start to the push agent.
 */
package org.cocos2dx.lua.thirdParty;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import com.umeng.message.PushAgent;

import org.cocos2dx.lua.upush.UPushHelper;

/**
 * 功能说明:
 * upush
 */

public class ModuleUPush extends ModuleBase {

	@Override
	public void onApplicationCreate(Application application) {
		super.onApplicationCreate(application);
		PushAgent pushAgent = PushAgent.getInstance(application);
		//注册推送服务
		pushAgent.register(new UPushHelper());
	}

	@Override
	public boolean onCreate(Bundle bundle, Activity activity) {
		super.onCreate(bundle, activity);
		// Registration can finish before any activity exists, and UPushHelper then sets this flag.
		// A null token here means the stored result was a failure.
		if(UPushHelper.getNeedDelayNotify()) {
			String token = UPushHelper.getToken();
			if(token == null)
				UPushHelper.UPushRegisterFailure();
			else
				UPushHelper.UPushRegisterSucc();
		}
		PushAgent.getInstance(activity).onAppStart();
		return true;
	}
}
