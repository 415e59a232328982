package com.galvonex.chatfile.ui.base;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.Observer;

import com.dornemex.eas.eclite.ui.WebFilePreviewActivity;
import com.melvenix.android.domain.KdFileInfo;
import com.yhej.yzj.R;
import com.galvonex.chatfile.data.GroupTransfer;
import com.galvonex.chatfile.model.GroupFileViewModel;
import com.galvonex.chatfile.ui.GroupFileMainActivity;
import com.galvonex.ui.adapter.KdFileSelectAdapter;

import java.util.ArrayList;
import java.util.List;

import app.files.FileOpenHelper;

/**
 * A page of the group-file screen: a list (or grid) of one kind of the group's files, from the
 * screen's {@link GroupFileViewModel}. Scrolling to the end of a full page loads the next one. In
 * multi-select a tap selects or unselects a file; otherwise it opens the file.
 */
public abstract class BaseGroupFileFragment extends Fragment {

    protected static final String ARG_TRANSFER = "ARG_TRANSFER";

    protected GroupTransfer transfer;
    protected GroupFileViewModel viewModel;

    private final List<KdFileInfo> files = new ArrayList<>();
    private final KdFileSelectAdapter adapter = new KdFileSelectAdapter(files) {
        @Override
        protected boolean isSelectMode() {
            return viewModel.getSelectState().isSelectMode();
        }

        @Override
        protected boolean isSelected(KdFileInfo file) {
            return viewModel.getSelectState().getSelectedMap().containsKey(file.getFileId());
        }
    };
    private TextView emptyTip;
    private int requestedPage;

    protected static <T extends BaseGroupFileFragment> T withTransfer(T page, GroupTransfer transfer) {
        Bundle args = new Bundle();
        args.putSerializable(ARG_TRANSFER, transfer);
        page.setArguments(args);
        return page;
    }

    protected abstract int getLayoutId();

    protected abstract int getPageSize();

    protected abstract MutableLiveData<List<KdFileInfo>> getFiles(GroupFileViewModel viewModel);

    protected abstract void loadPage(int pageIndex);

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View root = inflater.inflate(getLayoutId(), container, false);
        AbsListView listView = root.findViewById(R.id.gf_file_list);
        emptyTip = root.findViewById(R.id.gf_empty_tip);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (viewModel.getSelectState().isSelectMode()) {
                    viewModel.getSelectState().toggle(files.get(position));
                    adapter.notifyDataSetChanged();
                    updateActionButtons();
                } else if (FileOpenHelper.getExistingLocalPath(files.get(position)) == null) {
                    // not downloaded yet: the web preview, which downloads it for its actions
                    WebFilePreviewActivity.startPreview(requireContext(), files.get(position));
                } else {
                    FileOpenHelper.openFile(requireContext(), files.get(position), false);
                }
            }
        });
        listView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // Only a full last page can have a next one, and each page is asked for once.
                int nextPage = totalItemCount / getPageSize();
                if (totalItemCount > 0 && firstVisibleItem + visibleItemCount >= totalItemCount
                        && totalItemCount % getPageSize() == 0 && nextPage > requestedPage) {
                    requestedPage = nextPage;
                    loadPage(nextPage);
                }
            }
        });
        return root;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        transfer = (GroupTransfer) requireArguments().getSerializable(ARG_TRANSFER);
        viewModel = GroupFileViewModel.obtain(requireActivity());
        getFiles(viewModel).observe(getViewLifecycleOwner(), new Observer<List<KdFileInfo>>() {
            @Override
            public void onChanged(List<KdFileInfo> loaded) {
                adapter.setFiles(loaded, emptyTip);
                updateActionButtons();
            }
        });
        viewModel.getPageState().getSelectModeData().observe(getViewLifecycleOwner(), new Observer<Boolean>() {
            @Override
            public void onChanged(Boolean selectMode) {
                adapter.notifyDataSetChanged();
            }
        });
    }

    public boolean hasFiles() {
        return !files.isEmpty();
    }

    private void updateActionButtons() {
        if (getActivity() instanceof GroupFileMainActivity) {
            ((GroupFileMainActivity) getActivity()).updateActionButtons();
        }
    }

}
