/*
 * Fills the messages tab from binder search results in two steps set by loadingItem. When it is
 * false, the adapter is cleared; for a non-empty query the binder root is reset, bound to the
 * searched binder and marked loading while the progress bar shows. When it is true, the tree node
 * for that binder gets one loaded child row per matching feed, and the root is marked loaded and
 * the list redrawn.
 */
package com.belrazo.binder.ui.search.binder;

import android.text.TextUtils;
import android.view.View;

import com.belrazo.binder.model.entity.BinderFeed;
import com.belrazo.binder.model.entity.BinderFile;
import com.belrazo.binder.model.entity.BinderObject;
import com.belrazo.binder.model.entity.BinderPage;
import com.belrazo.binder.model.entity.BinderTodo;
import com.belrazo.binder.ui.util.UserNameUtil;
import com.belrazo.binder.ui.vo.SearchResult;

import java.util.ArrayList;
import java.util.List;

public class MessagesResultFragment extends SearchResultFragment {

    @Override
    public void onBinderSearchRequestSuccess(List<BinderFeed> feedList, List<BinderPage> pageList, List<BinderFile> fileList, List<BinderTodo> todoList, BinderObject binderSearch, String query, boolean loadingItem) {

        // Both early returns leave the tree untouched and the progress bar visible.
        if (loadingItem) {
            SearchResult temp = searchBinderItemWithBoard(binderSearch);
            if (null == temp) {
                return;
            }

            if (null == feedList) {
                return;
            }

            //Loaded
            temp.itemStatus = SearchResult.E_SearchItemStatus.ItemLoaded;
            int searchLevel = temp.getLevel() + 1;
            int parentId = temp.getId();
            List<SearchResult> sectionResults = new ArrayList<>();

            // Child ids continue from the adapter's next free id and go up by one per feed, so
            // they do not clash with rows already there.
            int offset = mAdapter.getNextId();
            for (BinderFeed b : feedList) {
                String actorName = null;
                if (null != b.getActor()) {
                    actorName = UserNameUtil.getActorFirstName(b.getActor());
                }
                // Missing actor or text become empty strings; an actor "Ann" with no comment gives
                // the title "Ann: ".
                if (actorName == null) actorName = "";
                String text = null;
                if (b.getBinderComment() != null) {
                    text = b.getBinderComment().getText();
                }
                if (text == null) text = "";
                String titleName = String.format("%s: %s", actorName, text);

                // Each row is placed one level below its parent node and keeps the query in
                // searchString.
                SearchResult sectionItem = new SearchResult(offset, titleName, true, false, parentId, searchLevel, false);
                sectionItem.itemObject = b;
                sectionItem.sectionType = SearchResult.E_SearchSectionType.SectionBinder;
                sectionItem.itemType = SearchResult.E_SearchItemType.ItemBinderFeed;
                sectionItem.itemStatus = SearchResult.E_SearchItemStatus.ItemLoaded;
                sectionItem.setExpanded(true);
                sectionItem.searchString = query;
                sectionItem.parent = temp;
                sectionResults.add(sectionItem);
                offset++;
            }

            // The parent's child count must match the rows added to the binders section.
            temp.setChildCount(sectionResults.size());
            mAdapter.getBindersSection().addAll(sectionResults);
            mAdapter.getBinderSearchRoot().itemStatus = SearchResult.E_SearchItemStatus.ItemLoaded;
            mAdapter.checkToExpandBindersSection();
            mAdapter.notifyDataSetChanged();
            mPbLoading.setVisibility(View.GONE);
        } else {
            // A fresh search always clears the old rows first; an empty query just redraws the
            // empty list and hides progress.
            mAdapter.clearAll();
            if (TextUtils.isEmpty(query)) {
                mAdapter.notifyDataSetChanged();
                mPbLoading.setVisibility(View.GONE);
            } else {
                mAdapter.resetRootItems();
                mAdapter.getBinderSearchRoot().itemObject = binderSearch;
                mAdapter.getBinderSearchRoot().itemStatus = SearchResult.E_SearchItemStatus.ItemLoading;
                mPbLoading.setVisibility(View.VISIBLE);
            }
        }
    }
}
