/*
 * A signature initials field that keeps all signature-field behavior and reports its own element
 * type.
 */
package com.am.svg;

/**
 * Initials field of a signature file: placed and resized like a signature field, filled with the
 * signer's initials image.
 */
public class SvgSignInitialsElement extends SvgSignSignatureElement {

    @Override
    public int getElementType() {
        return 70;
    }
}
