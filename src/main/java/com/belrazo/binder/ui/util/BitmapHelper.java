/*
 * Turns drawables and text into bitmaps, reads a picked image's pixel size without loading its
 * pixels, and writes bitmaps into the app's pictures folder under random names. The avatar methods
 * scale to a fixed square and pass the result to saveImage. saveImage returns the file path, or
 * null when the folder is unavailable or the write throws, so callers must handle null.
 */
package com.belrazo.binder.ui.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;

import com.belrazo.binder.ui.app.ApplicationDelegate;
import com.belrazo.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.UUID;

/**
 * Bitmap helpers: drawing text, sizes of picked images and saving avatars (1x 100 px, 2x 200 px,
 * 4x 400 px squares) as PNG files in the pictures folder.
 */
public class BitmapHelper {
    private static final String TAG = "BitmapHelper";

    public static Bitmap getBitmap(Drawable drawable) {
        // A BitmapDrawable hands back its own bitmap rather than a copy, so the caller shares it
        // with the drawable.
        if (drawable instanceof BitmapDrawable) {
            return ((BitmapDrawable) drawable).getBitmap();
        }
        // Drawables with no intrinsic size report -1, and createBitmap rejects sizes below 1, so
        // each side is clamped to at least 1.
        int w = Math.max(drawable.getIntrinsicWidth(), 1);
        int h = Math.max(drawable.getIntrinsicHeight(), 1);
        Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        // setBounds stays on the drawable after this call and is not restored.
        drawable.setBounds(0, 0, w, h);
        drawable.draw(canvas);
        return bitmap;
    }

    /**
     * The text drawn in one line at the size (px) and color, on a transparent bitmap just as big.
     */
    public static Bitmap textToBitmap(float textSize, int color, String text) {
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setTextSize(textSize);
        paint.setColor(color);
        paint.setTextAlign(Paint.Align.LEFT);
        // ascent is negative, so drawing at -ascent puts the tallest glyph's top at row 0.
        // Example: with ascent -28 and descent 7, the bitmap is 35 px high and the text baseline
        // sits at y 28.
        float baseline = -paint.ascent();
        // Adding 0.5 rounds the width to the nearest pixel, and the minimum of 1 keeps empty text
        // a valid bitmap.
        int width = Math.max((int) (paint.measureText(text) + 0.5f), 1);
        int height = Math.max((int) (baseline + paint.descent() + 0.5f), 1);
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        new Canvas(bitmap).drawText(text, 0, baseline, paint);
        return bitmap;
    }

    /**
     * Whether the image at the uri is at least width x height.
     */
    public static boolean isExceedImageRequiredSize(Context context, Uri uri, int width, int height) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        // With inJustDecodeBounds set, decodeStream reads only the header and fills outWidth and
        // outHeight without allocating pixels.
        options.inJustDecodeBounds = true;
        try (InputStream in = context.getContentResolver().openInputStream(uri)) {
            BitmapFactory.decodeStream(in, null, options);
        } catch (IOException e) {
            Log.e(TAG, "isExceedImageRequiredSize: " + e.getMessage());
            return false;
        }
        // If the stream cannot be decoded, outWidth and outHeight stay -1, so any positive
        // required size fails.
        return options.outWidth >= width && options.outHeight >= height;
    }

    public static String create1xAvatar(Bitmap bitmap) {
        // createScaledBitmap stretches the bitmap to a square without keeping its aspect ratio, so
        // non-square sources come out distorted.
        return saveImage(Bitmap.createScaledBitmap(bitmap, 100, 100, true), true);
    }

    public static String create2xAvatar(Bitmap bitmap) {
        return saveImage(Bitmap.createScaledBitmap(bitmap, 200, 200, true), true);
    }

    public static String create4xAvatar(Bitmap bitmap) {
        return saveImage(Bitmap.createScaledBitmap(bitmap, 400, 400, true), true);
    }

    /**
     * Saves the bitmap as a PNG (else JPEG) file in the pictures folder; its path, or null when it
     * could not be written.
     */
    public static String saveImage(Bitmap bitmap, boolean png) {
        String folder = ApplicationDelegate.getPicturesFolder();
        if (folder == null) {
            return null;
        }
        // A random UUID name keeps each save from overwriting an earlier file.
        File file = new File(folder, UUID.randomUUID() + (png ? ".png" : ".jpg"));
        try (FileOutputStream out = new FileOutputStream(file)) {
            // The quality of 90 applies only to JPEG, because PNG is lossless and ignores it.
            bitmap.compress(png ? Bitmap.CompressFormat.PNG : Bitmap.CompressFormat.JPEG, 90, out);
            return file.getAbsolutePath();
        } catch (IOException e) {
            Log.e(TAG, "saveImage: " + e.getMessage());
            return null;
        }
    }
}
