/*
 * Renders each SearchTag as the platform's one-line text row, with the tag's icon on the left.
 */
package com.belrazo.binder.ui.search;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.belrazo.binder.ui.vo.SearchTag;

/**
 * The shortcut tags of a search screen (Mentions, Favorited items, My To-Dos). A row's id is its
 * tag's id, which the click listeners dispatch on.
 */
public class SearchTagsAdapter extends ArrayAdapter<SearchTag> {

    public SearchTagsAdapter(Context context) {
        super(context, android.R.layout.simple_list_item_1);
    }

    @Override
    public long getItemId(int position) {
        // AdapterView passes this as the id argument of item clicks, so listeners can switch on
        // the tag without using positions.
        return getItem(position).getId();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // The base row, simple_list_item_1, is a single TextView, which makes this cast hold.
        TextView view = (TextView) super.getView(position, convertView, parent);
        SearchTag tag = getItem(position);
        view.setText(tag.getTitle());
        view.setCompoundDrawablesWithIntrinsicBounds(tag.getIconResId(), 0, 0, 0);
        return view;
    }
}
