package com.galvonex.mediapicker.ui.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;

import com.bumptech.glide.Glide;
import com.galvonex.mediapicker.bean.BMediaFile;
import com.galvonex.mediapicker.widget.MPTouchImageView;
import com.galvonex.mediapicker.widget.adpter.BasePagerAdapter;

import java.util.HashMap;
import java.util.List;

import listener.PreviewListener;

/**
 * The media preview's pages, one zoomable picture per file. A file edited in this session shows
 * its edited copy (selectedMap: original path to edited path).
 */
public class MediaPreviewAdapter extends BasePagerAdapter<BMediaFile> {

    private final Context context;
    private HashMap<String, String> selectedMap = new HashMap<>();
    private PreviewListener previewListener;
    private int currentPosition;

    public MediaPreviewAdapter(Context context, List<BMediaFile> files) {
        super(files);
        this.context = context;
    }

    public void setSelectedMap(HashMap<String, String> selectedMap) {
        this.selectedMap = selectedMap;
    }

    public void setPreviewListener(PreviewListener previewListener) {
        this.previewListener = previewListener;
    }

    public void setCurrentPosition(int currentPosition) {
        this.currentPosition = currentPosition;
    }

    /** The file of the page shown, or null when there is none. */
    public BMediaFile getCurrentFile() {
        return getFile(currentPosition);
    }

    /** The file of page position, or null outside the pages. */
    public BMediaFile getFile(int position) {
        return position >= 0 && position < data.size() ? data.get(position) : null;
    }

    /** From now on previewPath shows as its edited copy editPath. */
    public void updateEditedPath(String previewPath, String editPath) {
        selectedMap.put(previewPath, editPath);
        notifyDataSetChanged();
    }

    public void release() {
        data.clear();
        previewListener = null;
    }

    @NonNull
    @Override
    public Object instantiateItem(@NonNull ViewGroup container, final int position) {
        final BMediaFile file = data.get(position);
        MPTouchImageView page = new MPTouchImageView(context);
        page.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (previewListener != null) {
                    previewListener.onPageItemClick(position, file);
                }
            }
        });
        page.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                if (previewListener != null) {
                    previewListener.onPageItemLongClick(position, file);
                }
                return true;
            }
        });
        String edited = selectedMap.get(file.getPath());
        Glide.with(context).load(edited != null ? edited : file.getPath()).into(page);
        container.addView(page, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        return page;
    }

    @Override
    public int getItemPosition(@NonNull Object object) {
        return POSITION_NONE;
    }

    @Override
    public void setPrimaryItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
        super.setPrimaryItem(container, position, object);
        currentPosition = position;
    }
}
