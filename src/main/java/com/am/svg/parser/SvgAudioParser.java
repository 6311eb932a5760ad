/*
 * Fills an audio element with the shared attributes first, then its position and its resource
 * reference. A missing x or y reads as 0.
 */
package com.am.svg.parser;

import com.am.svg.SvgAudioElement;

import org.xmlpull.v1.XmlPullParser;

/**
 * Reads a "audio" element.
 */
public class SvgAudioParser extends SvgParserBase {

    public static void parse(XmlPullParser xpp, SvgAudioElement element) {
        SvgElementParser.parse(xpp, element);
        element.setX(getFloatAttrOpt(xpp, "x"));
        element.setY(getFloatAttrOpt(xpp, "y"));
        element.setHref(href(xpp));
    }
}
