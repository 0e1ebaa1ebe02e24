/*
 * Holds one module for each ThirdPartyEnum value and forwards every application and activity
 * lifecycle call to all of them. The private constructor registers the five modules through
 * ThirdPartyFactory, so the first getInstance call creates them all. Modules live in a HashMap, so
 * each callback reaches them in the map's iteration order, not in the order they were added.
 */
package org.cocos2dx.lua.thirdParty;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Bundle;

import java.util.HashMap;
import java.util.Map;

/**
 * 功能说明:
 * 第三方SDK管理工具
 * <p>
 * 支持多种Activity的生命周期回调
 * <p>
 * Singleton owning one module per ThirdPartyEnum and forwarding lifecycle calls to each.
 */

public class ThirdPartyManager {
	private static final String TAG = ThirdPartyManager.class.getSimpleName();
	public enum ThirdPartyEnum {
		GCLOUDVOICE,
		WXSHARE,
		UPUSH,
		ALIPAY,
		CAPTCHA,
	}

	private static ThirdPartyManager _instance = null;
	/**
	 * Creates the manager on the first call; every later call returns that same object.
	 */
	public static ThirdPartyManager getInstance() {
		if( null == _instance) {
			_instance = new ThirdPartyManager();
		}
		return _instance;
	}

	private Map<ThirdPartyEnum, ModuleBase> moduleMap = new HashMap<>();

	private ThirdPartyManager(){
		initModule();
	}

	private void initModule(){
		addModule(ThirdPartyEnum.GCLOUDVOICE);
		addModule(ThirdPartyEnum.WXSHARE);
		addModule(ThirdPartyEnum.UPUSH);
		addModule(ThirdPartyEnum.ALIPAY);
		addModule(ThirdPartyEnum.CAPTCHA);
	}

	/**
	 * A type that is already present returns its existing module unchanged. If the factory yields
	 * null for a type, nothing is stored and null is returned.
	 */
	public ModuleBase addModule(ThirdPartyEnum type){
		ModuleBase result;
		if(moduleMap.containsKey(type)){
			result = moduleMap.get(type);
		}else{
			result = ThirdPartyFactory.create(type);
			if(null != result){
				moduleMap.put(type, result);
			}
		}
		return result;
	}

	public ModuleBase getModule(ThirdPartyEnum type){
		return moduleMap.get(type);
	}

	/**
	 * Returns the removed module, or null if the type was absent. A removed module gets no further
	 * lifecycle calls, and a later addModule creates a fresh instance.
	 */
	public ModuleBase removeModule(ThirdPartyEnum type){
		return moduleMap.remove(type);
	}

	public void onApplicationCreate(Application application){
		for ( Map.Entry<ThirdPartyEnum, ModuleBase> item : moduleMap.entrySet()){
			item.getValue().onApplicationCreate(application);
		}
	}

	public void onApplicationTerminate(Application application){
		for ( Map.Entry<ThirdPartyEnum, ModuleBase> item : moduleMap.entrySet()){
			item.getValue().onApplicationTerminate(application);
		}
	}

	/**
	 * Stops at the first module that returns false and returns false, so the modules after it
	 * never get onCreate. Returns true when all modules succeed or the map is empty.
	 */
	public boolean onCreate(Bundle bundle, Activity activity){
		boolean result = true;
		for ( Map.Entry<ThirdPartyEnum, ModuleBase> item : moduleMap.entrySet()){
			result = item.getValue().onCreate(bundle,activity);
			if(!result)
				return result;
		}
		return result;
	}

	public void onResume(){
		for ( Map.Entry<ThirdPartyEnum, ModuleBase> item : moduleMap.entrySet()){
			item.getValue().onResume();
		}
	}

	/**
	 * ModuleWXShare uses this hook to deliver its pending table id to the game.
	 */
	public void resumeIfHasFocus(){
		for ( Map.Entry<ThirdPartyEnum, ModuleBase> item : moduleMap.entrySet()){
			item.getValue().resumeIfHasFocus();
		}
	}

	public void onPause() {
		for ( Map.Entry<ThirdPartyEnum, ModuleBase> item : moduleMap.entrySet()){
			item.getValue().onPause();
		}
	}

	public void onStop() {
		for ( Map.Entry<ThirdPartyEnum, ModuleBase> item : moduleMap.entrySet()){
			item.getValue().onStop();
		}
	}

	/**
	 * Modules stay in the map after this call. ModuleAliPay, for example, releases its helper
	 * here.
	 */
	public void onDestroy() {
		for ( Map.Entry<ThirdPartyEnum, ModuleBase> item : moduleMap.entrySet()){
			item.getValue().onDestroy();
		}
	}

	public void onRestart() {
		for ( Map.Entry<ThirdPartyEnum, ModuleBase> item : moduleMap.entrySet()){
			item.getValue().onRestart();
		}
	}

	public void onNewIntent(Intent intent) {
		for ( Map.Entry<ThirdPartyEnum, ModuleBase> item : moduleMap.entrySet()){
			item.getValue().onNewIntent(intent);
		}
	}

	public void onActivityResult(int requestCode, int resultCode, Intent intent) {
		for ( Map.Entry<ThirdPartyEnum, ModuleBase> item : moduleMap.entrySet()){
			item.getValue().onActivityResult(requestCode, resultCode, intent);
		}
	}
}
