/*
 * Shows a list of signees, each with a circular avatar ringed in a color picked from a resource
 * array by row index, a name or email, and a completion badge when the signee has elements. One
 * row is selected at a time. A tap, or checkSelectSignee matching an SVG element's signee, changes
 * selectedPosition and rebinds every row, and binding the selected row reports it to the
 * OnItemClickListener. The flags shouldNotifySelect and signeeHasElement adjust that one report
 * and are reset as soon as the selected row is bound.
 */
package com.belrazo.binder.ui.pageview.sign;

import android.annotation.SuppressLint;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import com.am.svg.SvgElement;
import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.transition.DrawableCrossFadeFactory;
import com.belrazo.binder.model.entity.BinderSignee;
import com.belrazo.binder.model.entity.UserObject;
import com.belrazo.binder.ui.annotation.model.AnnotationDataMgr;
import com.belrazo.binder.ui.app.ApplicationDelegate;
import com.belrazo.binder.ui.drawable.SignerCircleCrop;
import com.belrazo.binder.ui.drawable.SignerCirclePlaceholder;
import com.belrazo.binder.ui.util.BitmapHelper;
import com.belrazo.binder.ui.util.StringUtils;
import com.belrazo.binder.ui.util.UserAvatarUtil;
import com.belrazo.binder.ui.util.UserNameUtil;
import com.belrazo.common.framework.R;

import java.util.ArrayList;
import java.util.List;

public class SigneeListAdapter extends RecyclerView.Adapter<SigneeListAdapter.SigneeViewHolder> {

    private List<BinderSignee> signees = new ArrayList<>();
    private OnItemClickListener listener;
    /**
     * Index of the highlighted row; it starts at the first row and is changed by taps and by
     * checkSelectSignee.
     */
    private int selectedPosition = 0;
    private String[] signerColors;
    /**
     * Passed to the listener on the next bind of the selected row, then set back to true;
     * checkSelectSignee clears it, so a selection driven by an SVG element reports false once.
     */
    private boolean shouldNotifySelect = true;
    /**
     * When true, the next bind of the selected row skips the listener call; that bind clears the
     * flag either way.
     */
    private boolean signeeHasElement = false;

    public SigneeListAdapter() {
        // Each entry is parsed with Color.parseColor at bind time, so it must be a color string
        // that method accepts.
        signerColors = ApplicationDelegate.getContext().getResources().getStringArray(R.array.signer_color);
    }

    /**
     * Stores the caller's list by reference and does not notify, so rows change only after a later
     * refresh.
     */
    public void setBinderSignees(List<BinderSignee> signees) {
        this.signees = signees;
    }

    /**
     * Looks up the signee tied to the element's unique id and selects the first row, other than
     * the current one, whose actor equals it. Nothing changes when no signee is found or no other
     * row matches. The rebind it triggers reports the new row with shouldNotifySelect false.
     */
    public void checkSelectSignee(SvgElement svg) {
        UserObject user = AnnotationDataMgr.getInstance().getSignee(svg.getUniqueId());
        if (user != null) {
            for(int i = 0; i < signees.size(); i++) {
                if (user.equals(signees.get(i).getActor()) && i != selectedPosition) {
                    selectedPosition = i;
                    shouldNotifySelect = false;
                    notifyDataSetChanged();
                    return;
                }
            }
        }
    }

    /**
     * Makes the next bind of the selected row skip the listener callback, then rebinds all rows.
     */
    public void checkSigneeHasElement() {
        signeeHasElement = true;
        notifyDataSetChanged();
    }

    public interface OnItemClickListener {
        void onItemClick(BinderSignee signee, int position, boolean shouldNotifySelect);
    }

    /**
     * Returns null for an index outside the list instead of throwing.
     */
    public BinderSignee getBinderSignee(int position) {
        if (position < 0 || position >= signees.size()) {
            return null;
        }
        return signees.get(position);
    }

    public void setOnItemClickListener(final OnItemClickListener listener) {
        this.listener = listener;
    }

    @Override
    public int getItemCount() {
        return signees.size();
    }

    class SigneeViewHolder extends RecyclerView.ViewHolder {

        private ConstraintLayout layout;
        private ImageView icon;
        private TextView nameView;
        private ImageView completedBadge;

        public SigneeViewHolder(View itemView) {
            super(itemView);
            layout = itemView.findViewById(R.id.signee_layout);
            icon = itemView.findViewById(R.id.signee_icon);
            completedBadge = itemView.findViewById(R.id.signee_completed_badge);
            nameView = itemView.findViewById(R.id.signee_name);
        }
    }

