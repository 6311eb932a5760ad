// Stand-in for the meeting engine's (com.belrazo.meetsdk) file presenting (shared page).
package com.belrazo.meetsdk;

public interface FilePresentingProvider {
    AnnotationToolProvider getToolProvider();

    interface OnFilePresentingEventListener {
        void onFilePresentingStopped(FilePresentingProvider filePresentingProvider);
    }
}
