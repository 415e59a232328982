package com.galvonex.attendance.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentActivity;

import com.bumptech.glide.Glide;
import com.galvonex.attendance.data.external.PhotoUrl;

import java.util.ArrayList;

import db.ResourceUtils;

/**
 * Shows clock-in photos one at a time, from position; a tap shows the next one. Mode 1 only
 * views them.
 */
public class SAPhotoFilterActivity extends FragmentActivity {
    private ArrayList<PhotoUrl> photos;
    private int position;
    private ImageView photoView;
    private TextView indexView;

    /** Opens the photos; with a requestCode of 0 or more the opener gets a result. */
    public static void start(Activity activity, int mode, ArrayList<PhotoUrl> photos, int position, int requestCode) {
        Intent intent = new Intent(activity, SAPhotoFilterActivity.class);
        intent.putExtra("mode", mode);
        intent.putExtra("photos", photos);
        intent.putExtra("position", position);
        if (requestCode >= 0) {
            activity.startActivityForResult(intent, requestCode);
        } else {
            activity.startActivity(intent);
        }
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        photos = ResourceUtils.cast(getIntent().getSerializableExtra("photos"));
        if (photos == null) {
            photos = new ArrayList<>();
        }
        position = getIntent().getIntExtra("position", 0);
        FrameLayout root = new FrameLayout(this);
        photoView = new ImageView(this);
        photoView.setScaleType(ImageView.ScaleType.FIT_CENTER);
        photoView.setOnClickListener(v -> show(position + 1));
        root.addView(photoView, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
        indexView = new TextView(this);
        root.addView(indexView, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT,
                FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL));
        setContentView(root);
        show(position);
    }

    private void show(int index) {
        if (photos.isEmpty()) {
            indexView.setText("0/0");
            return;
        }
        position = index % photos.size();
        indexView.setText((position + 1) + "/" + photos.size());
        Glide.with(this).load(photos.get(position).getOriginUrl()).into(photoView);
    }
}
