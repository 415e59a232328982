package ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.melvenix.android.domain.AppInfo;
import com.melvenix.android.domain.PhonePeople;
import com.melvenix.android.ui.view.emotion.EmotionRecyclerView;
import com.melvenix.android.ui.view.emotion.adapter.EmotionGridAdapter;
import com.melvenix.android.ui.viewholder.AssetsEmotionItemViewHolder;
import com.melvenix.android.ui.viewholder.CharEmotionItemViewHolder;
import com.yhej.yzj.R;

import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.dornemex.eas.eclite.model.Group;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

import emotionitem.EmotionItem;
import ui.listitem.CommonListItemHolder;
import ui.adapter.AppGridAdapter;
import ui.adapter.SelectedPersonAdapter;

/**
 * Grid and list adapters as the screens bind them.
 */
@RunWith(RobolectricTestRunner.class)
public class ListAdaptersTest {

    private final Context context = RuntimeEnvironment.getApplication();

    private List<EmotionItem> emotionItems() {
        String json = "[{\"type\":0,\"emotion\":{\"resId\":" + R.drawable.message_btn_display_press + "}},"
                + "{\"type\":2,\"baseUrl\":\"\",\"emotion\":{\"resId\":" + R.drawable.common_img_place_pic + ",\"name\":\"Wave\"}}]";
        return new Gson().fromJson(json, new TypeToken<List<EmotionItem>>() {
        }.getType());
    }

    @Test
    public void emotionGridBindsCellByPackageType() {
        EmotionGridAdapter adapter = new EmotionGridAdapter(context);
        adapter.setItems(emotionItems());
        FrameLayout parent = new FrameLayout(context);
        assertEquals(2, adapter.getItemCount());

        RecyclerView.ViewHolder charHolder = adapter.createViewHolder(parent, adapter.getItemViewType(0));
        adapter.bindViewHolder(charHolder, 0);
        assertTrue(charHolder instanceof CharEmotionItemViewHolder);
        assertEquals(R.drawable.message_btn_display_press,
                shadowOf(((CharEmotionItemViewHolder) charHolder).getImageView().getDrawable()).getCreatedFromResId());

        RecyclerView.ViewHolder gifHolder = adapter.createViewHolder(parent, adapter.getItemViewType(1));
        adapter.bindViewHolder(gifHolder, 1);
        AssetsEmotionItemViewHolder assets = (AssetsEmotionItemViewHolder) gifHolder;
        assertEquals("Wave", assets.getNameView().getText().toString());
        assertEquals(R.drawable.common_img_place_pic, shadowOf(assets.getImageView().getDrawable()).getCreatedFromResId());
    }

