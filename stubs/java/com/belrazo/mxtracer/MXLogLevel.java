/* Stand-in for the maker's native tracer library (com.belrazo.mxtracer): log levels. */
package com.belrazo.mxtracer;

public enum MXLogLevel {
    Error, Info
}
