/*
 * Shows one saved tag (MarkInfo) taken from the "bundle_key_markinfo" extra: avatar, owner,
 * source, time, text or image content, and a ring icon. onCreate reads the intent, creates the DAO
 * and view model, binds views and listeners, then fills them through bindMark. Each onResume
 * reloads the tag by tagId in the background, swaps in the result and refreshes only the ring
 * icon. The title-bar menu offers setting a calendar entry or deleting the tag.
 */
package com.melvenix.android.ui.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import async.AsyncExecutor;

import com.melvenix.android.dao.MarkDao;
import com.melvenix.android.domain.MarkInfo;
import com.melvenix.android.network.exception.AbsException;
import com.melvenix.android.ui.SwipeBackActivity;
import com.melvenix.android.ui.model.TagViewModel;
import com.yhej.yzj.R;
import com.galvonex.care.service.ICareService;
import com.galvonex.utils.AtMentionUtils;

import db.ActivityIntentTools;
import db.ActivityUtils;
import db.ContextUtils;
import db.DateUtils;

import image.ImageLoader;

public class TagDetailsActivity extends SwipeBackActivity {

	private ImageView avatarView;
	private TextView ownerText;
	private TextView timeText;
	private TextView tagContentText;// 标签内容
	private TextView fromText;// 来自
	private ImageView ringIcon;
	private ImageView contentImage;
	private TextView jumpText;
	/**
	 * Shared by all handlers: set from the intent, replaced by the reloaded copy in onResume, and
	 * read by the click listeners at the time of the click.
	 */
	private MarkInfo markInfo = null;
	private MarkDao markDao = null;
	private TagViewModel viewModel = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_mark_details);
		initTitleBar(this);
		readIntent(getIntent());

		markDao = new MarkDao(this, "");
		viewModel = new TagViewModel();

		bindViews();
		setListeners();
		bindMark(markInfo);
	}

	@Override
	protected void onResume() {
		super.onResume();

		if (markInfo != null) {
			AsyncExecutor.execute(null, new AsyncExecutor.AsyncCallback<String>() {
				// Carries the DAO result from doInBackground to onSuccess.
				private MarkInfo cached = null;

				@Override
				public void onSuccess(String o) {
					// A null query result keeps the current markInfo.
					if (cached != null) {
						markInfo = cached;
						// Only the ring icon is redrawn; the other views keep the values bound in
						// onCreate.
						updateRingVisibility(markInfo);
					}
				}

				@Override
				public void onFail(String o, AbsException e) {
				}

				@Override
				public void doInBackground(String o) throws AbsException {
					cached = markDao.query(markInfo.tagId);
				}
			});
		}
	}

	private void bindViews() {
		avatarView = (ImageView) findViewById(R.id.tag_list_item_avatar);
		ownerText = (TextView) findViewById(R.id.tag_list_item_tv_owner);
		timeText = (TextView) findViewById(R.id.tag_list_item_tv_time);
		tagContentText = (TextView) findViewById(R.id.tag_list_item_tv_content);
		fromText = (TextView) findViewById(R.id.tag_list_item_tv_from);
		ringIcon = (ImageView) findViewById(R.id.tag_list_item_iv_ring);
		contentImage = (ImageView) findViewById(R.id.tag_list_item_image);
		jumpText = (TextView) findViewById(R.id.tag_details_jump);
	}

	private void setListeners() {
		contentImage.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Opens the image viewer only when the tag has media.
				if (null != markInfo && null != markInfo.media) {
					MultiImagesFrameActivity.showImage(TagDetailsActivity.this,
							markInfo.media.imgUrl);
				}
			}
		});

		jumpText.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (null != markInfo && null != markInfo.media) {
					// Passes the media uri and its send time to MarkInfo.checkJumpUri.
					MarkInfo.checkJumpUri(TagDetailsActivity.this,
							markInfo.media.uri, markInfo.media.sendTime);
				}
			}
		});
	}

	@Override
	protected void setupTitleBar() {
		super.setupTitleBar();
		this.titleBar.setTopTitle(R.string.title_tag);
		titleBar.setRightBtnStatus(View.VISIBLE);
		titleBar.setRightBtnIcon(R.drawable.selector_nav_btn_more);
		titleBar.setTopRightClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (markInfo != null) {
					// The low menu array is used when no calendar is available, otherwise the full
					// one.
					int resId = !ContextUtils.isCalendarAvailable(TagDetailsActivity.this) ? R.array.menu_mark_low
							: R.array.menu_mark;
					final String[] items = getResources().getStringArray(resId);

					AlertDialog.Builder builder = new AlertDialog.Builder(TagDetailsActivity.this);
					builder.setTitle(markInfo.title).setItems(items,
							new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog,
													int which) {
									// The item is matched by its label text rather than its index,
									// so the same check works for either array.
									String tmp = items[which];
									if (tmp.equals(TagDetailsActivity.this.getString(R.string.mark_menu_set_calendar))) {
										Bundle extras = new Bundle();
										extras.putSerializable("bundle_key_markinfo", markInfo);
										ActivityIntentTools
												.startActivityWithExtras(TagDetailsActivity.this, SetCalendarActivity.class, extras);
									} else if (tmp.equals(TagDetailsActivity.this.getString(R.string.mark_menu_delete))) {
										if (viewModel != null) {
											// The screen finishes before the delete is requested
											// through the view model.
											finish();
											viewModel.deleteMark(markInfo);
										}
									}
								}
							});
					// The shown dialog is passed to the care service.
					ICareService.Companion.getInstance().assistAlertDialog(builder.show());
				}
			}
		});
	}

	/**
	 * 解析Intent
	 */
	private void readIntent(Intent intent) {
		if (intent == null) {
			return;
		}

		markInfo = (MarkInfo) intent.getSerializableExtra("bundle_key_markinfo");
		if (markInfo == null) {
			// onCreate keeps running after finish(), so the later steps depend on the null checks
			// in bindMark and onResume.
			finish();
		}
	}

	/**
	 * 填充数据
	 */
	private void bindMark(final MarkInfo markInfo) {
		if (markInfo == null) {
			return;
		}
		ImageLoader.loadAvatar(this, markInfo.headUrl, avatarView);
		ownerText.setText(markInfo.title);
		if (TextUtils.isEmpty(markInfo.titleDesc)) {
			fromText.setVisibility(View.GONE);
		} else {
			fromText.setVisibility(View.VISIBLE);
			fromText.setText(getString(R.string.mark_detail_from,
					markInfo.titleDesc));
		}

		// The time is parsed from updateTime and formatted as a day. An empty result shows the
		// unknown label. If the day equals the "today" string, the clock time of the same value is
		// shown instead.
		String time = DateUtils.formatDay(DateUtils
				.parseDate(markInfo.updateTime));

		if (TextUtils.isEmpty(time)) {
			time = getString(R.string.contact_tags_unknow);
		} else {
			if (getString(R.string.contact_today).equals(time)) {
				time = DateUtils.formatTime(
						DateUtils.parseDate(markInfo.updateTime));
			}
		}

		timeText.setText(time);

		if (markInfo.media != null) {
			// Type 1 shows the text view and type 2 the image view; any other type hides both.
			tagContentText
					.setVisibility(markInfo.media.type == 1 ? View.VISIBLE
							: View.GONE);
			contentImage
					.setVisibility(markInfo.media.type == 2 ? View.VISIBLE
							: View.GONE);

			//标签的格式不一样，内容不一样
			switch (markInfo.media.type) {
				case 2:
					ImageLoader.loadImage(this, markInfo.media.imgUrl,
							contentImage, R.drawable.common_img_place_pic);
					break;
				case 3:
					break;
				default:
					SpannableString text = AtMentionUtils.toSpannable(this,
							markInfo.media.text);
					ActivityUtils.setHighlightText(TagDetailsActivity.this,
							tagContentText, text, null, null,
							null, R.color.fc8, R.color.high_text_color,
							R.color.high_text_color, false);
					break;
			}

		} else {
			// A tag without media hides both content views.
			tagContentText.setVisibility(View.GONE);
			contentImage.setVisibility(View.GONE);
		}

		updateRingVisibility(markInfo);
	}

	private void updateRingVisibility(MarkInfo tag) {
		// The icon is visible only when hasRing() is true.
		ringIcon.setVisibility(tag.hasRing() ? View.VISIBLE : View.GONE);
	}
}
