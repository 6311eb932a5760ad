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

/**
 * Eagerly created singleton. Its stroke paint field is replaced on every getBitmap() call.
 */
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
     * Builds a circular avatar that is scale by scale pixels. The source is the default avatar
     * drawable when isAnnotion is set or isFile is not. Otherwise it is the image decoded from
     * path. Any exception, such as a path that cannot be decoded, returns null.
     */
    public Bitmap getBitmap(final String path, final float scale, final float width, final boolean isFile, boolean isAnnotion) {
        try {
            if (isAnnotion) {
                Bitmap mBitmap = getBitmap(AnnotationDataMgr.getInstance().getResources().getDrawable(R.drawable.user_default_avatar));
                // Width and height are scaled separately, so the source is stretched to a square.
                // For example, a 200x100 image with scale 64 uses factors 0.32 and 0.64.
                final float scaleW = scale / mBitmap.getWidth();
                final float scaleH = scale / mBitmap.getHeight();
                Matrix m = new Matrix();
                m.postScale(scaleW, scaleH);
                Bitmap newmBitmap = Bitmap.createBitmap(mBitmap, 0, 0, mBitmap.getWidth(), mBitmap.getHeight(), m, true);
                // The output size truncates scale to whole pixels, so 64.7 gives a 64x64 bitmap.
                Bitmap bitmap = Bitmap.createBitmap((int) scale, (int) scale, Bitmap.Config.ARGB_8888);
                Canvas canvas = new Canvas(bitmap);
                Paint mPaint = new Paint();
                mPaint.setAntiAlias(true);
                // CLAMP repeats the edge pixels wherever a circle reaches past the scaled image.
                mPaint.setShader(new BitmapShader(newmBitmap, Shader.TileMode.CLAMP,
                        Shader.TileMode.CLAMP));
                mStrokePaint = new Paint();
                mStrokePaint.setAntiAlias(true);
                if (AnnotationDataMgr.getInstance().isDeclined()) {
                    mStrokePaint.setColor(Color.parseColor("#BCC2CC"));
                } else {
                    mStrokePaint.setColor(Color.WHITE);
                }
                // Ring layout for scale 64 (radius 32): the stroke color first fills the whole
                // disc. When declined, a grey 3 px edge and a white 3 px band surround an image of
                // radius 26. Otherwise a white 3 px ring surrounds an image of radius 29.
                canvas.drawCircle((int) (scale / 2), (int) (scale / 2), (int) (scale / 2), mStrokePaint);
                if (AnnotationDataMgr.getInstance().isDeclined()) {
                    Paint whitePaint = new Paint();
                    whitePaint.setColor(Color.WHITE);
                    whitePaint.setAntiAlias(true);
                    canvas.drawCircle((int) (scale / 2), (int) (scale / 2), (int) (scale / 2 - 3), whitePaint);
                    canvas.drawCircle((int) (scale / 2), (int) (scale / 2), (int) (scale / 2 - 6), mPaint);
                } else {
                    canvas.drawCircle((int) (scale / 2), (int) (scale / 2), (int) (scale / 2 - 3), mPaint);
                }
                // The intermediate bitmaps are recycled, and only the returned bitmap stays valid
                // for the caller.
                if (mBitmap != null) {
                    mBitmap.recycle();
                }
                if (newmBitmap != null) {
                    newmBitmap.recycle();
                }
                return bitmap;
            }
            // The three branches draw identically and differ only in the source bitmap, so any
            // change to the drawing belongs in all three.
            if (isFile) {
                Bitmap mBitmap = BitmapFactory.decodeFile(path);
                final float scaleW = scale / mBitmap.getWidth();
                final float scaleH = scale / mBitmap.getHeight();
                Matrix m = new Matrix();
                m.postScale(scaleW, scaleH);
                Bitmap newmBitmap = Bitmap.createBitmap(mBitmap, 0, 0, mBitmap.getWidth(), mBitmap.getHeight(), m, true);
                Bitmap bitmap = Bitmap.createBitmap((int) scale, (int) scale, Bitmap.Config.ARGB_8888);
                Canvas canvas = new Canvas(bitmap);
                Paint mPaint = new Paint();
                mPaint.setAntiAlias(true);
                mPaint.setShader(new BitmapShader(newmBitmap, Shader.TileMode.CLAMP,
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
                    canvas.drawCircle((int) (scale / 2), (int) (scale / 2), (int) (scale / 2 - 6), mPaint);
                } else {
                    canvas.drawCircle((int) (scale / 2), (int) (scale / 2), (int) (scale / 2 - 3), mPaint);
                }
                if (mBitmap != null) {
                    mBitmap.recycle();
                }
                if (newmBitmap != null) {
                    newmBitmap.recycle();
                }
                return bitmap;
            } else {
                Bitmap mBitmap = getBitmap(AnnotationDataMgr.getInstance().getResources().getDrawable(R.drawable.user_default_avatar));
                final float scaleW = scale / mBitmap.getWidth();
                final float scaleH = scale / mBitmap.getHeight();
                Matrix m = new Matrix();
                m.postScale(scaleW, scaleH);
                Bitmap newmBitmap = Bitmap.createBitmap(mBitmap, 0, 0, mBitmap.getWidth(), mBitmap.getHeight(), m, true);
                Bitmap bitmap = Bitmap.createBitmap((int) scale, (int) scale, Bitmap.Config.ARGB_8888);
                Canvas canvas = new Canvas(bitmap);
                Paint mPaint = new Paint();
                mPaint.setAntiAlias(true);
                mPaint.setShader(new BitmapShader(newmBitmap, Shader.TileMode.CLAMP,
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
                    canvas.drawCircle((int) (scale / 2), (int) (scale / 2), (int) (scale / 2 - 6), mPaint);
                } else {
                    canvas.drawCircle((int) (scale / 2), (int) (scale / 2), (int) (scale / 2 - 3), mPaint);
                }
                if (mBitmap != null) {
                    mBitmap.recycle();
                }
                if (newmBitmap != null) {
                    newmBitmap.recycle();
                }
                return bitmap;
            }

        } catch (Exception e) {
            return null;
        }

    }

    /**
     * Scales uniformly so the width becomes 28 * sampleSize pixels; a 56 px wide file with
     * sampleSize 2 keeps its size. There is no guard, so an undecodable path throws to the caller.
     */
    public Bitmap getCheckBoxBitMap(String path, float sampleSize) {
        Bitmap mBitmap = BitmapFactory.decodeFile(path);
        final float scale = (28f / mBitmap.getWidth()) *
                sampleSize;
        Matrix m = new Matrix();
        m.postScale(scale, scale);
        return Bitmap.createBitmap(mBitmap, 0, 0, mBitmap.getWidth(), mBitmap.getHeight(), m, true);
    }

    /**
     * Scales uniformly so the height becomes psize; a 48 px tall resource with psize 24 halves
     * both sides. Any failure returns null.
     */
    public Bitmap getItemBitMap(int id, float psize) {
        try {
            Bitmap mBitmap = BitmapFactory.decodeResource(AnnotationDataMgr.getInstance().getResources(), id);
            final float scale = (psize / mBitmap.getHeight());
            Matrix m = new Matrix();
            m.postScale(scale, scale);
            return Bitmap.createBitmap(mBitmap, 0, 0, mBitmap.getWidth(), mBitmap.getHeight(), m, true);
        } catch (Exception e) {

        }
        return null;

    }

    /**
     * Rasterizes at the drawable's intrinsic size. Drawables without one report -1, which makes
     * createBitmap throw.
     */
    public static Bitmap getBitmap(Drawable drawable) {
        Bitmap bitmap =  Bitmap.createBitmap(drawable.getIntrinsicWidth(),
                drawable.getIntrinsicHeight(),
                Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        drawable.setBounds(0, 0, canvas.getWidth(), canvas.getHeight());
        drawable.draw(canvas);
        return bitmap;
    }

}
