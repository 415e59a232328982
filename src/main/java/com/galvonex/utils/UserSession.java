/*
 * Keeps a device ID derived from an OAID when one can be fetched, and random otherwise. It reads
 * the ID from three places: the plain "deviceID" preference, the encrypted "deviceIDStrict"
 * preference, and an encrypted hidden file on external storage; it writes only to the last two.
 * resolveId reconciles these sources and copies the chosen ID to the missing ones. fetchAndResolve
 * falls back to restoring currentId, generating a random ID, or fetching the OAID asynchronously.
 * getDeviceId, getOrFetchId and deliverId share the currentId and currentRecord fields, and stored
 * values carry the package name plus "==" so only this app's entries are accepted.
 */
package com.galvonex.utils;

import android.Manifest;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Environment;
import android.text.TextUtils;
import android.util.Base64;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;

import db.ResourceUtils;
import db.StringUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.util.HashSet;
import java.util.UUID;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

import org.apache.commons.codec.binary.Hex;
import org.apache.commons.codec.digest.DigestUtils;
import org.apache.commons.io.IOUtils;
import user.CurrentUser;

/**
 * 设备唯一 ID 管理：生成、读取、保存与恢复（优先基于 OAID，失败时回退为随机 ID）。
 */
public final class UserSession {

    private static UserSession instance;

    /**
     * isZeroId rejects an OAID result equal to any of these, which sends onFetchResult to the
     * random fallback.
     */
    private static final String[] INVALID_IDS = {
            "00000000-0000-0000-0000-000000000000",
            "00000000000000000000000000000000",
            "000000000000000",
            "0"
    };
    /**
     * isInvalidOaid treats an exact match with any of these as invalid; they share the
     * "OAID"-prefixed form that md5Id produces.
     */
    private static final String[] BLACKLISTED_OAIDS = {
            "OAID9f89c84a559f573636a47ff8daed0d33",
            "OAIDcd9e459ea708a948d5c2f5a6ca8838cf",
            "OAIDcfcd208495d565ef66e7dff9f98764da",
            "OAID5284047f4ffb4e04824a2fd1d1f0cd62"
    };
    /**
     * ID 获取后的回调接口。
     */
    public interface IdCallback {
        void onResult(String id);
    }

    private String currentId;                 // 当前缓存的 ID
    /**
     * The count tells how the ID was obtained: 1 or 2 for a newly derived or saved ID, with or
     * without storage permission, and 3 to 6 for IDs found by resolveId.
     */
    private NameCount currentRecord;          // 当前 ID 的记录（含来源与计数状态）

    private UserSession() {
    }

    public static UserSession getInstance() {
        if (instance == null) {
            synchronized (UserSession.class) {
                if (instance == null) {
                    instance = new UserSession();
                }
            }
        }
        return instance;
    }

    /**
     * 从 SharedPreferences 读取已保存的 ID。
     */
    private String readSavedDeviceId() {
        SharedPreferences pref = ResourceUtils.getContext().getSharedPreferences("system", Context.MODE_PRIVATE);
        return pref.getString("deviceID", "");
    }

    /**
     * Called by saveStrictId, so any write of the strict ID retires the plain "deviceID" entry.
     */
    private void clearSavedDeviceId() {
        SharedPreferences pref = ResourceUtils.getContext().getSharedPreferences("system", Context.MODE_PRIVATE);
        pref.edit().remove("deviceID").apply();
    }

    /**
     * 判断 OAID 是否已保存在本地（用于决定是否需要执行恢复或保存流程）。
     */
    private boolean isOaidSavedLocal() {
        SharedPreferences pref = ResourceUtils.getContext().getSharedPreferences("system", Context.MODE_PRIVATE);
        return pref.getBoolean("saveOAIDLocal", false);
    }

    /**
     * 将 ID 加密后写入外部存储文件 .yzj_id；文件中已有可用 ID 时不覆盖。
     * <p>
     * 注意：内容为 AES(ECB/PKCS5Padding) 加密后的 Base64 串。
     */
    private void saveIdToStorage(String id, boolean isStrict) {
        // The file is only rewritten when its current content fails isUsableId under the same
        // isStrict. Missing permission or an empty id leaves it untouched.
        if (!hasStoragePermission() || TextUtils.isEmpty(id)) return;
        FileOutputStream fos = null;
        try {
            String fId = readIdFromStorage();
            File file = new File(Environment.getExternalStorageDirectory(), ".yzj_id");
            if (file.exists()) {
                if (isUsableId(fId, isStrict)) {
                    return;
                }
                file.delete();
            }
            fos = new FileOutputStream(file);
            // Stored as package name, "==" and ID, then encrypted; readIdFromStorage checks the
            // same layout.
            IOUtils.write(encrypt(ResourceUtils.getPackageName() + "==" + id), fos);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            IOUtils.closeQuietly(fos);
        }
    }

