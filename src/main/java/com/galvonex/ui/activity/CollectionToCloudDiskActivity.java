/*
 * Receives files shared or opened from other apps, uploads them, and then saves each uploaded file
 * to the cloud disk, reporting the result in a snackbar. onCreate adds a centered progress bar and
 * then picks a handler by intent action. ACTION_SEND and any unmatched action go to
 * handleSendSingle, ACTION_SEND_MULTIPLE goes to handleSendMultiple, and ACTION_VIEW goes to
 * handleViewIntent. Each handler turns Uri values into local paths, filters them, and on success
 * passes a path list to uploadFiles, whose shared callback drives the save step. A false return,
 * or any upload or save result, ends in hideProgressAndFinish.
 */
package com.galvonex.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

import androidx.coordinatorlayout.widget.CoordinatorLayout;

import com.google.android.material.snackbar.Snackbar;
import com.melvenix.android.domain.KdFileInfo;
import com.melvenix.android.ui.SwipeBackActivity;
import com.melvenix.android.ui.model.FileUploadModel;
import com.yhej.yzj.R;

import db.ResourceUtils;

import files.FileMoreActions;

import config.ImageCompressConfig;

import ij.FileLoadView;
import common.FileProviderUtils;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import javax.annotation.Nonnull;

public class CollectionToCloudDiskActivity extends SwipeBackActivity {

    private FileUploadModel uploadModel = new FileUploadModel();
    /**
     * Shared by every upload. It removes itself from the model on both outcomes, so each new
     * upload has to register it again through uploadFiles.
     */
    private FileUploadModel.UploadCallback uploadCallback = new FileUploadModel.UploadCallback() {
        @Override
        public void onUploadSuccess(List<String> list, List<String> filesId) {
            uploadModel.removeUploadCallback(uploadCallback);
            // Each returned file id is wrapped in a fresh KdFileInfo and saved on its own. Every
            // save result shows a snackbar and calls hideProgressAndFinish, so with several ids
            // the screen closes 3000 ms after the first save reports back.
            Iterator<String> iterator = filesId.iterator();
            while (iterator.hasNext()) {
                KdFileInfo info = new KdFileInfo();
                info.setFileId(iterator.next());
                FileMoreActions.saveToCloudDisk(info, new FileMoreActions.SaveCallback() {
                    @Override
                    public void onSuccess(String path) {
                        Snackbar.make(getWindow().getDecorView(), R.string.save_success, Snackbar.LENGTH_LONG).show();
                        hideProgressAndFinish();
                    }

                    @Override
                    public void onFailed(int status, String msg) {
                        Snackbar.make(getWindow().getDecorView(), R.string.save_error, Snackbar.LENGTH_LONG).show();
                        hideProgressAndFinish();
                    }
                });
            }
        }

        @Override
        public void onUploadFailed(String msg) {
            uploadModel.removeUploadCallback(uploadCallback);
            Snackbar.make(getWindow().getDecorView(), R.string.save_error, Snackbar.LENGTH_LONG).show();
            hideProgressAndFinish();
        }
    };
    /**
     * Created and attached in onCreate. hideProgressAndFinish relies on it being set by then.
     */
    private ProgressBar progressBar = null;
    /**
     * Holds what handleSendSingle took from the intent: a Uri, a String from EXTRA_TEXT, or null.
     */
    private Object sharedContent = null;

    /**
     * Handles ACTION_VIEW through intent.getData(). It returns true only once an upload has
     * started, and a false return makes onCreate close the screen. The checks run in order: the
     * path resolves, the file is not in the app's data directory, it exists, it is not empty, and
     * a name ending in gif is at most 10 * 1024 * 1024 = 10,485,760 bytes.
     */
    private boolean handleViewIntent(Context context, @Nonnull Intent intent) {

        if (intent.getData() == null)
            return false;

        Uri uri = intent.getData();
        if (uri != null) {

            String path = FileProviderUtils.getFilePath(context, uri, ImageCompressConfig.CACHE_PATH);
            // A null or empty path ends handling silently, with no snackbar, unlike the later
            // checks.
            if (TextUtils.isEmpty(path)) {
                return false;
            }
            if (isAppPrivateFile(context, uri, path)) {
                Snackbar.make(getWindow().getDecorView(), R.string.personcontact_select_unsupport_file_format, Snackbar.LENGTH_LONG).show();
                return false;
            }
            File file = new File(path);
            if (!file.exists()) {
                Snackbar.make(getWindow().getDecorView(), R.string.personcontact_select_unsupport_file_format, Snackbar.LENGTH_LONG).show();
                return false;
            }

            if (file.length() == 0) {
                Snackbar.make(getWindow().getDecorView(), R.string.share_file_error, Snackbar.LENGTH_LONG).show();
                return false;
            }

            // Only names ending in gif have a size cap. For example, an 11 MB (11,534,336 byte)
            // .gif is refused, while an 11 MB .png is uploaded.
            if (isGifFile(path)) {
                if (file.length() > 10 * 1024 * 1024) {
                    Snackbar.make(getWindow().getDecorView(), R.string.mp_gif_over_limit, Snackbar.LENGTH_LONG).show();
                    return false;
                }
            }

            List<String> imgList = new ArrayList<>();
            imgList.add(path);
            uploadFiles(imgList);

        }
        return true;
    }


