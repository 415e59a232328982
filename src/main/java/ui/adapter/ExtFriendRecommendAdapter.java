/*
 * Lists phone contacts as recommendation rows built from the recommend_item_new_outer_friend
 * layout, the same layout RecommendPartnerAdapter inflates. Each row hides the photo, department,
 * job, gender and company-logo views. It shows instead a text avatar made from the contact's fixed
 * number, the name, a fixed company line and an action button. Rows marked not-confirmed get a
 * disabled label; the rest get an add button whose click is passed by position to the
 * OnAddClickListener set through setAddListener.
 */
package ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.melvenix.android.domain.PhonePeople;
import com.yhej.yzj.R;

import db.ResourceUtils;
import db.StringUtils;

import java.util.List;

public class ExtFriendRecommendAdapter extends BaseAdapter{

	 private OnAddClickListener addListener;
	private List<PhonePeople> people;
	private Context context;
	 
	 /**
	  * Five avatar backgrounds; bindAvatar picks an index with Math.random() * 5, so that
	  * multiplier must match the array length.
	  */
	 int[] avatarBackgroundIDs = {R.drawable.bg_shape_createcompany_member, 
				R.drawable.bg_shape_createcompany_member1, 
				R.drawable.bg_shape_createcompany_memmber2, 
				R.drawable.bg_shape_createcompany_memmber3, 
				R.drawable.bg_shape_createcompany_memmber4};
	public ExtFriendRecommendAdapter(Context context,List<PhonePeople> people) {
		super();
		this.context = context;
		this.people = people;
	}
	// Shows the last two characters on a randomly chosen background
	private void bindAvatar(TextView textView,String name){
		
		   String last2chars = "";
	        // Only strings longer than two characters are cut, so "13812345678" becomes "78". A
	        // null, empty or exactly two-character value leaves the avatar text empty.
	        if(!StringUtils.isEmpty(name)&&name.length() > 2)
	        {
	        	last2chars = name.substring(name.length() - 2, name.length());
	        }
 
	        // Math.random() is below 1, so the index is 0 to 4. A new background is drawn on every
	        // bind, so a row's color can change when it scrolls back into view.
	        int index = (int) (Math.random() * 5);

	        textView.setText(last2chars);
	        textView.setBackgroundResource(avatarBackgroundIDs[index]);
	}
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		 ViewHolder2 viewHolder = null;
         final PhonePeople people  = this.people.get(position);
		 // The layout is inflated and its views looked up only once per row; recycled rows carry
		 // the holder in their tag.
		 if(convertView == null){
			 convertView = LayoutInflater.from(context).inflate(R.layout.recommend_item_new_outer_friend, null);
			 viewHolder = new ViewHolder2(convertView);
			 convertView.setTag(viewHolder);
		 }else{
			   viewHolder = (ViewHolder2) convertView.getTag();
		 }
		 
		 // These views belong to the shared layout but have no data here. They are hidden on every
		 // bind because a recycled row keeps whatever visibility it had.
		 viewHolder.redPoint.setVisibility(View.INVISIBLE);
		 viewHolder.sexIcon.setVisibility(View.GONE);
		 viewHolder.deptText.setVisibility(View.GONE);
		 viewHolder.jobTitleText.setVisibility(View.GONE);
		 viewHolder.divideLine.setVisibility(View.GONE);
		 viewHolder.companyIcon.setVisibility(View.GONE);
		 viewHolder.avatarImage.setVisibility(View.GONE);
		 
		 viewHolder.avatarText.setVisibility(View.VISIBLE);
		 bindAvatar(viewHolder.avatarText, people.getNumberFixed());
		 viewHolder.nameText.setText(people.getName());
		 viewHolder.cardIcon.setImageResource(R.drawable.extfriend_tips_grey);
		 viewHolder.companyNameText.setText(ResourceUtils.getString(R.string.user_not_use_yzj));
		 viewHolder.mLayoutMain.setBackgroundResource(R.drawable.common_extfriend_card_bg);
		 // The row itself is made non-interactive, so only the action button responds to touch.
		 viewHolder.mLayoutMain.setEnabled(false);
		 viewHolder.mLayoutMain.setClickable(false);
		 viewHolder.mLayoutMain.setFocusable(false);
		 // Every attribute the other branch changes is set again here, since a recycled row may
		 // come from either branch. The label drops its background and right padding, while the
		 // add button copies its left padding onto the right.
		 if(people.isNotConfirm()){
			 viewHolder.actionButton.setText(context.getString(R.string.extfriend_recommend_unconfirm));
			 viewHolder.actionButton.setEnabled(false);
			 viewHolder.actionButton.setClickable(false);
			 viewHolder.actionButton.setFocusable(false);
			 viewHolder.actionButton.setBackgroundResource(0);
			 viewHolder.actionButton.setTextColor(context.getResources().getColor(R.color.fc3));
			 viewHolder.actionButton.setPadding(viewHolder.actionButton.getPaddingLeft(), viewHolder.actionButton.getPaddingTop(), 0, viewHolder.actionButton.getPaddingBottom());
		 }else{
			 viewHolder.actionButton.setText(context.getString(R.string.extfriend_recommend_add));
			 viewHolder.actionButton.setEnabled(true);
			 viewHolder.actionButton.setClickable(true);
			 viewHolder.actionButton.setFocusable(true);
			 viewHolder.actionButton.setTextColor(context.getResources().getColor(R.color.fc1));
			 viewHolder.actionButton.setBackgroundResource(R.drawable.bg_btn_common);
			 viewHolder.actionButton.setPadding(viewHolder.actionButton.getPaddingLeft(), viewHolder.actionButton.getPaddingTop(), viewHolder.actionButton.getPaddingLeft(), viewHolder.actionButton.getPaddingBottom());
		 }
		 
