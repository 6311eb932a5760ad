/*
 * Shows candidate signers in a RecyclerView, filtered by search text, and tracks which ones have
 * already been picked. setUserObjects supplies the source list, and a Filter from getFilter builds
 * the matching list. It leaves out already-selected users and can append a blank anonymous entry.
 * publishResults sorts that list and swaps it in. Binding and click handling read searchText,
 * which the last filter run stored, to render and resolve the anonymous row. Clicks add to
 * selectedUsers, which excludes those users from later filter runs. removeSelectSignee takes them
 * back out.
 */
package com.belrazo.binder.ui.pageview.sign;

import android.annotation.SuppressLint;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Filter;
import android.widget.Filterable;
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
import com.belrazo.binder.ui.branding.OrgBranding;
import com.belrazo.binder.ui.drawable.SignerCircleCrop;
import com.belrazo.binder.ui.drawable.SignerCirclePlaceholder;
import com.belrazo.binder.ui.flaggr.Flaggr;
import com.belrazo.binder.ui.util.BitmapHelper;
import com.belrazo.binder.ui.util.StringUtils;
import com.belrazo.binder.ui.util.UserAvatarUtil;
import com.belrazo.binder.ui.util.UserNameUtil;
import com.belrazo.common.framework.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;

public class SelectSignerFilterAdapter extends RecyclerView.Adapter<SelectSignerFilterAdapter.SignerViewHolder> implements Filterable {

    /**
     * Source list for filtering. The reference is stored as given.
     */
    private List<UserObject> userObjects = new ArrayList<>();
    /**
     * The list that is displayed. It is replaced only by publishResults.
     */
    private List<UserObject> filteredUsers = new ArrayList<>();
    /**
     * Set to true when the current user is picked, and read back through isAdded.
     */
    private boolean added;
    private OnItemClickListener itemClickListener;
    /**
     * Constraint from the last filter run. The anonymous row displays it and resolves clicks with
     * it.
     */
    private String searchText;
    /**
     * Users already picked. isSelectable keeps them out of filter results.
     */
    private List<UserObject> selectedUsers = new ArrayList<>();
    /**
     * Each getFilter call creates a new Filter, so filter runs may overlap on different threads;
     * the lock serializes their runs.
     */
    private Object lock = new Object();

    /**
     * Nothing is notified here, so the list on screen changes only after the next filter run.
     */
    public void setUserObjects(List<UserObject> userObjects) {
        this.userObjects = userObjects;
    }

