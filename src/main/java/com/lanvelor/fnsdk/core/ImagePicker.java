/*
 * Launches system activities for camera capture, gallery pick, crop and generic file pick, and
 * turns their results into file paths for an ImagePickCallback. Each launch stores its callback
 * and the activity in a field of the shared singleton, then starts the activity with a request
 * code unique to that flow. The host must forward its onActivityResult here; the code is matched,
 * onResult or onCancel is called and the slot is cleared. Each flow has one slot, so relaunching a
 * flow before its result arrives replaces the earlier callback. The stored activity is always the
 * one from the latest launch.
 */
package com.lanvelor.fnsdk.core;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.MediaStore;
import android.widget.Toast;

import java.io.File;

public class ImagePicker {
    private static ImagePicker instance_ = new ImagePicker();

    /**
     * At most one of these is called per launch. onResult gets a file path, which can be empty for
     * gallery or file picks when no path was resolved.
     */
    public static interface ImagePickCallback {
        void onCancel();

        void onResult(String str);
    }

    /**
     * Activity from the latest launch; resolveFilePath uses it to query the content resolver when
     * a gallery or file result arrives.
     */
    private Activity activity;
    /**
     * Path the camera was told to write to, returned unchanged on a successful capture because
     * that result is not read from the returned intent.
     */
    private String cameraFilePath;
    private ImagePickCallback cameraCallback;
    /**
     * Destination handed to the crop activity and returned on a successful crop.
     */
    private String cropOutputPath;
    private ImagePickCallback cropCallback;
    private ImagePickCallback fileCallback;
    private ImagePickCallback pickCallback;

    /**
     * Defaults ask for a square 1:1 crop with no fixed output size. Any value of zero or less is
     * left out of the crop intent.
     */
    public static class CropOptions {
        public int aspectX;
        public int aspectY;
        public boolean crop;
        public int outputX;
        public int outputY;

        public CropOptions() {
            this.crop = true;
            this.aspectX = 1;
            this.aspectY = 1;
            this.outputX = 0;
            this.outputY = 0;
        }
    }

    private ImagePicker() {
        this.cameraFilePath = "";
        this.cropOutputPath = "";
        this.cameraCallback = null;
        this.pickCallback = null;
        this.cropCallback = null;
        this.fileCallback = null;
        this.activity = null;
    }

    public static ImagePicker getInstance() {
        return instance_;
    }

    /**
     * Reads the _data column of the first row for the URI. It falls back to uri.getPath() when
     * there is no cursor or row, the value is null, or the file does not exist. For example, with
     * no matching row the path stays "", which does not exist, so the URI's own path is returned.
     */
    private String resolveFilePath(Activity activity, Uri uri) {
        String path = "";
        String[] filePathColums = new String[]{"_data"};
        Cursor cursor = activity.getContentResolver().query(uri, filePathColums, null, null, null);
        if (cursor != null) {
            if (cursor.moveToFirst()) {
                path = cursor.getString(cursor.getColumnIndex(filePathColums[0]));
            }
            cursor.close();
        }
        if (path == null || !new File(path).exists()) {
            return uri.getPath();
        }
        return path;
    }

    public static void showToast(Context ctx, String message) {
        // String.valueOf turns a null message into the text "null" instead of failing.
        Toast.makeText(ctx, new StringBuilder(String.valueOf(message)).toString(), Toast.LENGTH_SHORT).show();
    }

