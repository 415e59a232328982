package userheader;

import android.app.Activity;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.dornemex.eas.eclite.model.PersonDetail;

import contactlist.ContactFilter;
import yzj.multitype.ItemViewBinder;

/**
 * The header row of a colleague's card: avatar, name, job title and a follow button. The button
 * reports the card's friend status as its action: 0 or 1 (not following) to follow, 2 to unfollow.
 */
public class XTUserInfoHeaderViewProvider extends ItemViewBinder<ContactFilter, XTUserInfoHeaderViewProvider.ViewHolder> {

    /** Told of toggles and of the header view once it exists. */
    public interface OnHeaderActionListener {
        void onAction(int action);

        void onHeaderViewCreated(View view);
    }

    private Activity activity;
    private OnHeaderActionListener listener;

    public void setActivity(Activity activity) {
        this.activity = activity;
    }

    public void setListener(OnHeaderActionListener listener) {
        this.listener = listener;
    }

    @NonNull
    @Override
    protected ViewHolder onCreateViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
        LinearLayout root = new LinearLayout(parent.getContext());
        root.setOrientation(LinearLayout.HORIZONTAL);
        root.setGravity(Gravity.CENTER_VERTICAL);
        int padding = dp(parent, 16);
        root.setPadding(padding, padding, padding, padding);
        root.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        ViewHolder holder = new ViewHolder(root);
        if (listener != null) {
            listener.onHeaderViewCreated(root);
        }
        return holder;
    }

    @Override
    protected void onBindViewHolder(@NonNull final ViewHolder holder, @NonNull final ContactFilter item) {
        PersonDetail person = item.getPersonDetail();
        holder.name.setText(person != null ? person.name : "");
        holder.jobTitle.setText(person != null && !TextUtils.isEmpty(person.jobTitle) ? person.jobTitle : "");
        if (person != null && !TextUtils.isEmpty(person.photoUrl) && activity != null && !activity.isFinishing()) {
            Glide.with(activity).load(person.photoUrl).into(holder.avatar);
        } else {
            Glide.clear(holder.avatar);
            holder.avatar.setImageDrawable(null);
        }
        holder.toggle.setText(item.getFriendStatus() == 2 ? "\u2713" : "+");
        holder.toggle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onAction(item.getFriendStatus());
                }
            }
        });
    }

    private static int dp(View view, float value) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value,
                view.getResources().getDisplayMetrics());
    }

    static class ViewHolder extends RecyclerView.ViewHolder {

        final ImageView avatar;
        final TextView name;
        final TextView jobTitle;
        final TextView toggle;

        ViewHolder(LinearLayout root) {
            super(root);
            int size = dp(root, 48);
            avatar = new ImageView(root.getContext());
            root.addView(avatar, new LinearLayout.LayoutParams(size, size));
            LinearLayout texts = new LinearLayout(root.getContext());
            texts.setOrientation(LinearLayout.VERTICAL);
            texts.setPadding(dp(root, 12), 0, 0, 0);
            name = new TextView(root.getContext());
            name.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
            jobTitle = new TextView(root.getContext());
            texts.addView(name);
            texts.addView(jobTitle);
            root.addView(texts, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
            toggle = new TextView(root.getContext());
            toggle.setPadding(dp(root, 8), dp(root, 8), dp(root, 8), dp(root, 8));
            root.addView(toggle);
        }
    }
}
