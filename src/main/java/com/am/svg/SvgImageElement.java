package com.am.svg;

import android.graphics.Path;

/**
 * An "image" element: a picture (a drawn signature, a stamp) placed in a box on the page. href
 * names the resource; localLink is its downloaded file.
 */
public class SvgImageElement extends SvgElement {
    protected float x;
    protected float y;
    protected float width;
    protected float height;
    protected String href;
    protected String localLink;

    public float getX() { return x; }
    public void setX(float x) { this.x = x; }
    public float getY() { return y; }
    public void setY(float y) { this.y = y; }
    public float getWidth() { return width; }
    public void setWidth(float width) { this.width = width; }
    public float getHeight() { return height; }
    public void setHeight(float height) { this.height = height; }
    public String getHref() { return href; }
    public void setHref(String href) { this.href = href; }
    public String getLocalLink() { return localLink; }
    public void setLocalLink(String localLink) { this.localLink = localLink; }

    @Override
    public void generatePath() {
        path = new Path();
        path.addRect(x, y, x + width, y + height, Path.Direction.CCW);
    }
}
