/*
 * Shows read-only details of the current meeting: the topic as the title, the formatted meeting
 * id, the host's display name, an optional password and the join link. All of them are read from
 * the LiveMeetManager singleton once, when the view is created. The share button sends the link,
 * folded together with the password into a localized message when a password is set. The toolbar
 * is installed as the host activity's action bar with a close icon, and pressing that icon
 * finishes the activity.
 */
package com.belrazo.binder.ui.meet;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.belrazo.binder.model.entity.BinderObject;
import com.belrazo.binder.ui.app.ApplicationDelegate;
import com.belrazo.binder.ui.base.MXFragment;
import com.belrazo.binder.ui.share.ShareMenuHelper;
import com.belrazo.binder.ui.util.BinderUtil;
import com.belrazo.binder.ui.util.UserNameUtil;
import com.belrazo.common.framework.R;
import com.belrazo.isdk.util.TextUtils;

public class MeetSimpleDetailFragment extends MXFragment implements View.OnClickListener {
    public static final String TAG = MeetSimpleDetailFragment.class.getSimpleName();

    private Toolbar toolbar;
    private TextView hostText;
    private TextView idText;
    private TextView passwordText;
    private TextView linkText;
    private LinearLayout passwordLayout;
    private ImageView shareButton;
    /**
     * Cached in onViewCreated so onClick shares details from the same object the screen shows; it
     * stays null until the view has been created.
     */
    private BinderObject binderObject;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // mRootView comes from MXFragment, which keeps the inflated root for its own use.
        mRootView = inflater.inflate(R.layout.fragment_meet_simple_detail, container, false);
        return mRootView;
    }


    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        toolbar = view.findViewById(R.id.tool_bar);
        // The cast requires the host to be an AppCompatActivity; any other host throws
        // ClassCastException before the null check is reached.
        AppCompatActivity activity = (AppCompatActivity) getActivity();
        if (activity != null) {
            activity.setSupportActionBar(toolbar);
            ActionBar actionBar = activity.getSupportActionBar();
            if (actionBar != null) {
                actionBar.setDisplayHomeAsUpEnabled(true);
                actionBar.setHomeAsUpIndicator(R.drawable.ic_close);
                // Needed so this fragment's onOptionsItemSelected receives the home item that
                // serves as the close button.
                setHasOptionsMenu(true);
                actionBar.setTitle(LiveMeetManager.getInst().getMeetTopic());
            }
        }
        hostText = view.findViewById(R.id.tv_host);
        idText = view.findViewById(R.id.tv_id);
        passwordText = view.findViewById(R.id.tv_password);
        linkText = view.findViewById(R.id.tv_link);
        passwordLayout = view.findViewById(R.id.password_layout);
        shareButton = view.findViewById(R.id.iv_meet_share);
        shareButton.setOnClickListener(this);

        // The raw meeting id is shown only in the form BinderUtil.formatSessionNumber gives it.
        idText.setText(BinderUtil.formatSessionNumber(LiveMeetManager.getInst().getMeetId()));
        binderObject = LiveMeetManager.getInst().getBinderObject();
        // The binder object is used here without a null check, so LiveMeetManager must already
        // hold one when the view is built.
        hostText.setText(UserNameUtil.getDisplayName(binderObject.getOwner()));

        // A null or empty password hides the whole password row, not just its text.
        if (TextUtils.isEmpty(binderObject.getMeetPassword())) {
            passwordLayout.setVisibility(View.GONE);
        }else{
            passwordLayout.setVisibility(View.VISIBLE);
            passwordText.setText(binderObject.getMeetPassword());
        }

        linkText.setText(LiveMeetManager.getInst().getMeetUrl());
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem menuItem) {
        switch (menuItem.getItemId()) {
            case android.R.id.home:
                // Closes the whole host activity rather than popping this fragment; the event
                // still goes on to the superclass afterwards.
                getActivity().finish();
                break;

            default:
                break;
        }
        return super.onOptionsItemSelected(menuItem);
    }

    @Override
    public void onClick(View view) {
        String shareContent = LiveMeetManager.getInst().getMeetUrl();
        if(binderObject != null){
            // The localized template receives the password first and the URL second, so its
            // placeholders must expect them in that order.
            if (!TextUtils.isEmpty(binderObject.getMeetPassword())){
                shareContent = String.format(ApplicationDelegate.getString(R.string.I_would_like_to_share_a_meeting_link_with_you),
                        binderObject.getMeetPassword(),
                        LiveMeetManager.getInst().getMeetUrl());
            }
        }
        // If there is no password and the URL is null or empty, nothing is shared.
        if (!android.text.TextUtils.isEmpty(shareContent)){
            ShareMenuHelper.sharePlainText(shareContent);
        }
    }
}
