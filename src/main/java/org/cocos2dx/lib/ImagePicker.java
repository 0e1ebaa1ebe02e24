/*
 * Lets the user take a camera photo, pick an album image or pick any file, optionally crops the
 * result to a set size, and reports the outcome through an IImagePickerCallback. Each public open
 * method first asks for any missing storage or camera permission. Its Internal counterpart then
 * stores the callback and crop settings in the singleton's fields, registers the instance as an
 * activity-result listener, and starts an activity with request code 1, 2 or 3. When cropping is
 * on, onActivityResult chains a crop activity (code 4) instead of calling back, so the callback
 * fires once, at the end of the chain.
 */
package org.cocos2dx.lib;

import android.Manifest;
import android.app.Activity;
import android.content.ClipData;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.preference.PreferenceManager;
import android.provider.MediaStore;
import android.support.annotation.NonNull;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.FileProvider;
import android.util.Log;
import android.view.View;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;

public class ImagePicker implements PreferenceManager.OnActivityResultListener
{
    private static String TAG = "ImagePicker";

    /**
     * Lazily created by getInstance. Permission callbacks route back through this instance rather
     * than through whichever object asked.
     */
    private static ImagePicker instance = null;

    private Activity _activity = null;

    /**
     * _savePath receives camera captures and _editPath receives crop output; init points both at
     * the same DCIM subfolder.
     */
    private String _savePath = "";
    private String _editPath = "";
    /**
     * _imgUri and _photoName name the last file a capture or crop was told to write. Because they
     * live in single fields, a second request started before the first returns overwrites them and
     * the stored callback.
     */
    private Uri _imgUri = null;
    private String _photoName = "";
    /**
     * Crop flag and output size are copied from the last open call and read again when the crop
     * activity is started.
     */
    private boolean _bCrop = false;
    private int _outWidth = 0;
    private int _outHeight = 0;
    private IImagePickerCallback _callback = null;

    /**
     * Creates the singleton on the first call and binds it to the activity from Cocos2dxHelper.
     * Later calls return the same object and do not run init again.
     */
    public static ImagePicker getInstance()
    {
        if ( null == instance )
        {
            instance = new ImagePicker();
            instance.init( Cocos2dxHelper.getActivity() );
        }

        return instance;
    }

    /**
     * Sets the activity used by every launch and permission check, and resolves both output
     * folders under the public DCIM directory. It must run before any open method.
     */
    public void init( Activity activity )
    {
        _activity = activity;
        _savePath = Environment.getExternalStoragePublicDirectory( Environment.DIRECTORY_DCIM + "/LegendPoker" ).getAbsolutePath();
        _editPath = Environment.getExternalStoragePublicDirectory( Environment.DIRECTORY_DCIM + "/LegendPoker" ).getAbsolutePath();
    }

    /**
     * Shows a two-item sheet that can't be dismissed by back or outside touch. The first item
     * starts the camera flow and the second the album flow, both with the caller's crop settings.
     */
    public void promptDialog( final IImagePickerCallback callback, final boolean bCrop, final int outWidth, final int outHeight )
    {
        ActionSheetDialog dialog = new ActionSheetDialog(Cocos2dxHelper.getActivity()).builder();
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);
        dialog.addSheetItem("手机拍照", ActionSheetDialog.SheetItemColor.Blue,
            new ActionSheetDialog.OnSheetItemClickListener()
            {
                @Override
                public void onClick(int which)
                {
                    openCamera( callback, bCrop, outWidth, outHeight );
                }
            });

