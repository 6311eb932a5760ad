/*
 * Fills a line element with the common attributes, then both end points. Each missing or
 * non-numeric coordinate becomes 0, so a bare line starts at the origin.
 */
package com.am.svg.parser;

import com.am.svg.SvgLineElement;

import org.xmlpull.v1.XmlPullParser;

/**
 * Reads a "line" element.
 */
public class SvgLineParser extends SvgParserBase {

    public static void parse(XmlPullParser xpp, SvgLineElement element) {
        SvgElementParser.parse(xpp, element);
        element.setX1(getFloatAttrOpt(xpp, "x1"));
        element.setY1(getFloatAttrOpt(xpp, "y1"));
        element.setX2(getFloatAttrOpt(xpp, "x2"));
        element.setY2(getFloatAttrOpt(xpp, "y2"));
    }
}
