package adapter;

import android.content.Context;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.melvenix.android.domain.CompanyContact;

import java.util.List;

/**
 * Rows of companies, one name per row.
 */
public class CompanyAdapter extends BaseAdapter {

    protected final Context context;
    protected final List<CompanyContact> companies;

    public CompanyAdapter(Context context, List<CompanyContact> companies) {
        this.context = context;
        this.companies = companies;
    }

    @Override
    public int getCount() {
        return companies == null ? 0 : companies.size();
    }

    @Override
    public CompanyContact getItem(int position) {
        return companies.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        TextView row = convertView instanceof TextView ? (TextView) convertView : newRow();
        CompanyContact company = getItem(position);
        row.setText(displayName(company == null ? null : company.name));
        return row;
    }

    protected CharSequence displayName(String name) {
        return name == null ? "" : name;
    }

    private TextView newRow() {
        TextView row = new TextView(context);
        int padding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 16, context.getResources().getDisplayMetrics());
        row.setPadding(padding, padding, padding, padding);
        row.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        return row;
    }
}
