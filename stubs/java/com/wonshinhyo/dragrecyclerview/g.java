// Stand-in for wonshinhyo's drag-recyclerview (com.wonshinhyo.dragrecyclerview, not on Maven
// Central), with its shortened names: hears an item dragged from one position to another (a) and
// an item swiped away (b).
package com.wonshinhyo.dragrecyclerview;

public interface g {
    void a(int fromPosition, int toPosition);

    void b(int deletePosition);
}
