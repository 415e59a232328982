/*
 * Fills a pager with one grid page per EmotionPackage, each page an EmotionRecyclerView set up for
 * its package's group type. instantiateItem inflates a fresh page, and setupHolder picks the
 * column count and preview mode. setupGrid then builds the cell adapter, the per-cell preview URLs
 * and the listeners. setPackets must be called before the pager asks for getCount, and an item
 * click listener must be set before any cell is tapped.
 */
package com.melvenix.android.ui.view.emotion.adapter;

import emotionmodel.EmotionItemClickListener;
import emotionmodel.EmotionPackage;
import emotionmodel.EmotionPreViewListener;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.viewpager.widget.PagerAdapter;

import emotionholder.EmotionViewHolder;

import com.melvenix.android.ui.view.emotion.EmotionRecyclerView;
import com.yhej.yzj.R;
import com.galvonex.utils.helper.YzjRemoteUrlAssembler;

import java.util.ArrayList;
import java.util.List;

import emotionitem.EmotionItem;

public class EmotionAdapter extends PagerAdapter {

    private EmotionPreViewListener preViewListener;

    private Context context;

    private List<EmotionPackage> packets;

    private EmotionItemClickListener itemClickListener;

    public EmotionAdapter(Context context){
        this.context = context;
    }

    /**
     * Type 0 gives a 7-column grid without preview; types 1 and 2 give 4 columns with long-press
     * preview. Any other type leaves span at 0 and the preview flag unchanged.
     */
    private void setupHolder(int position, EmotionViewHolder holder) {
        EmotionPackage data = packets.get(position);
        int span = 0;
        switch (data.getGroup().getType()) {
            case 0:
                span = 7;
                holder.getRecyclerView().setShowPreView(false);
                break;
            case 1:
                span = 4;
                holder.getRecyclerView().setShowPreView(true);
                break;
            case 2:
                span = 4;
                holder.getRecyclerView().setShowPreView(true);
                break;
        }
        setupGrid(span, holder.getRecyclerView(), data);
    }

    private void setupGrid(int column, EmotionRecyclerView rv, EmotionPackage packet) {
        rv.setLayoutManager(new GridLayoutManager(context, column));
        rv.setHasFixedSize(true);
        // Each item carries the emotion together with its group's base URL and type; the type
        // becomes the cell's view type in EmotionGridAdapter.
        List<EmotionItem> items = new ArrayList<>();
        for (int i = 0; i < packet.getEmotions().size(); i++) {
            EmotionItem EmotionItem = new EmotionItem();
            EmotionItem.setEmotion(packet.getEmotions().get(i));
            EmotionItem.setBaseUrl(packet.getGroup().getBaseUrl());
            EmotionItem.setType(packet.getGroup().getType());
            items.add(EmotionItem);
        }
        EmotionGridAdapter adapter = new EmotionGridAdapter(context);
        adapter.setItems(items);
        rv.setAdapter(adapter);
        // Holds one URL per emotion, with null where the emotion has no gif, so index i here
        // matches grid position i. Type 1 URLs are assembled by YzjRemoteUrlAssembler at ORIGINAL
        // size; other types join the group's base URL and the gif path.
        List<String> gifUrls = new ArrayList<>();
        for (int i = 0; i < packet.getEmotions().size(); i++) {
            if (!TextUtils.isEmpty(packet.getEmotions().get(i).getGif())) {
                if (packet.getGroup().getType() == 1) {
                    gifUrls.add(YzjRemoteUrlAssembler.assemble(packet.getEmotions().get(i).getGif(), YzjRemoteUrlAssembler.DownloadType.ORIGINAL, "common"));
                } else {
                    gifUrls.add(packet.getGroup().getBaseUrl() + packet.getEmotions().get(i).getGif());
                }
            } else {
                gifUrls.add(null);
            }
        }
        rv.setGifUrls(gifUrls);
        // A wrapper is passed rather than the field's value, so a listener set on this adapter
        // after the page is built is still reached.
        rv.setPreViewListener(new EmotionPreViewListener() {
            @Override
            public void onPreViewChanged(boolean isPreView) {
                if (preViewListener != null){
                    preViewListener.onPreViewChanged(isPreView);
                }
            }
        });
        // position is the adapter position reported by the grid and indexes items directly.
        // itemClickListener is used without a null check, and long presses are not passed on.
        rv.setOnItemClickListener(new EmotionRecyclerView.ItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                itemClickListener.onEmotionClick(view, items.get(position).getType(),
                        position,items.get(position).getEmotion());
            }

            @Override
            public void onItemLongPress(View view, int position) {
            }
        });
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        // Each page gets a new view and holder; nothing is reused, and destroyItem only removes
        // the view.
        View view = View.inflate(context, R.layout.emotion_item_layout, null);
        EmotionViewHolder holder = new EmotionViewHolder(view);
        setupHolder(position,holder);
        container.addView(view);
        return view;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    @Override
    public boolean isViewFromObject(View view, Object o) {
        return view == o;
    }

    @Override
    public int getCount() {
        return packets.size();
    }

    public void setPackets(List<EmotionPackage> packets){
        this.packets = packets;
    }

    public void setPreViewListener(EmotionPreViewListener listener){
        this.preViewListener = listener;
    }

    public void setItemClickListener(EmotionItemClickListener listener){
        this.itemClickListener = listener;
    }

}
