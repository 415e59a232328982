/*
 * Shows a group QR code that can be saved, shared or scanned. GroupQRCodePresenterImpl loads the
 * data and drives the screen through the GroupQRCodeView callbacks. Those callbacks set validType
 * and imageMode, which later clicks depend on. Changing the validity radio shows a loading dialog
 * and asks the presenter to switch type, and showDefaultView dismisses that dialog. Save and share
 * post a delayed runnable that hands saveViewLayout to the presenter for rendering. isFromInvite
 * must be read before the title bar and views are built, and the views must exist before the
 * presenter starts.
 */
package com.dornemex.eas.eclite.ui;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.SpannableString;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.melvenix.android.dailog.DialogBottom;
import com.melvenix.android.data.prefs.UserPrefs;
import com.melvenix.android.ui.SwipeBackActivity;
import com.yhej.yzj.R;
import com.galvonex.scan.CameraFetureBizActivity;
import com.galvonex.utils.FlagChecks;
import com.galvonex.utils.dialog.DialogUtils;

import db.CollectionHelper;
import db.LoadingDialogManager;
import db.ResourceUtils;

import image.ImageLoader;

import qrcode.GroupQRCodeView;

import qrpresenter.GroupQRCodePresenter;
import qrpresenter.GroupQRCodePresenterImpl;

public class GroupQRCodeActivity extends SwipeBackActivity implements GroupQRCodeView, View.OnClickListener {

	private DialogBottom bottomDialog = null;
	private RadioGroup validTimeGroup;
	private RadioButton permanentValidRadio;
	private RadioButton invalidTimeRadio;
	private RadioButton shotViewRadio;
	private TextView saveImageButton;
	private TextView shareButton;
	private TextView joinGroupText;
	private TextView usernameText;
	private TextView titleText;
	private ImageView previewImage;
	private ImageView portraitImage;
	LinearLayout qrcodeRootLayout;
	LinearLayout qrcodeLayout;
	LinearLayout saveViewLayout;
	private LinearLayout operateLayout;
	GroupQRCodePresenter qrPresenter;
	/**
	 * Read from the "intent_is_from_invite_qrcode" extra in onCreate; it changes the title and
	 * hides the validity radio's button drawable.
	 */
	private boolean isFromInvite = false;
    /**
     * Set by setSaveTip. A value of 3 saves the group image and 1 saves the invite image; with the
     * initial -1, a save click only sets saved.
     */
    private int imageMode = -1;
    private int lastMode = -1;

	private LoadingDialogManager loadingHelper;

