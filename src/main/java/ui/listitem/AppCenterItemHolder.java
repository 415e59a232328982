/*
 * Holds direct references to the child views of one app list row, so code that fills the row sets
 * them through public fields instead of searching the view each time. All lookups happen once in
 * the constructor, and nothing is read from styled attributes.
 */
package ui.listitem;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.resources.IdRes2;

import com.galvonex.ui.common.BaseHolder;

/**
 * ClassName:应用中心holder
 */

public class AppCenterItemHolder extends BaseHolder {

    public LinearLayout itemLayout;
    public ImageView logoView;
    public TextView nameText;
    public LinearLayout labelLayout;
    public TextView deleteText;
    public TextView addText;
    public ImageView rightIcon;

    //首部
    public View headLayout;
    //title
    public TextView typeText;
    public View bottomLine;

    public View clickableView;

    //扩展
    public View extraLayout;

    //免费
    public View freeText;
    public View boutText;

    public View authTypeLayout;
    public TextView authTypeText;
    public ImageView authTypeIcon;

    /**
     * Every field is resolved from view here and is not reassigned by this class. If view lacks
     * the extra or auth-type container, the nested lookups below dereference null and the
     * constructor throws.
     */
    public AppCenterItemHolder(Context context, View view) {
        super(context);

        itemLayout = (LinearLayout) view.findViewById(IdRes2.app_center_list_item);
        logoView = (ImageView) view.findViewById(IdRes2.app_center_list_item_logo);
        nameText = (TextView) view.findViewById(IdRes2.app_center_list_item_tv_name);
        labelLayout = (LinearLayout) view.findViewById(IdRes2.app_center_list_item_label);
        deleteText = (TextView) view.findViewById(IdRes2.app_center_list_item_tv_del);
        addText = (TextView) view.findViewById(IdRes2.app_center_list_item_tv_add);
        rightIcon = (ImageView) view.findViewById(IdRes2.app_center_list_item_right_icon);

        headLayout = view.findViewById(IdRes2.ll_head);
        typeText = (TextView) view.findViewById(IdRes2.tv_type);

        bottomLine = view.findViewById(IdRes2.bottom_line);

        clickableView = view.findViewById(IdRes2.view_clickable);

        extraLayout = view.findViewById(IdRes2.layout_app_extra);

        // Looked up inside extraLayout rather than the whole row, so only views nested in that
        // container are found.
        freeText = extraLayout.findViewById(IdRes2.tv_free);
        boutText = extraLayout.findViewById(IdRes2.tv_bout);

        authTypeLayout = view.findViewById(IdRes2.include_auth_type);
        authTypeText = (TextView) authTypeLayout.findViewById(IdRes2.tv_auth_type);
        authTypeIcon = (ImageView) authTypeLayout.findViewById(IdRes2.iv_auth_type);
    }

    /**
     * Left empty, so any attributes passed in are ignored and the row keeps whatever its layout
     * declares.
     */
    @Override
    public void initAttrs(AttributeSet attrs) {

    }
}
