/*
 * Supplies the mobile contacts entry for a contacts list. onCreateView inflates the item layout
 * and keeps it in contactView, and onViewCreated then fills its logo and title from that view, so
 * onCreateView must run first.
 */
package com.belrazo.binder.ui.provider;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.belrazo.binder.ui.base.MvpPresenter;
import com.belrazo.binder.ui.widget.RoundedImageView;
import com.belrazo.common.framework.R;

/**
 * 服务提供器: 手机联系人
 */
public class DeviceContactsProviderImpl implements ContactServiceProvider {
    private View contactView;

    @Override
    public View onCreateView(Fragment fragment, LayoutInflater inflater) {
        // Inflated with a null root, so the caller attaches the returned view itself.
        contactView = inflater.inflate(R.layout.item_other_contact_list, null);
        return contactView;
    }

    @Override
    public void initialize(MvpPresenter presenter) {

    }

    @Override
    public void onViewCreated() {
        RoundedImageView logo = contactView.findViewById(R.id.iv_logo);
        logo.setBackgroundResource(R.drawable.contacts_cell_phone);

        TextView title = contactView.findViewById(R.id.tv_title);
        title.setText(R.string.Mobile_Contacts);
    }

    @Override
    public void onViewDestroyed() {

    }
}
