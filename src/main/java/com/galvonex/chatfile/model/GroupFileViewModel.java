package com.galvonex.chatfile.model;

import android.app.Activity;
import android.text.TextUtils;

import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;
import androidx.lifecycle.ViewModelProvider;

import com.melvenix.android.domain.KdFileInfo;
import com.dornemex.eas.eclite.model.Me;
import com.yhej.yzj.R;
import com.galvonex.chatfile.data.DeleteGroupFilesRequest;
import com.galvonex.chatfile.data.GroupFileListRequest;
import com.galvonex.chatfile.ui.FolderDetailActivity;
import com.melvenix.android.config.ShareFileConfig;
import com.galvonex.networksdk.exception.NetworkException;
import com.galvonex.networksdk.network.NetManager;
import com.galvonex.networksdk.network.Response;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import db.ActivityIntentTools;
import db.ToastUtils;
import logging.Logger;

/**
 * State shared by the group-file screen and its two pages: the loaded files of each page, the
 * multi-select state and the file actions. One instance per screen ({@link #obtain}).
 */
public class GroupFileViewModel extends ViewModel {

    private static final String TAG = "GroupFileViewModel";

    private final SelectState selectState = new SelectState();
    private final PageState pageState = new PageState();
    private final FileOperator fileOperator = new FileOperator();

    public static GroupFileViewModel obtain(FragmentActivity activity) {
        return new ViewModelProvider(activity).get(GroupFileViewModel.class);
    }

    public SelectState getSelectState() {
        return selectState;
    }

    public PageState getPageState() {
        return pageState;
    }

    public FileOperator getFileOperator() {
        return fileOperator;
    }

    public void loadCommonFiles(String groupId, String folderId, String folderName, int sortType, int pageIndex, int pageSize, String keyword, boolean refresh) {
        load(pageState.commonFiles, GroupFileListRequest.TYPE_COMMON, groupId, folderId, folderName, sortType, pageIndex, pageSize, keyword, refresh);
    }

    public void loadMediaFiles(String groupId, String folderId, String folderName, int sortType, int pageIndex, int pageSize, String keyword, boolean refresh) {
        load(pageState.mediaFiles, GroupFileListRequest.TYPE_MEDIA, groupId, folderId, folderName, sortType, pageIndex, pageSize, keyword, refresh);
    }

    /**
     * A refresh replaces the page's list, otherwise the new page is appended. A failed load keeps
     * what was shown. folderName is the name the folder is shown under; the server needs only its
     * id.
     */
    private void load(final MutableLiveData<List<KdFileInfo>> target, String type, String groupId, String folderId, String folderName,
                      int sortType, int pageIndex, int pageSize, String keyword, final boolean refresh) {
        GroupFileListRequest request = new GroupFileListRequest(new Response.ResponseCallback<List<KdFileInfo>>() {
            @Override
            protected void onSuccess(List<KdFileInfo> result) {
                List<KdFileInfo> files = new ArrayList<>();
                if (!refresh && target.getValue() != null) {
                    files.addAll(target.getValue());
                }
                files.addAll(result);
                target.setValue(files);
            }

            @Override
            protected void onError(NetworkException exception) {
                Logger.e(TAG, "group files not loaded: " + exception.getErrorMessage());
                if (target.getValue() == null) {
                    target.setValue(new ArrayList<KdFileInfo>());
                }
            }
        });
        request.setParams(groupId, folderId, type, sortType, pageIndex, pageSize, keyword);
        NetManager.getInstance().sendRequest(request);
    }

    /**
     * Drops the files from both pages and from the selection.
     */
    void removeFiles(List<KdFileInfo> files) {
        for (KdFileInfo file : files) {
            selectState.selectedMap.remove(file.getFileId());
        }
        removeFrom(pageState.commonFiles, files);
        removeFrom(pageState.mediaFiles, files);
    }

    private static void removeFrom(MutableLiveData<List<KdFileInfo>> data, List<KdFileInfo> files) {
        if (data.getValue() == null) {
            return;
        }
        List<String> removedIds = new ArrayList<>();
        for (KdFileInfo file : files) {
            removedIds.add(file.getFileId());
        }
        List<KdFileInfo> left = new ArrayList<>();
        for (KdFileInfo file : data.getValue()) {
            if (!removedIds.contains(file.getFileId())) {
                left.add(file);
            }
        }
        data.setValue(left);
    }

