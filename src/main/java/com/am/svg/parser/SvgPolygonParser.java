/*
 * Reads a polygon with the polyline parser, since both keep their vertices in the same points
 * attribute.
 */
package com.am.svg.parser;

import com.am.svg.SvgPolygonElement;

import org.xmlpull.v1.XmlPullParser;

/**
 * Reads a "polygon" element.
 */
public class SvgPolygonParser extends SvgParserBase {

    public static void parse(XmlPullParser xpp, SvgPolygonElement element) {
        SvgPolylineParser.parse(xpp, element);
    }
}
