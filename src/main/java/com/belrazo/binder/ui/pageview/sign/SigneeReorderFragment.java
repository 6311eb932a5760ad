/*
 * A dialog that lets the user drag signees into a new order and confirm it. setData must hand it a
 * list first. The drop listener rebuilds that same list object in place and refills the adapter,
 * and Confirm passes the list to the ReorderListener before dismissing. Cancel only dismisses, so
 * drops already made stay in the list given to setData.
 */
package com.belrazo.binder.ui.pageview.sign;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;

import com.mobeta.android.dslv.DragSortListView;
import com.belrazo.binder.model.entity.BinderSignee;
import com.belrazo.binder.ui.app.ApplicationDelegate;
import com.belrazo.binder.ui.drawable.CircleCrop;
import com.belrazo.binder.ui.drawable.CirclePlaceholder;
import com.belrazo.binder.ui.util.MXImageLoader;
import com.belrazo.binder.ui.util.UserAvatarUtil;
import com.belrazo.binder.ui.util.UserNameUtil;
import com.belrazo.binder.ui.vo.ContactInfo;
import com.belrazo.common.framework.R;
import com.belrazo.util.Log;

import java.util.ArrayList;
import java.util.List;

public class SigneeReorderFragment extends DialogFragment implements View.OnClickListener {
    private static final String TAG = "SigneeReorderFragment";

    private ReorderListener reorderListener;

    private List<BinderSignee> signees;

    private DragSortListView listView;
    private ArrayAdapter<BinderSignee> adapter;

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.btn_cancel) {
            dismiss();
        } else if (id == R.id.btn_confirm) {
            // Without a listener, Confirm does nothing and the dialog stays open.
            if (reorderListener != null) {
                reorderListener.onReorderDone(signees);
                dismiss();
            }
        }
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        final Dialog dialog = super.onCreateDialog(savedInstanceState);
        // Removes the window title bar; requestFeature must be called before the window's content
        // is set, so it runs on the freshly created dialog.
        dialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        return dialog;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.layout_reorder_signee, container);
    }

    @Override
    public void onViewCreated(final View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        listView = view.findViewById(R.id.list_signee);
        listView.setDropListener(new DragSortListView.DropListener() {
            @Override
            public void drop(int from, int to) {
                Log.i(TAG, "drop() called with: from = {}, to = {}", from, to);
                // Dropping an item on its own slot changes nothing.
                if (from == to) {
                    return;
                }

                // Copies the old order, then rebuilds signees by skipping the dragged item and
                // inserting it at the target. For [A,B,C,D], moving from 1 to 3 inserts B after D,
                // giving [A,C,D,B]; moving from 3 to 1 inserts D before B, giving [A,D,B,C].
                final List<BinderSignee> swap = new ArrayList<>(signees);
                signees.clear();
                for (int i = 0; i < swap.size(); i++) {
                    if (i == from) {
                        continue;
                    }
                    if (i == to && from > to) {
                        signees.add(swap.get(from));
                    }
                    signees.add(swap.get(i));
                    if (i == to && from < to) {
                        signees.add(swap.get(from));
                    }
                }
                // The adapter keeps its own item list, so it is cleared and refilled from the new
                // order.
                adapter.clear();
                adapter.addAll(signees);
                adapter.notifyDataSetChanged();
            }
        });

        view.findViewById(R.id.btn_cancel).setOnClickListener(this);
        view.findViewById(R.id.btn_confirm).setOnClickListener(this);

        adapter = new SigneeReorderAdapter(getContext());
        // setData must be called before the view is created. A dialog the framework recreates
        // (after a rotation) has neither the signees nor the listener, so it closes.
        if (signees == null) {
            dismiss();
            return;
        }
        adapter.addAll(signees);

        listView.setAdapter(adapter);
    }

    public void setData(List<BinderSignee> signees) {
        this.signees = signees;
    }

    public void setReorderListener(ReorderListener listener) {
        this.reorderListener = listener;
    }

    public interface ReorderListener {
        void onReorderDone(List<BinderSignee> signees);
    }

    /**
     * Row adapter showing each signee's one-based position, circular avatar and full name.
     */
    private static class SigneeReorderAdapter extends ArrayAdapter<BinderSignee> {

        public SigneeReorderAdapter(Context context) {
            super(context, R.layout.layout_signee_reorder_item);
        }

        @Override
        public @NonNull
        View getView(int position, @Nullable View convertView, @NonNull ViewGroup parent) {
            BinderSignee signee = getItem(position);
            // Reuses the recycled row when the list offers one and inflates a new one only
            // otherwise.
            View view = convertView;
            if (view == null) {
                view = LayoutInflater.from(getContext()).inflate(R.layout.layout_signee_reorder_item, parent, false);
            }

            TextView tv_pos = view.findViewById(R.id.tv_pos);
            // Numbers are one-based and recomputed on each getView, so they follow the new order
            // after a drop.
            tv_pos.setText(String.valueOf((position + 1)));

            ImageView iv_icon = view.findViewById(R.id.iv_icon);
            TextView tv_name = view.findViewById(R.id.tv_name);

            // The signee's initials serve as the image both while loading and on failure, and the
            // avatar is cropped to a circle with a grey color.
            MXImageLoader.load(UserAvatarUtil.getCachedAvatar2x(signee.getActor()),
                    new CirclePlaceholder(ContactInfo.getInitials(signee.getActor())),
                    new CirclePlaceholder(ContactInfo.getInitials(signee.getActor())),
                    iv_icon,
                    false,
                    new CircleCrop(2, ApplicationDelegate.getColor(R.color.mxGrey20)),
                    ImageView.ScaleType.CENTER_INSIDE);
            tv_name.setText(UserNameUtil.getActorFullName(signee.getActor()));
            return view;
        }
    }
}
