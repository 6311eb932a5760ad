/*
 * Declares five one-letter methods that each take a tag and a message, and overloads each one with
 * a third Throwable argument; an implementation gets whatever tag and text the caller passes.
 */
package com.belrazo.sdk;

/**
 * Receives the SDK's log lines.
 */
public interface Logger {
    void d(String tag, String msg);

    void e(String tag, String msg);

    void i(String tag, String msg);

    void v(String tag, String msg);

    void w(String tag, String msg);

    void d(String tag, String msg, Throwable error);

    void e(String tag, String msg, Throwable error);

    void i(String tag, String msg, Throwable error);

    void v(String tag, String msg, Throwable error);

    void w(String tag, String msg, Throwable error);
}
