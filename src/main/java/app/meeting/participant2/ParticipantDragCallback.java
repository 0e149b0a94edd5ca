/*
 * Configures ItemTouchHelper for the participant list and forwards gestures to a
 * ParticipantActionListener. getMovementFlags picks drag and swipe directions from the
 * RecyclerView's layout manager. onMove reports a drag as a pair of from/to adapter positions, and
 * onSwiped reports the swiped position. Swipes from touch are off, and long-press drags follow a
 * public flag.
 */
package app.meeting.participant2;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import org.jetbrains.annotations.NotNull;

import kotlin.jvm.internal.Intrinsics;

public final class ParticipantDragCallback extends ItemTouchHelper.Callback {
    /**
     * False by default, so a long press starts no drag until this is set to true.
     */
    public boolean longPressDragEnabled;
    @NotNull
    public ParticipantActionListener mAdapter;

    @Override
    public final boolean isItemViewSwipeEnabled() {
        // With this false, ItemTouchHelper starts no swipe from a touch gesture, so onSwiped runs
        // only after a swipe is started in code.
        return false;
    }

    @Override
    public final boolean isLongPressDragEnabled() {
        return this.longPressDragEnabled;
    }

    @Override
    public final int getMovementFlags(@NotNull RecyclerView recyclerView, @NotNull RecyclerView.ViewHolder viewHolder) {
        Intrinsics.checkParameterIsNotNull(recyclerView, "recyclerView");
        Intrinsics.checkParameterIsNotNull(viewHolder, "viewHolder");
        RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
        if (layoutManager instanceof GridLayoutManager) {
            // Grids drag in all four directions and never swipe.
            return ItemTouchHelper.Callback.makeMovementFlags(ItemTouchHelper.UP | ItemTouchHelper.DOWN | ItemTouchHelper.LEFT | ItemTouchHelper.RIGHT, 0);
        }
        // Layout managers other than grid or linear get no movement at all.
        if (!(layoutManager instanceof LinearLayoutManager)) {
            return 0;
        }
        int orientation = ((LinearLayoutManager) layoutManager).getOrientation();
        // horizontal lists drag sideways and swipe vertically, vertical lists the other way round
        int dragFlags = 0;
        int swipeFlags = ItemTouchHelper.UP | ItemTouchHelper.DOWN;
        if (orientation == RecyclerView.HORIZONTAL) {
            dragFlags = ItemTouchHelper.LEFT | ItemTouchHelper.RIGHT;
        } else if (orientation == RecyclerView.VERTICAL) {
            swipeFlags = ItemTouchHelper.LEFT | ItemTouchHelper.RIGHT;
            dragFlags = ItemTouchHelper.UP | ItemTouchHelper.DOWN;
        } else {
            // An unknown orientation also leaves dragFlags at 0, so no direction is enabled.
            swipeFlags = 0;
        }
        return ItemTouchHelper.Callback.makeMovementFlags(dragFlags, swipeFlags);
    }

    public ParticipantDragCallback(@NotNull ParticipantActionListener mAdapter) {
        Intrinsics.checkParameterIsNotNull(mAdapter, "mAdapter");
        this.mAdapter = mAdapter;
    }

    @Override
    public final boolean onMove(@NotNull RecyclerView recyclerView, @NotNull RecyclerView.ViewHolder viewHolder, @NotNull RecyclerView.ViewHolder target) {
        Intrinsics.checkParameterIsNotNull(recyclerView, "recyclerView");
        Intrinsics.checkParameterIsNotNull(viewHolder, "viewHolder");
        Intrinsics.checkParameterIsNotNull(target, "target");
        // Returning true tells ItemTouchHelper the move took place; nothing here reorders data, so
        // the listener has to do it.
        this.mAdapter.onParticipantMove(viewHolder.getAdapterPosition(), target.getAdapterPosition());
        return true;
    }

    @Override
    public final void onSwiped(@NotNull RecyclerView.ViewHolder viewHolder, int direction) {
        Intrinsics.checkParameterIsNotNull(viewHolder, "viewHolder");
        // The swipe direction is ignored; only the adapter position is passed on.
        this.mAdapter.onParticipantAction(viewHolder.getAdapterPosition());
    }
}
