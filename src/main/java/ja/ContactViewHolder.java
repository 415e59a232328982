package ja;

import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.dornemex.eas.eclite.model.PersonDetail;
import com.yhej.yzj.R;

import image.ImageLoader;

/**
 * Views of one row of a contact list (layout common_member_item): the letter section header, the
 * divider below the row, and the person part (baseHolder).
 */
public class ContactViewHolder {

    public final BaseHolder baseHolder;
    public final View sectionLayout;
    public final TextView sectionText;
    public final View divider;

    public ContactViewHolder(View view) {
        baseHolder = new BaseHolder(view);
        sectionLayout = view.findViewById(R.id.member_section_layout);
        sectionText = view.findViewById(R.id.member_section_text);
        divider = view.findViewById(R.id.member_divider);
    }

    /**
     * The person part of a row: avatar, name, subtitle, check box, tags and the action views.
     */
    public static class BaseHolder {

        public final View rootView;
        private final View rootLayout;
        private final ImageView avatarImage;
        private final TextView avatarText;
        private final TextView workStatus;
        private final TextView name;
        private final TextView subtitle;
        private final ImageView checkBox;
        private final View extTag;
        private final View arrow;
        private final TextView actionButton;
        private final View callPhone;
        private final View sendMessage;
        private final View phoneCheck;
        private final View phoneAction;
        private final TextView personTag;

        public BaseHolder(View view) {
            rootView = view;
            rootLayout = view.findViewById(R.id.member_root_layout);
            avatarImage = view.findViewById(R.id.member_avatar_image);
            avatarText = view.findViewById(R.id.member_avatar_text);
            workStatus = view.findViewById(R.id.member_work_status);
            name = view.findViewById(R.id.member_name);
            subtitle = view.findViewById(R.id.member_subtitle);
            checkBox = view.findViewById(R.id.member_check);
            extTag = view.findViewById(R.id.member_ext_tag);
            arrow = view.findViewById(R.id.member_arrow);
            actionButton = view.findViewById(R.id.member_action_button);
            callPhone = view.findViewById(R.id.member_call_phone);
            sendMessage = view.findViewById(R.id.member_send_message);
            phoneCheck = view.findViewById(R.id.member_phone_check);
            phoneAction = view.findViewById(R.id.member_phone_action);
            personTag = view.findViewById(R.id.member_person_tag);
        }

        public void setRootLayoutVisibility(int visibility) {
            rootLayout.setVisibility(visibility);
        }

        public void setName(String text) {
            name.setText(text);
        }

        public void setSubtitle(String text) {
            subtitle.setText(text);
        }

        public void setSubtitleVisibility(int visibility) {
            subtitle.setVisibility(visibility);
        }

        public void setCheckIcon(int resId) {
            checkBox.setImageResource(resId);
        }

        public void setCheckBoxVisibility(int visibility) {
            checkBox.setVisibility(visibility);
        }

        public void setExtTagVisibility(int visibility) {
            extTag.setVisibility(visibility);
        }

        public void setArrowVisibility(int visibility) {
            arrow.setVisibility(visibility);
        }

        public TextView getAvatarTextView() {
            return avatarText;
        }

        public ImageView getAvatarImageView() {
            return avatarImage;
        }

        /**
         * Loads the photo into the avatar and shows the work status next to it (hidden when
         * empty).
         */
        public void loadAvatar(String url, String status) {
            ImageLoader.loadImage(rootView.getContext(), url, avatarImage, R.drawable.common_img_people);
            workStatus.setText(status);
            workStatus.setVisibility(TextUtils.isEmpty(status) ? View.GONE : View.VISIBLE);
        }

        /**
         * Shows the person's tag in the row under root: the "external" tag for external
         * contacts, sized to the given height in pixels; hidden for colleagues.
         */
        public void bindPersonTags(View root, PersonDetail person, int size) {
            TextView tag = root.findViewById(R.id.member_person_tag);
            if (person != null && person.isExtPerson()) {
                ViewGroup.LayoutParams params = tag.getLayoutParams();
                params.height = size;
                tag.setLayoutParams(params);
                tag.setText(R.string.contact_tag_external);
                tag.setVisibility(View.VISIBLE);
            } else {
                tag.setVisibility(View.GONE);
            }
        }

        public View getCallPhoneView() {
            return callPhone;
        }

        public View getSendMessageView() {
            return sendMessage;
        }

        public View getPhoneCheckView() {
            return phoneCheck;
        }

        public View getPhoneActionView() {
            return phoneAction;
        }

        public void setActionButtonVisibility(int visibility) {
            actionButton.setVisibility(visibility);
        }

        public void setActionButtonText(String text) {
            actionButton.setText(text);
        }

        public void setActionButtonBackground(int resId) {
            actionButton.setBackgroundResource(resId);
        }

        public void setActionButtonClickListener(View.OnClickListener listener) {
            actionButton.setOnClickListener(listener);
        }
    }
}
