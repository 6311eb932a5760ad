package com.am.svg;

import android.graphics.Color;
import android.graphics.Path;

import java.util.HashMap;
import java.util.Map;

/**
 * Base of the shapes of a page's SVG vector: id, style, colours, extra attributes and the path
 * built from the shape's geometry once parsing is finished.
 */
public class SvgElement implements Cloneable {

    /** The declarations of a "style" attribute ("fill:#ff0000;stroke-width:2"). */
    public static class StyleSheet {
        private final Map<String, String> styles = new HashMap<>();

        public void parse(String style) {
            if (style == null) {
                return;
            }
            for (String decl : style.split(";")) {
                int colon = decl.indexOf(':');
                if (colon > 0) {
                    styles.put(decl.substring(0, colon).trim(), decl.substring(colon + 1).trim());
                }
            }
        }

        public void setStyle(String name, String value) {
            styles.put(name, value);
        }

        public String getStyle(String name) {
            return styles.get(name);
        }

        /** The colour of a declaration, or null when it is missing, "none" or not a colour. */
        public Integer getColor(String name) {
            String value = styles.get(name);
            if (value == null || "none".equals(value)) {
                return null;
            }
            if (value.length() == 4 && value.charAt(0) == '#') {
                value = "#" + value.charAt(1) + value.charAt(1) + value.charAt(2) + value.charAt(2) + value.charAt(3) + value.charAt(3);
            }
            try {
                return Color.parseColor(value);
            } catch (IllegalArgumentException e) {
                return null;
            }
        }
    }

    protected String uniqueId;
    protected SvgElement parent;
    protected StyleSheet styles = new StyleSheet();
    protected Integer fillColor;
    protected Integer strokeColor;
    protected float strokeWidth;
    protected Map<String, String> otherAttributes;
    protected Path path;

    public String getUniqueId() {
        return uniqueId;
    }

    public void setUniqueId(String uniqueId) {
        this.uniqueId = uniqueId;
    }

    public SvgElement getParent() {
        return parent;
    }

    public void setParent(SvgElement parent) {
        this.parent = parent;
    }

    public StyleSheet getStyles() {
        return styles;
    }

    public Integer getFillColor() {
        return fillColor;
    }

    public void setFillColor(Integer fillColor) {
        this.fillColor = fillColor;
    }

    public Integer getStrokeColor() {
        return strokeColor;
    }

    public void setStrokeColor(Integer strokeColor) {
        this.strokeColor = strokeColor;
    }

    public float getStrokeWidth() {
        return strokeWidth;
    }

    public void setStrokeWidth(float strokeWidth) {
        this.strokeWidth = strokeWidth;
    }

    public Map<String, String> getOtherAttributes() {
        return otherAttributes;
    }

    public void setOtherAttributes(Map<String, String> otherAttributes) {
        this.otherAttributes = otherAttributes;
    }

    public Path getPath() {
        return path;
    }

    public void setPath(Path path) {
        this.path = path;
    }

    /** The element type as stored with the page element; plain shapes have none. */
    public int getElementType() {
        return 0;
    }

    /** Builds the path from the geometry; shapes without an outline build none. */
    public void generatePath() {
    }

    /** Called once the element's attributes are read. */
    public void finishParser() {
        generatePath();
    }

    @Override
    public Object clone() throws CloneNotSupportedException {
        return super.clone();
    }
}
