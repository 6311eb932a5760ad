/*
 * Backs a list for picking a binder. Rows can be filtered by display title, and sorting puts the
 * current binder first and then the most recent activity. BinderFilter snapshots the base
 * adapter's mObjects into mOriginalValues once and builds each result from that snapshot under
 * mLock. publishResults swaps mObjects for the result and notifies the list, and also notifies the
 * Listener when the result has entries. newView stores a ViewHolder in the row's tag, and bindView
 * reads it back to fill the title, subtitle and external marker.
 */
package com.belrazo.binder.ui.chooser.binder;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Filter;
import android.widget.ImageView;
import android.widget.TextView;

import com.belrazo.binder.model.entity.UserBinder;
import com.belrazo.binder.ui.base.FilterableArrayAdapter;
import com.belrazo.binder.ui.util.AndroidUtils;
import com.belrazo.binder.ui.util.BinderUtil;
import com.belrazo.binder.ui.widget.RoundedImageView;
import com.belrazo.common.framework.R;
import com.belrazo.mepsdk.widget.MXCoverView;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

public class BindersAdapter extends FilterableArrayAdapter<UserBinder> {
    private boolean scrolling = false;
    private boolean emptyKeyEnabled = true;
    private String currentBinderId;
    private Listener listener;
    /**
     * The current binder sorts first. The rest sort newest first by a recency key: the last feed
     * timestamp when above 0, otherwise the updated time. Equal keys are ordered by display title,
     * ignoring case, and compare as 0 if either title is null. Example: lhs has feed 0 and updated
     * 300, rhs has feed 200; the keys are 300 and 200, so the result is -1 and lhs goes first.
     */
    private Comparator<UserBinder> sortComparator = new Comparator<UserBinder>() {
        @Override
        public int compare(UserBinder lhs, UserBinder rhs) {
            if (isCurrentBinder(lhs)) {
                return -1;
            }
            if (isCurrentBinder(rhs)) {
                return 1;
            }
            long lLastFeedTime = 0;
            long rLastFeedTime = 0;
            if(lhs.getLastFeedTimestamp() > 0){
                lLastFeedTime = lhs.getLastFeedTimestamp();
            }else{
                lLastFeedTime = lhs.getUpdatedTime();
            }
            if(rhs.getLastFeedTimestamp() > 0){
                rLastFeedTime = rhs.getLastFeedTimestamp();
            }else{
                rLastFeedTime = rhs.getUpdatedTime();
            }
            if(lLastFeedTime > rLastFeedTime)
                return -1;
            else if(lLastFeedTime < rLastFeedTime)
                return 1;
            else{
                String lTitle = BinderUtil.getDisplayTitle(lhs);
                String rTitle = BinderUtil.getDisplayTitle(rhs);
                if ((lTitle != null) && (rTitle != null)) {
                    return lTitle.compareToIgnoreCase(rTitle);
                }
            }
            return 0;
        }
    };


    public BindersAdapter(Context context) {
        super(context);
    }

    public int getViewTypeCount() {
        return 2;
    }

    /**
     * Conversations get type 1, other binders and null items type 0; newView inflates the same
     * layout for both.
     */
    public int getItemViewType(int position) {
        UserBinder binder = super.getItem(position);
        if (binder == null) {
            return 0;
        }
        if (binder.isConversation()) {
            return 1;
        }
        return 0;
    }

    protected View newView(Context context, int position, ViewGroup parent, int viewType) {
        // Only the text, subtitle and image views are looked up here; icon and cover in the holder
        // stay null.
        View view = mInflater.inflate(R.layout.row_select_binder, parent, false);
        ViewHolder holder = new ViewHolder();
        holder.text = view.findViewById(R.id.tv_binder_title);
        holder.text2 = view.findViewById(R.id.tv_binder_subtitle);
        holder.extIndicator = view.findViewById(R.id.iv_external);
        holder.accessory = view.findViewById(R.id.iv_accessory);
        view.setTag(holder);
        return view;
    }

    protected void bindView(View view, Context context, int position) {
        ViewHolder holder = (ViewHolder) view.getTag();
        UserBinder binder = getItem(position);
        holder.text.setText(BinderUtil.getDisplayTitle(binder));
        // The subtitle appears only on the row of the current binder.
        holder.text2.setVisibility(isCurrentBinder(binder) ? View.VISIBLE : View.GONE);
        holder.extIndicator.setVisibility(binder.isExternal() ? View.VISIBLE : View.GONE);
    }

