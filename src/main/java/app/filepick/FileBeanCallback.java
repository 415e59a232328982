/*
 * Single-method callback that receives the FileBean reported as selected.
 */
package app.filepick;

import com.galvonex.filemanager.bean.FileBean;

/**
 * 选择文件后的回调
 */
public interface FileBeanCallback {
    void onFileSelected(FileBean bean);
}
