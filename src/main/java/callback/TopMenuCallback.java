package callback;

import com.dornemex.xuntong.lightapp.runtime.sa.operation.ShowTopMenuOperation;
import com.dornemex.xuntong.lightapp.runtime.sa.operation.data.ShowTopMenuData;

import java.util.List;

/**
 * A screen that shows a light app page's menu items at its top and reports the clicked item.
 */
public interface TopMenuCallback {
    void showMenu(List<ShowTopMenuData.MenuItem> menuList, ShowTopMenuOperation.MenuClickListener listener);
}
