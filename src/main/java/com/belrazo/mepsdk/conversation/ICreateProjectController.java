/*
 * Lets a host read the entered project name and receive a callback whenever the topic input
 * changes.
 */
package com.belrazo.mepsdk.conversation;

public interface ICreateProjectController {

    String getProjectName();

    void setOnCreateProjectListener(OnCreateProjectListener listener);

    interface OnCreateProjectListener {

        /**
         * The expand argument is true when the trimmed topic is non-empty.
         */
        void onDataChanged(boolean expand);
    }
}
