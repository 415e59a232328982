/*
 * Shows a list of text labels, with optional icons, as a drop-down menu. The constructor builds a
 * ListView and wraps it in an inner PopupWindow sized from the longest label. showAsDropDown and
 * dismiss act on that inner window, and a tap on a row goes to the listener set by
 * setItemClickListener.
 */
package app.ui.popup;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.SimpleAdapter;

import androidx.annotation.NonNull;

import res.ColorRes2;
import res.DrawableRes2;
import res.IdRes2;
import res.LayoutRes;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 提供一个选单浮窗
 */
public class OrganMenuPopup extends PopupWindow {

  /**
   * The window that is actually shown; the overridden showAsDropDown and dismiss act on it, not on
   * this object.
   */
  public PopupWindow popupWindow;
  private final ListView listView;
  private final List<String> labels;
  private ItemClickListener itemClickListener;
  private int[] iconIds;

  public OrganMenuPopup(Context context, @NonNull List<String> labels) {
    listView = new ListView(context);
    this.labels = labels;
    buildContent(context);
  }

  private void buildContent(Context context) {

    int widthExtra = 25;

    // Icons are used only when there is exactly one for each label; otherwise rows show text
    // alone.
    if (iconIds != null && iconIds.length > 0 && iconIds.length == labels.size()) {
      widthExtra = 100;

      List<Map<String, Object>> list = new ArrayList<>();
      for (int i = 0; i < labels.size(); i++) {
        Map<String, Object> item = new HashMap<>();
        item.put("text", labels.get(i));
        item.put("icon", iconIds[i]);
        list.add(item);
      }

      final SimpleAdapter adapter = new SimpleAdapter(context, list,
          LayoutRes.item_organ_menu,
          new String[]{"icon", "text"},
          new int[]{IdRes2.cm_icon, IdRes2.cm_text});
      listView.setAdapter(adapter);
    } else {
      ArrayAdapter<String> adapter = new ArrayAdapter<>(context,
          LayoutRes.item_organ_menu_text,
          labels);
      listView.setAdapter(adapter);
    }

    listView.setBackgroundColor(context.getResources().getColor(ColorRes2.bg2));
    listView.setDivider(null);

    // labels must not be empty, since get(0) throws on an empty list.
    int maxLength = labels.get(0).length(); //显示字符长度，
    for (int i = 0; i < labels.size(); i++) {
      maxLength = Math.max(maxLength, labels.get(i).length());
    }
    /*
     * 设置点击事件
     */
    listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
      @Override
      public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The listener must be set before the first tap, since it is called without a null check.
        itemClickListener.onItemClick(parent, view, position, id);
      }
    });
    listView.setBackgroundResource(DrawableRes2.popup_radius_mid_normal);

    /*
     * 创建PopupWindow对象，指定其宽度和高度
     */
    popupWindow = new PopupWindow(listView, widthExtra + 72 * maxLength,
        ViewGroup.LayoutParams.WRAP_CONTENT);
    popupWindow.setOutsideTouchable(true);
    popupWindow.setTouchable(true);
    popupWindow.setFocusable(true);
    // At density 2.0 the 12 dp elevation becomes (int)(24 + 0.5) = 24 px.
    popupWindow.setElevation(dpToPx(context, 12));
  }

  @Override
  public void dismiss() {
    // Calling dismiss when the window is not showing does nothing.
    if (popupWindow.isShowing()) {
      popupWindow.dismiss();
    }
  }

  private int dpToPx(Context context, float dp) {
    float scale = context.getResources().getDisplayMetrics().density;
    return (int) (dp * scale + 0.5f);
  }

  public void setItemClickListener(ItemClickListener listener) {
    itemClickListener = listener;
  }

  @Override
  public void showAsDropDown(View view, int offsetX, int offsetY) {
    popupWindow.showAsDropDown(view, offsetX, offsetY);
  }

  public interface ItemClickListener {

    void onItemClick(AdapterView<?> adapterView, View view, int i, long l);
  }
}
