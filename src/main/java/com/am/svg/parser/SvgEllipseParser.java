/*
 * Fills an ellipse element with the common attributes, then the center and both radii. Missing or
 * non-numeric values become 0, so an ellipse with no radii has no size.
 */
package com.am.svg.parser;

import com.am.svg.SvgEllipseElement;

import org.xmlpull.v1.XmlPullParser;

/**
 * Reads a "ellipse" element.
 */
public class SvgEllipseParser extends SvgParserBase {

    public static void parse(XmlPullParser xpp, SvgEllipseElement element) {
        SvgElementParser.parse(xpp, element);
        element.setCx(getFloatAttrOpt(xpp, "cx"));
        element.setCy(getFloatAttrOpt(xpp, "cy"));
        element.setRx(getFloatAttr(xpp, "rx"));
        element.setRy(getFloatAttr(xpp, "ry"));
    }
}
