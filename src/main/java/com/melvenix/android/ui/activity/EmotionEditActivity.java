package com.melvenix.android.ui.activity;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;

import com.dornemex.eas.eclite.model.Me;
import com.galvonex.utils.helper.YzjRemoteUrlAssembler;
import com.melvenix.android.ui.SwipeBackActivity;
import com.melvenix.android.ui.model.CustomEmotionModel;
import com.yhej.yzj.R;

import java.util.ArrayList;
import java.util.List;

import image.ImageLoader;
import repository.EmotionRepository;

/**
 * The user's collected emotions in a grid; the checked ones are taken out of the collection with
 * the title bar's delete button.
 */
public class EmotionEditActivity extends SwipeBackActivity {

    private final List<String> fileIds = new ArrayList<>();
    private GridView gridView;
    private BaseAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_emotion_edit);
        initTitleBar(this);
        fileIds.addAll(EmotionRepository.getInstance().getCollectedEmotions(Me.get().userId));
        gridView = (GridView) findViewById(R.id.emotion_edit_grid);
        adapter = new BaseAdapter() {
            @Override
            public int getCount() {
                return fileIds.size();
            }

            @Override
            public Object getItem(int position) {
                return fileIds.get(position);
            }

            @Override
            public long getItemId(int position) {
                return position;
            }

            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                ImageView view = (ImageView) convertView;
                if (view == null) {
                    view = new ImageView(EmotionEditActivity.this);
                    int size = parent.getWidth() / 4;
                    view.setLayoutParams(new AbsListView.LayoutParams(size, size));
                    view.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
                }
                ImageLoader.loadImage(EmotionEditActivity.this, YzjRemoteUrlAssembler.buildUrl(fileIds.get(position),
                        YzjRemoteUrlAssembler.DownloadType.W280, "xuntong"), view);
                view.setAlpha(gridView.isItemChecked(position) ? 0.5f : 1f);
                return view;
            }
        };
        gridView.setAdapter(adapter);
        gridView.setOnItemClickListener((parent, view, position, id) -> adapter.notifyDataSetChanged());
    }

    @Override
    protected void setupTitleBar() {
        super.setupTitleBar();
        titleBar.setTopTitle(R.string.emotion_edit_title);
        titleBar.setRightBtnStatus(View.VISIBLE);
        titleBar.setRightBtnText(R.string.emotion_edit_delete);
        titleBar.setTopRightClickListener(v -> deleteChecked());
    }

    private void deleteChecked() {
        List<String> checked = new ArrayList<>();
        for (int i = 0; i < fileIds.size(); i++) {
            if (gridView.isItemChecked(i)) {
                checked.add(fileIds.get(i));
            }
        }
        if (checked.isEmpty()) {
            return;
        }
        EmotionRepository.getInstance().removeCollectedEmotions(Me.get().userId, checked);
        CustomEmotionModel.getInstance().reload();
        fileIds.removeAll(checked);
        gridView.clearChoices();
        adapter.notifyDataSetChanged();
    }
}
