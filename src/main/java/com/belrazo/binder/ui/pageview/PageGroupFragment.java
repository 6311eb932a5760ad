/*
 * Shows a three-column grid with one label per page of a file. The file and its binder are
 * unwrapped from the parcelled arguments when the view is created. Tapping a cell opens the page
 * view at that page and finishes the current activity. The click listener uses only the page list
 * and binder captured in onCreateView.
 */
package com.belrazo.binder.ui.pageview;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.GridView;

import androidx.fragment.app.Fragment;

import com.belrazo.binder.model.entity.BinderFile;
import com.belrazo.binder.model.entity.BinderObject;
import com.belrazo.binder.model.entity.BinderPage;
import com.belrazo.binder.ui.app.ApplicationDelegate;
import com.belrazo.binder.ui.common.Navigator;
import com.belrazo.binder.ui.vo.BinderFileVO;
import com.belrazo.binder.ui.vo.BinderObjectVO;
import com.belrazo.common.framework.R;

import org.parceler.Parcels;

import java.util.ArrayList;
import java.util.List;

/**
 * The pages of a file ("vo") of a binder ("BinderObjectVO") side by side; a tap opens the page
 * viewer at that page.
 */
public class PageGroupFragment extends Fragment {
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // requireArguments throws if no bundle was set, and both "vo" and "BinderObjectVO" must
        // hold parcelled values.
        Bundle args = requireArguments();
        BinderFileVO fileVO = Parcels.unwrap(args.getParcelable("vo"));
        // A sign file is converted to a signature file, so its pages come from that conversion
        // rather than from toBinderFile.
        final BinderFile file = fileVO.isSignFile() ? fileVO.toSignatureFile() : fileVO.toBinderFile();
        final BinderObject binder = ((BinderObjectVO) Parcels.unwrap(args.getParcelable("BinderObjectVO"))).toBinderObject();
        final List<BinderPage> pages = file.getPages();
        List<String> labels = new ArrayList<>();
        for (int i = 0; i < pages.size(); i++) {
            // Labels count from 1: the first of 3 pages gets the format filled with 1 and 3.
            labels.add(ApplicationDelegate.getString(R.string.page_index_of_page_number, i + 1, pages.size()));
        }
        GridView grid = new GridView(inflater.getContext());
        grid.setNumColumns(3);
        grid.setAdapter(new ArrayAdapter<>(inflater.getContext(), android.R.layout.simple_list_item_1, labels));
        grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Navigator.navigateToPageView(requireActivity(), binder, pages.get(position));
                // The activity ends after navigating, so going back does not return to this grid.
                requireActivity().finish();
            }
        });
        return grid;
    }
}
