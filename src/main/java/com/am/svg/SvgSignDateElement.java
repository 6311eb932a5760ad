/*
 * A signature date field that differs from its text parent only in the element type it reports.
 */
package com.am.svg;

/**
 * Date field of a signature file: a sign text field that is filled with the signing date.
 */
public class SvgSignDateElement extends SvgSignTextElement {

    @Override
    public int getElementType() {
        return 80;
    }
}
