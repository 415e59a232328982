package adapters;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.dornemex.eas.eclite.model.RecMessageItem;
import com.yhej.yzj.R;

import java.util.List;

/**
 * Rows of a chat record: who sent each message, when, and its text.
 */
public class MergeMsgAdapter extends BaseAdapter {

    private final Activity activity;
    private final List<RecMessageItem> records;

    public MergeMsgAdapter(Activity activity, List<RecMessageItem> records) {
        this.activity = activity;
        this.records = records;
    }

    @Override
    public int getCount() {
        return records.size();
    }

    @Override
    public RecMessageItem getItem(int position) {
        return records.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View row = convertView != null ? convertView
                : activity.getLayoutInflater().inflate(R.layout.merge_msg_record_item, parent, false);
        RecMessageItem item = getItem(position);
        ((TextView) row.findViewById(R.id.merge_record_name)).setText(item.nickname);
        ((TextView) row.findViewById(R.id.merge_record_time)).setText(item.sendTime);
        ((TextView) row.findViewById(R.id.merge_record_content)).setText(item.content);
        return row;
    }
}
