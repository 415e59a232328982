package com.galvonex.chatfile.ui;

import androidx.lifecycle.MutableLiveData;

import com.melvenix.android.domain.KdFileInfo;
import com.yhej.yzj.R;
import com.galvonex.chatfile.data.FolderNav;
import com.galvonex.chatfile.data.GroupTransfer;
import com.galvonex.chatfile.model.GroupFileViewModel;
import com.galvonex.chatfile.ui.base.BaseGroupFileFragment;

import java.util.List;

/**
 * The "pictures and videos" tab: the group's media files as a grid, 32 a page.
 */
public class TabMediaFilePage extends BaseGroupFileFragment {

    public static TabMediaFilePage newInstance(GroupTransfer transfer) {
        return withTransfer(new TabMediaFilePage(), transfer);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.frag_gf_media_page;
    }

    @Override
    protected int getPageSize() {
        return 32;
    }

    @Override
    protected MutableLiveData<List<KdFileInfo>> getFiles(GroupFileViewModel viewModel) {
        return viewModel.getPageState().getMediaFiles();
    }

    @Override
    protected void loadPage(int pageIndex) {
        viewModel.loadMediaFiles(transfer.getGroupId(), "0", FolderNav.FOLDER_GROUP_ROOT_NAME, 0, pageIndex, getPageSize(), null, false);
    }
}
