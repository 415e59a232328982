package com.melvenix.android.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.galvonex.utils.helper.YzjRemoteUrlAssembler;
import com.melvenix.android.ui.SwipeBackActivity;
import com.yhej.yzj.R;

import java.util.ArrayList;
import java.util.List;

import db.ResourceUtils;
import image.ImageLoader;
import ru.truba.touchgallery.bean.ImageInfo;
import ru.truba.touchgallery.bean.Picture;

/**
 * Pages through the pictures of a chat, one per page, starting at the tapped one, with "n / total"
 * above them.
 */
public class MultiImagesFrameActivity extends SwipeBackActivity {

    private static final String EXTRA_PUBLIC_ID = "publicId";
    private static final String EXTRA_IMAGES = "imageInfos";
    private static final String EXTRA_POSITION = "click_positon";
    private static final String EXTRA_READ_ONLY = "extra_read_only";
    private static final String EXTRA_GROUP_ID = "groupId";

    private List<ImageInfo> images;
    private TextView indexText;

    public static void start(Activity activity, String publicId, ArrayList<ImageInfo> imageInfos, int position,
                             boolean readOnly, String groupId) {
        Intent intent = new Intent(activity, MultiImagesFrameActivity.class);
        intent.putExtra(EXTRA_PUBLIC_ID, publicId);
        intent.putExtra(EXTRA_IMAGES, imageInfos);
        intent.putExtra(EXTRA_POSITION, position);
        intent.putExtra(EXTRA_READ_ONLY, readOnly);
        intent.putExtra(EXTRA_GROUP_ID, groupId);
        activity.startActivity(intent);
    }

    /** Shows the one picture at url. */
    public static void showImage(Activity activity, String url) {
        ImageInfo info = new ImageInfo();
        info.localPath = url; // the viewer loads a web url given as the path the same way
        ArrayList<ImageInfo> list = new ArrayList<>();
        list.add(info);
        start(activity, null, list, 0, true, null);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_multi_images_frame);
        initTitleBar(this);
        images = ResourceUtils.cast(getIntent().getSerializableExtra(EXTRA_IMAGES));
        List<Picture> pictures = ResourceUtils.cast(getIntent().getSerializableExtra("pictures"));
        if (images == null && pictures != null) {
            // a light app's previewImage: each picture shown from its original (else thumbnail) URL
            images = new ArrayList<>();
            for (Picture picture : pictures) {
                ImageInfo info = new ImageInfo();
                info.localPath = TextUtils.isEmpty(picture.original_pic) ? picture.thumbnail_pic : picture.original_pic;
                images.add(info);
            }
        }
        if (images == null || images.isEmpty()) {
            finish();
            return;
        }
        indexText = (TextView) findViewById(R.id.multi_images_index);
        ViewPager pager = (ViewPager) findViewById(R.id.multi_images_pager);
        pager.setAdapter(new PagerAdapter() {
            @Override
            public int getCount() {
                return images.size();
            }

            @Override
            public boolean isViewFromObject(View view, Object object) {
                return view == object;
            }

            @Override
            public Object instantiateItem(ViewGroup container, int position) {
                ImageView view = new ImageView(MultiImagesFrameActivity.this);
                view.setScaleType(ImageView.ScaleType.FIT_CENTER);
                ImageLoader.loadImage(MultiImagesFrameActivity.this, urlOf(images.get(position)), view);
                container.addView(view);
                return view;
            }

            @Override
            public void destroyItem(ViewGroup container, int position, Object object) {
                container.removeView((View) object);
            }
        });
        pager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                showIndex(position);
            }
        });
        int position = Math.max(0, Math.min(images.size() - 1, getIntent().getIntExtra(EXTRA_POSITION, 0)));
        pager.setCurrentItem(position);
        showIndex(position);
    }

    private void showIndex(int position) {
        indexText.setText((position + 1) + " / " + images.size());
    }

    /** The local copy when there is one, else the picture on the file server. */
    private static String urlOf(ImageInfo info) {
        if (!TextUtils.isEmpty(info.localPath)) {
            return info.localPath;
        }
        return YzjRemoteUrlAssembler.buildUrl(info.fileId, YzjRemoteUrlAssembler.DownloadType.ORIGINAL, "xuntong");
    }
}
