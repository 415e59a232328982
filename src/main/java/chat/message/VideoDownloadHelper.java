/*
 * Downloads and plays video messages from the chat. A tap plays the local copy if one exists;
 * otherwise it starts a download, or cancels it if that same file is already downloading. One
 * download is tracked at a time, through requestId and the progress view and icon of the row that
 * started it, and starting another download cancels the current one. Download callbacks are posted
 * to the main thread and update the row; on success they open the player when downloadGate allows
 * it for the row's position.
 */
package chat.message;

import android.app.Activity;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import com.melvenix.android.domain.KdFileInfo;
import com.yhej.yzj.R;
import com.galvonex.camera.business.request.VideoDownloadRequest;
import com.galvonex.camera.ui.activity.VideoPlayActivityV1;
import com.galvonex.common.ui.widget.CircleProgressView;
import com.galvonex.im.chat.entity.VideoMsgEntity;
import com.galvonex.networksdk.network.NetManager;
import com.galvonex.request.AbsDownloadFileRequest;

import db.CollectionHelper;
import db.ToastUtils;
import dr.AppConfig;
import util.NetworkUtils;
import yh.VideoFileUtils;

import java.io.File;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;

public class VideoDownloadHelper {
    private Activity activity;
    private BaseOperation2 downloadGate;
    /**
     * Request id from NetManager for the running download; "-1" means none is tracked.
     */
    private String requestId = "-1";
    /**
     * Progress view of the downloading row, tagged with that file's fileId while the download
     * runs; a repeat tap is recognized by this tag.
     */
    private CircleProgressView progressView;
    private ImageView stateIcon;

    public VideoDownloadHelper(Activity activity, BaseOperation2 downloadGate) {
        this.activity = activity;
        this.downloadGate = downloadGate;
    }

    /**
     * Emits a single item through this chain so the download callbacks apply their view updates
     * inside the consumer, on the main thread in the order the download reported them.
     */
    private void postToMainThread(Consumer<Object> consumer) {
        Observable.create(new ObservableOnSubscribe<Object>() {
            @Override
            public void subscribe(ObservableEmitter<Object> e) throws Exception {
                e.onNext(new Object());
                e.onComplete();
            }
        }).observeOn(AndroidSchedulers.mainThread())
                .subscribe(consumer);
    }

