// Stand-in for the meeting engine's (com.belrazo.meetsdk) video render view: a plain view group.
package com.belrazo.meetsdk;

import android.content.Context;
import android.widget.FrameLayout;

public class RenderViewGroup extends FrameLayout {
    public RenderViewGroup(Context context) {
        super(context);
    }
}
