/*
 * Holds a voice note's position and resource name only; it builds no path, so its bounds stay
 * empty and isValid() is false unless a path is set.
 */
package com.am.svg;

/**
 * An "audio" element: a voice note placed on the page, pointing at its resource.
 */
public class SvgAudioElement extends SvgElement {
    private float x;
    private float y;
    private String href;

    public float getX() { return x; }
    public void setX(float x) { this.x = x; }
    public float getY() { return y; }
    public void setY(float y) { this.y = y; }
    public String getHref() { return href; }
    public void setHref(String href) { this.href = href; }
}
