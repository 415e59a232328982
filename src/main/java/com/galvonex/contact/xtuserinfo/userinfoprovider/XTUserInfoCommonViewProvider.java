package com.galvonex.contact.xtuserinfo.userinfoprovider;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;

import com.yhej.yzj.R;

import contactlist.ContactItem;
import yzj.multitype.ItemViewBinder;

/**
 * A plain row of a person's card: title and content, in the content colour, with the icons, arrow,
 * expand or collapse control and divider the item asks for. A tap is handed to the listener by the
 * row's item type: the contact blocks toggle, the phone is viewed, outside pages are opened.
 */
public class XTUserInfoCommonViewProvider extends ItemViewBinder<ContactItem, CardRowHolder> {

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
    protected CardRowHolder onCreateViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
        return new CardRowHolder(inflater, parent);
    }

    @Override
    protected void onBindViewHolder(@NonNull CardRowHolder holder, @NonNull final ContactItem item) {
        holder.title.setText(item.getTitle());
        holder.content.setText(item.getContent());
        holder.setContentColor(item.getContentColor());
        holder.content.setCompoundDrawablesWithIntrinsicBounds(item.getIcon(), null, item.getSecondIcon(), null);
        holder.arrow.setVisibility(item.isShowArrow() ? View.VISIBLE : View.GONE);
        holder.showMore(item.isShowMore(), item.isShowExpand(), item.isShowCollapse(), item.isShowDivider());
        // the control toggles its block even on a row that is not clickable itself
        holder.more.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null && item.getItemType() instanceof CommonItemType && !activity.isFinishing()) {
                    listener.onToggle((CommonItemType) item.getItemType());
                }
            }
        });
        holder.itemView.setOnClickListener(!item.isClickable() ? null : new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener == null || !(item.getItemType() instanceof CommonItemType) || activity.isFinishing()) {
                    return;
                }
                // the model marks the remarks row by its title, as the card finds it
                CommonItemType type = activity.getString(R.string.user_info_remarks).equals(item.getTitle())
                        ? CommonItemType.Remarks : (CommonItemType) item.getItemType();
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
}
