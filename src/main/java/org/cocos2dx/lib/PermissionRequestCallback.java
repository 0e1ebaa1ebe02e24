/*
 * Receives the outcome of a request made through Cocos2dxActivity.requestPermissions: the request
 * code, the permissions asked for, and their grant results.
 */
package org.cocos2dx.lib;

import android.support.annotation.NonNull;

public interface PermissionRequestCallback
{
    void onRequestPermissionsResult(
        int requestCode,
        @NonNull String[] permissions,
        @NonNull int[] grantResults);
}
