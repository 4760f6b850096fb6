package com.velnorel.base.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Bitmap scaling and saving.
 */
public class BitmapUtils {

    /** Pictures for upload are scaled so that their longer side is at most this many pixels. */
    private static final int UPLOAD_MAX_SIDE = 1280;

    /** JPEG quality of uploaded and saved pictures. */
    private static final int JPEG_QUALITY = 85;

    private BitmapUtils() {
    }

    /**
     * A new bitmap of the given width with the aspect ratio of src (src stays as it was and may
     * be recycled). A width of 0 or less gives null.
     */
    public static Bitmap zoomImageByWidth(Bitmap src, int width) {
        if (src == null || width <= 0 || src.getWidth() == 0) {
            return null;
        }
        int height = Math.max(1, Math.round((float) src.getHeight() * width / src.getWidth()));
        Bitmap dest = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(dest);
        canvas.drawBitmap(src, null, new Rect(0, 0, width, height),
                new Paint(Paint.FILTER_BITMAP_FLAG));
        return dest;
    }

    /**
     * The picture in the file at path as JPEG bytes for upload, scaled down so that its longer
     * side is at most 1280 px. Null when the file cannot be decoded.
     */
    public static byte[] scaleBitmapToByte(String path) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        int longer = Math.max(options.outWidth, options.outHeight);
        if (longer <= 0) {
            return null;
        }
        // Decoding at a power-of-two sample size first keeps memory low for camera pictures.
        int sampleSize = 1;
        while (longer / (sampleSize * 2) >= UPLOAD_MAX_SIDE) {
            sampleSize *= 2;
        }
        options.inJustDecodeBounds = false;
        options.inSampleSize = sampleSize;
        Bitmap bitmap = BitmapFactory.decodeFile(path, options);
        if (bitmap == null) {
            return null;
        }
        int side = Math.max(bitmap.getWidth(), bitmap.getHeight());
        if (side > UPLOAD_MAX_SIDE) {
            float scale = (float) UPLOAD_MAX_SIDE / side;
            Bitmap scaled = Bitmap.createScaledBitmap(bitmap,
                    Math.max(1, Math.round(bitmap.getWidth() * scale)),
                    Math.max(1, Math.round(bitmap.getHeight() * scale)), true);
            if (scaled != bitmap) {
                bitmap.recycle();
                bitmap = scaled;
            }
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.JPEG, JPEG_QUALITY, out);
        bitmap.recycle();
        return out.toByteArray();
    }

    /**
     * Saves bitmap to file as JPEG; returns false when it cannot be written.
     */
    public static boolean writeBitmapToFile(Bitmap bitmap, File file) {
        FileOutputStream out = null;
        try {
            out = new FileOutputStream(file);
            return bitmap.compress(Bitmap.CompressFormat.JPEG, JPEG_QUALITY, out);
        } catch (IOException e) {
            return false;
        } finally {
            if (out != null) {
                try {
                    out.close();
                } catch (IOException e) {
                    // nothing left to do
                }
            }
        }
    }
}
