/*
 * Holds child elements in a list that callers change directly; the setter swaps the whole list,
 * and the group builds no path.
 */
package com.am.svg;

import java.util.ArrayList;
import java.util.List;

/**
 * A "g" element holding child elements.
 */
public class SvgGroupElement extends SvgElement {
    private List<SvgElement> childrens = new ArrayList<>();

    public List<SvgElement> getChildrens() {
        return childrens;
    }

    public void setChildens(List<SvgElement> childrens) {
        this.childrens = childrens;
    }
}
