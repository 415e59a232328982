package emotionmodel;

import java.util.List;

import emotiongroup.EmotionPackageData;

import emotionitem.Emotion;

/**
 * One page of an emotion package: the package it belongs to and the emotions shown on the page.
 */
public class EmotionPackage {
    private EmotionPackageData group;
    private List<Emotion> emotions;

    public EmotionPackageData getGroup() {
        return group;
    }

    public void setGroup(EmotionPackageData group) {
        this.group = group;
    }

    public List<Emotion> getEmotions() {
        return emotions;
    }

    public void setEmotions(List<Emotion> emotions) {
        this.emotions = emotions;
    }
}
