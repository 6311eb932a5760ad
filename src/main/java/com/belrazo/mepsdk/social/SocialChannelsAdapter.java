/*
 * Shows a list of channel rows in which one row at a time can be selected. Selecting an email row
 * (type 10) or a phone row (type 30) reveals inputs for an address or a number. The adapter owns a
 * list of ChannelItem records and one MultiSelector that every ChannelViewHolder shares; a tap
 * selects a row through that selector and passes its item to the click listener. Text typed into a
 * row's inputs is checked and written back into that row's ChannelItem, then reported to the
 * data-change listener, so the items also serve as the form's model. setItems, updateItem and
 * setAllSelected change the records and ask RecyclerView to rebind, and bind restores any stored
 * email, phone and error state.
 */
package com.belrazo.mepsdk.social;

import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.DrawableRes;
import androidx.annotation.NonNull;
import androidx.annotation.StringRes;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;
import com.google.i18n.phonenumbers.Phonenumber;
import com.belrazo.binder.model.entity.EntityBase;
import com.belrazo.binder.model.interactor.MyProfileInteractorImpl;
import com.belrazo.binder.ui.app.ApplicationDelegate;
import com.belrazo.binder.ui.branding.OrgBranding;
import com.belrazo.binder.ui.customization.Branding;
import com.belrazo.binder.ui.files.MultiSelector;
import com.belrazo.binder.ui.files.SwappingHolder;
import com.belrazo.binder.ui.util.StringUtils;
import com.belrazo.binder.ui.util.UserNameUtil;
import com.belrazo.mepsdk.R;
import com.belrazo.mepsdk.widget.country.EditPhoneNumberView;

import java.util.ArrayList;
import java.util.List;

class SocialChannelsAdapter extends RecyclerView.Adapter<SocialChannelsAdapter.ChannelViewHolder> {
    /**
     * Backing list for the rows; setItems copies into it, so the caller's list is never held by
     * the adapter.
     */
    private List<ChannelItem> items = new ArrayList<>(3);
    /**
     * The constructor puts this selector in single-selection mode, and it is handed to every
     * holder, so all rows share one selection state.
     */
    private MultiSelector multiSelector = new MultiSelector();
    private FragmentManager fragmentManager;
    /**
     * When true, the matching input stays hidden even on a selected row; each holder takes its own
     * copy of these flags at creation.
     */
    private boolean emailEditable = false, phoneEditable = false;

    public interface OnItemClickListener {
        void onItemClick(ChannelItem item);
    }

    public interface OnDataChangeListener {
        void onEmailChanged(ChannelItem item, String email, boolean isValid);
        void onPhoneNumberChanged(ChannelItem item, Phonenumber.PhoneNumber number, boolean isValid);
    }

    /**
     * Construct social channel adapter.
     * @param manager fragment manager
     * @param emailEditable The flag that hides the email input when set.
     * @param phoneEditable The flag that hides the phone number input when set.
     */
    SocialChannelsAdapter(FragmentManager manager, boolean emailEditable, boolean phoneEditable) {
        multiSelector.setSingleSelection(true);
        multiSelector.setSelectable(true);
        this.fragmentManager = manager;
        this.emailEditable = emailEditable;
        this.phoneEditable = phoneEditable;
    }

    /**
     * One row's data. Icon, title and type drive display; email, phone, their validity flags and
     * the error state are written by the row's input watchers and read back by bind. Type 0 shows
     * the organization logo and name, 10 and 30 carry inputs, and any other type shows only its
     * icon and title.
     */
    static class ChannelItem {

        @DrawableRes public int iconRes;
        @StringRes public int titleRes;
        public int type;
        /**
         * Controls whether the row and its inputs are enabled and sets the checkmark colour;
         * setAllSelected rewrites it directly.
         */
        private boolean enabled;
        /**
         * Set from outside through setError and setErrorMessage; bind shows errorMessage on both
         * inputs while this is true, and any edit in either input clears it.
         */
        private boolean error = false;
        private String email;
        private String phone;
        private boolean emailValid = false;
        private boolean phoneValid = false;
        private String errorMessage;

        public
        void setPhone(String phone) {
            this.phone = phone;
        }

        /**
         * The watchers store an email or phone only when it passes validation and store null
         * otherwise, so after the user has typed, a non-empty value here means the last input was
         * valid.
         */
        public
        boolean isValid() {
            // For Email channel (10), we only need check email address is set or not.
            // For Phone channel (30), we only need check phone number and email address is set or not.
            return type == 10 ? !TextUtils.isEmpty(email) :
                    type == 30 ?
                            (!TextUtils.isEmpty(phone) && !TextUtils.isEmpty(email)):true;
        }

        public
        boolean isEmailValid() {
            return emailValid;
        }

