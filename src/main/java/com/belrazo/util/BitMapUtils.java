/*
 * Singleton that builds bitmaps for annotation UI, using resources from AnnotationDataMgr. The
 * main method draws a square, circular avatar from a decoded file or from the default avatar
 * drawable. The avatar gets an outer ring whose color and layering depend on AnnotationDataMgr's
 * declined flag. Helpers produce uniformly scaled checkbox and item bitmaps. The mStrokePaint
 * field is replaced on each avatar call, so concurrent calls share it.
 */
package com.belrazo.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Shader;
import android.graphics.drawable.Drawable;

import com.belrazo.binder.ui.annotation.model.AnnotationDataMgr;
import com.belrazo.core.R;

public class BitMapUtils {
    private static BitMapUtils instance = new BitMapUtils();
    private Paint textPaint;
    private Paint backgroundPaint;
    private Paint mStrokePaint;

    private BitMapUtils() {
    }

    public static BitMapUtils getInstance() {
        return instance;
    }

    /**
     * When isAnnotion is true, the default avatar is used whatever path and isFile say; path is
     * read only when isFile is true and isAnnotion is false. Any exception makes the method return
     * null.
     */
    public Bitmap getBitmap(final String path, final float scale, final float width, final boolean isFile, boolean isAnnotion) {
        try {
            if (isAnnotion) {
                Bitmap sourceBitmap = getBitmap(AnnotationDataMgr.getInstance().getResources().getDrawable(R.drawable.user_default_avatar));
                // Separate width and height factors stretch the source to exactly scale by scale,
                // ignoring its aspect ratio. Example: a 200x100 source with scale 80 gets factors
                // 0.4 and 0.8 and becomes 80x80.
                final float scaleW = scale / sourceBitmap.getWidth();
                final float scaleH = scale / sourceBitmap.getHeight();
                Matrix m = new Matrix();
                m.postScale(scaleW, scaleH);
                Bitmap scaledBitmap = Bitmap.createBitmap(sourceBitmap, 0, 0, sourceBitmap.getWidth(), sourceBitmap.getHeight(), m, true);
                Bitmap bitmap = Bitmap.createBitmap((int) scale, (int) scale, Bitmap.Config.ARGB_8888);
                Canvas canvas = new Canvas(bitmap);
                Paint imagePaint = new Paint();
                imagePaint.setAntiAlias(true);
                // The image is painted through this shader, so each drawCircle with imagePaint
                // shows the scaled image clipped to a disc.
                imagePaint.setShader(new BitmapShader(scaledBitmap, Shader.TileMode.CLAMP,
                        Shader.TileMode.CLAMP));
                mStrokePaint = new Paint();
                mStrokePaint.setAntiAlias(true);
                if (AnnotationDataMgr.getInstance().isDeclined()) {
                    mStrokePaint.setColor(Color.parseColor("#BCC2CC"));
                } else {
                    mStrokePaint.setColor(Color.WHITE);
                }
                // A full-radius disc in the ring color is drawn first, then smaller circles over
                // it. Example with scale 80 (radius 40): not declined gives a 3px ring from 37 to
                // 40 and the image inside 37. Declined gives the colored band from 37 to 40, white
                // from 34 to 37, and the image inside 34.
                canvas.drawCircle((int) (scale / 2), (int) (scale / 2), (int) (scale / 2), mStrokePaint);
                if (AnnotationDataMgr.getInstance().isDeclined()) {
                    Paint whitePaint = new Paint();
                    whitePaint.setColor(Color.WHITE);
                    whitePaint.setAntiAlias(true);
                    canvas.drawCircle((int) (scale / 2), (int) (scale / 2), (int) (scale / 2 - 3), whitePaint);
                    canvas.drawCircle((int) (scale / 2), (int) (scale / 2), (int) (scale / 2 - 6), imagePaint);
                } else {
                    canvas.drawCircle((int) (scale / 2), (int) (scale / 2), (int) (scale / 2 - 3), imagePaint);
                }
                // Drawing onto the new canvas bitmap is finished, so both intermediate bitmaps are
                // recycled and only the canvas bitmap is returned.
                if (sourceBitmap != null) {
                    sourceBitmap.recycle();
                }
                if (scaledBitmap != null) {
                    scaledBitmap.recycle();
                }
                return bitmap;
            }
            if (isFile) {
                // decodeFile returns null for a missing or undecodable file; the getWidth call
                // that follows then throws, which the catch turns into a null result.
                Bitmap sourceBitmap = BitmapFactory.decodeFile(path);
                final float scaleW = scale / sourceBitmap.getWidth();
                final float scaleH = scale / sourceBitmap.getHeight();
                Matrix m = new Matrix();
                m.postScale(scaleW, scaleH);
                Bitmap scaledBitmap = Bitmap.createBitmap(sourceBitmap, 0, 0, sourceBitmap.getWidth(), sourceBitmap.getHeight(), m, true);
                Bitmap bitmap = Bitmap.createBitmap((int) scale, (int) scale, Bitmap.Config.ARGB_8888);
                Canvas canvas = new Canvas(bitmap);
                Paint imagePaint = new Paint();
                imagePaint.setAntiAlias(true);
                imagePaint.setShader(new BitmapShader(scaledBitmap, Shader.TileMode.CLAMP,
                        Shader.TileMode.CLAMP));
                mStrokePaint = new Paint();
                mStrokePaint.setAntiAlias(true);
                if (AnnotationDataMgr.getInstance().isDeclined()) {
                    mStrokePaint.setColor(Color.parseColor("#BCC2CC"));
                } else {
                    mStrokePaint.setColor(Color.WHITE);
                }
                canvas.drawCircle((int) (scale / 2), (int) (scale / 2), (int) (scale / 2), mStrokePaint);
                if (AnnotationDataMgr.getInstance().isDeclined()) {
                    Paint whitePaint = new Paint();
                    whitePaint.setColor(Color.WHITE);
                    whitePaint.setAntiAlias(true);
                    canvas.drawCircle((int) (scale / 2), (int) (scale / 2), (int) (scale / 2 - 3), whitePaint);
                    canvas.drawCircle((int) (scale / 2), (int) (scale / 2), (int) (scale / 2 - 6), imagePaint);
                } else {
                    canvas.drawCircle((int) (scale / 2), (int) (scale / 2), (int) (scale / 2 - 3), imagePaint);
                }
                if (sourceBitmap != null) {
                    sourceBitmap.recycle();
                }
                if (scaledBitmap != null) {
                    scaledBitmap.recycle();
                }
                return bitmap;
            } else {
                // Same construction as the isAnnotion branch, using the default avatar drawable.
                Bitmap sourceBitmap = getBitmap(AnnotationDataMgr.getInstance().getResources().getDrawable(R.drawable.user_default_avatar));
                final float scaleW = scale / sourceBitmap.getWidth();
                final float scaleH = scale / sourceBitmap.getHeight();
                Matrix m = new Matrix();
                m.postScale(scaleW, scaleH);
                Bitmap scaledBitmap = Bitmap.createBitmap(sourceBitmap, 0, 0, sourceBitmap.getWidth(), sourceBitmap.getHeight(), m, true);
                Bitmap bitmap = Bitmap.createBitmap((int) scale, (int) scale, Bitmap.Config.ARGB_8888);
                Canvas canvas = new Canvas(bitmap);
                Paint imagePaint = new Paint();
                imagePaint.setAntiAlias(true);
                imagePaint.setShader(new BitmapShader(scaledBitmap, Shader.TileMode.CLAMP,
                        Shader.TileMode.CLAMP));
                mStrokePaint = new Paint();
                mStrokePaint.setAntiAlias(true);
                if (AnnotationDataMgr.getInstance().isDeclined()) {
                    mStrokePaint.setColor(Color.parseColor("#BCC2CC"));
                } else {
                    mStrokePaint.setColor(Color.WHITE);
                }
                canvas.drawCircle((int) (scale / 2), (int) (scale / 2), (int) (scale / 2), mStrokePaint);
                if (AnnotationDataMgr.getInstance().isDeclined()) {
                    Paint whitePaint = new Paint();
                    whitePaint.setColor(Color.WHITE);
                    whitePaint.setAntiAlias(true);
                    canvas.drawCircle((int) (scale / 2), (int) (scale / 2), (int) (scale / 2 - 3), whitePaint);
                    canvas.drawCircle((int) (scale / 2), (int) (scale / 2), (int) (scale / 2 - 6), imagePaint);
                } else {
                    canvas.drawCircle((int) (scale / 2), (int) (scale / 2), (int) (scale / 2 - 3), imagePaint);
                }
                if (sourceBitmap != null) {
                    sourceBitmap.recycle();
                }
                if (scaledBitmap != null) {
                    scaledBitmap.recycle();
                }
                return bitmap;
            }

        } catch (Exception e) {
            // Decode, scaling and drawing failures all collapse into null for the caller.
            return null;
        }

    }

