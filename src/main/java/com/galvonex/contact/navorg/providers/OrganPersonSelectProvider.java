package com.galvonex.contact.navorg.providers;

import android.content.Context;

import androidx.annotation.NonNull;

import com.galvonex.contact.navorg.items.OrganStructMembersViewItem;
import com.galvonex.ui.common.CommonListItem;
import com.yhej.yzj.R;

import db.HighlightUtils;

/**
 * A member row of the org search list: drawn as in the org structure, with the searched keyword
 * marked in the name; a click on the row is reported to the listener.
 */
public class OrganPersonSelectProvider extends OrganStructMembersProvider {

    private final Context context;
    private String keyword;

    public OrganPersonSelectProvider(Context context) {
        super(context);
        this.context = context;
    }

    public void setKeyword(String keyword) {
        this.keyword = keyword;
    }

    public void setOnPersonClickListener(ItemClickListener listener) {
        setListener(listener);
    }

    @Override
    protected void onBindViewHolder(@NonNull OrganStructMembersViewHolder holder, @NonNull OrganStructMembersViewItem item) {
        super.onBindViewHolder(holder, item);
        if (item.getPersonDetail() != null) {
            CommonListItem commonItem = holder.itemView.findViewById(R.id.common_list_item);
            commonItem.getContactInfoHolder().setFirstLineText(HighlightUtils.highlight(item.getPersonDetail().name,
                    keyword, context.getResources().getColor(R.color.theme_fc18)));
        }
    }
}