        public
        boolean isPhoneValid() {
            return phoneValid;
        }

        public
        boolean hasError() {
            return error;
        }

        public
        void setEmail(String email) {
            this.email = email;
        }

        public
        String getErrorMessage() {
            return errorMessage;
        }

        public
        String getPhone() {
            return phone;
        }

        public
        String getEmail() {
            return email;
        }

        public
        void setErrorMessage(String errorMessage) {
            this.errorMessage = errorMessage;
        }

        public
        void setError(boolean error) {
            this.error = error;
        }

        public
        void setEmailValid(boolean emailValid) {
            this.emailValid = emailValid;
        }

        public
        void setPhoneValid(boolean phoneValid) {
            this.phoneValid = phoneValid;
        }

        ChannelItem(@DrawableRes int iconRes, @StringRes int titleRes, int type, boolean enabled, String email, String phone) {
            this.iconRes = iconRes;
            this.titleRes = titleRes;
            this.type = type;
            this.enabled = enabled;
            this.email = email;
            this.phone = phone;
        }

        /**
         * Copies state in place, so a holder already bound to this object shows the new data once
         * rebound. The emailValid and phoneValid flags are not copied and keep this item's values;
         * a null argument changes nothing.
         */
        public void copyFrom(ChannelItem item) {
            if (item != null) {
                this.iconRes = item.iconRes;
                this.titleRes = item.titleRes;
                this.type = item.type;
                this.enabled = item.enabled;
                this.email = item.getEmail();
                this.phone = item.getPhone();
                this.error = item.hasError();
                this.errorMessage = item.getErrorMessage();
            }
        }
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public void onBindViewHolder(@NonNull ChannelViewHolder holder, int position) {
        holder.bind(items.get(position));
    }

    private OnItemClickListener onItemClickListener;

    /**
     * The listener is handed to each holder in onCreateViewHolder, so it must be set before rows
     * are first created; holders made earlier keep the previous one.
     */
    void setOnItemClickListener (OnItemClickListener listener) {
        this.onItemClickListener = listener;
    }

    /**
     * Unlike the click listener, this one is read from the adapter field each time an input
     * changes, so it can be set or replaced at any time.
     */
    void setOnDataChangeListener (OnDataChangeListener listener) {
        this.onDataChangeListener = listener;
    }