    /**
     * Returns true when a file-scheme Uri's path resolves inside the app's data directory; any
     * other scheme returns false. Canonical paths remove .. segments and symbolic links before
     * comparing. The appended separator means dataDir /d/app matches /d/app/f and /d/app itself,
     * but not the sibling /d/app2/f. If either path cannot be canonicalized, the file counts as
     * private.
     */
    private boolean isAppPrivateFile(Context context, Uri uri, String path) {
        if (!"file".equalsIgnoreCase(uri.getScheme())) {
            return false;
        }
        try {
            String dataDir = new File(context.getApplicationInfo().dataDir).getCanonicalPath();
            String filePath = new File(path).getCanonicalPath();
            return filePath.equals(dataDir) || filePath.startsWith(dataDir + File.separator);
        } catch (IOException e) {
            return true;
        }
    }

    /**
     * Compares the lowercased suffix gif without a dot, so both a.GIF and a name like mygif count.
     * Null or empty paths return false.
     */
    private boolean isGifFile(String path) {
        if (!TextUtils.isEmpty(path)) {
            if (path.toLowerCase().endsWith("gif")) {
                return true;
            }
        }
        return false;
    }

    /**
     * Registers the shared callback before starting, so the result of this upload reaches
     * uploadCallback. The callback unregisters itself when the upload ends either way.
     */
    private void uploadFiles(@Nonnull List<String> path) {
        uploadModel.addUploadCallback(uploadCallback);
        uploadModel.upload(path, false, null, "kdyun");

    }

    /**
     * Hides the spinner at once but waits 3000 ms before finish(), so a snackbar shown just before
     * stays visible for that time.
     */
    private void hideProgressAndFinish() {
        progressBar.setVisibility(View.GONE);
        getWindow().getDecorView().postDelayed(new Runnable() {
            @Override
            public void run() {
                finish();
            }
        }, 3000);
    }

    // Walks up the view tree to find a container the progress bar can be added to.
    private static ViewGroup findContentContainer(View anyViewInActivity) {
        // Climbs parent by parent and returns the first CoordinatorLayout, or the FrameLayout with
        // id android.R.id.content. Failing both, it returns the last FrameLayout passed, which is
        // the outermost one, or null if there was none. The walk stops at the first view whose
        // parent is not a View.
        ViewGroup result = null;
        View view = anyViewInActivity;
        do {
            if (view instanceof CoordinatorLayout) {
                return (ViewGroup) view;
            }
            if (view instanceof FrameLayout) {
                if (view.getId() == android.R.id.content) {
                    return (ViewGroup) view;
                }
                result = (ViewGroup) view;
            }
            if (view != null) {
                final ViewParent parent = view.getParent();
                view = parent instanceof View ? (View) parent : null;
            }
        } while (view != null);
        return result;
    }

