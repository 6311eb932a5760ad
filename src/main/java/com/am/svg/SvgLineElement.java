/*
 * Builds an open two-point path from (x1, y1) to (x2, y2) on each generatePath() call; its bounds,
 * and so its hit area and handles, are the rectangle spanned by the two ends.
 */
package com.am.svg;

import android.graphics.Path;

/**
 * A "line" element.
 */
public class SvgLineElement extends SvgElement {
    private float x1;
    private float y1;
    private float x2;
    private float y2;

    public void setX1(float x1) { this.x1 = x1; }
    public void setY1(float y1) { this.y1 = y1; }
    public void setX2(float x2) { this.x2 = x2; }
    public void setY2(float y2) { this.y2 = y2; }
    public float getX2() { return x2; }
    public float getY2() { return y2; }

    @Override
    public void generatePath() {
        path = new Path();
        path.moveTo(x1, y1);
        path.lineTo(x2, y2);
    }
}
