/*
 * Handles taps on ClickableSpans in a TextView: a down on a span selects that span and records the
 * time, and an up on a span within 500 ms of that down calls the first span's onClick. A touch
 * that lands on no span clears the selection. The instance from getInstance is shared, so its one
 * lastClickTime serves every TextView that uses it.
 */
package chat.banner;

import android.text.Layout;
import android.text.Selection;
import android.text.Spannable;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.MotionEvent;
import android.widget.TextView;

//自定义LinkMovementMethod
public class SpanClickMovementMethod extends LinkMovementMethod {

    private long lastClickTime = 0;

    private static SpanClickMovementMethod instance;


    public static SpanClickMovementMethod getInstance() {
        if (instance == null) {
            instance = new SpanClickMovementMethod();
        }
        return instance;
    }

    @Override
    public boolean onTouchEvent(TextView widget, Spannable buffer, MotionEvent event) {
        int action = event.getAction();

        if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_DOWN) {
            int x = (int) event.getX();
            int y = (int) event.getY();

            // Turns the touch point into layout coordinates by removing the view's padding and
            // adding its scroll offset, then finds the character offset under it.
            int totalPaddingLeft = x - widget.getTotalPaddingLeft();
            int totalPaddingTop = y - widget.getTotalPaddingTop();

            int offsetX = totalPaddingLeft + widget.getScrollX();
            int offsetY = totalPaddingTop + widget.getScrollY();

            Layout layout = widget.getLayout();
            int line = layout.getLineForVertical(offsetY);
            int off = layout.getOffsetForHorizontal(line, offsetX);
            ClickableSpan[] spans = buffer.getSpans(off, off, ClickableSpan.class);

            if (spans.length != 0) {
                if (action == MotionEvent.ACTION_UP) {
                    long nowTime = System.currentTimeMillis();
                    //按下后500ms内抬起才算点击
                    if (System.currentTimeMillis() - lastClickTime < 500) {
                        spans[0].onClick(widget);
                        return true;
                    }
                } else if (action == MotionEvent.ACTION_DOWN) {
                    //选中按下的span并记录按下时间
                    Selection.setSelection(buffer, buffer.getSpanStart(spans[0]), buffer.getSpanEnd(spans[0]));
                    lastClickTime = System.currentTimeMillis();
                }
            } else {
                //如果没有点到span，需将选中标记归零
                Selection.removeSelection(buffer);
            }
        }

        // Returns true for every event, including moves and late ups, so the touch is always
        // consumed and the superclass handling never runs.
        return true;
    }
}
