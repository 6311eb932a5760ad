/*
 * Inflates the file info layout and unwraps the parceled BinderFileVO from the arguments. It then
 * fills four text views from the resulting file: its name, page count, creation time and the
 * creator's display name. Everything happens once in onCreateView, and nothing refreshes if the
 * file changes later.
 */
package com.belrazo.binder.ui.files;

import android.os.Bundle;
import android.text.format.DateUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.belrazo.binder.model.entity.BinderFile;
import com.belrazo.binder.model.entity.BinderMember;
import com.belrazo.binder.ui.base.MXFragment;
import com.belrazo.binder.ui.util.UserNameUtil;
import com.belrazo.binder.ui.vo.BinderFileVO;
import com.belrazo.common.framework.R;

import org.parceler.Parcels;

/**
 * Shows what is known of a file (given as a BinderFileVO under "vo"): its name, how many pages it
 * has, when and by whom it was added.
 */
public class FileInfoFragment extends MXFragment {

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        mRootView = inflater.inflate(R.layout.fragment_file_info, container, false);
        getActivity().setTitle(R.string.File_Info);
        BinderFileVO vo = Parcels.unwrap(getArguments().getParcelable("vo"));
        // A signing file is converted with toSignatureFile and any other file with toBinderFile;
        // both results are then read only through BinderFile's getters.
        BinderFile file = vo.isSignFile() ? vo.toSignatureFile() : vo.toBinderFile();
        ((TextView) mRootView.findViewById(R.id.tv_file_name)).setText(file.getName());
        ((TextView) mRootView.findViewById(R.id.tv_file_pages)).setText(String.valueOf(file.getPageCount()));
        ((TextView) mRootView.findViewById(R.id.tv_file_created)).setText(DateUtils.formatDateTime(getContext(),
                file.getCreatedTime(), DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_SHOW_TIME | DateUtils.FORMAT_SHOW_YEAR));
        // A file without a creator shows an empty creator field instead of failing on a null
        // member.
        BinderMember creator = file.getCreator();
        ((TextView) mRootView.findViewById(R.id.tv_file_creator)).setText(creator == null ? "" : UserNameUtil.getDisplayName(creator));
        return mRootView;
    }
}
