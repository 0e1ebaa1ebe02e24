/*
 * The activity the app launches, built on Cocos2dxActivity. Each lifecycle override first runs the
 * platform and engine step through super, then forwards the same event to the ThirdPartyManager
 * singleton. Modules therefore see the activity only after the engine has set it up.
 */
package org.cocos2dx.lua;

import android.content.Intent;
import android.os.Bundle;

import org.cocos2dx.lib.Cocos2dxActivity;
import org.cocos2dx.lua.thirdParty.ThirdPartyManager;

/**
 * The launcher activity: hands every lifecycle call to the third-party modules.
 */
public class AppActivity extends Cocos2dxActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // super.onCreate has already loaded the native library and created the GL view.
        ThirdPartyManager.getInstance().onCreate(savedInstanceState, this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        ThirdPartyManager.getInstance().onResume();
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        // Only gaining focus is forwarded; losing focus is ignored.
        if (hasFocus) {
            ThirdPartyManager.getInstance().resumeIfHasFocus();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        ThirdPartyManager.getInstance().onPause();
    }

    @Override
    protected void onStop() {
        super.onStop();
        ThirdPartyManager.getInstance().onStop();
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        ThirdPartyManager.getInstance().onRestart();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        ThirdPartyManager.getInstance().onDestroy();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        ThirdPartyManager.getInstance().onNewIntent(intent);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // super has already called Cocos2dxHelper's listeners by the time the manager sees the
        // result.
        ThirdPartyManager.getInstance().onActivityResult(requestCode, resultCode, data);
    }
}
