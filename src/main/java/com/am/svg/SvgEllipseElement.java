/*
 * Builds its path as a clockwise oval inside the rectangle that reaches rx either side of cx and
 * ry either side of cy; for cx 50 and rx 20 it spans x 30 to 70.
 */
package com.am.svg;

import android.graphics.Path;
import android.graphics.RectF;

/**
 * An "ellipse" element.
 */
public class SvgEllipseElement extends SvgElement {
    private float cx;
    private float cy;
    private float rx;
    private float ry;

    public void setCx(float cx) { this.cx = cx; }
    public void setCy(float cy) { this.cy = cy; }
    public float getRx() { return rx; }
    public void setRx(float rx) { this.rx = rx; }
    public float getRy() { return ry; }
    public void setRy(float ry) { this.ry = ry; }

    @Override
    public void generatePath() {
        path = new Path();
        path.addOval(new RectF(cx - rx, cy - ry, cx + rx, cy + ry), Path.Direction.CW);
    }
}
