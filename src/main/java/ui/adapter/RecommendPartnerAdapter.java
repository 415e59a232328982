/*
 * Renders partner recommendation rows in the recommend_item_new_outer_friend layout, choosing
 * texts, icons and the action button from a RecommendPartnerInfo's fields. getView first fills the
 * parts every row shares: photo, card icon, department, job title, company, authentication mark
 * and gender. It then splits on isRecommendContact. Recommended contacts get a fixed contact line
 * and a button chosen by status, while other entries get an unread dot, a last-message line and a
 * status switch that may overwrite that line. Add and accept buttons report the row position to
 * the OnPartnerActionListener set with setPartnerListener, and bindAddButton is the one place that
 * builds the add button.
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

import com.dornemex.eas.eclite.model.Me;
import com.yhej.yzj.R;
import com.galvonex.domain.RecommendPartnerInfo;
import com.galvonex.utils.ViewVisibilityUtils;

import db.BitmapUtils;
import db.StringUtils;
import db.ResourceUtils;
import image.ImageLoader;

import java.util.List;

public class RecommendPartnerAdapter extends BaseAdapter {

	private List<RecommendPartnerInfo> partners;
	private Context context;
	/**
	 * Read inside click handlers without a null check, so it has to be set before rows can be
	 * tapped.
	 */
	private OnPartnerActionListener partnerListener;
	public RecommendPartnerAdapter(Context context,List<RecommendPartnerInfo> partners) {
		super();
		this.context = context;
		this.partners = partners;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		 
		 RecommendPartnerInfo info  = this.partners.get(position);	
		 PartnerViewHolder viewHolder ;
		 if(convertView == null){
			 convertView = LayoutInflater.from(context).inflate(R.layout.recommend_item_new_outer_friend, null);
			 viewHolder  = new PartnerViewHolder(convertView);
			 convertView.setTag(viewHolder);
		 }else{
			 viewHolder = (PartnerViewHolder) convertView.getTag();
		 }
		 
		 //加载头像
		 String photoUrl = BitmapUtils.resolvePhotoUrl(info.getPhotoUrl());			
		 ImageLoader.loadImage(context, photoUrl,viewHolder.avatarImage, R.drawable.common_img_people);			
		 // Status 6 is the only value that gets the contact_tip_wai_label card icon. It is also
		 // the status that turns the button into the disabled already_add label in both branches
		 // below.
		 boolean isOutFriend = info.getStatus()==6;
		 viewHolder.cardIcon.setImageResource(isOutFriend?
				 							R.drawable.contact_tip_wai_label
				 						:
				 							R.drawable.extfriend_tips_grey);
		 
		 //显示部门信息
		 String departName= info.getDepartment();
         ViewVisibilityUtils.setTextOrHide(departName, viewHolder.deptText);
		 
		 String jobTitle= info.getJobTitle();
         ViewVisibilityUtils.setTextOrHide(jobTitle, viewHolder.jobTitleText);
         
         // The vertical divider is shown only when both the job title and the department are
         // non-empty. For example, department "Sales" with an empty title hides it, so a lone
         // field has no separator beside it.
         if(info.getJobTitle() != null && !StringUtils.isEmpty(info.getJobTitle()) && 
        		 info.getDepartment() != null && !StringUtils.isEmpty(info.getDepartment())){
        	 viewHolder.divideLine.setVisibility(View.VISIBLE);
         }else{
        	 viewHolder.divideLine.setVisibility(View.GONE);
         }

		 // An empty company name, or one equal to the extfriend_recommend_unsetting string, is
		 // replaced by the not_join_team text.
		 if(StringUtils.isEmpty(info.getCompanyName())
				 || ResourceUtils.getString(R.string.extfriend_recommend_unsetting).equals(info.getCompanyName())){
			ViewVisibilityUtils.setTextIfVisible(true,ResourceUtils.getString(R.string.not_join_team) ,viewHolder.companyNameText);
		 } else {
			ViewVisibilityUtils.setTextIfVisible(true,info.getCompanyName(),viewHolder.companyNameText);
		 }

		 //显示公司认证
		 boolean isAuthenticated=info.isAuth() && !StringUtils.isEmpty(info.getCompanyName());
		 // The authentication mark needs both isAuth and a non-empty company name, so an
		 // authenticated entry with no company shows no mark.
		 ViewVisibilityUtils.setImageOrHide(isAuthenticated, R.drawable.authentication_tip_mark, viewHolder.companyIcon);
	       
		 //性别标识
		 String gender = info.getGender();
		 // The null check must stay before the switch, since switching on a null String throws
		 // NullPointerException. SECRECY hides the icon and MALE and FEMALE set their images. Any
		 // other value matches no case and leaves the icon as the recycled row had it.
		 if(gender == null || StringUtils.isEmpty(gender)){
			 viewHolder.sexIcon.setVisibility(View.GONE);
		 }else{
			 switch (gender) {
			case "SECRECY":
				 viewHolder.sexIcon.setVisibility(View.GONE); 
				break;
			case "MALE":
				ViewVisibilityUtils.setImageOrHide(true,R.drawable.profile_tip_male, viewHolder.sexIcon);
				break;
			case "FEMALE":
				ViewVisibilityUtils.setImageOrHide(true,R.drawable.profile_tip_female, viewHolder.sexIcon);
				break;
			}
		 }
		  
		 // For recommended contacts the gender icon and unread dot are hidden whatever was set
		 // above, and the bottom line is always "<contact_friend>: <name>".
		 if(info.isRecommendContact()){
			 viewHolder.redPoint.setVisibility(View.INVISIBLE);
			 viewHolder.sexIcon.setVisibility(View.GONE);
			 ViewVisibilityUtils.setTextOrHide(null,viewHolder.bottomTitle);
			 ViewVisibilityUtils.setTextOrHide(ResourceUtils.getString(R.string.contact_friend) + ": " +info.getName(), viewHolder.bottomContent);
			 
			 // Statuses 1 and 6 give disabled labels with no background and zero right padding;
			 // every other status gets the add button. Because setEnabled(false) stops clicks, a
			 // listener left from a recycled row cannot fire on these labels.
			 if(info.getStatus() == 1){
				 viewHolder.actionButton.setText(ResourceUtils.getString(R.string.extfriend_recommend_unconfirm));
				 viewHolder.actionButton.setEnabled(false);
				 viewHolder.actionButton.setClickable(false);
				 viewHolder.actionButton.setFocusable(false);
				 viewHolder.actionButton.setTextColor(context.getResources().getColor(R.color.fc3_50));
				 viewHolder.actionButton.setBackgroundResource(0);
				 viewHolder.actionButton.setPadding(viewHolder.actionButton.getPaddingLeft(), viewHolder.actionButton.getPaddingTop(), 0, viewHolder.actionButton.getPaddingBottom());
			 }else if(info.getStatus() == 6){
				 viewHolder.actionButton.setText(ResourceUtils.getString(R.string.already_add));
				 viewHolder.actionButton.setEnabled(false);
				 viewHolder.actionButton.setClickable(false);
				 viewHolder.actionButton.setFocusable(false);
				 viewHolder.actionButton.setBackgroundResource(0);
				 viewHolder.actionButton.setTextColor(context.getResources().getColor(R.color.fc3));
				 viewHolder.actionButton.setPadding(viewHolder.actionButton.getPaddingLeft(), viewHolder.actionButton.getPaddingTop(), 0, viewHolder.actionButton.getPaddingBottom());
			 }else{
				 bindAddButton(position,viewHolder);
			 }
			 
		 }else{
			   //未读消息红点
			 if(!info.isRead() && (info.isRead()||!Me.get().getUserId().equals(info.getFromUserId())) ){
				   viewHolder.redPoint.setVisibility(View.VISIBLE);	 
			 }else{
				   viewHolder.redPoint.setVisibility(View.INVISIBLE);
			 }

			 
			 // A non-empty message becomes "<me or other>: <msg>", with the prefix picked by
			 // whether the current user sent it. With no message, a single space is passed instead
			 // of null.
			 if(info.getMsg()!= null && !StringUtils.isEmpty(info.getMsg())){
				 String prefix = "";
				 if(Me.get().getUserId().equals(info.getFromUserId())){
					 ViewVisibilityUtils.setTextOrHide(null,viewHolder.bottomTitle);
					 prefix += ResourceUtils.getString(R.string.me);
				 }else{
					 ViewVisibilityUtils.setTextOrHide(null,viewHolder.bottomTitle);
					 prefix += ResourceUtils.getString(R.string.other);
				 }
				 
    			 ViewVisibilityUtils.setTextOrHide(prefix + ": "
    			 						  +info.getMsg() 
    			 						  , viewHolder.bottomContent);
    		 }else{
        		 ViewVisibilityUtils.setTextOrHide(" ", viewHolder.bottomContent);
    		 }
			 
			 // Runs after the message line is set, so its cases can overwrite it. Statuses without
			 // a case leave the action button in whatever state the recycled row had.
			 switch (info.getStatus()) {
			case 0:
				bindAddButton(position, viewHolder);
				// Status 0 with no message replaces the blank line with the contact name.
				if(info.getMsg() == null || StringUtils.isEmpty(info.getMsg())){
					 ViewVisibilityUtils.setTextOrHide(null,viewHolder.bottomTitle);
					 ViewVisibilityUtils.setTextOrHide(ResourceUtils.getString(R.string.contact_friend) + ": " +info.getName(),viewHolder.bottomContent);
				}
				break;
			case 1:
  					bindAddButton(position, viewHolder);
  					// For status 1, the contact-name line replaces the message when there is no
  					// ext id. The already-sent check runs last, so its text wins whenever the
  					// current user sent the request, even if both conditions hold.
  					if(info.getExtId() == null || StringUtils.isEmpty(info.getExtId())){
						 ViewVisibilityUtils.setTextOrHide(null,viewHolder.bottomTitle);
  					    ViewVisibilityUtils.setTextOrHide(ResourceUtils.getString(R.string.contact_friend) + ": " +info.getName(),viewHolder.bottomContent);
  					}
  					if(Me.get().getUserId().equals(info.getFromUserId())){
						ViewVisibilityUtils.setTextOrHide(null,viewHolder.bottomTitle);
						ViewVisibilityUtils.setTextOrHide(ResourceUtils.getString(R.string.new_outer_friend_list_add_already_send),viewHolder.bottomContent);
					}
  						 
				break;
			// Status 2 is the only state with an accept button. It uses its own background and
			// color and reports through onAccept rather than onAdd.
			case 2:
				viewHolder.actionButton.setText(ResourceUtils.getString(R.string.accept));
				viewHolder.actionButton.setEnabled(true);
				viewHolder.actionButton.setClickable(true);
				viewHolder.actionButton.setFocusable(true);
				viewHolder.actionButton.setPadding(viewHolder.actionButton.getPaddingLeft(), viewHolder.actionButton.getPaddingTop(),
				viewHolder.actionButton.getPaddingLeft(), viewHolder.actionButton.getPaddingBottom());
				viewHolder.actionButton.setTextColor(context.getResources().getColor(R.color.fc6));
				viewHolder.actionButton.setBackgroundResource(R.drawable.bg_male_btn);
				viewHolder.actionButton.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						RecommendPartnerAdapter.this.partnerListener.onAccept(position);
					}
				});
				break;
			case 4:
				// Status 4 compares the current user's ext id with the invited ext id. A match
				// shows a disabled already_reject label; any other user gets the add button again
				// plus the reject text.
				if(Me.get().getExtId().equals(info.getInvitedExtId())){
					viewHolder.actionButton.setText(ResourceUtils.getString(R.string.already_reject));
					viewHolder.actionButton.setEnabled(false);
					viewHolder.actionButton.setClickable(false);
					viewHolder.actionButton.setFocusable(false);
					viewHolder.actionButton.setTextColor(context.getResources().getColor(R.color.fc3_50));
					viewHolder.actionButton.setBackgroundResource(0);
					viewHolder.actionButton.setPadding(viewHolder.actionButton.getPaddingLeft(), viewHolder.actionButton.getPaddingTop(), 0, viewHolder.actionButton.getPaddingBottom());
				}else{
					bindAddButton(position, viewHolder);
					ViewVisibilityUtils.setTextOrHide(null,viewHolder.bottomTitle);
					ViewVisibilityUtils.setTextOrHide(ResourceUtils.getString(R.string.new_outer_friend_list_reject),viewHolder.bottomContent);
				}
				break;
			case 6:
				viewHolder.actionButton.setText(ResourceUtils.getString(R.string.already_add));
				viewHolder.actionButton.setEnabled(false);
				viewHolder.actionButton.setClickable(false);
				viewHolder.actionButton.setFocusable(false);
				viewHolder.actionButton.setBackgroundResource(0);
				viewHolder.actionButton.setTextColor(context.getResources().getColor(R.color.fc3));
				viewHolder.actionButton.setPadding(viewHolder.actionButton.getPaddingLeft(), viewHolder.actionButton.getPaddingTop(), 0, viewHolder.actionButton.getPaddingBottom());
				// Status 6 always shows the disabled already_add label. The accept text replaces
				// the bottom line only when the entry's ext id is the current user's.
				if(Me.get().getExtId().equals(info.getExtId())){
					ViewVisibilityUtils.setTextOrHide(null,viewHolder.bottomTitle);
					ViewVisibilityUtils.setTextOrHide(ResourceUtils.getString(R.string.new_outer_friend_list_accept),viewHolder.bottomContent);
				}
				break;
			}
		 }
		 String name = info.getName(); 
		 StringUtils.isEmpty(name);
		 // The name is bound last for every row, whichever branch ran.
		 ViewVisibilityUtils.setTextIfVisible(true, name, viewHolder.nameText);
		 
		 return convertView;
	}
	
	
	// Turns the action button into an enabled "add" button
	private void bindAddButton(final int position, PartnerViewHolder viewHolder) {
		 viewHolder.actionButton.setText(ResourceUtils.getString(R.string.extfriend_recommend_add));
		 viewHolder.actionButton.setEnabled(true);
		 viewHolder.actionButton.setClickable(true);
		 viewHolder.actionButton.setFocusable(true);
		 viewHolder.actionButton.setTextColor(context.getResources().getColor(R.color.fc1));
		 viewHolder.actionButton.setBackgroundResource(R.drawable.bg_btn_common);
		 // Right padding copies the left padding, undoing the zero right padding the disabled
		 // labels set on a recycled view.
		 viewHolder.actionButton.setPadding(viewHolder.actionButton.getPaddingLeft(), viewHolder.actionButton.getPaddingTop(), viewHolder.actionButton.getPaddingLeft(), viewHolder.actionButton.getPaddingBottom());
		 // The listener captures this row's position and is replaced on every bind, so a recycled
		 // view reports its current row.
		 viewHolder.actionButton.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						RecommendPartnerAdapter.this.partnerListener.onAdd(position);
					}
				});
	}
	public void setPartnerListener(OnPartnerActionListener partnerListener) {
		this.partnerListener = partnerListener;
	}
	
	@Override
	public int getCount() {
		return partners.size();
	}

	@Override
	public Object getItem(int position) {
	
		return partners.get(position);
	}

	@Override
	public long getItemId(int position) {

		// Positions serve as ids, so they shift when the list changes.
		return position;
	}
	private class PartnerViewHolder {
        private LinearLayout mLayoutMain;
        private ImageView avatarImage;
        private ImageView redPoint; //红点
        private TextView nameText;
        private ImageView cardIcon;
        private ImageView sexIcon; //性别
        private TextView deptText;
        private View divideLine; //竖线
        private TextView jobTitleText;
        private TextView companyNameText; //企业
        private ImageView companyIcon; //认证标识
        private TextView actionButton;
        private View deptNameLine;
        private TextView bottomTitle;
        private TextView bottomContent;
        public PartnerViewHolder(View convertView) {
            this.mLayoutMain = (LinearLayout) convertView.findViewById(R.id.lv_item_main); 
            this.avatarImage  = (ImageView)convertView.findViewById(R.id.iv_avatar);

            this.redPoint  = (ImageView)convertView.findViewById(R.id.iv_red_point);
            this.nameText  = (TextView)convertView.findViewById(R.id.tv_mid_1st_name);
            
            this.cardIcon  = (ImageView)convertView.findViewById(R.id.iv_mid_1st_card);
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
	
	/**
	 * onAdd comes from bindAddButton and onAccept from the status-2 button; both receive the
	 * adapter position of the tapped row.
	 */
	public interface OnPartnerActionListener{
		public  void onAdd(int position);
		public void onAccept(int position);
	}
}
