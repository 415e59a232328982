package com.galvonex.ui.adapter;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.dornemex.xuntong.lightapp.runtime.sa.common.hybrid.entity.SettingEntity;
import com.yhej.yzj.R;

import java.util.List;

/**
 * Rows of the hybrid colour-egg entries: each row edits its entry's app id and URL in place and
 * has a remove button that is passed to the OnItemRemoveListener.
 */
public class HybridColorEggsSettingAdapter extends RecyclerView.Adapter<HybridColorEggsSettingAdapter.SettingHolder> {

    private List<SettingEntity> settings;
    private OnItemRemoveListener onItemRemoveListener;

    public void setSettings(List<SettingEntity> settings) {
        this.settings = settings;
    }

    public void setOnItemRemoveListener(OnItemRemoveListener listener) {
        this.onItemRemoveListener = listener;
    }

    @NonNull
    @Override
    public SettingHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_hybrid_setting, parent, false);
        return new SettingHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull final SettingHolder holder, int position) {
        final SettingEntity entity = settings.get(position);
        holder.entity = null;
        holder.appId.setText(entity.getAppId());
        holder.url.setText(entity.getUrl());
        holder.entity = entity;
        holder.remove.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int at = holder.getAdapterPosition();
                if (at != RecyclerView.NO_POSITION && onItemRemoveListener != null) {
                    onItemRemoveListener.onItemRemove(at, settings.get(at));
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return settings == null ? 0 : settings.size();
    }

    public interface OnItemRemoveListener {
        void onItemRemove(int position, SettingEntity entity);
    }

    static class SettingHolder extends RecyclerView.ViewHolder {
        final EditText appId;
        final EditText url;
        final View remove;
        /** The entry the row edits; null while the row is being filled. */
        SettingEntity entity;

        SettingHolder(View itemView) {
            super(itemView);
            appId = itemView.findViewById(R.id.et_hybrid_app_id);
            url = itemView.findViewById(R.id.et_hybrid_url);
            remove = itemView.findViewById(R.id.btn_hybrid_remove);
            appId.addTextChangedListener(new Watcher() {
                @Override
                public void afterTextChanged(Editable s) {
                    if (entity != null) {
                        entity.setAppId(s.toString());
                    }
                }
            });
            url.addTextChangedListener(new Watcher() {
                @Override
                public void afterTextChanged(Editable s) {
                    if (entity != null) {
                        entity.setUrl(s.toString());
                    }
                }
            });
        }
    }

    private abstract static class Watcher implements TextWatcher {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }
    }
}
