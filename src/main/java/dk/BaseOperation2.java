package dk;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.yhej.yzj.R;

import ck.ShowMoreItem;
import yzj.multitype.ItemViewBinder;

/**
 * Draws the "show more" row of the org search list; a click on it is reported to the listener.
 */
public class BaseOperation2 extends ItemViewBinder<ShowMoreItem, BaseOperation2.ViewHolder> {

    public interface OnShowMoreClickListener {
        void onShowMoreClick();
    }

    private OnShowMoreClickListener listener;

    public void setOnShowMoreClickListener(OnShowMoreClickListener listener) {
        this.listener = listener;
    }

    @NonNull
    @Override
    protected ViewHolder onCreateViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
        return new ViewHolder(inflater.inflate(R.layout.act_organstruct_show_more, parent, false));
    }

    @Override
    protected void onBindViewHolder(@NonNull ViewHolder holder, @NonNull ShowMoreItem item) {
        holder.title.setText(item.getTitle());
        holder.itemView.setOnClickListener(v -> {
            if (listener != null) {
                listener.onShowMoreClick();
            }
        });
    }

    static class ViewHolder extends RecyclerView.ViewHolder {

        final TextView title;

        ViewHolder(View itemView) {
            super(itemView);
            title = itemView.findViewById(R.id.tv_title);
        }
    }
}
