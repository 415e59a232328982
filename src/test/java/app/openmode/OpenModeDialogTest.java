package app.openmode;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.os.Looper;
import android.view.Gravity;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.galvonex.filemanager.bean.FEOModeData;
import com.yhej.yzj.R;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * The popup lists the open modes with the current one checked; tapping a row tells the listener
 * and closes the popup.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class OpenModeDialogTest {

    @Test
    public void tapSelectsModeAndCloses() {
        Activity activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        activity.setTheme(androidx.appcompat.R.style.Theme_AppCompat_Light);
        OpenModeDialog dialog = new OpenModeDialog(activity, 1);
        final List<Integer> chosen = new ArrayList<>();
        dialog.setOnOpenModeListener(data -> chosen.add(data.getOpenMode()));
        dialog.showAtLocation(activity.getWindow().getDecorView(), Gravity.BOTTOM, 0, 0);

        View content = dialog.getContentView();
        content.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        content.layout(0, 0, 480, 800);
        RecyclerView list = content.findViewById(R.id.rvOpenMode);
        assertEquals(2, list.getChildCount());
        // mode 1 (in-app preview) is the second row and starts checked
        assertEquals(View.GONE, list.getChildAt(0).findViewById(R.id.ivOpenModeChecked).getVisibility());
        assertEquals(View.VISIBLE, list.getChildAt(1).findViewById(R.id.ivOpenModeChecked).getVisibility());

        list.getChildAt(0).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(List.of(FEOModeData.getDefaultOpenModeList().get(0).getOpenMode()), chosen);
        assertFalse(dialog.isShowing());
    }
}
