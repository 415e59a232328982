package repository;

import android.content.Context;
import android.content.SharedPreferences;

import org.json.JSONArray;

import java.util.ArrayList;
import java.util.List;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

import app.AppContext;
import emotiongroup.EmotionPackageData;
import emotionitem.Emotion;
import emotionmodel.EmotionPackage;
import io.reactivex.Completable;
import io.reactivex.functions.Action;

/**
 * The emotions a user has used or collected, kept per user in the app's preferences.
 */
public final class EmotionRepository {

    /** How many recently used emotions are kept. */
    public static final int MAX_RECENT = 8;

    private static final String PREFS = "emotions";
    private static final EmotionRepository INSTANCE = new EmotionRepository();

    private EmotionRepository() {
    }

    public static EmotionRepository getInstance() {
        return INSTANCE;
    }

    /**
     * Puts key first in userId's recently used emotions (moving it up when it is there already)
     * and keeps the newest {@link #MAX_RECENT}. Runs when subscribed.
     */
    public Completable saveRecent(final String userId, final String key) {
        return Completable.fromAction(new Action() {
            @Override
            public void run() {
                synchronized (EmotionRepository.this) {
                    List<String> recent = readList("recent_" + userId);
                    recent.remove(key);
                    recent.add(0, key);
                    while (recent.size() > MAX_RECENT) {
                        recent.remove(recent.size() - 1);
                    }
                    writeList("recent_" + userId, recent);
                }
            }
        });
    }

    /** The file ids of the emotions userId has collected. */
    public List<String> getCollectedEmotions(String userId) {
        return readList("collected_" + userId);
    }

    /**
     * userId's own emotions as one custom (type 1) package page, the collected ones by file id;
     * empty when none is collected.
     */
    public LiveData<List<EmotionPackage>> getUserEmotions(String userId) {
        List<Emotion> emotions = new ArrayList<>();
        for (String fileId : getCollectedEmotions(userId)) {
            emotions.add(new Emotion(fileId));
        }
        List<EmotionPackage> pages = new ArrayList<>();
        if (!emotions.isEmpty()) {
            EmotionPackage page = new EmotionPackage();
            page.setGroup(new EmotionPackageData(1, "", emotions));
            page.setEmotions(emotions);
            pages.add(page);
        }
        return new MutableLiveData<>(pages);
    }

    /** Adds the emotion fileId to userId's collected ones. */
    public void addCollectedEmotion(String userId, String fileId) {
        List<String> collected = readList("collected_" + userId);
        collected.add(fileId);
        writeList("collected_" + userId, collected);
    }

    /** Takes the emotions fileIds out of userId's collected ones. */
    public void removeCollectedEmotions(String userId, List<String> fileIds) {
        List<String> collected = readList("collected_" + userId);
        collected.removeAll(fileIds);
        writeList("collected_" + userId, collected);
    }

    private synchronized List<String> readList(String key) {
        List<String> list = new ArrayList<>();
        String stored = prefs().getString(key, null);
        if (stored == null) {
            return list;
        }
        try {
            JSONArray array = new JSONArray(stored);
            for (int i = 0; i < array.length(); i++) {
                list.add(array.optString(i));
            }
        } catch (org.json.JSONException e) {
            // a damaged entry counts as empty
        }
        return list;
    }

    private synchronized void writeList(String key, List<String> list) {
        prefs().edit().putString(key, new JSONArray(list).toString()).apply();
    }

    private static SharedPreferences prefs() {
        return AppContext.getContext().getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }
}
