/*
 * Captures the screen about once per second and hands raw 4-byte-per-pixel frames to a listener.
 * Frames come from one of two sources: a MediaProjection mirror read through an ImageReader, or
 * the app's own window root views drawn into a bitmap. The two loops share the field mBmpScreen.
 * The producer sets it: the ImageReader listener in projection mode, or onTimer via captureSingle
 * in view mode. The background thread's refresh consumes it, copies it into a reusable direct
 * buffer and clears it. A start method launches the timer and the thread, and stopCapture ends
 * both and releases the projection resources.
 */
package com.belrazo.mxds;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Point;
import android.graphics.Rect;
import android.hardware.display.DisplayManager;
import android.hardware.display.VirtualDisplay;
import android.media.Image;
import android.media.ImageReader;
import android.media.projection.MediaProjection;
import android.os.Build;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.View;
import android.view.WindowManager;

import java.lang.reflect.Field;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

/**
 * MXUITimer calls onTimer at a 1000 ms period once a start method has run.
 */
public class MXDSCaptureProvider implements MXUITimer.OnTimerListener {
	static final String TAG = MXDSCaptureProvider.class.getSimpleName();
	/**
	 * A listener that gets notified once the screen capture is done. The
	 * listener is responsible for handling bitmap if required.
	 *
	 */
	public interface OnDSCaptureEventListener {
		/**
		 * The buffer holds width*height*4 tightly packed bytes with its position reset to 0. The
		 * same buffer object is reused for as long as the frame size stays the same, so the
		 * listener must consume or copy it before the next callback.
		 */
		public void OnScreenCaptured(int width, int height, ByteBuffer byteBuffer);
	}
	
	private OnDSCaptureEventListener mCaptureSink;
	/**
	 * The thread's loop keeps running only while this field still points at that thread, so
	 * clearing or replacing the field retires the old thread without joining it.
	 */
	private volatile Thread mCaptureThread;
	/**
	 * a flag for managing capture start or stopping
	 */
	private boolean mStartCapture = false;

	/**
	 * a flag for pausing the screen capture
	 */
	private boolean mCapturePaused = false;

	
	/**
	 * the share view which should be captured
	 */
	private View mSharedView;
	/**
	 * Holds the root views of all windows, read by reflection in captureSingle; the sort
	 * comparator also reads it, so it must be set before sorting.
	 */
	private List<View> mViews = null;
	/**
	 * Holds class simple names, compared with getSimpleName(), whose root views captureSingle
	 * skips.
	 */
	private List<String> viewClasses;

	private MXUITimer mTimer;

    private MediaProjection mMediaProjection = null;
    private ImageReader mImageReader;
    private VirtualDisplay mVirtualDisplay = null;
	/**
	 * Holds the last real display size; when the size changes, as with 1080x1920 becoming
	 * 1920x1080, the virtual display is rebuilt.
	 */
	private int mLastWidth = 0;
	private int mLastHeight = 0;
	private Context mContext = null;
	private ByteBuffer mByteBuffer = null;
	/**
	 * Tracks the dimensions of mByteBuffer. Only right and bottom are written, so width() and
	 * height() equal the buffer's frame size.
	 */
	private Rect bufferRect = new Rect(0,0,0,0);
	/**
	 * While this value is above 16000, refresh skips sending frames.
	 */
	private int mNetworkBufferedSize = 0; // The data in buffer
    /**
     * Holds the frame waiting to be sent; producers overwrite it and refresh clears it once it has
     * been handled.
     */
    private Bitmap mBmpScreen; // the screenshot to be sent

    
    public MXDSCaptureProvider(Context context, OnDSCaptureEventListener captureSink) {
    	mContext = context;
    	mCaptureSink = captureSink;
    }
    
    /**
     * Starts view mode and always returns true. A repeated call keeps a running thread and
     * restarts the timer.
     */
    public boolean startCaptureView(View sharedView) {
    	Log.e(TAG, "--- * * * --->: start capture: to ....");
    	Log.d(TAG, "startCapture sharedView=" + sharedView);
    	mStartCapture = true;
    	mSharedView = sharedView;
    	// Check if need to create a capture thread
    	if (mCaptureThread == null) {
    		createCaptureThread();
    	}
    	// Starts the thread only when it is not already running, since starting a Thread twice
    	// throws.
    	if (!mCaptureThread.isAlive()) {
    		mCaptureThread.start();
    	}

    	if (mTimer == null) {
			mTimer = new MXUITimer();
		}
		mTimer.startTimer(this, 1000);
    	return true;
    }
    
