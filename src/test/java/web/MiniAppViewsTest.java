package web;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;

import com.galvonex.web.miniapp.MiniAppTitleBar;
import com.galvonex.web.miniapp.widget.MiniAppBottomItemdapter;
import com.galvonex.common.ui.adapter.recyclerview.base.ViewHolder;
import android.widget.FrameLayout;
import android.widget.TextView;
import java.util.ArrayList;
import java.util.Arrays;
import miniappmenu.BottomItem;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MiniAppViewsTest {

    @Test
    public void titleBarColorSwitchesTextAndStatusBar() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        MiniAppTitleBar bar = new MiniAppTitleBar(activity);

        bar.setNavigationBarColor(false, Color.BLUE);
        assertEquals(Color.BLUE, ((ColorDrawable) bar.getRlRoot().getBackground()).getColor());
        assertEquals(Color.WHITE, bar.getTvTitle().getCurrentTextColor());
        assertEquals(Color.BLUE, activity.getWindow().getStatusBarColor());

        bar.setNavigationStyle(true);
        assertEquals(0xFF1D1D1D, bar.getTvTitle().getCurrentTextColor());
    }

    @Test
    public void bottomMenuRowsShowItemText() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        MiniAppBottomItemdapter adapter = new MiniAppBottomItemdapter(activity,
                new ArrayList<>(Arrays.asList(new BottomItem("Share", "1"), new BottomItem("Reload", "2"))));
        FrameLayout parent = new FrameLayout(activity);
        ViewHolder holder = adapter.onCreateViewHolder(parent, 0);
        adapter.onBindViewHolder(holder, 1);

        assertEquals(2, adapter.getItemCount());
        assertEquals("Reload", ((TextView) holder.getView(com.yhej.yzj.R.id.tv_item_text)).getText().toString());
    }
}