    @Test
    public void emotionListReportsTappedCell() {
        EmotionRecyclerView list = new EmotionRecyclerView(context, null);
        list.setLayoutManager(new GridLayoutManager(context, 2));
        EmotionGridAdapter adapter = new EmotionGridAdapter(context);
        adapter.setItems(emotionItems());
        list.setAdapter(adapter);
        list.measure(View.MeasureSpec.makeMeasureSpec(400, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(400, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 400, 400);
        List<Integer> clicks = new ArrayList<>();
        list.setOnItemClickListener(new EmotionRecyclerView.ItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                clicks.add(position);
            }

            @Override
            public void onItemLongPress(View view, int position) {
            }
        });
        View second = list.getChildAt(1);
        float x = second.getLeft() + second.getWidth() / 2f;
        float y = second.getTop() + second.getHeight() / 2f;
        long t = SystemClock.uptimeMillis();
        list.onTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        assertTrue(second.isPressed());
        list.onTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0));
        assertEquals(1, clicks.size());
        assertEquals(Integer.valueOf(1), clicks.get(0));
        assertTrue(!second.isPressed());
    }

    @Test
    public void appGridChecksOnlySelectedApp() {
        List<AppInfo> apps = new Gson().fromJson("[{\"appid\":\"a1\",\"appName\":\"Tasks\"},{\"appid\":\"a2\",\"appName\":\"Mail\"}]",
                new TypeToken<List<AppInfo>>() {
                }.getType());
        AppGridAdapter adapter = new AppGridAdapter(context, apps);
        FrameLayout parent = new FrameLayout(context);
        adapter.setSelectedAppId("a2");
        View first = adapter.getView(0, null, parent);
        View second = adapter.getView(1, null, parent);
        assertEquals("Tasks", ((TextView) first.findViewById(R.id.ic_app_name)).getText().toString());
        assertEquals(View.INVISIBLE, first.findViewById(R.id.iv_check).getVisibility());
        assertEquals(View.VISIBLE, second.findViewById(R.id.iv_check).getVisibility());
        adapter.setSelectedAppId(null);
        assertEquals(View.INVISIBLE, adapter.getView(1, second, parent).findViewById(R.id.iv_check).getVisibility());
    }

    @Test
    public void selectedPeopleShowTheirNames() {
        List<PhonePeople> people = new Gson().fromJson("[{\"name\":\"Ann\"},{\"name\":\"Bo\",\"photourl\":\"https://img.example/p.png\"}]",
                new TypeToken<List<PhonePeople>>() {
                }.getType());
        SelectedPersonAdapter adapter = new SelectedPersonAdapter(context, people);
        FrameLayout parent = new FrameLayout(context);
        View row = adapter.getView(0, null, parent);
        assertEquals("Ann", ((TextView) row.findViewById(R.id.tv_user_name)).getText().toString());
        assertEquals("Bo", ((TextView) adapter.getView(1, row, parent).findViewById(R.id.tv_user_name)).getText().toString());
    }

    private View row(Context context) {
        RelativeLayout root = new RelativeLayout(context);
        root.setId(R.id.root);
        RelativeLayout avatarLayout = new RelativeLayout(context);
        avatarLayout.setId(R.id.avatar_layout);
        ImageView avatar = new ImageView(context);
        avatar.setId(R.id.avatar);
        avatarLayout.addView(avatar);
        root.addView(avatarLayout, new RelativeLayout.LayoutParams(40, 40));
        int[] texts = {R.id.first_line_text, R.id.second_line_text, R.id.right_btn, R.id.third_text,
                R.id.group_class_icon, R.id.group_class_consumer};
        for (int id : texts) {
            TextView text = new TextView(context);
            text.setId(id);
            root.addView(text);
        }
        int[] images = {R.id.outside_friends_icon, R.id.right_icon, R.id.right_arrow};
        for (int id : images) {
            ImageView image = new ImageView(context);
            image.setId(id);
            root.addView(image);
        }
        LinearLayout second = new LinearLayout(context);
        second.setId(R.id.second_layout);
        root.addView(second);
        return root;
    }

    @Test
    public void commonRowAppliesAttributesAndShowsDraftOrLastMessage() {
        View row = row(context);
        CommonListItemHolder holder = new CommonListItemHolder(context, row);
        AttributeSet attrs = Robolectric.buildAttributeSet()
                .addAttribute(R.attr.show_right_text, "true")
                .addAttribute(R.attr.show_second_text, "false")
                .build();
        holder.initAttrs(attrs);
        assertEquals(View.VISIBLE, row.findViewById(R.id.right_btn).getVisibility());
        assertEquals(View.GONE, row.findViewById(R.id.second_layout).getVisibility());
        assertEquals(View.INVISIBLE, row.findViewById(R.id.right_arrow).getVisibility());
        assertEquals(View.GONE, row.findViewById(R.id.outside_friends_icon).getVisibility());

        TextView second = row.findViewById(R.id.second_line_text);
        Group group = new Group();
        group.lastMsgContent = "see you\nat 9";
        holder.setGroupMessage(group);
        assertEquals("see you at 9", second.getText().toString());
        group.draftMsg = "typing";
        holder.setGroupMessage(group);
        assertEquals(context.getString(R.string.ext_586, "typing"), second.getText().toString());

        holder.setLeftCheckTagUnused("dept", false);
        TextView tag = row.findViewById(R.id.group_class_icon);
        assertEquals(View.VISIBLE, tag.getVisibility());
        assertEquals(context.getString(R.string.ext_588), tag.getText().toString());
        holder.setLeftCheckTagUnused("unknown", false);
        assertEquals(View.GONE, tag.getVisibility());
    }

    @Test
    public void friendRequestFromOtherSideIsUnreadAndAcceptedFromItsButton() {
        String signedIn = com.dornemex.eas.eclite.model.Me.get().userId;
        com.dornemex.eas.eclite.model.Me.get().userId = "u-me";
        Context context = RuntimeEnvironment.getApplication();
        List<com.galvonex.domain.RecommendPartnerInfo> rows = new ArrayList<>();
        rows.add(new Gson().fromJson("{\"name\":\"Lin Wei\",\"status\":2,\"fromUserId\":\"u-1001\",\"msg\":\"hi\"}",
                com.galvonex.domain.RecommendPartnerInfo.class));
        ui.adapter.RecommendPartnerAdapter adapter = new ui.adapter.RecommendPartnerAdapter(context, rows);
        List<Integer> accepted = new ArrayList<>();
        adapter.setPartnerListener(new ui.adapter.RecommendPartnerAdapter.OnPartnerActionListener() {
            @Override
            public void onAdd(int position) {
            }

            @Override
            public void onAccept(int position) {
                accepted.add(position);
            }
        });
        View row = adapter.getView(0, null, new FrameLayout(context));
        assertEquals(View.VISIBLE, row.findViewById(R.id.iv_red_point).getVisibility());
        assertEquals("Other: hi", ((TextView) row.findViewById(R.id.tv_bottom_content)).getText().toString());
        TextView button = row.findViewById(R.id.item_button);
        assertEquals(context.getString(R.string.accept), button.getText().toString());
        button.performClick();
        assertEquals(java.util.Collections.singletonList(0), accepted);
        com.dornemex.eas.eclite.model.Me.get().userId = signedIn;
    }
}
