/*
 * Builds the function buttons of a session screen from an ordered map of entries, each showing an
 * icon, a name and a badge. getView finds the entry for a position by walking the map's keys in
 * order and loads its icon from a web URL or a local drawable. It shows the badge for new entries,
 * and for the add-light-app entry while a preference flag is set. Each cell's container carries
 * its BadgeView as a tag and the BadgeView carries the bound AppConfigItem. The outer click
 * listener receives the container, so it can reach the item through two getTag calls; since
 * getItem and getItemId return fixed values, this tag chain is how a clicked entry is identified.
 */
package ui.adapter;

import android.app.Activity;
import android.content.res.ColorStateList;
import android.content.res.Resources;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.util.Pair;

import com.melvenix.android.config.MelvenixApplication;
import com.melvenix.android.ui.view.BadgeView;
import com.yhej.yzj.R;
import com.galvonex.utils.GroupAppListUtils;

import db.CollectionHelper;
import image.ImageLoader;

import java.util.LinkedHashMap;
import java.util.Set;

import app.team.settings.AppPrefs;
import model.AppConfigItem;

public class SessionFuncAdapter extends BaseAdapter implements View.OnClickListener {
    private Activity activity;
    private LayoutInflater inflater;
    /**
     * Held raw, and getView reads each value as a Pair whose second element is the AppConfigItem
     * shown. Iteration order, and so each cell's position, follows the LinkedHashMap's insertion
     * order.
     */
    private LinkedHashMap functions;
    private View.OnClickListener clickListener;
    private ColorStateList textColors;

    private class FuncViewHolder {
        ImageView iconView;
        TextView textView;
        View container;

        public FuncViewHolder(View view) {
            this.iconView = (ImageView) view.findViewById(R.id.session_func_item_icon);
            this.textView = (TextView) view.findViewById(R.id.session_func_item_text);
            this.container = view.findViewById(R.id.ll_btn_item);
        }
    }

    public SessionFuncAdapter(Activity activity, LinkedHashMap<String, AppConfigItem> functions,
                              View.OnClickListener clickListener) {
        this.activity = activity;
        this.inflater = LayoutInflater.from(activity);
        this.functions = functions;
        this.clickListener = clickListener;
        int normalTextColor = this.activity.getResources().getColor(R.color.session_message_function_text_normal);
        int pressTextColor = this.activity.getResources().getColor(R.color.session_message_function_text_press);
        this.textColors = CollectionHelper.createColorStateList(pressTextColor, pressTextColor, normalTextColor,
                normalTextColor);
    }

    @Override
    public int getCount() {
        return this.functions.size();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        FuncViewHolder funcViewHolder = null;
        BadgeView badgeView;
        // One BadgeView is created per inflated cell and kept as the container's tag, so recycled
        // cells reuse their badge instead of stacking new ones.
        if (convertView == null) {
            convertView = this.inflater.inflate(R.layout.session_func_item, null);
            funcViewHolder = new FuncViewHolder(convertView);
            badgeView = new BadgeView(this.activity, funcViewHolder.container);
            badgeView.setBadgePosition(2);
            funcViewHolder.container.setTag(badgeView);
            // Tapping hides the badge at once, before the outer listener runs.
            funcViewHolder.container.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    BadgeView badge = (BadgeView) v.getTag();
                    if (badge != null) {
                        badge.hide();
                    }
                    SessionFuncAdapter.this.onClick(v);
                }
            });
            convertView.setTag(funcViewHolder);
        } else {
            funcViewHolder = (FuncViewHolder) convertView.getTag();
            badgeView = (BadgeView) funcViewHolder.container.getTag();
        }
        // Linear walk over the keys: for position 2 the loop skips two keys and binds the third
        // inserted entry.
        int which = 0;
        Set<String> set = this.functions.keySet();
        for (String key : set) {
            if (which == position) {
                Pair<String, AppConfigItem> value = (Pair) this.functions.get(key);
                funcViewHolder.textView.setText(value.second.getAppName());
                if (value.second.getIconUrl().startsWith("http://")
                        || value.second.getIconUrl().startsWith("https://")) {
                    ImageLoader.loadAppIcon(MelvenixApplication.getAppContext(), value.second.getIconUrl(),
                            funcViewHolder.iconView,
                            R.drawable.app_img_app_normal);
                } else {
                    try {
                        // The image is cleared because the local icon is set as the background,
                        // and a remote image left from a recycled cell would cover it.
                        funcViewHolder.iconView.setImageDrawable(null);
                        funcViewHolder.iconView.setBackgroundDrawable(
                                GroupAppListUtils.getLocalDrawable(value.second.getIconUrl()));
                    } catch (Resources.NotFoundException e) {
                        funcViewHolder.iconView.setImageResource(R.drawable.app_img_app_normal);
                    }//end try
                }// end if
                // Hidden first so a recycled cell's badge does not carry over; either condition
                // below can show it again.
                badgeView.hide();
                if (TextUtils.equals(value.second.getAppName(),
                        this.activity.getString(R.string.sessison_func_add_light_app))) {
                    if (AppPrefs.isFlagEnabled("first_manager_group_app")) {
                        badgeView.show(9, 2, 2);
                    }
                }
                if (value.second.getIsNew() == 1) {
                    badgeView.show(9, 2, 2);
                }
                // Lets the click handler find this cell's entry through the BadgeView stored in
                // the container's tag.
                badgeView.setTag(value.second);
                break;
            } else {
                which++;
            }
        }// end for
        return convertView;
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public void onClick(View v) {
        if (this.clickListener != null) {
            this.clickListener.onClick(v);
        }
    }
}
