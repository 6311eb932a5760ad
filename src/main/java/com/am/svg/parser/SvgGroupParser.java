/*
 * A group carries only the shared attributes, so parsing it is just the common step.
 */
package com.am.svg.parser;

import com.am.svg.SvgGroupElement;

import org.xmlpull.v1.XmlPullParser;

/**
 * Reads a "g" element.
 */
public class SvgGroupParser extends SvgParserBase {

    public static void parse(XmlPullParser xpp, SvgGroupElement element) {
        SvgElementParser.parse(xpp, element);

    }
}
