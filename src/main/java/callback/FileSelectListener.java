package callback;

import com.galvonex.filemanager.bean.FileBean;

import java.util.List;

/**
 * Receives the files picked in the file explorer (see filehelper.FileExplorerHelper).
 */
public interface FileSelectListener {

    /**
     * The files the user confirmed, in the order they were picked.
     */
    void onFilesSelected(List<FileBean> files);
}
