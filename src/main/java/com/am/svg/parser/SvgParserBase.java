/*
 * Static attribute helpers that every element parser extends. All of them look up attributes by
 * plain name, with no namespace.
 */
package com.am.svg.parser;

import org.xmlpull.v1.XmlPullParser;

/**
 * Attribute readers shared by the element parsers.
 */
public class SvgParserBase {

    protected static String getAttr(XmlPullParser xpp, String name) {
        // Returns null when the tag lacks the attribute.
        return xpp.getAttributeValue(null, name);
    }

    /** The resource of an image or audio element: "xlink:href", else "href". */
    protected static String href(XmlPullParser xpp) {
        // The parser is not namespace aware, so the prefix is part of the name.
        String href = getAttr(xpp, "xlink:href");
        return href != null ? href : getAttr(xpp, "href");
    }

    /** A length attribute; a unit after the number ("12px") is dropped. Missing or invalid is 0. */
    protected static float getFloatAttr(XmlPullParser xpp, String name) {
        String value = getAttr(xpp, name);
        if (value == null) {
            return 0f;
        }
        int end = 0;
        // Keeps only the leading run of number characters, so "12px" parses "12" to give 12, and
        // "-3.5" stays -3.5.
        while (end < value.length() && "+-.0123456789eE".indexOf(value.charAt(end)) >= 0) {
            end++;
        }
        try {
            return Float.parseFloat(value.substring(0, end));
        } catch (NumberFormatException e) {
            // A value with nothing numeric at the start, such as "px", leaves an empty string,
            // which fails to parse and gives 0.
            return 0f;
        }
    }

    /** Same as getFloatAttr, for attributes that may be left out. */
    protected static float getFloatAttrOpt(XmlPullParser xpp, String name) {
        return getFloatAttr(xpp, name);
    }
}