    /**
     * Handles ACTION_SEND_MULTIPLE from the EXTRA_STREAM list. Unresolvable paths, app-private
     * files and missing files are dropped silently, but a single oversize gif rejects the whole
     * batch. For example, three Uris where one is unresolvable and two exist upload two paths. If
     * none survive, the unsupported-format snackbar appears and false is returned.
     */
    private boolean handleSendMultiple(Context context, @Nonnull Intent intent) {

        if (intent.getExtras() == null)
            return false;

        List<String> imgList = new ArrayList<>();
        ArrayList<Uri> uris = intent.getExtras().getParcelableArrayList(Intent.EXTRA_STREAM);
        if (uris != null && !uris.isEmpty()) {
            for (Uri uri : uris) {

                String path = FileProviderUtils.getFilePath(context, uri, ImageCompressConfig.CACHE_PATH);
                if (TextUtils.isEmpty(path)) {
                    continue;
                }
                if (isAppPrivateFile(context, uri, path)) {
                    continue;
                }
                File file = new File(path);

                if (isGifFile(path)) {
                    // Size here comes from FileLoadView.getFileSize, whereas the single-file paths
                    // use File.length.
                    if (FileLoadView.getFileSize(path) > 10 * 1024 * 1024) {
                        Snackbar.make(getWindow().getDecorView(), R.string.mp_gif_over_limit, Snackbar.LENGTH_LONG).show();
                        return false;
                    }
                }

                if (file.exists()) {
                    imgList.add(path);
                }

            }
        }

        if (ResourceUtils.isEmpty(imgList)) {
            Snackbar.make(getWindow().getDecorView(), R.string.unsupport_format, Snackbar.LENGTH_LONG).show();
            return false;
        }

        uploadFiles(imgList);

        return true;
    }

    /**
     * Handles ACTION_SEND and any action onCreate does not match. Content comes from EXTRA_STREAM,
     * then EXTRA_TEXT, then the intent data, stopping at the first non-null. Only a Uri goes on,
     * so plain shared text shows the unsupported-format snackbar and returns false. A Uri then
     * passes the same checks as in handleViewIntent.
     */
    private boolean handleSendSingle(Context context, @Nonnull Intent intent) {

        if (intent.getExtras() == null)
            return false;

        sharedContent = intent.getExtras().getParcelable(Intent.EXTRA_STREAM);
        if (sharedContent == null)
            sharedContent = intent.getExtras().getString(Intent.EXTRA_TEXT);

        if (sharedContent == null)
            sharedContent = intent.getData();

        if (sharedContent != null) {
            if (sharedContent instanceof Uri) {
                Uri uri = (Uri) sharedContent;

                String path = FileProviderUtils.getFilePath(context, uri, ImageCompressConfig.CACHE_PATH);
                if (TextUtils.isEmpty(path)) {
                    return false;
                }
                if (isAppPrivateFile(context, uri, path)) {
                    Snackbar.make(getWindow().getDecorView(), R.string.personcontact_select_unsupport_file_format, Snackbar.LENGTH_LONG).show();
                    return false;
                }
                File file = new File(path);
                if (!file.exists()) {
                    Snackbar.make(getWindow().getDecorView(), R.string.personcontact_select_unsupport_file_format, Snackbar.LENGTH_LONG).show();
                    return false;
                }
                if (file.length() == 0) {
                    Snackbar.make(getWindow().getDecorView(), R.string.share_file_error, Snackbar.LENGTH_LONG).show();
                    return false;
                }

                if (isGifFile(path)) {
                    if (file.length() > 10 * 1024 * 1024) {
                        Snackbar.make(getWindow().getDecorView(), R.string.mp_gif_over_limit, Snackbar.LENGTH_LONG).show();
                        return false;
                    }
                }

                List<String> imgList = new ArrayList<>();
                imgList.add(path);
                uploadFiles(imgList);

            } else {
                Snackbar.make(getWindow().getDecorView(), R.string.unsupport_format, Snackbar.LENGTH_LONG).show();
                return false;
            }
        } else {
            return false;
        }
        return true;
    }

    /**
     * Builds the progress bar in code, centered through FrameLayout parameters, inside the
     * container found from the decor view; no content layout is set. The value returned by the
     * handler named handleFinish decides the exit: false starts the delayed close, and true leaves
     * the screen open until the upload callback reports.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        ViewGroup root = findContentContainer(getWindow().getDecorView());
        LayoutInflater inflater = LayoutInflater.from(root.getContext());
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        layoutParams.gravity = Gravity.CENTER;
        progressBar = new ProgressBar(root.getContext());
        progressBar.setLayoutParams(layoutParams);
        root.addView(progressBar);

        Intent intent = getIntent();
        String action = intent.getAction();
        boolean handleFinish = false;
        if (Intent.ACTION_SEND.equals(action)) {

            handleFinish = handleSendSingle(this, intent);

        } else if (Intent.ACTION_SEND_MULTIPLE.equals(action)) {

            handleFinish = handleSendMultiple(this, intent);

        } else if (Intent.ACTION_VIEW.equals(action)) {

            handleFinish = handleViewIntent(this, intent);

        } else {

            handleFinish = handleSendSingle(this, intent);

        }

        if (!handleFinish) {
            hideProgressAndFinish();
        }

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }
}