    public VideoClickListener clickListener = new VideoClickListener() {
        @Override
        public void onVideoClick(final VideoMsgEntity entity,
                                 final CircleProgressView progress,
                                 final ImageView icon, final String videoId, final int position) {
            final KdFileInfo fileInfo = new KdFileInfo();
            fileInfo.setFileId(entity.fileId);
            fileInfo.setFileName(entity.name);
            fileInfo.setFileExt(entity.ext);
            // An unparsable size is logged and leaves the length unset, while an empty size sets
            // length 0; this file info also decides the local path checked below.
            if (!TextUtils.isEmpty(entity.size)) {
                try {
                    fileInfo.setFileLength(Long.parseLong(entity.size));
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else {
                fileInfo.setFileLength(0);
            }
            final String path = VideoFileUtils.getLocalPath(fileInfo);
            // A path that exists on disk is played directly, with no network access.
            if (!CollectionHelper.isEmpty(path)
                    && new File(path).exists()) {
                VideoPlayActivityV1.launch(activity, path, false);
            } else {
                // A second tap on the file being downloaded is recognized when the stored view's
                // tag matches entity.fileId. The clicked row's views replace the stored ones, the
                // tag is cleared, the progress is hidden, the icon is shown and the request is
                // cancelled.
                if (progressView != null
                        && progressView.getTag() != null
                        && TextUtils.equals(((String) progressView // 正在下载的视频再次点击则取消下载
                        .getTag()), entity.fileId)) {
                    progressView = progress;
                    progressView.setTag(null);
                    progress.setVisibility(View.GONE);
                    stateIcon = icon;
                    stateIcon.setVisibility(View.VISIBLE);
                    NetManager.getInstance().cancelRequest(requestId);
                    requestId = "-1";
                } else {
                    // Any other download in progress is cancelled before the network check, so a
                    // tap with no network still stops it.
                    cancelDownload();
                    // 下载视频前，需要做网络判断
                    if (!NetworkUtils.isNetworkAvailable()) {
                        ToastUtils.showRes(activity, R.string.ext_495);
                        return;
                    } // if ends
                    progressView = progress;
                    stateIcon = icon;
                    // The tag is set before the request is sent, so a repeat tap during the
                    // download takes the cancel branch.
                    progressView.setTag(entity.fileId);
                    String server = AppConfig.getServerUrl("xuntong");
                    VideoDownloadRequest request = new VideoDownloadRequest(server, fileInfo, new AbsDownloadFileRequest.DownloadListener() {

                        @Override
                        public void onSuccess(String filePath) {
                            // The file is marked downloaded even if the activity is finishing. The
                            // view update and playback need a live activity, and playback also
                            // needs downloadGate.shouldPlay to accept the row position.
                            postToMainThread(new Consumer<Object>() {
                                @Override
                                public void accept(Object o) throws Exception {
                                    VideoFileUtils.markDownloaded(fileInfo);
                                    if (isActivityAlive()) {
                                        progress.setVisibility(View.GONE);
                                        icon.setVisibility(View.VISIBLE);
                                        if (downloadGate.shouldPlay(position)) {
                                            VideoPlayActivityV1.launch(activity, VideoFileUtils.getLocalPath(fileInfo), false);
                                        } // if ends
                                    } // if ends
                                }
                            });
                        }

                        @Override
                        public void onProgress(final int i) {
                            postToMainThread(new Consumer<Object>() {
                                @Override
                                public void accept(Object o) throws Exception {
                                    if (isActivityAlive()) {
                                        // The first progress report swaps the icon for the
                                        // progress view; later reports only set the value.
                                        if (progress.getVisibility() == View.GONE) {
                                            progress.setVisibility(View.VISIBLE);
                                            icon.setVisibility(View.GONE);
                                        }
                                        progress.setProgress(i);
                                    }
                                }
                            });
                        }

                        @Override
                        public void onFailure() {
                            postToMainThread(new Consumer<Object>() {
                                @Override
                                public void accept(Object o) throws Exception {
                                    // The tag is cleared only if it still names this file, since
                                    // the same view may by then be tagged for another download.
                                    if (TextUtils.equals((String) progress.getTag(), entity.fileId)) {
                                        progress.setTag(null);
                                    }
                                    if (isActivityAlive()) {
                                        progress.setVisibility(View.GONE);
                                        icon.setVisibility(View.VISIBLE);
                                    } // if ends
                                }
                            });
                        }
                    });
                    // The id is stored so cancelDownload or a repeat tap can cancel this request.
                    requestId = NetManager.getInstance().sendRequest(request);
                } // else ends
            } // else ends
        } // onVideoClick ends
    };

    /** 取消视频下载 */
    void cancelDownload() {
        // Does nothing while requestId is "-1"; otherwise it cancels the request and, if the
        // activity is alive, restores the stored row to its icon and drops the stored views.
        if (!"-1".equals(requestId)) {
            NetManager.getInstance().cancelRequest(requestId);
            if (isActivityAlive()) {
                if (progressView != null) {
                    progressView.setVisibility(View.GONE);
                    progressView = null;
                }
                if (stateIcon != null) {
                    stateIcon.setVisibility(View.VISIBLE);
                    stateIcon = null;
                }
            }
        }
    }

    /**
     * Alive means the activity is set and not finishing; callbacks skip view updates otherwise.
     */
    private boolean isActivityAlive() {
        return activity != null && !activity.isFinishing();
    }

    public interface VideoClickListener {
        void onVideoClick(VideoMsgEntity videoItem, CircleProgressView progress,
                          ImageView icon, String videoId, int position);
    }
}
