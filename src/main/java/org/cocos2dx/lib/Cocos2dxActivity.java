/*
 * Base activity that prepares the engine in onCreate and routes results back to whoever asked for
 * them. onCreate loads the native library named in the manifest, registers the activity with
 * Cocos2dxHelper, listens for signal-strength changes and installs the GL view. Permission
 * requests made through the three-argument requestPermissions keep their callback under the
 * request code until the matching result arrives. Activity results go to every listener registered
 * with Cocos2dxHelper.
 */
package org.cocos2dx.lib;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.preference.PreferenceManager.OnActivityResultListener;
import android.support.annotation.NonNull;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;
import android.util.SparseArray;

import java.util.ArrayList;

/**
 * The engine's base activity: loads the game's native library, shows the GL view and hands
 * activity and permission results on.
 */
public abstract class Cocos2dxActivity extends Activity {
    private static final String TAG = Cocos2dxActivity.class.getSimpleName();
    /**
     * Only ever increased, by getPermissionId, so the first id handed out is 1, then 2, and so on.
     */
    private static int sPermissionId = 0;

    /**
     * Maps a request code to its callback; an entry is removed when its result arrives, so each
     * callback runs at most once.
     */
    private final SparseArray<PermissionRequestCallback> mPermissionCallbacks = new SparseArray<>();

    /**
     * A new request code for each permission request.
     */
    public static int getPermissionId() {
        return ++sPermissionId;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        loadNativeLibrary();
        // From here on Cocos2dxHelper.getActivity() returns this activity.
        Cocos2dxHelper.init(this);

        TelephonyManager telephonyManager = (TelephonyManager) getSystemService(TELEPHONY_SERVICE);
        telephonyManager.listen(new NetworkStateListener(), PhoneStateListener.LISTEN_SIGNAL_STRENGTHS);

        setContentView(new Cocos2dxGLSurfaceView(this));
    }

    /**
     * The library's name is the activity's "android.app.lib_name" meta-data in the manifest.
     */
    private void loadNativeLibrary() {
        try {
            ActivityInfo info = getPackageManager().getActivityInfo(getComponentName(), PackageManager.GET_META_DATA);
            // For a meta-data value of "game", System.loadLibrary looks for libgame.so.
            System.loadLibrary(info.metaData.getString("android.app.lib_name"));
        } catch (PackageManager.NameNotFoundException e) {
            throw new IllegalStateException(TAG + ": no activity info for " + getComponentName(), e);
        }
    }

    public void requestPermissions(String[] permissions, int requestCode, PermissionRequestCallback callback) {
        // The callback is stored before the request goes out. Reusing a code that is still pending
        // replaces the earlier callback.
        mPermissionCallbacks.put(requestCode, callback);
        requestPermissions(permissions, requestCode);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        PermissionRequestCallback callback = mPermissionCallbacks.get(requestCode);
        // The entry is removed whether or not a callback was found, so a second result for the
        // same code finds nothing to call.
        mPermissionCallbacks.remove(requestCode);
        if (callback != null) {
            callback.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    /**
     * Goes over a copy, since a listener may remove or add itself while it handles the result.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        for (OnActivityResultListener listener : new ArrayList<>(Cocos2dxHelper.getOnActivityResultListeners())) {
            listener.onActivityResult(requestCode, resultCode, data);
        }
    }
}
