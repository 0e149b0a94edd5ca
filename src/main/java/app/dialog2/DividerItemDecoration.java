/*
 * Draws a divider strip after each visible RecyclerView item and reserves room for it.
 * getItemOffsets adds dividerSize pixels to the item's right when orientation is 1, or to its
 * bottom when it is 0. onDraw fills that strip across the parent's padded height or width. Both
 * the theme's list divider drawable and a rectangle filled with the given color are drawn into the
 * same bounds. The constructor sets all the state both callbacks read, and later writes to the
 * public fields take effect on the next layout or draw.
 */
package app.dialog2;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

/**
 * 通用分割线
 * 支持纵向和横向分割线
 */
public class DividerItemDecoration extends RecyclerView.ItemDecoration {

    /**
     * 系统默认分割线的属性标记
     */
    public static final int[] ATTRS = new int[]{
            android.R.attr.listDivider
    };

    /**
     * 分割线的drawable
     */
    public Drawable dividerDrawable = null;

    /**
     * 分割线的画笔
     */
    public Paint dividerPaint = null;

    /**
     * 默认的分割线大小为2px
     */
    public int dividerSize = 2;

    /**
     * 目前的列表的朝向
     */
    public int orientation;

    /**
     * 构造函数。
     *
     * @param context     activity的上下文
     * @param orientation 列表的朝向，1 为竖直分割线，0 为横向分割线
     * @param dividerSize 分割线的大小
     * @param color       分割线的颜色
     */
    public DividerItemDecoration(Context context, int orientation, int dividerSize, int color) {
        // 判断传进来的列表朝向是否正确
        if (orientation != 1 && orientation != 0) {
            // Only 0 and 1 are accepted, because onDraw treats any value other than 1 as the
            // horizontal case.
            throw new IllegalArgumentException("请输入正确的参数！");
        }
        this.orientation = orientation;

        // 获得系统默认的分割线drawable
        final TypedArray array = context.obtainStyledAttributes(ATTRS);

        // 注意这里的取值顺序和定义ATTRS时的顺序一致
        dividerDrawable = array.getDrawable(0);

        // recycle hands the TypedArray back to the framework, and the drawable read from it stays
        // usable. If the theme defines no listDivider, getDrawable returns null, and onDraw's null
        // check skips it.
        array.recycle();

        // 设置分割线尺寸
        this.dividerSize = dividerSize;

        dividerPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        dividerPaint.setColor(color);
        dividerPaint.setStyle(Paint.Style.FILL);
    }

    /**
     * The framework calls this before it draws the item views, so an item drawn over the strip
     * would hide it.
     */
    @Override
    public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
        // 绘制竖直分割线
        if (orientation == 1) {
            // 分别获得分割线的left、right、top、bottom
            int paddingTop = parent.getPaddingTop();
            // The strip spans the padded content height. For example, a height of 800 with 16 px
            // padding at the top and the bottom gives a range from 16 to 784.
            int paddingBottom = parent.getMeasuredHeight() - parent.getPaddingBottom();
            int childCount = parent.getChildCount();
            // Only children currently attached to the RecyclerView are visited, so items that are
            // off screen get no divider.
            for (int i = 0; i < childCount; i++) {
                View child = parent.getChildAt(i);
                RecyclerView.LayoutParams layoutParams = (RecyclerView.LayoutParams) child.getLayoutParams();

                // The strip starts past the child's right margin and is dividerSize wide. For
                // example, a right edge of 300, a margin of 8 and a size of 2 give x from 308 to
                // 310, which lies in the inset that getItemOffsets reserves.
                int paddingLeft = child.getRight() + layoutParams.rightMargin;
                int paddingRight = paddingLeft + dividerSize;

                if (dividerDrawable != null) {
                    dividerDrawable.setBounds(paddingLeft, paddingTop, paddingRight, paddingBottom);
                    dividerDrawable.draw(c);
                }
                // The rectangle uses the same bounds and is drawn after the drawable, so it lies
                // on top of it.
                if (dividerPaint != null) {
                    c.drawRect(paddingLeft, paddingTop, paddingRight, paddingBottom, dividerPaint);
                }
            }

            // 绘制横向分割线
        } else {
            // 分别获得分割线的left、right、top、bottom
            int paddingLeft = parent.getPaddingLeft();
            // The strip spans the padded content width, for example from 16 to 704 for a width of
            // 720 with 16 px padding on each side.
            int paddingRight = parent.getMeasuredWidth() - parent.getPaddingRight();
            int childCount = parent.getChildCount();
            for (int i = 0; i < childCount; i++) {
                View child = parent.getChildAt(i);
                RecyclerView.LayoutParams layoutParams = (RecyclerView.LayoutParams) child.getLayoutParams();

                // For example, a bottom edge of 120, no margin and a size of 2 give y from 120 to
                // 122, just below the item.
                int paddingTop = child.getBottom() + layoutParams.bottomMargin;
                int paddingBottom = paddingTop + dividerSize;

                if (dividerDrawable != null) {
                    dividerDrawable.setBounds(paddingLeft, paddingTop, paddingRight, paddingBottom);
                    dividerDrawable.draw(c);
                }
                if (dividerPaint != null) {
                    c.drawRect(paddingLeft, paddingTop, paddingRight, paddingBottom, dividerPaint);
                }
            }
        }
    }

    /**
     * 为子view的位置预留出空间。
     */
    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        // The right inset is reserved for vertical dividers, the bottom inset otherwise. The first
        // set() is overwritten by the second.
        RecyclerView.LayoutParams lp = (RecyclerView.LayoutParams) view.getLayoutParams();
        lp.getViewLayoutPosition();

        // 初始化分割线上下左右的偏移
        outRect.set(0, 0, 0, 0);

        // 设置右偏移或下偏移为分割线的大小
        outRect.set(0, 0, orientation == 1 ? dividerSize : 0, orientation == 1 ? 0 : dividerSize);
    }
}
