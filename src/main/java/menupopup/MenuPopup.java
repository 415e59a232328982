package menupopup;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dornemex.eas.eclite.model.XtMenu;

import java.util.List;

import menu.MenuPopupWindow;

/**
 * The submenu of a public account menu button: one row per submenu entry, each row tagged with its
 * XtMenu and handed to the screen's click listener.
 */
public class MenuPopup extends MenuPopupWindow {

    public MenuPopup(Activity activity, View.OnClickListener clickListener, List<XtMenu> subMenus) {
        super(activity);
        LinearLayout layout = new LinearLayout(activity);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.setBackgroundColor(Color.WHITE);
        int padding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 12,
                activity.getResources().getDisplayMetrics());
        for (XtMenu menu : subMenus) {
            TextView row = new TextView(activity);
            row.setText(menu.getName());
            row.setTextColor(Color.BLACK);
            row.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
            row.setPadding(padding, padding, padding, padding);
            row.setTag(menu);
            row.setOnClickListener(clickListener);
            layout.addView(row);
        }
        setContentView(layout);
        setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
    }
}
