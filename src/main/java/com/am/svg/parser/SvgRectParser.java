/*
 * Fills a rect element with the common attributes, its position, its size and its corner radii.
 * Each missing or non-numeric value becomes 0, so absent rx and ry mean square corners.
 */
package com.am.svg.parser;

import com.am.svg.SvgRectElement;

import org.xmlpull.v1.XmlPullParser;

/**
 * Reads a "rect" element.
 */
public class SvgRectParser extends SvgParserBase {

    public static void parse(XmlPullParser xpp, SvgRectElement element) {
        SvgElementParser.parse(xpp, element);
        element.setX(getFloatAttrOpt(xpp, "x"));
        element.setY(getFloatAttrOpt(xpp, "y"));
        element.setWidth(getFloatAttr(xpp, "width"));
        element.setHeight(getFloatAttr(xpp, "height"));
        element.setRx(getFloatAttrOpt(xpp, "rx"));
        element.setRy(getFloatAttrOpt(xpp, "ry"));
    }
}
