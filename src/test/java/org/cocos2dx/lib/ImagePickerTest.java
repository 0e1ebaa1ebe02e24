/*
 * Robolectric tests that drive ImagePicker through AppActivity. They play the user and the other
 * apps by clicking sheet items, delivering permission results and answering the activities the
 * picker started. Each callback is recorded as one string. The codes seen are 0 for cancel, 1 for
 * camera, 2 for album, 3 for file manager and 4 for crop, and a refused permission reports its own
 * request code.
 */
package org.cocos2dx.lib;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ProviderInfo;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.os.StrictMode;
import android.provider.DocumentsContract;
import android.provider.MediaStore;
import android.support.v4.content.FileProvider;
import android.view.View;

import org.cocos2dx.lua.AppActivity;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Map;

/**
 * The picker as the game's scripts call it, in the app's activity; the test answers for the user
 * and the other apps.
 */
@RunWith(RobolectricTestRunner.class)
public class ImagePickerTest {
    /**
     * Entries read "code picked uri path". A null shows as "null", and an empty path leaves a
     * trailing space, as in "4 false null ".
     */
    private final ArrayList<String> results = new ArrayList<>();
    private final IImagePickerCallback callback = new IImagePickerCallback() {
        @Override
        public void onImagePicked(int requestCode, boolean isPicked, Uri fileUri, String filePath) {
            results.add(requestCode + " " + isPicked + " " + fileUri + " " + filePath);
        }
    };
    private Activity activity;
    private ImagePicker picker;

    @Before
    public void startApp() {
        // As Android 7 and later do for an app that targets API 24 or above.
        ReflectionHelpers.callStaticMethod(StrictMode.class, "enableDeathOnFileUriExposure");
        // FileProvider keeps the roots that it first saw, and each test has storage of its own.
        ReflectionHelpers.<Map<?, ?>>getStaticField(FileProvider.class, "sCache").clear();
        // Points the public directories at this test's external storage, so the files the picker
        // names resolve to the same place the assertions build with
        // getExternalStoragePublicDirectory.
        ShadowEnvironment.setExternalStoragePublicDirectory(Environment.getExternalStorageDirectory().toPath());
        activity = Robolectric.buildActivity(AppActivity.class).setup().get();
        picker = ImagePicker.getInstance();
        picker.init(activity);
    }

    private static void click(Dialog dialog, String text) {
        ArrayList<View> views = new ArrayList<>();
        dialog.getWindow().getDecorView().findViewsWithText(views, text, View.FIND_VIEWS_WITH_TEXT);
        // Exactly one match is required, so a text shared by two views fails here rather than
        // clicking the wrong one.
        assertEquals(1, views.size());
        views.get(0).performClick();
    }

    private void grant(String... permissions) {
        shadowOf(activity.getApplication()).grantPermissions(permissions);
    }

    /** The activity that the picker started, answered with resultCode and data. */
    private Intent answer(int resultCode, Intent data) {
        // Consumes the next request the activity started for a result and delivers the answer
        // through the activity, as the system would.
        ShadowActivity.IntentForResult started = shadowOf(activity).getNextStartedActivityForResult();
        shadowOf(activity).receiveResult(started.intent, resultCode, data);
        return started.intent;
    }

    @Test
    public void promptShowsBothItemsAndCancelReportsNotPicked() {
        picker.promptDialog(callback, false, 0, 0);
        Dialog sheet = ShadowDialog.getLatestDialog();
        assertTrue(sheet.isShowing());
        // Clicking the cancel control dismisses the sheet and reports code 0 with a null URI and a
        // null path.
        click(sheet, "取消");
        assertFalse(sheet.isShowing());
        assertEquals(Arrays.asList("0 false null null"), results);

        picker.promptDialog(callback, false, 0, 0);
        // The "手机相册" item asks for storage permission before anything else.
        click(ShadowDialog.getLatestDialog(), "手机相册");
        assertEquals(Manifest.permission.WRITE_EXTERNAL_STORAGE, shadowOf(activity).getLastRequestedPermission().requestedPermissions[0]);
    }

