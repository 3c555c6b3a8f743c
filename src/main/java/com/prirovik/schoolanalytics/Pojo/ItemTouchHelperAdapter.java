package com.prirovik.schoolanalytics.Pojo;

/**
 * An adapter whose rows can be moved and swiped away; SimpleItemTouchHelperCallback calls it.
 */
public interface ItemTouchHelperAdapter {

    void onItemMove(int fromPosition, int toPosition);

    void onItemDismiss(int position);
}