    protected boolean isEmptyKeyEnabled() {
        return emptyKeyEnabled;
    }

    public boolean isScrolling() {
        return scrolling;
    }

    public void setCurrentBinderId(String currentBinderId) {
        this.currentBinderId = currentBinderId;
    }

    public void setEmptyKeyEnabled(boolean emptyKeyEnabled) {
        this.emptyKeyEnabled = emptyKeyEnabled;
    }

    public void setListener(Listener listener) {
        this.listener = listener;
    }

    public void setScrolling(boolean scrolling) {
        this.scrolling = scrolling;
    }

    public void sort() {
        super.sort(sortComparator);
    }

    public static class ViewHolder {
        public RoundedImageView icon;
        public MXCoverView cover;
        public TextView text;
        public TextView text2;
        public ImageView extIndicator;
        public ImageView accessory;
    }

    /**
     * Created lazily once and reused for later filter calls.
     */
    public Filter getFilter() {
        if (mFilter == null) {
            mFilter = new BinderFilter();
        }
        return mFilter;
    }

    /**
     * Searches the current, possibly filtered, mObjects, so a binder hidden by the filter gives
     * -1.
     */
    public int getPosition(UserBinder user) {
        return mObjects.indexOf(user);
    }

    /**
     * A binder with an empty display title never matches, even with an empty filter string. An
     * empty filter string matches every other binder. Matching reads mFilterString, not the prefix
     * given to performFiltering.
     */
    protected boolean isMatched(UserBinder user) {
        String title = BinderUtil.getDisplayTitle(user);
        if (TextUtils.isEmpty(title)) {
            return false;
        }
        if (TextUtils.isEmpty(mFilterString)) {
            return true;
        }
        return AndroidUtils.match(title, mFilterString.toString());
    }

    private boolean isCurrentBinder(UserBinder binder) {
        // With no current id set, no binder counts as current and the comparator orders by recency
        // alone.
        if (TextUtils.isEmpty(currentBinderId)) {
            return false;
        }
        return TextUtils.equals(currentBinderId, binder.getBinderId());
    }

    private class BinderFilter extends Filter {

        @Override
        protected FilterResults performFiltering(CharSequence prefix) {
            FilterResults results = new FilterResults();

            // The full list is snapshotted on the first filter run, so later queries search every
            // binder rather than the previous result.
            if (mOriginalValues == null) {
                synchronized (mLock) {
                    mOriginalValues = new ArrayList<UserBinder>(mObjects);
                }
            }

            // An empty query gives either every binder or an empty list, depending on
            // emptyKeyEnabled.
            if (prefix == null || prefix.length() == 0) {
                ArrayList<UserBinder> list = null;
                synchronized (mLock) {
                    if (isEmptyKeyEnabled()) {
                        list = new ArrayList<UserBinder>(mOriginalValues);
                    } else {
                        list = new ArrayList<UserBinder>();
                    }
                }

                results.values = list;
                results.count = list.size();
            } else {

                ArrayList<UserBinder> values = null;
                // Only the copy is taken under the lock; matching runs on the copy without holding
                // it.
                synchronized (mLock) {
                    values = new ArrayList<UserBinder>(mOriginalValues);
                }
                int count = values.size();
                ArrayList<UserBinder> filtResults = new ArrayList<UserBinder>();
                for (int i = 0; i < count; i++) {
                    UserBinder item = values.get(i);
                    if (isMatched(item)) {
                        filtResults.add(item);
                    }
                }

                results.values = filtResults;
                results.count = filtResults.size();
            }

            return results;
        }

        @Override
        protected void publishResults(CharSequence constraint, FilterResults results) {
            // A non-empty result refreshes the list and tells the listener. An empty one
            // invalidates the list and the listener is not called.
            mObjects = (List<UserBinder>) results.values;
            if (results.count > 0) {
                notifyDataSetChanged();

                if (listener != null) {
                    listener.onResultsPublished();
                }
            } else {
                notifyDataSetInvalidated();
            }
        }

    }

    public interface Listener {
        void onResultsPublished();
    }
}
