/*
 * Builds its path as a single clockwise circle centred at (cx, cy) with radius r; finishParser()
 * or a later generatePath() call rebuilds it after the setters change.
 */
package com.am.svg;

import android.graphics.Path;

/**
 * A "circle" element.
 */
public class SvgCircleElement extends SvgElement {
    private float cx;
    private float cy;
    private float r;

    public float getCx() { return cx; }
    public void setCx(float cx) { this.cx = cx; }
    public float getCy() { return cy; }
    public void setCy(float cy) { this.cy = cy; }
    public float getR() { return r; }
    public void setR(float r) { this.r = r; }

    @Override
    public void generatePath() {
        path = new Path();
        path.addCircle(cx, cy, r, Path.Direction.CW);
    }
}
