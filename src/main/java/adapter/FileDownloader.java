package adapter;

import android.content.Context;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.melvenix.android.domain.IndustryBean;

import java.util.List;

/**
 * Rows of industries, types or scales, one name per row; shows the list it is given as it changes.
 */
public class FileDownloader extends BaseAdapter {

    private final List<IndustryBean> industries;
    private final Context context;

    public FileDownloader(List<IndustryBean> industries, Context context) {
        this.industries = industries;
        this.context = context;
    }

    @Override
    public int getCount() {
        return industries.size();
    }

    @Override
    public IndustryBean getItem(int position) {
        return industries.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        TextView row = convertView instanceof TextView ? (TextView) convertView : new TextView(context);
        int padding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 16, context.getResources().getDisplayMetrics());
        row.setPadding(padding, padding, padding, padding);
        IndustryBean bean = getItem(position);
        row.setText(bean == null || bean.name == null ? "" : bean.name);
        return row;
    }
}
