package ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.MotionEvent;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.SectionIndexer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

import indicator.IndexScroller;

/**
 * The letter strip maps a touch to the list position of the touched section.
 */
@RunWith(RobolectricTestRunner.class)
public class IndexScrollerTest {

    static class LettersAdapter extends ArrayAdapter<String> implements SectionIndexer {
        final String[] sections = {"A", "B", "C", "D"};

        LettersAdapter(Context context) {
            super(context, android.R.layout.simple_list_item_1, new String[40]);
        }

        @Override
        public Object[] getSections() {
            return sections;
        }

        @Override
        public int getPositionForSection(int section) {
            return section * 10;
        }

        @Override
        public int getSectionForPosition(int position) {
            return position / 10;
        }
    }

    static class RecordingListView extends ListView {
        final List<Integer> selections = new ArrayList<>();

        RecordingListView(Context context) {
            super(context);
        }

        @Override
        public void setSelection(int position) {
            selections.add(position);
            super.setSelection(position);
        }
    }

    @Test
    public void touchOnStripSelectsSectionPosition() {
        Context context = RuntimeEnvironment.getApplication();
        RecordingListView listView = new RecordingListView(context);
        listView.setAdapter(new LettersAdapter(context));
        IndexScroller scroller = new IndexScroller(context, listView);
        float density = context.getResources().getDisplayMetrics().density;
        int w = 400;
        int h = (int) (1000 * density);
        scroller.onSizeChanged(w, h, 0, 0);
        scroller.draw(new Canvas(Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888)));

        // left of the strip: not taken
        assertFalse(scroller.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, h / 2f, 0)));
        // bottom of the strip: the last section
        float x = w - 10 * density;
        assertTrue(scroller.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x, h - 51 * density, 0)));
        assertEquals(Integer.valueOf(30), listView.selections.get(listView.selections.size() - 1));
        assertTrue(scroller.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, x, h - 51 * density, 0)));
    }

    @Test
    public void touchOnStripSkipsTheListHeaders() {
        Context context = RuntimeEnvironment.getApplication();
        RecordingListView listView = new RecordingListView(context);
        listView.addHeaderView(new android.view.View(context));
        LettersAdapter letters = new LettersAdapter(context);
        listView.setAdapter(letters);
        IndexScroller scroller = new IndexScroller(context, listView);
        // the list wraps the adapter with its headers, so the strip is given it as IndexableListView does
        scroller.setAdapter(letters);
        float density = context.getResources().getDisplayMetrics().density;
        int w = 400;
        int h = (int) (1000 * density);
        scroller.onSizeChanged(w, h, 0, 0);
        scroller.draw(new Canvas(Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888)));

        // the last section starts at row 30 of the adapter, row 31 of the list
        assertTrue(scroller.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, w - 10 * density, h - 51 * density, 0)));
        assertEquals(Integer.valueOf(31), listView.selections.get(listView.selections.size() - 1));
    }
}
