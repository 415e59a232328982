package searchstats;

import android.content.ContentValues;
import android.database.Cursor;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

import com.galvonex.room.search.SearchHistory;
import com.galvonex.search.entity.SearchInfo;
import com.google.gson.Gson;
import com.melvenix.android.dao.DatabaseHelper;
import com.tencent.wcdb.database.SQLiteDatabase;

import java.util.ArrayList;
import java.util.List;

import io.reactivex.Completable;
import io.reactivex.Observable;

/**
 * The search history store: the "search_history" table in the signed-in user's database. Lists
 * handed out by getHistoriesByTags are loaded again after every change.
 */
public final class SearchStatistics {

    public static final SearchStatistics INSTANCE = new SearchStatistics();

    private static final String TABLE = "search_history";

    private final List<Watch> watches = new ArrayList<>();

    private final class Watch {
        final List<Integer> tags;
        final MutableLiveData<List<SearchHistory>> data = new MutableLiveData<List<SearchHistory>>() {
            @Override
            protected void onActive() {
                synchronized (watches) {
                    watches.add(Watch.this);
                }
                load(Watch.this);
            }

            @Override
            protected void onInactive() {
                synchronized (watches) {
                    watches.remove(Watch.this);
                }
            }
        };

        Watch(List<Integer> tags) {
            this.tags = tags;
        }
    }

    private SearchStatistics() {
    }

    private SQLiteDatabase db() {
        SQLiteDatabase db = DatabaseHelper.getInstance().getWritableDatabase();
        db.execSQL("CREATE TABLE IF NOT EXISTS " + TABLE
                + " (id INTEGER PRIMARY KEY AUTOINCREMENT, searchInfo TEXT NOT NULL, searchTime INTEGER NOT NULL)");
        return db;
    }

    /** Keeps one search the user ran, the newest first in every list. */
    public Completable addHistory(SearchInfo searchInfo) {
        return Completable.fromAction(() -> {
            ContentValues values = new ContentValues();
            values.put("searchInfo", new Gson().toJson(searchInfo));
            values.put("searchTime", System.currentTimeMillis());
            db().insert(TABLE, null, values);
            reload();
        });
    }

    /** The histories whose search type is one of tags, newest first; entries that cannot be read are kept. */
    public LiveData<List<SearchHistory>> getHistoriesByTags(List<Integer> tags) {
        Watch watch = new Watch(tags);
        load(watch);
        return watch.data;
    }

    public Observable<Integer> clearAllHistory() {
        return Observable.fromCallable(() -> {
            int count = db().delete(TABLE, null, null);
            reload();
            return count;
        });
    }

    public Observable<Integer> clearHistories(List<SearchHistory> histories) {
        final List<SearchHistory> copy = new ArrayList<>(histories);
        return Observable.fromCallable(() -> {
            int count = delete(copy);
            reload();
            return count;
        });
    }

    public Completable deleteHistory(SearchHistory history) {
        final List<SearchHistory> one = new ArrayList<>();
        one.add(history);
        return deleteHistories(one);
    }

    public Completable deleteHistories(List<SearchHistory> histories) {
        final List<SearchHistory> copy = new ArrayList<>(histories);
        return Completable.fromAction(() -> {
            delete(copy);
            reload();
        });
    }

    private int delete(List<SearchHistory> histories) {
        int count = 0;
        SQLiteDatabase db = db();
        for (SearchHistory history : histories) {
            count += db.delete(TABLE, "id = ?", new String[]{String.valueOf(history.id)});
        }
        return count;
    }

    private void reload() {
        List<Watch> all;
        synchronized (watches) {
            all = new ArrayList<>(watches);
        }
        for (Watch watch : all) {
            load(watch);
        }
    }

    private void load(Watch watch) {
        List<SearchHistory> list = new ArrayList<>();
        Cursor cursor = db().query(TABLE, new String[]{"id", "searchInfo", "searchTime"}, null, null,
                null, null, "searchTime DESC, id DESC");
        try {
            while (cursor.moveToNext()) {
                SearchHistory history = new SearchHistory();
                history.id = cursor.getLong(0);
                history.searchInfo = cursor.getString(1);
                history.searchTime = cursor.getLong(2);
                SearchInfo info = history.getSearchInfo();
                if (info == null || watch.tags.contains(info.searchType)) {
                    list.add(history);
                }
            }
        } finally {
            cursor.close();
        }
        watch.data.postValue(list);
    }
}
