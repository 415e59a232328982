package com.melvenix.android.ui.model;

import com.dornemex.eas.eclite.model.Me;

import java.util.ArrayList;
import java.util.List;

import repository.EmotionRepository;

/**
 * The current user's collected emotions, held in memory for the chat screens and read again with
 * reload after they have changed.
 */
public final class CustomEmotionModel {

    private static final CustomEmotionModel INSTANCE = new CustomEmotionModel();

    private List<String> collected;

    private CustomEmotionModel() {
    }

    public static CustomEmotionModel getInstance() {
        return INSTANCE;
    }

    public synchronized void reload() {
        collected = new ArrayList<>(EmotionRepository.getInstance().getCollectedEmotions(Me.get().userId));
    }

    /** True when the emotion with fileId is among the collected ones. */
    public synchronized boolean contains(String fileId) {
        if (collected == null) {
            reload();
        }
        return collected.contains(fileId);
    }
}
