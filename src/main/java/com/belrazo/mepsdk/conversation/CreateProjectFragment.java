/*
 * Fragment that shows the contacts passed in its arguments, a member count and a topic field for
 * naming a new project. newInstance packs the list into the argument bundle, and onCreate reads it
 * back and builds the adapter before any view exists. The lazy view callback later inflates the
 * layout, attaches that adapter and wires the topic field. Each edit tells the registered listener
 * whether the trimmed topic is non-empty, and getProjectName returns the raw text on demand.
 */
package com.belrazo.mepsdk.conversation;

import android.os.Bundle;
import android.os.Parcelable;
import android.text.Editable;
import android.text.TextWatcher;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.textfield.TextInputLayout;
import com.belrazo.binder.ui.app.ApplicationDelegate;
import com.belrazo.binder.ui.base.LazyFragment;
import com.belrazo.binder.ui.vo.ContactInfo;
import com.belrazo.mepsdk.R;

import java.util.ArrayList;
import java.util.List;

public class CreateProjectFragment extends LazyFragment implements ICreateProjectController {

    public final static String TAG = CreateProjectFragment.class.getName();

    /**
     * Bundle key under which newInstance stores the contact list and onCreate reads it back.
     */
    public static final String ARG_LIST = "arg_list";

    private RecyclerView recyclerView;

    private TextView countView;

    private EditText topicEditText;

    private CreateProjectAdapter adapter;

    /**
     * Set by the host. While it is null, topic edits are not reported.
     */
    private ICreateProjectController.OnCreateProjectListener listener;

    private List<ContactInfo> contacts;

    public static Fragment newInstance(List<ContactInfo> data) {
        Fragment fragment = new CreateProjectFragment();
        Bundle arg = new Bundle();
        // The caller must pass an ArrayList, because any other List implementation throws
        // ClassCastException at this cast.
        arg.putParcelableArrayList(ARG_LIST, (ArrayList<? extends Parcelable>) data);
        fragment.setArguments(arg);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without this key, contacts stays null, the adapter shows no rows and the count text is
        // left unset.
        if (getArguments() != null && getArguments().containsKey(ARG_LIST)) {
            contacts = getArguments().getParcelableArrayList(ARG_LIST);
        }
        // Built in onCreate rather than in the view callback, so one adapter exists per fragment
        // instance and is reattached if the view is rebuilt.
        adapter = new CreateProjectAdapter(getActivity(), contacts);
    }

    @Override
    protected void onCreateViewLazy(Bundle savedInstanceState) {
        super.setContentView(R.layout.fragment_create_project);

        recyclerView = (RecyclerView) findViewById(R.id.recyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        recyclerView.setAdapter(adapter);
        countView = (TextView) findViewById(R.id.tv_count);

        TextInputLayout inputLayout = (TextInputLayout) findViewById(R.id.input_topic);
        topicEditText = (EditText) findViewById(R.id.et_topic);
        topicEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Runs after every edit. Because the text is trimmed, a topic of only spaces such
                // as "  " reports false.
                if (listener != null) {
                    listener.onDataChanged(s.toString().trim().length() > 0);
                }
            }
        });

        if (contacts != null) {
            // The plural form is chosen by the contact count, with the same count as the format
            // argument. For example, 3 contacts selects the form for 3 and fills in 3.
            countView.setText(ApplicationDelegate.getQuantityString(R.plurals.x_Members, contacts.size(), contacts.size()));
        }
        // A prefilled topic passed under the key "data" goes into the field. The watcher is
        // already attached, so this setText also tells the listener the initial state.
        String data = getArguments().getString("data");
        topicEditText.setText(data);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    public String getProjectName() {
        // Returns the untrimmed text. It works only after the lazy view callback has set
        // topicEditText.
        return topicEditText.getText().toString();
    }

    @Override
    public void setOnCreateProjectListener(ICreateProjectController.OnCreateProjectListener listener) {
        this.listener = listener;
    }
}