    @NonNull
    @Override
    public ChannelViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.social_channel_item, parent, false);
        return new ChannelViewHolder(view, multiSelector, fragmentManager, onItemClickListener, emailEditable, phoneEditable);
    }

    /**
     * Inner class so its watchers can reach the adapter's onDataChangeListener. The watchers write
     * into whichever item the holder is currently bound to, so edits land in the row's current
     * record.
     */
    class ChannelViewHolder extends SwappingHolder {

        private ImageView iconView;
        private TextView titleView;
        private ImageView checkmarkView;
        private TextInputLayout emailLayout;
        private TextInputEditText emailInput;
        private EditPhoneNumberView phoneInput;
        private ChannelItem item;
        private final OnItemClickListener itemClickListener;
        private boolean emailEditableFlag = false, phoneEditableFlag = false;

        public ChannelViewHolder(View view, final MultiSelector multiSelector, FragmentManager fragmentManager, final OnItemClickListener itemClickListener, final boolean emailEditable, final boolean phoneEditable) {
            super(view, multiSelector);
            iconView = view.findViewById(R.id.iv_channel_icon);
            titleView = view.findViewById(R.id.tv_channel_title);
            checkmarkView = view.findViewById(R.id.iv_checkmark);
            emailLayout = view.findViewById(R.id.layout_email);
            emailInput = view.findViewById(R.id.et_email);
            phoneInput = view.findViewById(R.id.epnv_social_channel_item);
            // Initial tint only; setActivated replaces the colour filter once an item is bound.
            checkmarkView.setColorFilter(OrgBranding.getInstance().getBrandingColorFilter());
            this.itemClickListener = itemClickListener;
            emailEditableFlag = emailEditable;
            phoneEditableFlag = phoneEditable;

            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // A tap on the row that is already selected does nothing, so the click
                    // listener fires only when this row becomes selected.
                    if (!multiSelector.isSelected(getAdapterPosition(), getItemId())) {
                        multiSelector.tapSelection(ChannelViewHolder.this);

                        if (itemClickListener != null) {
                            itemClickListener.onItemClick(item);
                        }
                    }
                }
            });

            phoneInput.setFragmentManager(fragmentManager);

            phoneInput.setPhoneNumberWatcher(new EditPhoneNumberView.PhoneNumberWatcher() {
                @Override
                public void onPhoneNumberChanged(Phonenumber.PhoneNumber phoneNumber) {
                    // Any edit clears the item's error flag and hides the error display, so an
                    // error shown by bind disappears as soon as the user changes the input.
                    item.setError(false);
                    phoneInput.setErrorEnabled(false);

                    // Only a number that passes validation is stored, in E.164 form; otherwise
                    // phone becomes null, which makes isValid false for a type 30 item. The
                    // listener still gets the parsed number along with the validity result.
                    if (phoneInput.isPhoneNumberValid()) {
                        item.setPhone(phoneInput.getE164Number());
                        item.setPhoneValid(true);
                    } else {
                        item.setPhone(null);
                        item.setPhoneValid(false);
                    }

                    if (onDataChangeListener != null) {
                        onDataChangeListener.onPhoneNumberChanged(item, phoneNumber, phoneInput.isPhoneNumberValid());
                    }
                }
            });

            emailInput.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

                }

                @Override
                public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                    item.setError(false);
                    emailLayout.setErrorEnabled(false);
                    // Surrounding whitespace is trimmed before validation and storage; an address
                    // that fails validation leaves the item's email null.
                    String email = charSequence.toString().trim();
                    boolean valid = StringUtils.isValidEmail(email);

                    if (valid) {
                        item.setEmail(email);
                        item.setEmailValid(true);
                    } else {
                        item.setEmail((String)null);
                        item.setEmailValid(false);
                    }

                    if (onDataChangeListener != null) {
                        // The listener gets the trimmed text even when it is invalid, while the
                        // item holds null.
                        onDataChangeListener.onEmailChanged(item, email, valid);
                    }
                }

                @Override
                public void afterTextChanged(Editable editable) {

                }
            });
        }

        @Override
        public void setActivated(boolean activated) {
            super.setActivated(activated);

            checkmarkView.setVisibility(isActivated() ? View.VISIBLE : View.GONE);

            // A holder can be activated before bind has given it an item; the checkmark is still
            // updated above, but styling that depends on the item waits for bind.
            if (item == null) {
                return;
            }

            // Disabled items get a grey checkmark and enabled ones get the branding colour.
            if (!item.enabled) {
                checkmarkView.setColorFilter(ApplicationDelegate.getColor(R.color
                        .mx_disable_grey_08));
            } else {
                checkmarkView.setColorFilter(OrgBranding.getInstance().getBrandingColor());
            }

            // Only email (10) and phone (30) rows have inputs. A phone row shows both inputs,
            // matching isValid's need for both values. Deactivating a row hides its inputs but
            // keeps the values in the item.
            if (item.type == 10) {
                emailLayout.setVisibility(activated && !emailEditableFlag ? View.VISIBLE : View.GONE);
            } else if (item.type == 30) {
                phoneInput.setVisibility(activated && !phoneEditableFlag? View.VISIBLE : View.GONE);
                emailLayout.setVisibility(activated && !emailEditableFlag ? View.VISIBLE : View.GONE);
            }
        }

        /**
         * Reapplies the item's enabled state to every view first, because holders are reused
         * across rows whose states differ.
         */
        public void bind(ChannelItem item) {
            this.item = item;
            itemView.setEnabled(item.enabled);
            iconView.setEnabled(item.enabled);
            titleView.setEnabled(item.enabled);
            phoneInput.setEnabled(item.enabled);
            emailLayout.setEnabled(item.enabled);
            emailInput.setEnabled(item.enabled);

            // Type 0 is the organization's own channel: its icon is the branding logo, downloaded
            // when Branding has no URL yet, and its title is the current user's organization name.
            if (item.type == 0) {
                String iconUrl = Branding.getInstance().getWhiteSquareMainLogo();
                if (TextUtils.isEmpty(iconUrl)) {
                    Branding.getInstance().downloadWhiteSquareMainLogo(new EntityBase.OnDownloadListener() {
                        @Override
                        public void onProgressUpdate(String s, long l, long l1) {
                            // NOP
                        }

                        @Override
                        public void onComplete(String uid, String url) {
                            // Reads the holder's item when the download finishes; if the holder
                            // was reused in the meantime, this may be a different item from the
                            // one being bound.
                            loadIcon(iconView, url, ChannelViewHolder.this.item.enabled);
                        }

                        @Override
                        public void onError(String uid, int code, String message) {
                            // An empty URL makes loadIcon fall back to the default drawable.
                            loadIcon(iconView, "", ChannelViewHolder.this.item.enabled);
                        }
                    });
                } else {
                    loadIcon(iconView, iconUrl, ChannelViewHolder.this.item.enabled);
                }
                titleView.setText(MyProfileInteractorImpl.getInstance().getCurrentUser().getOrgName());
            } else if (item.type == 10) {
                // The stored email is put back only into a visible input. setText fires the email
                // watcher, which clears the item's error and reports the value to the listener
                // again, so the flag is saved and restored around the call to keep a pending error
                // on screen.
                if (isActivated() && !emailEditableFlag && !TextUtils.isEmpty(item.getEmail())) {
                    boolean error = ChannelViewHolder.this.item.hasError();
                    emailInput.setText(item.getEmail());
                    ChannelViewHolder.this.item.setError(error);
                }
                iconView.setImageResource(item.iconRes);
                titleView.setText(item.titleRes);
            } else if (item.type == 30) {
                if (isActivated() && !emailEditableFlag && !TextUtils.isEmpty(item.getEmail())) {
                    boolean error = ChannelViewHolder.this.item.hasError();
                    emailInput.setText(item.getEmail());
                    ChannelViewHolder.this.item.setError(error);
                }
                // The error flag is saved and restored in the same way in case filling the phone
                // input fires the phone watcher, which would clear it.
                if (isActivated() && !phoneEditableFlag && !TextUtils.isEmpty(item.getPhone())) {
                    boolean error = ChannelViewHolder.this.item.hasError();
                    phoneInput.setE164PhoneNumber(item.getPhone());
                    ChannelViewHolder.this.item.setError(error);
                }
                iconView.setImageResource(item.iconRes);
                titleView.setText(item.titleRes);
            } else {
                iconView.setImageResource(item.iconRes);
                titleView.setText(item.titleRes);
            }
            // The message is set only while the item is in error; error display on both inputs is
            // then switched to match the flag.
            if(ChannelViewHolder.this.item.hasError()) {
                emailLayout.setError(ChannelViewHolder.this.item.getErrorMessage());
                phoneInput.setError(ChannelViewHolder.this.item.getErrorMessage());
            }
            emailLayout.setErrorEnabled(ChannelViewHolder.this.item.hasError());
            phoneInput.setErrorEnabled(ChannelViewHolder.this.item.hasError());
            // The checkmark follows the holder's activated state rather than anything stored in
            // the item.
            checkmarkView.setVisibility(isActivated() ? View.VISIBLE : View.GONE);
        }

        /**
         * With an empty URL, the default drawable is loaded and BrandingCircleCrop gets the
         * organization-name initials; with a URL it gets an empty string. Disk and memory caches
         * are both skipped, so every call reloads the image.
         */
        private void loadIcon(ImageView view, String iconUrl, boolean enabled) {
            Glide.with(ApplicationDelegate.getContext()).load(TextUtils.isEmpty(iconUrl) ? R.drawable.ic_default_moxtrachannel : iconUrl)
                    .apply(RequestOptions.bitmapTransform(new BrandingCircleCrop(enabled, TextUtils.isEmpty(iconUrl) ? UserNameUtil.getInitials(MyProfileInteractorImpl.getInstance().getCurrentUser().getOrgName(), "") : "")))
                    .diskCacheStrategy(DiskCacheStrategy.NONE)
                    .skipMemoryCache(true)
                    .into(view);
        }
    }


    /**
     * Holds an item that was already disabled when setAllSelected(false) ran. Nothing clears it,
     * so it lasts across later calls.
     */
    private ChannelItem selectedItem;

    /**
     * A null list clears all rows.
     */
    void setItems(List<ChannelItem> items) {
        this.items.clear();
        if (items != null)
            this.items.addAll(items);
        notifyDataSetChanged();
    }


    /**
     * Example: types 0, 10 and 30 with only 10 disabled. setAllSelected(false) remembers the
     * type-10 item and disables all three. setAllSelected(true) then gives the type-10 item the
     * remembered item's enabled value, which that pass set to false, so only 0 and 30 come back
     * on. If several items were already disabled, only the last in list order is remembered.
     */
    void setAllSelected(boolean selected) {
        if (this.items != null) {
            for (ChannelItem item : this.items) {
                // when re-enabling, the remembered item of the same type gets back its own state;
                // when disabling, an item that was already disabled is remembered
                if (selected) {
                    if ((selectedItem != null) && (selectedItem.type == item.type)) {
                        item.enabled = selectedItem.enabled;
                    } else {
                        item.enabled = selected;
                    }
                } else {
                    if (!item.enabled) {
                        selectedItem = item;
                    }
                    item.enabled = selected;
                }
            }
            notifyDataSetChanged();
        }
    }

    /**
     * Matches by type and updates only the first item of that type, in place, then rebinds only
     * that row; if nothing matches, nothing changes. Copying in place keeps holders and
     * selectedItem pointing at the same objects.
     */
    public void updateItem(ChannelItem channelItem) {
        for (int i = 0; i < items.size(); i++) {
            ChannelItem item  = items.get(i);
            if (channelItem.type == item.type) {
                item.copyFrom(channelItem);
                notifyItemChanged(i);
                break;
            }
        }
    }

    /**
     * Read by each holder's input watchers at the moment of an edit.
     */
    private OnDataChangeListener onDataChangeListener;

}
