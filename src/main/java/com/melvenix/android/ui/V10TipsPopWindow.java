/*
 * A wrap-content tip popup that inflates one of four layouts chosen by ShowType and dismisses on a
 * tap on its content or outside it; callers then set its title and which side's pointer line
 * shows.
 */
package com.melvenix.android.ui;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.annotation.NonNull;

import hj.IdRes2;
import hj.LayoutRes;

public class V10TipsPopWindow extends PopupWindow {

    private TextView titleView;
    private ImageView leftKeyLine,rightKeyLine;

    public enum ShowType{
        SHOW_FOR_CONTACT,
        SHOW_FOR_ME,
        SHOW_FOR_XIAO_YUN,
        SHOW_TITLE_ONLY
    }

    public V10TipsPopWindow(@NonNull Context context,ShowType type) {
        super(WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.WRAP_CONTENT);

        View contentView = null;
        switch (type){
            case SHOW_FOR_CONTACT:
                contentView = LayoutInflater.from(context).inflate(LayoutRes.pop_v10_tips_layout1, null);
                break;
            case SHOW_FOR_ME:
                contentView = LayoutInflater.from(context).inflate(LayoutRes.pop_v10_tips_layout2, null);
                break;
            case SHOW_FOR_XIAO_YUN:
                contentView = LayoutInflater.from(context).inflate(LayoutRes.pop_v10_tips_layout3, null);
                break;
            case SHOW_TITLE_ONLY:
                contentView = LayoutInflater.from(context).inflate(LayoutRes.pop_v10_tips_title_only, null);
                break;
            // Unreachable with the current four constants, but it falls back to the title-only
            // layout.
            default:
                contentView = LayoutInflater.from(context).inflate(LayoutRes.pop_v10_tips_title_only, null);
                break;
        }

        if(contentView == null){
            return;
        }

        // measure(0, 0) means unspecified in both directions, which fills this layout's measured
        // size before the popup is shown.
        if(type == ShowType.SHOW_FOR_XIAO_YUN){
            contentView.measure(0,0);
        }

        setContentView(contentView);

        setFocusable(true);
        setOutsideTouchable(true);
        // A non-null background is what lets outside touches dismiss a PopupWindow on older
        // platform versions.
        setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        bindViews(getContentView());

    }

    /**
     * Fields stay null for any ids the chosen layout lacks, so setKeyLineSide and setTitle require
     * layouts that contain those views.
     */
    private void bindViews(View view) {
        titleView = (TextView) view.findViewById(IdRes2.tips_title);

        leftKeyLine = (ImageView) view.findViewById(IdRes2.tips_key_line_left);
        rightKeyLine = (ImageView) view.findViewById(IdRes2.tips_key_line_right);

        getContentView().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                V10TipsPopWindow.this.dismiss();
            }
        });
    }

    /**
     * 设置显示左边指向视图，还是右边指向视图
     * @param side 0 为左边，其他为右边
     */
    public void setKeyLineSide(int side){
        // INVISIBLE rather than GONE keeps the hidden line's space, so the bubble keeps its size
        // whichever side is shown.
        if(side == 0){
            leftKeyLine.setVisibility(View.VISIBLE);
            rightKeyLine.setVisibility(View.INVISIBLE);
        }else{
            rightKeyLine.setVisibility(View.VISIBLE);
            leftKeyLine.setVisibility(View.INVISIBLE);
        }
    }

    public void setTitle(String title){
        titleView.setText(title);
    }

}
