/*
 * Fills the outer pager with one page per emotion group; each page holds an inner pager of grid
 * pages and a row of indicator dots. bindPackage splits a group's emotions into fixed-size chunks,
 * hands them to an EmotionAdapter and keeps the dots in step with the inner pager. When hasHeader
 * is set, page 0 is driven instead by the current user's emotion LiveData through PackageObserver,
 * and every other page index shifts down by one. The observer is registered when page 0 is created
 * and removed when it is destroyed.
 */
package com.melvenix.android.ui.view.emotion.adapter;

import emotionmodel.EmotionItemClickListener;
import emotionmodel.EmotionPackage;
import emotionmodel.EmotionPreViewListener;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.Observer;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import emotionholder.PackageViewHolder;

import com.dornemex.eas.eclite.model.Me;
import com.yhej.yzj.R;

import java.util.ArrayList;
import java.util.List;

import emotiongroup.EmotionPackageData;

import repository.EmotionRepository;

public class EmotionPackageAdapter extends PagerAdapter {

    /**
     * Emotions per inner page for types 1 to 3; type 0 uses largePageSize.
     */
    private final int smallPageSize = 8;

    private final int largePageSize = 21;

    private boolean hasHeader;

    private List<EmotionPackageData> packages;

    private Context context;

    private EmotionPreViewListener preViewListener;

    private EmotionItemClickListener itemClickListener;

    /**
     * Fetched once in the constructor for the user given by Me.get().userId; only the header page
     * observes it.
     */
    private LiveData<List<EmotionPackage>> liveData;

    /**
     * Observer of the header page that was last built; unobservePackages removes it and clears the
     * reference.
     */
    private PackageObserver observer;

    public EmotionPackageAdapter(Context context) {
        packages = new ArrayList<>();
        this.context = context;
        liveData = EmotionRepository.getInstance().getUserEmotions(Me.get().userId);
    }


    /** With a header, the first page shows the user's own emotions. */
    public void setHasHeader(boolean hasHeader) {
        this.hasHeader = hasHeader;
    }

    public void setItemClickListener(EmotionItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    /** Hears when an emotion preview opens (true) and closes (false) on any page. */
    public void setPreViewListener(EmotionPreViewListener preViewListener) {
        this.preViewListener = preViewListener;
    }

    /**
     * context must be a LifecycleOwner, because it is cast to one here. LiveData then delivers the
     * latest value once that owner is active and stops delivering when the owner is destroyed.
     */
    private void observePackages(PackageViewHolder holder) {
        observer = new PackageObserver(holder);
        liveData.observe((LifecycleOwner) context, observer);
    }

    private void bindPackage(int position, PackageViewHolder holder) {
        EmotionAdapter adapter = new EmotionAdapter(context);
        EmotionPackageData data = packages.get(position);
        List<EmotionPackage> packets = new ArrayList<>();
        int size = 0;
        switch (data.getType()) {
            case 0:
                // The page count is the ceiling of list size over page size. 50 type-0 emotions
                // give ceil(50 / 21) = 3 pages covering 0 to 21, 21 to 42 and 42 to 50; the last
                // page uses 50 % 21 = 8. An exact multiple such as 42 never takes the short
                // branch, and an empty group gives 0 pages.
                size = (int) Math.ceil(data.getEmotions().size() * 1.0f / largePageSize);
                for (int i = 0; i < size; i++) {
                    EmotionPackage emotionPackage = new EmotionPackage();
                    if ((i + 1) * largePageSize > data.getEmotions().size()) {
                        // subList returns views backed by the group's list, so each page shares
                        // that list rather than holding a copy.
                        emotionPackage.setEmotions(data.getEmotions().subList(i * largePageSize, i * largePageSize + data.getEmotions().size() % largePageSize));
                    } else {
                        emotionPackage.setEmotions(data.getEmotions().subList(i * largePageSize, (i + 1) * largePageSize));
                    }
                    emotionPackage.setGroup(data);
                    packets.add(emotionPackage);
                }

                break;
            case 1:
            case 2:
            case 3:
                size = (int) Math.ceil(data.getEmotions().size() * 1.0f / smallPageSize);
                for (int i = 0; i < size; i++) {
                    EmotionPackage emotionPackage = new EmotionPackage();
                    if ((i + 1) * smallPageSize > data.getEmotions().size()) {
                        emotionPackage.setEmotions(data.getEmotions().subList(i * smallPageSize, i * smallPageSize + data.getEmotions().size() % smallPageSize));
                    } else {
                        emotionPackage.setEmotions(data.getEmotions().subList(i * smallPageSize, (i + 1) * smallPageSize));
                    }
                    emotionPackage.setGroup(data);
                    packets.add(emotionPackage);
                }

                break;
        }
        adapter.setPackets(packets);
        holder.getViewPager().setAdapter(adapter);
        LinearLayoutManager layoutManager = new LinearLayoutManager(context, RecyclerView.HORIZONTAL, false);
        holder.getIndicatorView().setLayoutManager(layoutManager);
        EmotionIndicatorAdapter indicatorAdapter = new EmotionIndicatorAdapter();
        // One dot per inner page; the first dot stays selected until the page changes.
        indicatorAdapter.setCount(size);
        holder.getIndicatorView().setAdapter(indicatorAdapter);
        holder.getViewPager().addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // All dots are redrawn so that both the old and the new selection update.
                indicatorAdapter.setSelectedPosition(position);
                indicatorAdapter.notifyDataSetChanged();
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
        // Each preview change is first passed to this group's inner pager through setNoScroll,
        // then to the listener set on this adapter.
        adapter.setPreViewListener(new EmotionPreViewListener() {
            @Override
            public void onPreViewChanged(boolean isPreView) {
                holder.getViewPager().setNoScroll(isPreView);
                if (preViewListener != null) {
                    preViewListener.onPreViewChanged(isPreView);
                }
            }
        });
        adapter.setItemClickListener(itemClickListener);
    }

    private void unobservePackages() {
        if (observer != null) {
            liveData.removeObserver(observer);
            observer = null;
        }
    }

    @Override
    public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
        container.removeView((View) object);
        // Only the header page holds an observer, so removing it is tied to destroying position 0.
        if (hasHeader && position == 0)
            unobservePackages();
    }

