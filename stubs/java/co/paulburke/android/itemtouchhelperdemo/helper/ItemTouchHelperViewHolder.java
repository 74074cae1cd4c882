// Stand-in for the drag-and-swipe helper of co.paulburke.android.itemtouchhelperdemo (outside
// code no registry serves), written from its callers: a row told when it is held and let go.
package co.paulburke.android.itemtouchhelperdemo.helper;

public interface ItemTouchHelperViewHolder {

    /** The row was picked up for a drag or a swipe. */
    void onItemSelected();

    /** The drag or swipe of the row has ended. */
    void onItemClear();
}
