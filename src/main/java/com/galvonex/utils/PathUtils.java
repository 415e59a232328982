package com.galvonex.utils;

import java.io.File;

import app.AppContext;

/**
 * 应用内部存储里的目录
 */
public final class PathUtils {

    private PathUtils() {
    }

    /** 小程序包解压的目录（以分隔符结尾），不存在时创建 */
    public static String getMiniAppPath() {
        File dir = new File(AppContext.getContext().getFilesDir(), "miniapp");
        if (!dir.exists()) {
            dir.mkdirs();
        }
        return dir.getAbsolutePath() + File.separator;
    }
}
