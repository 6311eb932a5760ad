/*
 * Fills a path element with the common attributes, then the raw d string. The string is stored
 * unparsed, and it is null when the tag has no d.
 */
package com.am.svg.parser;

import com.am.svg.SvgPathElement;

import org.xmlpull.v1.XmlPullParser;

/**
 * Reads a "path" element.
 */
public class SvgPathParser extends SvgParserBase {

    public static void parse(XmlPullParser xpp, SvgPathElement element) {
        SvgElementParser.parse(xpp, element);
        element.setData(getAttr(xpp, "d"));
    }
}
