/*
 * Shows quick links either as fixed-size tiles (viewStyle 1) or as full-width list rows. The
 * shared `links` list is sorted with QuickLinksUtil's comparator by addAll and setData.
 * notifyQuickLinksUpdate merges incoming links into it, while notifyQuickLinkFeedsDelete and
 * deleteSubscription remove entries. Binding tags the row with its position, shows a placeholder,
 * cuts a resource id out of the icon path and downloads it asynchronously as a binder or
 * organisation resource. Glide loads the result only if the holder is still bound to that link. A
 * click reads the tag back to find the link and passes it to OnActionClickListener.
 */
package com.belrazo.mepsdk.dashboard;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.belrazo.binder.model.entity.BinderFeed;
import com.belrazo.binder.model.entity.UserBinder;
import com.belrazo.binder.model.interactor.Interactor;
import com.belrazo.binder.model.interactor.MyProfileInteractorImpl;
import com.belrazo.binder.ui.app.ApplicationDelegate;
import com.belrazo.binder.ui.branding.OrgBranding;
import com.belrazo.binder.ui.util.AndroidUtils;
import com.belrazo.binder.ui.util.BinderUtil;
import com.belrazo.mepsdk.R;
import com.belrazo.mepsdk.util.QuickLinksUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

public class DashboardQuickLinksAdapter extends RecyclerView.Adapter<DashboardQuickLinksAdapter.QuickLinkViewHolder> {

    private Context context;
    /**
     * Starts empty. setData swaps in the caller's own list object, which is then sorted in place.
     */
    private List<QuickLinkData> links = new ArrayList<>();

    /**
     * Removes every link whose board id equals the binder id, not just the first. It does not
     * notify, so the caller must refresh the view.
     */
    public void deleteSubscription(UserBinder binder) {
        Iterator<QuickLinkData> iterator = links.iterator();
        while (iterator.hasNext()) {
            QuickLinkData entity = iterator.next();
            if (TextUtils.equals(entity.getBoard_id(), binder.getBinderId())) {
                iterator.remove();
            }
        }
    }

    /**
     * For each feed, removes only the first link whose board id equals the feed's object id and
     * whose feed id equals the feed id. A null argument returns before notifying.
     */
    public void notifyQuickLinkFeedsDelete(List<BinderFeed> feeds) {
        if (feeds == null) {
            return;
        }
        for (BinderFeed feed : feeds) {
            Iterator<QuickLinkData> iterator = links.iterator();
            while (iterator.hasNext()) {
                QuickLinkData linkData = iterator.next();
                if (TextUtils.equals(feed.getObjectId(), linkData.getBoard_id()) && TextUtils.equals(feed.getId(), linkData.getFeed_id())) {
                    iterator.remove();
                    break;
                }
            }
        }
        notifyDataSetChanged();
    }


    /**
     * Merge rule, matched through isSameFeed: a supported match has its fields copied into the
     * existing entry in place, and an unsupported match is removed. An unmatched supported link is
     * collected and added through addAll, which re-sorts; an unmatched unsupported one is dropped.
     * Example: [A existing supported, B new unsupported, C new supported] refreshes A, ignores B
     * and inserts C in sorted order.
     */
    public void notifyQuickLinksUpdate(final List<QuickLinkData> updated) {
        // Created lazily, so the list is re-sorted only when at least one link is actually added.
        List<QuickLinkData> added = null;
        for (QuickLinkData linkData : updated) {
            boolean found = false;
            Iterator<QuickLinkData> iterator = links.iterator();
            while (iterator.hasNext()) {
                QuickLinkData exist = iterator.next();
                if (linkData.isSameFeed(exist)) {
                    found = true;
                    if (QuickLinksUtil.isSupportedLink(linkData)) {
                        exist.copyFrom(linkData);
                    } else {
                        iterator.remove();
                    }
                    // Stops at the first matching existing entry, so only one entry is updated or
                    // removed per incoming link.
                    break;
                }
            }
            if (!found) {
                if (QuickLinksUtil.isSupportedLink(linkData)) {
                    if (added == null) {
                        added = new ArrayList<>();
                    }
                    added.add(linkData);
                }
            }
        }
        if (added != null && !added.isEmpty()) {
            addAll(added);
        }
        notifyDataSetChanged();
    }

    public interface OnActionClickListener {

        void onItemClick(QuickLinkData linkData);
    }


    private boolean largerMargin = false;

    private OnActionClickListener listener;

