package listeners;

import android.view.View;

import model.EmotionData;

/**
 * Told when an emotion of the panel is tapped: type is the page kind (0 small emotions inserted
 * as text, 1 large emotions, 2 named emotions), index its position.
 */
public interface EmotionItemClickListener {

    void onItemClick(View view, int type, int index, EmotionData data);
}
