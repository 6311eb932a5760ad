/*
 * Turns a card's JSON text into a vertical stack of text rows. createDetailView parses the text
 * and shows the title. It then walks the remaining values recursively through addObject and
 * addValue, and addLine adds each indented row.
 */
package com.belrazo.cards;

import android.content.Context;
import android.graphics.Typeface;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.Iterator;

/**
 * Builds the view of a card (a JSON object that a transaction carries): its "title" in the
 * branding color, then each other value as "name: value" (nested objects and lists one line each,
 * indented). Text that is not a JSON object is shown as it is. A completed card is shown dimmed.
 */
public class CardsFactory {
    /**
     * Shared by every card built afterwards; views already built keep the color they got.
     */
    private static int sBrandingColor = 0xFF1E88E5;

    public static void setBrandingColor(int color) {
        sBrandingColor = color;
    }

    public static View createDetailView(Context context, String card, boolean completed, View.OnClickListener listener) {
        LinearLayout layout = new LinearLayout(context);
        layout.setOrientation(LinearLayout.VERTICAL);
        try {
            JSONObject json = new JSONObject(card);
            String title = json.optString("title");
            if (!title.isEmpty()) {
                TextView titleView = addLine(layout, title, 0);
                titleView.setTypeface(Typeface.DEFAULT_BOLD);
                titleView.setTextColor(sBrandingColor);
            }
            addObject(layout, json, 0);
        } catch (JSONException e) {
            // Text that doesn't parse as an object, including a JSON array, is shown as one raw
            // line at level 0.
            addLine(layout, card, 0);
        }
        if (completed) {
            layout.setAlpha(0.6f);
        }
        layout.setOnClickListener(listener);
        return layout;
    }

    private static void addObject(LinearLayout layout, JSONObject json, int level) {
        Iterator<String> keys = json.keys();
        while (keys.hasNext()) {
            String key = keys.next();
            // Only the top-level title is skipped, since it was drawn above; a nested "title" key
            // shows as a normal line.
            if (level == 0 && "title".equals(key)) {
                continue;
            }
            addValue(layout, key, json.opt(key), level);
        }
    }

    private static void addValue(LinearLayout layout, String name, Object value, int level) {
        // Example: {"title":"T","qty":2,"items":["a",{"x":1}]} gives "T", "qty: 2" and "items". It
        // then gives "-: a" at level 1, "-" at level 1 and "x: 1" at level 2.
        if (value instanceof JSONObject) {
            addLine(layout, name, level);
            addObject(layout, (JSONObject) value, level + 1);
        } else if (value instanceof JSONArray) {
            addLine(layout, name, level);
            JSONArray array = (JSONArray) value;
            for (int i = 0; i < array.length(); i++) {
                addValue(layout, "-", array.opt(i), level + 1);
            }
        } else {
            // Scalars print by their string form, so a JSON null prints as "null".
            addLine(layout, name + ": " + value, level);
        }
    }

    private static TextView addLine(LinearLayout layout, String text, int level) {
        TextView view = new TextView(layout.getContext());
        view.setText(text);
        // The indent is 24 raw pixels per level, not scaled by density.
        view.setPadding(level * 24, 4, 0, 4);
        layout.addView(view);
        return view;
    }
}
