package com.galvonex.mediapicker.widget.adpter;

import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.PagerAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * Pages of a list of items; tells its listener which page is shown and which is clicked.
 */
public abstract class BasePagerAdapter<T> extends PagerAdapter {

    public interface OnPageEventListener {
        void onPageClick(int position, Object... args);

        void onPageSelected(int position);
    }

    protected final List<T> data = new ArrayList<>();
    protected OnPageEventListener listener;
    private View primaryView;
    private int primaryPosition = -1;

    public BasePagerAdapter(List<T> data) {
        setData(data);
    }

    public void setData(List<T> items) {
        List<T> copy = new ArrayList<>(items);
        data.clear();
        data.addAll(copy);
        primaryPosition = -1;
    }

    public void setOnPageEventListener(OnPageEventListener listener) {
        this.listener = listener;
    }

    public View getPrimaryView() {
        return primaryView;
    }

    @Override
    public int getCount() {
        return data.size();
    }

    @Override
    public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
        return view == object;
    }

    @Override
    public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
        container.removeView((View) object);
    }

    @Override
    public void setPrimaryItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
        super.setPrimaryItem(container, position, object);
        primaryView = (View) object;
        if (position != primaryPosition) {
            primaryPosition = position;
            if (listener != null) {
                listener.onPageSelected(position);
            }
        }
    }
}