    public DashboardQuickLinksAdapter(Context mContext, int viewStyle, OnActionClickListener listener) {
        super();
        this.listener = listener;
        this.context = mContext;
        this.viewStyle = viewStyle;
    }

    /**
     * A null or empty list returns before sorting. Nothing is notified here;
     * notifyQuickLinksUpdate notifies after calling this.
     */
    public void addAll(List<QuickLinkData> datas) {
        if (datas == null || datas.isEmpty()) {
            return;
        }
        links.addAll(datas);
        Collections.sort(links, QuickLinksUtil.getComparator());
    }


    @Override
    public int getItemCount() {
        return links != null ? links.size() : 0;
    }


    /**
     * Sorts the given list in place and does not notify.
     */
    public void setData(List<QuickLinkData> actions) {
        links = actions;
        Collections.sort(links, QuickLinksUtil.getComparator());
    }

    public void setLargerMargin(boolean largerMargin) {
        this.largerMargin = largerMargin;
    }

    @Override
    public void onBindViewHolder(@NonNull QuickLinkViewHolder holder, int position) {
        holder.bind(position);
    }

    /**
     * 1 selects the tile layout and the tiled icon; any other value selects the list row.
     */
    private int viewStyle;

    @NonNull
    @Override
    public QuickLinkViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view;
        if (viewStyle == 1) {
            view = LayoutInflater.from(parent.getContext()).inflate(R.layout.mep_ex_item_quick_links_tile, parent, false);
        } else {
            view = LayoutInflater.from(parent.getContext()).inflate(R.layout.mep_ex_item_quick_links, parent, false);
        }
        return new QuickLinkViewHolder(view);
    }


    class QuickLinkViewHolder extends RecyclerView.ViewHolder {

        private ImageView iconView;
        private TextView titleView;
        private TextView infoView;
        /**
         * The link this holder last bound. Async icon callbacks compare against it by reference to
         * drop results that arrive after the row has been rebound to another link.
         */
        private QuickLinkData boundLink;

        public QuickLinkViewHolder(View itemView) {
            super(itemView);
            iconView = itemView.findViewById(R.id.iv_link);
            titleView = itemView.findViewById(R.id.tv_title);
            infoView = itemView.findViewById(R.id.tv_info);
            // Registered once per holder. The position comes from the tag that bind sets, so the
            // click always resolves to the link most recently bound to this row.
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    int position = (int) v.getTag();
                    QuickLinkData entity = links.get(position);
                    if (listener != null) {
                        listener.onItemClick(entity);
                    }
                }
            });
        }

        /**
         * Takes the text after the last '/' up to the first '?' after it as the resource id, e.g.
         * "images/icon42?v=2" gives "icon42". A path with no '/' loads nothing and the placeholder
         * stays.
         */
        private void loadTiledIcon(QuickLinkData link) {
            String iconPath = link.getTiled_icon();
            if (!TextUtils.isEmpty(iconPath)) {
                int startIndex = iconPath.lastIndexOf("/");
                int endIndex = iconPath.indexOf("?", startIndex + 1);
                if (startIndex >= 0 && startIndex < iconPath.length()) {
                    if (endIndex != -1) {
                        loadResource(link, iconPath.substring(startIndex + 1, endIndex));
                    } else {
                        loadResource(link, iconPath.substring(startIndex + 1));
                    }

                }
            }
        }

        /**
         * Tiles have a fixed size from dimens. The first tile gets a space_larger left margin; the
         * last gets space_small left and space_larger right; middle tiles get space_small left;
         * each has a 4 px bottom margin. A single tile takes the position-0 branch, so it has no
         * right margin.
         */
        private void applyTileLayout(int position) {
            int contentWidth = context.getResources().getDimensionPixelSize(R.dimen.quick_links_tile_view_width);
            int contentHeight = context.getResources().getDimensionPixelSize(R.dimen.quick_links_tile_view_height);
            final RecyclerView.LayoutParams layoutParams = new RecyclerView.LayoutParams(contentWidth, contentHeight);
            int leftMargin = 0;
            int rightMargin = 0;
            if (position == 0) {
                leftMargin = context.getResources().getDimensionPixelSize(R.dimen.space_larger);
            } else if (position == getItemCount() - 1) {
                leftMargin = context.getResources().getDimensionPixelSize(R.dimen.space_small);
                rightMargin = context.getResources().getDimensionPixelSize(R.dimen.space_larger);
            } else {
                leftMargin = context.getResources().getDimensionPixelSize(R.dimen.space_small);
            }
            layoutParams.setMargins(leftMargin, 0, rightMargin, 4);
            this.itemView.setLayoutParams(layoutParams);
        }

        public void bind(int position) {
            // The click listener reads this tag to find the link.
            itemView.setTag(position);
            QuickLinkData entity = links.get(position);
            boundLink = entity;
            // The placeholder is set first so a recycled row does not show the previous link's
            // icon while the download is pending.
            iconView.setImageDrawable(context.getResources().getDrawable(R.drawable.quick_link_placeholder));
            if (viewStyle == 1) {
                loadTiledIcon(entity);
            } else {
                loadIcon(entity);
            }
            titleView.setText(entity.getName());
            infoView.setText(entity.getDescription());
            if (viewStyle == 1) {
                // In tile style the title's left compound drawable (index 0 of left, top, right,
                // bottom) is tinted with the branding colour.
                Drawable drawable[] = titleView.getCompoundDrawables();
                if (drawable != null && drawable.length > 0) {
                    AndroidUtils.tint(drawable[0], OrgBranding.getInstance().getBrandingColor());
                }
                applyTileLayout(position);
            } else {
                applyListLayout(position);
            }
        }


        /**
         * With a single item, position 0 is also the last, so only its top margin is enlarged.
         */
        private void applyListLayout(int position) {
            final RecyclerView.LayoutParams layoutParams = new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            int leftMargin = context.getResources().getDimensionPixelSize(R.dimen.space_larger);
            int rightMargin = context.getResources().getDimensionPixelSize(R.dimen.space_larger);
            int topMargin = context.getResources().getDimensionPixelSize(R.dimen.space_small);
            int bottomMargin = context.getResources().getDimensionPixelSize(R.dimen.space_small);
            if (largerMargin) {
                if (position == 0) {
                    topMargin = context.getResources().getDimensionPixelSize(R.dimen.space_larger);
                } else if (position == getItemCount() - 1) {
                    bottomMargin = context.getResources().getDimensionPixelSize(R.dimen.space_larger);
                }
            }
            layoutParams.setMargins(leftMargin, topMargin, rightMargin, bottomMargin);
            this.itemView.setLayoutParams(layoutParams);
        }


        /**
         * Same id extraction as loadTiledIcon, but reading getIcon instead of getTiled_icon.
         */
        private void loadIcon(QuickLinkData link) {
            String iconPath = link.getIcon();
            if (!TextUtils.isEmpty(iconPath)) {
                int startIndex = iconPath.lastIndexOf("/");
                int endIndex = iconPath.indexOf("?", startIndex + 1);
                if (startIndex >= 0 && startIndex < iconPath.length()) {
                    if (endIndex != -1) {
                        loadResource(link, iconPath.substring(startIndex + 1, endIndex));
                    } else {
                        loadResource(link, iconPath.substring(startIndex + 1));
                    }
                }
            }
        }


        /**
         * A link with a board id downloads the resource from that binder; otherwise it is fetched
         * as an organisation resource. Errors are ignored, which leaves the placeholder in place.
         */
        private void loadResource(QuickLinkData link, String resourceId) {
            if (!TextUtils.isEmpty(link.getBoard_id())) {
                BinderUtil.downloadBinderResource(link.getBoard_id(), resourceId, new Interactor.Callback<String>() {
                    @Override
                    public void onCompleted(String result) {
                        // Reference check: skips the image if the holder was rebound to a
                        // different link before the download finished.
                        if (boundLink == link) {
                            loadImage(result);
                        }
                    }

                    @Override
                    public void onError(int errorCode, String message) {

                    }
                });
            } else {
                MyProfileInteractorImpl.getInstance().getOrgResource(resourceId, new Interactor.Callback<String>() {
                    @Override
                    public void onCompleted(String result) {
                        if (boundLink == link) {
                            loadImage(result);
                        }
                    }

                    @Override
                    public void onError(int errorCode, String message) {

                    }
                });
            }
        }


        /**
         * An empty path keeps the current placeholder; Glide also shows the placeholder while
         * loading and on failure.
         */
        private void loadImage(String resourcePath) {
            if (!TextUtils.isEmpty(resourcePath)) {
                Glide.with(ApplicationDelegate.getContext()).load(resourcePath)
                        .placeholder(R.drawable.quick_link_placeholder)
                        .error(R.drawable.quick_link_placeholder)
                        .into(iconView);
            }
        }
    }

}
