/*
 * Feeds an @-mention dropdown. The list passed in is shown as is until the first filter run saves
 * it as the full list; from then on, each run replaces the shown list with the people whose
 * mention name matches the typed text. getMentionName gives both a row's text and the text a pick
 * turns into. Filtering runs on the Filter's worker thread and publishing on the UI thread, so
 * both reach the lists under mLock.
 */
package com.belrazo.binder.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Filter;
import android.widget.TextView;

import com.belrazo.binder.model.entity.UserObject;
import com.belrazo.binder.ui.base.FilterableArrayAdapter;
import com.belrazo.binder.ui.util.AndroidUtils;
import com.belrazo.binder.ui.util.UserNameUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * The people that can be @-mentioned (binder members), filtered by the text typed after the @.
 */
public class MentionedPeopleAdapter<T> extends FilterableArrayAdapter<T> {

    public MentionedPeopleAdapter(Context context, List<T> objects) {
        super(context);
        // The list is used as given, not copied, so the caller's changes to it show until the
        // first filter run.
        mObjects = objects;
    }

    /**
     * The name a person is mentioned by.
     */
    public static String getMentionName(Object item) {
        // A UserObject gives its display name; any other item gives String.valueOf, so null
        // becomes the text "null".
        return item instanceof UserObject ? UserNameUtil.getDisplayName((UserObject) item) : String.valueOf(item);
    }

    /**
     * All people, whatever the current filter shows.
     */
    public List<T> getOriginalValues() {
        synchronized (mLock) {
            // Before any filter has published, mObjects still holds everyone. A new list is
            // returned either way, so the worker thread iterates its own copy while the UI thread
            // swaps mObjects.
            return mOriginalValues != null ? new ArrayList<>(mOriginalValues) : new ArrayList<>(mObjects);
        }
    }

    public void setFilterString(String filterString) {
        mFilterString = filterString;
        getFilter().filter(filterString);
    }

    @Override
    public Filter getFilter() {
        if (mFilter == null) {
            mFilter = new Filter() {
                @Override
                protected FilterResults performFiltering(CharSequence constraint) {
                    List<T> all = getOriginalValues();
                    List<T> matched = new ArrayList<>();
                    for (T item : all) {
                        if (AndroidUtils.match(getMentionName(item), constraint == null ? null : constraint.toString())) {
                            matched.add(item);
                        }
                    }
                    FilterResults results = new FilterResults();
                    results.values = matched;
                    results.count = matched.size();
                    return results;
                }

                @Override
                @SuppressWarnings("unchecked")
                protected void publishResults(CharSequence constraint, FilterResults results) {
                    synchronized (mLock) {
                        // The full list is saved only on the first publish and later runs filter
                        // from it, so shortening the typed text brings people back.
                        if (mOriginalValues == null) {
                            mOriginalValues = new ArrayList<>(mObjects);
                        }
                        mObjects = (List<T>) results.values;
                    }
                    notifyDataSetChanged();
                }

                @Override
                public CharSequence convertResultToString(Object resultValue) {
                    return getMentionName(resultValue);
                }
            };
        }
        return mFilter;
    }

    @Override
    protected View newView(Context context, int position, ViewGroup parent, int resource) {
        return LayoutInflater.from(context).inflate(android.R.layout.simple_dropdown_item_1line, parent, false);
    }

    @Override
    protected void bindView(View view, Context context, int position) {
        ((TextView) view).setText(getMentionName(getItem(position)));
    }
}
