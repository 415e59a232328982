/*
 * Downloads a file of contact extension records, one JSON object per line, and writes the records
 * to the local database in batches. syncFromServer drives the flow. It checks the local row count
 * and calls downloadServerFile, then parses each non-blank line with a Gson type adapter. Metadata
 * lines go to update-time tracking, and person lines are added to a ContentValues batch that
 * saveToDb flushes. The newest update time seen is stored in user prefs once the file is fully
 * read, and the finally block deletes the downloaded file. The shared ContactSyncState.running
 * flag is checked on each line so that the sync can stop early.
 */
package app.contact;

import android.content.ContentValues;
import android.text.TextUtils;

import com.google.gson.GsonBuilder;
import com.melvenix.android.dao.ContactExtPersonDao;
import com.melvenix.android.data.prefs.UserPrefs;
import com.yhej.yzj.R;
import com.galvonex.contact.domain.ContactExtPersons;
import com.galvonex.contact.request.DownloadContactExtPersonInfoRequest;
import com.galvonex.networksdk.network.NetManager;
import com.galvonex.networksdk.network.Response;
import com.galvonex.utils.DateTimeFormatUtils;

import adapter.ContactExtPersonsTypeAdapter;
import config.ImageCompressConfig;
import db.ResourceUtils;
import db.StringUtils;
import logging.Logger;
import sync.ContactSyncState;
import app.files.FileOpenHelper;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.LinkedList;
import java.util.List;

import org.apache.commons.io.IOUtils;

public class ContactExtPersonSync {

    /**
     * Size limit for the in-memory batch. The check uses > after the increment, so a full batch
     * holds 3501 records.
     */
    private static int batchSize = 3500;

    /**
     * Name of the download target inside ImageCompressConfig.cachePath. The finally block in
     * syncFromServer builds the same path again to delete it.
     */
    private String fileName = "xtContactExtP.ry";

    /**
     * Sends the stored update time as the request parameter. Returns the File carried by a
     * successful response, or null after logging the error code and message.
     */
    private File downloadServerFile() {
        Logger.info("dalvikvm-ExtraPersonFromContact", "开始下载手机联系人");
        DownloadContactExtPersonInfoRequest request = new DownloadContactExtPersonInfoRequest();
        request.setParams(UserPrefs.getContactExtFriendUpdateTime());
        request.setTargetFilePath(ImageCompressConfig.cachePath + fileName);

        Response resp = NetManager.getInstance().performRequest(request);
        if (resp.isSuccess()) {
            return (File) resp.getResult();
        } else {
            Logger.warn("dalvikvm-ExtraPersonFromContact", "下载通讯录文件失败:(" + resp.getError().getErrorCode() + ")"
                    + resp.getError().getErrorMessage());
        }
        return null;
    }

    /**
     * Returns epoch milliseconds from the shared seconds-precision format. Any parse failure,
     * including null input, yields 0, and 0 never replaces the running maximum in syncFromServer
     * because that maximum starts at 0.
     */
    private long parseTime(String updateTime) {
        long date = 0l;
        try {
            date = DateTimeFormatUtils.getDateTimeSecFormat().parse(updateTime).getTime();
        } catch (Exception e) {
        }
        return date;
    }

    /**
     * isUpdate is passed straight to the DAO. It is false only for a first sync into an empty
     * table.
     */
    private void saveToDb(List<ContentValues> cvList, boolean isUpdate) {
        ContactExtPersonDao.getInstance().batchInsert(cvList, isUpdate);
    }

