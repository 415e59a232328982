package groupfile;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.yhej.yzj.R;

import java.util.List;

/**
 * The "more" menu of the group-file screen: one row per option of
 * {@link BaseOperation2#getMenuOptions}; a tapped row closes the menu and runs its action on the
 * screen's {@link BaseOperation}.
 */
public class MoreMenuPopup {

    private final Activity activity;
    private final BaseOperation operation;
    private PopupWindow popupWindow;

    public MoreMenuPopup(Activity activity, BaseOperation operation) {
        this.activity = activity;
        this.operation = operation;
    }

    /**
     * Shows the options under the anchor, or above it when showUp is set.
     */
    public void show(View anchor, List<Integer> options, boolean showUp) {
        dismiss();
        LinearLayout content = new LinearLayout(activity);
        content.setOrientation(LinearLayout.VERTICAL);
        content.setBackgroundColor(activity.getResources().getColor(R.color.fc6));
        int padding = activity.getResources().getDimensionPixelSize(R.dimen.gf_menu_item_padding);
        for (final Integer option : options) {
            TextView item = new TextView(activity);
            item.setPadding(padding, padding, padding, padding);
            item.setText(option == BaseOperation2.MENU_UPLOAD ? R.string.gf_menu_upload : R.string.gf_menu_multi_select);
            item.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dismiss();
                    if (option == BaseOperation2.MENU_UPLOAD) {
                        operation.openFileChooser();
                    } else {
                        operation.enterSelectMode();
                    }
                }
            });
            content.addView(item);
        }
        popupWindow = new PopupWindow(content, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        popupWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        popupWindow.setOutsideTouchable(true);
        if (showUp) {
            content.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
            popupWindow.showAsDropDown(anchor, 0, -anchor.getHeight() - content.getMeasuredHeight(), Gravity.END);
        } else {
            popupWindow.showAsDropDown(anchor, 0, 0, Gravity.END);
        }
    }

    private void dismiss() {
        if (popupWindow != null && popupWindow.isShowing()) {
            popupWindow.dismiss();
        }
        popupWindow = null;
    }
}
