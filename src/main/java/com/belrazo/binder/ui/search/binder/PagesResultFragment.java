/*
 * Fills the pages tab from binder search results in the same two steps as the messages tab. A
 * false loadingItem clears the adapter and, for a non-empty query, marks the binder root as
 * loading. A true loadingItem adds, under the matching binder node, one row for each page and then
 * one for each file, all numbered from one running id, and sets the node's child count to their
 * total. Page rows get a "Page" label followed by the page name, plus the page's own name or its
 * original document name when one is set.
 */
package com.belrazo.binder.ui.search.binder;

import android.text.TextUtils;
import android.view.View;

import com.belrazo.binder.model.entity.BinderFeed;
import com.belrazo.binder.model.entity.BinderFile;
import com.belrazo.binder.model.entity.BinderObject;
import com.belrazo.binder.model.entity.BinderPage;
import com.belrazo.binder.model.entity.BinderTodo;
import com.belrazo.binder.ui.util.BinderPageUtil;
import com.belrazo.binder.ui.vo.SearchResult;
import com.belrazo.common.framework.R;

import java.util.ArrayList;
import java.util.List;

public class PagesResultFragment extends SearchResultFragment {

    @Override
    public void onBinderSearchRequestSuccess(List<BinderFeed> feedList, List<BinderPage> pageList, List<BinderFile> fileList, List<BinderTodo> todoList, BinderObject binderSearch, String query, boolean loadingItem) {
        if (loadingItem) {
            SearchResult temp = searchBinderItemWithBoard(binderSearch);
            if (null == temp) {
                return;
            }

            // A null page list returns here before files are read, so no file rows are added in
            // that case either.
            if (null == pageList) {
                return;
            }

            //Loaded
            temp.itemStatus = SearchResult.E_SearchItemStatus.ItemLoaded;
            int searchLevel = temp.getLevel() + 1;
            int parentId = temp.getId();
            List<SearchResult> sectionResults = new ArrayList<>();

            // One counter numbers pages first and then files; with next id 10, 2 pages and 1 file
            // take ids 10, 11 and 12.
            int offset = mAdapter.getNextId();
            for (BinderPage b : pageList) {
                SearchResult sectionItem = new SearchResult(offset, b.getName(), true, false, parentId, searchLevel, false);
                sectionItem.parent = temp;
                sectionItem.itemObject = b;
                sectionItem.sectionType = SearchResult.E_SearchSectionType.SectionBinder;
                sectionItem.itemType = SearchResult.E_SearchItemType.ItemBinderPage;
                sectionItem.itemStatus = SearchResult.E_SearchItemStatus.ItemLoaded;
                sectionItem.searchString = query;
                // The format slot is cut out of the Page string; if that resource reads "Page
                // %1$d", pageStr becomes "Page".
                String pageStr = getString(R.string.Page).replace(" %1$d", "");
                String pageName = String.format("%1$s %2$s", pageStr, BinderPageUtil.getPageName(b));
                // The page's name wins over the original document name; with neither set, the
                // title is the label alone.
                if(!TextUtils.isEmpty(b.getName())) {
                    sectionItem.setTitle(String.format("%1$s: %2$s", pageName, b.getName()));
                } else if(!TextUtils.isEmpty(b.getOriginalDocumentName())) {
                    sectionItem.setTitle(String.format("%1$s: %2$s", pageName, b.getOriginalDocumentName()));
                } else {
                    sectionItem.setTitle(pageName);
                }
                sectionResults.add(sectionItem);
                offset++;
            }

            if (fileList != null) {
                for (BinderFile b : fileList) {
                    SearchResult sectionItem = new SearchResult(offset, b.getName(), true, false, parentId, searchLevel, false);
                    sectionItem.parent = temp;
                    sectionItem.itemObject = b;
                    sectionItem.sectionType = SearchResult.E_SearchSectionType.SectionBinder;
                    sectionItem.itemType = SearchResult.E_SearchItemType.ItemBinderFile;
                    sectionItem.itemStatus = SearchResult.E_SearchItemStatus.ItemLoaded;
                    sectionItem.searchString = query;
                    // With no name, the row keeps the title it was built with, which is that same
                    // name.
                    if(!TextUtils.isEmpty(b.getName())) {
                        sectionItem.setTitle(b.getName());
                    }
                    sectionResults.add(sectionItem);
                    offset++;
                }
            }

            // The child count covers pages and files together.
            temp.setChildCount(sectionResults.size());
            mAdapter.getBindersSection().addAll(sectionResults);
            mAdapter.getBinderSearchRoot().itemStatus = SearchResult.E_SearchItemStatus.ItemLoaded;
            mAdapter.checkToExpandBindersSection();
            mAdapter.notifyDataSetChanged();
            mPbLoading.setVisibility(View.GONE);
        } else {
            // As in the messages tab, a new search clears the old rows first, and only a non-empty
            // query shows the loading state.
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
