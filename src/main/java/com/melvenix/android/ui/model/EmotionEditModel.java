package com.melvenix.android.ui.model;

/**
 * Edits of the user's collected emotions.
 */
public class EmotionEditModel {

    /** True when the emotion picture fileId is already collected. */
    public boolean isEmotionCollected(String fileId) {
        return CustomEmotionModel.getInstance().contains(fileId);
    }
}
