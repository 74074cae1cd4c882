// Stand-in for the drag-and-swipe helper of co.paulburke.android.itemtouchhelperdemo (outside
// code no registry serves), written from its callers: an adapter whose rows can be moved and
// swiped away.
package co.paulburke.android.itemtouchhelperdemo.helper;

public interface ItemTouchHelperAdapter {

    /** A dragged row moved from one position to another; true if the move was done. */
    boolean onItemMove(int fromPosition, int toPosition);

    /** The row at position was swiped away. */
    void onItemDismiss(int position);
}
