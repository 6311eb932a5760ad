/*
 * Closes the polyline's path by answering true to isClosed(), joining the last point to the first.
 */
package com.am.svg;

/**
 * A "polygon" element: a polyline whose last point joins its first.
 */
public class SvgPolygonElement extends SvgPolylineElement {
    @Override
    protected boolean isClosed() {
        return true;
    }
}