	/**
	 * Created on the UI thread, so the save and share runnables posted through it run on the UI
	 * thread too.
	 */
	private Handler handler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			int what = msg.what;
			switch (what) {

				default:
					break;
			}
		}

	};

	private void initViews() {
		previewImage = (ImageView) findViewById(R.id.im_qrcode_preview);
		usernameText = (TextView) findViewById(R.id.myqr_username_tv);
		portraitImage = (ImageView) findViewById(R.id.myqr_portrait_iv);
		invalidTimeRadio = (RadioButton) findViewById(R.id.tv_show_invalid_time);
		validTimeGroup = (RadioGroup) findViewById(R.id.tv_show_invalid_time_group);
		permanentValidRadio = (RadioButton) findViewById(R.id.tv_permanent_valid_time);
		qrcodeRootLayout = (LinearLayout) findViewById(R.id.ll_qrcode_root);
		saveViewLayout = (LinearLayout) findViewById(R.id.ll_save_view);
		qrcodeLayout = (LinearLayout) findViewById(R.id.ll_qrcode);
		saveImageButton = (TextView) findViewById(R.id.tv_qrcode_saveimage);
		shareButton = (TextView) findViewById(R.id.tv_qrcode_share);
		operateLayout = (LinearLayout) findViewById(R.id.ll_qrcode_operate);
		operateLayout.setVisibility(View.GONE);
		shareButton.setOnClickListener(this);
		saveImageButton.setOnClickListener(this);
		joinGroupText = (TextView) findViewById(R.id.ext_join_group);
		joinGroupText.setOnClickListener(this);
		loadingHelper = LoadingDialogManager.getInstance();
		shotViewRadio = (RadioButton) findViewById(R.id.shot_view);
		titleText = (TextView) findViewById(R.id.enterprise_qrcode_title);

		if (isFromInvite) {
			invalidTimeRadio.setButtonDrawable(null);
		}
		
		// Captured once for the radio listener, which passes it to every switchValidType call.
		final String groupId = getIntent().getStringExtra("intent_groupId");
		validTimeGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
                // Clearing saved makes the next save after a validity change pass 0 to saveImage
                // again.
                saved = false;
				// Checking tv_show_invalid_time requests type 0 and tv_permanent_valid_time
				// requests type 1; any other id does nothing.
				if (group.getCheckedRadioButtonId() == R.id.tv_show_invalid_time) {
					loadingHelper.show(GroupQRCodeActivity.this, ResourceUtils.getString(R.string.switch_network_148902877922140939_text));
					qrPresenter.switchValidType(groupId, 0);
				} else {
					if (group.getCheckedRadioButtonId() == R.id.tv_permanent_valid_time) {
						loadingHelper.show(GroupQRCodeActivity.this, ResourceUtils.getString(R.string.switch_network_148902877922140939_text));
						qrPresenter.switchValidType(groupId, 1);
					}
				}
			}
		});

		FlagChecks.endsWithRequiredSuffix(groupId);
		updateEnterpriseView();
		if (UserPrefs.isPersonalSpace()) {
			invalidTimeRadio.setText("");
		} else {
			invalidTimeRadio.setText("");
		}
	}

	/**
	 * Set by showValidTime to -1, 0 or 1. Only 1 shows the permanent option and lets
	 * updateEnterpriseView replace the radios.
	 */
	private int validType = 0;

	private void initPresenter() {
		qrPresenter = new GroupQRCodePresenterImpl(this);
		qrPresenter.setView(this);
		qrPresenter.setIntent(getIntent());
		qrPresenter.start();
	}

	/**
	 * Acts only when validType is 1. It hides both radios and shows shotViewRadio with a
	 * description built from the checked option's text: if invalidTimeRadio is checked, its text
	 * is used, otherwise permanentValidRadio's. It runs before save and share so the captured
	 * layout shows this summary; showDefaultView undoes it.
	 */
	private void updateEnterpriseView() {
		if (validType == 1) {
			permanentValidRadio.setVisibility(View.GONE);
			invalidTimeRadio.setVisibility(View.GONE);
			shotViewRadio.setText(ResourceUtils.formatString(R.string.enterprise_qrcode_description1, invalidTimeRadio.isChecked() ? invalidTimeRadio.getText() : permanentValidRadio.getText()));
			shotViewRadio.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * 隐藏邀请其他人加入群组的提示
	 */
	public void hideInviteTip() {
		joinGroupText.setVisibility(View.GONE);
		findViewById(R.id.invite_outter_friend_tip).setVisibility(View.GONE);
	}

	/**
	 * 显示默认的界面效果
	 */
	@Override
	public void showDefaultView(int code) {
		// Closes the dialog opened by the radio listener, then restores the radios that
		// updateEnterpriseView hid.
		if (loadingHelper.isShowing()) {
			loadingHelper.dismiss();
		}
		previewImage.setVisibility(View.VISIBLE);
        permanentValidRadio.setVisibility(validType == 1 ? View.VISIBLE : View.GONE);
		invalidTimeRadio.setVisibility(View.VISIBLE);
		shotViewRadio.setVisibility(View.GONE);
	}

	@Override
	public void setSaveTip(String textTips, int flag) {
		saveImageButton.setText(textTips);
		imageMode = flag;
	}

	@Override
	public void setLastMode(int flag) {
        lastMode = flag;
    }

	@Override
	public void showUserInfo(String photoUrl, String name, String jNumber) {
		ImageLoader.loadAvatar(this, photoUrl, portraitImage);
		usernameText.setText(name);
	}

	@Override
	public void showQRCode(Bitmap bit) {
		// A null bitmap shows a placeholder background instead. Either way the save and share row,
		// hidden in initViews, becomes visible.
		if (bit != null)
			previewImage.setImageBitmap(bit);
		else
			previewImage.setBackgroundResource(R.drawable.common_img_place_pic);
		operateLayout.setVisibility(View.VISIBLE);
	}

	@Override
	public void showValidTime(String text, int vaild) {
		// -1 removes the radio's button and centers its text, 0 changes no layout, and 1 shows the
		// title and the permanent option.
		validType = vaild;
		switch (vaild) {
			case -1:
				invalidTimeRadio.setButtonDrawable(null);
				invalidTimeRadio.setTextAlignment(View.TEXT_ALIGNMENT_CENTER);
				break;
			case 0:
				break;
			case 1:
				titleText.setVisibility(View.VISIBLE);
                permanentValidRadio.setVisibility(View.VISIBLE);
				break;
		}
		invalidTimeRadio.setText(text);
	}

	@Override
	protected void setupTitleBar() {
		super.setupTitleBar();
		if (isFromInvite) {
			titleBar.setTopTitle(getResources().getString(R.string.enterprise_invite_qrcode_title));
		} else {
			titleBar.setTopTitle(getResources().getString(R.string.chat_setting_qrcode));
		}
		// The right title button opens the scanner screen.
		titleBar.setRightBtnIcon(R.drawable.nav_btn_sweep_normal);
		titleBar.setRightBtnStatus(View.VISIBLE);
		titleBar.setTopRightClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(GroupQRCodeActivity.this, CameraFetureBizActivity.class);
				startActivity(intent);
			}
		});
	}

	/**
	 * False until the first save runs and reset on each validity change; saveImage gets 1 or 0
	 * from it. For example, in mode 3 the first save passes 0 and a second save passes 1.
	 */
	boolean saved = false;

	@Override
	public void showValidText(String defaultText) {
        permanentValidRadio.setVisibility(validType == 1 ? View.VISIBLE : View.GONE);

		// When the presenter finds numbers in the text, they are colored theme_fc18 in a
		// SpannableString; a null result shows the plain text.
		String[] numbers = qrPresenter.findNumbers(defaultText);
		if(numbers != null){
			SpannableString ss = CollectionHelper.highlightNumbers(getResources().getColor(R.color.theme_fc18), defaultText, numbers);
			invalidTimeRadio.setText(ss);
		}else{
			invalidTimeRadio.setText(defaultText);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_qrcode_saveimage:
            updateEnterpriseView();
            // Posting 100 ms later lets the view changes from updateEnterpriseView lay out before
            // the presenter renders saveViewLayout.
            handler.postDelayed(new Runnable() {

					@Override
					public void run() {
					    if(imageMode == 3){
                            qrPresenter.saveImage(saveViewLayout, saved?1:0);
                        }else if(imageMode == 1){
							if(isFromInvite) {
                                qrPresenter.saveInviteImage(saveViewLayout, 0);
                            }else{
                                qrPresenter.saveInviteImage(saveViewLayout, 0);
                            }
                        }
                        saved = true;
					}
				}, 100);
			break;
		case R.id.tv_qrcode_share:
            updateEnterpriseView();
            handler.postDelayed(new Runnable() {

				@Override
				public void run() {

                    // Passes 1 when the time-limited option is not checked and 0 when it is.
                    qrPresenter.share(saveViewLayout, !invalidTimeRadio.isChecked()?1:0);
				}
			}, 100);
			break;
		case R.id.ext_join_group:
			DialogUtils.showTipDialog(this,
					null,
					getResources().getString(R.string.group_qrcode_tip_content),
					getString(R.string.ext_540),
					null,
					true,
					false);
			break;
		default:
			break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_group_qrcode);
		// Read before initTitleBar and initViews because both branch on it.
		isFromInvite = getIntent().getBooleanExtra("intent_is_from_invite_qrcode", false);
		initTitleBar(this);
		initViews();
		initPresenter();
	}
}
