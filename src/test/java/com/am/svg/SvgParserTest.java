/*
 * Checks SvgParser.parse on small SVG strings. The tests cover the page size, the order and types
 * of top-level elements, text area styling, unknown attributes that are kept, the parent links of
 * grouped elements and path geometry. Two further cases cover a font size the parser cannot read
 * and a text area whose body holds markup.
 */
package com.am.svg;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.graphics.Color;
import android.graphics.RectF;

import com.am.svg.parser.SvgParser;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.xmlpull.v1.XmlPullParserException;
import org.robolectric.RobolectricTestRunner;

/**
 * Color, RectF and Path are android.graphics classes, which need Robolectric to run in a JVM test.
 */
@RunWith(RobolectricTestRunner.class)
public class SvgParserTest {

    /**
     * The width carries a "px" unit and the height has none; the asserts below expect both as
     * plain numbers. aspect_ratio is not an SVG attribute, so it checks that unknown attributes
     * are kept.
     */
    private static final String ANNOTATION = "<svg xmlns:xlink=\"http://www.w3.org/1999/xlink\" width=\"612px\" height=\"792\">"
            + "<textArea id=\"t1\" x=\"10\" y=\"20\" width=\"200\" height=\"40\" style=\"font-family:sans-serif;font-size:14px;fill:#ff0000;text-align:left\">Hello page</textArea>"
            + "<image id=\"s1\" x=\"50\" y=\"300\" width=\"186\" height=\"60\" xlink:href=\"res/sign.png\" aspect_ratio=\"3\"/>"
            + "<g id=\"g1\"><path d=\"M10 10 l20 0 V 40 z\" stroke=\"#00f\" stroke-width=\"2\" fill=\"none\"/></g>"
            + "</svg>";

    @Test
    public void parsesTextSignatureAndGroupedPath() throws Exception {
        SvgImage image = SvgParser.parse(ANNOTATION);

        assertEquals(612f, image.getWidth(), 0f);
        assertEquals(792f, image.getHeight(), 0f);
        assertEquals(3, image.getElements().size());

        // Elements are listed in document order: the text area, then the image, then the group.
        SVGTextareaElement text = (SVGTextareaElement) image.getElements().get(0);
        assertEquals("t1", text.getUniqueId());
        assertEquals("Hello page", text.getContents());
        assertEquals("sans-serif", text.getFontname());
        // The font size from "14px" is read back through getWeight.
        assertEquals(14f, text.getWeight(), 0f);
        // The fill colour comes back as a boxed Integer, so it is compared with Integer.valueOf
        // rather than a bare int.
        assertEquals(Integer.valueOf(Color.RED), text.getFillColor());

        SvgImageElement sign = (SvgImageElement) image.getElements().get(1);
        assertEquals("res/sign.png", sign.getHref());
        assertEquals(186f, sign.getWidth(), 0f);
        // The unknown attribute is kept as its raw string, not parsed as a number.
        assertEquals("3", sign.getOtherAttributes().get("aspect_ratio"));

        SvgGroupElement group = (SvgGroupElement) image.getElements().get(2);
        SvgPathElement path = (SvgPathElement) group.getChildrens().get(0);
        // A child keeps a link to the exact group object that holds it.
        assertSame(group, path.getParent());
        // The short form "#00f" expands to full blue.
        assertEquals(Integer.valueOf(Color.BLUE), path.getStrokeColor());
        // fill="none" gives a null fill, not a transparent colour.
        assertNull(path.getFillColor());
        assertEquals(2f, path.getStrokeWidth(), 0f);
        RectF bounds = new RectF();
        path.getPath().computeBounds(bounds, true);
        // M10 10 starts at (10,10), l20 0 moves relatively to (30,10), V 40 goes absolutely to
        // (30,40) and z closes back to the start, so the bounds are 10,10 to 30,40.
        assertEquals(new RectF(10, 10, 30, 40), bounds);
    }

    @Test
    public void anElementAfterAClosedGroupStaysOnThePage() throws Exception {
        // The rect follows the closing tag of the inner group, and the circle follows the closing
        // tag of the outer one, so each must land one level up.
        SvgImage image = SvgParser.parse("<svg><g id=\"g1\"><g id=\"g2\"><path d=\"M0 0 l5 5\"/></g>"
                + "<rect x=\"1\" y=\"1\" width=\"4\" height=\"4\"/></g><circle cx=\"9\" cy=\"9\" r=\"2\"/></svg>");
        // Only the outer group and the circle sit at the top level.
        assertEquals(2, image.getElements().size());
        SvgGroupElement outer = (SvgGroupElement) image.getElements().get(0);
        // The outer group holds the inner group and the rect; the inner group holds only the path.
        assertEquals(2, outer.getChildrens().size());
        assertEquals(1, ((SvgGroupElement) outer.getChildrens().get(0)).getChildrens().size());
        // The rect's parent is the outer group, which shows that closing the inner group returned
        // the parser to its parent.
        assertSame(outer, outer.getChildrens().get(1).getParent());
        assertTrue(image.getElements().get(1) instanceof SvgCircleElement);
    }

    @Test
    public void badFontSizeFallsBackToTwelve() throws Exception {
        // "1.5em" is not a size the parser reads, so it falls back to 12.
        SvgImage image = SvgParser.parse("<svg><textArea style=\"font-size:1.5em\">x</textArea></svg>");
        assertEquals(12f, ((SVGTextareaElement) image.getElements().get(0)).getWeight(), 0f);
    }

    /**
     * A text area body that holds a child tag instead of plain text makes the parse throw rather
     * than skip the markup.
     */
    @Test(expected = XmlPullParserException.class)
    public void aTextAreaBodyThatCannotBeReadFailsTheParse() throws Exception {
        SvgParser.parse("<svg><textArea>Hello <b>page</b></textArea></svg>");
    }
}
