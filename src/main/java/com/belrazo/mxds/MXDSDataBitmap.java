/*
 * Pairs an ARGB_8888 bitmap with a direct buffer of the same byte size. A caller gets the buffer
 * from createBitmap, fills it with pixels, then calls updateBitmap to copy them into the bitmap.
 * Recreating or calling cleanup recycles the previous bitmap.
 */
package com.belrazo.mxds;

import android.graphics.Bitmap;
import android.graphics.Rect;
import android.util.Log;

import java.nio.ByteBuffer;

public class MXDSDataBitmap {
	private static final String TAG = MXDSDataBitmap.class.getSimpleName();
	private Bitmap mBitmap;
	private ByteBuffer mByteBuffer;
	
	public void cleanup() {
		releaseBuffer();
	}
	
	public int getWidth() {
		if (mBitmap != null) {
			return mBitmap.getWidth();
		} 
		return 0;
	}
	
	public int getHeight() {
		if (mBitmap != null) {
			return mBitmap.getHeight();
		} 
		return 0;
	}
	
	public Bitmap getBitmap() {
		return mBitmap;
	}
	
	public ByteBuffer createBitmap(int nWidth, int nHeight) {
		Log.d(TAG, "createBitmap Begin size(" + nWidth + "," + nHeight+ ")");
		// A non-positive size drops only the buffer reference and returns null; the current bitmap
		// stays.
		if(nWidth > 0 && nHeight > 0) {
		    releaseBuffer();
			mBitmap = Bitmap.createBitmap(nWidth, nHeight, Bitmap.Config.ARGB_8888);
			mByteBuffer = ByteBuffer.allocateDirect(nWidth * nHeight * 4);
			Log.d(TAG, "createBitmap End");
			return mByteBuffer;
		} else {
			mByteBuffer = null;
			System.gc();
		}
		return null;
	}
	
	public void updateBitmap(Rect rc) {
		Log.d(TAG, "renderBitmapWithByteBuffer rect:" + rc.toString());
		if (mByteBuffer != null && mBitmap != null) {
			// The buffer is rewound so the copy starts at byte 0; the rect is only logged.
			mByteBuffer.rewind();
			mBitmap.copyPixelsFromBuffer(mByteBuffer);
		}
	}
	
	private void releaseBuffer() {
		try {
			if (mBitmap != null && !mBitmap.isRecycled()) {
				mBitmap.recycle();
				
			}
			mBitmap = null;
			mByteBuffer = null;
			System.gc();
		} catch (Throwable t) {
			t.printStackTrace();
		} finally {
			// Both references end up null even if recycle throws.
			mBitmap = null;
			mByteBuffer = null;
		}
	}
	
}
