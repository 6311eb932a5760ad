/*
 * Adds only two protected fields. getFilter from Filterable is left to the subclass, which keeps
 * its Filter in mFilter and the current query in mFilterString.
 */
package com.belrazo.binder.ui.base;

import android.content.Context;
import android.widget.Filter;
import android.widget.Filterable;

import com.belrazo.binder.ui.common.EnhancedArrayAdapter;

/**
 * EnhancedArrayAdapter whose subclass supplies the Filter (mFilter) and matches items against
 * mFilterString.
 */
public abstract class FilterableArrayAdapter<T> extends EnhancedArrayAdapter<T> implements Filterable {
    protected Filter mFilter;
    protected CharSequence mFilterString;

    public FilterableArrayAdapter(Context context) {
        super(context);
    }

}
