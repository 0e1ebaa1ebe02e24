package org.cocos2dx.lib;

import android.net.Uri;

/**
 * Receives the outcome of an ImagePicker request.
 */
public interface IImagePickerCallback {
    void onImagePicked(int requestCode, boolean isPicked, Uri fileUri, String filePath);
}
