// Stand-in for the drag-and-swipe helper of co.paulburke.android.itemtouchhelperdemo (outside
// code no registry serves), written from its callers: asked to start dragging a row.
package co.paulburke.android.itemtouchhelperdemo.helper;

import androidx.recyclerview.widget.RecyclerView;

public interface OnStartDragListener {

    void onStartDrag(RecyclerView.ViewHolder viewHolder);
}
