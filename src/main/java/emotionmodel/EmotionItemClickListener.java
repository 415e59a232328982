package emotionmodel;

import android.view.View;

import emotionitem.Emotion;

/**
 * Told when an emotion of a package page is tapped: type is its package type, position its
 * place on the page.
 */
public interface EmotionItemClickListener {
    void onEmotionClick(View view, int type, int position, Emotion emotion);
}
