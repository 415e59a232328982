package ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import org.robolectric.RuntimeEnvironment;
import androidx.viewbinding.ViewBinding;

import app.ui.DisposableTaskHelper;
import app.ui.ViewBindingHolder;

import com.galvonex.ui.widget.MultiEllipsizeTextView;
import com.melvenix.android.ui.V10TipsPopWindow;
import com.melvenix.android.ui.view.emotion.adapter.EmotionIndicatorAdapter;
import com.melvenix.android.ui.viewholder.EmotionIndicatorViewHolder;
import com.yhej.yzj.R;



import android.widget.ListView;

import app.ui.popup.OrganMenuPopup;

import java.util.Arrays;

import android.app.Activity;
import android.content.Intent;
import android.widget.RelativeLayout;

import com.galvonex.checkin.activity.DAttendWiFiListActivity;
import com.galvonex.checkin.data.DWifiAttendSetsBean;
import com.galvonex.checkin.homepage.CheckinHomeController;

import androidext.StringFormatKtKt;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

import io.reactivex.ObservableOnSubscribe;

/**
 * Views and helpers of the ui group, run as the screens use them.
 */
@RunWith(RobolectricTestRunner.class)
public class UiWidgetsTest {

    private final Context context = RuntimeEnvironment.getApplication();

