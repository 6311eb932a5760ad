/*
 * Models one row of an expandable search tree. Rows are linked both by number (id and parentId)
 * and by object (parent), and level gives the indent. itemStatus tracks lazy loading of children
 * from ReadyToLoad through Loading to Loaded, while childCount alone decides whether a row reports
 * children. itemType's ordinal doubles as the list view type.
 */
package com.belrazo.binder.ui.vo;

/**
 * A row of the search results tree: a section root, a binder, or a match inside a binder (feed,
 * file, page, to-do, member), with its place in the tree (id, parent id, level), whether it can be
 * expanded and how far its children are loaded.
 */
public class SearchResult {

    public enum E_SearchItemStatus {
        ItemReadyToLoad, ItemLoading, ItemLoaded
    }

    public enum E_SearchItemType {
        ItemNone, ItemContact, ItemBinder, ItemBinderSearchRoot, ItemBinderFeed, ItemBinderFile, ItemBinderPage,
        ItemBinderTodo, ItemBinderUser, ItemMaxId;

        /** The list view type of the row: the type's place in this list. */
        public int getVal() {
            // The value follows declaration order, so ItemBinder is 2 and ItemBinderFile is 5;
            // adding or moving a constant changes the view type of every constant after it.
            return ordinal();
        }
    }

    public enum E_SearchSectionType {
        SectionContact, SectionBinder
    }

    /**
     * Stays ItemNone until the caller sets the row's kind.
     */
    public E_SearchItemType itemType = E_SearchItemType.ItemNone;
    /**
     * Set from the loaded flag in the constructor and then moved by callers through this public
     * field.
     */
    public E_SearchItemStatus itemStatus;
    public E_SearchSectionType sectionType;
    /** The model object the row shows. */
    public Object itemObject;
    /** The row this one was found in. */
    public SearchResult parent;
    /** The text searched for, to highlight in the title. */
    public String searchString;

    private final int id;
    private final int parentId;
    private String title;
    private boolean expanded;
    private int level;
    private int childCount;

    /**
     * loaded marks a row whose children are all there; otherwise they are yet to be loaded.
     */
    public SearchResult(int id, String title, boolean hasChild, boolean expanded, int parentId, int level, boolean loaded) {
        this.id = id;
        this.title = title;
        this.expanded = expanded;
        this.parentId = parentId;
        this.level = level;
        this.itemStatus = loaded ? E_SearchItemStatus.ItemLoaded : E_SearchItemStatus.ItemReadyToLoad;
    }

    public int getId() {
        return id;
    }

    /** The id of the parent row. */
    public int getParent() {
        return parentId;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public int getLevel() {
        return level;
    }

    public void setLevel(int level) {
        this.level = level;
    }

    /** Whether matches were found under the row. */
    public boolean isHasChild() {
        return childCount > 0;
    }

    public boolean isExpanded() {
        return expanded;
    }

    public void setExpanded(boolean expanded) {
        this.expanded = expanded;
    }

    public int getChildCount() {
        return childCount;
    }

    public void setChildCount(int childCount) {
        this.childCount = childCount;
    }

    /**
     * All three checks read itemStatus, so at most one is true, and a caller setting it to null
     * makes all three false.
     */
    public boolean isReadyToLoad() {
        return itemStatus == E_SearchItemStatus.ItemReadyToLoad;
    }

    public boolean isLoading() {
        return itemStatus == E_SearchItemStatus.ItemLoading;
    }

    public boolean isLoaded() {
        return itemStatus == E_SearchItemStatus.ItemLoaded;
    }
}
