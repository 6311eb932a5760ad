// Stand-in for com.mobeta.android.dslv.DragSortListView (drag-sort-listview, not on Maven
// Central): a ListView whose rows are reordered by long-pressing one and dropping it on another;
// the drop listener hears the move.
package com.mobeta.android.dslv;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

public class DragSortListView extends ListView {
    private DropListener dropListener;
    private int dragFrom = INVALID_POSITION;

    public interface DropListener {
        void drop(int from, int to);
    }

    public DragSortListView(Context context) {
        super(context);
        init();
    }

    public DragSortListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
                dragFrom = position;
                return true;
            }
        });
    }

    public void setDropListener(DropListener listener) {
        dropListener = listener;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // Unlike the library, which floats the picked row under the finger, this stub shows
        // nothing while dragging; it only reports the row under the lifted finger.
        if (dragFrom != INVALID_POSITION && ev.getAction() == MotionEvent.ACTION_UP) {
            int to = pointToPosition((int) ev.getX(), (int) ev.getY());
            int from = dragFrom;
            dragFrom = INVALID_POSITION;
            if (to != INVALID_POSITION && to != from && dropListener != null) {
                dropListener.drop(from, to);
            }
            return true;
        }
        return super.onTouchEvent(ev);
    }
}
