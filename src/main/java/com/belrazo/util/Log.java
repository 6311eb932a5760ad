/*
 * Logging front end for the SDK. Each level method passes its level to write. write drops messages
 * below the threshold and fills the anchors through MessageFormatter. It then sends the text to
 * the host's Logger if one is set, otherwise to android.util.Log with the stack trace of any
 * throwable appended.
 */
package com.belrazo.util;

import com.belrazo.sdk.Logger;
import com.belrazo.util.MessageFormatter.FormattingTuple;

/**
 * SDK log: messages carry "{}" anchors filled from the arguments, go out only at or above the set
 * level, and are written to the logger the host app set, else to android.util.Log.
 */
public class Log {
    /**
     * Spaced by 100 and compared numerically; a higher value means more severe.
     */
    public static final int VERBOSE = 100;
    public static final int DEBUG = 200;
    public static final int INFO = 300;
    public static final int WARN = 400;
    public static final int ERROR = 500;

    /**
     * The default of VERBOSE lets every message through; volatile so a setter on one thread is
     * seen by loggers on others.
     */
    private static volatile int logLevel = VERBOSE;
    private static volatile Logger logger;

    public static void setLogLevel(int level) {
        logLevel = level;
    }

    public static void setLogger(Logger newLogger) {
        logger = newLogger;
    }

    public static boolean isLoggable(int level) {
        // With the level set to WARN (400), w and e pass and i (300) is dropped.
        return level >= logLevel;
    }

    public static void v(String tag, String format, Object... args) {
        write(VERBOSE, tag, format, args);
    }

    public static void d(String tag, String format, Object... args) {
        write(DEBUG, tag, format, args);
    }

    public static void i(String tag, String format, Object... args) {
        write(INFO, tag, format, args);
    }

    public static void w(String tag, String format, Object... args) {
        write(WARN, tag, format, args);
    }

    public static void e(String tag, String format, Object... args) {
        write(ERROR, tag, format, args);
    }

    private static void write(int level, String tag, String format, Object[] args) {
        if (!isLoggable(level)) {
            return;
        }
        FormattingTuple t = MessageFormatter.arrayFormat(format, args);
        String msg = String.valueOf(t.getMessage());
        // The formatter's throwable, if any, is passed on to the sink rather than printed in the
        // message.
        Throwable error = t.getThrowable();
        // Read once into a local, so a concurrent setLogger cannot switch sinks between the null
        // check and the call.
        Logger out = logger;
        if (out == null) {
            // A level other than VERBOSE to WARN falls to ERROR.
            int priority = level == VERBOSE ? android.util.Log.VERBOSE : level == DEBUG ? android.util.Log.DEBUG
                    : level == INFO ? android.util.Log.INFO : level == WARN ? android.util.Log.WARN : android.util.Log.ERROR;
            // The stack trace goes on a new line after the message, since println takes no
            // throwable.
            android.util.Log.println(priority, tag, error == null ? msg : msg + '\n' + android.util.Log.getStackTraceString(error));
        } else if (level == VERBOSE) {
            out.v(tag, msg, error);
        } else if (level == DEBUG) {
            out.d(tag, msg, error);
        } else if (level == INFO) {
            out.i(tag, msg, error);
        } else if (level == WARN) {
            out.w(tag, msg, error);
        } else {
            out.e(tag, msg, error);
        }
    }
}
