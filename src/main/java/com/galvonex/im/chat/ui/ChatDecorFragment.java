/*
 * Shows a row of shortcut entries for pin, solitaire and group files, and tells ChatActivity how
 * tall the row is through setBottomInset. The items are created once in onViewCreated. Each item's
 * visibility is recomputed from the activity's current Group whenever chat data or the group
 * changes. A tap opens the item's target and, 300 ms later, sends a setGroupStatus request for
 * that item's key. A long press shows a popup whose hide action sends the same request at once.
 * Panel-state changes can hide the whole row, which drops the inset to 0.
 */
package com.galvonex.im.chat.ui;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.melvenix.android.ui.KDBaseFragment;
import com.dornemex.eas.eclite.model.Group;
import com.yhej.yzj.R;
import com.galvonex.chatfile.ui.GroupFileMainActivity;
import com.galvonex.im.pin.PinActivity;
import com.galvonex.networksdk.exception.NetworkException;
import com.galvonex.networksdk.network.NetManager;
import com.galvonex.networksdk.network.Response;
import com.galvonex.request.JSONRequest;
import com.galvonex.utils.JsonUtils;

import db.AppUtil;
import db.DensityUtils;
import db.ToastUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class ChatDecorFragment extends KDBaseFragment {

    /**
     * Flag for the whole row, separate from each item's own visible flag. Both must allow it for
     * the row to take height.
     */
    boolean visible = true;
    ViewGroup scrollView;
    ViewGroup extAreaContainer;
    String groupId;
    /**
     * Pixel value of 48dp, set in onViewCreated. It is the inset reported while the row shows at
     * least one item.
     */
    int extAreaHeight;
    /**
     * One popup, built once and reused for every long press. Its click and dismiss listeners are
     * replaced on each show.
     */
    PopupWindow popupWindow;

    /**
     * The order must match the child views of ll_group_ext_area, because renderItems pairs item i
     * with child i.
     */
    List<ExtAreaItem> items = new ArrayList<>();

    static class ExtAreaViewHolder {
        View container;
        ImageView icon;
        TextView label;

        public ExtAreaViewHolder(@NonNull View view) {
            container = view;
            icon = view.findViewById(R.id.iv_icon);
            label = view.findViewById(R.id.tv_name);
        }
    }

    static class ExtAreaItem {
        String title;
        int iconRes;
        String key;
        boolean visible;

        public ExtAreaItem(int iconRes, @NonNull String title, @NonNull String key) {
            this.iconRes = iconRes;
            this.title = title;
            this.key = key;
        }
    }

    /**
     * Builds a holder on first use and stores it as the view's tag. Later renders get the same
     * holder back without more findViewById calls.
     */
    private ExtAreaViewHolder getViewHolder(@NonNull View view) {
        Object tag = view.getTag();
        if (tag instanceof ExtAreaViewHolder) {
            return (ExtAreaViewHolder) tag;
        }
        view.setTag(new ExtAreaViewHolder(view));
        return (ExtAreaViewHolder) view.getTag();
    }

    /**
     * Marks the view selected, then places the popup centred above it and clamped to the screen.
     * Example with a screen width of 1080 and a popup width of 200: a view at x=1000 with width
     * 100 gives 1000+50-100=950. Since 950+200 is more than 1080, xPos becomes 880. The y position
     * is the view's top minus the popup height.
     */
    private void showPopupWindow(View view, String key) {
        view.setSelected(true);
        PopupWindow mPopupWindow = popupWindow;
        int[] location = new int[2];
        view.getLocationOnScreen(location);
        int xPos = (int) (location[0] + view.getWidth() / 2F - mPopupWindow.getWidth() / 2F);
        if (xPos < 0) {
            xPos = 0;
        } else if (xPos + mPopupWindow.getWidth() > DensityUtils.getScreenWidth(view.getContext())) {
            xPos = DensityUtils.getScreenWidth(view.getContext()) - mPopupWindow.getWidth();
        }
        mPopupWindow.showAtLocation(view, Gravity.NO_GRAVITY, xPos, location[1] - mPopupWindow.getHeight());
        // Rebound on every show so the hide action sends this item's key, not the key of the item
        // pressed last time.
        mPopupWindow.getContentView().findViewById(R.id.tv_hide).setOnClickListener(v -> onPopupItemClick(key, mPopupWindow, v));
        // Any dismissal clears the selected state set at the start of this method.
        mPopupWindow.setOnDismissListener(() -> deselectView(view));
    }

    private static void deselectView(View view) {
        view.setSelected(false);
    }

    private PopupWindow createPopupWindow(Context context) {
        View popupView = LayoutInflater.from(context).inflate(R.layout.group_ext_area_item_popup, null, false);
        PopupWindow mPopupWindow = new PopupWindow(context);
        mPopupWindow.setContentView(popupView);
        mPopupWindow.setFocusable(true);
        mPopupWindow.setTouchable(true);
        mPopupWindow.setOutsideTouchable(true);
        mPopupWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        // Measuring with UNSPECIFIED gives the content's natural size. showPopupWindow needs that
        // width and height before the popup is shown in order to position it.
        popupView.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
        mPopupWindow.setWidth(popupView.getMeasuredWidth());
        mPopupWindow.setHeight(popupView.getMeasuredHeight());
        mPopupWindow.setAnimationStyle(R.style.popup_float_up_appear);
        return mPopupWindow;
    }

    private void onPopupItemClick(String key, PopupWindow popupWindow, View view) {
        updateGroupStatus(key);
        popupWindow.dismiss();
    }

    /**
     * Sends groupId, key "groupPlusArea", value 0, and an updateField object whose field is the
     * item key and whose value is the current time in milliseconds. Failure shows the error
     * message as a toast. Success is ignored.
     */
    private void updateGroupStatus(String key) {
        JSONObject param = new JSONObject();
        JsonUtils.putObject(param, "groupId", groupId);
        JsonUtils.putObject(param, "key", "groupPlusArea");
        JsonUtils.putInt(param, "value", 0);
        JSONObject updateField = new JSONObject();
        JsonUtils.putObject(updateField, "field", key);
        JsonUtils.putLong(updateField, "value", System.currentTimeMillis());
        JsonUtils.putObject(param, "updateField", updateField);
        NetManager.getInstance()
                .sendRequest(new JSONRequest("/xuntong/ecLite/convers/setGroupStatus", param.toString(), new Response.ResponseCallback<String>() {
                    @Override
                    protected void onFailure(NetworkException error) {
                        ToastUtils.showToast(error.getErrorMessage());
                    }

                    @Override
                    protected void onSuccess(String result) {
                    }
                }));
    }

    private void updateGroupStatusDelayed(String key) {
        updateGroupStatus(key);
    }

    /**
     * Returns 0 when the whole row is hidden or no item is visible; otherwise it returns
     * extAreaHeight. For example, with the row visible but all three items hidden, the inset is 0.
     */
    private int computeExtAreaHeight() {
        if (!this.visible) {
            return 0;
        }
        boolean hasVisibleItem = false;
        for (ExtAreaItem item : items) {
            if (item.visible) {
                hasVisibleItem = true;
            }
        }
        return hasVisibleItem ? extAreaHeight : 0;
    }

    /**
     * A null group hides every item. Visibility is set first, then the views are rendered and the
     * new inset is pushed to ChatActivity.
     */
    private void updateItemVisibility(Group group) {
        for (int i = 0; i < items.size(); i++) {
            ExtAreaItem item = items.get(i);
            item.visible = null != group && group.shouldShowExtAreaEntry(item.key);
        }
        renderItems();

        ((ChatActivity) getAttachedActivity()).setBottomInset(computeExtAreaHeight());
    }

    private void renderItems() {
        // INVISIBLE rather than GONE, so the scroll view keeps its layout space. The inset
        // reported to the activity still falls to 0.
        scrollView.setVisibility(visible ? View.VISIBLE : View.INVISIBLE);
        for (int i = 0; i < items.size(); i++) {
            ExtAreaItem item = items.get(i);
            // Assumes the container has at least as many children as items.
            View itemView = extAreaContainer.getChildAt(i);
            ExtAreaViewHolder holder = getViewHolder(itemView);
            holder.container.setVisibility(item.visible ? View.VISIBLE : View.GONE);
            holder.icon.setImageResource(item.iconRes);
            holder.label.setText(item.title);
            // Listeners are rebound on each render so the lambdas capture the item currently at
            // this index.
            holder.container.setOnClickListener((v) -> onItemClick(item, v));
            holder.container.setOnLongClickListener((v) -> onItemLongClick(item, v));
        }
    }

    private void onItemClick(@NonNull ExtAreaItem item, View view) {
        handleItemClick(item.key);
    }

    private boolean onItemLongClick(ExtAreaItem item, View view) {
        showPopupWindow(view, item.key);
        // Returning true consumes the long press, so no ordinary click fires after the popup
        // opens.
        return true;
    }

    /**
     * A key matching no case opens nothing but still sends the delayed status update.
     */
    private void handleItemClick(@NonNull String key) {
        switch (key) {
            case "solitaire":
                String miniappUrl = "cloudhub://miniapp?appid=11070&path=index.html%3Fpage%3Dsolitairelist%26groupId%3D" + groupId;
                AppUtil.openUrl(getAttachedActivity(), miniappUrl);
                break;
            case "pin": {
                PinActivity.startPage(mActivity, groupId);
                break;
            }
            case "groupFileMsg": {
                Group group = ((ChatActivity) getAttachedActivity()).currentGroup;
                // Reads currentGroup from the activity, which must be non-null at this point.
                GroupFileMainActivity.startForResult(mActivity, group.groupId, group.isGroupManagerIsMe(), 0, 0);
                break;
            }
        }
        // The update for the tapped key is sent 300 ms after the target has been opened.
        new Handler().postDelayed(() -> updateGroupStatusDelayed(key), 300);
    }

    /**
     * groupId is refreshed before visibility, so later status requests and page launches use the
     * activity's current id.
     */
    public void onChatDataUpdated() {
        if (getAttachedActivity() instanceof ChatActivity) {
            groupId = ((ChatActivity) getAttachedActivity()).groupId;
            updateItemVisibility(((ChatActivity) getAttachedActivity()).currentGroup);
        }
    }

    public void setExtAreaVisible(boolean visible) {
        this.visible = visible;
        renderItems();
        ((ChatActivity) getAttachedActivity()).setBottomInset(computeExtAreaHeight());
    }

    public void onPanelStateChanged(int action) {
        // Action 0 shows the row; any other value hides it.
        setExtAreaVisible(action == 0);
    }

    public void onGroupChangeEvent() {
        if (getAttachedActivity() instanceof ChatActivity) {
            updateItemVisibility(((ChatActivity) getAttachedActivity()).currentGroup);
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.chat_decor_fragment, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        extAreaHeight = DensityUtils.dip2px(view.getContext(), 48);
        popupWindow = createPopupWindow(view.getContext());
        items.add(new ExtAreaItem(R.drawable.icon_group_pin, getString(R.string.im_pin_group_title), "pin"));
        items.add(new ExtAreaItem(R.drawable.icon_group_solitaire, getString(R.string.group_solitaire), "solitaire"));
        items.add(new ExtAreaItem(R.drawable.icon_group_file, getString(R.string.group_file), "groupFileMsg"));
        extAreaContainer = view.findViewById(R.id.ll_group_ext_area);
        scrollView = view.findViewById(R.id.h_scroll_view);
        // The first render happens before any group is known. Every item's visible flag is still
        // false, so all entries start as GONE.
        renderItems();
    }
}