    public Bitmap getCheckBoxBitMap(String path, float sampleSize) {
        Bitmap sourceBitmap = BitmapFactory.decodeFile(path);
        // Scales uniformly so the width becomes 28 times sampleSize. Example: a 56px-wide image
        // with sampleSize 2 gets factor 1.0 and stays 56px wide.
        final float scale = (28f / sourceBitmap.getWidth()) *
                sampleSize;
        Matrix m = new Matrix();
        m.postScale(scale, scale);
        return Bitmap.createBitmap(sourceBitmap, 0, 0, sourceBitmap.getWidth(), sourceBitmap.getHeight(), m, true);
    }

    public Bitmap getItemBitMap(int id, float psize) {
        try {
            Bitmap sourceBitmap = BitmapFactory.decodeResource(AnnotationDataMgr.getInstance().getResources(), id);
            // Scales uniformly so the height becomes psize, and the width follows the aspect
            // ratio. Example: a 100x50 resource with psize 25 gets factor 0.5 and becomes 50x25.
            final float scale = (psize / sourceBitmap.getHeight());
            Matrix m = new Matrix();
            m.postScale(scale, scale);
            return Bitmap.createBitmap(sourceBitmap, 0, 0, sourceBitmap.getWidth(), sourceBitmap.getHeight(), m, true);
        } catch (Exception e) {

        }
        // Reached only when decoding or scaling threw.
        return null;

    }

    public static Bitmap getBitmap(Drawable drawable) {
        // Rasterizes at the drawable's intrinsic size. A drawable without one reports -1, and
        // createBitmap then throws IllegalArgumentException.
        Bitmap bitmap =  Bitmap.createBitmap(drawable.getIntrinsicWidth(),
                drawable.getIntrinsicHeight(),
                Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        // Bounds must be set, because a drawable draws into its bounds and would otherwise paint
        // nothing onto the canvas.
        drawable.setBounds(0, 0, canvas.getWidth(), canvas.getHeight());
        drawable.draw(canvas);
        return bitmap;
    }

}
