/*
 * Converts one Message in the background. doInBackground switches on arg1 and resolves each picked
 * URI to a local path with copyToTemp. It then fills in image bounds through readBounds, or video
 * metadata through readVideo, and hands the same Message back to onPostExecute. The Context is
 * kept only to reach the ContentResolver for copies. An IOException ends the switch early, and the
 * Message is still returned with whatever fields had been set by then.
 */
package com.belrazo.binder.ui.task;

import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Message;

import com.belrazo.binder.ui.app.ApplicationDelegate;
import com.belrazo.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * Turns a picked or captured image or video (a Message built by PageSourceHelper: arg1 is the
 * source, obj a BitmapInfo or VideoInfo, data the picked Intent or a list of them under "data")
 * into local files in the temp folder, off the main thread. onPostExecute gets the same Message
 * with obj filled in: a BitmapInfo, a List of BitmapInfo (arg1 2) or a VideoInfo.
 */
public class ImageProcessor extends AsyncTask<Message, Void, Message> {
    private static final String TAG = "ImageProcessor";

    /**
     * Result for one image. path is the file to use and originalPath is where it came from.
     * outWidth and outHeight are the header bounds: 0 when no path is set, -1 when the file cannot
     * be decoded. useOriginalSize is set only in the multi-pick case.
     */
    public static class BitmapInfo {
        public String path;
        public String originalPath;
        public String thumbnailPath;
        public int outWidth;
        public int outHeight;
        public boolean useOriginalSize;
    }

    /**
     * width, height and length (milliseconds, from METADATA_KEY_DURATION) are filled by readVideo,
     * and each stays 0 when its metadata key is missing.
     */
    public static class VideoInfo {
        public String path;
        public String thumbnailPath;
        public String backgroupPath;
        public int width;
        public int height;
        public long length;
    }

    private final Context mContext;

    /**
     * Keeps the application context rather than the caller's, so a long copy does not keep an
     * Activity reachable.
     */
    public ImageProcessor(Context context) {
        mContext = context.getApplicationContext();
    }

    @Override
    protected Message doInBackground(Message... messages) {
        // Only the first Message is processed; any further arguments to execute are ignored.
        Message msg = messages[0];
        Bundle data = msg.getData();
        try {
            switch (msg.arg1) {
                // Case 1: the file already sits at originalPath, so it is used as is and only its
                // size is read; obj must already be a BitmapInfo.
                case 1: {
                    BitmapInfo info = (BitmapInfo) msg.obj;
                    info.path = info.originalPath;
                    readBounds(info);
                    break;
                }
                // Case 2: several picks arrive as a serializable List of Intents under "data".
                // Each becomes a fresh BitmapInfo, and obj is replaced by the list, which is empty
                // when the key is missing.
                case 2: {
                    List<BitmapInfo> list = new ArrayList<>();
                    @SuppressWarnings("unchecked")
                    List<Intent> intents = (List<Intent>) data.getSerializable("data");
                    if (intents != null) {
                        for (Intent intent : intents) {
                            BitmapInfo info = imageFrom(intent.getData());
                            // The same original_size flag, false by default, is applied to every
                            // image of the batch.
                            info.useOriginalSize = data.getBoolean("original_size", false);
                            list.add(info);
                        }
                    }
                    msg.obj = list;
                    break;
                }
                // Cases 4 and 5: obj must already be a VideoInfo, and it keeps its earlier fields
                // when the Intent or its URI is null.
                case 4:
                case 5: {
                    Intent intent = data.getParcelable("data");
                    VideoInfo info = (VideoInfo) msg.obj;
                    if (intent != null && intent.getData() != null) {
                        info.path = copyToTemp(intent.getData());
                        readVideo(info);
                    }
                    break;
                }
                // Cases 6 and 7: obj is replaced by a new BitmapInfo only when a URI is present;
                // otherwise it keeps whatever the caller put there.
                case 6:
                case 7: {
                    Intent intent = data.getParcelable("data");
                    if (intent != null && intent.getData() != null) {
                        msg.obj = imageFrom(intent.getData());
                    }
                    break;
                }
                // Any other source passes through unchanged.
                default:
                    break;
            }
        } catch (IOException e) {
            Log.e(TAG, "doInBackground(), failed: {}", e.getMessage());
        }
        return msg;
    }

    /**
     * Records the same resolved path as both path and originalPath before reading the bounds.
     */
    private BitmapInfo imageFrom(Uri uri) throws IOException {
        BitmapInfo info = new BitmapInfo();
        info.path = copyToTemp(uri);
        info.originalPath = info.path;
        readBounds(info);
        return info;
    }

    /**
     * Reads only the header: with inJustDecodeBounds, decodeFile returns no bitmap, so no pixel
     * memory is allocated. A null path leaves both sizes at 0.
     */
    private static void readBounds(BitmapInfo info) {
        if (info.path == null) {
            return;
        }
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(info.path, options);
        info.outWidth = options.outWidth;
        info.outHeight = options.outHeight;
    }

    /**
     * Each key is parsed only when present, and a missing key gives 0. A RuntimeException from
     * setDataSource or from parsing is logged and leaves the fields set before it. The retriever
     * is released in every case.
     */
    private static void readVideo(VideoInfo info) {
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        try {
            retriever.setDataSource(info.path);
            String width = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH);
            String height = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT);
            String duration = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
            info.width = width == null ? 0 : Integer.parseInt(width);
            info.height = height == null ? 0 : Integer.parseInt(height);
            info.length = duration == null ? 0 : Long.parseLong(duration);
        } catch (RuntimeException e) {
            Log.w(TAG, "readVideo(), no metadata: {}", e.getMessage());
        } finally {
            try {
                retriever.release();
            } catch (IOException ignored) {
            }
        }
    }

    /**
     * A file: URI or a plain path (the image picker's form) is used in place; any other is copied
     * into the temp folder.
     */
    private String copyToTemp(Uri uri) throws IOException {
        if (uri.getScheme() == null || "file".equals(uri.getScheme())) {
            return uri.getPath();
        }
        // The copy keeps the URI's last segment, reduced by File.getName to the part after any
        // separator. It is prefixed with the current milliseconds, so a last segment photo.jpg
        // picked at time 1234 becomes 1234_photo.jpg and later picks of the same name get separate
        // files.
        String name = uri.getLastPathSegment() == null ? "file" : new File(uri.getLastPathSegment()).getName();
        File target = new File(ApplicationDelegate.getTempFolder(), System.currentTimeMillis() + "_" + name);
        try (InputStream in = mContext.getContentResolver().openInputStream(uri);
             OutputStream out = new FileOutputStream(target)) {
            // openInputStream can return null, and turning that into an IOException sends it
            // through the caller's failure path.
            if (in == null) {
                throw new IOException("cannot open " + uri);
            }
            byte[] buffer = new byte[8192];
            int n;
            // read returns -1 at end of stream; the > 0 test also stops on a zero-byte read.
            while ((n = in.read(buffer)) > 0) {
                out.write(buffer, 0, n);
            }
        }
        // Both streams are closed by try-with-resources before the path is returned.
        return target.getAbsolutePath();
    }
}
