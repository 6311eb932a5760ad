/*
 * Binds DecoratedFeed rows for the mentions and bookmarks lists. Each row shows the chat title and
 * the comment text, or the file name when there is no comment. Tapping a row's indicator reports
 * its item to the listener, and sort orders the rows by creation time, newest first.
 */
package com.belrazo.binder.ui.search;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.belrazo.binder.model.entity.BinderComment;
import com.belrazo.binder.model.entity.BinderFeed;
import com.belrazo.binder.ui.util.BinderUtil;
import com.belrazo.binder.ui.vo.DecoratedFeed;
import com.belrazo.common.framework.R;

import java.util.Comparator;

/**
 * Rows of bookmarked (or mentioning) feeds: the chat's name, the text, and an indicator that
 * removes the row through the listener. sort() puts the newest first.
 */
public class PinFavoriteAdapter extends ArrayAdapter<DecoratedFeed> {

    public interface OnPinFavoriteListener {
        void onIndicatorClick(DecoratedFeed feed);
    }

    public interface OnPinFavoriteProvider {
    }

    private final OnPinFavoriteListener mListener;

    public PinFavoriteAdapter(Context context, int type, OnPinFavoriteListener listener, OnPinFavoriteProvider provider) {
        // Layout resource 0 is never used, because getView inflates its own row layout.
        super(context, 0);
        mListener = listener;
    }

    public void sort() {
        sort(new Comparator<DecoratedFeed>() {
            @Override
            public int compare(DecoratedFeed a, DecoratedFeed b) {
                // Comparing b before a gives descending order: times 200 and 100 put 200 first.
                // Long.compare avoids the overflow that subtracting could cause.
                return Long.compare(b.getOriginalFeed().getCreatedTime(), a.getOriginalFeed().getCreatedTime());
            }
        });
        // The list is redrawn once sorted, also when auto-notify is off.
        notifyDataSetChanged();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = convertView;
        // Recycled rows are reused; a row is inflated only when none is given.
        if (view == null) {
            view = LayoutInflater.from(getContext()).inflate(R.layout.item_pin_favorite, parent, false);
        }
        final DecoratedFeed item = getItem(position);
        BinderFeed feed = item.getOriginalFeed();
        BinderComment comment = feed.getBinderComment();
        ((TextView) view.findViewById(R.id.tv_title)).setText(BinderUtil.getDisplayTitle(feed.getBinderObject()));
        ((TextView) view.findViewById(R.id.tv_content)).setText(comment != null ? comment.getText() : feed.getFileName());
        // Set on every bind, so a recycled row reports its current item, not the one it showed
        // before.
        view.findViewById(R.id.iv_indicator).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mListener != null) {
                    mListener.onIndicatorClick(item);
                }
            }
        });
        return view;
    }
}