    private void saveStrictId(String id) {
        // Removing the plain entry first migrates a legacy ID into the encrypted strict
        // preference.
        clearSavedDeviceId();
        String encodeId = encrypt(ResourceUtils.getPackageName() + "==" + id);
        SharedPreferences pref = ResourceUtils.getContext().getSharedPreferences("system", Context.MODE_PRIVATE);
        pref.edit().putString("deviceIDStrict", encodeId).apply();
    }

    /**
     * 记录 OAID 仅保存到本地的标记。
     */
    private void saveOaidLocalFlag(boolean isLocal) {
        SharedPreferences pref = ResourceUtils.getContext().getSharedPreferences("system", Context.MODE_PRIVATE);
        pref.edit().putBoolean("saveOAIDLocal", isLocal).apply();
    }

    /**
     * With ignoreZeroId set, an ID also fails when isInvalidOaid matches it (a blacklisted ID or
     * one with at most two distinct characters); otherwise any non-blank ID passes.
     */
    private boolean isUsableId(String id, boolean ignoreZeroId) {
        // 基础校验：非空即可
        if (StringUtils.isBlank(id)) return false;
        if (ignoreZeroId) {
            return !isInvalidOaid(id);
        }
        return true;
    }

    /**
     * 检查记录是否无效（OAID 黑名单等）。
     */
    private boolean isRecordInvalid(NameCount record) {
        return isInvalidOaid(record.getName());
    }

    /**
     * 判断当前记录是否需要刷新（外部文件中的可用 ID 与记录不一致）。
     */
    private boolean needsRefresh(NameCount record) {
        boolean hasPermission = hasStoragePermission();
        // Counts 2 and 4 mark records made without storage permission. Once permission is granted,
        // the file may hold a different usable ID, and that mismatch triggers a refresh.
        if (hasPermission && (record.getCount() == 2 || record.getCount() == 4)) {
            String id = readIdFromStorage();
            return isUsableId(id, true) && !TextUtils.equals(record.getName(), id);
        }
        return false;
    }

    /**
     * 生成一个随机 ID（用于回退场景）。
     */
    private String generateId() {
        String seed = System.currentTimeMillis() + UUID.randomUUID().toString();
        // Hashes the time plus a random UUID into a name-based UUID, strips the dashes and
        // prefixes "YZJ", giving "YZJ" followed by 32 hex digits.
        return "YZJ" + UUID.nameUUIDFromBytes(seed.getBytes()).toString().replaceAll("-", "").replaceAll("_", "");
    }

    /**
     * 基于源字符串（通常为 OAID）的 MD5 生成 ID，并写入缓存与存储。
     */
    private void setIdFromSeed(String source, boolean isStrict) {
        // currentId becomes "OAID" plus the MD5 hex of the OAID and is saved to the strict
        // preference and the file. Count 1 or 2 records whether storage permission allowed the
        // file write.
        currentId = md5Id(source);
        saveStrictId(currentId);
        saveIdToStorage(currentId, isStrict);
        int count = hasStoragePermission() ? 1 : 2;
        this.currentRecord = NameCount.create(currentId, count);
    }

    /**
     * 生成回退 ID（随机 ID），并写入缓存与存储。
     */
    private void generateFallbackId(boolean isStrict) {
        // The random ID goes only to storage and currentRecord, while currentId keeps the marker.
        // Later calls therefore see the marker and generate or resolve instead of fetching the
        // OAID again.
        currentId = "@ERR@OAID@SERIAL";
        String tempId = generateId();
        saveStrictId(tempId);
        saveIdToStorage(tempId, isStrict);
        int count = hasStoragePermission() ? 1 : 2;
        this.currentRecord = NameCount.create(tempId, count);
    }

