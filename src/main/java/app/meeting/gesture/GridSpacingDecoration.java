/*
 * Adds pixel gaps around the items of a RecyclerView grid that fills row by row, spanCount items
 * per row. getItemOffsets works out each item's column from its adapter position. It then splits
 * spacing between neighbouring columns so that every column gets the same total inset. With
 * includeEdge the outer edges also get spacing, and the last row gets a taller bottom offset.
 */
package app.meeting.gesture;

import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import app.common.ScreenUtil;

public class GridSpacingDecoration extends RecyclerView.ItemDecoration {
    public int spanCount;
    public int spacing;
    public boolean includeEdge;
    /**
     * Only the last-row test reads this; it uses the stored count, not the adapter's current size.
     */
    public int itemCount;

    public GridSpacingDecoration(int spanCount, int spacing, boolean includeEdge, int itemCount) {
        this.spanCount = spanCount;
        this.spacing = spacing;
        this.includeEdge = includeEdge;
        this.itemCount = itemCount;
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
        // Example with spanCount 3, spacing 30 and includeEdge true: columns 0, 1 and 2 get
        // left/right of 30/10, 20/20 and 10/30, so each inner gap adds up to 30.
        int column = adapterPosition % this.spanCount;
        if (this.includeEdge) {
            rect.left = this.spacing - ((column * this.spacing) / this.spanCount);
            rect.right = ((column + 1) * this.spacing) / this.spanCount;
            if (adapterPosition < this.spanCount) {
                rect.top = this.spacing;
            }
            // items of the last row get a larger bottom offset
            if (adapterPosition >= (this.itemCount % this.spanCount == 0 ? this.itemCount - this.spanCount : this.itemCount - (this.itemCount % this.spanCount))) {
                // The last row starts at itemCount rounded down to a multiple of spanCount, or one
                // row earlier when it divides exactly: 7 items over 3 columns give 6, and 6 items
                // give 3.
                rect.bottom = ScreenUtil.dpToPx(100.0f);
                return;
            } else {
                rect.bottom = this.spacing;
                return;
            }
        }
        // Without includeEdge the outer edges get 0 and the inner gaps still total spacing: 0/20,
        // 10/10 and 20/0 for the same three columns.
        rect.left = (column * this.spacing) / this.spanCount;
        rect.right = this.spacing - (((column + 1) * this.spacing) / this.spanCount);
        if (adapterPosition >= this.spanCount) {
            rect.top = this.spacing;
        }
    }
}