    @Test
    public void multiEllipsizeDropsEmptyLinesAndKeepsMaxLines() {
        MultiEllipsizeTextView view = new MultiEllipsizeTextView(context);
        view.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        view.setMaxLines(2);
        view.setContent("first\n\nsecond\nthird");
        // nothing is set before the first measure gives a width
        assertEquals("", view.getText().toString());
        view.measure(View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        assertEquals("first\nsecond", view.getText().toString());
    }

    @Test
    public void tipsPopupSwitchesKeyLineSide() {
        V10TipsPopWindow popup = new V10TipsPopWindow(context, V10TipsPopWindow.ShowType.SHOW_FOR_CONTACT);
        View content = popup.getContentView();
        popup.setTitle("New here");
        popup.setKeyLineSide(0);
        assertEquals("New here", ((TextView) content.findViewById(R.id.tips_title)).getText().toString());
        assertEquals(View.VISIBLE, content.findViewById(R.id.tips_key_line_left).getVisibility());
        assertEquals(View.INVISIBLE, content.findViewById(R.id.tips_key_line_right).getVisibility());
        popup.setKeyLineSide(1);
        assertEquals(View.INVISIBLE, content.findViewById(R.id.tips_key_line_left).getVisibility());
        assertEquals(View.VISIBLE, content.findViewById(R.id.tips_key_line_right).getVisibility());
    }

    @Test
    public void indicatorMarksSelectedPage() {
        EmotionIndicatorAdapter adapter = new EmotionIndicatorAdapter();
        adapter.setCount(3);
        adapter.setSelectedPosition(1);
        ViewGroup parent = new FrameLayout(context);
        assertEquals(3, adapter.getItemCount());
        int[] expected = {R.drawable.message_btn_display_normal, R.drawable.message_btn_display_press,
                R.drawable.message_btn_display_normal};
        for (int i = 0; i < 3; i++) {
            RecyclerView.ViewHolder holder = adapter.onCreateViewHolder(parent, 0);
            adapter.onBindViewHolder(holder, i);
            ImageView image = ((EmotionIndicatorViewHolder) holder).getImageView();
            assertEquals(expected[i], shadowOf(image.getDrawable()).getCreatedFromResId());
        }
    }

    @Test
    public void viewBindingHolderInflatesThroughListener() {
        View root = new FrameLayout(context);
        ViewBinding binding = () -> root;
        ViewBindingHolder<ViewBinding> holder = new ViewBindingHolder<>(
                (ViewBindingHolder.InflateListener<ViewBinding>) (inflater, container) -> binding);
        assertSame(root, holder.inflate(LayoutInflater.from(context), null));
        assertSame(binding, holder.getBinding());
    }

    static class TaskHelper extends DisposableTaskHelper<String> {
        void run(ObservableOnSubscribe<String> task) {
            subscribeTask(task);
        }
    }

    @Test
    public void taskResultsReachConsumerOnMainThread() throws Exception {
        TaskHelper helper = new TaskHelper();
        List<String> results = new ArrayList<>();
        List<Thread> threads = new ArrayList<>();
        helper.setResultConsumer(value -> {
            results.add(value);
            threads.add(Thread.currentThread());
        });
        helper.run(emitter -> emitter.onNext("done on " + Thread.currentThread().getName()));
        for (int i = 0; i < 200 && results.isEmpty(); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals(1, results.size());
        assertEquals("done on DiffResultHelper", results.get(0));
        assertSame(Looper.getMainLooper().getThread(), threads.get(0));
        helper.disposeAll();
        assertTrue(results.size() == 1);
    }

    @Test
    public void checkinTipsKeepHigherPriorityTipAndRunItsAction() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        RelativeLayout tips = new RelativeLayout(activity);
        tips.setId(R.id.rl_checkin_tips);
        TextView button = new TextView(activity);
        button.setId(R.id.tv_tips_btn);
        View divider = new View(activity);
        divider.setId(R.id.v_tips_splite);
        TextView content = new TextView(activity);
        content.setId(R.id.tv_tips_content);
        tips.addView(button);
        tips.addView(divider);
        tips.addView(content);
        activity.setContentView(tips);
        int[] relocations = {0};
        ArrayList<DWifiAttendSetsBean> wifi = new ArrayList<>();
        wifi.add(new DWifiAttendSetsBean("Office", "aa:bb:cc:dd:ee:ff"));
        CheckinTipView view = new CheckinTipView(activity, new CheckinHomeController() {
            @Override
            public List<DWifiAttendSetsBean> getWifiAttendSets() {
                return wifi;
            }

            @Override
            public void relocate() {
                relocations[0]++;
            }
        });

        view.updateTip(12, null);
        assertEquals(activity.getString(R.string.daily_attend_tip_location_failed_1), content.getText().toString());
        button.performClick();
        assertEquals(1, relocations[0]);

        // 13 ranks below the shown 12 and is ignored; 10 ranks above and replaces it
        view.updateTip(13, null);
        assertEquals(activity.getString(R.string.daily_attend_tip_location_failed_1), content.getText().toString());
        view.updateTip(10, null);
        assertEquals(activity.getString(R.string.daily_attend_tip_wifi_list_not_match), content.getText().toString());
        button.performClick();
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(DAttendWiFiListActivity.class.getName(), started.getComponent().getClassName());
        assertEquals("Office", started.<DWifiAttendSetsBean>getParcelableArrayListExtra("checkin_group_wifi_list").get(0).getSsid());

        // only the tip on screen can hide the bar
        view.hideTip(12);
        assertEquals(View.VISIBLE, tips.getVisibility());
        view.hideTip(10);
        assertEquals(View.GONE, tips.getVisibility());
    }

    @Test
    public void organMenuListsLabelsAndReportsTappedItem() {
        OrganMenuPopup menu = new OrganMenuPopup(context, Arrays.asList("Edit", "Move department"));
        List<Integer> tapped = new ArrayList<>();
        menu.setItemClickListener((parent, view, position, id) -> tapped.add(position));
        ListView list = (ListView) menu.popupWindow.getContentView();
        assertEquals(2, list.getAdapter().getCount());
        assertEquals("Move department", list.getAdapter().getItem(1));
        // width grows with the longest label: 25 + 72 per character
        assertEquals(25 + 72 * "Move department".length(), menu.popupWindow.getWidth());
        list.performItemClick(null, 1, 1);
        assertEquals(Arrays.asList(1), tapped);
    }

    @Test
    public void intResourceFormatsWithArguments() {
        assertEquals(context.getString(R.string.ext_586, "notes"), StringFormatKtKt.formatString(R.string.ext_586, "notes"));
    }
}
