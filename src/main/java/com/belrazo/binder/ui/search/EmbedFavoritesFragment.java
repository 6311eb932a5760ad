/*
 * Bookmarks list for use inside a search screen's stack: it inflates an action-bar stub titled
 * Bookmarks whose left button pops the enclosing fragment manager's back stack.
 */
package com.belrazo.binder.ui.search;

import android.os.Bundle;
import android.view.View;
import android.view.ViewStub;
import android.widget.TextView;

import com.belrazo.common.framework.R;

public class EmbedFavoritesFragment extends FavoritesFragment{
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        View back = ((ViewStub)view.findViewById(R.id.stub_actionbar)).inflate();
        back.findViewById(R.id.btn_left_text).setOnClickListener(this);
        ((TextView)back.findViewById(R.id.tv_title)).setText(R.string.Bookmarks);
        super.onViewCreated(view, savedInstanceState);
    }

    private void onBack() {
        getFragmentManager().popBackStack();
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.btn_left_text) {
            onBack();
        }
    }

}
