package com.galvonex.contact.xtuserinfo.userinfoprovider;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import contactlist.ContactItem;
import yzj.multitype.a_2;

/**
 * A plain row of a person's card (title and content). A tap is handed to the listener by the
 * row's item type: the contact blocks toggle, the phone is viewed, outside pages are opened.
 */
public class XTUserInfoCommonViewProvider extends a_2<ContactItem, XTUserInfoCommonViewProvider.ViewHolder> {

    /** The kinds of common rows. */
    public enum CommonItemType {
        Phone, LoginContact, OtherContact, ColleagueCircle, CrmCompany, CardPic, ForwardCard, Remarks, Default
    }

    /** Told of taps on the rows. */
    public interface OnItemActionListener {
        void onViewPhone(boolean call);

        void onToggle(CommonItemType type);

        void onJump(CommonItemType type);

        void onForwardCard();

        void onEditRemarks();
    }

    private final Activity activity;
    private OnItemActionListener listener;

    public XTUserInfoCommonViewProvider(Activity activity) {
        this.activity = activity;
    }

    public void setListener(OnItemActionListener listener) {
        this.listener = listener;
    }

    @NonNull
    @Override
    protected ViewHolder b(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
        return new ViewHolder(new LinearLayout(parent.getContext()));
    }

    @Override
    protected void a(@NonNull ViewHolder holder, @NonNull final ContactItem item) {
        holder.title.setText(item.getTitle());
        holder.content.setText(item.getContent());
        holder.itemView.setOnClickListener(!item.isClickable() ? null : new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener == null || !(item.getItemType() instanceof CommonItemType) || activity.isFinishing()) {
                    return;
                }
                CommonItemType type = (CommonItemType) item.getItemType();
                switch (type) {
                    case Phone:
                        listener.onViewPhone(true);
                        break;
                    case LoginContact:
                    case OtherContact:
                        listener.onToggle(type);
                        break;
                    case ForwardCard:
                        listener.onForwardCard();
                        break;
                    case Remarks:
                        listener.onEditRemarks();
                        break;
                    default:
                        listener.onJump(type);
                        break;
                }
            }
        });
    }

    static class ViewHolder extends RecyclerView.ViewHolder {

        final TextView title;
        final TextView content;

        ViewHolder(LinearLayout root) {
            super(root);
            root.setOrientation(LinearLayout.HORIZONTAL);
            root.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT));
            int padding = (int) (16 * root.getResources().getDisplayMetrics().density);
            root.setPadding(padding, padding, padding, padding);
            title = new TextView(root.getContext());
            content = new TextView(root.getContext());
            content.setPadding(padding, 0, 0, 0);
            root.addView(title);
            root.addView(content, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        }
    }
}