    /**
     * Multi-select: on or off, the chosen files by id, and whether the user manages the group.
     */
    public static class SelectState {
        private boolean admin;
        private boolean pickMode;
        private boolean selectMode;
        private final HashMap<String, KdFileInfo> selectedMap = new HashMap<>();

        public void setAdmin(boolean admin) {
            this.admin = admin;
        }

        /** Pick mode: the lists are opened to choose a target folder rather than to manage files. */
        public void setPickMode(boolean pickMode) {
            this.pickMode = pickMode;
        }

        public void setSelectMode(boolean selectMode) {
            this.selectMode = selectMode;
        }

        public boolean isSelectMode() {
            return selectMode;
        }

        public HashMap<String, KdFileInfo> getSelectedMap() {
            return selectedMap;
        }

        public void clearSelected() {
            selectedMap.clear();
        }

        /**
         * Selects the file, or unselects it when it is already selected.
         */
        public void toggle(KdFileInfo file) {
            if (selectedMap.containsKey(file.getFileId())) {
                selectedMap.remove(file.getFileId());
            } else {
                selectedMap.put(file.getFileId(), file);
            }
        }
    }

    /**
     * What the pages show: each page's files, and whether multi-select is on.
     */
    public static class PageState {
        private final MutableLiveData<List<KdFileInfo>> commonFiles = new MutableLiveData<>();
        private final MutableLiveData<List<KdFileInfo>> mediaFiles = new MutableLiveData<>();
        private final MutableLiveData<Boolean> selectModeData = new MutableLiveData<>(false);

        public MutableLiveData<List<KdFileInfo>> getCommonFiles() {
            return commonFiles;
        }

        public MutableLiveData<List<KdFileInfo>> getMediaFiles() {
            return mediaFiles;
        }

        public MutableLiveData<Boolean> getSelectModeData() {
            return selectModeData;
        }
    }

    /**
     * The actions on the selected files.
     */
    public static class FileOperator {

        /**
         * A group manager may delete any file; another member only the files they uploaded.
         */
        public void deleteFiles(final Activity activity, String groupId, boolean isAdmin, final List<KdFileInfo> files, final GroupFileViewModel viewModel) {
            if (!isAdmin && !allMine(files)) {
                ToastUtils.show(activity, R.string.gf_tip_delete_only_own);
                return;
            }
            NetManager.getInstance().sendRequest(new DeleteGroupFilesRequest(groupId, files, new Response.ResponseCallback<Void>() {
                @Override
                protected void onSuccess(Void result) {
                    viewModel.removeFiles(files);
                    ToastUtils.show(activity, R.string.gf_tip_deleted);
                }

                @Override
                protected void onError(NetworkException exception) {
                    ToastUtils.show(activity, R.string.gf_tip_delete_failed);
                }
            }));
        }

        /**
         * Under the rule of delete, the folder screen picks the folder the files move to, from
         * the group's top folder; its result (request 104) ends the multi-select.
         */
        public void moveFiles(Activity activity, String groupId, boolean isAdmin, List<KdFileInfo> files) {
            if (files == null) {
                return;
            }
            if (!isAdmin && !allMine(files)) {
                ToastUtils.show(activity, R.string.gf_tip_move_only_own);
                return;
            }
            ArrayList<String> fileIds = new ArrayList<>();
            for (KdFileInfo file : files) {
                fileIds.add(file.getFileId());
            }
            FolderDetailActivity.startForMove(activity, "0", isAdmin, activity.getString(R.string.root_foler), groupId, fileIds, 104);
        }

        /**
         * Each file goes as its own message to the chat the forward screen picks; external
         * chats are offered when all are the app's own files.
         */
        public void forwardFiles(Activity activity, List<KdFileInfo> files) {
            boolean own = true;
            for (KdFileInfo file : files) {
                own &= ShareFileConfig.getDocFileType(file) == ShareFileConfig.TYPE_YZJ;
            }
            ActivityIntentTools.forwardFiles(activity, files, own, true);
        }

        private static boolean allMine(List<KdFileInfo> files) {
            String me = Me.get().getUserId();
            for (KdFileInfo file : files) {
                if (!TextUtils.equals(file.getOwnerId(), me)) {
                    return false;
                }
            }
            return true;
        }
    }
}
