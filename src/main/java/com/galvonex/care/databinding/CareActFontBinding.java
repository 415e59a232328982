package com.galvonex.care.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

import com.galvonex.care.view.FontSliderView;

/**
 * View binding of care_act_font: three preview texts, three avatars and the font slider.
 */
public final class CareActFontBinding implements ViewBinding {

    @NonNull
    private final LinearLayout rootView;
    @NonNull
    public final TextView tvPreview1;
    @NonNull
    public final TextView tvPreview2;
    @NonNull
    public final TextView tvPreview3;
    @NonNull
    public final ImageView ivAvatar1;
    @NonNull
    public final ImageView ivAvatar2;
    @NonNull
    public final ImageView ivAvatar3;
    @NonNull
    public final FontSliderView fontSlider;

    private CareActFontBinding(@NonNull LinearLayout rootView) {
        this.rootView = rootView;
        tvPreview1 = rootView.findViewById(com.yhej.yzj.R.id.tvPreview1);
        tvPreview2 = rootView.findViewById(com.yhej.yzj.R.id.tvPreview2);
        tvPreview3 = rootView.findViewById(com.yhej.yzj.R.id.tvPreview3);
        ivAvatar1 = rootView.findViewById(com.yhej.yzj.R.id.ivAvatar1);
        ivAvatar2 = rootView.findViewById(com.yhej.yzj.R.id.ivAvatar2);
        ivAvatar3 = rootView.findViewById(com.yhej.yzj.R.id.ivAvatar3);
        fontSlider = rootView.findViewById(com.yhej.yzj.R.id.fontSlider);
    }

    @NonNull
    @Override
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static CareActFontBinding inflate(@NonNull LayoutInflater inflater) {
        View root = inflater.inflate(com.yhej.yzj.R.layout.care_act_font, null, false);
        return new CareActFontBinding((LinearLayout) root);
    }
}
