/*
 * Holds one page cell in the rearrange grid: the constructor finds the thumbnail, page number and
 * border views once, and bind paints them for a page and position. Taps go through the inherited
 * mMultiSelector; when it reports a selection tap the cell redraws its border and reports
 * onPageSelected, otherwise it reports onPageClick to the listener given at construction.
 */
package com.belrazo.binder.ui.rearrange;

import android.graphics.Color;
import android.graphics.LightingColorFilter;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.belrazo.binder.model.entity.BinderPage;
import com.belrazo.binder.ui.app.ApplicationDelegate;
import com.belrazo.binder.ui.files.MultiSelector;
import com.belrazo.binder.ui.util.MXImageLoader;
import com.belrazo.common.framework.R;
import com.wonshinhyo.dragrecyclerview.b_2;

/**
 * 文件排序页面 Item
 */
public class PageViewHolder extends b_2 implements View.OnClickListener {

    /**
     * 文件缩略图
     */
    public final ImageView thumbnail;


    /**
     * 文件页面序号
     */
    private final TextView pageNumText;
    /**
     * Views found in the constructor may be null if the layout lacks them, so bind and
     * loadThumbnail check before use.
     */
    private final RelativeLayout fileLayout;
    private View thumbnailLayout;

    private DragPagesAdapter.OnItemClickListener clickListener;

    static {
        new LightingColorFilter(0xFF000000, Color.parseColor("#A01F2126"));
    }

    /**
     * Set by bind; onClick ignores taps until it is set.
     */
    private BinderPage page;

    /**
     * Chains to the four-argument constructor with isLayoutAnim false.
     */
    public PageViewHolder(View view, MultiSelector selector, DragPagesAdapter.OnItemClickListener itemClickListener, View.OnCreateContextMenuListener listener) {
        this(view, selector, false, itemClickListener);
    }

    private void loadThumbnail(ImageView thumbnailView, boolean isLayoutAnim) {
        // Type 0 pages always go through the image loader; other types do too, unless they are
        // type 60 with no thumbnail, which show the file_type_url_large drawable instead. Both
        // paths use FIT_CENTER and the same preview background.
        if (page.getType() == 0) {
            thumbnailView.setScaleType(ImageView.ScaleType.FIT_CENTER);
            MXImageLoader.loadPageThumbnail(page, thumbnailView);
            if (thumbnailLayout != null) {
                thumbnailLayout.setBackgroundColor(ApplicationDelegate.getColor(R.color.file_preview_bg_color));
            }
        } else {
            thumbnailView.setScaleType(ImageView.ScaleType.FIT_CENTER);
            if (page.getType() == 60 && !page.hasThumbnail()) {
                thumbnailView.setTag(R.id.glide_image_view_tag, null);
                thumbnailView.setImageResource(R.drawable.file_type_url_large);
            } else {
                MXImageLoader.loadPageThumbnail(page, thumbnailView);
            }
            if (thumbnailLayout != null) {
                thumbnailLayout.setBackgroundColor(ApplicationDelegate.getColor(R.color.file_preview_bg_color));
            }
        }
    }

    public void bind(BinderPage page, int position) {
        this.page = page;
        // Selection is looked up by position, with 0 passed as the item id.
        boolean selected = mMultiSelector.isSelected(position, 0);
        if (fileLayout != null) {
            fileLayout.setBackgroundResource(selected ? R.drawable.file_item_border_selected : R.drawable.item_border);
        }
        if (thumbnail != null) {
            loadThumbnail(thumbnail, false);
        }
        if (pageNumText != null) {
            // Positions are 0-based, so the cell at position 0 shows 1.
            pageNumText.setText(String.valueOf(position + 1));
        }
    }

    @Override
    public void onClick(View v) {
        if (page == null) return;
        // When tapSelection returns true, the border is redrawn from isActivated and
        // onPageSelected reports that state; the plain click callback is skipped.
        if (mMultiSelector.tapSelection(this)) {
            if (fileLayout != null) {
                fileLayout.setBackgroundResource(isActivated() ? R.drawable.file_item_border_selected : R.drawable.item_border);
            }
            if (clickListener != null) {
                clickListener.onPageSelected(itemView, getLayoutPosition(), getItemId(), isActivated());
            }
            return;
        }
        if (clickListener != null) {
            clickListener.onPageClick(itemView, getLayoutPosition(), getItemId());
        }
    }

    public PageViewHolder(View view, MultiSelector selector, boolean isLayoutAnim, DragPagesAdapter.OnItemClickListener itemClickListener) {
        this(view, selector, isLayoutAnim, true, itemClickListener);
    }

    /**
     * Every constructor ends here; the root view becomes the click target so the whole cell
     * responds to taps.
     */
    public PageViewHolder(View view, MultiSelector selector, boolean isLayoutAnim, boolean formatRight, DragPagesAdapter.OnItemClickListener itemClickListener) {
        super(view, selector);
        clickListener = itemClickListener;
        view.setOnClickListener(this);

        this.pageNumText = view.findViewById(R.id.file_page_nums);

        this.thumbnail = view.findViewById(R.id.iv_thumbnail);
        this.thumbnailLayout = view.findViewById(R.id.layout_thumbnail);

        this.fileLayout = (RelativeLayout) view.findViewById(R.id.file_layout);
    }
}
