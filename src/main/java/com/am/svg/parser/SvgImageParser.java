/*
 * Fills an image element with the common attributes, then its position, size and resource
 * reference. xlink:href wins over href, and missing numbers read as 0.
 */
package com.am.svg.parser;

import com.am.svg.SvgImageElement;

import org.xmlpull.v1.XmlPullParser;

/**
 * Reads a "image" element.
 */
public class SvgImageParser extends SvgParserBase {

    public static void parse(XmlPullParser xpp, SvgImageElement element) {
        SvgElementParser.parse(xpp, element);
        element.setX(getFloatAttrOpt(xpp, "x"));
        element.setY(getFloatAttrOpt(xpp, "y"));
        element.setWidth(getFloatAttr(xpp, "width"));
        element.setHeight(getFloatAttr(xpp, "height"));
        element.setHref(href(xpp));
    }
}
