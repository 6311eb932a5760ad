/*
 * Lists checklist templates for a flow and hands the tapped one to other screens over the event
 * bus. onViewCreated builds an empty list adapter, unwraps the flow from the fragment arguments
 * and subscribes to that flow's templates. Each result replaces both the templates list and the
 * adapter's names, keeping the two in the same order. onDestroy cleans up the interactor, so the
 * subscription ends with the fragment.
 */
package com.belrazo.binder.ui.flow;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.belrazo.binder.model.entity.ChecklistTemplate;
import com.belrazo.binder.model.interactor.BinderFlowInteractor;
import com.belrazo.binder.model.interactor.BinderFlowInteractorImpl;
import com.belrazo.binder.model.interactor.Interactor;
import com.belrazo.binder.ui.base.MXFragment;
import com.belrazo.binder.ui.eventbus.ActionEvent;
import com.belrazo.binder.ui.eventbus.BusProvider;
import com.belrazo.binder.ui.util.UIDevice;
import com.belrazo.binder.ui.vo.BinderFlowVO;
import com.belrazo.common.framework.R;

import org.parceler.Parcels;

import java.util.ArrayList;
import java.util.List;

/**
 * The existing checklists (templates) to start a new checklist of the flow ("BinderFlowVO") from.
 * The picked one goes to the checklist screen as ACTION_CHECKLIST_TEMPLATE_SELECT, then this
 * screen closes.
 */
public class ExistChecklistFragment extends MXFragment {
    private BinderFlowInteractor flowInteractor;
    /**
     * Parallel to the adapter's names: the row at index i shows templates.get(i).
     */
    private final List<ChecklistTemplate> templates = new ArrayList<>();

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_exist_checklist, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        final ArrayAdapter<String> adapter = new ArrayAdapter<>(getActivity(), android.R.layout.simple_list_item_1);
        ListView list = (ListView) view.findViewById(R.id.list_checklist_templates);
        list.setAdapter(adapter);
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
                // The position indexes templates directly because both lists are filled together
                // in the same order.
                BusProvider.getInstance().post(new ActionEvent(templates.get(position), ActionEvent.ACTION_CHECKLIST_TEMPLATE_SELECT));
                // The screen is popped right after posting, so it closes whether or not anything
                // handles the event.
                UIDevice.popFragment(getActivity());
            }
        });

        // Expects the flow to be parcelled under the "BinderFlowVO" key of the arguments.
        BinderFlowVO flowVO = Parcels.unwrap(getArguments().getParcelable("BinderFlowVO"));
        flowInteractor = new BinderFlowInteractorImpl();
        // No activity callback is given, since only the template subscription is used.
        flowInteractor.init(flowVO.toBinderFlow(), null, null, null, null);
        flowInteractor.subscribeChecklistTemplates(new Interactor.Callback<List<ChecklistTemplate>>() {
            @Override
            public void onCompleted(List<ChecklistTemplate> result) {
                // Each delivery replaces the whole list, and a null result leaves both lists
                // empty.
                templates.clear();
                adapter.clear();
                if (result != null) {
                    templates.addAll(result);
                    for (ChecklistTemplate template : result) {
                        adapter.add(template.getName());
                    }
                }
            }

            @Override
            public void onError(int errorCode, String message) {
                showError(message);
            }
        });
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (flowInteractor != null) {
            flowInteractor.cleanup();
            flowInteractor = null;
        }
    }
}
