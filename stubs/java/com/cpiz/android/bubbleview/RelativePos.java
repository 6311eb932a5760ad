/*
 * Stand-in for com.cpiz.android.bubbleview.RelativePos (cpiz BubbleView library, not on Maven
 * Central): where a bubble sits relative to its anchor. The stand-in window always shows below.
 */
package com.cpiz.android.bubbleview;

public class RelativePos {
    public RelativePos(int horizontalRelate, int verticalRelate) {
    }
}