    @TargetApi(19)
    public boolean startMediaProjection(MediaProjection mediaProjection) {
    	Log.d(TAG, "--- * * * --->: start media projection ....");
    	mMediaProjection = mediaProjection;
    	if(mMediaProjection == null) {
    		return false;
    	}
    	checkAndRestartMediaCapture();
		mStartCapture = true;
		// Check if need to create a capture thread
		if (mCaptureThread == null) {
			createCaptureThread();
		}
		if (!mCaptureThread.isAlive()) {
			mCaptureThread.start();
		}

		if (mTimer == null) {
			mTimer = new MXUITimer();
    	}
    	mTimer.startTimer(this, 1000);
        Log.d(TAG, "--- * * * ---> 3: media projection finished");

		return true;
    }

    /**
     * Reads the current display size and rebuilds the reader and the virtual display only when
     * none exists or the size has changed.
     */
    private void checkAndRestartMediaCapture(){
		WindowManager wm = (WindowManager) mContext.getSystemService(Context.WINDOW_SERVICE);
		Display display = wm.getDefaultDisplay();
		final DisplayMetrics metrics = new DisplayMetrics();
		display.getMetrics(metrics);
		int density = metrics.densityDpi;

		int width;
		int height;
		if (android.os.Build.VERSION.SDK_INT >= 13) {
			Point size = new Point();
			if (android.os.Build.VERSION.SDK_INT >= 17) {
				// getRealSize includes system decoration areas; getSize on older versions excludes
				// them.
				display.getRealSize(size);
				width = size.x;
				height = size.y;
			} else {
				display.getSize(size);
				width = size.x;
				height = size.y;
			}
		} else {
			width = display.getWidth();
			height = display.getHeight();
		}

		if(mVirtualDisplay == null || mLastWidth != width || mLastHeight != height) {
			mLastWidth = width;
			mLastHeight = height;
			if (mVirtualDisplay != null) {
				mVirtualDisplay.release();
				mVirtualDisplay = null;
			}
			if( mImageReader != null) {
				mImageReader.close();
				mImageReader = null;
			}
			// Drops any frame captured at the old size.
			mBmpScreen = null;

			// resemble bitmap size to 1800 level if screen size is too large
			int nScaledWidth = width;
			int nScaledHeight = height;
			final int nMaxScreenWidth =  1800;
			final int nMaxScreenHeight = 1800;
			// Scaling keeps the aspect ratio and truncates. For example, 2560x1600 becomes 1800 x
			// (1600*1800/2560) = 1800x1125. For a portrait 1440x2960, the second check gives
			// (1440*1800/2960) x 1800 = 875x1800.
			if (nScaledWidth > nMaxScreenWidth) {
				nScaledHeight = (int)((float)nScaledHeight * ((float)nMaxScreenWidth / (float)nScaledWidth));
				nScaledWidth = nMaxScreenWidth;
			}
			if (nScaledHeight > nMaxScreenHeight) {
				nScaledWidth = (int)((float)nScaledWidth * ((float)nMaxScreenHeight / (float)nScaledHeight));
				nScaledHeight = nMaxScreenHeight;
			}

			Log.d(TAG, "--- * * * ---> media projection width:" + mLastWidth + " height:" + mLastHeight +
					" scaled:(" + nScaledWidth + "," + nScaledHeight + ") dpi:" + density);
			restartCaptureDisplay(nScaledWidth, nScaledHeight, density);
		}
	}

	@TargetApi(19)
	private void restartCaptureDisplay(int width, int height, int density){
		if(mMediaProjection == null) {
			return ;
		}
		mImageReader = ImageReader.newInstance(width, height, PixelFormat.RGBA_8888, 2);
		mImageReader.setOnImageAvailableListener(new ImageReader.OnImageAvailableListener() {
			@Override
			public void onImageAvailable(ImageReader reader) {
				// Takes the newest queued image and discards older ones; it returns null when
				// nothing is ready.
				final Image image = reader.acquireLatestImage();
				if (image != null) {
					final int w = image.getWidth();
					final int h = image.getHeight();
					final Image.Plane[] planes = image.getPlanes();
					final ByteBuffer buffer = planes[0].getBuffer();
					final int pixelStride = planes[0].getPixelStride();
					final int rowStride = planes[0].getRowStride();
					// Rows can be padded beyond w pixels. For example, w=1080, pixelStride=4 and
					// rowStride=4352 give 32 padding bytes, or 8 extra pixels. The bitmap is then
					// made 1088 wide and cropped back to 1080 below.
					final int rowPadding = rowStride - pixelStride * w;

					// create bitmap
					Bitmap bmp = Bitmap.createBitmap(width + rowPadding / pixelStride,
							height, Bitmap.Config.ARGB_8888);
					bmp.copyPixelsFromBuffer(buffer);
					bmp = Bitmap.createBitmap(bmp, 0, 0, width, height);
					//save to global
					mBmpScreen = bmp;
					// Closing the image returns it to the reader; with a limit of 2 images,
					// unclosed images would stop further frames.
					image.close();
				}
			}
		}, null);
		mVirtualDisplay = mMediaProjection.createVirtualDisplay(
				"DSMediaProjection",
				width,
				height,
				density,
				DisplayManager.VIRTUAL_DISPLAY_FLAG_AUTO_MIRROR,
				mImageReader.getSurface(), null, null);

		if(mMediaProjection == null || mImageReader == null || mVirtualDisplay == null) {
			Log.e(TAG, "--- * * * ---> 2: media projection width:" + width + " height:" + height + " dpi:" + density);
		}
	}
	
