/*
 * Shows a popup grid of group filter entries where the user picks one or, in edit mode, deletes
 * the ones marked deletable. The popup holds the items list, selected id, edit button and
 * listener. Its inner adapter binds each row from that list and attaches an ItemClickListener that
 * keeps the row's bind-time position and reads and writes the popup's package-private fields
 * directly. initView must run after the fields are set, because it reads style, items and
 * editVisible. Dismissal leaves edit mode, resets the button and tells the listener.
 */
package com.galvonex.im.group.filter.view;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.yhej.yzj.R;
import com.galvonex.domain.GroupClassifyEntity;
import com.galvonex.utils.CareUtils;

import popup.BasePopupWindow;

import java.util.ArrayList;
import java.util.List;

public class GroupFilterPopupWindow extends BasePopupWindow {
    private View	  rootView;
    private TextView	  editButton;

    Activity		 activity;
    /**
     * Shared with ItemClickListener and DeleteConfirmListener, which remove entries from it;
     * setItems refills this same list object rather than replacing it.
     */
    List<GroupClassifyEntity> items;
    GroupFilterAdapter	 adapter;
    /**
     * Id of the chosen entry, compared with each entity id at bind time, so the highlight follows
     * the entry rather than a position.
     */
    String			 selectedId;
    // 0 or 1: picks the root and item backgrounds
    private int		 style		= 0;
    /**
     * When non-null it alone decides whether the edit button shows; null lets the list content
     * decide.
     */
    private Boolean		 editVisible;
    GroupFilterListener listener;

    public GroupFilterPopupWindow(Activity activity, int style, List<GroupClassifyEntity> items, Boolean editVisible, String selectedId,GroupFilterListener listener 	) {
        super(activity);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        this.listener = listener;
        this.style = style;
        this.items = items;
        this.activity = activity;
        this.editVisible = editVisible;
        this.selectedId = selectedId;
        // Runs last because the view setup reads style, items and editVisible set above.
        initView(activity);
    }

    private void updateButtonVisibility() {
        // Does nothing until a list exists; editButton must already be found, which is why
        // initView calls this only after that lookup.
        if (items != null) {
            boolean visible = true;
            if (editVisible != null) {
                visible = editVisible;
            } else if (items.size() <= 4) {
                // A short list holding the "3" entry hides the edit button and leaves edit mode
                for (GroupClassifyEntity i : items) {
                    // For example, with editVisible null, a three-entry list containing id "3"
                    // hides the button, while a five-entry list with the same entry shows it.
                    if (TextUtils.equals(i.id, "3")) {
                        // Null on the first call from initView, which happens before the adapter
                        // is created.
                        if (adapter != null) {
                            adapter.exitEditMode();
                        }
                        visible = false;
                        break;
                    }
                }
            }
            if (visible) {
                editButton.setVisibility(View.VISIBLE);
            } else {
                editButton.setVisibility(View.GONE);
            }
        }
    }

