/*
 * Lets the user choose who signs a signature file. Typing in the search field filters a member
 * list that the presenter supplies, and tapping a match appends that user to a list that can be
 * reordered and swiped to remove. Continue hands that list to the presenter. onCreate builds the
 * presenter from the fragment arguments, and onViewCreated wires the views, then gives the
 * presenter the signature file and finally the view. A switch turns signing order on or off and
 * controls drag reordering, order numbers and the presenter's order flag. Touches in the hosting
 * activity reach onTouchEvent, which can close the filter list.
 */
package com.belrazo.binder.ui.pageview.sign;

import android.app.Activity;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Parcelable;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.RequiresApi;
import androidx.appcompat.widget.SwitchCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.belrazo.binder.model.entity.BinderObject;
import com.belrazo.binder.model.entity.SignatureFile;
import com.belrazo.binder.model.entity.UserObject;
import com.belrazo.binder.ui.app.ApplicationDelegate;
import com.belrazo.binder.ui.base.MXFragment;
import com.belrazo.binder.ui.base.SimpleBarConfiguration;
import com.belrazo.binder.ui.base.SimpleBarConfigurationFactory;
import com.belrazo.binder.ui.branding.widget.BrandingBgButton;
import com.belrazo.binder.ui.branding.widget.BrandingTextInputEditText;
import com.belrazo.binder.ui.common.MXStackActivity;
import com.belrazo.binder.ui.pageview.sign.dragrecyclerview.DragableRecyclerView;
import com.belrazo.binder.ui.pageview.sign.dragrecyclerview.swipemenu.SwipeMenu;
import com.belrazo.binder.ui.pageview.sign.dragrecyclerview.swipemenu.SwipeMenuCreator;
import com.belrazo.binder.ui.pageview.sign.dragrecyclerview.swipemenu.SwipeMenuItem;
import com.belrazo.binder.ui.util.MXAlertDialog;
import com.belrazo.binder.ui.util.UIDevice;
import com.belrazo.binder.ui.vo.BinderFileVO;
import com.belrazo.binder.ui.widget.ActionBarView;
import com.belrazo.common.framework.R;

import java.util.List;

import org.parceler.Parcels;

/**
 * The class is used for select signer
 */
