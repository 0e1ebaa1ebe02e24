/*
 * Connects WeChat sharing to the activity. onCreate initialises WxShareX, passes the launch intent
 * to the WeChat API and reads a table id from a view intent's "id" query parameter. That id waits
 * in tableId until resumeIfHasFocus passes it to the game and clears it. A link that opens the
 * app, or one that arrives later through onNewIntent, therefore starts its table once.
 */
package org.cocos2dx.lua.thirdParty;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;

import org.cocos2dx.lua.wxshare.WxShareX;

/**
 * 功能说明:
 * WXShare
 */

public class ModuleWXShare extends ModuleBase implements IWXAPIEventHandler {
	/**
	 * -1 means no table is pending. Any other value is delivered on the next resumeIfHasFocus.
	 */
	private int tableId = -1;

	@Override
	public boolean onCreate(Bundle bundle, Activity activity) {
		super.onCreate(bundle, activity);
		WxShareX.init(activity);

		Intent intent = activity.getIntent();
		WxShareX.onNewIntent(intent, this);
		resolveTableId(intent);
		return true;
	}

	@Override
	public void resumeIfHasFocus() {
		super.resumeIfHasFocus();
		if(tableId != -1){
			WxShareX.notifyAppGameStart(tableId);
			tableId = -1;
		}
	}

	@Override
	public void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		resolveTableId(intent);
	}

	private void resolveTableId(Intent intent) {
		// Only view intents carry the table link. Other intents, or a view intent with no data,
		// leave tableId unchanged.
		if(Intent.ACTION_VIEW.equals(intent.getAction())) {
			Uri data = intent.getData();
			if (data != null) {
				String idStr = data.getQueryParameter("id");
				try {
					// A missing or non-numeric id, such as null or "abc", throws here and resets
					// tableId to -1.
					tableId = Integer.parseInt(idStr);
				} catch (Exception e) {
					tableId = -1;
				}
			}
		}
	}

	//微信相关回调
	@Override
	public void onReq(BaseReq req) {}

	@Override
	public void onResp(BaseResp resp) {}
}
