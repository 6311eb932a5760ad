/*
 * Caches the platform's camera descriptions once, at class load, and answers camera questions from
 * that cache: how many cameras there are, which IDs exist, which camera faces front or back, and
 * whether a given ID faces front. The IDs handed out are positions in the cached list.
 * setCameraDisplayOrientation does not use the cache; it queries the platform afresh to turn a
 * screen rotation into the preview rotation it applies to an open camera.
 */
package com.belrazo.mxvideo.util;

import android.hardware.Camera;
import android.view.Surface;

import com.belrazo.mxtracer.MXLogLevel;
import com.belrazo.mxtracer.MXTracer;

import java.util.ArrayList;
import java.util.List;

public class MXCamerasUtil {
    public final static int CAMERA_INVALID = -1;
    private static final String TAG = MXCamerasUtil.class.getSimpleName();

    /**
     * Filled only by the static block below; a camera whose info lookup throws is logged and left
     * out, so the list can be shorter than the platform count.
     */
    static List<Camera.CameraInfo> gCameraInfoMap = new ArrayList<>();

    static {
        int nIDlength = Camera.getNumberOfCameras();
        for (int nIndex = 0; nIndex < nIDlength; ++nIndex) {
            try {
                Camera.CameraInfo cameraInfo = new Camera.CameraInfo();
                Camera.getCameraInfo(nIndex, cameraInfo);

                gCameraInfoMap.add(cameraInfo);
            } catch (Exception e) {
                MXTracer.outputNativeLog(TAG, MXLogLevel.Error, e.getMessage());
            }
        }
    }

    /**
     * Returns 0..size-1, so with three cached cameras the result is {0, 1, 2}; with none it is an
     * empty array.
     */
    public static int[] getAllCamerasId() {
        int[] nCameraIds = new int[gCameraInfoMap.size()];

        for (int nIndex = 0; nIndex < gCameraInfoMap.size(); ++nIndex) {
            nCameraIds[nIndex] = nIndex;
        }

        return nCameraIds;
    }

    public static int getCameraCount() {
        return gCameraInfoMap.size();
    }

    /**
     * Returns the list position of the first front-facing camera, or CAMERA_INVALID (-1) when none
     * is cached.
     */
    public static int getFrontCameraId() {
        int nCameraId = 0;
        for (Camera.CameraInfo cameraInfo : gCameraInfoMap) {
            if (cameraInfo.facing == Camera.CameraInfo.CAMERA_FACING_FRONT) {
                return nCameraId;
            }
            ++nCameraId;
        }

        return CAMERA_INVALID;
    }

    public static int getBackCameraId() {
        int nCameraId = 0;
        for (Camera.CameraInfo cameraInfo : gCameraInfoMap) {
            if (cameraInfo.facing == Camera.CameraInfo.CAMERA_FACING_BACK) {
                return nCameraId;
            }
            ++nCameraId;
        }
        return CAMERA_INVALID;
    }

    public static boolean isFrontCamera(int nCameraId) {
        // Out-of-range IDs, including CAMERA_INVALID, give false rather than throwing.
        if (nCameraId < 0 || nCameraId >= gCameraInfoMap.size()) {
            return false;
        }

        Camera.CameraInfo cameraInfo = gCameraInfoMap.get(nCameraId);

        return cameraInfo.facing == Camera.CameraInfo.CAMERA_FACING_FRONT;
    }

    public static void setCameraDisplayOrientation(int nRotation, int nCameraId, Camera camera) {
        int nDegrees = 0;

        android.hardware.Camera.CameraInfo cameraInfo =
                new android.hardware.Camera.CameraInfo();

        android.hardware.Camera.getCameraInfo(nCameraId, cameraInfo);

        // A rotation value outside the four Surface constants leaves nDegrees at 0.
        switch (nRotation) {
            case Surface.ROTATION_0:
                nDegrees = 0;
                break;
            case Surface.ROTATION_90:
                nDegrees = 90;
                break;
            case Surface.ROTATION_180:
                nDegrees = 180;
                break;
            case Surface.ROTATION_270:
                nDegrees = 270;
                break;
        }

        int nResult;
        if (cameraInfo.facing == Camera.CameraInfo.CAMERA_FACING_FRONT) {
            // Example: front camera with sensor orientation 270 and screen rotation 90 gives
            // (270+90)%360 = 0, then (360-0)%360 = 0; with rotation 0 it gives 270, then 90.
            nResult = (cameraInfo.orientation + nDegrees) % 360;
            nResult = (360 - nResult) % 360;  // compensate the mirror
        } else {  // back-facing
            // Adding 360 keeps the value non-negative before the modulo; sensor 90 with rotation
            // 180 gives (90-180+360)%360 = 270.
            nResult = (cameraInfo.orientation - nDegrees + 360) % 360;
        }

        camera.setDisplayOrientation(nResult);
    }
}
