/*
 * Starts the file explorer either as a selector that reports picks through a listener or as its
 * main screen returning an activity result.
 */
package file.manager;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import callback.FileSelectListener;

import com.galvonex.filemanager.api.core.OpenMode;
import com.galvonex.filemanager.bean.FEConfig;
import com.galvonex.filemanager.ui.activity.FileExplorerUI;

import filehelper.FileExplorerHelper;

public class FileExplorerLauncher {
    public static void openFileSelector(Context context, int maxSelectCount,
                                        FileSelectListener listener) {
        FEConfig feConfig = new FEConfig();
        // A limit of exactly 1 switches to single-select mode; local files are the preferred
        // source.
        feConfig.setSelectOne(maxSelectCount == 1);
        feConfig.setMaxSelectCount(maxSelectCount);
        feConfig.setOpenPriorMode(OpenMode.LOCAL.getValue());

        FileExplorerHelper.open(context, feConfig, listener);
    }

    /**
     * 打开文件浏览器主页
     */
    public static void openExplorer(
            Activity activity, int reqCode, FEConfig config) {
        Intent intent = new Intent(activity, FileExplorerUI.class);
        // The config travels under the extra_fe_config key, and the result comes back to the
        // caller's onActivityResult with reqCode.
        intent.putExtra("extra_fe_config", config);
        activity.startActivityForResult(intent, reqCode);
    }
}