    @NonNull
    @Override
    public SignerViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(ApplicationDelegate.getContext()).inflate(R.layout.select_signer_fiter_item, parent, false);
        return new SignerViewHolder(view);
    }

    @Override
    @SuppressLint("RecyclerView")
    public void onBindViewHolder(@NonNull SignerViewHolder holder, int position) {
        final UserObject user = filteredUsers.get(position);
        if (user != null) {
            //anonymous user
            if (TextUtils.isEmpty(user.getName())) {
                holder.emailText.setVisibility(View.GONE);
                //valid email
                if (StringUtils.isValidEmail(searchText)) {
                    holder.nameText.setTextColor(OrgBranding.getInstance().getBrandingColor());
                    holder.icon.setImageResource(R.drawable.placeholder_image_enabled);
                    holder.nameText.setText(searchText);
                } else {
                    //invalid email
                    holder.nameText.setTextColor(ApplicationDelegate.getColor(R.color.transaction_step_disabled));
                    holder.nameText.setText(ApplicationDelegate.getString(R.string.Email_x, searchText));
                    holder.icon.setImageResource(R.drawable.placeholder_image_disabled);
                }
            } else {
                holder.nameText.setTextColor(ApplicationDelegate.getColor(R.color.flow_todo_title_enable));
                String photoName = UserNameUtil.getActorFullName(user);

                String userName = photoName;
                if (user.isMyself()) {
                    // The current user's name is wrapped in the x_Me format string.
                    String strMe = ApplicationDelegate.getString(R.string.x_Me, photoName);
                    userName = strMe;
                }
                holder.nameText.setText(userName);

                if (!TextUtils.isEmpty(user.getEmail())) {
                    holder.emailText.setVisibility(View.VISIBLE);
                    holder.emailText.setText(user.getEmail());
                } else {
                    holder.emailText.setVisibility(View.GONE);
                }
                // loadAvatar runs on both error and completion. Its Glide error drawable covers a
                // missing cached avatar.
                UserAvatarUtil.downloadAvatar2x(user, new EntityBase.OnDownloadListener() {
                    @Override
                    public void onProgressUpdate(String requestId, long bytesWritten, long totalSize) {

                    }

                    @Override
                    public void onError(String requestId, int errorCode, String errorDesc) {
                        loadAvatar(user, holder.icon, ApplicationDelegate.getColor(R.color.mx_signature_waiting_to_sign));
                    }

                    @Override
                    public void onComplete(String requestId, String path) {
                        loadAvatar(user, holder.icon, ApplicationDelegate.getColor(R.color.mx_signature_waiting_to_sign));
                    }
                });

            }
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (itemClickListener != null) {
                        // On the anonymous row, a click does nothing unless the search text is a
                        // valid email.
                        if (TextUtils.isEmpty(user.getName())) {
                            if (StringUtils.isValidEmail(searchText)) {
                                // If a listed user already has that email, that user is reported
                                // instead of the blank entry. Otherwise the blank entry gets the
                                // email as its anonymous email.
                                UserObject userTemp = findUserByEmail(searchText);
                                if (userTemp == null) {
                                    user.setAnonymousEmail(searchText);
                                    itemClickListener.onItemClick(user, position);
                                    selectedUsers.add(user);
                                } else {
                                    if (userTemp.isMyself()) {
                                        setAdded(true);
                                    }
                                    itemClickListener.onItemClick(userTemp, position);
                                    if (isSelectable(userTemp)) {
                                        selectedUsers.add(userTemp);
                                    }
                                }
                            }
                        } else {
                            if (user.isMyself()) {
                                setAdded(true);
                            }
                            // Named users reach the list only after passing isSelectable in the
                            // filter, so they are added without a second check.
                            itemClickListener.onItemClick(user, position);
                            selectedUsers.add(user);
                        }
                    }
                }
            });
        }
    }

    /**
     * Linear scan that returns the first user whose email exactly equals the text, case included.
     * It returns null when none matches.
     */
    private UserObject findUserByEmail(String email) {
        for (UserObject userObject : userObjects) {
            if (TextUtils.equals(userObject.getEmail(), email)) {
                return userObject;
            }
        }
        return null;
    }

    @Override
    public int getItemCount() {
        return filteredUsers.size();
    }

    class SignerViewHolder extends RecyclerView.ViewHolder {
        private ImageView icon;
        private TextView nameText;
        private TextView emailText;

        public SignerViewHolder(View itemView) {
            super(itemView);
            icon = itemView.findViewById(R.id.filter_signer_icon);
            nameText = itemView.findViewById(R.id.filter_signer_name);
            emailText = itemView.findViewById(R.id.filter_signer_email);
        }
    }

    @Override
    public Filter getFilter() {
        // A new Filter is made per call, which is why the shared lock is needed.
        return new Filter() {
            @Override
            protected FilterResults performFiltering(CharSequence constraint) {
                FilterResults filterResults = new FilterResults();
                List<UserObject> filteredUsers = new ArrayList<>();
                synchronized (lock) {

                    searchText = constraint.toString();
                    for(UserObject user : userObjects) {
                        String userName = user.getName();
                        String email = user.getEmail();
                        if (!TextUtils.isEmpty(userName)) {
                            if (userName.toLowerCase().contains(constraint.toString().toLowerCase())) {
                                if (isSelectable(user)) {
                                    filteredUsers.add(user);
                                }
                            } else {
                                if (!TextUtils.isEmpty(email)) {
                                    if (email.toLowerCase().contains(constraint.toString().toLowerCase())) {
                                        if (isSelectable(user)) {
                                            filteredUsers.add(user);
                                        }
                                    }
                                }
                            }
                        } else {
                            if (!TextUtils.isEmpty(email)) {
                                if (email.toLowerCase().contains(constraint.toString().toLowerCase())) {
                                    if (isSelectable(user)) {
                                        filteredUsers.add(user);
                                    }
                                }
                            }
                        }
                    }

                    //add anonymous user
                    if (Flaggr.getInstance().isEnabled(R.bool.enable_anonymous_to_sign)) {
                        UserObject anonymousUser = new UserObject();
                        filteredUsers.add(anonymousUser);
                    }
                }
                filterResults.count = filteredUsers.size();
                // values is a new list that publishResults hands to the adapter.
                filterResults.values = filteredUsers;
                return filterResults;
            }

            @Override
            protected void publishResults(CharSequence constraint, FilterResults results) {
                // Runs on the main thread after performFiltering. Null values become an empty
                // list.
                filteredUsers = results.values != null ? (List<UserObject>) results.values : new ArrayList<UserObject>();
                //sort filteredUsers
                Collections.sort(filteredUsers, new Comparator<UserObject>() {
                    @Override
                    public int compare(UserObject u1, UserObject u2) {
                        if (u1.isMyself()) {
                            return -1;
                        }
                        if (u2.isMyself()) {
                            return 1;
                        }
                        return u1.getName().compareTo(u2.getName());
                    }
                });

                // The whole list is rebound because it was replaced wholesale.
                notifyDataSetChanged();
            }
        };
    }

    public boolean isAdded() {
        return added;
    }

    public void setAdded(boolean added) {
        this.added = added;
    }

    public void setOnItemClickListener(OnItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    public interface OnItemClickListener {
        void onItemClick(UserObject user, int position);
    }

    /**
     * Removes a signee from the selected users.
     */
    public void removeSelectSignee(UserObject user) {
        // Entries without an anonymous email are matched with equals, and entries with one are
        // matched by anonymous email. Only the first match is removed. That user becomes
        // selectable again at the next filter run.
        Iterator<UserObject> iter = selectedUsers.iterator();
        while (iter.hasNext()) {
            UserObject userObject = iter.next();
            if(TextUtils.isEmpty(userObject.getAnonymousEmail())) {
                if(userObject.equals(user)) {
                    iter.remove();
                    break;
                }
            } else {
                if(TextUtils.equals(userObject.getAnonymousEmail(), user.getAnonymousEmail())) {
                    iter.remove();
                    break;
                }
            }

        }
    }

    private boolean isSelectable(UserObject userObject) {
        for(UserObject user : selectedUsers) {
            if(TextUtils.isEmpty(user.getAnonymousEmail())) {
                if(user.getUserId().equals(userObject.getUserId())) {
                    return false;
                }
            } else {
                if(TextUtils.equals(user.getAnonymousEmail(), userObject.getAnonymousEmail())) {
                    return false;
                }
            }
        }
        return true;
    }


    /**
     * Loads the cached 2x avatar through Glide with disk caching off, centered inside the view.
     * The image is circle-cropped with an outline in the given color. The default-avatar circle is
     * used both as the placeholder and on error.
     */
    private void loadAvatar(UserObject user, ImageView avatarView, int outLineColor) {
        // Cross-fade enabled fades the placeholder out while the image fades in.
        DrawableCrossFadeFactory factory = new DrawableCrossFadeFactory.Builder().setCrossFadeEnabled(true).build();

        Glide.with(ApplicationDelegate.getContext()).asDrawable()
                .load(UserAvatarUtil.getCachedAvatar2x(user))
                .apply(RequestOptions.diskCacheStrategyOf(DiskCacheStrategy.NONE).centerInside()
                        .placeholder(new SignerCirclePlaceholder(BitmapHelper.getBitmap(ApplicationDelegate.getContext().getResources().getDrawable(R.drawable.user_default_avatar)), 2, outLineColor, 2, ApplicationDelegate.getColor(R.color.mxBg1)))
                        .error(new SignerCirclePlaceholder(BitmapHelper.getBitmap(ApplicationDelegate.getContext().getResources().getDrawable(R.drawable.user_default_avatar)), 2, outLineColor, 2, ApplicationDelegate.getColor(R.color.mxBg1)))
                .transform(new SignerCircleCrop(2, outLineColor, 2, ApplicationDelegate.getColor(R.color.mxBg1))))
                .transition(DrawableTransitionOptions.withCrossFade(factory))
                .into(avatarView);
    }

}
