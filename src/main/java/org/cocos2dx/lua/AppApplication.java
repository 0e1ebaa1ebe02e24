package org.cocos2dx.lua;

import android.app.Application;

import org.cocos2dx.lua.thirdParty.ThirdPartyManager;

/**
 * The app: creates the third-party modules and hands them its start and end.
 */
public class AppApplication extends Application {

    @Override
    public void onCreate() {
        super.onCreate();
        ThirdPartyManager.getInstance().onApplicationCreate(this);
    }

    @Override
    public void onTerminate() {
        ThirdPartyManager.getInstance().onApplicationTerminate(this);
        super.onTerminate();
    }
}
