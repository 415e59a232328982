package remote;

import android.net.Uri;

import com.galvonex.networksdk.exception.NetworkException;
import com.galvonex.networksdk.network.NetManager;
import com.galvonex.networksdk.network.Response;
import com.galvonex.utils.PathUtils;
import com.galvonex.web.miniapp.data.MiniAppRemoteData;
import com.galvonex.web.miniapp.source.remote.MiniAppCheckRequest;
import com.melvenix.android.config.MelvenixApplication;
import com.melvenix.android.network.exception.AbsException;
import com.melvenix.android.util.UrlUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import app.hybrid.WebLog;
import async.AsyncExecutor;
import download.HybridDownloader;
import miniapp.MiniAppData;

/**
 * Where a mini app's package and config come from: the server's check (pkds/mapp/check) gives the
 * package id and auth, and the package of that id is downloaded unless it is installed; a package
 * bundled in assets/miniapp is installed into the app's folder.
 */
public final class RemoteSourceManager {

    private static final RemoteSourceManager INSTANCE = new RemoteSourceManager();

    private RemoteSourceManager() {
    }

    public static RemoteSourceManager getInstance() {
        return INSTANCE;
    }

    /** Asks the server for the app's current package id and auth; listener may be null. */
    public void fetchConfig(final MiniAppData data, final RemoteSourceListener listener) {
        MiniAppCheckRequest request = new MiniAppCheckRequest(new Response.ResponseCallback<MiniAppRemoteData>() {
            @Override
            protected void onSuccess(MiniAppRemoteData result) {
                WebLog.log("miniapp [" + data.getKey() + "] fetchConfig done: " + result);
                String version = data.getKeyPrefix() + "_" + result.getPid();
                if (data.needsUpdate(version, data.getLocalVersion())) {
                    installPackage(data, result, version, listener);
                } else if (listener != null) {
                    listener.onSuccess(result);
                }
            }

            @Override
            protected void onFail(NetworkException exception) {
                if (listener != null) {
                    listener.onError(exception == null ? null : exception.getErrorMessage());
                }
            }
        });
        request.setAppId(data.getKey());
        request.setPid(data.getPid());
        NetManager.getInstance().sendRequest(request);
    }

    /**
     * Downloads the package the check named (pkds/mapp/package, by app id and package id) into the
     * app's folder and records it installed as version; then tells listener (may be null).
     */
    private void installPackage(final MiniAppData data, final MiniAppRemoteData result, final String version,
                                final RemoteSourceListener listener) {
        final File dir = new File(PathUtils.getMiniAppPath() + data.getKey());
        dir.mkdirs();
        String url = UrlUtils.buildUrl("pkds/mapp/package") + "?appId=" + Uri.encode(data.getKey())
                + "&pid=" + Uri.encode(result.getPid());
        new HybridDownloader().download(url, new File(dir, MiniAppData.PACKAGE_FILE).getPath(), 0, null,
                new HybridDownloader.DownloadCallback() {
                    @Override
                    public void onSuccess(String localPath) {
                        try {
                            Files.write(new File(dir, MiniAppData.VERSION_FILE).toPath(), version.getBytes(StandardCharsets.UTF_8));
                        } catch (IOException e) {
                            onFailure(e.getMessage());
                            return;
                        }
                        if (listener != null) {
                            listener.onSuccess(result);
                        }
                    }

                    @Override
                    public void onFailure(String reason) {
                        if (listener != null) {
                            listener.onError(reason);
                        }
                    }

                    @Override
                    public void onCancel() {
                        if (listener != null) {
                            listener.onCancel();
                        }
                    }
                });
    }

    /**
     * Installs the bundled package data names (its packageDir) into the app's folder, off the main
     * thread; the listener hears on the main thread, with no remote data.
     */
    public void downloadPackage(final MiniAppData data, final RemoteSourceListener listener) {
        AsyncExecutor.execute(data, new AsyncExecutor.AsyncCallback<MiniAppData>() {
            @Override
            public void doInBackground(MiniAppData d) throws AbsException {
                File dir = new File(PathUtils.getMiniAppPath() + d.getKey());
                if (!dir.isDirectory() && !dir.mkdirs()) {
                    throw new AbsException("cannot create " + dir);
                }
                File target = new File(dir, MiniAppData.PACKAGE_FILE);
                try (InputStream in = MelvenixApplication.getAppContext().getAssets().open("miniapp/" + d.getPackageDir());
                     OutputStream out = new FileOutputStream(target)) {
                    byte[] buffer = new byte[8192];
                    int n;
                    while ((n = in.read(buffer)) != -1) {
                        out.write(buffer, 0, n);
                    }
                    // the bundled package is named key_pid.zip: record its name as the installed version
                    String name = d.getPackageDir();
                    Files.write(new File(dir, MiniAppData.VERSION_FILE).toPath(),
                            name.replaceFirst("\\.zip$", "").getBytes(StandardCharsets.UTF_8));
                } catch (IOException e) {
                    throw new AbsException(String.valueOf(e.getMessage()), e);
                }
                d.loadLocal();
            }

            @Override
            public void onSuccess(MiniAppData d) {
                WebLog.log("miniapp [" + d.getKey() + "] package installed from assets");
                if (listener != null) {
                    listener.onSuccess(null);
                }
            }

            @Override
            public void onFail(MiniAppData d, AbsException exception) {
                if (listener != null) {
                    listener.onError(exception.getMessage());
                }
            }
        });
    }
}
