package ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.melvenix.android.domain.PhonePeople;
import com.yhej.yzj.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import ui.adapter.ExtFriendRecommendAdapter;

/**
 * List rows of the contact recommendation screens.
 */
@RunWith(RobolectricTestRunner.class)
public class FriendAdaptersTest {

    private final Context context = RuntimeEnvironment.getApplication();

    @Test
    public void recommendRowsShowNumberAvatarAndAddState() {
        Gson gson = new Gson();
        PhonePeople named = gson.fromJson("{\"name\":\"Lee\",\"number\":\"+86 138-1234-5678\"}", PhonePeople.class);
        PhonePeople pending = gson.fromJson("{\"number\":\"13900001111\",\"notConfirm\":true}", PhonePeople.class);
        ExtFriendRecommendAdapter adapter = new ExtFriendRecommendAdapter(context, Arrays.asList(named, pending));
        List<Integer> clicked = new ArrayList<>();
        adapter.setAddListener(clicked::add);
        FrameLayout parent = new FrameLayout(context);

        View row = adapter.getView(0, null, parent);
        assertEquals("78", ((TextView) row.findViewById(R.id.tv_avatar)).getText().toString());
        assertEquals("Lee", ((TextView) row.findViewById(R.id.tv_mid_1st_name)).getText().toString());
        assertEquals(context.getString(R.string.contact_friend) + ":Lee",
                ((TextView) row.findViewById(R.id.tv_bottom_content)).getText().toString());
        TextView button = row.findViewById(R.id.item_button);
        assertEquals(context.getString(R.string.extfriend_recommend_add), button.getText().toString());
        assertTrue(button.isEnabled());
        button.performClick();
        assertEquals(Arrays.asList(0), clicked);

        // the recycled row switches to the pending state and falls back to the number
        View recycled = adapter.getView(1, row, parent);
        assertEquals(row, recycled);
        TextView pendingButton = recycled.findViewById(R.id.item_button);
        assertEquals(context.getString(R.string.extfriend_recommend_unconfirm), pendingButton.getText().toString());
        assertFalse(pendingButton.isEnabled());
        assertEquals(context.getString(R.string.contact_friend) + ":13900001111",
                ((TextView) recycled.findViewById(R.id.tv_bottom_content)).getText().toString());
    }
}
