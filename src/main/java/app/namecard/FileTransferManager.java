/*
 * Wraps a KdFileModel and routes its four callbacks to two optional listeners. File generation
 * started by upload reports to FileListCallback. Paged list loads started by resumeTransfer or
 * startTransfer report to TransferCallback with their belongId and mediaType. Events that arrive
 * while the matching listener is unset are dropped.
 */
package app.namecard;

import com.melvenix.android.domain.KdFileInfo;
import com.galvonex.ui.model.KdFileModel;

import java.util.List;

public class FileTransferManager {
	private KdFileModel fileModel;
	private FileListCallback listCallback;
	private TransferCallback transferCallback;

	public FileTransferManager() {
		// Field initializers run before the constructor body, so modelCallback is already assigned
		// when it is handed to the model.
		fileModel = new KdFileModel(modelCallback);
	}

	KdFileModel.KdFileCallback modelCallback = new KdFileModel.KdFileCallback() {
		@Override
		public void onFilesGenerated(List<KdFileInfo> fileList) {
			if (listCallback != null) {
				listCallback.onFilesLoaded(fileList);
			}
		}

		@Override
		public void onGenerateFailed() {
			if (listCallback != null) {
				listCallback.onLoadFailed();
			}
		}

		@Override
		public void onFileListLoaded(List<KdFileInfo> fileList, String belongId, int mediaType) {
			if (transferCallback != null) {
				transferCallback.onFileDone(fileList, belongId, mediaType);
			}
		}

		@Override
		public void onFileListFailed(String belongId, int mediaType) {
			if (transferCallback != null) {
				transferCallback.onFileError(belongId, mediaType);
			}
		}
	};

	public void upload(List<KdFileInfo> list) {
		fileModel.generateFiles(list);
	}

	public void resumeTransfer(int mediaType, int startId, int count) {
		// Loads count entries of mediaType starting at startId, with no folder.
		fileModel.loadFileList(mediaType, startId, count);
	}

	public void startTransfer(String folderId, int mediaType, int startId, int count) {
		// Same as resumeTransfer, but limited to the folder given by folderId.
		fileModel.loadFolderFiles(folderId, mediaType, startId, count);
	}

	public void setListCallback(FileListCallback fileCallback) {
		this.listCallback = fileCallback;
	}

	public void setTransferCallback(TransferCallback transferCallback) {
		this.transferCallback = transferCallback;
	}

	public interface FileListCallback {
		public void onFilesLoaded(List<KdFileInfo> fileList);

		public void onLoadFailed();
	}

	public interface TransferCallback {
		void onFileDone(List<KdFileInfo> fileList, String belongId, int mediaType);

		void onFileError(String belongId, int mediaType);
	}
}
