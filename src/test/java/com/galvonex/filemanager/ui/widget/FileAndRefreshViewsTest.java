package com.galvonex.filemanager.ui.widget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import app.filter.SortPopupWindow;

import com.galvonex.common.ui.widget.RoundImageView;
import com.galvonex.filemanager.api.core.OpenLocalFileType;
import com.galvonex.utils.pullfresh.PtrV9TopLoadingHeader;
import com.yhej.yzj.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.indicator.PtrIndicator;
import kotlin.Unit;

/**
 * File-type rows, the pull-to-refresh header and the sort popup, driven as their screens drive them.
 */
@RunWith(RobolectricTestRunner.class)
public class FileAndRefreshViewsTest {

    private final Context context = RuntimeEnvironment.getApplication();

    @Test
    public void fileTypeRowShowsTypeAndHidesWithoutPath() {
        OpenFileDescView row = new OpenFileDescView(context);
        RoundImageView icon = new RoundImageView(context);
        icon.setId(R.id.ivIcon);
        TextView type = new TextView(context);
        type.setId(R.id.tvOpenFileType);
        TextView desc = new TextView(context);
        desc.setId(R.id.tvOpenFileTypeDesc);
        row.addView(icon);
        row.addView(type);
        row.addView(desc);
        row.onFinishInflate();

        row.setFileType(OpenLocalFileType.PDF, "WPS Office");
        assertEquals(View.VISIBLE, row.getVisibility());
        assertEquals(context.getString(R.string.fm_local_file_type_pdf), type.getText().toString());
        assertEquals("WPS Office", desc.getText().toString());

        row.setFileType(OpenLocalFileType.OTHER, " ");
        assertEquals(View.GONE, row.getVisibility());
        assertEquals(context.getString(R.string.comm_str_other), type.getText().toString());
    }

    @Test
    public void refreshHeaderSwitchesHintLoadingAndSuccess() {
        PtrV9TopLoadingHeader header = new PtrV9TopLoadingHeader(context);
        TextView arrowText = header.findViewById(R.id.tv_pulldown_arrow);
        assertEquals(context.getString(R.string.v9loading_text1), arrowText.getText().toString());

        PtrFrameLayout frame = new PtrFrameLayout(context);
        PtrIndicator indicator = new PtrIndicator();
        indicator.setCurrentPos(0);
        indicator.setCurrentPos(10);
        header.onUIPositionChange(frame, true, (byte) 2, indicator);
        assertEquals(context.getString(R.string.v9loading_text2), arrowText.getText().toString());

        header.onUIRefreshComplete(frame);
        assertEquals(View.GONE, arrowText.getVisibility());
        assertEquals(View.VISIBLE, header.findViewById(R.id.tv_refresh_success).getVisibility());
        // reset for the next pull: the hint again
        header.onUIReset(frame);
        assertEquals(context.getString(R.string.v9loading_text1), arrowText.getText().toString());
        assertEquals(View.VISIBLE, arrowText.getVisibility());
        assertEquals(View.GONE, header.findViewById(R.id.tv_refresh_success).getVisibility());
    }

    @Test
    public void sortPopupReportsChoiceAndCloses() {
        final List<Integer> picked = new ArrayList<>();
        SortPopupWindow popup = new SortPopupWindow(context, sort -> {
            picked.add(sort);
            return Unit.INSTANCE;
        });
        popup.updateTextColors(1);
        TextView created = popup.getContentView().findViewById(R.id.tv_create);
        assertEquals(context.getColor(R.color.theme_fc18), created.getCurrentTextColor());
        popup.getContentView().findViewById(R.id.ll_create).performClick();
        assertEquals(1, (int) picked.get(0));
        assertFalse(popup.isShowing());
    }
}
