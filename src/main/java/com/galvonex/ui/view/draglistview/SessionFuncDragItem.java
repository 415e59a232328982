/*
 * Builds the floating view shown while a row is dragged. It copies the row's title and rebuilds
 * its icon from the tag on the row's icon view, then sizes the preview to match the row. A null
 * tag gives the default image, and an http or https tag is loaded through ImageLoader. Any other
 * tag is looked up as a local drawable name.
 */
package com.galvonex.ui.view.draglistview;

import android.content.Context;
import android.content.res.Resources;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.melvenix.android.config.MelvenixApplication;
import com.yhej.yzj.R;
import com.galvonex.utils.GroupAppListUtils;
import com.woxthebox.draglistview.DragItem;

import image.ImageLoader;

public class SessionFuncDragItem extends DragItem {
    public SessionFuncDragItem(Context context, int layoutId) {
        super(context, layoutId);
    }

    @Override
    public void onStartDragAnimation(View itemView) {
    }

    @Override
    public void onEndDragAnimation(View itemView) {
    }

    @Override
    public void onBindDragView(View targetView, View dragView) {
        CharSequence text = ((TextView) targetView.findViewById(R.id.session_func_item_text))
                .getText();
        //值为图标的url或本地资源名，可能为空
        Object urlOrRid = targetView.findViewById(R.id.session_func_item_icon).getTag();
        String imgUrl = null;
        if (urlOrRid != null) {
            imgUrl = String.valueOf(urlOrRid);
        }

        ((TextView) dragView.findViewById(R.id.session_func_item_text)).setText(text);
        ImageView iv = (ImageView) dragView.findViewById(R.id.session_func_item_icon);
        //兼容本地的app图标资源。
        if (imgUrl == null) {
            iv.setImageResource(R.drawable.app_img_app_normal);
        } else if (imgUrl.startsWith("http://") || imgUrl.startsWith("https://")) {
            ImageLoader.loadImage(MelvenixApplication
                            .getAppContext(), imgUrl, iv,
                    R.drawable.app_img_app_normal);
        } else {
            try {
                // A name that matches no drawable throws NotFoundException, which falls back to
                // the default image.
                iv.setImageDrawable(GroupAppListUtils.getDrawableByName(imgUrl));
            } catch (Resources.NotFoundException e) {
                iv.setImageResource(R.drawable.app_img_app_normal);
            }
        }
    }

    @Override
    public void onMeasureDragView(View targetView, View dragView) {
        // This is the drag item's left and right padding minus the row's. For example, a row
        // padding of 8 and 8 against a preview padding of 12 and 12 gives 8.
        int horizontalSpace = dragView.findViewById(R.id.item).getPaddingLeft()
                - targetView.findViewById(R.id.item).getPaddingLeft()
                + dragView.findViewById(R.id.item).getPaddingRight()
                - targetView.findViewById(R.id.item).getPaddingRight();
        int verticalSpace = dragView.findViewById(R.id.item).getPaddingTop()
                - targetView.findViewById(R.id.item).getPaddingTop()
                + dragView.findViewById(R.id.item).getPaddingBottom()
                - targetView.findViewById(R.id.item).getPaddingBottom();
        // With that example, a row 200 wide gives a preview 208 wide, so the content area keeps
        // the row's size.
        int w = targetView.getMeasuredWidth() + horizontalSpace;
        int h = targetView.getMeasuredHeight() + verticalSpace;

        RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(w, h);
        dragView.setLayoutParams(lp);
        // EXACTLY specs force the preview to w by h whatever its content asks for.
        dragView.measure(
                View.MeasureSpec.makeMeasureSpec(w, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(h, View.MeasureSpec.EXACTLY));
    }
}
