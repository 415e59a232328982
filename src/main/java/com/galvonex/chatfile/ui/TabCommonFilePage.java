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
 * The "files" tab: the group's documents and other files as a list, 20 a page.
 */
public class TabCommonFilePage extends BaseGroupFileFragment {

    public static TabCommonFilePage newInstance(GroupTransfer transfer) {
        return withTransfer(new TabCommonFilePage(), transfer);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.frag_gf_common_page;
    }

    @Override
    protected int getPageSize() {
        return 20;
    }

    @Override
    protected MutableLiveData<List<KdFileInfo>> getFiles(GroupFileViewModel viewModel) {
        return viewModel.getPageState().getCommonFiles();
    }

    @Override
    protected void loadPage(int pageIndex) {
        viewModel.loadCommonFiles(transfer.getGroupId(), "0", FolderNav.FOLDER_GROUP_ROOT_NAME, 0, pageIndex, getPageSize(), null, false);
    }
}
