package listener;

import android.view.View;

import com.galvonex.mediapicker.bean.BMediaFile;
import com.galvonex.mediapicker.ui.viewholder.BaseMpVHolder;

/**
 * Clicks on a media picker grid cell: the cell itself (item is null for the capture cell) or its
 * check box.
 */
public interface MediaItemListener {

    void onItemClick(BMediaFile item, int position, View view);

    void onCheckClick(BMediaFile item, int position, View view, BaseMpVHolder<BMediaFile> holder);
}
