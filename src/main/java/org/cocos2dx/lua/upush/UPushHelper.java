/*
 * Receives the Umeng push registration result and reports it to native code. The token and the
 * failure details are kept in static fields. When no Cocos2dx activity exists yet, reporting is
 * deferred by setting NEED_DELAY_NOTIFY. ModuleUPush checks that flag on activity creation and
 * calls the matching public report method, and both report methods clear it.
 */
package org.cocos2dx.lua.upush;

import com.umeng.message.IUmengRegisterCallback;
import com.umeng.message.common.UmLog;

import org.cocos2dx.lib.Cocos2dxHelper;

public class UPushHelper implements IUmengRegisterCallback {

    private static final String TAG = "UPushHelper";
    /**
     * Null after a failure, which is how a deferred result is told apart from a success.
     */
    private static String TOKEN;
    private static boolean NEED_DELAY_NOTIFY = false;

    public static String getToken(){
        return TOKEN;
    }

    public static boolean getNeedDelayNotify() { return NEED_DELAY_NOTIFY; }

    @Override
    public void onSuccess(String deviceToken) {
        //注册成功会返回device token
		TOKEN = deviceToken;
		UmLog.i(TAG, "device token: " + TOKEN);
		if(Cocos2dxHelper.getActivity() != null){
			UPushRegisterSucc();
		}else{
			NEED_DELAY_NOTIFY = true;
		}
    }

    /**
     * Kept here because UPushRegisterFailure can run well after onFailure, once an activity
     * exists.
     */
    private static String failureCode;
	private static String failureMessage;

    @Override
    public void onFailure(String errorCode, String errorMessage) {
        //注册失败会返回错误信息
		TOKEN = null;
		failureCode = errorCode;
		failureMessage = errorMessage;
		UmLog.i(TAG, "register failed: " + failureCode + " " + failureMessage);
		if(Cocos2dxHelper.getActivity() != null){
			UPushRegisterFailure();
		}else{
			NEED_DELAY_NOTIFY = true;
		}
    }

    public static void UPushRegisterSucc() {
		NEED_DELAY_NOTIFY = false;
        nativeUPushRegisterSucc(TOKEN);
    }

    public static void UPushRegisterFailure() {
		NEED_DELAY_NOTIFY = false;
        nativeUPushRegisterFailure(failureCode, failureMessage);
    }

    private static native void nativeUPushRegisterSucc(String token);

    private static native void nativeUPushRegisterFailure(String errorCode, String errorMessage);
}
