/*
 * Returns a new Logger on every call, named by the class's simple name without its package.
 */
package com.belrazo.log;

/**
 * Hands out a Logger named after a class.
 */
public class LoggerFactory {
    public static Logger getLogger(Class<?> clazz) {
        return new Logger(clazz.getSimpleName());
    }
}