    /**
     * Only creates the thread; each caller starts it.
     */
    private void createCaptureThread() {
    	Log.d(TAG, "createCaptureThread");
    	mCaptureThread = new Thread(new Runnable() {

        	public void run() {
        		// Each pass sends at most one pending frame and then waits 1000 ms.
        		while (mStartCapture && mCaptureThread == Thread.currentThread()) {
	        		refresh();
	
	        		final Lock lock = new ReentrantLock();
	        		lock.lock();
	        		try {
	                    // An interrupt from stopCapture cuts the sleep short. The exception is
	                    // swallowed, and the loop condition then fails because mCaptureThread has
	                    // been cleared.
	                    Thread.sleep(1000); //time interval
	                } catch (InterruptedException e) {
	                }
	
	                lock.unlock();
        		}
        		// Only the current thread clears the flag, so an old thread exiting after a
        		// restart cannot stop the new session.
        		if (mCaptureThread == Thread.currentThread()) MXDSCaptureProvider.this.mStartCapture = false;
        	}
    	});
    	
    	Log.w(TAG, "createCaptureThread end");
    }

    
    public void setCapturePaused(boolean b) {
    	mCapturePaused = b;
    }
    
    public boolean isCapturePaused() {
    	return mCapturePaused;
    }
    
    public void setNetworkBufferedSize(int iSize) {
    	mNetworkBufferedSize = iSize;
    }
    
	/**
	 * The timer is stopped first so no new view frames are produced. The draw cache is disabled
	 * while mSharedView is still set, because disableDrawCache works through that field. The
	 * thread is interrupted and detached rather than joined, and then the projection, display and
	 * reader are released. The method always returns true.
	 */
	public boolean stopCapture() {
    	Log.w(TAG, "stopCapture");
    	mByteBuffer = null;
    	if (mTimer != null) {
			mTimer.stopTimer();
		}
		mTimer = null;
		disableDrawCache();

		Log.w(TAG, "stopCapture clear mStartCapture");
    	mStartCapture = false;
		mSharedView = null;

    	if (mCaptureThread != null) {
        	Log.w(TAG, "stopCapture interrupt");
			mCaptureThread.interrupt();
			if (!mCaptureThread.isInterrupted() && mCaptureThread.isAlive()) {
				Log.w(TAG, "stopCapture thread isAlive");
			}
			mCaptureThread = null;
		}
		if(mMediaProjection != null) {
			mMediaProjection.stop();
			mMediaProjection = null;
		}
		if (mVirtualDisplay != null) {
			mVirtualDisplay.release();
			mVirtualDisplay = null;
		}
		if(mImageReader != null) {
			mImageReader.close();
			mImageReader = null;
		}
    	Log.d(TAG, "stopCapture thread stopped");
    	return true;
    }
    
	/**
	 * Runs on the capture thread. In projection mode it waits for the reader and display to exist;
	 * in view mode it needs a shared view.
	 */
	private void refresh() {
		if (mMediaProjection != null) {
			if(mImageReader == null || mVirtualDisplay == null) {
				return;
			}
		} else if (mSharedView == null) {
			return;
		}
		
		final Bitmap bmpScreen = mBmpScreen;
		// While capture is paused the pending frame is kept, not dropped.
		if (bmpScreen == null || mCapturePaused) return;
		
		// The backlog check also keeps the pending frame, so it is sent once the reported size
		// falls.
		if (mNetworkBufferedSize > 16000) { // if server is too slow
			Log.w(TAG, "Stop capture, because of buffered size:" + mNetworkBufferedSize);
			return;
		}
		if (!bmpScreen.isRecycled() && mCaptureSink != null) {
			final int width = bmpScreen.getWidth();
			final int height = bmpScreen.getHeight();
			
			// A new buffer is allocated only when the frame size changes. For example, an
			// 1800x1125 frame needs 1800*1125*4 = 8,100,000 bytes.
			if (mByteBuffer == null || bufferRect.width() != width ||
					bufferRect.height() != height) {
				mByteBuffer = null;
				mByteBuffer = ByteBuffer.allocateDirect(width * height * 4);
				
				bufferRect.right = width;
				bufferRect.bottom = height;
			}
			
			if (mByteBuffer == null) return;

			// The position is reset before the copy so it writes from the start, and reset again
			// so the listener reads from the start.
			mByteBuffer.position(0);
			bmpScreen.copyPixelsToBuffer(mByteBuffer);
			mByteBuffer.position(0);
			mCaptureSink.OnScreenCaptured(width, height, mByteBuffer);
			
		}
		// Clearing the frame signals onTimer that a new view frame may be captured; it also drops
		// recycled frames.
		mBmpScreen = null;
	}

