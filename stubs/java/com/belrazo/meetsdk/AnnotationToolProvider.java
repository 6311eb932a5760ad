// Stand-in for the meeting engine's (com.belrazo.meetsdk) annotation tools.
package com.belrazo.meetsdk;

public interface AnnotationToolProvider {
    enum AnnotationToolType {None, Pen, Highlighter, Text, Shape, Eraser, Laser}

    interface OnToolsEventListener {
        void onToolTypeChanged(AnnotationToolProvider provider, AnnotationToolType toolType);

        void onToolUndoChanged(AnnotationToolProvider provider, boolean enabled);

        void onToolRedoChanged(AnnotationToolProvider provider, boolean enabled);
    }

    void setOnToolsEventListener(OnToolsEventListener listener);
}
