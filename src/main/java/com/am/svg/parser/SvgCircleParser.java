/*
 * Fills a circle element from its tag with the common attributes, then the center and radius. Any
 * missing or non-numeric value becomes 0.
 */
package com.am.svg.parser;

import com.am.svg.SvgCircleElement;

import org.xmlpull.v1.XmlPullParser;

/**
 * Reads a "circle" element.
 */
public class SvgCircleParser extends SvgParserBase {

    public static void parse(XmlPullParser xpp, SvgCircleElement element) {
        SvgElementParser.parse(xpp, element);
        element.setCx(getFloatAttrOpt(xpp, "cx"));
        element.setCy(getFloatAttrOpt(xpp, "cy"));
        element.setR(getFloatAttr(xpp, "r"));
    }
}
