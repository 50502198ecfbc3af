/*
 * ItemTouchHelper callback that lets rows be dragged up or down but not swiped. Each accepted move
 * swaps the two entries in the backing list and tells the adapter the row moved, so the data and
 * the rows stay in the same order. The list passed in must be the one the adapter displays.
 */
package core.shared.app.widget.chooseperson.util;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;

import java.util.Collections;
import java.util.List;

/** Drag to reorder the rows of a list of chosen items: the list and its rows move together. */
public class ChooseOrderItemTouchCallback extends ItemTouchHelper.Callback {
    private final List<?> list;
    private final RecyclerView.Adapter<?> adapter;

    public ChooseOrderItemTouchCallback(List<?> list, RecyclerView.Adapter<?> adapter) {
        this.list = list;
        this.adapter = adapter;
    }

    @Override
    public int getMovementFlags(@NonNull RecyclerView recyclerView, @NonNull RecyclerView.ViewHolder viewHolder) {
        // Drag flags are UP|DOWN and swipe flags are 0. Rows only move vertically, and
        // ItemTouchHelper starts no swipe, so onSwiped is not reached by a swipe.
        return makeMovementFlags(ItemTouchHelper.UP | ItemTouchHelper.DOWN, 0);
    }

    @Override
    public boolean onMove(@NonNull RecyclerView recyclerView, @NonNull RecyclerView.ViewHolder from, @NonNull RecyclerView.ViewHolder to) {
        // getAdapterPosition returns -1 (NO_POSITION) while a holder's position is pending. The
        // range check below rejects that and any position past the list's end. Returning false
        // tells ItemTouchHelper the move did not happen.
        int a = from.getAdapterPosition();
        int b = to.getAdapterPosition();
        if (a < 0 || b < 0 || a >= list.size() || b >= list.size()) {
            return false;
        }
        // For example, dragging row 2 onto row 3 swaps entries 2 and 3 of the list before the
        // adapter hears of the move.
        Collections.swap(list, a, b);
        if (adapter != null) {
            // With no adapter the list is still reordered; only the notification is skipped.
            adapter.notifyItemMoved(a, b);
        }
        return true;
    }

    @Override
    public void onSwiped(@NonNull RecyclerView.ViewHolder viewHolder, int direction) {
    }
}
