/*
 * Static holder that the engine shares: the activity set by init, and the listeners that
 * Cocos2dxActivity.onActivityResult calls.
 */
package org.cocos2dx.lib;

import android.app.Activity;
import android.preference.PreferenceManager.OnActivityResultListener;

import java.util.LinkedHashSet;
import java.util.Set;

/**
 * The engine's helper: the current activity and the listeners of its activity results.
 */
public class Cocos2dxHelper {
    private static Activity sActivity = null;
    /**
     * LinkedHashSet calls listeners in the order they were added and ignores a second add of the
     * same listener.
     */
    private static final Set<OnActivityResultListener> onActivityResultListeners = new LinkedHashSet<>();

    public static void init(Activity activity) {
        sActivity = activity;
    }

    public static Activity getActivity() {
        return sActivity;
    }

    public static void addOnActivityResultListener(OnActivityResultListener listener) {
        onActivityResultListeners.add(listener);
    }

    /**
     * Returns the live set, not a copy; a caller that iterates while listeners may change the set
     * must copy it first.
     */
    public static Set<OnActivityResultListener> getOnActivityResultListeners() {
        return onActivityResultListeners;
    }
}
