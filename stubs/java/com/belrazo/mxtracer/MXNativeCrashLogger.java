/* Stand-in for the maker's native tracer library (com.belrazo.mxtracer): native crash logger; no native code runs here, so there are no native crashes to record. */
package com.belrazo.mxtracer;

import android.content.Context;

public class MXNativeCrashLogger {
    public static void initializeLogger(Context context, String folder) {
    }
}
