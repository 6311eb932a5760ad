/*
 * Turns the element's path data string into an Android Path. generatePath() first splits the
 * string into command letters and numbers with TOKEN, which drops commas and spaces. It then walks
 * the tokens, keeping the current point, the start of the subpath and the active command. Numbers
 * after a command are taken in that command's group size, so one command letter may serve several
 * segments.
 */
package com.am.svg;

import android.graphics.Path;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * A "path" element. Its "d" data (M, L, H, V, C, Q, Z, absolute or relative) becomes the path.
 */
public class SvgPathElement extends SvgElement {
    /**
     * Numbers may carry a sign, a fraction, a leading dot and an exponent: "-1.5e2" and ".5" are
     * single tokens, and "1.5.5" splits into "1.5" and ".5".
     */
    private static final Pattern TOKEN = Pattern.compile("[MmLlHhVvCcQqZz]|-?(\\d+\\.?\\d*|\\.\\d+)([eE][-+]?\\d+)?");

    private String data;

    public String getData() {
        return data;
    }

    public void setData(String data) {
        this.data = data;
    }

    @Override
    public void generatePath() {
        path = new Path();
        // No data gives an empty path rather than null.
        if (data == null) {
            return;
        }
        List<String> tokens = new ArrayList<>();
        Matcher m = TOKEN.matcher(data);
        while (m.find()) {
            tokens.add(m.group());
        }
        // cx, cy is the current point and sx, sy the start of the current subpath, which Z returns
        // to.
        float cx = 0, cy = 0, sx = 0, sy = 0;
        char cmd = 'M';
        int i = 0;
        while (i < tokens.size()) {
            String t = tokens.get(i);
            if (Character.isLetter(t.charAt(0))) {
                cmd = t.charAt(0);
                i++;
                // Closing moves the current point back to the subpath start, so relative commands
                // after it measure from there.
                if (cmd == 'Z' || cmd == 'z') {
                    path.close();
                    cx = sx;
                    cy = sy;
                }
                continue;
            }
            boolean rel = Character.isLowerCase(cmd);
            // Lowercase commands add the current point: with the point at (10, 20), "l5 0" draws
            // to (15, 20).
            float ox = rel ? cx : 0, oy = rel ? cy : 0;
            switch (Character.toUpperCase(cmd)) {
                case 'M':
                    cx = ox + f(tokens, i);
                    cy = oy + f(tokens, i + 1);
                    path.moveTo(cx, cy);
                    sx = cx;
                    sy = cy;
                    i += 2;
                    // Further pairs after a move are lines.
                    cmd = rel ? 'l' : 'L';
                    break;
                case 'L':
                    cx = ox + f(tokens, i);
                    cy = oy + f(tokens, i + 1);
                    path.lineTo(cx, cy);
                    i += 2;
                    break;
                case 'H':
                    cx = ox + f(tokens, i);
                    path.lineTo(cx, cy);
                    i += 1;
                    break;
                case 'V':
                    cy = oy + f(tokens, i);
                    path.lineTo(cx, cy);
                    i += 1;
                    break;
                case 'C':
                    path.cubicTo(ox + f(tokens, i), oy + f(tokens, i + 1), ox + f(tokens, i + 2), oy + f(tokens, i + 3),
                            ox + f(tokens, i + 4), oy + f(tokens, i + 5));
                    // The end point, not a control point, becomes the current point.
                    cx = ox + f(tokens, i + 4);
                    cy = oy + f(tokens, i + 5);
                    i += 6;
                    break;
                case 'Q':
                    path.quadTo(ox + f(tokens, i), oy + f(tokens, i + 1), ox + f(tokens, i + 2), oy + f(tokens, i + 3));
                    cx = ox + f(tokens, i + 2);
                    cy = oy + f(tokens, i + 3);
                    i += 4;
                    break;
                default:
                    // Numbers after a Z have no group to join and are skipped one at a time.
                    i++;
            }
        }
    }

    private static float f(List<String> tokens, int i) {
        // A missing or letter token reads as 0, so a short group still produces a segment.
        return i < tokens.size() && !Character.isLetter(tokens.get(i).charAt(0)) ? Float.parseFloat(tokens.get(i)) : 0f;
    }
}