    @Override
    public int getItemPosition(@NonNull Object object) {
        // Returning POSITION_NONE makes ViewPager treat every page as gone on
        // notifyDataSetChanged, so all pages are destroyed and rebuilt from current data.
        return POSITION_NONE;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        View view = View.inflate(context, R.layout.emotion_packet_item_layout, null);
        PackageViewHolder holder = new PackageViewHolder(view);
        // With a header, position 0 shows the observed user emotions and position n binds group n
        // - 1.
        if (hasHeader) {
            if (position == 0) {
                observePackages(holder);
            } else {
                bindPackage(position - 1, holder);
            }
        } else {
            bindPackage(position, holder);
        }

        container.addView(view);
        return view;
    }

    @Override
    public boolean isViewFromObject(View view, Object o) {
        return view == o;
    }

    @Override
    public int getCount() {
        // The header adds one page ahead of the groups.
        return packages.size() + (hasHeader ? 1 : 0);
    }

    /**
     * Rebuilds the header page each time the user's emotion list changes.
     */
    class PackageObserver implements Observer<List<EmotionPackage>> {

        private PackageViewHolder holder;

        PackageObserver(PackageViewHolder holder) {
            this.holder = holder;
        }

        @Override
        public void onChanged(@Nullable List<EmotionPackage> emotionPackages) {
            // A fresh pager adapter is set on every change. The indicator always shows a single
            // dot, however many packages the list holds. Unlike the group pages, this page passes
            // the preview listener straight through, with no setNoScroll call on its pager.
            EmotionAdapter adapter = new EmotionAdapter(context);
            LinearLayoutManager layoutManager = new LinearLayoutManager(context, RecyclerView.HORIZONTAL, false);
            EmotionIndicatorAdapter indicatorAdapter = new EmotionIndicatorAdapter();
            indicatorAdapter.setCount(1);
            holder.getIndicatorView().setLayoutManager(layoutManager);
            holder.getIndicatorView().setAdapter(indicatorAdapter);
            adapter.setPackets(emotionPackages);
            holder.getViewPager().setAdapter(adapter);
            adapter.setItemClickListener(itemClickListener);
            adapter.setPreViewListener(preViewListener);
        }
    }

}
