/*
 * Fills a polyline or polygon element with its vertices, after the common attributes.
 */
package com.am.svg.parser;

import android.graphics.PointF;

import com.am.svg.SvgPolylineElement;

import org.xmlpull.v1.XmlPullParser;

/**
 * Reads a "polyline" element (and a "polygon", its closed form): the "points" list of x,y pairs.
 */
public class SvgPolylineParser extends SvgParserBase {

    public static void parse(XmlPullParser xpp, SvgPolylineElement element) {
        SvgElementParser.parse(xpp, element);
        String points = getAttr(xpp, "points");
        if (points == null) {
            return;
        }
        // Commas and any whitespace both separate numbers. For example, "0,0 10,5 20" gives 0 0 10
        // 5 20, so two points are added and the unpaired 20 is skipped.
        String[] values = points.trim().split("[\\s,]+");
        for (int i = 0; i + 1 < values.length; i += 2) {
            element.getPoints().add(new PointF(Float.parseFloat(values[i]), Float.parseFloat(values[i + 1])));
        }
    }
}
