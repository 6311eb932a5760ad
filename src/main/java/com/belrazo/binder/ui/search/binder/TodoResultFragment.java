package com.belrazo.binder.ui.search.binder;

import android.text.TextUtils;
import android.view.View;

import com.belrazo.binder.model.entity.BinderFeed;
import com.belrazo.binder.model.entity.BinderFile;
import com.belrazo.binder.model.entity.BinderObject;
import com.belrazo.binder.model.entity.BinderPage;
import com.belrazo.binder.model.entity.BinderTodo;
import com.belrazo.binder.ui.vo.SearchResult;

import java.util.ArrayList;
import java.util.List;

public class TodoResultFragment extends SearchResultFragment {
    public void onBinderSearchRequestSuccess(List<BinderFeed> feeds, List<BinderPage> pages, List<BinderFile> files, List<BinderTodo> todos, BinderObject binderObject, String keyword, boolean hasNext) {
        if (hasNext) {
            SearchResult searchResult = searchBinderItemWithBoard(binderObject);
            if (searchResult == null || todos==null)
                return;

            searchResult.itemStatus = SearchResult.E_SearchItemStatus.ItemLoaded;

            int nextLevel = searchResult.getLevel() + 1;
            int nextParentId = searchResult.getId();

            List<SearchResult> searchResults = new ArrayList<SearchResult>();

            // Ids continue from getNextId and are unique within this batch; each row's parent is
            // the root's id and its level is one deeper.
            int nextId = mAdapter.getNextId();

            for (BinderTodo todo : todos) {
                SearchResult resultItem = new SearchResult(nextId++, todo.getName(), true, false, nextParentId, nextLevel, false);
                resultItem.parent = searchResult;
                resultItem.itemObject = todo;
                resultItem.sectionType = SearchResult.E_SearchSectionType.SectionBinder;
                resultItem.itemType = SearchResult.E_SearchItemType.ItemBinderTodo;
                resultItem.itemStatus = SearchResult.E_SearchItemStatus.ItemLoaded;
                resultItem.searchString = keyword;
                searchResults.add(resultItem);
            }

            searchResult.setChildCount(searchResults.size());

            mAdapter.getBindersSection().addAll(searchResults);

            mAdapter.getBinderSearchRoot().itemStatus = SearchResult.E_SearchItemStatus.ItemLoaded;
            mAdapter.checkToExpandBindersSection();
            mAdapter.notifyDataSetChanged();
            mPbLoading.setVisibility(View.GONE);
        } else {
            // before to search , reset the items.
            mAdapter.clearAll();
            // An empty keyword leaves the list empty with no root row and hides the spinner.
            if (TextUtils.isEmpty(keyword)) {
                mAdapter.notifyDataSetChanged();
                mPbLoading.setVisibility(View.GONE);
            } else {
                mAdapter.resetRootItems();
                mAdapter.getBinderSearchRoot().itemObject = binderObject;
                mAdapter.getBinderSearchRoot().itemStatus = SearchResult.E_SearchItemStatus.ItemLoading;
                mPbLoading.setVisibility(View.VISIBLE);
            }
        }
    }
}
