/*
 * Queries the action panel can make of its host: what the user may do with the page, what kind of
 * page it is, camera state, colours, and saved signature and initials paths. Of these, the panel
 * shown here calls only pickImage, when the image tool is tapped.
 */
package com.belrazo.binder.ui.pageview;

/**
 * What the page viewer's action panel asks its host about the current page and user.
 */
public interface ActionPanelCallback {
    boolean canCreateToDo();

    boolean canAddPage();

    boolean canDeletePage();

    boolean canRotatePage();

    boolean canForwardPage();

    boolean isPaginationEnabled();

    boolean isUrlPage();

    boolean isWebNote();

    boolean isFloatingCameraOpened();

    int getFloatingCameraFacing();

    int getBrandingColor();

    int getRecordingBarHeight();

    String getSignaturePath();

    String getInitialsPath();

    boolean isAllElementSigned(String docId);

    void pickImage();
}