		 // Falls back to the number when the name is empty, giving "<contact_friend>:<number>".
		 if(StringUtils.isEmpty(people.getName())){
			 viewHolder.bottomContent.setText(ResourceUtils.getString(R.string.contact_friend) + ":" + people.getNumberFixed());
		 }else{
			 viewHolder.bottomContent.setText(ResourceUtils.getString(R.string.contact_friend) + ":" + people.getName());
		 }
		 // A new listener replaces the old one on each bind and captures this row's position.
		 // addListener must be set before the user can tap, since it is read here without a null
		 // check. In the not-confirmed branch the button is disabled, so the listener does not
		 // fire there.
		 viewHolder.actionButton.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				addListener.onAddClick(position);
			}
		});

		return convertView;
	}
	
	/**
	 * The listener is read when a click happens, not when rows are bound, so it can be set after
	 * the adapter is attached.
	 */
	public void setAddListener(OnAddClickListener addListener) {
		this.addListener = addListener;
	}
	@Override
	public int getCount() {
		return people.size();
	}
	
	@Override
	public Object getItem(int position) {
		return people.get(position);
	}
	
	@Override
	public long getItemId(int position) {
		// Positions double as ids, so they are not stable when the list changes.
		return position;
	}
	private class ViewHolder2 {
        private LinearLayout mLayoutMain;
        private ImageView avatarImage;
        private TextView avatarText;
        private ImageView redPoint;
        private TextView nameText;
        private ImageView cardIcon;
        private ImageView sexIcon;
        private TextView deptText;
        private View divideLine;
        private TextView jobTitleText;
        private TextView companyNameText;
        private ImageView companyIcon;
        private TextView actionButton;
        private View deptNameLine;
        private TextView bottomTitle;
        private TextView bottomContent;

        public ViewHolder2(View convertView) {
            this.mLayoutMain = (LinearLayout) convertView.findViewById(R.id.lv_item_main);
            this.avatarImage  = (ImageView)convertView.findViewById(R.id.iv_avatar);
            this.avatarText  = (TextView)convertView.findViewById(R.id.tv_avatar);
            this.redPoint  = (ImageView)convertView.findViewById(R.id.iv_red_point);

            this.nameText  = (TextView)convertView.findViewById(R.id.tv_mid_1st_name);
            this.cardIcon = (ImageView)convertView.findViewById(R.id.iv_mid_1st_card);
            this.sexIcon = (ImageView)convertView.findViewById(R.id.iv_mid_1st_sex);

            this.deptText = (TextView)convertView.findViewById(R.id.tv_mid_sec_col_1_content);
            this.divideLine = convertView.findViewById(R.id.tv_mid_sec_col_divide_line);
            this.jobTitleText = (TextView)convertView.findViewById(R.id.tv_mid_sec_col_2_content);

            this.companyNameText = (TextView)convertView.findViewById(R.id.tv_mid_3rd_company_name);
            this.companyIcon = (ImageView)convertView.findViewById(R.id.iv_mid_3rd_company_icon);

            this.actionButton  = (TextView)convertView.findViewById(R.id.item_button);
            this.deptNameLine = convertView.findViewById(R.id.ll_dept_name_line);

            this.bottomTitle = (TextView)convertView.findViewById(R.id.tv_bottom_title);
            this.bottomContent = (TextView)convertView.findViewById(R.id.tv_bottom_content);
        }
    }
	
	public interface OnAddClickListener {
		public void onAddClick(int position);
	}
}
