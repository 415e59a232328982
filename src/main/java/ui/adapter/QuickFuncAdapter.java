package ui.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.util.Pair;

import com.yhej.yzj.R;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Grid of a chat panel's own entries (picture, camera, video, file ...), each a string id with its
 * icon (a drawable id) and title. A tap goes to the listener with the entry's view, whose tag is
 * the icon view, itself tagged with the string id.
 */
public class QuickFuncAdapter extends BaseAdapter {
    private final LayoutInflater inflater;
    private final List<Map.Entry<Integer, Pair<Integer, String>>> entries;
    private final View.OnClickListener clickListener;

    public QuickFuncAdapter(Activity activity, LinkedHashMap<Integer, Pair<Integer, String>> functions,
                            View.OnClickListener clickListener) {
        this.inflater = LayoutInflater.from(activity);
        this.entries = new ArrayList<>(functions.entrySet());
        this.clickListener = clickListener;
    }

    @Override
    public int getCount() {
        return entries.size();
    }

    @Override
    public Object getItem(int position) {
        return entries.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.session_func_item, null);
        }
        Map.Entry<Integer, Pair<Integer, String>> entry = entries.get(position);
        ImageView icon = convertView.findViewById(R.id.session_func_item_icon);
        icon.setImageResource(entry.getValue().first);
        icon.setTag(entry.getKey());
        ((TextView) convertView.findViewById(R.id.session_func_item_text)).setText(entry.getValue().second);
        View item = convertView.findViewById(R.id.ll_btn_item);
        item.setTag(icon);
        item.setOnClickListener(clickListener);
        return convertView;
    }
}
