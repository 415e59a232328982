package emotionholder;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.melvenix.android.ui.view.emotion.EmotionPackageViewPager;
import com.yhej.yzj.R;

/**
 * Views of one emotion package page (emotion_packet_item_layout): its pager of grid pages and
 * the page indicator.
 */
public class PackageViewHolder {
    private final EmotionPackageViewPager viewPager;
    private final RecyclerView indicatorView;

    public PackageViewHolder(View view) {
        viewPager = view.findViewById(R.id.emotion_view_pager);
        indicatorView = view.findViewById(R.id.emotion_indicator);
    }

    public EmotionPackageViewPager getViewPager() {
        return viewPager;
    }

    public RecyclerView getIndicatorView() {
        return indicatorView;
    }
}
