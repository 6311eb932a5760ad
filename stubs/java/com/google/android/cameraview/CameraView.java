// Stand-in for Google's CameraView sample library (com.google.android.cameraview, not on Maven
// Central): the camera preview is a device, so this is a plain empty view where the preview
// would show.
package com.google.android.cameraview;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class CameraView extends FrameLayout {

    public CameraView(Context context) {
        super(context);
    }

    public CameraView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
