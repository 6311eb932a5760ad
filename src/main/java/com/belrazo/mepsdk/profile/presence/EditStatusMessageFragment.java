/*
 * Edits a single presence status: an icon status chosen from a three-item spinner, a title and a
 * content text. Arguments holding a PresenceMessage open it in edit mode; no arguments mean a new
 * status. Save sends the spinner's status value and the trimmed texts to the presenter, which is
 * bound at the end of onViewCreated. Close and the left button ask the listener to go back.
 */
package com.belrazo.mepsdk.profile.presence;

import android.annotation.SuppressLint;
import android.content.res.ColorStateList;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;

import com.belrazo.binder.ui.base.MXFragment;
import com.belrazo.binder.ui.branding.OrgBranding;
import com.belrazo.mepsdk.R;
import com.belrazo.mepsdk.util.PresenceUtil;
import com.belrazo.mepsdk.widget.MXPresenceImageView;

public class EditStatusMessageFragment extends MXFragment implements EditMessageContract.View, View.OnClickListener {
    /**
     * Spinner positions map one-to-one onto these status values. StatusAdapter renders them, and
     * indexOfStatus maps a status back to its position.
     */
    private static final int[] statusValues =
            {
                    100,
                    200,
                    300,
            };
    private EditStatusMessageFragment.ActionListener actionListener;
    private EditMessageContract.Presenter presenter;
    private PresenceMessage message;
    private EditText titleEdit;
    private EditText contentEdit;
    private Spinner iconSpinner;
    private TextView titleView;
    private ImageButton leftButton;
    private ImageButton rightButton;

    @Override
    public void close() {
        if (actionListener != null) {
            actionListener.onBackClicked();
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.btn_left_custom) {
            if (actionListener != null) {
                actionListener.onBackClicked();
            }
        } else if (id == R.id.btn_right_custom) {
            // The selected position indexes statusValues; for example, position 2 saves status
            // 300. Title and content are trimmed before saving.
            presenter.save(statusValues[iconSpinner.getSelectedItemPosition()],
                    titleEdit.getText().toString().trim(),
                    contentEdit.getText().toString().trim());
        }
    }

    @Override
    public void onCreate(@Nullable final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        final Bundle args = getArguments();
        // Without arguments fromBundle returns null, which keeps the fragment in new-status mode
        // for the title and field defaults below.
        message = PresenceMessage.fromBundle(args);
        presenter = new EditMessagePresenter(message);
    }

    @Nullable
    @Override
    public View onCreateView(final LayoutInflater inflater, @Nullable final ViewGroup container, @Nullable final Bundle savedInstanceState) {
        return inflater.inflate(R.layout.mep_fragment_edit_presence_status_message, container, false);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        presenter.cleanup();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        presenter.onViewDestroy();
    }