    /**
     * 下载服务端联系人扩展信息文件并分批入库
     */
    public boolean syncFromServer(String updateTime) {
        long start = System.currentTimeMillis();
        boolean rtn = false;
        InputStream is = null;
        BufferedReader reader = null;

        // Starts as the caller's time, so the same value is written back to prefs if the file has
        // no newer metadata line.
        String localFriendUpdateTime = updateTime;
        long date = 0l;
        try {

            Logger.info("dalvikvm-ExtraPersonFromContact", "updateTime:" + updateTime + "   开始下载服务器端文件...");
            int localCount = ContactExtPersonDao.getInstance().getCount();
            boolean isUpdate = true;// 是否是更新操作

            // Plain insert is used only with no previous sync time and an empty table. For
            // example, a null updateTime with 12 local rows still uses update mode.
            if (TextUtils.isEmpty(updateTime) && localCount == 0) {
                isUpdate = false;
                Logger.info("dalvikvm-ExtraPersonFromContact", "本地没有数据，将直接插入");
            }

            File downFile = downloadServerFile();
            if (downFile == null) {
                Logger.info("dalvikvm-ExtraPersonFromContact", "下载服务器端文件失败...");
                return false;
            } else {
                Logger.info("dalvikvm-ExtraPersonFromContact", "下载服务器端文件成功...文件大小：" + FileOpenHelper.formatFileSize(downFile.length()));
            }
            is = new FileInputStream(downFile);

            reader = new BufferedReader(new InputStreamReader(is));

            GsonBuilder builder = new GsonBuilder();
            builder.registerTypeAdapter(ContactExtPersons.class, new ContactExtPersonsTypeAdapter());
            List<ContentValues> cvList = new LinkedList<>();
            String line = null;
            int count = 0;
            // When ContactSyncState.running is cleared, the method returns true at once. Any
            // unflushed batch is dropped and the stored update time is not changed.
            while ((line = reader.readLine()) != null) {
                if (ContactSyncState.running) {
                    if (!StringUtils.isBlank(line)) {
                        // 读到非空行后即视为已获取到服务端数据
                        rtn = true;
                        try {
                            // A new Gson is built from the same builder for each line. A parse
                            // failure goes to the catch below, which skips only that line without
                            // counting it.
                            ContactExtPersons person = builder.create().fromJson(line, ContactExtPersons.class);
                            // A line without a default phone is treated as metadata, not a person,
                            // and never enters the batch. With an updateTime it takes part in the
                            // maximum: times 10:00 then 09:00 keep 10:00.
                            if (TextUtils.isEmpty(person.defaultPhone)) {
                                if (!TextUtils.isEmpty(person.updateTime)) {
                                    String _updateTime = person.updateTime;
                                    long time = parseTime(_updateTime);
                                    if (date < time) {
                                        date = time;
                                        localFriendUpdateTime = _updateTime;
                                    }
                                    Logger.info("dalvikvm-ExtraPersonFromContact", "服务端文件更新时间   updateTime:" + localFriendUpdateTime);
                                } else if (!TextUtils.isEmpty(String.valueOf(person.count))) {
                                    Logger.info("dalvikvm-ExtraPersonFromContact", "服务端文件数量   count:" + person.count);
                                }
                                continue;
                            }
                            ContentValues cv = person.toCotentValues(false);
                            cvList.add(cv);
                        } catch (Exception e2) {
                            e2.printStackTrace();
                            continue;
                        }
                        // count is the number of records in cvList since the last flush.
                        count++;
                        if (count > batchSize) {
                            Logger.info("dalvikvm-ExtraPersonFromContact", "数量大于3500，开始入库" + count);
                            saveToDb(cvList, isUpdate);
                            // A fresh list replaces the flushed one, and the thread pauses 50 ms
                            // before reading on.
                            cvList = new LinkedList<ContentValues>();
                            count = 0;
                            Logger.info("dalvikvm-ExtraPersonFromContact", "数量大于3500，入库结束");
                            try {
                                Thread.sleep(50l);
                            } catch (Exception e2) {
                            }
                        }
                    }
                } else {
                    // 同步已中止，不再入库
                    return true;
                }
            }

            // Flushes the remainder. For example, 8000 records give two flushes of 3501 and a
            // final one of 998.
            if (count > 0) {
                Logger.info("dalvikvm-ExtraPersonFromContact", "数量少于3500，开始入库 " + count);
                saveToDb(cvList, isUpdate);
                Logger.info("dalvikvm-ExtraPersonFromContact", "数量少于3500，入库结束 " + count);
            }
            // Saved only after every batch has been stored. An exception or early stop leaves the
            // previous time for the next sync.
            UserPrefs.setContactExtFriendUpdateTime(localFriendUpdateTime);

        } catch (IOException e1) {
            // Exceptions are logged and not rethrown. rtn keeps its value, so a failure after the
            // first non-blank line still returns true.
            Logger.error("dalvikvm-ExtraPersonFromContact", ResourceUtils.getString(R.string.read_file_success), e1);
        } catch (Exception e2) {
            Logger.error("dalvikvm-ExtraPersonFromContact", ResourceUtils.getString(R.string.update_exception), e2);
        } finally {
            try {
                IOUtils.closeQuietly(is);
                IOUtils.closeQuietly(reader);
                // The path is rebuilt here because downFile is scoped to the try block.
                File file = new File(ImageCompressConfig.cachePath + fileName);
                if (file.exists()) {
                    file.delete();
                }
            } catch (Exception e2) {
            }
        }
        long end = System.currentTimeMillis();
        Logger.info("dalvikvm-ExtraPersonFromContact", "本次服务端加载总共花费" + (end - start) + "  rtn:" + rtn);

        return rtn;
    }

    private static ContactExtPersonSync instance = null;

    public static ContactExtPersonSync getInstance() {
        if (instance == null) {
            instance = new ContactExtPersonSync();
        }
        return instance;
    }

    private ContactExtPersonSync() {
    }
}
