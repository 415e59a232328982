package adapters;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckedTextView;

import com.galvonex.domain.GroupClassifyEntity;

import java.util.List;

/**
 * Rows of the group classify picker: each classify's name, checked when it is the selected one
 * (no check marks when only adding). A tap on a row goes to the ItemClickListener.
 */
public class ClassifyAdapter extends BaseAdapter {

    public interface ItemClickListener {
        void onItemClick(GroupClassifyEntity entity);
    }

    private final Context context;
    private final List<GroupClassifyEntity> classifies;
    private GroupClassifyEntity selectedEntity;
    private boolean onlyAdd;
    private ItemClickListener listener;

    public ClassifyAdapter(Context context, List<GroupClassifyEntity> classifies) {
        this.context = context;
        this.classifies = classifies;
    }

    public void setSelectedEntity(GroupClassifyEntity selectedEntity) {
        this.selectedEntity = selectedEntity;
    }

    public void setOnlyAdd(boolean onlyAdd) {
        this.onlyAdd = onlyAdd;
    }

    public void setOnItemClickListener(ItemClickListener listener) {
        this.listener = listener;
    }

    @Override
    public int getCount() {
        return classifies.size();
    }

    @Override
    public GroupClassifyEntity getItem(int position) {
        return classifies.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        CheckedTextView row = convertView instanceof CheckedTextView ? (CheckedTextView) convertView
                : (CheckedTextView) View.inflate(context, android.R.layout.simple_list_item_single_choice, null);
        final GroupClassifyEntity entity = getItem(position);
        row.setText(entity.name);
        row.setChecked(!onlyAdd && selectedEntity != null && selectedEntity.id != null
                && selectedEntity.id.equals(entity.id));
        row.setOnClickListener(v -> {
            if (listener != null) {
                listener.onItemClick(entity);
            }
        });
        return row;
    }
}