    @Test
    public void cameraAsksPermissionsFirstThenReportsThePhotoFile() {
        picker.promptDialog(callback, false, 0, 0);
        click(ShadowDialog.getLatestDialog(), "手机拍照");
        // The "手机拍照" item needs storage and camera permission together, requested in that order.
        ShadowActivity.PermissionsRequest refused = shadowOf(activity).getLastRequestedPermission();
        assertEquals(Arrays.asList(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA),
                Arrays.asList(refused.requestedPermissions));
        // One denial is enough: the callback gets the permission request's code, false, a null URI
        // and an empty path.
        activity.onRequestPermissionsResult(refused.requestCode, refused.requestedPermissions,
                new int[]{PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_DENIED});
        assertEquals(Arrays.asList(refused.requestCode + " false null "), results);

        picker.openCamera(callback, false, 0, 0);
        ShadowActivity.PermissionsRequest granted = shadowOf(activity).getLastRequestedPermission();
        // getPermissionId hands out a new code for each request, so the second request cannot be
        // mistaken for the first.
        assertNotEquals(refused.requestCode, granted.requestCode);
        grant(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA);
        activity.onRequestPermissionsResult(granted.requestCode, granted.requestedPermissions,
                new int[]{PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_GRANTED});
        // The answer carries no data, yet the report names the photo file, so the picker takes it
        // from the output URI it passed in EXTRA_OUTPUT.
        Intent camera = answer(Activity.RESULT_OK, null);
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
        Uri output = camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        assertEquals("com.legend.poker.fileprovider", output.getAuthority());
        // The FileProvider URI's last segment is the file name inside DCIM/LegendPoker. The report
        // gives that same file under code 1, as a file URI and as a plain path.
        File photo = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM + "/LegendPoker"),
                output.getLastPathSegment());
        assertEquals("1 true " + Uri.fromFile(photo) + " " + photo.getPath(), results.get(1));
    }

    @Test
    public void albumReportsThePickedDocumentsPath() {
        // Registering a provider with this authority for the documents interface lets
        // DocumentsContract treat the picked URI as a document URI. The path then comes from the
        // external-storage branch of GetPathFromUri4kitkat.
        ResolveInfo externalStorage = new ResolveInfo();
        externalStorage.providerInfo = new ProviderInfo();
        externalStorage.providerInfo.authority = "com.android.externalstorage.documents";
        shadowOf(activity.getPackageManager()).addResolveInfoForIntent(new Intent(DocumentsContract.PROVIDER_INTERFACE), externalStorage);
        grant(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        picker.openPhoto(callback, false, 0, 0);
        Uri picked = DocumentsContract.buildDocumentUri("com.android.externalstorage.documents", "primary:DCIM/a.jpg");
        Intent chooser = answer(Activity.RESULT_OK, new Intent().setData(picked));
        // The picker wraps its ACTION_PICK request in a chooser, so the inner intent sits in
        // EXTRA_INTENT.
        assertEquals(Intent.ACTION_PICK, chooser.<Intent>getParcelableExtra(Intent.EXTRA_INTENT).getAction());
        // The id "primary:DCIM/a.jpg" becomes the external storage directory plus "/DCIM/a.jpg",
        // reported under code 2.
        assertEquals(Arrays.asList("2 true " + picked + " " + Environment.getExternalStorageDirectory() + "/DCIM/a.jpg"), results);
    }

    @Test
    public void fileManagerReportsUnderCode3() {
        grant(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        picker.openFileManager(callback, false, 0, 0);
        Intent chooser = answer(Activity.RESULT_OK, new Intent().setData(Uri.parse("file:///sdcard/Download/b.png")));
        assertEquals(Intent.ACTION_GET_CONTENT, chooser.<Intent>getParcelableExtra(Intent.EXTRA_INTENT).getAction());
        // A file URI's path is used as it is, reported under code 3.
        assertEquals(Arrays.asList("3 true file:///sdcard/Download/b.png /sdcard/Download/b.png"), results);
    }

    @Test
    public void cropAfterPickReportsTheCropFileAndItsCancelNotPicked() throws Exception {
        grant(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        Uri picked = Uri.fromFile(new File(Environment.getExternalStorageDirectory(), "Download/a.jpg"));
        // This asks for a crop 200 wide with height 0. The pick that follows leads only to the
        // crop activity, so nothing is reported until the crop is answered.
        picker.openPhoto(callback, true, 200, 0);
        answer(Activity.RESULT_OK, new Intent().setData(picked));
        assertEquals(0, results.size());
        Intent crop = answer(Activity.RESULT_CANCELED, null);
        // The crop app gets the picked file as a FileProvider content URI under the "external"
        // root. A file URI leaving the app would trip enableDeathOnFileUriExposure.
        assertEquals("content://com.legend.poker.fileprovider/external/Download/a.jpg", crop.getData().toString());
        assertEquals(Arrays.asList(200, 100, 200, 100), Arrays.asList(crop.getIntExtra("aspectX", 0),
                crop.getIntExtra("aspectY", 0), crop.getIntExtra("outputX", 0), crop.getIntExtra("outputY", 0)));
        // A cancelled crop reports code 4, not picked, with a null URI and an empty path.
        assertEquals(Arrays.asList("4 false null "), results);

        picker.openFileManager(callback, true, 0, 0);
        answer(Activity.RESULT_OK, new Intent().setData(picked));
        // peek leaves the request queued for answer() below; only its output URI is needed here.
        ShadowActivity.IntentForResult cropRequest = shadowOf(activity).peekNextStartedActivityForResult();
        Uri output = cropRequest.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        File cropped = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM + "/LegendPoker"),
                output.getLastPathSegment());
        // The crop file is written at its output path before the crop is answered, the way a crop
        // app saves its result.
        try (FileOutputStream out = new FileOutputStream(cropped)) {
            Bitmap.createBitmap(100, 100, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        answer(Activity.RESULT_OK, null);
        // results.get(1) skips the cancelled crop's entry; the report names the crop output file,
        // not the picked one.
        assertEquals("4 true " + Uri.fromFile(cropped) + " " + cropped.getPath(), results.get(1));
    }
}
