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

import org.junit.Test;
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
}