    /**
     * The lint suppression covers capturing position in the click listener below; the captured
     * value is the one from this bind.
     */
    @SuppressLint("RecyclerView")
    @Override
    public void onBindViewHolder(@NonNull SigneeViewHolder holder, int position) {
        BinderSignee signee = signees.get(position);
        // A null signee or actor returns before any view is touched, so the recycled holder keeps
        // what it last showed.
        if (signee == null) {
            return;
        }
        UserObject user = signee.getActor();
        if (user == null) {
            return;
        }
        DrawableCrossFadeFactory factory = new DrawableCrossFadeFactory.Builder()
                    .setCrossFadeEnabled(true).build();
        // Colors cycle by row index: with five colors, row 7 uses entry 7 % 5 = 2. The same color
        // rings the avatar and fills the badge.
        int mSignerColor = Color.parseColor(signerColors[position % signerColors.length]);
        // Anonymous signees get a fixed icon and their email, with memory and disk caching off.
        // The same signer-colored circle serves as placeholder, error image and crop.
        if(signee.isAnonymousSignee()) {
            Glide.with(ApplicationDelegate.getContext())
                    .asDrawable()
                    .load(R.drawable.email_user_icon)
                    .skipMemoryCache(true)
                    .apply(RequestOptions.diskCacheStrategyOf(DiskCacheStrategy.NONE)
                            .centerInside()
                            .placeholder(new SignerCirclePlaceholder(BitmapHelper.getBitmap(ApplicationDelegate.getDrawable(R.drawable.user_default_avatar)),
                                    2, mSignerColor, 2, ApplicationDelegate.getColor(R.color.mxBg1)))
                            .error(new SignerCirclePlaceholder(BitmapHelper.getBitmap(ApplicationDelegate.getDrawable(R.drawable.user_default_avatar)),
                                    2, mSignerColor, 2, ApplicationDelegate.getColor(R.color.mxBg1)))
                            .transform(new SignerCircleCrop(2, mSignerColor, 2, ApplicationDelegate.getColor(R.color.mxBg1))))
                    .transition(DrawableTransitionOptions.withCrossFade(factory))
                    .into(holder.icon);
            holder.nameView.setText(signee.getActor().getEmail());
            // Clearing the tag makes a holder later reused for a named signee reload its avatar,
            // because the path comparison below then differs.
            holder.icon.setTag(R.id.signee_icon, null);
        } else {
            // The tag holds the avatar path last loaded into this ImageView. Both the load and the
            // name text run only when the path differs, so rebinding the same signee does not
            // start a new load.
            if (!StringUtils.equals((String) holder.icon.getTag(R.id.signee_icon), UserAvatarUtil.getCachedAvatar2x(user))) {
                holder.icon.setTag(R.id.signee_icon, UserAvatarUtil.getCachedAvatar2x(user));
                Glide.with(ApplicationDelegate.getContext())
                        .asDrawable()
                        .load(UserAvatarUtil.getCachedAvatar2x(user))
                        .skipMemoryCache(true)
                        .apply(RequestOptions.diskCacheStrategyOf(DiskCacheStrategy.NONE)
                                .centerInside()
                                .placeholder(new SignerCirclePlaceholder(BitmapHelper.getBitmap(ApplicationDelegate.getDrawable(R.drawable.user_default_avatar)),
                                        2, mSignerColor, 2, ApplicationDelegate.getColor(R.color.mxBg1)))
                                .error(new SignerCirclePlaceholder(BitmapHelper.getBitmap(ApplicationDelegate.getDrawable(R.drawable.user_default_avatar)),
                                        2, mSignerColor, 2, ApplicationDelegate.getColor(R.color.mxBg1)))
                                .transform(new SignerCircleCrop(2, mSignerColor, 2, ApplicationDelegate.getColor(R.color.mxBg1))))
                        .transition(DrawableTransitionOptions.withCrossFade(factory))
                        .into(holder.icon);

                holder.nameView.setText(UserNameUtil.getActorFullName(signee.getActor()));
            }
        }
        // The badge shows when the signee has at least one element and is drawn in the signer
        // color.
        holder.completedBadge.setVisibility(signee.getElementCount() > 0 ? View.VISIBLE : View.GONE);
        holder.completedBadge.setImageDrawable(new CompletedBadge(mSignerColor, R.drawable.checkmark_icon));
        // Every bind of this row, including those caused by a tap or notifyDataSetChanged, reports
        // the signee unless signeeHasElement is set. shouldNotifySelect returns to true after the
        // call.
        if (position == selectedPosition) {
            holder.layout.setBackgroundResource(R.drawable.signee_selected_bg);
            if (listener != null && !signeeHasElement) {
                listener.onItemClick(signee, position, shouldNotifySelect);
                shouldNotifySelect = true;
            }
            // Cleared whether or not the listener ran, so the skip applies to one bind only.
            signeeHasElement = false;
        } else {
            holder.layout.setBackgroundResource(R.drawable.signee_normal_bg);
        }
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only the selection changes here; the listener is called from the rebind of the
                // newly selected row, not from this click.
                selectedPosition = position;
                notifyDataSetChanged();
            }
        });
    }

    @NonNull
    @Override
    public SigneeViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(ApplicationDelegate.getContext()).inflate(R.layout.signee_list_item, parent, false);
        return new SigneeViewHolder(view);
    }

}
