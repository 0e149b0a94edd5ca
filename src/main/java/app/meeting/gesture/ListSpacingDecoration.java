/*
 * Applies the same column-based spacing as the grid decoration, but with includeEdge every item
 * gets a bottom gap of spacing. There is no special case for the last row and no stored item
 * count.
 */
package app.meeting.gesture;

import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

public class ListSpacingDecoration extends RecyclerView.ItemDecoration {
    public int spanCount;
    public int spacing;
    public boolean includeEdge;

    public ListSpacingDecoration(int spanCount, int spacing, boolean includeEdge) {
        this.spanCount = spanCount;
        this.spacing = spacing;
        this.includeEdge = includeEdge;
    }

    @Override
    public void getItemOffsets(Rect rect, View view, RecyclerView recyclerView, RecyclerView.State state) {
        int adapterPosition;
        RecyclerView.ViewHolder childViewHolder = recyclerView.getChildViewHolder(view);
        if (childViewHolder != null) {
            adapterPosition = childViewHolder.getAdapterPosition();
        } else {
            adapterPosition = -1;
        }
        // The column is the position modulo spanCount; with spanCount 1 every item is column 0
        // and, with includeEdge, gets spacing on both left and right.
        int column = adapterPosition % this.spanCount;
        if (this.includeEdge) {
            rect.left = this.spacing - ((column * this.spacing) / this.spanCount);
            rect.right = ((column + 1) * this.spacing) / this.spanCount;
            if (adapterPosition < this.spanCount) {
                rect.top = this.spacing;
            }
            rect.bottom = this.spacing;
            return;
        }
        rect.left = (column * this.spacing) / this.spanCount;
        rect.right = this.spacing - (((column + 1) * this.spacing) / this.spanCount);
        // Without includeEdge only rows after the first get a top gap, so there is no spacing
        // above the first row.
        if (adapterPosition >= this.spanCount) {
            rect.top = this.spacing;
        }
    }
}
