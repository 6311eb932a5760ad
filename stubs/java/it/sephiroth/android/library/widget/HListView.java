// Stand-in for sephiroth's HListView library (it.sephiroth.android.library.widget.HListView, not
// on Maven Central): the horizontal list view.
package it.sephiroth.android.library.widget;

import android.content.Context;
import android.util.AttributeSet;

public class HListView extends a_2 {

    public HListView(Context context) {
        super(context);
    }

    public HListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
