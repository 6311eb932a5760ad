/*
 * Holds the ordered list of chosen signers and binds each to a row with a name, an email, an
 * optional order number and a circular avatar. The avatar's border colour cycles through the
 * signer_color array by position. Adding skips duplicates, and getUserObjects exposes the same
 * list that removeSigner and swapData change. swapData leaves notifying to its caller. Registered
 * users' avatars download asynchronously, and each callback first checks that the row still shows
 * the same user.
 */
package com.belrazo.binder.ui.pageview.sign;

import android.graphics.Color;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.transition.DrawableCrossFadeFactory;
import com.belrazo.binder.model.entity.EntityBase;
import com.belrazo.binder.model.entity.UserObject;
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

public class SelectedSignerAdapter extends RecyclerView.Adapter<SelectedSignerAdapter.SignerViewHolder> {

    private List<UserObject> signers = new ArrayList<>();
    /**
     * Defaults to true, so drag handles and order numbers show until setCanReorder changes it.
     */
    private boolean canReorder = true;
    /**
     * Read once here and parsed with Color.parseColor during binding, so each entry must be a
     * colour string that method accepts.
     */
    private String[] signerColors;

    public SelectedSignerAdapter() {
        signerColors = ApplicationDelegate.getContext().getResources().getStringArray(R.array.signer_color);
    }

    /**
     * Users without an anonymous email are compared with List.contains, which uses equals.
     * Anonymous users are compared by email instead, so two distinct objects with the same
     * anonymous email add only one row.
     */
    public void addUserObject(UserObject userObject) {
        if (TextUtils.isEmpty(userObject.getAnonymousEmail())) {
            if (!signers.contains(userObject)) {
                signers.add(userObject);
                notifyDataSetChanged();
            }
            return;
        }
        //for anonymous signer, not compare instance, compare email
        for (UserObject userObj : signers) {
            if (TextUtils.equals(userObject.getAnonymousEmail(), userObj.getAnonymousEmail())) {
                return;
            }
        }
        signers.add(userObject);
        notifyDataSetChanged();
    }


    @Override
    public int getItemCount() {
        return signers.size();
    }

    public List<UserObject> getUserObjects() {
        // This is the adapter's own list rather than a copy, so the fragment reads it by position
        // and passes it straight to the presenter.
        return signers;
    }

