/*
 * Opens three file manager screens, storage management, default open settings for local files and
 * the storage section, each by a plain startActivity from the given activity with no extras and no
 * result expected.
 */
package file.manager;

import android.app.Activity;
import android.content.Intent;

import com.galvonex.filemanager.ui.activity.FileStoreManageUI;
import com.galvonex.filemanager.ui.activity.LocalFileOpenSettingUI;
import com.galvonex.filemanager.ui.activity.StorageSectionUI;

public class FileManageNavigator {
    /**
     * 打开存储管理页面
     *
     * @param activity activity
     */
    public static void openStoreManage(Activity activity) {
        Intent intent = new Intent(activity, FileStoreManageUI.class);
        activity.startActivity(intent);
    }

    /**
     * 打开文件默认打开设置页面
     *
     * @param activity activity
     */
    public static void openLocalFileOpenSetting(Activity activity) {
        Intent intent = new Intent(activity, LocalFileOpenSettingUI.class);
        activity.startActivity(intent);

    }

    /**
     * 打开存储空间页面
     *
     * @param activity activity
     */
    public static void openStorageSection(Activity activity) {
        Intent intent = new Intent(activity, StorageSectionUI.class);
        activity.startActivity(intent);

    }

}
