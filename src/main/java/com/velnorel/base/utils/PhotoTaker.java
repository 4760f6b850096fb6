package com.velnorel.base.utils;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;

import java.io.File;

/**
 * Gets a picture for an activity: a new photo from the camera (doImageCapture) or one picked
 * from the gallery (doPickImage), then, when an OnCropFinishListener is set, cropped to the crop
 * size by the system crop screen. The activity must pass every onActivityResult to
 * {@link #onActivityResult(int, int, Intent)}. With an OnFinishImgListener set, a camera photo is
 * handed over as it is instead of being cropped.
 */
public class PhotoTaker {

    private static final int REQUEST_CAPTURE = 0x3101;
    private static final int REQUEST_PICK = 0x3102;
    private static final int REQUEST_CROP = 0x3103;

    private final Activity mActivity;

    private OnCropFinishListener mCropFinishListener;

    private OnFinishImgListener mFinishListener;

    /** The crop size in pixels; the default is a square as for avatars. */
    private int mCropWidth = 750;
    private int mCropHeight = 750;

    /** Where the camera writes the current photo. */
    private File mCaptureFile;

    /** Where the crop screen writes the current result. */
    private File mCropFile;

    /**
     * Receives the cropped picture: its file path and a file Uri. The return value is not read.
     */
    public interface OnCropFinishListener {
        boolean OnCropFinsh(String path, Uri uri);
    }

    /**
     * Receives an uncropped camera photo: its file path and a file Uri.
     */
    public interface OnFinishImgListener {
        void onFinish(String path, Uri uri);
    }

    public PhotoTaker(Activity activity) {
        mActivity = activity;
    }

    public PhotoTaker(Activity activity, OnCropFinishListener listener) {
        mActivity = activity;
        mCropFinishListener = listener;
    }

    /**
     * The size of the cropped picture, which also fixes the crop frame's aspect ratio.
     */
    public void setCropImageSize(int width, int height) {
        mCropWidth = width;
        mCropHeight = height;
    }

    public void setCropfinishListener(OnCropFinishListener listener) {
        mCropFinishListener = listener;
    }

    public void setOnFinishListener(OnFinishImgListener listener) {
        mFinishListener = listener;
    }

    /**
     * Opens the camera; the photo goes to a new file in the app's temp folder.
     */
    public void doImageCapture() {
        mCaptureFile = LocalCacheDataManager.cearteTempFile(mActivity);
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(mCaptureFile));
        mActivity.startActivityForResult(intent, REQUEST_CAPTURE);
    }

    /**
     * Opens the gallery to pick one picture.
     */
    public void doPickImage() {
        Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        intent.setType("image/*");
        mActivity.startActivityForResult(intent, REQUEST_PICK);
    }

    /**
     * Continues the flow with a result of the camera, gallery or crop screen; other request
     * codes and cancelled results are ignored.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (resultCode != Activity.RESULT_OK) {
            return;
        }
        switch (requestCode) {
            case REQUEST_CAPTURE:
                if (mCaptureFile == null || !mCaptureFile.exists()) {
                    return;
                }
                Uri photoUri = Uri.fromFile(mCaptureFile);
                if (mFinishListener != null) {
                    mFinishListener.onFinish(mCaptureFile.getAbsolutePath(), photoUri);
                } else if (mCropFinishListener != null) {
                    startCrop(photoUri);
                }
                break;
            case REQUEST_PICK:
                if (data != null && data.getData() != null && mCropFinishListener != null) {
                    startCrop(data.getData());
                }
                break;
            case REQUEST_CROP:
                if (mCropFile != null && mCropFile.exists() && mCropFinishListener != null) {
                    mCropFinishListener.OnCropFinsh(mCropFile.getAbsolutePath(), Uri.fromFile(mCropFile));
                }
                break;
            default:
                break;
        }
    }

    private void startCrop(Uri source) {
        mCropFile = new File(YbqStorageUtils.getCropTempDir(mActivity),
                System.currentTimeMillis() + ".jpg");
        Intent intent = new Intent("com.android.camera.action.CROP");
        intent.setDataAndType(source, "image/*");
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        intent.putExtra("crop", "true");
        intent.putExtra("aspectX", mCropWidth);
        intent.putExtra("aspectY", mCropHeight);
        intent.putExtra("outputX", mCropWidth);
        intent.putExtra("outputY", mCropHeight);
        intent.putExtra("scale", true);
        intent.putExtra("return-data", false);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(mCropFile));
        intent.putExtra("outputFormat", "JPEG");
        mActivity.startActivityForResult(intent, REQUEST_CROP);
    }
}