    @NonNull
    @Override
    public SignerViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(ApplicationDelegate.getContext()).inflate(R.layout.row_select_signer_item, parent, false);
        return new SignerViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(@NonNull SignerViewHolder signerViewHolder, int position) {
        UserObject user = signers.get(position);
        // A null entry returns early, so the row keeps whatever it showed before.
        if (user == null) {
            return;
        }
        // Rows are recycled, so the asynchronous avatar callbacks compare against this field to
        // drop results for a user the row no longer shows.
        signerViewHolder.boundUser = user;
        signerViewHolder.reorderHandle.setVisibility(canReorder ? View.VISIBLE : View.GONE);
        // With no name, the row shows the prefix of the anonymous email and the anonymous email
        // itself. With a name but no user id, it uses the regular email. Otherwise it shows the
        // full name.
        if (TextUtils.isEmpty(user.getName())) {
            signerViewHolder.nameView.setText(StringUtils.getEmailPrefix(user.getAnonymousEmail()));
            signerViewHolder.emailView.setText(user.getAnonymousEmail());
        } else if (TextUtils.isEmpty(user.getUserId())) {
            signerViewHolder.nameView.setText(StringUtils.getEmailPrefix(user.getEmail()));
            signerViewHolder.emailView.setText(user.getEmail());
        } else {
            signerViewHolder.nameView.setText(UserNameUtil.getActorFullName(user));
            signerViewHolder.emailView.setText(user.getEmail());
        }
        signerViewHolder.orderNumberView.setVisibility(canReorder ? View.VISIBLE : View.GONE);
        // The order number is 1-based, so position 0 shows "1".
        signerViewHolder.orderNumberView.setText(String.valueOf(position + 1));

        DrawableCrossFadeFactory factory =
                new DrawableCrossFadeFactory.Builder()
                        .setCrossFadeEnabled(true)
                        .build();
        // With four colours, position 5 uses index 1. The array must not be empty, or the modulo
        // throws.
        int borderColor = Color.parseColor(signerColors[position % signerColors.length]);
        // Only a registered user, meaning no anonymous email and a user id, gets a downloaded
        // avatar. Everyone else gets the generic email icon.
        if (TextUtils.isEmpty(user.getAnonymousEmail()) && !TextUtils.isEmpty(user.getUserId())) {

            UserAvatarUtil.downloadAvatar4x(user, new EntityBase.OnDownloadListener() {
                @Override
                public void onComplete(String requestId, String path) {
                    if (signerViewHolder.boundUser != user) {
                        return;
                    }
                    // The tag stores the cached 2x path last loaded, so a rebind for the same
                    // avatar skips reloading. The image actually loaded is the 4x file.
                    if (!StringUtils.equals((String) signerViewHolder.avatarView.getTag(R.id.user_avatar), UserAvatarUtil.getCachedAvatar2x(user))) {
                        signerViewHolder.avatarView.setTag(R.id.user_avatar, UserAvatarUtil.getCachedAvatar2x(user));
                        Glide.with(ApplicationDelegate.getContext())
                                .asDrawable()
                                .load(UserAvatarUtil.getCachedAvatar4x(user))
                                .diskCacheStrategy(DiskCacheStrategy.NONE)
                                .skipMemoryCache(true)
                                .apply(RequestOptions.diskCacheStrategyOf(DiskCacheStrategy.NONE).centerInside()
                                        .placeholder(new SignerCirclePlaceholder(
                                                BitmapHelper.getBitmap(ApplicationDelegate.getDrawable(R.drawable.user_default_avatar)), 3, borderColor, 3, ApplicationDelegate.getColor(R.color.white)))
                                        .error(new SignerCirclePlaceholder(
                                                BitmapHelper.getBitmap(ApplicationDelegate.getDrawable(R.drawable.user_default_avatar)), 3, borderColor, 3, ApplicationDelegate.getColor(R.color.white))))
                                .transform(new SignerCircleCrop(3, borderColor, 3, ApplicationDelegate.getColor(R.color.white)))
                                .transition(DrawableTransitionOptions.withCrossFade(factory))
                                .into(signerViewHolder.avatarView);
                    }
                }

                @Override
                public void onProgressUpdate(String requestId, long downSize, long fileSize) {

                }

                @Override
                public void onError(String requestId, int errorCode, String errorDesc) {
                    // On download error, the cached 4x file is still tried. If that also fails,
                    // the error drawable shows the default avatar with the coloured border.
                    if (signerViewHolder.boundUser != user) {
                        return;
                    }
                    Glide.with(ApplicationDelegate.getContext())
                            .asDrawable()
                            .load(UserAvatarUtil.getCachedAvatar4x(user))
                            .diskCacheStrategy(DiskCacheStrategy.NONE)
                            .skipMemoryCache(true)
                            .apply(RequestOptions.diskCacheStrategyOf(DiskCacheStrategy.NONE).centerInside()
                                    .placeholder(new SignerCirclePlaceholder(
                                            BitmapHelper.getBitmap(ApplicationDelegate.getDrawable(R.drawable.user_default_avatar)), 3, borderColor, 3, ApplicationDelegate.getColor(R.color.white)))
                                    .error(new SignerCirclePlaceholder(
                                            BitmapHelper.getBitmap(ApplicationDelegate.getDrawable(R.drawable.user_default_avatar)), 3, borderColor, 3, ApplicationDelegate.getColor(R.color.white))))
                            .transform(new SignerCircleCrop(3, borderColor, 3, ApplicationDelegate.getColor(R.color.white)))
                            .transition(DrawableTransitionOptions.withCrossFade(factory))
                            .into(signerViewHolder.avatarView);
                }
            });

        } else {
            // Clearing the tag keeps a later registered user on this recycled row from being
            // skipped by the tag comparison.
            signerViewHolder.avatarView.setTag(R.id.user_avatar, null);
            Glide.with(ApplicationDelegate.getContext())
                    .asDrawable()
                    .load(R.drawable.email_user_icon)
                    .skipMemoryCache(true)
                    .apply(RequestOptions.diskCacheStrategyOf(DiskCacheStrategy.NONE).centerInside()
                            .placeholder(new SignerCirclePlaceholder(
                                    BitmapHelper.getBitmap(ApplicationDelegate.getDrawable(R.drawable.user_default_avatar)), 3, borderColor, 3, ApplicationDelegate.getColor(R.color.white)))
                            .error(new SignerCirclePlaceholder(
                                    BitmapHelper.getBitmap(ApplicationDelegate.getDrawable(R.drawable.user_default_avatar)), 3, borderColor, 3, ApplicationDelegate.getColor(R.color.white))))
                    .transform(new SignerCircleCrop(3, borderColor, 3, ApplicationDelegate.getColor(R.color.white)))
                    .transition(DrawableTransitionOptions.withCrossFade(factory))
                    .into(signerViewHolder.avatarView);
        }
    }

    public void removeSigner(int position) {
        // Positions outside the list are ignored.
        if (position >= 0 && position < signers.size()) {
            signers.remove(position);
            notifyDataSetChanged();
        }
    }

    public void setCanReorder(boolean canReorder) {
        this.canReorder = canReorder;
    }

    /**
     * This moves the item rather than swapping it. For [A,B,C,D] with fromPos 3 and toPos 1, D is
     * removed and reinserted at 1, giving [A,D,B,C]. Index exceptions are caught and printed, and
     * no change notification is sent here.
     */
    public void swapData(int fromPos, int  toPos) {
        try {
            UserObject userObject = signers.get(fromPos);
            signers.remove(fromPos);
            signers.add(toPos, userObject);
        } catch (Exception e) {
            e.printStackTrace();
        }


    }

    /**
     * Caches the row's views. boundUser is set on every bind so asynchronous callbacks can detect
     * that the row was recycled.
     */
    class SignerViewHolder extends RecyclerView.ViewHolder {

        private ImageView reorderHandle;
        private ImageView avatarView;
        private TextView nameView;
        private TextView emailView;
        private TextView orderNumberView;
        private UserObject boundUser;

        public SignerViewHolder(View itemView) {
            super(itemView);
            reorderHandle = itemView.findViewById(R.id.reorder_handler);
            avatarView = itemView.findViewById(R.id.user_avatar);
            nameView = itemView.findViewById(R.id.user_name);
            emailView = itemView.findViewById(R.id.user_email);
            orderNumberView = itemView.findViewById(R.id.order_number);
        }
    }
}
