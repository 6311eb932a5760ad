/*
 * Holds a document's width and height, both zero until set, and its top-level elements in the
 * order added; getElements() returns the live list, so changes to it change the document.
 */
package com.am.svg;

import java.util.ArrayList;
import java.util.List;

/**
 * A parsed SVG document: its size and its top-level elements.
 */
public class SvgImage {
    private float width;
    private float height;
    private final List<SvgElement> elements = new ArrayList<>();

    public float getWidth() {
        return width;
    }

    public void setWidth(float width) {
        this.width = width;
    }

    public float getHeight() {
        return height;
    }

    public void setHeight(float height) {
        this.height = height;
    }

    public List<SvgElement> getElements() {
        return elements;
    }

    public void addElement(SvgElement element) {
        elements.add(element);
    }
}
