package com.am.svg;

import android.graphics.Path;

/**
 * A "textArea" element: text laid out in a box, with its font and alignment.
 */
public class SVGTextareaElement extends SvgElement {
    protected float areaX;
    protected float areaY;
    protected float areaWidth;
    protected float areaHeight;
    protected String contents;
    protected String fontname;
    protected String fontWeight;
    protected String fontStyle;
    protected String align;
    protected String verticalAlign;
    /** The font size. */
    protected float weight = 12.0F;

    public float getX() { return areaX; }
    public void setX(float x) { this.areaX = x; }
    public float getY() { return areaY; }
    public void setY(float y) { this.areaY = y; }
    public float getWidth() { return areaWidth; }
    public void setWidth(float width) { this.areaWidth = width; }
    public float getHeight() { return areaHeight; }
    public void setHeight(float height) { this.areaHeight = height; }
    public String getContents() { return contents; }
    public void setContents(String contents) { this.contents = contents; }
    public String getFontname() { return fontname; }
    public void setFontname(String fontname) { this.fontname = fontname; }
    public String getFontWeight() { return fontWeight; }
    public void setFontWeight(String fontWeight) { this.fontWeight = fontWeight; }
    public String getFontStyle() { return fontStyle; }
    public void setFontStyle(String fontStyle) { this.fontStyle = fontStyle; }
    public String getAlign() { return align; }
    public void setAlign(String align) { this.align = align; }
    public String getVerticalAlign() { return verticalAlign; }
    public void setVerticalAlign(String verticalAlign) { this.verticalAlign = verticalAlign; }
    public float getWeight() { return weight; }
    public void setWeight(float weight) { this.weight = weight; }

    @Override
    public void generatePath() {
        path = new Path();
        path.addRect(areaX, areaY, areaX + areaWidth, areaY + areaHeight, Path.Direction.CCW);
    }
}
