package popup;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

/**
 * Full-screen popup whose visible panel is {@link #getRootLayout()}: a tap outside that panel
 * closes the popup. Subclasses set their content view, then onInit runs.
 */
public abstract class BasePopupWindow extends PopupWindow {
    protected final Activity activity;

    public BasePopupWindow(Activity activity) {
        super(activity);
        this.activity = activity;
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
        setFocusable(true);
        setOutsideTouchable(true);
        setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        setOnDismissListener(new OnDismissListener() {
            @Override
            public void onDismiss() {
                onDismissed();
            }
        });
    }

    /** The panel of the content view; taps outside it dismiss the popup. */
    protected abstract View getRootLayout();

    /** Called after the content view is set. */
    protected void onInit() {
    }

    /** Called after the popup is dismissed. */
    protected void onDismissed() {
    }

    @Override
    public void setContentView(View contentView) {
        super.setContentView(contentView);
        if (contentView == null) {
            return;
        }
        contentView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                View panel = getRootLayout();
                if (panel == null || event.getAction() != MotionEvent.ACTION_UP) {
                    return false;
                }
                Rect bounds = new Rect();
                panel.getHitRect(bounds);
                if (!bounds.contains((int) event.getX(), (int) event.getY())) {
                    dismiss();
                    return true;
                }
                return false;
            }
        });
        onInit();
    }
}
