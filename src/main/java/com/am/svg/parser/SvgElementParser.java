/*
 * Copies the attributes that every SVG element shares from the parser's current tag onto an
 * element. The shape parsers call it before they read their own attributes.
 */
package com.am.svg.parser;

import com.am.svg.SvgElement;

import org.xmlpull.v1.XmlPullParser;

import java.util.HashMap;
import java.util.Map;

/**
 * Reads the attributes every element has: id, style and the presentation attributes (fill,
 * stroke, stroke-width, which the style overrides). Other attributes are kept as they are.
 */
public class SvgElementParser extends SvgParserBase {

    public static void parse(XmlPullParser xpp, SvgElement element) {
        SvgElement.StyleSheet styles = element.getStyles();
        Map<String, String> others = new HashMap<>();
        for (int i = 0; i < xpp.getAttributeCount(); i++) {
            String name = xpp.getAttributeName(i);
            String value = xpp.getAttributeValue(i);
            // These go into the style sheet before the style attribute is parsed, so a value in
            // style replaces them.
            if ("fill".equals(name) || "stroke".equals(name) || "stroke-width".equals(name)) {
                styles.setStyle(name, value);
            } else if (!"style".equals(name) && !"id".equals(name)) {
                // Everything else, including shape attributes such as x or r, goes into others.
                // The id and style attributes are stored separately.
                others.put(name, value);
            }
        }
        styles.parse(getAttr(xpp, "style"));
        element.setUniqueId(getAttr(xpp, "id"));
        element.setOtherAttributes(others);
        element.setFillColor(styles.getColor("fill"));
        element.setStrokeColor(styles.getColor("stroke"));
        String strokeWidth = styles.getStyle("stroke-width");
        if (strokeWidth != null) {
            try {
                // A "px" suffix is removed first, so "2px" gives 2, while "thin" fails to parse
                // and falls back to 1. With no stroke-width at all, the width is never set.
                element.setStrokeWidth(Float.parseFloat(strokeWidth.replace("px", "")));
            } catch (NumberFormatException e) {
                element.setStrokeWidth(1f);
            }
        }
    }
}