	@Override
	public void onTimer() {
		if (mMediaProjection != null) {
			checkAndRestartMediaCapture();
			return;
		} else if (mSharedView == null) {
			return;
		}

		if (isCapturePaused()) {
			return;
		}

		//turn off draw cache, and start new screen cach process
		disableDrawCache();
		if (mBmpScreen == null) {
			// Enable draw cache again
			enableDrawCache();
			long captureStart = System.currentTimeMillis();
			mBmpScreen = captureSingle();
			long captureEnd = System.currentTimeMillis();
			Log.w(TAG, "Screen Capture took time=" + (captureEnd - captureStart));
			if(mBmpScreen == null) {
				// A failed capture leaves the cache turned off until the next tick.
				disableDrawCache();
			}
		}
	}
	
	public void setIgnoredViews(List<String> viewClasses) {
		this.viewClasses = viewClasses;
	}
    
    /**
     * Draws the root views of all windows, ordered by opacity, into one
     * bitmap; falls back to the shared view's drawing cache.
     */
    private Bitmap captureSingle() {
    	Bitmap bmpScreen = null;
    	// Returns null when no view is shared; below API 14 only the shared view's own drawing
    	// cache is used.
    	if (mSharedView == null) {
    		return null;
    	}
    	if (android.os.Build.VERSION.SDK_INT < 14) {
            return mSharedView.getDrawingCache();
    	}
    	
        WindowManager wm= (WindowManager) mSharedView.getContext().getSystemService(Context.WINDOW_SERVICE);
        Display display = wm.getDefaultDisplay();
        Point size = new Point();
        display.getSize(size);
    	// Reset so that a failed reflection lookup falls back to the shared view's cache instead
    	// of reusing an old list.
    	mViews = null;
    	try {
    		// From API 17 the root view list is held by an object in the window manager's mGlobal
    		// field. It is a List from API 19 and an array before that.
    		if(Build.VERSION.SDK_INT >= 17) {
    			Class<?> cls=wm.getClass();
    			// This particular window manager class wraps the real one in mDelegate, so the
    			// delegate is unwrapped before the lookup.
    			if(cls.getName().equals("amazon.view.AmazonWindowManagerImpl")) {
    				Field mDelegate=cls.getDeclaredField("mDelegate");
    				mDelegate.setAccessible(true);
    				wm = (WindowManager)mDelegate.get(wm);
    				cls=wm.getClass();
    			}
    			Field fGlobal = cls.getDeclaredField("mGlobal");
	    		fGlobal.setAccessible(true);
	    		Object mGlobal = fGlobal.get(wm);
	    		Class<?> globalClass = mGlobal.getClass();
	    		Field fldView = globalClass.getDeclaredField("mViews");
	    		fldView.setAccessible(true);
	    		if(Build.VERSION.SDK_INT >= 19) {
	    			mViews = (List<View>) fldView.get(mGlobal);
	    		}
	    		else {
	    			mViews = Arrays.asList((View[]) fldView.get(mGlobal));
	    		}
    		}
    		else {
    			//for others version of OS, ex: 4.0
    			Field fldView = wm.getClass().getDeclaredField("mViews");
	    		fldView.setAccessible(true);
	    		mViews = Arrays.asList((View[]) fldView.get(wm));
    		}
		} catch (NoSuchFieldException e) {
			Log.w(TAG, e.getMessage());
		} catch (IllegalAccessException e) {
			Log.w(TAG, e.getMessage());
		}
		if (mViews != null) {
			Canvas c = null;
	        
			Paint paint;
			int[] location = new int[2];
			
			// Indices are sorted instead of the list itself, so the list read by reflection is not
			// reordered.
			List<Integer> viewIds = new ArrayList<Integer>(mViews.size());
			for(int i = 0; i < mViews.size(); i++) {
				viewIds.add(i);
			}
			// Only pairs of DecorView-class views are ordered: a larger mDefaultOpacity sorts
			// first. On equal values, a view whose context is the named activity class sorts
			// first. Every other pair, and any reflection failure, compares as 0. Collections.sort
			// is stable, so those pairs keep their window-list order.
			Collections.sort(viewIds, new Comparator<Integer>() {
				@Override
				public int compare(Integer lv, Integer rv) {
					View lhs = mViews.get(lv);
					View rhs = mViews.get(rv);
					if(lhs.getClass().getName().contains("DecorView") && rhs.getClass().getName().contains("DecorView")) {
						try {
							Field field = lhs.getClass().getDeclaredField("mDefaultOpacity");
			    			field.setAccessible(true);
			    			int lhsOpacity = (Integer) field.get(lhs);
			    			int rhsOpacity = (Integer) field.get(rhs);
			    			if(lhsOpacity == rhsOpacity) {
			    				if(lhs.getContext().getClass().getName().equals("com.belrazo.binder.tabs.MainActivity")) {
			    					return -1;
			    				}
			    				else if(rhs.getContext().getClass().getName().equals("com.belrazo.binder.tabs.MainActivity")) {
			    					return 1;
			    				}
			    				else {
			    					return 0;
			    				}
			    			}
			    			else if(lhsOpacity < rhsOpacity) {
			    				return 1;
			    			}
			    			else if (lhsOpacity > rhsOpacity) {
				    			return -1;
				    		}
						} catch (NoSuchFieldException e) {
							Log.w(TAG, e.getMessage());
						} catch (IllegalArgumentException e) {
							Log.w(TAG, e.getMessage());
						} catch (IllegalAccessException e) {
							Log.w(TAG, e.getMessage());
						}
					}
					return 0;
				}
				
			});
			for (int i : viewIds) {
	    		View view = mViews.get(i);
	    		
	    		// Ignore some specific views
	    		if (viewClasses != null && viewClasses.contains(view.getClass().getSimpleName())) {
	    			continue;
	    		}
	    		
	    		if (view != null) {
	    			// The first drawn view creates a display-sized bitmap, and its screen position
	    			// becomes the origin for all later views.
	    			if (c == null) {
	    				bmpScreen = Bitmap.createBitmap(size.x, size.y, Bitmap.Config.ARGB_8888);
	    				c = new Canvas(bmpScreen);
	    				
				    	// Turning the cache off and on again forces a fresh drawing-cache bitmap
				    	// for this view.
				    	if (view.isDrawingCacheEnabled()) {
				    		view.setDrawingCacheEnabled(false);
				    	}
				    	view.setDrawingCacheEnabled(true);
				    	Bitmap b = view.getDrawingCache();
				    	
				    	paint=new Paint();

				    	view.getLocationOnScreen(location);
	    				if (b != null) c.drawBitmap(b, (float) location[0], (float) location[1], paint);
	    				continue;
	    			}
	    			
    				int[] viewLocation = new int[2];
					view.getLocationOnScreen(viewLocation);
					// Reset the draw cache so that it is rebuilt
					if (view.isDrawingCacheEnabled()) {
						view.setDrawingCacheEnabled(false);
					}
					view.setDrawingCacheEnabled(true);
					Bitmap b = view.getDrawingCache();
					if (b != null) {
			        	paint=new Paint();
						// Draw relative to the first captured view
						c.drawBitmap(b, (float) (viewLocation[0] - location[0]), (float) (viewLocation[1] - location[1]), paint);
					}
				}
			}
		}
		else {
			// When reflection fails, the shared view's drawing cache is returned as is.
			return mSharedView.getDrawingCache();
        }

    	return bmpScreen;
    }

	public void onViewChanged(View view) {
		// The old view's cache is turned off before the switch, because disableDrawCache only
		// reaches the current mSharedView.
		if (view != mSharedView) {
			disableDrawCache();
			mSharedView = view;
		}
	}
	
    /**
     * Turn on the draw cache process
     */
    private void enableDrawCache() {
		if (mSharedView == null) {
			return;
		}
    	if (!mSharedView.isDrawingCacheEnabled()) {
    		mSharedView.setDrawingCacheEnabled(true);
		}
    }
    
    /**
     * Turn off the draw cache process
     */
    private void disableDrawCache() {
		if (mSharedView == null) {
			return;
		}
    	if (mSharedView.isDrawingCacheEnabled()) {
    		mSharedView.setDrawingCacheEnabled(false);
		}
    }
}
