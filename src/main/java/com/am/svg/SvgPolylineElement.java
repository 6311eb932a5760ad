/*
 * Builds its path by moving to the first point and drawing a straight line to each later one;
 * isClosed() decides whether the path is closed, and with no points the path stays empty.
 * getPoints() returns the live list, so added points show after the next generatePath().
 */
package com.am.svg;

import android.graphics.Path;
import android.graphics.PointF;

import java.util.ArrayList;
import java.util.List;

/**
 * A "polyline" element: its points joined by straight lines.
 */
public class SvgPolylineElement extends SvgElement {
    private final List<PointF> points = new ArrayList<>();

    public List<PointF> getPoints() {
        return points;
    }

    protected boolean isClosed() {
        return false;
    }

    @Override
    public void generatePath() {
        path = new Path();
        for (int i = 0; i < points.size(); i++) {
            PointF p = points.get(i);
            if (i == 0) {
                path.moveTo(p.x, p.y);
            } else {
                path.lineTo(p.x, p.y);
            }
        }
        if (isClosed() && !points.isEmpty()) {
            path.close();
        }
    }
}
