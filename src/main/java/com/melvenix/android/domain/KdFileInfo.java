package com.melvenix.android.domain;

import android.text.TextUtils;

import java.io.Serializable;

/**
 * A file known to the app: a chat attachment, a cloud-drive (yun) file or a file from a
 * third-party store (tpFileId).
 */
public class KdFileInfo implements Serializable {

    private static final long serialVersionUID = 1L;

    private String fileId;
    private String tpFileId;
    private String fileName;
    private String fileExt;
    private String downloadUrl;
    private boolean yunFile;
    private String ownerId;
    private boolean smartDoc;
    /** Size of the file in bytes. */
    private long fileLength;

    private String groupId;
    private String msgId;
    /** The server module the file is downloaded from, and what a third-party download sends. */
    private String bizKey;
    private String cookie;
    private String interceptDownloadReferer;
    private String fileType;
    /** Web preview pages: a third-party store's, else the app server's. */
    private String thirdPreviewUrl;
    private String yzjPreviewUrl;
    private boolean encrypted;
    private boolean readOnly;
    /** A third-party file shown through its own preview page. */
    private boolean thirdDemonPreview;
    /** Where the file came from (a chat, an app), shown beside a downloaded file. */
    private String sourceName;
    /** How many earlier downloads carry the same name; the download name tells them apart. */
    private int fileNameRepeatValue;

    public KdFileInfo() {
    }

    /** The file as a Flutter call describes it (fileId, fileName, fileExt, fileLength, bizKey, cookie, interceptDownloadReferer). */
    public KdFileInfo(java.util.Map<?, ?> map) {
        fileId = text(map, "fileId");
        fileName = text(map, "fileName");
        fileExt = text(map, "fileExt");
        Object length = map.get("fileLength");
        fileLength = length instanceof Number ? ((Number) length).longValue() : 0;
        bizKey = text(map, "bizKey");
        cookie = text(map, "cookie");
        interceptDownloadReferer = text(map, "interceptDownloadReferer");
    }

    private static String text(java.util.Map<?, ?> map, String key) {
        Object value = map.get(key);
        return value == null ? null : String.valueOf(value);
    }

    public String getBizKey() {
        return bizKey;
    }

    /** A file met as a plain download link (a web page's download), with no file id. */
    public void setNonFileIdDownloadUrl(String url) {
        this.downloadUrl = url;
    }

    /** MIME type the download announced. */
    public void setFileType(String fileType) {
        this.fileType = fileType;
    }

    public void setCookie(String cookie) {
        this.cookie = cookie;
    }

    public void setInterceptDownloadRefer(String referer) {
        this.interceptDownloadReferer = referer;
    }

    public String getCookie() {
        return cookie;
    }

    public String getInterceptDownloadReferer() {
        return interceptDownloadReferer;
    }

    /** The file as a route passes it: its fields as JSON; null when empty or unreadable. */
    public static KdFileInfo fromRouter(String json) {
        if (TextUtils.isEmpty(json)) {
            return null;
        }
        try {
            return new com.google.gson.Gson().fromJson(json, KdFileInfo.class);
        } catch (RuntimeException e) {
            return null;
        }
    }

    /** The group whose chat the file was sent in. */
    public String getGroupId() {
        return groupId;
    }

    /** The message that carried the file. */
    public String getMsgId() {
        return msgId;
    }

    public String getFileId() {
        return fileId;
    }

    public String getTpFileId() {
        return tpFileId;
    }

    public String getFileName() {
        return fileName;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    /** Extension without the dot, e.g. "pdf". */
    public String getFileExt() {
        return fileExt;
    }

    public void setFileExt(String fileExt) {
        this.fileExt = fileExt;
    }

    /** User id of the file's owner (who uploaded it); empty when unknown. */
    public String getOwnerId() {
        return ownerId;
    }

    /** A smart (online, co-edited) document rather than a stored file. */
    public boolean isSmartDoc() {
        return smartDoc;
    }

    public boolean isYunFile() {
        return yunFile;
    }

    /**
     * The URL the file is downloaded from. With addSuffix the file's extension is appended
     * (".pdf"), for servers and viewers that pick the handler by suffix; without an extension the
     * URL is returned as it is.
     */
    public String getDownloadUrl(boolean addSuffix) {
        if (!addSuffix || downloadUrl == null || TextUtils.isEmpty(fileExt)) {
            return downloadUrl;
        }
        return downloadUrl + "." + fileExt;
    }

    public void setFileId(String fileId) {
        this.fileId = fileId;
    }

    public long getFileLength() {
        return fileLength;
    }

    public void setFileLength(long fileLength) {
        this.fileLength = fileLength;
    }

    public String getThirdPreviewUrl() {
        return thirdPreviewUrl;
    }

    public String getYzjPreviewUrl() {
        return yzjPreviewUrl;
    }

    public boolean isEncrypted() {
        return encrypted;
    }

    public boolean isReadOnly() {
        return readOnly;
    }

    public boolean isThirdDemonPreview() {
        return thirdDemonPreview;
    }

    /** The download link of a file that has no file id; null for a file with one. */
    public String getNoFileIdDownloadUrl() {
        return TextUtils.isEmpty(fileId) ? downloadUrl : null;
    }

    public String getSourceName() {
        return sourceName;
    }

    public void setFileNameRepeatValue(int fileNameRepeatValue) {
        this.fileNameRepeatValue = fileNameRepeatValue;
    }

    /**
     * The name a download is kept under: the file name, with "(n)" before its extension for the
     * n-th earlier download of that name, e.g. "plan(1).pdf".
     */
    public String getDownloadFileNameCompat() {
        String name = fileName == null ? "" : fileName;
        if (fileNameRepeatValue <= 0) {
            return name;
        }
        String suffix = "." + fileExt;
        if (!TextUtils.isEmpty(fileExt) && name.endsWith(suffix)) {
            return name.substring(0, name.length() - suffix.length()) + "(" + fileNameRepeatValue + ")" + suffix;
        }
        return name + "(" + fileNameRepeatValue + ")";
    }
}
