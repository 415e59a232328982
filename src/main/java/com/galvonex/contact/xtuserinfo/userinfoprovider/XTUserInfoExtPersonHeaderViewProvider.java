package com.galvonex.contact.xtuserinfo.userinfoprovider;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.dornemex.eas.eclite.model.PersonDetail;

import contactlist.ContactHeader;
import yzj.multitype.a_2;

/**
 * The header row of an outside person's card: the person's name and company.
 */
public class XTUserInfoExtPersonHeaderViewProvider extends a_2<ContactHeader, XTUserInfoExtPersonHeaderViewProvider.ViewHolder> {

    private final Activity activity;

    public XTUserInfoExtPersonHeaderViewProvider(Activity activity) {
        this.activity = activity;
    }

    @NonNull
    @Override
    protected ViewHolder b(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
        return new ViewHolder(TextRows.newRow(parent));
    }

    @Override
    protected void a(@NonNull ViewHolder holder, @NonNull ContactHeader item) {
        TextView view = (TextView) holder.itemView;
        PersonDetail person = item.getPersonDetail();
        view.setText(person == null ? "" : person.name);
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        ViewHolder(View view) {
            super(view);
        }
    }
}
