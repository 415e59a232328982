/*
 * Derives a download's file name and extension from its URL, Content-Disposition header and MIME
 * type. parseContentDisposition splits the header on ';' and tries the filename* form
 * (charset'language'value) before the plain filename form. resolveFileName falls back first to the
 * URL's last path segment and then to a localised unknown-file name. It then fixes the extension
 * from the MIME type through Android's MimeTypeMap. applyFileInfo stores the resolved name and its
 * last extension in a KdFileInfo.
 */
package com.galvonex.utils;

import android.net.Uri;
import android.text.TextUtils;
import android.webkit.MimeTypeMap;
import android.webkit.URLUtil;

import com.melvenix.android.domain.KdFileInfo;

import common.FileProviderUtils;
import db.ResourceUtils;
import db.StringUtils;
import app.resources.StringRes3;

import java.io.UnsupportedEncodingException;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class FileNameUtils {

    /**
     * Matches filename=value with optional quotes: group 1 captures an opening quote and \1
     * demands the same closing one, so group 2 is the bare value. The value may not contain a
     * quote and must run to the end of the segment.
     */
    private static final Pattern FILENAME_PATTERN = Pattern
            .compile("\\s*filename\\s*=\\s*(\"?)([^\"]*)\\1\\s*$", Pattern.CASE_INSENSITIVE);

    /**
     * Same shape for the filename* key; \* is a literal asterisk, so a plain filename= segment
     * never matches here.
     */
    private static final Pattern FILENAME_STAR_PATTERN = Pattern
            .compile("\\s*filename\\*\\s*=\\s*(\"?)([^\"]*)\\1\\s*$", Pattern.CASE_INSENSITIVE);


    /**
     * The MIME type wins whenever MimeTypeMap knows it, and the passed extension survives only
     * when mimeType is null. An unmapped type falls back to .html for text/html, .txt for any
     * other text/ type, and .bin otherwise, including when mimeType is null and no extension was
     * passed.
     */
    private static String guessExtension(String mimeType, String extension) {
        String newExtension = extension;

        if (mimeType != null) {
            newExtension = MimeTypeMap.getSingleton().getExtensionFromMimeType(mimeType);
            if (newExtension != null) {
                newExtension = "." + newExtension;
            }
        }

        if (newExtension == null) {
            if (mimeType != null && mimeType.toLowerCase(Locale.ROOT).startsWith("text/")) {
                if (mimeType.equalsIgnoreCase("text/html")) {
                    newExtension = ".html";
                } else {
                    newExtension = ".txt";
                }
            } else {
                newExtension = ".bin";
            }
        }

        return newExtension;
    }

    /**
     * 解析文件后缀
     */
    public static String getExtension(String fileName) {
        String fileExt = null;
        if (!TextUtils.isEmpty(fileName)) {
            // i > 0 ignores a leading dot, so ".profile" gives null; "a.tar.gz" gives "gz",
            // without the dot.
            int i = fileName.lastIndexOf(".");
            if (i > 0) {
                fileExt = fileName.substring(i + 1);
            }
        }
        return fileExt;
    }

    /**
     * 解析文件名
     */
    public static String parseFileName(String contentDisposition) {
        // Null for a null or empty header, or when no segment yields a name.
        String fileName = null;
        if (!TextUtils.isEmpty(contentDisposition)) {
            fileName = parseContentDisposition(contentDisposition);
        }
        return fileName;
    }

    /**
     * Returns null when UrlUtils.decode throws, and parseContentDisposition then moves on to the
     * next segment.
     */
    private static String decodeCharset(String text) {
        try {
            return UrlUtils.decode(text);
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        return null;
    }

    private static String resolveFileName(String url, String contentDisposition, String mimeType) {
        String filename = null;
        if (!TextUtils.isEmpty(contentDisposition)) {
            filename = parseContentDisposition(contentDisposition);
            if (TextUtils.isEmpty(filename)) {
                // For an empty header name with a generic octet-stream type, the URL's last piece
                // is used when its last dot is past position 0 and the part from the dot is at
                // least 3 characters. Example: ".../files/report.pdf" gives "/report.pdf"
                // (extension ".pdf", length 4), and the leading slash is stripped below.
                if (TextUtils.equals("application/octet-stream", mimeType) && !TextUtils.isEmpty(url)) {
//                    文件名为空     =》  url 容错
                    int index = url.lastIndexOf("/");
                    if (index > 0) {
                        String name = url.substring(index);
                        int idx = name.lastIndexOf(".");
                        if (idx > 0) {
                            String exp = name.substring(idx);
                            if (!TextUtils.isEmpty(exp) && (exp.length() >= 3)) {
//                                解析文件后缀名
                                filename = name;
                            }
                        }
                    }
                }
                if (TextUtils.isEmpty(filename)) {
                    // Otherwise Android's URLUtil.guessFileName is asked with the same three
                    // inputs.
                    filename = URLUtil.guessFileName(url, contentDisposition, mimeType);
                }
            }
            if (filename != null) {
                // With no slash, lastIndexOf gives -1, so index is 0 and the name stays whole;
                // otherwise everything through the last slash is dropped.
                int index = filename.lastIndexOf('/') + 1;
                if (index > 0) {
                    filename = filename.substring(index);
                }
            }
        }

        if (TextUtils.isEmpty(filename)) {
            // Without a header name, the URL is decoded and cut at the first '?' past position 0,
            // and its last path segment is taken; a path ending in '/' gives no name here.
            String decodedUrl = Uri.decode(url);
            if (decodedUrl != null) {
                int queryIndex = decodedUrl.indexOf('?');
                if (queryIndex > 0) {
                    decodedUrl = decodedUrl.substring(0, queryIndex);
                }
                if (!decodedUrl.endsWith("/")) {
                    int index = decodedUrl.lastIndexOf('/') + 1;
                    if (index > 0) {
                        filename = decodedUrl.substring(index);
                    }
                }
            }
        }

        if (TextUtils.isEmpty(filename)) {
            // Last resort: the localised unknown_file string resource.
            filename = ResourceUtils.getString(StringRes3.unknown_file);
        }

        // The name is split at its last dot. With no dot, the extension comes wholly from the MIME
        // type. Otherwise the name is cut here, and an extension is appended back at the end.
        int dotIndex = filename.lastIndexOf('.');
        String extension = null;
        if (dotIndex < 0) {
            extension = guessExtension(mimeType, extension);
        } else {
            extension = filename.substring(dotIndex);
            filename = filename.substring(0, dotIndex);
            // A short extension, the dot plus at most one character such as ".c", is replaced by
            // the MIME type's extension when MimeTypeMap maps it to a different type.
            if (extension.length() < 3 && mimeType != null) {
                // The extension is likely non-standard for better determine the
                // one by the mime.
                String typeFromExt = MimeTypeMap.getSingleton().getMimeTypeFromExtension(extension.substring(1));
                if (typeFromExt != null && !typeFromExt.equalsIgnoreCase(mimeType)) {
                    extension = MimeTypeMap.getSingleton().getExtensionFromMimeType(mimeType);
                    if (extension != null) {
                        extension = "." + extension;
                    }
                }
            }
            // Reached with a null extension when that MIME lookup found nothing, so guessExtension
            // supplies the text or .bin default.
            if (TextUtils.isEmpty(extension)) {
                extension = guessExtension(mimeType, extension);
            }
        }
        // Example: no header and the URL ".../doc" with application/pdf gives "doc" plus the
        // mapped ".pdf".
        filename = filename + extension;
        return filename;
    }

    /**
     * The resolved name is split on dots, and the last piece becomes the extension without the
     * dot. A name with no dot is dropped. Each field of fileInfo is set only when non-blank, so
     * blank results leave existing values in place. Example: "report.final.pdf" gives ext "pdf"
     * and keeps the full name.
     */
    public static void applyFileInfo(String mimeType, String url, String contentDisposition, KdFileInfo fileInfo) {
        String fileName = resolveFileName(url, contentDisposition, mimeType);

        String fileExt = null;

        if (!TextUtils.isEmpty(fileName)) {
            String[] ss = fileName.split("\\.");
            if (ss.length > 1) {
                fileExt = ss[ss.length - 1];
            } else {
                fileName = null;
            }
        }


        if (!StringUtils.isBlank(fileName)) {
            fileInfo.setFileName(fileName);
        }
        if (!StringUtils.isBlank(fileExt)) {
            fileInfo.setFileExt(fileExt);
        }
    }

    /**
     * find searches anywhere in the segment. Group 2 is the unquoted value, which may be empty,
     * and null means no match.
     */
    private static String matchFileName(String contentDisposition, Pattern pattern) {
        String filename = null;
        try {
            Matcher matcher = pattern.matcher(contentDisposition);
            if (matcher.find()) {
                filename = matcher.group(2);
            }
        } catch (IllegalStateException ex) {
        }
        return filename;
    }

    private static String parseContentDisposition(String contentDisposition) {
        String filename = null;
        if (!TextUtils.isEmpty(contentDisposition)) {
            String[] ss = contentDisposition.split(";");
            if (ss.length > 0) {
                for (int i = 0; i < ss.length; i++) {
                    String s = ss[i];
                    // contains is case-sensitive, so only segments holding lowercase "filename"
                    // are tried, though both patterns ignore case.
                    if (s.contains("filename")) {
                        filename = matchFileName(s, FILENAME_STAR_PATTERN);

                        if (filename != null) {
                            String text = filename.trim();
                            if (!TextUtils.isEmpty(text)) {
                                // The filename* value is read as charset'language'value, and the
                                // first piece names the charset for decoding the third. Example:
                                // "UTF-8''a%20b.txt" splits into "UTF-8", "" and "a%20b.txt";
                                // fewer than three pieces falls through to the plain form.
                                String[] splits = text.split("'");
                                if (splits.length >= 3) {
                                    String cs = splits[0].trim();
                                    String value = splits[2].trim();
                                    if (!TextUtils.isEmpty(cs) && !TextUtils.isEmpty(value)) {
                                        value = FileProviderUtils.decodeText(value, cs);
                                        if (!TextUtils.isEmpty(value)) {
                                            // Anything from the last comma past position 0 is cut
                                            // off, here and in the plain path below.
                                            int ix = value.lastIndexOf(',');
                                            if (ix > 0) {
                                                value = value.substring(0, ix);
                                            }
                                            filename = value;
                                            return filename;
                                        }
                                    }
                                }
                            }
                        }

                        // If filename* is absent or fails, the same segment is tried as plain
                        // filename. That value is decoded as UTF-8 by FileProviderUtils and then
                        // by UrlUtils, and an empty or failed decode continues with the next
                        // segment.
                        filename = matchFileName(s, FILENAME_PATTERN);
                        if (filename == null || TextUtils.isEmpty(filename)) {
                            continue;
                        }
                        filename = filename.trim();
                        if (!TextUtils.isEmpty(filename)) {
                            filename = FileProviderUtils.decodeText(filename, "UTF-8");
                            if (!TextUtils.isEmpty(filename)) {
                                filename = decodeCharset(filename);
                            }
                            if (filename != null && !filename.isEmpty()) {
                                int ix = filename.lastIndexOf(',');
                                if (ix > 0) {
                                    filename = filename.substring(0, ix);
                                }
                                return filename;
                            }
                        }
                    }
                }
            }
        }
        return null;
    }

    /** A new image file name: prefix ("IMG" when null), "_", the time to the millisecond, ".jpg". */
    public static String createImageName(String prefix) {
        // Locale.US keeps the digits ASCII; two calls with the same prefix in the same millisecond
        // produce the same name.
        return (prefix == null ? "IMG" : prefix) + "_"
                + new java.text.SimpleDateFormat("yyyyMMdd_HHmmss_SSS", Locale.US).format(new java.util.Date()) + ".jpg";
    }
}
