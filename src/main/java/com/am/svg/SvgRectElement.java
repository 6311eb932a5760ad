/*
 * Holds the geometry of an SVG rect and turns it into an Android Path. The parser fills the fields
 * through the setters, then generatePath rebuilds the inherited path from them.
 */
package com.am.svg;

import android.graphics.Path;
import android.graphics.RectF;

/**
 * A "rect" element.
 */
public class SvgRectElement extends SvgElement {
    private float x;
    private float y;
    private float width;
    private float height;
    private float rx;
    private float ry;

    public float getX() { return x; }
    public void setX(float x) { this.x = x; }
    public float getY() { return y; }
    public void setY(float y) { this.y = y; }
    public float getWidth() { return width; }
    public void setWidth(float width) { this.width = width; }
    public float getHeight() { return height; }
    public void setHeight(float height) { this.height = height; }
    public void setRx(float rx) { this.rx = rx; }
    public void setRy(float ry) { this.ry = ry; }

    @Override
    public void generatePath() {
        // Example: x 10, y 20, width 30, height 40 gives the box from 10,20 to 40,60. An rx and ry
        // of 0 leave the corners square.
        path = new Path();
        path.addRoundRect(new RectF(x, y, x + width, y + height), rx, ry, Path.Direction.CW);
    }
}
