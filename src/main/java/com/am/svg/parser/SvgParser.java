/*
 * Builds an SvgImage object tree by streaming an SVG document through an XmlPullParser one event
 * at a time. The root svg tag sets the image size. Each recognized shape, text, image or audio tag
 * is handed to its own parser and then attached either to the image or to the innermost open
 * group. Open groups are kept as a stack so that nesting in the XML becomes parent and child links
 * in the result. The String overload encodes its text and feeds the stream version.
 */
package com.am.svg.parser;

import com.am.svg.SVGTextareaElement;
import com.am.svg.SvgAudioElement;
import com.am.svg.SvgCircleElement;
import com.am.svg.SvgEllipseElement;
import com.am.svg.SvgGroupElement;
import com.am.svg.SvgImage;
import com.am.svg.SvgImageElement;
import com.am.svg.SvgLineElement;
import com.am.svg.SvgPathElement;
import com.am.svg.SvgPolygonElement;
import com.am.svg.SvgPolylineElement;
import com.am.svg.SvgRectElement;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlPullParserFactory;

public class SvgParser extends SvgParserBase {


	public static SvgImage parse(String svg) throws XmlPullParserException, IOException {		
		// The text is turned into UTF-8 bytes, which matches the encoding the stream overload
		// declares to the pull parser, so non-ASCII characters survive.
		return SvgParser.parse(new ByteArrayInputStream(svg.getBytes("UTF8")));
	}
	
	public static SvgImage parse(InputStream is) throws XmlPullParserException, IOException {		
		final SvgImage image = new SvgImage();
		final XmlPullParserFactory factory = XmlPullParserFactory.newInstance();
		final XmlPullParser xpp = factory.newPullParser();
		// Passing an explicit encoding makes the parser decode the stream as UTF-8 instead of
		// detecting the encoding from the document.
		xpp.setInput( is , "utf-8");
		int eventType = xpp.getEventType();
		String name=null;
		// the innermost open group; later elements are attached to it
		SvgGroupElement g=null;
		// Stack of open groups, outermost first; its last entry is always the same object as g,
		// and it is empty exactly when g is null.
		final ArrayList<SvgGroupElement> groups=new ArrayList<SvgGroupElement>();
		// Start tags and group end tags are handled here. Text, other end tags and unrecognized
		// element names are passed over by the next() call at the bottom of the loop.
		while (eventType != XmlPullParser.END_DOCUMENT) {
			if(eventType == XmlPullParser.START_TAG) {
				// An unrecognized tag adds nothing, but the loop still visits its children, so a
				// shape inside an unknown wrapper is still added at the current group level.
				name=xpp.getName();
				if("svg".equals(name)) {
					image.setWidth(getFloatAttr(xpp,"width"));
					image.setHeight(getFloatAttr(xpp,"height"));
				} else if("path".equals(name)) {
					final SvgPathElement element=new SvgPathElement();
					SvgPathParser.parse(xpp, element);
					// With no group open the element goes to the image's top level; otherwise it
					// joins the current group's children and gets a back link to it. Every branch
					// below places its element the same way.
					if(g==null) {
						image.addElement(element);
					} else {
						g.getChildrens().add(element);
						element.setParent(g);
					}
					element.finishParser();
				} else if("rect".equals(name)) {
					final SvgRectElement element=new SvgRectElement();
					SvgRectParser.parse(xpp, element);
					if(g==null) {
						image.addElement(element);
					} else {
						g.getChildrens().add(element);
						element.setParent(g);
					}
					element.finishParser();
				} else if("circle".equals(name)) {
					final SvgCircleElement element=new SvgCircleElement();
					SvgCircleParser.parse(xpp, element);
					if(g==null) {
						image.addElement(element);
					} else {
						g.getChildrens().add(element);
						element.setParent(g);
					}
					element.finishParser();
				} else if("ellipse".equals(name)) {
					final SvgEllipseElement element=new SvgEllipseElement();
					SvgEllipseParser.parse(xpp, element);
					if(g==null) {
						image.addElement(element);
					} else {
						g.getChildrens().add(element);
						element.setParent(g);
					}
					element.finishParser();
				} else if("line".equals(name)) {
					final SvgLineElement element=new SvgLineElement();
					SvgLineParser.parse(xpp, element);
					if(g==null) {
						image.addElement(element);
					} else {
						g.getChildrens().add(element);
						element.setParent(g);
					}
					element.finishParser();
				} else if("polyline".equals(name)) {
					final SvgPolylineElement element=new SvgPolylineElement();
					SvgPolylineParser.parse(xpp, element);
					if(g==null) {
						image.addElement(element);
					} else {
						g.getChildrens().add(element);
						element.setParent(g);
					}
					element.finishParser();
				} else if("polygon".equals(name)) {
					final SvgPolygonElement element=new SvgPolygonElement();
					SvgPolygonParser.parse(xpp, element);
					if(g==null) {
						image.addElement(element);
					} else {
						g.getChildrens().add(element);
						element.setParent(g);
					}
					element.finishParser();
				} else if("textArea".equals(name)) {
					final SVGTextareaElement element=new SVGTextareaElement();
					SvgTextElementParser.parse(xpp, element);
					if(g==null) {
						image.addElement(element);
					} else {
						g.getChildrens().add(element);
						element.setParent(g);
					}
					element.finishParser();
				} else if("image".equals(name)) {
					final SvgImageElement element=new SvgImageElement();
					SvgImageParser.parse(xpp, element);
					if(g==null) {
						image.addElement(element);
					} else {
						g.getChildrens().add(element);
						element.setParent(g);
					}
					element.finishParser();
				} else if("audio".equals(name)) {
					final SvgAudioElement element=new SvgAudioElement();
					SvgAudioParser.parse(xpp, element);
					// Unlike the other branches, finishParser runs here before the element is
					// attached.
					element.finishParser();
					if(g==null) {
						image.addElement(element);
					} else {
						g.getChildrens().add(element);
						element.setParent(g);
					}
				} else if("g".equals(name)) {
					final SvgGroupElement element=new SvgGroupElement();
					SvgGroupParser.parse(xpp, element);
					
					if(g==null) {
						image.addElement(element);
					} else {
						g.getChildrens().add(element);
						element.setParent(g);
					}
					// The group gets a fresh empty child list after its attributes are parsed; the
					// elements that follow inside it are appended to this list through g.
					element.setChildens(new ArrayList<>());
					element.finishParser();
					// Pushing the group and making it current nests every later start tag under it
					// until its end tag, so <g><g><rect/></g><circle/></g> puts rect in the inner
					// group and circle in the outer one.
					groups.add(element);
					g=element;
				} 
			} else if(eventType == XmlPullParser.END_TAG && "g".equals(xpp.getName())) {
				// Pops the closed group and falls back to the enclosing one, or to null at top
				// level.
				groups.remove(groups.size()-1);
				g=groups.isEmpty() ? null : groups.get(groups.size()-1);
			}
			eventType = xpp.next();
		}		
		return image;
	}
}