        dialog.addSheetItem("手机相册", ActionSheetDialog.SheetItemColor.Blue,
        new ActionSheetDialog.OnSheetItemClickListener()
            {
                @Override
                public void onClick(int which)
                {
                    openPhoto( callback, bCrop, outWidth, outHeight );
                }
            });
        dialog.show();
        // The dialog's own click listener reports a non-pick: request code 0, isPicked false, and
        // null for both the URI and the path.
        dialog.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if ( callback != null )
                {
                    callback.onImagePicked(0, false, null, null);
                }
            }
        });
    }

    /**
     * Needs write-storage permission. If it is missing, this asks for it and continues only when
     * the first grant result is granted; otherwise it calls back with isPicked false and an empty
     * path.
     */
    public void openPhoto( final IImagePickerCallback callback, final boolean bCrop, final int outWidth, final int outHeight )
    {
        // 检查权限(NEED PERMISSION)  
        if (ContextCompat.checkSelfPermission(_activity,    
                Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) 
        {  
            // 申请权限
            ((Cocos2dxActivity)_activity).requestPermissions(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, Cocos2dxActivity.getPermissionId(), new PermissionRequestCallback(){
                @Override
                public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions,
                                                       @NonNull int[] grantResults) {
                    if ( grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED )
                    {
                        //打开相册
                        ImagePicker.getInstance().openPhotoInternal(callback, bCrop, outWidth, outHeight);
                    }
                    else
                    {
                        // 用户拒绝授权
                        callback.onImagePicked( requestCode, false, null, "" );
                    }
                }
            });
        }
        else
        {
            openPhotoInternal( callback, bCrop, outWidth, outHeight);
        }
    }

    protected void openPhotoInternal( final IImagePickerCallback callback, final boolean bCrop, final int outWidth, final int outHeight )
    {
        _callback = callback;
        _bCrop = bCrop;
        // Zero or negative sizes fall back to 100, so (0, 300) becomes 100 by 300.
        _outWidth = ( outWidth > 0 ? outWidth : 100 );
        _outHeight = ( outHeight > 0 ? outHeight : 100 );
        Intent albumIntent = new Intent(Intent.ACTION_PICK);
        albumIntent.setType("image/*");
        // The listener must be added on every launch, because onActivityResult removes it after
        // each result.
        Cocos2dxHelper.addOnActivityResultListener(this);
        _activity.startActivityForResult(Intent.createChooser(albumIntent, null), 2);
    }

    /**
     * Collects only the permissions not yet held, so a user who already allowed storage is asked
     * just for the camera. The camera opens only when no returned result is a denial.
     */
    public void openCamera( final IImagePickerCallback callback, final boolean bCrop, final int outWidth, final int outHeight )
    {
        // 检查权限(NEED PERMISSION)  
        int writeExternalPermission = ContextCompat.checkSelfPermission(_activity,
            Manifest.permission.WRITE_EXTERNAL_STORAGE);
        int cameraPermission = ContextCompat.checkSelfPermission(_activity,
            Manifest.permission.CAMERA);
        ArrayList<String> listPermission = new ArrayList<String>();
        if (writeExternalPermission != PackageManager.PERMISSION_GRANTED)
        {  
            listPermission.add(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        }
        if (cameraPermission != PackageManager.PERMISSION_GRANTED)
        {  
            listPermission.add(Manifest.permission.CAMERA);
        }

        if (listPermission.size() > 0)
        {
            // 申请权限
            String [] permissions = new String[listPermission.size()];
            listPermission.toArray(permissions);
            ((Cocos2dxActivity) _activity).requestPermissions(
                permissions,
                Cocos2dxActivity.getPermissionId(),
                new PermissionRequestCallback()
                {
                    @Override
                    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions,
                                                           @NonNull int[] grantResults)
                    {
                        boolean allGranted = true;
                        for (int permissionOpt : grantResults)
                        {
                            if (permissionOpt != PackageManager.PERMISSION_GRANTED)
                            {
                                allGranted = false;
                                break;
                            }
                        }
                        if (allGranted)
                        {
                            //打开相机
                            ImagePicker.getInstance().openCameraInternal(callback, bCrop, outWidth, outHeight);
                        }
                        else
                        {
                            // 用户拒绝授权
                            callback.onImagePicked(requestCode, false, null, "");
                        }
                    }
                });
        }
        else
        {
            openCameraInternal(callback, bCrop, outWidth, outHeight);
        }
    }

    /**
     * The camera writes its capture straight to a file in _savePath and returns under request code
     * 1, where _imgUri is read back.
     */
    protected void openCameraInternal( final IImagePickerCallback callback, final boolean bCrop, final int outWidth, final int outHeight )
    {
        _callback = callback;
        _bCrop = bCrop;
        _outWidth = ( outWidth > 0 ? outWidth : 100 );
        _outHeight = ( outHeight > 0 ? outHeight : 100 );
        File destDir = new File( _savePath );
        // mkdirs also creates any missing parent folders of the DCIM subfolder.
        if ( !destDir.exists() )
        {
            destDir.mkdirs();
        }
        // The file name is the current time in milliseconds plus an _origin.jpg suffix, which
        // keeps captures from overwriting each other.
        _photoName = System.currentTimeMillis() + "_origin.jpg";
        File savePathFile = new File( _savePath, _photoName );
        _imgUri = Uri.fromFile( savePathFile );
        Intent cameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);

        // From API 24 the camera gets a FileProvider content URI for the same file, while _imgUri
        // keeps the file URI that is used when the result arrives.
        if (Build.VERSION.SDK_INT > 23)
        {
            Uri uri = FileProvider.getUriForFile(_activity, "com.legend.poker.fileprovider", savePathFile);
            _activity.grantUriPermission(_activity.getPackageName(), uri, Intent.FLAG_GRANT_READ_URI_PERMISSION);
            cameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
        }
        else
        {
            cameraIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            cameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, _imgUri);
        }

        Cocos2dxHelper.addOnActivityResultListener(this);
        _activity.startActivityForResult( cameraIntent, 1 );
    }

    /**
     * Follows the same permission flow as openPhoto and ends in openFileManagerInternal.
     */
    public void openFileManager( final IImagePickerCallback callback, final boolean bCrop, final int outWidth, final int outHeight )
    {
        // 检查权限(NEED PERMISSION)  
        if (ContextCompat.checkSelfPermission(_activity,    
                Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) 
        {  
            // 申请权限
            ((Cocos2dxActivity) _activity).requestPermissions(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                Cocos2dxActivity.getPermissionId(),
                new PermissionRequestCallback()
                {
                    @Override
                    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions,
                                                           @NonNull int[] grantResults)
                    {
                        if ( grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED )
                        {
                            //打开文件管理器
                            ImagePicker.getInstance().openFileManagerInternal(callback, bCrop, outWidth, outHeight);
                        }
                        else
                        {
                            // 用户拒绝授权
                            callback.onImagePicked(requestCode, false, null, "");
                        }
                    }
                });
        }
        else
        {
            openFileManagerInternal(callback, bCrop, outWidth, outHeight);
        }
    }

    /**
     * Asks for any openable file of any MIME type under request code 3. With cropping on, the
     * chosen file is handed to the cropper as an image.
     */
    protected void openFileManagerInternal( final IImagePickerCallback callback, final boolean bCrop, final int outWidth, final int outHeight )
    {
        _callback = callback;
        _bCrop = bCrop;
        _outWidth = outWidth > 0 ? outWidth : 100;
        _outHeight = outHeight > 0 ? outHeight : 100;
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT); 
        intent.addCategory(Intent.CATEGORY_OPENABLE); 
        intent.setType("*/*");
        Cocos2dxHelper.addOnActivityResultListener(this);
        _activity.startActivityForResult(Intent.createChooser(intent, "选择文件"), 3); 
    }

    /**
     * Starts the system crop activity on uri, writing a JPEG of _outWidth by _outHeight to a new
     * file in _editPath; the answer arrives under request code 4. It is called from
     * onActivityResult once a capture or pick returns with cropping on. It replaces _photoName and
     * _imgUri, so the final callback reports the cropped file, not the source.
     */
    public void startPhotoZoom(Uri uri)
    {
        File destDir = new File( _editPath );
        if ( !destDir.exists() )
        {
            destDir.mkdirs();
        }
        _photoName = System.currentTimeMillis() + ".jpg";
        File savePathFile = new File( _editPath, _photoName );
        Intent intent = new Intent("com.android.camera.action.CROP");  
        // crop为true是设置在开启的intent中设置显示的view可以剪裁  
        _imgUri = Uri.fromFile(savePathFile);
        // From API 24 a file URI passed in an intent throws FileUriExposedException, so the cropper
        // gets FileProvider URIs for a file input and for its output, with the rights to read and
        // write them; _imgUri keeps the file URI that onActivityResult reads and reports.
        Uri outUri = _imgUri;
        if (Build.VERSION.SDK_INT > 23)
        {
            if ("file".equals(uri.getScheme()))
            {
                uri = FileProvider.getUriForFile(_activity, "com.legend.poker.fileprovider", new File(uri.getPath()));
            }
            outUri = FileProvider.getUriForFile(_activity, "com.legend.poker.fileprovider", savePathFile);
            intent.setClipData(ClipData.newRawUri(MediaStore.EXTRA_OUTPUT, outUri));
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        }
        intent.putExtra(MediaStore.EXTRA_OUTPUT, outUri);  
        // 设置裁剪区域的宽高比例  
        intent.setDataAndType(uri, "image/*");  
        intent.putExtra("crop", "true");  
        // The aspect ratio equals the output size. For 200 by 100 the crop box is 2:1 and the
        // saved image is 200 by 100 pixels.
        intent.putExtra("aspectX", _outWidth);  
        intent.putExtra("aspectY", _outHeight);  
        // 设置裁剪区域的宽度和高度  
        intent.putExtra("outputX", _outWidth);   
        intent.putExtra("outputY", _outHeight);
        // return-data false keeps the image out of the result Intent; case 4 reads the file at
        // _imgUri instead.
        intent.putExtra("return-data", false);  
        intent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString());
        Cocos2dxHelper.addOnActivityResultListener(this);
        _activity.startActivityForResult(intent, 4);  
    }

    /**
     * Opens the URI through the content resolver and decodes it. The stream is closed by
     * try-with-resources, and a read failure yields null. Case 4 uses it only to check that the
     * crop output decodes as an image.
     */
    private Bitmap decodeUriAsBitmap( Uri uri )
    {  
        Bitmap bitmap = null;
        try ( InputStream stream = _activity.getContentResolver().openInputStream(uri) )
        {
            bitmap = BitmapFactory.decodeStream( stream );  
        }
        catch( IOException e )
        {
            e.printStackTrace();  
            return null;  
        }
        return bitmap;
    }

    /**
     * Dispatches on the request code set by the launch methods: 1 capture, 2 album, 3 file, 4
     * crop. Codes 1 to 4 remove this listener and return true. Any other code returns false and
     * never touches the callback.
     */
    @Override
    public boolean onActivityResult(int requestCode, int resultCode, Intent data)
    {
        boolean bHandled = false;
        // bCallback turns false when a crop is chained, which defers the callback to the crop's
        // own result.
        boolean bCallback = true;
        boolean isPicked = false;        // 成功
        Uri fileUri = null;
        String filePath = "";

        switch (requestCode)
        {
            case 1:
            {
                Cocos2dxHelper.getOnActivityResultListeners().remove(this);
                bHandled = true;
                // do-while(false) lets each check break out to the shared callback with isPicked
                // still false.
                do {
                    if ( resultCode != Activity.RESULT_OK || _imgUri == null )
                    {
                        Log.e( TAG, "REQUEST_CODE_TAKE_PHOTO imgUri is null" );
                        break;
                    }

                    // 通知媒体库更新照片
                    _activity.sendBroadcast( new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(new File(_savePath + "/" + _photoName))) );
                    // Without cropping, the capture's file URI and its path under _savePath are
                    // reported as they are.
                    if ( !_bCrop )
                    {
                        isPicked = true;
                        fileUri = _imgUri;
                        filePath = _savePath + "/" + _photoName;
                    }
                    else
                    {
                        bCallback = false;
                        // startPhotoZoom re-registers the listener removed above, so the crop
                        // result still arrives here.
                        startPhotoZoom( _imgUri );
                    }
                } while (false);
            } break;
            case 2:
            {
                Cocos2dxHelper.getOnActivityResultListeners().remove(this);
                bHandled = true;
                do {
                        if (resultCode != Activity.RESULT_OK || null == data || data.getData() == null) {
                            Log.e(TAG, "REQUEST_CODE_PICK_PHOTO data or data.getData() is null");
                            break;
                        }

                        if (!_bCrop) {
                            isPicked = true;
                            fileUri = data.getData();

                            // The picker's content URI is turned into a filesystem path by
                            // GetPathFromUri4kitkat, and the URI itself is reported as well.
                            filePath = GetPathFromUri4kitkat.getPath(_activity, fileUri);
                        } else {
                            bCallback = false;
                            startPhotoZoom(data.getData());
                        }
                    } while(false);
            }break;
            case 3:
            {
                Cocos2dxHelper.getOnActivityResultListeners().remove(this);
                bHandled = true;
                do {
                    if ( resultCode != Activity.RESULT_OK || null == data || data.getData() == null )
                    {
                        Log.e( TAG, "REQUEST_CODE_PICK_FILE data or data.getData() is null" );
                        break;
                    }

                    if ( !_bCrop)
                    {
                        isPicked = true;
                        fileUri = data.getData();
                        filePath = GetPathFromUri4kitkat.getPath( _activity, fileUri );
                    }
                    else
                    {
                        bCallback = false;
                        startPhotoZoom( data.getData() );
                    }
                } while (false);
            } break;
            case 4:
            {
                Cocos2dxHelper.getOnActivityResultListeners().remove(this);
                bHandled = true;
                do {
                    // A cancelled crop ends with isPicked false. data is not read, because the
                    // output is the file at _imgUri.
                    if ( resultCode != Activity.RESULT_OK )
                    {
                        break;
                    }

                    // Only output that decodes as a bitmap counts as picked; otherwise the
                    // callback reports failure.
                    Bitmap bitmap = decodeUriAsBitmap(_imgUri);
                    if ( bitmap == null )
                    {
                        break;
                    }

                    // 通知媒体库更新照片
                    _activity.sendBroadcast( new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(new File(_editPath + "/" + _photoName))) );
                    isPicked = true;
                    fileUri = _imgUri;
                    // _photoName here is the crop file's name set by startPhotoZoom, not the
                    // original capture's.
                    filePath = _editPath + "/" + _photoName;
                } while (false);
            }break;
            default:
            {
                // 非本类发起的请求不回调
                bCallback = false;
            } break;
        }

        // Skipped for chained crops and unknown codes; a null callback also suppresses it.
        if ( bCallback && _callback != null )
        {
            _callback.onImagePicked( requestCode, isPicked, fileUri, filePath );
        }

        return bHandled;
    }
}
