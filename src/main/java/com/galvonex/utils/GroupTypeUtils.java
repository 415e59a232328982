package com.galvonex.utils;

import paths.PathConstants;

/**
 * 按群 id 判断群的类型
 */
public final class GroupTypeUtils {

    private GroupTypeUtils() {
    }

    /** 外部群（含外部联系人的群）的 id 以 "_ext" 结尾 */
    public static boolean isExtGroup(String groupId) {
        return groupId != null && groupId.endsWith(PathConstants.OUTER_ENDING);
    }
}