    @SuppressLint("RestrictedApi")
    @Override
    public void onViewCreated(@NonNull final View view, @Nullable final Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        leftButton = view.findViewById(R.id.btn_left_custom);
        leftButton.setOnClickListener(this);

        titleView = view.findViewById(R.id.tv_title_custom);
        titleView.setText((message != null) ? R.string.Edit_Status : R.string.New_Status);

        rightButton = view.findViewById(R.id.btn_right_custom);
        rightButton.setOnClickListener(this);

        titleEdit = view.findViewById(R.id.edit_presence_status_title);
        iconSpinner = view.findViewById(R.id.edit_presence_status_icon_spinner);
        contentEdit = view.findViewById(R.id.edit_presence_status_content);

        // Save stays enabled only while the title has non-whitespace text. The watcher is
        // registered before the setText calls below so that the initial title sets the button
        // state too.
        titleEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(final CharSequence s, final int start, final int count, final int after) {
            }

            @Override
            public void onTextChanged(final CharSequence s, final int start, final int before, final int count) {
                if (s != null && s.toString().trim().length() > 0) {
                    rightButton.setEnabled(true);
                } else {
                    rightButton.setEnabled(false);
                }
            }

            @Override
            public void afterTextChanged(final Editable s) {
            }
        });

        final StatusAdapter adapter = new StatusAdapter();
        iconSpinner.setAdapter(adapter);
        // An existing message preselects the position of its status; a new one starts at position
        // 0, status 100.
        iconSpinner.setSelection((message != null) ? indexOfStatus(message.status) : 0);

        titleEdit.setText((message != null) ? message.title : "");
        contentEdit.setText((message != null) ? message.content : "");

        // Messages with an index are the predefined entries built by
        // PresenceMessage.createStatusMessage, so their icon, title and content fields are locked.
        boolean isEditable = true;
        if (message != null) {
            if (message.hasIndex()) {
                isEditable = false;
            }
        }

        final AppCompatTextView iconText = view.findViewById(R.id.edit_presence_status_icon_text);
        final int brandingColor = OrgBranding.getInstance().getBrandingColor();
        final int disableColor = getResources().getColor(R.color.mxGrey60);

        // Gaining focus opens the dropdown, but only once the spinner is attached to a window.
        // While the spinner has focus, the label uses the branding color when the window lacks
        // focus and grey otherwise. Losing focus sets the label grey.
        iconSpinner.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean hasFocus) {
                if (hasFocus) {
                    if (iconSpinner.getWindowToken() != null) {
                        iconSpinner.performClick();
                    }
                    iconText.setTextColor(new ColorStateList(new int[][]{{-android.R.attr.state_window_focused}, {}},
                            new int[]{brandingColor, disableColor}));
                } else {
                    iconText.setTextColor(disableColor);
                }
            }
        });
        // reset first if needed
        iconSpinner.setEnabled(false);
        iconSpinner.setEnabled(isEditable);
        contentEdit.setEnabled(isEditable);
        titleEdit.setEnabled(isEditable);

        // Bound after all views are set up and the initial values filled in, so the presenter sees
        // the finished form.
        presenter.onViewCreate(this);
    }

    public void setActionListener(final ActionListener listener) {
        this.actionListener = listener;
    }

    /**
     * A null message leaves the arguments unset, which onCreate reads as a new status.
     */
    static EditStatusMessageFragment newInstance(final PresenceMessage message) {
        EditStatusMessageFragment fragment = new EditStatusMessageFragment();
        if (message != null) {
            Bundle bundle = message.toBundle();
            fragment.setArguments(bundle);
        }
        return fragment;
    }

    /**
     * Starts at 1 because position 0 is also the fallback. For example, 300 returns 2, while an
     * unmatched status such as 400 returns 0.
     */
    private static int indexOfStatus(final int status) {
        for (int idx = 1; idx < statusValues.length; ++idx) {
            if (statusValues[idx] == status) {
                return idx;
            }
        }
        return 0; // Available
    }

    public interface ActionListener {
        void onBackClicked();
    }

    private class StatusAdapter extends BaseAdapter {
        public StatusAdapter() {
        }

        @Override
        public int getCount() {
            return statusValues.length;
        }

        @Override
        public Object getItem(final int position) {
            return statusValues[position];
        }

        @Override
        public long getItemId(final int position) {
            return position;
        }

        /**
         * Reuses convertView with its ViewHolder tag when given, inflating a new row only when it
         * is null. Status 300 uses the invisible label directly; other values go through
         * PresenceUtil.status2Text.
         */
        @Override
        public View getView(final int position, final View convertView, final ViewGroup parent) {
            ViewHolder holder;
            View view = convertView;
            if (view == null) {
                view = LayoutInflater.from(getContext()).inflate(R.layout.mep_presence_edit_status_spinner_item, null);
                holder = new ViewHolder();
                holder.icon = view.findViewById(R.id.presence_status_spinner_item_icon);
                holder.text = view.findViewById(R.id.presence_status_spinner_item_text);

                view.setTag(holder);
            } else {
                holder = (ViewHolder) view.getTag();
            }

            final int status = statusValues[position];
            holder.icon.setStatus(status);
            holder.text.setText(status == 300
                    ? R.string.Presence_Invisible : PresenceUtil.status2Text(status));
            return view;
        }

        class ViewHolder {
            MXPresenceImageView icon;
            TextView text;
        }
    }
}
