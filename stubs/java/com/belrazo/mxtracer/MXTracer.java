/* Stand-in for the maker's native tracer library (com.belrazo.mxtracer): native log output. */
package com.belrazo.mxtracer;

public class MXTracer {
    private static MXLogLevel level = MXLogLevel.Info;

    public static void init() {
    }

    public static void setLogLevel(MXLogLevel logLevel) {
        level = logLevel;
    }

    public static void outputNativeLog(String tag, MXLogLevel logLevel, String msg) {
        if (logLevel.ordinal() <= level.ordinal()) {
            android.util.Log.println(logLevel == MXLogLevel.Error ? android.util.Log.ERROR : android.util.Log.INFO, tag, String.valueOf(msg));
        }
    }
}
