/*
 * Scans device media in pages of 200 and turns them into a map of folders that grows page by page.
 * scanGallery picks a fetcher from config.showMode and cancels any earlier scan. It then runs the
 * paging loop through RxUtils.runAsync and emits the merged map after every page. The consumer
 * hands each map to setFolders, which replaces the stored map and forwards it to the
 * FolderLoadListener with the fromAppend flag. getFolders and toSortedList flatten a map into a
 * list sorted by MediaFolder's natural order. release disposes the running scan and drops the map,
 * so getFolders returns an empty list until a later load calls setFolders.
 */
package app.media.scan;

import logging.Logger;

import com.galvonex.mediapicker.bean.MediaFolder;
import com.galvonex.mediapicker.manage.GalleryMConfig;
import com.galvonex.utils.RxUtils;

import db.ResourceUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicBoolean;

import fetcher.DefaultMediaFetcher;
import fetcher.ExtendedMediaFetcher;
import fetcher.MediaFetcher;
import fetcher.StandardMediaFetcher;

import folder.MediaFolderUtils;

import gallery.FolderLoadListener;

import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;

import io.reactivex.disposables.Disposable;

import io.reactivex.functions.Consumer;

public class MediaFolderLoader {

    private static final String TAG = "MediaPicker";

    /**
     * Notified on every setFolders call; when null, loads only update the stored map.
     */
    protected FolderLoadListener
            listener;

    public MediaFolderLoader(FolderLoadListener listener) {
        this.listener = listener;
        folders = new ConcurrentHashMap<>();
    }

    /**
     * Latest folder map, replaced wholesale by setFolders and set to null by release, so every
     * reader null-checks it.
     */
    private ConcurrentHashMap<String, MediaFolder> folders;
    /**
     * Kept so that a new scan or release can dispose the running scan.
     */
    private Disposable disposable;//资源文件处理


    /**
     * Same steps as getFolders, but on a map the caller supplies; a null or empty map yields an
     * empty list, never null.
     */
    public static List<MediaFolder> toSortedList(ConcurrentHashMap<String,
            MediaFolder> folderCache) {
        List<MediaFolder> list = new ArrayList<>();
        if (folderCache != null && folderCache.size() > 0) {
            for (String key : folderCache.keySet()) {
                list.add(folderCache.get(key));
            }
        }
        if (!ResourceUtils.isEmpty(list)) {
            Collections.sort(list);
        }
        return list;
    }

    /**
     * Disposes only if the scan is still live, then clears the field, so repeated calls do
     * nothing.
     */
    private void releaseDisposable() {
        Logger.e(TAG, "releaseDisposable:::");
        if (disposable != null) {
            if (!disposable.isDisposed()) {
                disposable.dispose();
            }
            disposable = null;
        }
    }

    /**
     * Builds a fresh list on each call, so callers can change it without touching the stored map.
     */
    public List<MediaFolder> getFolders() {
        List<MediaFolder> list = new ArrayList<>();
        if (folders != null && folders.size() > 0) {
            for (String key : folders.keySet()) {
                list.add(folders.get(key));
            }
        }
        if (!ResourceUtils.isEmpty(list)) {
            Collections.sort(list);
        }
        return list;
    }

    /**
     * Stores the given map by reference rather than copying it, and passes that same instance to
     * the listener.
     */
    public void setFolders(ConcurrentHashMap<String, MediaFolder> target, boolean fromAppend) {
        folders = target;
        if (listener != null) {
            listener.onFoldersLoaded(target, fromAppend);
        }
    }

    /**
     * Disposing first stops further pages from being delivered to setFolders, which would
     * otherwise reassign the map after it has been cleared.
     */
    public void release() {
        releaseDisposable();
        if (folders != null) {
            folders.clear();
            folders = null;
        }
    }

    public void scanGallery(final GalleryMConfig config, final boolean fromAPpend, final int
            startIndex) {
        // SHOW_IMAGE uses the standard fetcher and SHOW_IMAGE_AND_VIDEO the extended one. Any
        // other value falls back to the default fetcher.
        final MediaFetcher
                fetcher = config.showMode == GalleryMConfig.SHOW_IMAGE ? new StandardMediaFetcher
                () : config.showMode == GalleryMConfig.SHOW_IMAGE_AND_VIDEO ? new ExtendedMediaFetcher() : new DefaultMediaFetcher();
        // Set only after the last page has been emitted. The consumer releases the subscription
        // once it gets that last page (earlier pages may still be queued when the flag is set).
        final AtomicBoolean complate = new AtomicBoolean(false);
        final java.util.concurrent.atomic.AtomicReference<ConcurrentHashMap<String, MediaFolder>> lastPage = new java.util.concurrent.atomic.AtomicReference<>();
        // Cancels any previous scan so that its pages cannot overwrite the folders of this one.
        releaseDisposable();
        disposable = RxUtils.runAsync(
                new ObservableOnSubscribe<ConcurrentHashMap<String, MediaFolder>>() {
                    @Override
                    public void subscribe(ObservableEmitter<ConcurrentHashMap<String, MediaFolder>>
                                                         emitter) throws Exception {
                        // fetchIndex advances by each page's size. Example: startIndex 0 with
                        // pages of 200, 200 and 57 reads offsets 0, 200 and 400, emits three maps,
                        // and stops because 57 < 200. A final full page is followed by one more
                        // fetch that returns 0 items, emits again and ends the loop.
                        int fetchIndex = startIndex, fetchSize;
                        ConcurrentHashMap<String, MediaFolder> temp = new ConcurrentHashMap<>();
                        // 分页读取媒体文件，直到某一页不足200条
                        do {
                            List medias = (List) fetcher.fetch(config, 200, fetchIndex);
                            fetchSize = medias.size();
                            fetchIndex = fetchIndex + fetchSize;
                            temp = MediaFolderUtils.mergeFolders(temp, MediaFolderUtils.groupByFolder(medias, config),
                                    config.showMode);
                            Logger.e(TAG, "fetch media file fetchSize=" + fetchSize);
                            // Emits the cumulative map, not the single page, so each setFolders
                            // call sees every folder found so far.
                            emitter.onNext(temp);
                        } while (fetchSize >= 200);
                        Logger.e(TAG, "load scan gallery task:" + fetcher.describe());
                        // Set before the flag, so a consumer that sees complate as true also finds
                        // the final map here.
                        lastPage.set(temp);
                        complate.set(true);
                        emitter.onComplete();
                    }
                }, new Consumer<ConcurrentHashMap<String, MediaFolder>>() {
                    @Override
                    public void accept(ConcurrentHashMap<String, MediaFolder> target) throws
                            Exception {
                        setFolders(target, fromAPpend);
                        // Compares by identity, not equals, so only the map stored in lastPage
                        // counts as the last page.
                        if (complate.get() && target == lastPage.get()) {
                            releaseDisposable();
                        }
                    }
                }, 0L);
    }

}
