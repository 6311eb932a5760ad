/*
 * Shows a white pad that records finger strokes as one path and, on Done, turns them into a PNG in
 * the temp folder. saveSignature asks the pad for a bitmap cropped to the strokes, writes it, may
 * store its path in global settings and returns the path. onClick then sends that path back to the
 * caller with RESULT_OK. Cancel closes the screen without writing anything.
 */
package com.belrazo.binder.ui.pageview.annotation.signature;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;

import com.belrazo.binder.ui.app.ApplicationDelegate;
import com.belrazo.binder.ui.base.MXFragment;
import com.belrazo.binder.ui.base.SimpleBarConfiguration;
import com.belrazo.binder.ui.base.SimpleBarConfigurationFactory;
import com.belrazo.binder.ui.common.GlobalSettings;
import com.belrazo.binder.ui.util.UIDevice;
import com.belrazo.binder.ui.widget.ActionBarView;
import com.belrazo.common.framework.R;
import com.belrazo.util.Log;

import java.io.File;
import java.io.FileOutputStream;

/**
 * The signature pad: the user draws a signature with a finger; Done saves it as a PNG cropped to
 * the strokes and returns its path in "KEY_SIGN_FILE_PATH". A signer's own signature (not an
 * anonymous one, argument "isAnonymous") is also kept as "KEY_SIGNATURE_PATH" for later use.
 */
public class SignatureFragment extends MXFragment implements SimpleBarConfigurationFactory, View.OnClickListener {
    private static final String TAG = "SignatureFragment";

    private SignaturePadView mPad;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        mPad = new SignaturePadView(inflater.getContext());
        mPad.setBackgroundColor(Color.WHITE);
        mRootView = mPad;
        return mRootView;
    }

    @Override
    public SimpleBarConfiguration getBarConfiguration(boolean isLandscape) {
        return new SimpleBarConfiguration() {
            @Override
            public void configure(ActionBarView actionBarView) {
                actionBarView.setTitle(R.string.Signature);
                actionBarView.showLeftButtonAsNormal(R.string.Cancel);
                actionBarView.showRightButtonAsBold(R.string.Done);
            }
        };
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.btn_left_text) {
            UIDevice.destroyAdaptiveUI(getActivity());
        } else if (v.getId() == R.id.btn_right_text) {
            String path = saveSignature();
            // When nothing was drawn or the write failed, the screen stays open with no result, so
            // the user can draw or try again.
            if (path == null) {
                return;
            }
            Intent data = new Intent();
            data.putExtra("KEY_SIGN_FILE_PATH", path);
            UIDevice.destroyAdaptiveUIForResult(getActivity(), Activity.RESULT_OK, data);
        }
    }

    /** Saves the drawing; null when nothing was drawn or the file can't be written. */
    String saveSignature() {
        Bitmap bitmap = mPad.getSignatureBitmap();
        if (bitmap == null) {
            return null;
        }
        // The millisecond time in the name gives each save a new file instead of overwriting an
        // earlier signature.
        File file = new File(ApplicationDelegate.getTempFolder(), "signature_" + System.currentTimeMillis() + ".png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        } catch (Exception e) {
            Log.e(TAG, "saveSignature", e);
            return null;
        }
        Bundle args = getArguments();
        // Missing arguments count as not anonymous, so the path is stored in that case too.
        if (args == null || !args.getBoolean("isAnonymous", false)) {
            GlobalSettings.write("KEY_SIGNATURE_PATH", file.getAbsolutePath());
        }
        return file.getAbsolutePath();
    }

    /** Draws the finger's strokes in black. */
    static class SignaturePadView extends View {
        /**
         * All strokes share this one path, and each touch-down starts a new subpath, so earlier
         * strokes stay drawn.
         */
        private final Path mPath = new Path();
        private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

        SignaturePadView(Context context) {
            super(context);
            mPaint.setColor(Color.BLACK);
            mPaint.setStyle(Paint.Style.STROKE);
            mPaint.setStrokeCap(Paint.Cap.ROUND);
            mPaint.setStrokeJoin(Paint.Join.ROUND);
            // The stroke is 3 density-independent pixels wide, e.g. 6 pixels at density 2.
            mPaint.setStrokeWidth(3 * context.getResources().getDisplayMetrics().density);
        }

        @Override
        public boolean onTouchEvent(MotionEvent event) {
            // Only down, move and up change the path; any other action leaves it as it is but
            // still triggers a redraw.
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    mPath.moveTo(event.getX(), event.getY());
                    break;
                case MotionEvent.ACTION_MOVE:
                // Up also draws a line to the lift point, so the final segment is kept.
                case MotionEvent.ACTION_UP:
                    mPath.lineTo(event.getX(), event.getY());
                    break;
            }
            invalidate();
            // Returning true claims the whole gesture, so the move and up events keep arriving
            // here.
            return true;
        }

        @Override
        protected void onDraw(Canvas canvas) {
            canvas.drawPath(mPath, mPaint);
        }

        /** The strokes on a transparent bitmap cropped to them, or null when nothing was drawn. */
        Bitmap getSignatureBitmap() {
            RectF bounds = new RectF();
            mPath.computeBounds(bounds, true);
            if (mPath.isEmpty()) {
                return null;
            }
            float pad = mPaint.getStrokeWidth();
            // Growing the bounds by the stroke width keeps the stroke edges inside the bitmap. For
            // example, bounds of 10..110 by 20..60 at width 6 become 4..116 by 14..66, which gives
            // a 112 by 52 bitmap.
            bounds.inset(-pad, -pad);
            // Math.max guards each side against a width or height of zero, which createBitmap
            // would reject.
            Bitmap bitmap = Bitmap.createBitmap(Math.max(1, (int) bounds.width()), Math.max(1, (int) bounds.height()),
                    Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(bitmap);
            // Shifting by the padded top-left corner draws the path from the bitmap's origin, e.g.
            // a point at 4,14 lands on 0,0.
            canvas.translate(-bounds.left, -bounds.top);
            canvas.drawPath(mPath, mPaint);
            return bitmap;
        }
    }
}
