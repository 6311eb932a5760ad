package com.belrazo.isdk.util;

/**
 * The core layer's name for the SDK log.
 */
public class Log extends com.belrazo.util.Log {
}
