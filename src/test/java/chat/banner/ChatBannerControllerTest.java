package chat.banner;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.os.Looper;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.galvonex.domain.ChatBannerBean;
import com.google.gson.Gson;
import com.yhej.yzj.R;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * A banner shows above the chat list with its texts; the arrow collapses it, a tap on the
 * collapsed banner expands it again, and the listener hears both.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ChatBannerControllerTest {

    @Test
    public void showsCollapsesAndExpands() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        LinearLayout root = new LinearLayout(activity);
        LinearLayout bannerGroup = new LinearLayout(activity);
        bannerGroup.setId(R.id.chat_banner);
        RecyclerView list = new RecyclerView(activity);
        root.addView(bannerGroup);
        root.addView(list);
        activity.setContentView(root);

        ChatBannerBean banner = new Gson().fromJson("{\"title\":\"Weekly report\",\"content\":\"Due Friday\","
                + "\"createTime\":\"1700000000000\",\"param\":\"{\\\"primaryContent\\\":\\\"Reminder\\\"}\"}",
                ChatBannerBean.class);
        ChatBannerController controller = new ChatBannerController(activity, list, 10);
        final List<Boolean> visibility = new ArrayList<>();
        controller.setVisibilityListener(visibility::add);
        controller.showBanner(banner, false);

        assertEquals(1, bannerGroup.getChildCount());
        View view = bannerGroup.getChildAt(0);
        assertEquals("Weekly report", ((TextView) view.findViewById(R.id.title)).getText().toString());
        assertEquals("Reminder", ((TextView) view.findViewById(R.id.primaryContent)).getText().toString());
        assertEquals("Due Friday", ((TextView) view.findViewById(R.id.secondaryContent)).getText().toString());
        assertEquals(new SimpleDateFormat("MM-dd HH:mm").format(1700000000000L),
                ((TextView) view.findViewById(R.id.time)).getText().toString());

        view.findViewById(R.id.arrow).performClick();
        assertEquals(View.GONE, view.findViewById(R.id.content).getVisibility());
        view.findViewById(R.id.banner_layout).performClick();
        assertEquals(View.VISIBLE, view.findViewById(R.id.content).getVisibility());
        assertEquals(List.of(false, true), visibility);

        controller.clearBanner();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(0, bannerGroup.getChildCount());
        assertEquals(10, list.getPaddingTop());
    }
}
