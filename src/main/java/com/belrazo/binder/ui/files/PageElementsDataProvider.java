/*
 * Single-method contract that maps a page to its list of elements; it sets no ordering and no null
 * rule.
 */
package com.belrazo.binder.ui.files;

import com.belrazo.binder.model.entity.BinderPage;
import com.belrazo.binder.model.entity.BinderPageElement;

import java.util.List;

/**
 * Gives the elements (annotations and fields) of a page, for download, share and annotation checks.
 */
public interface PageElementsDataProvider {
    List<BinderPageElement> getPageElements(BinderPage page);
}
