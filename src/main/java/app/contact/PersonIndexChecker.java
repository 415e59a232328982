/*
 * Makes sure the PersonCacheItem table in both the internal and the external database has the
 * PersonCacheItem_PID index. For each database it looks the index up in sqlite_master. When the
 * index is missing, it deletes duplicate rows per personId and then has PersonDao create the
 * index. The work runs on an RxJava io thread. A Callback2 learns on the Android main thread
 * whether the whole run finished without an exception.
 */
package app.contact;

import com.melvenix.android.dao.ExternalDatabaseHelper;
import com.melvenix.android.dao.PersonDao;
import com.tencent.wcdb.Cursor;
import com.tencent.wcdb.database.SQLiteDatabase;

import logging.Logger;
import db.ResourceUtils;
import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import database.DatabaseManager;
import database.ExternalDatabaseManager;
import database.SqlDatabase;
import io.reactivex.functions.Consumer;

/**
 * 人员索引检查工具
 **/
public class PersonIndexChecker {

    // 判断内部人员表是否缺少索引
    private boolean hasNoInternalIndex() {
        SQLiteDatabase database = DatabaseManager.getInstance().getDatabase();
        boolean hasNoIndex = false;
        Cursor cursor = null;
        try {
            // An index exists when sqlite_master holds a row of type 'index' with exactly this
            // name; zero rows means it is missing.
            cursor = database.query("sqlite_master", null, "type = 'index' and name = 'PersonCacheItem_PID'", null, null, null, null);
            if (cursor.getCount() <= 0) {
                hasNoIndex = true;
            } else {
                hasNoIndex = false;
            }
        } catch (Exception e) {
            // A failed lookup reports the index as present, so no cleanup or index creation is
            // tried on this database.
            Logger.log("DBIndexUploadChecker", "判断内部索引存在抛错..." + e.getMessage());
            return false;
        } finally {
            ResourceUtils.close(cursor);
        }
        return hasNoIndex;
    }

    // 判断外部人员表是否缺少索引
    private boolean hasNoExternalIndex() {
        boolean hasNoIndex = false;
        Cursor cursor = null;
        try {
            ExternalDatabaseManager manager = ExternalDatabaseManager.getInstance();
            // Same lookup as the internal check, but through the ExternalDatabaseManager
            // singleton.
            cursor = manager.query("sqlite_master", null, "type = 'index' and name = 'PersonCacheItem_PID'", null, null, null, null);
            if (cursor.getCount() <= 0) {
                hasNoIndex = true;
            } else {
                hasNoIndex = false;
            }
        } catch (Exception e) {
            // As with the internal check, a query failure counts as the index being present.
            Logger.log("DBIndexUploadChecker", "判断外部索引存在抛错..." + e.getMessage());
            return false;
        } finally {
            ResourceUtils.close(cursor);
        }
        return hasNoIndex;
    }

    // 单例模式
    private static PersonIndexChecker instance;

    private PersonIndexChecker() {
    }

    public static PersonIndexChecker getInstance() {
        if (instance == null) {
            synchronized (PersonIndexChecker.class) {
                instance = new PersonIndexChecker();
            }
        }
        return instance;
    }

    // 去重人员数据表
    private void removeDuplicatePersons(SqlDatabase database) {
        // Errors here are logged and rethrown, so index creation does not run afterwards.
        try {
            Logger.log("DBIndexUploadChecker", "开始更新...");
            // Keeps only the row with the highest rowid for each personId: rows with rowid 3 and 7
            // for one personId leave just 7.
            database.execSQL("delete from PersonCacheItem where PersonCacheItem.rowid not in(select max(PersonCacheItem.rowid) from PersonCacheItem group by personId)");
            Logger.log("DBIndexUploadChecker", "删除结束...");
        } catch (Exception e) {
            Logger.log("DBIndexUploadChecker", "删除重复数据抛错..." + e.getMessage());
            throw new RuntimeException(e);
        }
    }

    // 清除重复人员数据创建索引
    public void checkAndCreateIndex(final Callback2 callback) {
        // The internal database is checked and repaired first, then the external one; a failure stops the run. Duplicates
        // are removed before each index is built, so each personId has a single row at that point.
        Observable.create(new ObservableOnSubscribe<Boolean>() {
            @Override
            public void subscribe(ObservableEmitter<Boolean> e) throws Exception {
                Logger.log("DBIndexUploadChecker", "判断内部人员表是否有索引");
                // An internal index that is already present skips its cleanup and goes straight to
                // the external check.
                boolean hasNoIndex = hasNoInternalIndex();
                if (hasNoIndex) {
                    Logger.log("DBIndexUploadChecker", "判断内部人员表是没有索引，需要更新,,,");
                    Logger.log("DBIndexUploadChecker", "开始清除重复人员数据");
                    removeDuplicatePersons(DatabaseManager.getInstance());
                    Logger.log("DBIndexUploadChecker", "清除完毕，开始创建索引");
                    PersonDao.createPersonIndex(DatabaseManager.getInstance().getDatabase());
                    Logger.log("DBIndexUploadChecker", "创建索引成功");
                    Logger.log("DBIndexUploadChecker", "流程結束");
                } else {
                    Logger.log("DBIndexUploadChecker", "判断内部人员表是有索引");
                }

                hasNoIndex = hasNoExternalIndex();
                if (hasNoIndex) {
                    Logger.log("DBIndexUploadChecker", "判断外部人员表是没有索引，需要更新,,,");
                    Logger.log("DBIndexUploadChecker", "开始清除重复人员数据");
                    removeDuplicatePersons(ExternalDatabaseManager.getInstance());
                    Logger.log("DBIndexUploadChecker", "清除完毕，开始创建索引");
                    // The external index is built on the writable database from
                    // ExternalDatabaseHelper, while duplicates were removed through
                    // ExternalDatabaseManager.
                    PersonDao.createPersonIndex(ExternalDatabaseHelper.getInstance().getWritableDatabase());
                    Logger.log("DBIndexUploadChecker", "创建索引成功");
                    Logger.log("DBIndexUploadChecker", "流程結束");
                } else {
                    Logger.log("DBIndexUploadChecker", "判断外部人员表是有索引");
                }

                e.onNext(true);
                e.onComplete();
            }
        }).subscribeOn(io.reactivex.schedulers.Schedulers.io()).observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread()).subscribe(new Consumer<Boolean>() {
            @Override
            public void accept(Boolean result) throws Exception {
                // A null callback is allowed; the run still happens and only logs.
                if (callback != null) {
                    callback.onResult(true);
                }
            }
        }, new Consumer<Throwable>() {
            @Override
            public void accept(Throwable throwable) throws Exception {
                // Any throwable from the checks, the cleanup or the index creation arrives here
                // and is reported as false.
                Logger.log("DBIndexUploadChecker", "创建索引抛错..." + throwable.getMessage());
                if (callback != null) {
                    callback.onResult(false);
                }
            }
        });
    }

    /**
     * success is true only when both databases were checked, and repaired where needed, without an
     * exception.
     */
    public interface Callback2 {
        void onResult(boolean success);
    }
}
