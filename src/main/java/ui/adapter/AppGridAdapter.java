package ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.melvenix.android.domain.AppInfo;
import com.yhej.yzj.R;

import image.ImageLoader;

import java.util.ArrayList;
import java.util.List;

public class AppGridAdapter extends BaseAdapter {
    private Context context;
    private LayoutInflater inflater;
    private List<AppInfo> apps = new ArrayList<AppInfo>();
    private String selectedAppId = null;

    public AppGridAdapter(Context context, List<AppInfo> apps) {
        this.context = context;
        this.inflater = LayoutInflater.from(context);
        // The caller's list is kept by reference, not copied, so later changes to it show up after
        // notifyDataSetChanged; a null list makes getCount throw.
        this.apps = apps;
    }

    @Override
    public int getCount() {
        return this.apps.size();
    }

    @Override
    public Object getItem(int position) {
        return this.apps.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Ids are just positions, so they change when the list is reordered.
        return position;
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {
        if (view == null) {
            view = this.inflater.inflate(R.layout.todo_pub_grid_item, null);
            AppViewHolder holder = new AppViewHolder();
            holder.mainLayout = (LinearLayout) view.findViewById(R.id.main_item_layout);
            holder.iconLayout = (FrameLayout) view.findViewById(R.id.iv_app_layout);
            holder.appIconLayout = (RelativeLayout) view.findViewById(R.id.app_icon_layout);
            holder.appIcon = (ImageView) view.findViewById(R.id.ic_app_ico);
            holder.checkIcon = (ImageView) view.findViewById(R.id.iv_check);
            holder.appName = (TextView) view.findViewById(R.id.ic_app_name);
            view.setTag(holder);
        }
        this.bindView(position, (AppViewHolder) view.getTag());
        return view;
    }

    private void bindView(int position, AppViewHolder holder) {
        AppInfo app = this.apps.get(position);
        ImageLoader.loadImage(this.context, app.getLogoPath(), holder.appIcon, R.drawable.app_img_app_circle);
        holder.appName.setText(app.getAppName());
        // Reads as appid != null && appid.equals(selectedAppId). With selected "a1", an app with
        // id "a1" shows the mark, while an app with a null id or "b2" does not; while
        // selectedAppId is null no cell is checked. Both branches set visibility because a
        // recycled cell keeps its last state.
        if (!(app.getAppid() == null || !app.getAppid().equals(this.selectedAppId))) {
            holder.checkIcon.setVisibility(View.VISIBLE);
        } else {
            holder.checkIcon.setVisibility(View.INVISIBLE);
        }
    }

    public void setSelectedAppId(String openid) {
        this.selectedAppId = openid;
        notifyDataSetChanged();
    }

    protected class AppViewHolder {
        private LinearLayout mainLayout;
        private FrameLayout iconLayout;
        private RelativeLayout appIconLayout;
        private ImageView appIcon;
        private ImageView checkIcon;
        private TextView appName;
    }
}