    public static boolean isSdCardMounted() {
        return Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED);
    }

    public void pickImageFromGallery(Activity activity, ImagePickCallback callback) {
        Intent intent;
        this.pickCallback = callback;
        this.activity = activity;
        // Below API 19 the generic content chooser filtered to images is used; from 19 on, the
        // media store image picker is opened directly.
        if (Build.VERSION.SDK_INT < 19) {
            intent = new Intent(Intent.ACTION_GET_CONTENT);
            intent.setType("image/*");
        } else {
            intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        }
        try {
            // If launching throws, for example when nothing can handle the intent, the callback is
            // cancelled at once so the caller gets an answer.
            activity.startActivityForResult(intent, 439916789);
        } catch (Exception e) {
            e.printStackTrace();
            if (this.pickCallback != null) {
                this.pickCallback.onCancel();
            }
            this.pickCallback = null;
        }
    }

    public void takePhoto(Activity activity, String savePath, ImagePickCallback callback) {
        // Requires mounted external storage and a non-blank save path. Otherwise a different
        // pending camera callback is cancelled first, then the new callback.
        if (isSdCardMounted()) {
            // A blank path cancels any earlier camera callback and the one passed in.
            if (savePath == null || savePath.trim().length() == 0) {
                showToast(activity, "拍照取消：保存路径为空");
                if (this.cameraCallback != null && this.cameraCallback != callback) {
                    this.cameraCallback.onCancel();
                }
                this.cameraCallback = null;
                if (callback != null) {
                    callback.onCancel();
                }
                return;
            }
            // A camera callback still pending from an earlier call is replaced here without being
            // cancelled.
            this.cameraCallback = callback;
            this.activity = activity;
            this.cameraFilePath = savePath;
            try {
                File file = new File(this.cameraFilePath);
                // Creates the parent directory so the camera can write the file. A bare name such
                // as "a.jpg" has no parent, so getParentFile() returns null and the call throws;
                // the catch below then cancels the callback.
                file.getParentFile().mkdirs();
                Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(file));
                activity.startActivityForResult(intent, 439916788);
                return;
            } catch (Exception e) {
                e.printStackTrace();
                if (this.cameraCallback != null) {
                    this.cameraCallback.onCancel();
                }
                this.cameraCallback = null;
                return;
            }
        }
        // Without external storage, any previously stored camera callback and the new one are
        // both cancelled.
        showToast(activity, "没有SD卡");
        if (this.cameraCallback != null && this.cameraCallback != callback) {
            this.cameraCallback.onCancel();
        }
        this.cameraCallback = null;
        if (callback != null) {
            callback.onCancel();
        }
    }

    /**
     * Unlike the other flows, a failed launch reports success with the uncropped source path
     * rather than a cancel.
     */
    public void cropImage(Activity activity, String filePath, String outPath, CropOptions options, ImagePickCallback callback) {
        this.cropCallback = callback;
        this.activity = activity;
        this.cropOutputPath = outPath;
        Uri uri = Uri.fromFile(new File(filePath));
        Intent intent = new Intent();
        intent.setAction("com.android.camera.action.CROP");
        intent.setDataAndType(uri, "image/*");
        // crop is sent as the string "true" or "false", not as a boolean extra.
        intent.putExtra("crop", options.crop + "");
        if (options.aspectX > 0) {
            intent.putExtra("aspectX", options.aspectX);
        }
        if (options.aspectY > 0) {
            intent.putExtra("aspectY", options.aspectY);
        }
        if (options.outputX > 0) {
            intent.putExtra("outputX", options.outputX);
        }
        if (options.outputY > 0) {
            intent.putExtra("outputY", options.outputY);
        }
        // The crop activity is asked to write to outPath, which onActivityResult returns on
        // success.
        intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(new File(outPath)));
        try {
            activity.startActivityForResult(intent, 439916790);
        } catch (Throwable th) {
            th.printStackTrace();
            if (this.cropCallback != null) {
                this.cropCallback.onResult(filePath);
            }
            this.cropCallback = null;
        }
    }

    /**
     * Returns true only for one of the four request codes here with result 0 (cancelled) or -1
     * (OK). Any other code or result returns false and leaves every callback in place, so the host
     * can route that result elsewhere.
     */
    public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
        boolean isValid = false;
        // resultCode 0 means canceled, -1 means OK
        switch (resultCode) {
            case 0:
                switch (requestCode) {
                    case 439916788:
                        if (this.cameraCallback != null) {
                            this.cameraCallback.onCancel();
                        }
                        this.cameraCallback = null;
                        isValid = true;
                        break;
                    case 439916789:
                        if (this.pickCallback != null) {
                            this.pickCallback.onCancel();
                        }
                        this.pickCallback = null;
                        isValid = true;
                        break;
                    case 439916790:
                        if (this.cropCallback != null) {
                            this.cropCallback.onCancel();
                        }
                        this.cropCallback = null;
                        isValid = true;
                        break;
                    case 439916791:
                        if (this.fileCallback != null) {
                            this.fileCallback.onCancel();
                        }
                        this.fileCallback = null;
                        isValid = true;
                        break;
                    default:
                        break;
                }
                break;
            case -1:
                switch (requestCode) {
                    case 439916788:
                        SdkLog.logInfo("pick image from camera: " + this.cameraFilePath);
                        if (this.cameraCallback != null) {
                            this.cameraCallback.onResult(this.cameraFilePath);
                        }
                        this.cameraCallback = null;
                        isValid = true;
                        break;
                    case 439916789:
                        // A missing intent or URI leaves the path empty, and it is still passed to
                        // onResult rather than onCancel.
                        String path = "";
                        if (data != null) {
                            Uri uri = data.getData();
                            if (uri != null) {
                                path = resolveFilePath(this.activity, uri);
                            }
                        }
                        SdkLog.logInfo("pick image from local: " + path);
                        if (this.pickCallback != null) {
                            this.pickCallback.onResult(path);
                        }
                        this.pickCallback = null;
                        isValid = true;
                        break;
                    case 439916790:
                        SdkLog.logInfo("pick image from crop: " + this.cameraFilePath);
                        if (this.cropCallback != null) {
                            this.cropCallback.onResult(this.cropOutputPath);
                        }
                        this.cropCallback = null;
                        isValid = true;
                        break;
                    case 439916791:
                        String file_path = "";
                        if (data != null) {
                            Uri uri = data.getData();
                            if (uri != null) {
                                file_path = resolveFilePath(this.activity, uri);
                            }
                        }
                        SdkLog.logInfo("pick file from local: " + file_path);
                        if (this.fileCallback != null) {
                            this.fileCallback.onResult(file_path);
                        }
                        this.fileCallback = null;
                        isValid = true;
                        break;
                    default:
                        break;
                }
            default:
                break;
        }
        if (isValid) {
            SdkLog.logInfo("onActivityResult -> pick image true");
        }
        return isValid;
    }

    public void pickFile(Activity activity, String type, ImagePickCallback callback) {
        this.fileCallback = callback;
        this.activity = activity;
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        if (type != null && type.trim().length() > 0) {
            intent.setType(type);
        } else {
            intent.setType("*/*");
        }
        try {
            activity.startActivityForResult(intent, 439916791);
        } catch (Exception e) {
            e.printStackTrace();
            if (this.fileCallback != null) {
                this.fileCallback.onCancel();
            }
            this.fileCallback = null;
        }
    }
}
