/*
 * Base class for third-party modules. It stores the Application and Activity it is given and
 * supplies empty lifecycle hooks. Each subclass overrides only the callbacks its SDK needs, and
 * ThirdPartyManager can call every hook on every module.
 */
package org.cocos2dx.lua.thirdParty;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Bundle;

/**
 * 功能说明:
 * 第三方模块基类
 */

public abstract class ModuleBase {
	protected Application _application = null;
	protected Activity _activity = null;

	public void onApplicationCreate(Application application){
		_application = application;
	}

	/**
	 * Returning false makes ThirdPartyManager.onCreate stop without calling the modules that
	 * remain.
	 */
	public boolean onCreate(Bundle bundle, Activity activity){
		_activity = activity;
		return true;
	}

	public void onResume(){}
	public void resumeIfHasFocus(){}
	public void onPause() {}
	public void onStop() {}
	public void onDestroy() {}
	public void onApplicationTerminate(Application application) {}
	public void onRestart() {}
	public void onNewIntent(Intent intent) {}
	public void onActivityResult(int requestCode, int resultCode, Intent intent) {}
}
