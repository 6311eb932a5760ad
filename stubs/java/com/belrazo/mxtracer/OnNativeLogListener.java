/* Stand-in for the maker's native tracer library (com.belrazo.mxtracer): listener of native log lines. */
package com.belrazo.mxtracer;

public interface OnNativeLogListener {
}