    /**
     * 从外部存储文件读取并解密 ID。
     */
    @Nullable
    private String readIdFromStorage() {
        FileInputStream fileInputStream = null;
        if (!hasStoragePermission()) return null;
        try {
            File file = new File(Environment.getExternalStorageDirectory(), ".yzj_id");
            if (!file.exists()) return null;
            fileInputStream = new FileInputStream(file);
            String content = IOUtils.toString(fileInputStream);
            if (StringUtils.isBlank(content)) return null;
            content = decrypt(content);
            String[] split = content.split("==");
            // A decrypted value must split into exactly two parts with this package's name first;
            // any other content, including a failed decrypt, yields null.
            if (split.length == 2 && split[0].equals(ResourceUtils.getPackageName())) {
                return split[1];
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            IOUtils.closeQuietly(fileInputStream);
        }
        return null;
    }

    /**
     * 使用 AES（ECB, PKCS5Padding）解密。
     *
     * @param encrypted Base64 加密串
     * @return 明文字符串，异常时返回空串
     */
    @NonNull
    private String decrypt(String encrypted) {
        try {
            byte[] raw = android.util.Base64.decode(encrypted, Base64.DEFAULT);
            SecretKeySpec skeySpec = new SecretKeySpec("YOUR_AES_KEY_16B".getBytes(), "AES");
            Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
            cipher.init(Cipher.DECRYPT_MODE, skeySpec);
            byte[] decrypted = cipher.doFinal(raw);
            return new String(decrypted);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }

    /**
     * 使用 AES（ECB, PKCS5Padding）加密。
     *
     * @param message 明文
     * @return Base64 加密串，异常时返回空串
     */
    @NonNull
    private String encrypt(String message) {
        try {
            Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
            SecretKeySpec keySpec = new SecretKeySpec("YOUR_AES_KEY_16B".getBytes(), "AES");
            cipher.init(Cipher.ENCRYPT_MODE, keySpec);
            // message.getBytes here and new String in decrypt both use the platform default
            // charset.
            byte[] encrypted = cipher.doFinal(message.getBytes());
            return Base64.encodeToString(encrypted, Base64.DEFAULT);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }

    /**
     * 判断当前记录是否有效（非空且 name 非空白）。
     */
    private boolean isValidRecord(NameCount record) {
        return record != null && !StringUtils.isBlank(record.getName());
    }

    /**
     * 当前登录用户的 ID，未登录时为 ""。
     */
    public String getUserId() {
        return CurrentUser.getUserId();
    }

    /**
     * 同步入口：获取设备唯一 ID（简化调用）。
     *
     * @return 设备唯一 ID，尚未获取到时为 null
     */
    public String getDeviceId() {
        return getOrFetchId(null);
    }

    /**
     * 获取设备唯一 ID，已有有效记录时同时通过回调返回。
     * <p>
     * 逻辑：
     * 1) 已有有效记录：回调并返回记录中的 ID；
     * 2) 无有效记录但已有缓存 ID：尝试恢复或保存该 ID；
     * 3) 其他情况：重新解析或获取 ID。
     *
     * @param callback 回调
     */
    public String getOrFetchId(IdCallback callback) {
        // Takes this branch when there is no real currentId (blank or the fallback marker) or when
        // a valid record exists; the else branch handles a real currentId without a record.
        if (StringUtils.isBlank(currentId) || TextUtils.equals(currentId, "@ERR@OAID@SERIAL")
                || isValidRecord(currentRecord)) {
            if (!isValidRecord(currentRecord)) {
                synchronized (this) {
                    // May start an asynchronous OAID fetch, in which case this call returns null
                    // and the callback fires later.
                    fetchAndResolve(false, false, callback); // 重新解析或获取 ID
                }
            } else {
                // 已有有效记录，触发回调后返回
                if (currentRecord != null) {
                    String name = currentRecord.getName();
                    if (callback != null) {
                        callback.onResult(name);
                    }
                    return name;
                }
            }
        } else {
            // No callback is made on this path; the return value reflects whatever record
            // restoreOrSaveId produced.
            restoreOrSaveId(currentId, false, false);
        }
        return isValidRecord(currentRecord) ? currentRecord.getName() : null;
    }

    /**
     * 记录无效或需要刷新时重新获取 ID，否则通过回调返回当前 ID。
     */
    public void deliverId(IdCallback callback) {
        // Without a valid record nothing happens and the callback is never called, so callers need
        // a record from getOrFetchId first.
        if (!isValidRecord(currentRecord)) return;

        boolean isInvalid = isRecordInvalid(currentRecord);
        boolean shouldRefresh = needsRefresh(currentRecord);
        if (isInvalid || shouldRefresh) {
            currentRecord = null;
            currentId = null;
            synchronized (this) {
                // isInvalid is passed as isStrict, so blacklisted IDs are rejected while
                // resolving. shouldRefresh is passed as ignoreZeroId, so resolveId prefers the
                // file ID when both the preferences and the file are usable.
                fetchAndResolve(isInvalid, shouldRefresh, callback);
            }
        } else {
            if (callback != null) {
                callback.onResult(currentRecord.getName());
            }
        }
    }

    /**
     * 从已保存的来源解析 ID；没有可用 ID 时恢复缓存 ID、生成回退 ID 或异步获取 OAID。
     */
    public synchronized void fetchAndResolve(boolean isStrict, boolean ignoreZeroId, IdCallback callback) {
        NameCount nameCount = resolveId(isStrict, ignoreZeroId);
        if (isValidRecord(nameCount)) {
            currentRecord = nameCount;
            if (callback != null) {
                callback.onResult(nameCount.getName());
            }
        } else {
            currentRecord = null;
            // Clearing the flag lets restoreOrSaveId run its resolve-and-save path, below or on a
            // later call.
            saveOaidLocalFlag(false);
            if (!TextUtils.isEmpty(currentId) && !TextUtils.equals(currentId, "@ERR@OAID@SERIAL")) {
                restoreOrSaveId(currentId, isStrict, ignoreZeroId);
                notifyCurrentRecord(callback);
            } else {
                // After an earlier fallback, the OAID is not fetched again; a new random ID is
                // generated because nothing was resolved.
                if (TextUtils.equals(currentId, "@ERR@OAID@SERIAL")) {
                    if (!isValidRecord(currentRecord)) {
                        generateFallbackId(isStrict);
                    }
                    notifyCurrentRecord(callback);
                    return;
                }
                // The callback runs when the OAID fetch finishes, possibly after this method has
                // returned, and onFetchResult keeps any record set in the meantime.
                OaidFetcher.fetch(ResourceUtils.getContext(),
                        (success, oaid) -> {
                            onFetchResult(isStrict, success, oaid);
                            notifyCurrentRecord(callback);
                        });
            }
        }
    }

    /**
     * 输入有效：生成 md5(source) 作为唯一 ID 并保存；否则生成随机 ID 并保存。
     * <p>
     * 若已有有效记录则忽略。
     *
     * @param success 是否获取成功
     * @param result  获取到的源（通常是 OAID）
     */
    private void onFetchResult(boolean isStrict, boolean success, String result) {
        // A blank result, a failed fetch or a result equal to an INVALID_IDS entry each produce a
        // random "YZJ" ID; any other value is hashed into an "OAID" ID.
        if (!isValidRecord(currentRecord)) {
            if (StringUtils.isBlank(result) || !success || isZeroId(result)) {
                generateFallbackId(isStrict);
            } else {
                setIdFromSeed(result, isStrict);
            }
        }
    }

    private void notifyCurrentRecord(IdCallback callback) {
        NameCount record = currentRecord;
        // Reads the field once into a local, so the check and the callback use the same record.
        if (callback != null && isValidRecord(record)) {
            callback.onResult(record.getName());
        }
    }

    private static boolean hasStoragePermission() {
        // Below API 23, permissions are granted at install time, so access is assumed.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) return true;
        return ContextCompat.checkSelfPermission(ResourceUtils.getContext(), Manifest.permission.WRITE_EXTERNAL_STORAGE) ==
                PackageManager.PERMISSION_GRANTED;
    }

    private void restoreOrSaveId(String id, boolean isStrict, boolean ignoreZeroId) {
        // Skipped once the ID was saved locally; fetchAndResolve clears that flag when resolving
        // fails.
        if (!isOaidSavedLocal()) {
            NameCount nameCount = resolveId(isStrict, ignoreZeroId);
            if (isValidRecord(nameCount)) {
                currentRecord = nameCount;
                return;
            }
            // Without storage permission nothing is saved and currentRecord stays as it was;
            // inside this branch the count evaluates to 1 because permission was just confirmed.
            if (hasStoragePermission()) {
                saveStrictId(id);
                saveIdToStorage(id, isStrict);
                saveOaidLocalFlag(true);
                int count = hasStoragePermission() ? 1 : 2;
                currentRecord = NameCount.create(id, count);
            }
        }
    }

    private boolean isZeroId(String id) {
        for (String zeroId : INVALID_IDS) {
            if (TextUtils.equals(id, zeroId)) return true;
        }
        return false;
    }

    private boolean isInvalidOaid(String oaid) {
        for (String invalid : BLACKLISTED_OAIDS) {
            if (TextUtils.equals(oaid, invalid)) return true;
        }
        // Besides the blacklist, an ID with at most two distinct characters counts as invalid. For
        // example, "aaaa-aaaa" has only 'a' and '-', and null or empty input counts as 0.
        return countDistinctChars(oaid) <= 2;
    }

    /**
     * 统计字符串中出现的不同字符数（用于黑名单判断的启发式规则）。
     */
    private static int countDistinctChars(String str) {
        if (TextUtils.isEmpty(str)) return 0;
        HashSet<String> set = new HashSet<>();
        char[] chars = str.toCharArray();
        for (char c : chars) {
            set.add(String.valueOf(c));
        }
        return set.size();
    }

    /**
     * 解析当前所有 ID 来源（SP/strict/文件），选择可用 ID，并必要时进行恢复或保存。
     * <p>
     * 计数标志（count）：
     * - 3：从 SP 恢复文件，有存储权限
     * - 4：从 SP 恢复文件，无存储权限
     * - 5：使用文件中的 ID
     * - 6：SP 与文件中均有可用 ID
     *
     * @param isStrict 是否启用强过滤（剔除无效 ID）
     * @return NameCount 记录或 null
     */
    private NameCount resolveId(boolean isStrict, boolean ignoreZeroId) {
        NameCount nameCount = null;
        String savedId = readSavedDeviceId();
        String strictId = readStrictId();
        String id = null;
        boolean hasValidId = false;
        // isStrict decides whether the blacklist check applies to every source.
        boolean isIdValid = isUsableId(savedId, isStrict);
        boolean isStrictValid = isUsableId(strictId, isStrict);
        if (isIdValid || isStrictValid) {
            hasValidId = true;
        }

        String fId = readIdFromStorage();
        boolean isFIdValid = isUsableId(fId, isStrict);

        if (hasValidId && !isFIdValid) {//文件id为空，则恢复,只要有有效id，则恢复
            // The plain ID wins when both preferences are usable, and it is written to the strict
            // preference and the file. Without storage permission the file can never be read, so
            // this branch runs whenever a preference ID exists and yields count 4. Example: plain
            // "abc", empty strict preference, no file and permission granted give the record
            // ("abc", 3).
            if (!isIdValid) {
                savedId = strictId;
            }
            saveStrictId(savedId);
            saveIdToStorage(savedId, isStrict);
            // 记录计数，区分是否有存储权限
            nameCount = NameCount.create(savedId, hasStoragePermission() ? 3 : 4);
        } else if (hasValidId) {
            // With ignoreZeroId, the file's ID replaces both preference IDs; otherwise the plain
            // ID is preferred over the strict one, and the file is left as it is.
            if (ignoreZeroId) {
                id = fId;
            } else {
                if (isIdValid) {
                    id = savedId;
                } else {
                    id = strictId;
                }
            }
            // 以 id 为准，同步到 strict 记录
            saveStrictId(id);
            nameCount = NameCount.create(id, 6);
        } else if (isFIdValid) { // 文件中有有效id，则恢复到 strict
            id = fId;
            saveStrictId(id);
            nameCount = NameCount.create(id, 5);
        }
        return nameCount;
    }

    /**
     * 读取严格模式下保存的 ID 记录，并解密返回。
     */
    @NonNull
    private String readStrictId() {
        SharedPreferences pref = ResourceUtils.getContext().getSharedPreferences("system", Context.MODE_PRIVATE);
        String encodeSavedId = pref.getString("deviceIDStrict", "");

        if (StringUtils.isBlank(encodeSavedId)) return "";

        String id = decrypt(encodeSavedId);
        String[] split = id.split("==");
        // Same layout check as readIdFromStorage: exactly two parts and a matching package name,
        // else an empty string.
        if (split.length == 2) {
            if (split[0].equals(ResourceUtils.getPackageName())) {
                return split[1];
            }
        }
        return "";
    }

    /**
     * 返回 "OAID" 前缀 + MD5(source) 作为唯一 ID。
     */
    private String md5Id(String source) {
        // Hex.encodeHex gives lowercase hex, so the result is "OAID" followed by 32 lowercase hex
        // digits.
        return "OAID" + String.valueOf(Hex.encodeHex(DigestUtils.md5(source)));
    }
}
