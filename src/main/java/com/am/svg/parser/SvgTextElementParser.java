/*
 * Fills an SVGTextareaElement from the current textArea start tag: the element's own attributes,
 * then its position and size, then its font and colour styles, and finally its text body as
 * contents.
 */
package com.am.svg.parser;

import com.am.svg.SVGTextareaElement;
import com.am.svg.SvgElement;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class SvgTextElementParser extends SvgParserBase {

	public static void parse(XmlPullParser xpp,SVGTextareaElement element) throws XmlPullParserException, IOException {
		SvgElementParser.parse(xpp, element);
		// Attributes must be read while the parser is still on the start tag; nextText below moves
		// it away.
		element.setX(getFloatAttrOpt(xpp,"x"));
		element.setY(getFloatAttrOpt(xpp,"y"));
		element.setWidth(getFloatAttrOpt(xpp,"width"));
		element.setHeight(getFloatAttrOpt(xpp,"height"));
		
		String contents=null;
		SvgElement.StyleSheet styles=element.getStyles();
		
		element.setFontname(styles.getStyle("font-family"));
		element.setFontWeight(styles.getStyle("font-weight"));
		element.setAlign(styles.getStyle("text-align"));
		
		element.setVerticalAlign(styles.getStyle("vertical-align"));
		element.setFontStyle(styles.getStyle("font-style"));
		
		// A font-size of "14px" loses its suffix and becomes 14. A value that parseInt rejects,
		// such as "12.5px" or "1em", falls back to 12. When font-size is absent, the weight is
		// left unset.
		if(styles.getStyle("font-size")!=null) {
			String val=styles.getStyle("font-size");
			if(val.endsWith("px")) {
				val=val.substring(0,val.length()-2);
			}
			try {
				element.setWeight(Integer.parseInt(val));
			} catch(NumberFormatException e) {
				element.setWeight(12.0F);
			}
		}
		
		element.setFillColor(styles.getColor("fill"));
		element.setStrokeColor(styles.getColor("stroke"));		
		
		// nextText() reads the body and leaves the parser on the end tag. If it throws, the error
		// goes to the caller and the parse fails.
		contents=xpp.nextText();
		
		element.setContents(contents);
		
	}
}