    private void initView(Context context) {
        View view = LayoutInflater.from(context).inflate(R.layout.group_filter_layout,
                null);
        setContentView(view);

        rootView = view.findViewById(R.id.root);
        // Only style 1 swaps the root background; style 0 keeps the layout's own.
        if(style==1){
            rootView.setBackgroundResource(R.drawable.group_filter_root_corner_bg_2);
        }
        editButton = (TextView) view.findViewById(R.id.button);
        RecyclerView recyclerView = (RecyclerView) view.findViewById(R.id.recyclerView);
        updateButtonVisibility();

        // The adapter reads items, selectedId and style from the enclosing popup, so it takes no
        // arguments.
        adapter = new GroupFilterAdapter();
        editButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The label reads done while edit mode is on and edit otherwise; onDismissed puts
                // it back to edit.
                if (adapter.toggleEditMode()) {
                    editButton.setText(R.string.done);
                    editButton.setTextColor(activity.getResources().getColorStateList(R.color.theme_fc18));
                } else {
                    editButton.setText(R.string.edit);
                    editButton.setTextColor(activity.getResources().getColorStateList(R.color.selector_text_group_filter_item));
                }
            }
        });
        recyclerView.setLayoutManager(new GridLayoutManager(context, getSpanCount()));
        // With no item animator, removals made by DeleteConfirmListener and other row changes show
        // without animation.
        recyclerView.setItemAnimator(null);
        recyclerView.setAdapter(adapter);
    }

    @Override
    protected void onDismissed() {
        // Leaves edit mode and rebinds all rows so the grid returns to pick mode. Any exception in
        // this block is printed and not rethrown from the dismiss callback.
        try{
            adapter.exitEditMode();
            adapter.notifyDataSetChanged();
            editButton.setText(R.string.edit);
            editButton.setTextColor(activity.getResources().getColorStateList(R.color.selector_text_group_filter_item));
            if (listener != null) {
                listener.dismiss();
            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    public interface GroupFilterListener {
        void onItemSelected(GroupClassifyEntity item);
        void onItemDeleted(GroupClassifyEntity item);
        void dismiss();
    }

    /**
     * Copies the given entries into the existing list instead of keeping the new reference, so the
     * listeners that reach the list through this popup see the new content; a null argument leaves
     * the list empty.
     */
    public void setItems(List<GroupClassifyEntity> items) {
        if (this.items != null) {
            this.items.clear();
        } else {
            this.items = new ArrayList<>();
        }
        if (items != null) {
            this.items.addAll(items);
        }
        updateButtonVisibility();
        if (isShowing()) {
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * Rebinds every row so the selected background and colour move to the entry whose id matches.
     */
    public void setSelectedId(String selectedId) {
        this.selectedId = selectedId;
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * The grid's column count is whatever CareUtils.getCareType() returns.
     */
    private static int getSpanCount() {
        return CareUtils.getCareType();
    }

    @Override
    protected View getRootLayout() {
        return rootView;
    }

    public String getSelectedId() {
        return selectedId;
    }

    class GroupFilterAdapter extends RecyclerView.Adapter<GroupFilterAdapter.ViewHolder>{
        /**
         * Set when the selected row is bound and read by ItemClickListener to refresh the previous
         * selection when a new one is picked.
         */
        int		selectedPosition	= RecyclerView.NO_POSITION;
        boolean	editMode;

        public GroupFilterAdapter(){
        }

        /**
         * Switches edit mode, refreshes all items and returns the new state.
         */
        public boolean toggleEditMode() {
            editMode = !editMode;
            notifyDataSetChanged();
            return editMode;
        }

        /**
         * Clears the flag without rebinding; onDismissed follows it with notifyDataSetChanged.
         */
        public void exitEditMode() {
            editMode = false;
        }

        @Override
        public void onBindViewHolder(ViewHolder holder, int position) {
            GroupClassifyEntity entity = items.get(position);
            holder.bind(entity, position);
        }

        @Override
        public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new ViewHolder(LayoutInflater.from(activity).inflate(R.layout.group_filter_item, parent, false));
        }

        @Override
        public int getItemCount() {
            return items != null ? items.size() : 0;
        }

        public class ViewHolder extends RecyclerView.ViewHolder {
            private TextView  nameView;
            private ImageView deleteView;
            private View	  container;

            public ViewHolder(View itemView) {
                super(itemView);
                nameView = (TextView) itemView.findViewById(R.id.group_filter_name);
                deleteView = (ImageView) itemView.findViewById(R.id.delete_btn);
                container = itemView.findViewById(R.id.group_filter_layout);
            }

            /**
             * Resets visibility, background, text colour, icon and pressed state first, because a
             * recycled holder keeps whatever a previous row set. In edit mode, entries that cannot
             * be deleted are drawn pressed and deletable ones show the delete icon. In pick mode,
             * the entry whose id equals selectedId gets the selected background and colour.
             */
            public void bind(GroupClassifyEntity entity, int position) {
                if (entity == null) {
                    return;
                }
                deleteView.setVisibility(View.GONE);
                container.setVisibility(View.VISIBLE);
                if(style == 0){
                    container.setBackgroundResource(R.drawable.group_filter_item_bg);
                }else if(style == 1){
                    container.setBackgroundResource(R.drawable.group_filter_item_bg_2);
                }
                nameView.setTextColor(activity.getResources().getColorStateList(R.color.selector_text_fc1_fc1_50));
                deleteView.setImageResource(R.drawable.group_filter_delete);
                container.setPressed(false);
                if (editMode) {
                    if(!entity.isCanDelete){
                        container.setPressed(true);
                        nameView.setTextColor(activity.getResources().getColorStateList(R.color.selector_text_group_filter_item));
                    }else{
                        deleteView.setVisibility(View.VISIBLE);
                        nameView.setTextColor(activity.getResources().getColorStateList(R.color.selector_text_fc1_fc1_50));
                    }
                    // In edit mode the last row is hidden, whatever its id.
                    if (position == getItemCount() - 1) {
                        container.setVisibility(View.GONE);
                    }
                } else {
                    boolean selected = TextUtils.equals(selectedId,
                            entity.id);
                    if (selected) {
                        container.setBackgroundResource(R.drawable.group_filter_item_selected_bg);
                    }else{
                        if(style==0){
                            container.setBackgroundResource(R.drawable.group_filter_item_bg);
                        }else if(style==1){
                            container.setBackgroundResource(R.drawable.group_filter_item_bg_2);
                        }
                    }
                    nameView.setTextColor(selected ? activity.getResources().getColorStateList(R.color.theme_fc18) : activity.getResources().getColorStateList(R.color.selector_text_fc1_fc1_50));
                    if (selected) {
                        // Kept so the next click can refresh this row when the selection moves.
                        selectedPosition = position;
                    }
                    // A trailing "3" entry is drawn as the add button
                    if (position == getItemCount() - 1 && "3".equals(entity.id)) {
                        container.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                        nameView.setTextColor(activity.getResources().getColorStateList(R.color.theme_fc18));
                        deleteView.setVisibility(View.VISIBLE);
                        deleteView.setImageResource(R.drawable.group_filter_item_add_btn);
                    }
                }
                // ItemClickListener reads the entity back from this tag; the position is also
                // tagged under group_filter_pos.
                container.setTag(entity);
                container.setTag(R.id.group_filter_pos, position);
                // Each bind creates a new listener that captures the current position, so the
                // position stays correct only while rows are rebound after removals.
                container.setOnClickListener(new ItemClickListener(GroupFilterPopupWindow.this, GroupFilterAdapter.this, position));
                // A null or empty name shows as blank text.
                nameView.setText(TextUtils.isEmpty(entity.name) ? "" : entity.name);
            }
        }
    }
}
