package emotionholder;

import android.view.View;

import com.melvenix.android.ui.view.emotion.EmotionRecyclerView;
import com.yhej.yzj.R;

/**
 * Views of one emotion grid page (emotion_item_layout).
 */
public class EmotionViewHolder {
    private final EmotionRecyclerView recyclerView;

    public EmotionViewHolder(View view) {
        recyclerView = view.findViewById(R.id.emotion_recycler_view);
    }

    public EmotionRecyclerView getRecyclerView() {
        return recyclerView;
    }
}
