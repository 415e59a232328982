package com.galvonex.mediapicker.widget.adpter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;

import com.bumptech.glide.Glide;
import com.galvonex.mediapicker.bean.BMediaFile;
import com.galvonex.mediapicker.widget.MPTouchImageView;

import java.util.List;

/**
 * One picture page per media file, loaded from its path or url.
 */
public class KDUrlPagerAdapter extends BasePagerAdapter<BMediaFile> {

    private final Context context;

    public KDUrlPagerAdapter(Context context, List<BMediaFile> files) {
        super(files);
        this.context = context;
    }

    @NonNull
    @Override
    public Object instantiateItem(@NonNull ViewGroup container, final int position) {
        MPTouchImageView page = new MPTouchImageView(context);
        page.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onPageClick(position);
                }
            }
        });
        Glide.with(context).load(data.get(position).getPath()).into(page);
        container.addView(page, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        return page;
    }
}