public class SelectSignersFragment extends MXFragment implements SelectSignerView, SimpleBarConfigurationFactory,
        View.OnFocusChangeListener, TextWatcher, View.OnClickListener, SelectSignerFilterAdapter.OnItemClickListener,
        CompoundButton.OnCheckedChangeListener, MXStackActivity.MxTouchListener {

    private BrandingTextInputEditText signerInput;
    private RecyclerView filterRecyclerView;
    private SelectSignerFilterAdapter filterAdapter;
    private DragableRecyclerView signerRecyclerView;
    private SelectedSignerAdapter selectedSignerAdapter;
    private SelectSignerPresenter presenter;
    private BinderObject binderObject;
    private String binderId;
    private TextView signerListTitle;
    private TextView orderSwitchTitle;
    private SwitchCompat orderSwitch;
    private BrandingBgButton continueButton;
    /**
     * Stays null when no BinderFileVO argument was supplied, and is handed to the presenter in
     * that state.
     */
    private SignatureFile signatureFile;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The fragment must be created with an arguments bundle, otherwise getArguments() returns
        // null and this line throws.
        this.binderId = getArguments().getString("binder_id");
        Parcelable parcelable = getArguments().getParcelable("BinderFileVO");
        // unwrap yields null when the "BinderFileVO" entry is absent, and that case is guarded
        // below.
        BinderFileVO binderFileVO = ((BinderFileVO) Parcels.unwrap(parcelable));
        if (binderFileVO != null) {
            signatureFile = binderFileVO.toSignatureFile();
        }
        // The presenter is initialised with a fresh BinderObject that carries only the binder id.
        this.binderObject = new BinderObject();
        binderObject.setObjectId(this.binderId);
        presenter = new SelectSignerPresenterImpl();
        presenter.initialize(binderObject);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // mRootView is the inherited field that every setup method reads views from, so it must be
        // assigned before onViewCreated runs.
        mRootView = inflater.inflate(R.layout.select_signers_fragment, container, false);
        return mRootView;
    }


    /**
     * Removes the touch listener added in onViewCreated so the activity stops forwarding touches
     * once the views are gone. The host activity must be an MXStackActivity or the cast throws.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        ((MXStackActivity) getActivity()).unRegisterMxTouchListener(this);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        ((MXStackActivity) getActivity()).registerMxTouchListener(this);
        // Views are wired before the presenter receives the view, so presenter callbacks such as
        // setUsers find filterAdapter already created.
        setupSearchInput();
        setupSignerList();
        setupOrderViews();
        continueButton = mRootView.findViewById(R.id.select_signer_continue);
        continueButton.setOnClickListener(this);
        // Continue stays disabled until the first signer is added through onItemClick, and it is
        // disabled again when the last signer is swiped away.
        continueButton.setEnabled(false);
        presenter.setSignatureFile(signatureFile);
        presenter.onViewCreate(this);
    }

    private void setupSearchInput() {
        signerInput = mRootView.findViewById(R.id.select_signer_input);
        // The fragment itself handles focus and text events, which show, hide and refilter the
        // filter list.
        signerInput.setOnFocusChangeListener(this);
        signerInput.addTextChangedListener(this);
        filterRecyclerView = mRootView.findViewById(R.id.filter_recyclerview);
        filterRecyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        filterAdapter = new SelectSignerFilterAdapter();
        filterAdapter.setOnItemClickListener(this);
        filterRecyclerView.setAdapter(filterAdapter);
    }

    private void setupSignerList() {
        signerRecyclerView = mRootView.findViewById(R.id.select_signers);
        signerRecyclerView.setLayoutManager(new LinearLayoutManager(ApplicationDelegate.getContext()));
        // Each row's swipe menu holds a single Remove item, so that item arrives as index 0 in
        // onMenuItemClick.
        signerRecyclerView.setMenuCreator(new SwipeMenuCreator() {
            @Override
            public void create(SwipeMenu menu) {
                SwipeMenuItem removeItem = new SwipeMenuItem(ApplicationDelegate.getContext());
                removeItem.setBackground(R.color.item_remove_bg);
                removeItem.setWidth(ApplicationDelegate.getDimen(R.dimen.dimen_82));
                String title = ApplicationDelegate.getString(R.string.Remove);
                removeItem.setTitle(title);
                removeItem.setTitleSize(18);
                removeItem.setTitleColor(Color.WHITE);
                menu.addMenuItem(removeItem);
            }
        });
        // Long-press dragging starts enabled, and onCheckedChanged later ties it to the order
        // switch.
        signerRecyclerView.setSwipeEnable(true);
        signerRecyclerView.setLongPressDragEnabled(true);

        selectedSignerAdapter = new SelectedSignerAdapter();
        signerRecyclerView.setAdapter(selectedSignerAdapter);
        signerRecyclerView.setOnItemDragListener(new DragableRecyclerView.OnItemDragListener() {
            @Override
            public void onMoved(RecyclerView parent, RecyclerView.ViewHolder source, int fromPos,
                                RecyclerView.ViewHolder target, int toPos, int x, int y) {
                // The latest positions are only recorded here, and the list itself is changed
                // once, in onDragCompleted.
                fromPosition = fromPos;
                toPosition = toPos;
            }

            @Override
            @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
            public void onSelectedChanged(RecyclerView.ViewHolder viewHolder, int actionState) {
                if (viewHolder != null)
                    viewHolder.itemView.setBackgroundResource(R.drawable.select_signer_drag_bg);
            }

            @Override
            public void onDragCompleted(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
                // For example, with signers [A,B,C], a drag from 0 to 2 removes A and reinserts it
                // at 2, giving [B,C,A].
                selectedSignerAdapter.swapData(fromPosition, toPosition);
                // Every row is rebound because each row's order number and avatar border colour
                // depend on its position.
                selectedSignerAdapter.notifyItemRangeChanged(0, selectedSignerAdapter.getItemCount());
                // Resetting to 0 means a drag that ends without any onMoved call runs
                // swapData(0,0), which puts the first item back where it was.
                fromPosition = 0;
                toPosition = 0;
                if (viewHolder != null) {
                    // Clears the drag background set in onSelectedChanged.
                    viewHolder.itemView.setBackgroundColor(0);
                }
            }

            @Override
            public boolean onDragScaleable() {
                return false;
            }
        });
        signerRecyclerView.setOnSwipedMenuItemClickListener(new DragableRecyclerView.OnSwipedMenuItemClickListener() {
            @Override
            public void onMenuItemClick(int position, RecyclerView.Adapter<RecyclerView.ViewHolder> adapter, SwipeMenu menu, int index) {
                switch (index) {
                    case 0:
                        if (selectedSignerAdapter != null) {
                            List<UserObject> signers = selectedSignerAdapter.getUserObjects();
                            // position indexes the adapter's own list, so the user is read before
                            // removeSigner shifts the entries.
                            UserObject userObject = signers.get(position);
                            if (filterAdapter != null) {
                                // Removing the current user also clears the filter adapter's added
                                // flag before that user is dropped from the filter adapter's
                                // selection.
                                if (userObject.isMyself()) {
                                    filterAdapter.setAdded(false);
                                }
                                filterAdapter.removeSelectSignee(userObject);
                            }
                            selectedSignerAdapter.removeSigner(position);
                            // Once the list is empty, the order controls are hidden and Continue
                            // is disabled.
                            if (selectedSignerAdapter.getUserObjects().size() == 0) {
                                setControlsVisible(false);
                            }
                        }
                        break;
                }
            }
        });
    }

    /**
     * Leave closes the UI without setting a result, and Stay does nothing.
     */
    private void showCancelConfirm() {
        String title = ApplicationDelegate.getString(R.string.Are_you_sure_you_want_to_leave_All_changes_will_be_lost);
        String cancelTitle = ApplicationDelegate.getString(R.string.Cancel_Signature);
        MXAlertDialog.showConfirmDialog(ApplicationDelegate.getContext(), cancelTitle, title,
                R.string.Leave, R.string.Stay, new MXAlertDialog.OnConfirmDialogListener() {
                    @Override
                    public void onConfirmed() {
                        UIDevice.destroyAdaptiveUI(getActivity());
                    }

                    @Override
                    public void onCancelled() {

                    }
                });
    }

    @Override
    public void afterTextChanged(Editable s) {
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // Each keystroke reopens the filter list if it was hidden and refilters using the whole
        // current text.
        if (filterRecyclerView != null && filterRecyclerView.getVisibility() == View.GONE) {
            filterRecyclerView.setVisibility(View.VISIBLE);
        }
        if (filterAdapter != null) {
            filterAdapter.getFilter().filter(s);
        }
    }

    @Override
    public void onFocusChange(View view, boolean hasFocus) {
        if (view.getId() == R.id.select_signer_input) {
            if (hasFocus) {
                filterRecyclerView.setVisibility(View.VISIBLE);
                // On focus gain the list is refiltered with the text already typed, so the results
                // match the field.
                if (signerInput != null && filterAdapter != null)
                    filterAdapter.getFilter().filter(signerInput.getText().toString());
            } else {
                filterRecyclerView.setVisibility(View.GONE);
                // On focus loss the keyboard is hidden after a 100 ms delay posted to a new
                // Handler.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        UIDevice.hideSoftKeyboard(getActivity());
                    }
                }, 100);
            }
        }
    }

    @Override
    public void onClick(View view) {
        // A click from the view with id btn_left_text asks for confirmation before leaving.
        if (view.getId() == R.id.btn_left_text) {
            showCancelConfirm();
        } else if (view.getId() == R.id.select_signer_continue) {
            if (presenter != null) {
                // The adapter's list is passed in its current display order. Success comes back
                // through createSignerSuccess.
                presenter.createSignees(selectedSignerAdapter.getUserObjects());
            }
        }
    }

    @Override
    public void setOrderResult(boolean success) {
    }

    @Override
    public void setUsers(List<UserObject> members) {
        // Members from the presenter become the source that the search field filters.
        filterAdapter.setUserObjects(members);
    }

    @Override
    public void createSignerSuccess() {
        // RESULT_OK is set with no data intent before the UI is closed.
        getActivity().setResult(Activity.RESULT_OK, null);
        UIDevice.destroyAdaptiveUI(getActivity());
    }

    @Override
    public void createSignerError() {

    }

    @Override
    public SimpleBarConfiguration getBarConfiguration(boolean expand) {
        return new SimpleBarConfiguration() {
            @Override
            public void configure(ActionBarView actionBarView) {
                actionBarView.showLeftButtonAsNormal(R.string.Cancel);
                actionBarView.setTitle(R.string.Select_Signers);
            }
        };
    }

    @Override
    public void onItemClick(UserObject userObject, int position) {
        // Controls are shown and the search is reset even when the adapter ignores the user as a
        // duplicate.
        setControlsVisible(true);
        clearSearch();
        UIDevice.hideSoftKeyboard(getActivity());
        if (selectedSignerAdapter != null) {
            selectedSignerAdapter.addUserObject(userObject);
        }
    }

    private void setupOrderViews() {
        signerListTitle = mRootView.findViewById(R.id.signer_list_title);
        orderSwitchTitle = mRootView.findViewById(R.id.signer_order_switch_title);
        orderSwitch = mRootView.findViewById(R.id.select_signer_switch);
        orderSwitch.setOnCheckedChangeListener(this);
    }

    /**
     * INVISIBLE keeps the space these views take in the layout, and Continue's enabled state
     * follows the same flag.
     */
    private void setControlsVisible(boolean isVisible) {
        if (signerListTitle != null) {
            signerListTitle.setVisibility(isVisible ? View.VISIBLE : View.INVISIBLE);
        }
        if (orderSwitchTitle != null) {
            orderSwitchTitle.setVisibility(isVisible ? View.VISIBLE : View.INVISIBLE);
        }
        if (orderSwitch != null) {
            orderSwitch.setVisibility(isVisible ? View.VISIBLE : View.INVISIBLE);
        }
        if (continueButton != null) {
            continueButton.setEnabled(isVisible);
        }
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // canReorder is only read while rows are bound, so a full rebind is needed to show or hide
        // the drag handles and order numbers.
        if (selectedSignerAdapter != null) {
            selectedSignerAdapter.setCanReorder(isChecked);
            selectedSignerAdapter.notifyDataSetChanged();
        }
        if (signerRecyclerView != null) {
            signerRecyclerView.setLongPressDragEnabled(isChecked);
        }
        if (presenter != null) {
            // The same switch value also tells the presenter whether the signers sign in order.
            presenter.setSignByOrder(isChecked);
        }
    }

    private void clearSearch() {
        if (signerInput != null) {
            // setText("") fires onTextChanged, which makes the filter list visible again. Losing
            // focus hides it through onFocusChange, and the explicit GONE below makes sure it
            // stays hidden.
            signerInput.setText("");
            signerInput.clearFocus();
        }
        if (filterRecyclerView != null) {
            filterRecyclerView.setVisibility(View.GONE);
        }
    }

    /**
     * Every touch hides the keyboard, and false is always returned, so the event is never
     * consumed. Only an ACTION_DOWN outside the visible filter list can close the search, and a
     * touch inside the input leaves it open.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        UIDevice.hideSoftKeyboard(getActivity());
        if (filterRecyclerView != null && filterRecyclerView.getVisibility() == View.VISIBLE) {
            int[] xy = new int[2];
            filterRecyclerView.getLocationOnScreen(xy);
            if (event.getAction() == MotionEvent.ACTION_DOWN) {
                // For example, with the list spanning y 300 to 900 on screen and the input
                // spanning y 200 to 280, a touch at y 1200 is outside both, so clearSearch runs if
                // the soft keyboard is not showing.
                if (event.getX() < xy[0] || event.getX() > xy[0] + filterRecyclerView.getWidth()
                        || event.getY() < xy[1] || event.getY() > xy[1] + filterRecyclerView.getHeight()) {
                    if (signerInput != null) {
                        int[] location = new int[2];
                        signerInput.getLocationOnScreen(location);
                        // a touch on the input itself keeps the filter list open
                        if (event.getX() >= location[0] && event.getX() <= location[0] + signerInput.getWidth()
                                && event.getY() >= location[1] && event.getY() <= location[1] + signerInput.getHeight()) {
                            return false;
                        }
                    }
                    if (!UIDevice.isSoftShowing(getActivity())) {
                        clearSearch();
                    }
                }
            }
        }
        return false;
    }

    /**
     * Package-private fields that onMoved writes and onDragCompleted consumes and then resets to
     * 0.
     */
    int fromPosition, toPosition;
}
