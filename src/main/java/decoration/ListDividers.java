package decoration;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.galvonex.group.abs.SideAdapter;

import db.DensityUtils;

/**
 * Divider lines of contact lists. Lines lie under rows from list position start on, inset from the
 * left; the adapter divider lies only where the index letter changes.
 */
public final class ListDividers {

    private ListDividers() {
    }

    /** Space of height pixels under every row, with no line. */
    public static RecyclerView.ItemDecoration createEmptyDivider(Context context, int height) {
        return new Divider(0, height, 0, null, false);
    }

    /** 1dp lines under rows from start on, past the check box of selectable rows (leftInset more). */
    public static RecyclerView.ItemDecoration createSelectDivider(Context context, int start, int leftInset) {
        return new Divider(start, DensityUtils.dpToPx(context, 1), DensityUtils.dpToPx(context, 52) + leftInset, null, true);
    }

    /** height-pixel lines under rows from start on, inset leftInset pixels. */
    public static RecyclerView.ItemDecoration createDivider(Context context, int start, int height, int leftInset) {
        return new Divider(start, height, leftInset, null, true);
    }

    /** 1dp lines under the last row of each index letter of adapter, from start on. */
    public static RecyclerView.ItemDecoration createAdapterDivider(Context context, int start, SideAdapter<?> adapter) {
        return new Divider(start, DensityUtils.dpToPx(context, 1), 0, adapter, true);
    }

    private static final class Divider extends RecyclerView.ItemDecoration {
        private final int start;
        private final int height;
        private final int leftInset;
        private final SideAdapter<?> adapter;
        private final Paint paint;

        Divider(int start, int height, int leftInset, SideAdapter<?> adapter, boolean drawn) {
            this.start = start;
            this.height = height;
            this.leftInset = leftInset;
            this.adapter = adapter;
            this.paint = drawn ? new Paint() : null;
            if (paint != null) {
                paint.setColor(0x1F000000);
            }
        }

        private boolean hasLine(RecyclerView parent, View child) {
            int pos = parent.getChildAdapterPosition(child);
            if (pos < start) {
                return false;
            }
            if (adapter == null) {
                return true;
            }
            String group = adapter.getGroupName(pos);
            return group != null && (pos + 1 >= parent.getAdapter().getItemCount()
                    || !group.equals(adapter.getGroupName(pos + 1)));
        }

        @Override
        public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
            if (adapter == null && hasLine(parent, view)) {
                outRect.bottom = height;
            }
        }

        @Override
        public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
            if (paint == null) {
                return;
            }
            for (int i = 0; i < parent.getChildCount(); i++) {
                View child = parent.getChildAt(i);
                if (hasLine(parent, child)) {
                    c.drawRect(child.getLeft() + leftInset, child.getBottom(), child.getRight(), child.getBottom() + height, paint);
                }
            }
        }
    }
}
