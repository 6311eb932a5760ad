/*
 * Lists the available call-in numbers by location and marks the row whose location and number both
 * match the pair given to the constructor. newView inflates a row and stores its widgets in a
 * ViewHolder tag, and bindView reuses that holder to fill the row for each position.
 */
package com.belrazo.binder.ui.meet.telephony;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.belrazo.binder.ui.common.EnhancedArrayAdapter;
import com.belrazo.common.framework.R;
import com.belrazo.meetsdk.MxSession;

public class DialInListAdapter extends EnhancedArrayAdapter<MxSession.PhoneNumberInfo> {

    private String selectedLocation;
    private String selectedNumber;

    public DialInListAdapter(Context context, String location, String number) {
        super(context);
        this.selectedLocation = location;
        this.selectedNumber = number;
    }

    @Override
    protected void bindView(View view, Context context, int position) {
        MxSession.PhoneNumberInfo phoneNumberInfo = getItem(position);
        // The holder was attached as the view's tag in newView, so every recycled row already has
        // one.
        ViewHolder holder = (ViewHolder) view.getTag();
        holder.bind(phoneNumberInfo);
    }

    @Override
    protected View newView(Context context, int position, ViewGroup parent, int layoutRes) {
        View view = LayoutInflater.from(getContext()).inflate(R.layout.dial_in_item, parent, false);
        ViewHolder holder = new ViewHolder();
        holder.locationView = (TextView) view.findViewById(R.id.tv_location);
        holder.iconView = (ImageView) view.findViewById(R.id.iv_select);
        view.setTag(holder);
        return view;
    }

    private class ViewHolder {
        public TextView locationView;
        public ImageView iconView;

        public void bind(MxSession.PhoneNumberInfo phoneNumberInfo) {
            locationView.setText(phoneNumberInfo.location);
            // Both the location and the number must match for the icon to show; for a selected
            // pair "US","100", a row "US","200" stays hidden. Android TextUtils.equals treats two
            // nulls as equal.
            iconView.setVisibility(TextUtils.equals(phoneNumberInfo.location, selectedLocation) && TextUtils.equals(phoneNumberInfo.number, selectedNumber) ? View.VISIBLE : View.GONE);
        }
    }

}
