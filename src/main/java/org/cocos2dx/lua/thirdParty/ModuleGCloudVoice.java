/*
 * Starts the GCloud voice engine singleton when the activity is created. It passes both the
 * application context and the activity itself.
 */
package org.cocos2dx.lua.thirdParty;

import android.app.Activity;
import android.os.Bundle;

import com.tencent.gcloud.voice.GCloudVoiceEngine;

/**
 * 功能说明:
 * GCloudVoice
 */

public class ModuleGCloudVoice extends ModuleBase {

	@Override
	public boolean onCreate(Bundle bundle, Activity activity) {
		super.onCreate(bundle, activity);
		GCloudVoiceEngine.getInstance().init(activity.getApplicationContext(), activity);
		return true;
	}
}
