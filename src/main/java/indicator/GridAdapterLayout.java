/*
 * Lays out a BaseAdapter's views as a grid of square cells inside a vertical LinearLayout, with
 * one horizontal LinearLayout per row. Cell size is computed once, on the container's first global
 * layout, from its width, padding, column count and horizontal spacing. populate does nothing
 * until both that size and an adapter exist. After that, adapter data changes re-run populate
 * through a registered observer, which reuses existing rows and item views. release unregisters
 * the observer and detaches the container.
 */
package indicator;

import android.database.DataSetObserver;
import android.view.Gravity;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;

import java.util.LinkedList;

public class GridAdapterLayout {

    public static interface OnItemSizeListener {

        public void onItemSizeChanged(int size);
    }

    private int gravity = Gravity.CENTER_VERTICAL;

    private LinearLayout container;

    private BaseAdapter adapter;

    private View.OnClickListener itemClickListener;

    private int columnCount = 4;

    private int horizontalSpacing = 10;

    private int verticalSpacing = 10;

    /**
     * -1 until the first layout computes it; populate returns early while it is not positive.
     */
    private int itemSize = -1;

    private OnItemSizeListener sizeListener;

    private DataSetObserver dataObserver = new DataSetObserver() {

        @Override
        public void onChanged() {
            super.onChanged();
            populate();
        }

        @Override
        public void onInvalidated() {
            super.onInvalidated();
        }
    };

    public GridAdapterLayout(final LinearLayout container) {
        this.container = container;
        this.container.removeAllViews();
        this.container.setOrientation(LinearLayout.VERTICAL);
        this.container.getViewTreeObserver()
                .addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {

                    @Override
                    public void onGlobalLayout() {
                        // The listener removes itself on its first call, so the size is measured
                        // once and later width changes don't recompute itemSize.
                        GridAdapterLayout.this.container.getViewTreeObserver()
                                .removeOnGlobalLayoutListener(this);
                        if (itemSize <= 0) {
                            // Example: a 400px width with no padding, four columns and 10px
                            // spacing gives (400 - 30) / 4 = 92px cells; integer division drops
                            // any remainder.
                            itemSize = (GridAdapterLayout.this.container
                                    .getMeasuredWidth()
                                    - horizontalSpacing
                                    * (columnCount - 1)
                                    - GridAdapterLayout.this.container
                                    .getPaddingLeft() - GridAdapterLayout.this.container
                                    .getPaddingRight())
                                    / columnCount;
                            if (sizeListener != null) {
                                sizeListener.onItemSizeChanged(itemSize);
                            }
                        }
                        populate();
                    }
                });
    }

    private LinearLayout obtainRow(LinearLayout rowLayout) {
        LinearLayout re = rowLayout != null ? rowLayout : new LinearLayout(
                container.getContext());
        re.setGravity(gravity);
        re.setOrientation(LinearLayout.HORIZONTAL);
        return re;
    }

    public void populate() {
        if (adapter == null || itemSize <= 0) {
            return;
        }
        // Existing rows and their items are collected and detached so they can be handed back to
        // obtainRow and adapter.getView as recycled views.
        LinkedList<LinearLayout> rowCache = new LinkedList<LinearLayout>();
        LinkedList<View> itemCache = new LinkedList<View>();
        for (int i = 0; i < container.getChildCount(); i++) {
            View child = container.getChildAt(i);
            if (child instanceof LinearLayout) {
                rowCache.add((LinearLayout) child);
                for (int j = 0; j < ((LinearLayout) child).getChildCount(); j++) {
                    itemCache.add(((LinearLayout) child).getChildAt(j));
                }
                ((LinearLayout) child).removeAllViews();
            }
        }
        container.removeAllViews();
        int rowCount = (int) Math.ceil((float) adapter.getCount()
                / (float) columnCount);
        int rowIndex = -1;
        LinearLayout row = null;
        for (int i = 0; i < adapter.getCount(); i++) {
            // The convertView is the next old item regardless of its position or view type, or
            // null once the cache runs out.
            View item = adapter.getView(i, itemCache.poll(), null);
            item.setClickable(true);
            item.setOnClickListener(itemClickListener);
            LinearLayout.LayoutParams param = null;
            if (item.getLayoutParams() == null
                    || !(item.getLayoutParams() instanceof LinearLayout.LayoutParams)) {
                param = new LinearLayout.LayoutParams(itemSize, itemSize);
                item.setLayoutParams(param);
            } else {
                param = (LinearLayout.LayoutParams) item.getLayoutParams();
                param.width = itemSize;
                param.height = itemSize;
            }
            // The first item of each row opens a new row with no left margin, and the others are
            // spaced by horizontalSpacing. Example: 10 items in 4 columns give rowCount 3 with
            // rows of 4, 4 and 2, and only the third row's items get a zero bottom margin.
            if (i % columnCount != 0) {
                param.leftMargin = horizontalSpacing;
            } else {
                rowIndex += 1;
                param.leftMargin = 0;
                row = obtainRow(rowCache.poll());
                container.addView(row);
            }
            if (rowIndex != rowCount - 1) {
                param.bottomMargin = verticalSpacing;
            } else {
                param.bottomMargin = 0;
            }
            row.addView(item);
        }
        rowCache.clear();
        itemCache.clear();
    }

    /**
     * After release the container is null, so this instance must not be given a new adapter.
     */
    public void release() {
        if (adapter != null) {
            adapter.unregisterDataSetObserver(dataObserver);
            adapter = null;
        }
        if (container != null) {
            container.removeAllViews();
            container = null;
        }
    }

    public void setAdapter(BaseAdapter adapter) {
        // Setting the same adapter again is a no-op. The new adapter must not be null, because it
        // is registered without a check.
        if (this.adapter == adapter) {
            return;
        }
        if (this.adapter != null) {
            this.adapter.unregisterDataSetObserver(dataObserver);
        }
        this.adapter = adapter;
        this.adapter.registerDataSetObserver(dataObserver);
        populate();
    }

    /**
     * Clamped to at least 1 so the row and size arithmetic never divides by zero. itemSize is
     * computed only once, so a change made after the first layout alters the grouping but not the
     * cell size.
     */
    public void setColumnCount(int columnCount) {
        this.columnCount = Math.max(1, columnCount);
    }

    public void setItemClickListener(View.OnClickListener l) {
        this.itemClickListener = l;
    }

    public void setHorizontalSpacing(int pixels) {
        this.horizontalSpacing = pixels;
    }

    public void setVerticalSpacing(int pixels) {
        this.verticalSpacing = pixels;
    }
}
