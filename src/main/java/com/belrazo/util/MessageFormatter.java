/*
 * Builds a log message by replacing each "{}" in the format, left to right, with the next
 * argument's string form, and returns it in a FormattingTuple together with an optional Throwable.
 * The tuple is a plain holder whose two fields are set once in its constructor and then only read
 * back.
 */
package com.belrazo.util;

/**
 * Fills the "{}" anchors of a log format with its arguments, in order. A last argument that is a
 * Throwable and has no anchor left is kept apart as the throwable.
 */
public class MessageFormatter {

    public static FormattingTuple arrayFormat(String format, Object[] args) {
        // With no arguments the format is returned as given, even when it is null, and no
        // throwable is taken. Past this point a null format becomes the text "null".
        if (args == null || args.length == 0) {
            return new FormattingTuple(format, null);
        }
        format = String.valueOf(format);
        StringBuilder sb = new StringBuilder();
        int from = 0;
        int used = 0;
        int at;
        // The loop stops at whichever runs out first. Extra arguments are left out of the text,
        // and anchors beyond the last argument stay as a literal "{}". For example, "a={} b={}"
        // with [1] gives "a=1 b={}".
        while (used < args.length && (at = format.indexOf("{}", from)) >= 0) {
            sb.append(format, from, at).append(args[used++]);
            from = at + 2;
        }
        sb.append(format.substring(from));
        Object last = args[args.length - 1];
        // The last argument becomes the throwable only if some argument was left without an
        // anchor. "x={}" with [5, e] gives the message "x=5" and the throwable e. "x={} {}" with
        // the same arguments prints e into the text and returns no throwable.
        Throwable error = used < args.length && last instanceof Throwable ? (Throwable) last : null;
        return new FormattingTuple(sb.toString(), error);
    }

    public static class FormattingTuple {
        private final String message;
        private final Throwable throwable;

        FormattingTuple(String message, Throwable throwable) {
            this.message = message;
            this.throwable = throwable;
        }

        public String getMessage() {
            return message;
        }

        public Throwable getThrowable() {
            return throwable;
        }
    }
}
