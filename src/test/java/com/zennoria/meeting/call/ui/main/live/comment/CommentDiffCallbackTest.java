package com.zennoria.meeting.call.ui.main.live.comment;

import static org.junit.Assert.assertEquals;

import androidx.recyclerview.widget.DiffUtil;
import androidx.recyclerview.widget.ListUpdateCallback;

import com.zennoria.meeting.call.request.CommentCtoModel;

import org.junit.Test;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Comment rows are matched by message id when the live comment list is refreshed.
 */
public class CommentDiffCallbackTest {

    @Test
    public void rowsMatchOnMessageIdOnly() {
        List<CommentCtoModel> oldList = new ArrayList<>(Arrays.asList(
                new CommentCtoModel("1", "hi", 0),
                new CommentCtoModel("2", "yo", 0)));
        List<CommentCtoModel> newList = Arrays.asList(
                new CommentCtoModel("2", "changed", 0),
                new CommentCtoModel("3", "new", 1));
        CommentDiffCallback callback = new CommentDiffCallback(oldList, newList);
        // the caller's list changing afterwards does not affect the diff
        oldList.clear();

        final int[] counts = new int[4];
        DiffUtil.calculateDiff(callback).dispatchUpdatesTo(new ListUpdateCallback() {
            @Override
            public void onInserted(int position, int count) {
                counts[0] += count;
            }

            @Override
            public void onRemoved(int position, int count) {
                counts[1] += count;
            }

            @Override
            public void onMoved(int fromPosition, int toPosition) {
                counts[2]++;
            }

            @Override
            public void onChanged(int position, int count, Object payload) {
                counts[3] += count;
            }
        });
        // "1" removed, "3" inserted, "2" kept without a rebind although its text changed
        assertEquals(1, counts[0]);
        assertEquals(1, counts[1]);
        assertEquals(0, counts[2]);
        assertEquals(0, counts[3]);
    }
}
