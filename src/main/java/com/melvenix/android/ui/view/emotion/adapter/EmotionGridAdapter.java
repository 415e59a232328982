/*
 * Binds one grid cell per EmotionItem, using the item's type as the RecyclerView view type so each
 * kind of emotion gets its own layout and holder. onCreateViewHolder inflates type 0 as a
 * character emotion, type 1 as a custom image and type 2 as a named gif tile, and onBindViewHolder
 * fills the matching holder. setItems must be called before the adapter is attached, since
 * getItemCount reads the list directly.
 */
package com.melvenix.android.ui.view.emotion.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.melvenix.android.image.Strategy;
import com.melvenix.android.ui.viewholder.AssetsEmotionItemViewHolder;
import com.melvenix.android.ui.viewholder.CharEmotionItemViewHolder;
import com.melvenix.android.ui.viewholder.CustomEmotionItemViewHolder;
import com.yhej.yzj.R;
import com.galvonex.utils.helper.YzjRemoteUrlAssembler;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import emotionitem.EmotionItem;

import image.ImageLoader;

import prefs.AppPrefs;

public class EmotionGridAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private List<EmotionItem> items;

    private Context context;

    /**
     * Holds the openToken read once in the constructor; it is sent only with type 1 remote loads.
     */
    private Map<String, String> headers = new HashMap<>();

    public EmotionGridAdapter(Context context) {
        this.context = context;
        headers.put("openToken", AppPrefs.getInstance().getOpenToken());
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        EmotionItem item = items.get(position);
        // The casts rely on getItemViewType and onCreateViewHolder using the same numbering for
        // each kind of holder.
        switch (holder.getItemViewType()) {
            case 0:
                CharEmotionItemViewHolder charEmotionItemViewHolder = (CharEmotionItemViewHolder) holder;
                // Character emotions are always drawn from a local resource id.
                charEmotionItemViewHolder.getImageView().setImageResource(item.getEmotion().getResId());
                break;
            case 1:
                CustomEmotionItemViewHolder customEmotionItemViewHolder = (CustomEmotionItemViewHolder) holder;
                customEmotionItemViewHolder.getImageView().setBackgroundResource(R.drawable.bg_custom_emotion_item_image);
                // A custom emotion falls back to its local resource when it has no image path.
                // Otherwise the path becomes a remote URL through YzjRemoteUrlAssembler with
                // DownloadType.NONE and is loaded with the token headers and the placeholder.
                if (TextUtils.isEmpty(item.getEmotion().getImage())) {
                    customEmotionItemViewHolder.getImageView().setImageResource(item.getEmotion().getResId());
                } else {
                    ImageLoader.displayImage(context, 
                            YzjRemoteUrlAssembler.assemble(item.getEmotion().getImage(), YzjRemoteUrlAssembler.DownloadType.NONE, "common"),
                            null, customEmotionItemViewHolder.getImageView(), R.drawable.common_img_place_pic, headers, null);
                }
                break;
            case 2:
                AssetsEmotionItemViewHolder assetsEmotionItemViewHolder = (AssetsEmotionItemViewHolder)holder;
                assetsEmotionItemViewHolder.getImageView().setBackgroundResource(R.drawable.bg_gifexpression_item_image);
                assetsEmotionItemViewHolder.getNameView().setText(item.getEmotion().getName());
                // Gif tiles show the emotion's name. When an image path is present, the tile loads
                // baseUrl followed by that path with Strategy.SOURCE, a plain join with no
                // separator added.
                if (TextUtils.isEmpty(item.getEmotion().getImage())){
                    assetsEmotionItemViewHolder.getImageView().setImageResource(item.getEmotion().getResId());
                } else {
                    ImageLoader.with(context)
                    .load(item.getBaseUrl() + item.getEmotion().getImage())
                    .strategy(Strategy.SOURCE)
                    .placeholder(R.drawable.common_img_place_pic)
                    .into(assetsEmotionItemViewHolder.getImageView());
                }

        }
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder holder = null;
        // Any view type other than 0, 1 or 2 leaves holder null.
        switch (viewType) {
            case 0:
                View charView = View.inflate(parent.getContext(), R.layout.emotion_char_grid_item_layout, null);
                holder = new CharEmotionItemViewHolder(charView);
                break;
            case 1:
                View customView = View.inflate(parent.getContext(), R.layout.gridview_custom_emotion, null);
                holder = new CustomEmotionItemViewHolder(customView);
                break;
            case 2:
                View view = View.inflate(parent.getContext(), R.layout.gridview_gif_expression, null);
                holder = new AssetsEmotionItemViewHolder(view);
        }
        return holder;
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public int getItemViewType(int position) {
        return items.get(position).getType();
    }

    public void setItems(List<EmotionItem> items) {
        this.items = items;
    }
}
