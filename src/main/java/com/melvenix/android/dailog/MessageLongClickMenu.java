/*
 * Builds and shows the long-press action menu for one chat message. A caller sets the message,
 * group and position through the setters, then calls a show method. That method clears the shared
 * menuItems list, adds entries chosen from the message's type, direction and state and from the
 * group's rules, and passes the list to a MessageMenuDialog. Each entry comes from buildMenuItem,
 * which pairs a string resource id with an icon and a click listener acting on the message this
 * instance holds. Static helpers forward a message, capturing a card view as a PNG first when
 * needed, and tidy lists of sent items.
 */
package com.melvenix.android.dailog;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.text.ClipboardManager;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewParent;
import android.widget.TextView;
import android.widget.Toast;

import com.melvenix.android.domain.KdFileInfo;
import com.melvenix.android.ui.model.CustomEmotionModel;
import com.melvenix.android.ui.model.EmotionEditModel;
import com.melvenix.android.ui.model.TagViewModel;
import com.dornemex.eas.eclite.model.Group;
import com.dornemex.eas.eclite.model.Me;
import com.dornemex.eas.eclite.model.RecMessageItem;
import com.dornemex.eas.eclite.model.SendMessageItem;
import com.yhej.yzj.R;
import com.galvonex.camera.ui.activity.CompleteVideoActivity;
import com.galvonex.im.MarkBlock;
import com.galvonex.im.MarkBlockHelper;
import com.galvonex.im.chat.entity.AppShareMsgEntity;
import com.galvonex.im.chat.entity.CharExprMsgEntity;
import com.galvonex.im.chat.entity.FileMsgEntity;
import com.galvonex.im.chat.entity.LightAppIds;
import com.galvonex.im.chat.entity.TextMsgEntity;
import com.galvonex.im.chat.entity.VideoMsgEntity;
import com.galvonex.im.chat.entity.voice.VoiceMsgEntity;
import com.galvonex.im.chat.ui.ChatActivity;
import com.galvonex.im.pin.PinManager;
import com.galvonex.ui.activity.DebugShowLongTextActivity;
import com.galvonex.ui.activity.FullScreenInputActivity;
import com.galvonex.ui.activity.SubjectRepliesActivity;
import com.galvonex.ui.fragment.MessageToScheduleDialogFragment;
import com.galvonex.utils.dialog.DialogUtils;
import com.galvonex.utils.dialog.MyDialogBase;
import com.galvonex.utils.helper.YzjRemoteUrlAssembler;
import com.galvonex.utils.JsonUtils;
import com.galvonex.utils.FilePathUtils;
import com.galvonex.web.ui.LightAppUIHelper;

import db.ActivityIntentTools;
import db.BitmapUtils;
import db.ResourceUtils;
import db.ToastUtils;

import files.FileMoreActions;

import app.session.ServerEndpoints;
import app.team.settings.TeamPrefs;
import im.message.CollectionHelper;
import messages.MsgCheckboxUtils;
import markup.MessageTextUtils;
import translation.TranslateManager;
import statistics.EventStatistics;
import features.FeatureSwitch;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;

import org.json.JSONObject;

import repository.EmotionRepository;

public class MessageLongClickMenu {

	/**
	 * Reused by every show method: cleared, refilled and handed to the dialog, so one instance
	 * only ever holds the latest menu.
	 */
	protected List<ShareOtherDialog.MenuItem> menuItems = new ArrayList<>();
	private Activity activity;
	/**
	 * Group of the current message; may be null, in which case the show methods leave out the
	 * entries whose conditions test it.
	 */
	private Group group;
	/**
	 * Passed to relayMessage as pos when the forward entry is clicked.
	 */
	private int position;
	/**
	 * Read when a listener fires, not when the item was built, so replacing the message after a
	 * menu is shown changes what its clicks act on.
	 */
	private RecMessageItem message;

	public MessageLongClickMenu(Activity activity) {
		this.activity = activity;
	}

	/**
	 * Returns a MenuItem whose text is menuTextId; for ids handled by the switch it also sets an
	 * icon and a listener, otherwise both stay unset. The anchor is the long-pressed view: copy
	 * uses it to find tv_content, and forward uses it to locate the card frame.
	 */
	private ShareOtherDialog.MenuItem buildMenuItem(final int menuTextId, final View anchor) {
		ShareOtherDialog.MenuItem item = new ShareOtherDialog.MenuItem();
		item.textRes = menuTextId;

		// The statistics label given to each listener is looked up for menuTextId under a fixed
		// "zh" locale instead of the device locale.
		final String menuTextNetwork = ResourceUtils.getString(
				new Locale("zh"), menuTextId);
		// When the feature switch is on and the host is a ChatActivity, building any item also
		// refreshes the chat's message adapter.
		if (FeatureSwitch.isEnabled() && activity instanceof ChatActivity) {
			((ChatActivity) activity).refreshMessageAdapter();
		}
		// Each case sets an icon and a listener; copy and copy-URL share one case and the same
		// listener.
		switch (menuTextId) {
			case R.string.voice_trans_text :
				item.iconRes = R.drawable.chat_msg_long_click_to_text;
				item.listener = new BaseMenuClickListener(menuTextNetwork) {
					@Override
					public void onClick(View v) {
						super.onClick(v);
						// Parses the message as a voice message and opens the voice-to-text screen
						// with its id and recognized text.
						VoiceMsgEntity voiceMsgEntity = new VoiceMsgEntity(message);
						ActivityIntentTools.openVoiceChangeText(activity, message.msgId, voiceMsgEntity.recognizedText);
					}
				};
				break;
			case R.string.longclick_close_sound_play :

				item.iconRes = R.drawable.chat_msg_long_click_mute_play;
				item.listener = new BaseMenuClickListener(menuTextNetwork) {
					@Override
					public void onClick(View v) {
						super.onClick(v);
						VideoMsgEntity videoMsgEntity = new VideoMsgEntity(message);

						// Rebuilds file info from the video message. An empty size sets the length
						// to 0; a size that fails to parse leaves setFileLength uncalled, because
						// the exception is swallowed.
						KdFileInfo fileInfo = new KdFileInfo();
						fileInfo.setFileId(videoMsgEntity.fileId);
						fileInfo.setFileName(videoMsgEntity.name);
						fileInfo.setFileExt(videoMsgEntity.ext);
						if (!TextUtils.isEmpty(videoMsgEntity.size))
							try {
								fileInfo.setFileLength(Long
										.parseLong(videoMsgEntity.size));
							} catch (Exception e) {
							}
						else
							fileInfo.setFileLength(0);
						// The message length is passed as text, together with the raw size string
						// and a remote URL built from the file id.
						CompleteVideoActivity.startVideoPlayer(activity, fileInfo,
								videoMsgEntity.msgLen + "", videoMsgEntity.size,
								YzjRemoteUrlAssembler.buildUrl(videoMsgEntity.fileId,
										YzjRemoteUrlAssembler.DownloadType.W280, "xuntong"), true);
					}
				};
				break;
			case R.string.longclick_menu_collect_emotion :
				item.iconRes = R.drawable.chat_msg_long_click_sticker;
				item.listener = new BaseMenuClickListener(menuTextNetwork) {
					@Override
					public void onClick(View v) {
						super.onClick(v);
						// Adds the message's file id to the current user's collected emotions,
						// then reloads the shared emotion model.
						EmotionRepository.getInstance().addCollectedEmotion(Me.get().userId, new FileMsgEntity(message).fileId);
						CustomEmotionModel.getInstance().reload();
					}
				};
				break;
			case R.string.longclick_menu_shareto :

				item.iconRes = R.drawable.chat_msg_long_click_share;
				item.listener = new BaseMenuClickListener(menuTextNetwork) {
					@Override
					public void onClick(View v) {
						super.onClick(v);
					}
				};
				break;
			case R.string.longclick_menu_mark :

				item.iconRes = R.drawable.chat_msg_long_click_later;
				item.listener = new BaseMenuClickListener(menuTextNetwork) {
					@Override
					public void onClick(View v) {
						super.onClick(v);
						// Inside a chat the bottom tag bar is shown; any other host gets a short
						// toast instead.
						if (activity instanceof ChatActivity) {
							((ChatActivity) activity).showBottomTag();
						} else {
							Toast.makeText(activity, R.string.todo_later_tips1, Toast.LENGTH_SHORT).show();
						}

						// Fills in a missing groupId from the current group before marking, so
						// markMessage receives a group id whenever a group is set.
						if (TextUtils.isEmpty(message.groupId) && group != null) {
							message.groupId = group.groupId;
						}

						TagViewModel.markMessage(activity, message, false);
					}
				};
				break;
			case R.string.longclick_menu_sharetostatus :

				item.iconRes = R.drawable.chat_msg_long_click_share;
				item.listener = new BaseMenuClickListener(menuTextNetwork) {
					@Override
					public void onClick(View v) {
						super.onClick(v);
						if (message != null) {
							ActivityIntentTools.shareRecordItem(activity, message,
									0, group);
						}
					}
				};
				break;
			case R.string.longclick_menu_more :

				item.iconRes = R.drawable.chat_msg_long_click_select;
				item.listener = new BaseMenuClickListener(menuTextNetwork) {
					@Override
					public void onClick(View v) {
						super.onClick(v);
						// In a chat the message goes through addReceivedMessage, in a
						// subject-replies screen through selectMessage; any other host ignores the
						// click.
						if (activity instanceof ChatActivity) {
							((ChatActivity) activity).addReceivedMessage(message);
						} else if (activity instanceof SubjectRepliesActivity) {
							((SubjectRepliesActivity) activity).selectMessage(message);
						}
					}
				};
				break;
			case R.string.longclick_menu_relay :

				item.iconRes = R.drawable.chat_msg_long_click_forward;
				item.listener = new BaseMenuClickListener(menuTextNetwork) {
					@Override
					public void onClick(View v) {
						super.onClick(v);
						// Uses the position stored on this instance and the anchor captured when
						// the item was built.
						relayMessage(activity, group, message, position, anchor);
					}
				};
				break;
			case R.string.longclick_menu_translate :
				item.iconRes = R.drawable.chat_msg_long_click_translate;
				item.listener = new BaseMenuClickListener(menuTextNetwork) {
					@Override
					public void onClick(View v) {
						super.onClick(v);
						if (activity instanceof ChatActivity) {
							// Translation and hiding it act only when the host is a ChatActivity,
							// keyed by the message's group and id.
							TranslateManager.getInstance().translate(message.groupId, message.msgId, message.content);
						}
					}
				};
				break;
			case R.string.longclick_menu_hide_translate :
				item.iconRes = R.drawable.chat_msg_long_click_original;
				item.listener = new BaseMenuClickListener(menuTextNetwork) {
					@Override
					public void onClick(View v) {
						super.onClick(v);
						if (activity instanceof ChatActivity) {
							TranslateManager.getInstance().hideTranslate(message.groupId, message.msgId);
						}
					}
				};
				break;
			case R.string.longclick_menu_delete :

				item.iconRes = R.drawable.chat_msg_long_click_delete;
				item.listener = new BaseMenuClickListener(menuTextNetwork) {
					@Override
					public void onClick(View v) {
						super.onClick(v);
						// The delete entry calls recallMessage on the chat; other hosts ignore the
						// click.
						if (activity instanceof ChatActivity) {
							((ChatActivity) activity).recallMessage(message);
						}
					}
				};
				break;
			case R.string.longclick_menu_collection :

				item.iconRes = R.drawable.chat_msg_long_click_favor;
				item.listener = new BaseMenuClickListener(menuTextNetwork) {
					@Override
					public void onClick(View v) {
						super.onClick(v);
						CollectionHelper.collectOne(activity, message);
					}
				};
				break;
			case R.string.longclick_menu_work_plan :

				item.iconRes = R.drawable.chat_msg_long_click_schedule;
				item.listener = new BaseMenuClickListener(menuTextNetwork) {
					@Override
					public void onClick(View v) {
						super.onClick(v);
						if (activity instanceof ChatActivity) {
							// Shows the schedule dialog for this message in the chat's fragment
							// manager, with no tag.
							MessageToScheduleDialogFragment.newInstance(group.groupId, message.msgId).show(((ChatActivity) activity).getSupportFragmentManager(),
									null);
						}
					}
				};
				break;
			case R.string.longclick_menu_copy :
			case R.string.longclick_menu_copy_url :

				item.iconRes = R.drawable.chat_msg_long_click_copy;
				item.listener = new BaseMenuClickListener(menuTextNetwork) {
					@Override
					public void onClick(View v) {
						super.onClick(v);
						CharSequence content = null;
						// Text comes from one of three sources. For msgType 2 or 23 it is the
						// shown content: from MsgCheckboxUtils in a chat, or from the anchor's
						// tv_content view in a subject-replies screen. For copyable voice it is
						// the recognized text, and for an app share it is the webpage URL.
						if (message.msgType == 2 || message.msgType == 23) {
							if (activity instanceof ChatActivity) {
								content = MsgCheckboxUtils.getMsgContentForShowing(message);
							} else if (activity instanceof SubjectRepliesActivity) {
								TextView tvContent = (TextView) anchor
										.findViewById(R.id.tv_content);
								if (tvContent != null) {
									content = tvContent.getText();
								}
							}
						} else if (MsgCheckboxUtils.isVoiceCanCopy(message)) {
							VoiceMsgEntity voiceMsgEntity = new VoiceMsgEntity(message);
							content = voiceMsgEntity.recognizedText;
						} else if (message instanceof AppShareMsgEntity) {
							content = ((AppShareMsgEntity) message).webpageUrl;
						}
						// Markup is stripped only when there is text to strip; the result goes to
						// the clipboard through the older android.text.ClipboardManager API.
						if (!TextUtils.isEmpty(content))
							content = MessageTextUtils.stripMarkup(content.toString());
						ClipboardManager clipboardManager = (ClipboardManager) activity
								.getSystemService(Context.CLIPBOARD_SERVICE);
						clipboardManager.setText(content);
					}
				};
				break;
			case R.string.longclick_menu_cloud_disk :

				item.iconRes = R.drawable.chat_msg_long_click_cloud_disk;
				item.listener = new BaseMenuClickListener(menuTextNetwork) {
					@Override
					public void onClick(View v) {
						super.onClick(v);
						// Same size rule as the video case: an empty size gives length 0, and an
						// unparsable one leaves the length unset.
						FileMsgEntity fileMsgEntity = new FileMsgEntity(message);
						KdFileInfo fileInfo = new KdFileInfo();
						fileInfo.setFileId(fileMsgEntity.fileId);
						fileInfo.setFileName(fileMsgEntity.name);
						fileInfo.setFileExt(fileMsgEntity.ext);
						if (!TextUtils.isEmpty(fileMsgEntity.size))
							try {
								fileInfo.setFileLength(Long
										.parseLong(fileMsgEntity.size));
							} catch (Exception e) {
							}
						else
							fileInfo.setFileLength(0);

						// Hands the rebuilt file info to the shared file actions.
						FileMoreActions.openFile(fileInfo);
					}
				};
				break;
			case R.string.longclick_menu_move_file :

				item.iconRes = R.drawable.chat_msg_long_click_archive;
				item.listener = new BaseMenuClickListener(menuTextNetwork) {
					@Override
					public void onClick(View v) {
						super.onClick(v);
						// The move-file entry calls shareMessageItem on the chat; other hosts
						// ignore it.
						if (activity instanceof ChatActivity) {
							((ChatActivity) activity).shareMessageItem(message);
						}
					}
				};
				break;
			case R.string.longclick_menu_reply :

				item.iconRes = R.drawable.chat_msg_long_click_reply;
				item.listener = new BaseMenuClickListener(menuTextNetwork) {
					@Override
					public void onClick(View v) {
						super.onClick(v);
						if (activity instanceof ChatActivity) {
							((ChatActivity) activity).replyToMessage(message);
						}
					}
				};
				break;
			case R.string.longclick_menu_show_source_code :
				item.iconRes = R.drawable.chat_msg_long_click_copy;
				item.listener = new BaseMenuClickListener(menuTextNetwork) {
					@Override
					public void onClick(View v) {
						super.onClick(v);
						// Opens a debug screen showing the message's toString output.
						String text = message.toString();
						activity.startActivity(DebugShowLongTextActivity.createIntent(activity, text));
					}
				};
				break;
			case R.string.longclick_menu_withdraw :

				item.iconRes = R.drawable.chat_msg_long_click_withdraw;
				item.listener = new BaseMenuClickListener(menuTextNetwork) {
					@Override
					public void onClick(View v) {
						super.onClick(v);
						if (!message.isLeftShow()) { // 主动撤回
							if (activity instanceof ChatActivity)
								((ChatActivity) activity).withdrawMessage(message, false);
						} else {
							// A message shown on the left is withdrawn only after the user
							// confirms in a dialog; its confirm button makes the same
							// withdrawMessage(message, false) call as the direct path.
							DialogUtils.showDialog(activity, null,
									activity.getString(R.string.msg_withdraw_by_manager_tip),
									activity.getString(android.R.string.cancel), null,
									activity.getString(R.string.longclick_menu_withdraw),
									new MyDialogBase.DialogClickListener() {
										@Override
										public void onClick(View v) {
											if (activity instanceof ChatActivity)
												((ChatActivity) activity).withdrawMessage(message, false);
										}
									});
						}
					}
				};
				break;
			case R.string.longclick_menu_edit :

				item.iconRes = R.drawable.chat_msg_long_click_edit;
				item.listener = new BaseMenuClickListener(menuTextNetwork) {
					@Override
					public void onClick(View v) {
						super.onClick(v);
						// At click time the edit entry checks again that ifMsgCanWithdraw passes
						// with limit 5 (showFullMenu ran the same check when it added the entry),
						// and otherwise shows a toast and stops.
						if (!MsgCheckboxUtils.ifMsgCanWithdraw(message, 5)) {
							ToastUtils.showToast(R.string.msg_exceeds_editable_period);
							return;
						}
						// Mark blocks come first from msgParamDesc inside the msgEdit extension,
						// and a failed parse there gives an empty list rather than null. The desc
						// array of paramJson is used only when msgEdit or its msgParamDesc is
						// missing. For example, a msgEdit holding msgParamDesc that fails to parse
						// yields an empty list, and paramJson is never read.
						ArrayList<MarkBlock> descList = null;
						if (message.extFieldsMap != null &&
								!TextUtils.isEmpty(message.extFieldsMap.get("msgEdit"))) {
							JSONObject joMsgExpand = JsonUtils.toJsonObject(message.extFieldsMap.get("msgEdit"));
							if (joMsgExpand != null && joMsgExpand.has("msgParamDesc")) {
								descList = (ArrayList<MarkBlock>) MarkBlockHelper.parseMarkBlocks(joMsgExpand.optString("msgParamDesc"));
								if (descList == null) {
									descList = new ArrayList<>(0);
								}
							}
						}
						if (descList == null) {
							JSONObject jsonObject = JsonUtils.toJsonObject(message.paramJson);
							if (jsonObject != null) {
								descList = (ArrayList<MarkBlock>) MarkBlockHelper.parseMarkBlocksFromJson(jsonObject.optJSONArray("desc"));
							}
						}
						Intent intent = FullScreenInputActivity.createEditIntent(activity,
								group.groupId, message.msgId, message.content, descList);
						activity.startActivity(intent);
						// Zero enter and exit animations open the edit screen with no transition.
						activity.overridePendingTransition(0, 0);
					}
				};
				break;
			case R.string.longclick_menu_resend :

				item.iconRes = R.drawable.chat_msg_long_click_reply;
				item.listener = new BaseMenuClickListener(menuTextNetwork) {
					@Override
					public void onClick(View v) {
						super.onClick(v);
						// Resend acts only when the host is a ChatActivity.
						if (activity instanceof ChatActivity)
							((ChatActivity) activity).resendMessage(message);
					}
				};
				break;
			case R.string.longclick_menu_meeting :
				item.iconRes = R.drawable.chat_msg_long_click_meeting;
				item.listener = new BaseMenuClickListener(menuTextNetwork) {
					@Override
					public void onClick(View v) {
						super.onClick(v);
						if (activity instanceof ChatActivity) {
							String msgId = message.msgId;
							String groupId = group.groupId;
							// Opens the meeting light app with a query string built from the ids;
							// for msgId m1 and groupId g1 it reads
							// source=msgToMeeting&msgId=m1&groupId=g1.
							LightAppUIHelper.goToApp(
									activity,
									LightAppIds.MEETING, ResourceUtils.getString(
											R.string.longclick_menu_meeting),
									"source=msgToMeeting&msgId=" + msgId + "&groupId=" + groupId);
						}
					}
				};
				break;
			case R.string.longclick_menu_back_to_msg :

				item.iconRes = R.drawable.chat_msg_long_click_back_to_msg;
				item.listener = new BaseMenuClickListener(menuTextNetwork) {
					@Override
					public void onClick(View v) {
						super.onClick(v);
						// Back-to-message acts only in a subject-replies screen, where
						// backToMessage receives the message.
						if (activity instanceof SubjectRepliesActivity) {
							((SubjectRepliesActivity) activity)
									.backToMessage(message);
						}
					}
				};
				break;
			case R.string.im_pin_msg_menu_add :
				item.iconRes = R.drawable.message_eixample_group_emphasis;
				item.listener = new BaseMenuClickListener(menuTextNetwork) {
					@Override
					public void onClick(View v) {
						super.onClick(v);
						// Adds a pin and passes whether the current user manages the group.
						PinManager.addPin(activity, group.groupId, message.msgId, group.isGroupManagerIsMe());
					}
				};
				break;
			case R.string.im_pin_msg_menu_remove :
				item.iconRes = R.drawable.message_shift_out_emphasis;
				item.listener = new BaseMenuClickListener(menuTextNetwork) {
					@Override
					public void onClick(View v) {
						super.onClick(v);
						PinManager.deletePin(group.groupId, message.msgId);
					}
				};
				break;
		}
		// An id without a case yields an item with only textRes set.
		return item;

	}

	/**
	 * Checks v itself, then each parent in turn, and returns the first view with the given id. It
	 * returns null once a parent is not a View, as at the top of the hierarchy.
	 */
	public static View findAncestorById(View v, int id) {
		if (v.getId() == id)
			return v;
		ViewParent p = v.getParent();
		if (p instanceof View)
			return findAncestorById((View) p, id);
		return null;
	}

	/**
	 * 转发消息
	 * @param v 卡片消息转发需传入
	 */
	public static void relayMessage(final Activity activity,
									final Group group,
									final RecMessageItem recMessageItem,
									final int pos,
									final View v) {
		// canRelay is true only for a non-null group that is not external; forwardRecordMessage
		// receives it unchanged.
		boolean canRelay = group != null && !group.isExtGroup();
		boolean hasRelay = false;
		// A msgType 21 message is forwarded with a PNG snapshot of its card, saved under a path
		// built from its msgId and reused when the file already exists.
		if (recMessageItem.msgType == 21) {
			final String cardImgPath = FilePathUtils.getInternalImageMsgPath() + "adapcard_shot_" + recMessageItem.msgId + ".png";
			File f = new File(cardImgPath);
			// With no saved snapshot, the card frame is found by climbing from v to the message
			// root and then searching down. If v is null or either view is missing, the message is
			// forwarded without setting localPath.
			if (!f.exists()) {
				if (v != null) {
					final View bubbleView = findAncestorById(v, R.id.message_frame_root);
					if (bubbleView != null) {
						final View cardFrame = bubbleView.findViewById(R.id.fl_adaptive_card_outer_frame);
						if (cardFrame != null) {
							// The frame is unselected before the capture, which runs later on the
							// frame's message queue, so the snapshot is drawn in the unselected
							// state.
							cardFrame.setSelected(false);
							// 截图完成后再转发
							cardFrame.post(new Runnable() {
								@Override
								public void run() {
									// The forward happens only after the bitmap is saved and
									// localPath points at it.
									Bitmap cardBitmap = captureView(cardFrame);
									BitmapUtils.saveBitmap(cardBitmap, Bitmap.CompressFormat.PNG, cardImgPath, 0);

									recMessageItem.localPath = cardImgPath;
									ActivityIntentTools.forwardRecordMessage(activity, recMessageItem, pos, group, canRelay);
								}
							});
							// Marks the forward as scheduled so the direct call below is skipped;
							// relayMessage returns before the snapshot exists.
							hasRelay = true;
						}
					}
				}
			} else {
				// An existing snapshot is attached at once, and the forward below goes out
				// straight away.
				recMessageItem.localPath = cardImgPath;
			}
		}
		if (!hasRelay)
			ActivityIntentTools.forwardRecordMessage(activity, recMessageItem, pos, group, canRelay);
	}

	private static Bitmap captureView(View v) {
		// Draws the view at its current size into a new ARGB_8888 bitmap. A view with zero width
		// or height makes Bitmap.createBitmap throw an IllegalArgumentException.
		Bitmap bitmap = Bitmap.createBitmap(v.getWidth(), v.getHeight(), Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(bitmap);
		Drawable bgDrawable = v.getBackground();
		// The view's background is painted first, or plain white when it has none, so transparent
		// areas are not left empty in the PNG.
		if (bgDrawable != null)
			bgDrawable.draw(canvas);
		else
			canvas.drawColor(Color.WHITE);
		v.draw(canvas);

		return bitmap;
	}

	/**
	 * Base for every menu listener: each subclass calls super.onClick first, so every click logs
	 * the im_message_more_mobile event with the item's label.
	 */
	static abstract class BaseMenuClickListener implements View.OnClickListener {
		String text;

		public BaseMenuClickListener(String text) {
			this.text = text;
		}

		@Override
		public void onClick(View v) {
			EventStatistics.instance.onEvent("im_message_more_mobile", text);
		}
	}

	/**
	 * Sorts the given list in place by ascending sendTime and returns that same list; null or
	 * empty input returns null. Every sendTime must be non-null, because compareTo is called on
	 * it. For example, times 3, 1, 2 become 1, 2, 3, and equal times keep their order since
	 * Collections.sort is stable.
	 */
	public static List<SendMessageItem> sortBySendTime(
			List<SendMessageItem> list) {
		if (list == null || list.size() <= 0) {
			return null;
		}
		Collections.sort(list, new Comparator<SendMessageItem>() {
			@Override
			public int compare(SendMessageItem lhs, SendMessageItem rhs) {

				return lhs.sendTime.compareTo(rhs.sendTime);
			}
		});

		return list;
	}

	public void showQuickMenu(View v) {

		// Without a message nothing is shown, and menuItems keeps its previous entries.
		if (null == message) {
			return;
		}
		this.menuItems.clear();

		// The order of the adds is the order of the menu: copy, mark, forward, select and collect
		// when their checks pass, then back-to-message.
		if (message.msgType == 2 || message.msgType == 23 || MsgCheckboxUtils.isVoiceCanCopy(message)) {
			ShareOtherDialog.MenuItem item = buildMenuItem(R.string.longclick_menu_copy, v);
			this.menuItems.add(item);
		}

		if (message.ifCanMark()) {
			ShareOtherDialog.MenuItem item = buildMenuItem(R.string.longclick_menu_mark, v);
			this.menuItems.add(item);
		}

		if (MsgCheckboxUtils.ifCanRelay(message)) {
			ShareOtherDialog.MenuItem item = buildMenuItem(R.string.longclick_menu_relay, v);
			this.menuItems.add(item);
		}

		if (group != null && message.isCanMerge(group.groupType)) {
			ShareOtherDialog.MenuItem item = buildMenuItem(R.string.longclick_menu_more, v);
			this.menuItems.add(item);
		}

		if (group != null && MsgCheckboxUtils.isCanCollection(message)) {
			ShareOtherDialog.MenuItem item = buildMenuItem(R.string.longclick_menu_collection, v);
			this.menuItems.add(item);
		}

		// Back-to-message is always added here, though its listener acts only in a subject-replies
		// screen.
		ShareOtherDialog.MenuItem item = buildMenuItem(R.string.longclick_menu_back_to_msg, v);
		this.menuItems.add(item);

		// The dialog's second argument is 1 (emoji row shown) only when the team setting is on, a
		// group is set and the message supports quick expressions in that group type; otherwise it
		// is 0.
		boolean isShowEmojis = (TeamPrefs.isAlwaysOn() && group != null && MsgCheckboxUtils.isSupportQuickExpr(message, group.groupType));
		MessageMenuDialog dialog = new MessageMenuDialog(activity, isShowEmojis ? 1 : 0, v, message, menuItems);
		dialog.showMenu();
	}

	public void showFullMenu(View v) {

		if (null == message) {
			return;
		}
		this.menuItems.clear();

		// A message with direction 1 and status 5 gets only copy (when copyable) and delete; every
		// other message takes the long branch below.
		if (message.direction == 1 && message.status == 5) {
			if (message.msgType == 2 || message.msgType == 23 || MsgCheckboxUtils.isVoiceCanCopy(message)) {
				ShareOtherDialog.MenuItem copyItem = buildMenuItem(R.string.longclick_menu_copy,
						v);
				this.menuItems.add(copyItem);
			}
			ShareOtherDialog.MenuItem deleteItem = buildMenuItem(R.string.longclick_menu_delete,
					v);
			this.menuItems.add(deleteItem);
		} else {
			// 复制消息
			if (message.msgType == 2 || message.msgType == 23 || MsgCheckboxUtils.isVoiceCanCopy(message)) {
				ShareOtherDialog.MenuItem copyItem = buildMenuItem(R.string.longclick_menu_copy,
						v);
				this.menuItems.add(copyItem);
			}
			// 复制url
			if (message.msgType == 7) {
				// Copy-URL is offered only for an AppShareMsgEntity of msgType 7 that has no light
				// app id.
				if (message instanceof AppShareMsgEntity) {
					AppShareMsgEntity msg = (AppShareMsgEntity) message;
					if (TextUtils.isEmpty(msg.lightAppId)) {
						ShareOtherDialog.MenuItem copyItem = buildMenuItem(
								R.string.longclick_menu_copy_url, v);
						this.menuItems.add(copyItem);
					}
				}
			}
			// 回复消息
			if (MsgCheckboxUtils.isSupportReply(activity, group, message)) {
				ShareOtherDialog.MenuItem replyItem = buildMenuItem(R.string.longclick_menu_reply,
						v);
				this.menuItems.add(replyItem);
			}
			if (message.ifCanMark()) {
				ShareOtherDialog.MenuItem item = buildMenuItem(R.string.longclick_menu_mark, v);
				this.menuItems.add(item);
			}

			// Forward needs a chat host that allows relay or share for this message, as well as
			// the general relay rule.
			if (activity instanceof ChatActivity && ((ChatActivity) activity).canRelayOrShare(message) && MsgCheckboxUtils.ifCanRelay(message)) {
				ShareOtherDialog.MenuItem forwardItem = buildMenuItem(R.string.longclick_menu_relay, v);
				this.menuItems.add(forwardItem);
			}

			if (group != null) {
				ShareOtherDialog.MenuItem pinItem = null;
				// Unpinned messages get add when they can be pinned in this group type; a message
				// pinned by the current user gets remove; one pinned by someone else gets remove
				// only for a group manager.
				switch (message.getPinStatus()) {
					case NONE:
						if (message.isCanPin(group.groupType)) {
							pinItem = buildMenuItem(R.string.im_pin_msg_menu_add, v);
						}
						break;
					case ME:
						pinItem = buildMenuItem(R.string.im_pin_msg_menu_remove, v);
						break;
					case OTHER:
						if (group.isGroupManagerIsMe()) {
							pinItem = buildMenuItem(R.string.im_pin_msg_menu_remove, v);
						}
						break;
				}
				if (pinItem != null) {
					menuItems.add(pinItem);
				}
			}

			// Edit needs the team setting, msgType 2 and direction 1, a TextMsgEntity with an
			// empty forwardPersonName, and a passing withdraw check with limit 5.
			if (TeamPrefs.isMsgEdit() && message.msgType == 2 && message.direction == 1) {
				boolean notForwardMsg = (message instanceof TextMsgEntity)
						&& TextUtils.isEmpty(((TextMsgEntity) message).forwardPersonName);
				if (notForwardMsg && MsgCheckboxUtils.ifMsgCanWithdraw(message, 5)) {
					ShareOtherDialog.MenuItem editItem = buildMenuItem(R.string.longclick_menu_edit, v);
					this.menuItems.add(editItem);
				}
			}

			MsgCheckboxUtils.isShowWorkPlan(message);
			if (group != null
					&& message.isCanMerge(group.groupType)) {
				ShareOtherDialog.MenuItem item = buildMenuItem(R.string.longclick_menu_more, v);
				this.menuItems.add(item);
			}

			// 翻译
			if (TeamPrefs.isTranslationEnabled() && (message.msgType == 2 || message.msgType == 23)
					&& !(message instanceof CharExprMsgEntity)
					&& message.translationState != 2) {
				ShareOtherDialog.MenuItem translateItem = buildMenuItem(R.string.longclick_menu_translate, v);
				menuItems.add(translateItem);
			}

			if (TeamPrefs.isTranslationEnabled() && (message.msgType == 2 || message.msgType == 23)
					&& !(message instanceof CharExprMsgEntity)
					&& message.translationState == 2) {
				ShareOtherDialog.MenuItem hideTranslateItem = buildMenuItem(R.string.longclick_menu_hide_translate, v);
				menuItems.add(hideTranslateItem);
			}

			if (group != null && MsgCheckboxUtils.isCanCollection(message)) {
				ShareOtherDialog.MenuItem item = buildMenuItem(R.string.longclick_menu_collection,
						v);
				this.menuItems.add(item);
			}

			// Delete is always added in this branch.
			ShareOtherDialog.MenuItem deleteItem = buildMenuItem(R.string.longclick_menu_delete, v);
			this.menuItems.add(deleteItem);

			// Withdraw needs a normal group chat. After the manager rule for left-shown messages,
			// the ServerEndpoints limit must still allow it, and in a banned group only a manager
			// gets the entry.
			if (activity instanceof ChatActivity && ((ChatActivity) activity).isGroupChatNormal()) {
				if (message.isLeftShow() && (group == null || !group.isGroupManagerIsMe())) {
					// 他人消息仅群管理员可撤回
				} else if (MsgCheckboxUtils.ifMsgCanWithdraw(message, ServerEndpoints.getLimit())) {
					if (group == null || !group.isGroupBanned() ||
							(group.isGroupBanned() && group.isGroupManagerIsMe())) {
						ShareOtherDialog.MenuItem itemWithdraw = buildMenuItem(R.string.longclick_menu_withdraw, v);
						this.menuItems.add(itemWithdraw);
					}

				}
			}

			if (activity instanceof ChatActivity && ((ChatActivity) activity).isGroupChatNormal()) {
				if (MsgCheckboxUtils.isOriginalEmoji(message)) {

					EmotionEditModel emotionEditModel = new EmotionEditModel();
					FileMsgEntity emotionFileMsg = new FileMsgEntity(message);
					// A size that fails to parse leaves fileSize at 0, so the 10 * 1024 * 1024 =
					// 10,485,760 byte cap then passes. A size of "2048" qualifies as long as the
					// file id is not yet collected.
					long fileSize = 0;
					try {
						fileSize = Long.parseLong(emotionFileMsg.size);
					} catch (Exception e) {
						e.printStackTrace();

					}
					if (!emotionEditModel.isEmotionCollected(emotionFileMsg.fileId)
							&& fileSize <= 10 * 1024 * 1024) {
						ShareOtherDialog.MenuItem item = buildMenuItem(R.string.longclick_menu_collect_emotion, v);
						this.menuItems.add(item);
					}

				}
			}

			// Voice-to-text is offered whenever MsgCheckboxUtils allows it for the message.
			if (MsgCheckboxUtils.isShowVoiceTrans(this.message)) {
				ShareOtherDialog.MenuItem item = buildMenuItem(R.string.voice_trans_text, v);
				this.menuItems.add(item);
			}

			// Move-file needs a group that is not a public account and a movable file, and either
			// the user manages the group or the message is not shown on the left.
			if (group != null && !group.isPublicAccount()
					&& MsgCheckboxUtils.isCanMoveFile(message)
					&& (group.isGroupManagerIsMe() || !message.isLeftShow())) {
				ShareOtherDialog.MenuItem item = buildMenuItem(R.string.longclick_menu_move_file,
						v);
				this.menuItems.add(item);
			}

			// Every video message gets this entry, which plays the video.
			if (message.isVideoMsg()) {
				ShareOtherDialog.MenuItem item = buildMenuItem(R.string.longclick_close_sound_play, v);
				this.menuItems.add(item);
			}
		}

		boolean isShowEmojis = (TeamPrefs.isAlwaysOn() && group != null && MsgCheckboxUtils.isSupportQuickExpr(message, group.groupType));
		MessageMenuDialog dialog = new MessageMenuDialog(activity, isShowEmojis ? 1 : 0, v, message, menuItems);
		dialog.showMenu();
	}

	/**
	 * A single-entry menu with no emoji row, holding only the work-plan item.
	 */
	public void showWorkPlanMenu(View v) {

		if (null == message) {
			return;
		}
		this.menuItems.clear();

		ShareOtherDialog.MenuItem item = buildMenuItem(R.string.longclick_menu_work_plan, v);
		this.menuItems.add(item);

		MessageMenuDialog dialog = new MessageMenuDialog(activity, 0, v, message, menuItems);
		dialog.showMenu();
	}

	/**
	 * A single-entry menu with no emoji row, holding only delete.
	 */
	public void showDeleteMenu(View v) {

		if (null == message) {
			return;
		}
		this.menuItems.clear();

		ShareOtherDialog.MenuItem item = buildMenuItem(R.string.longclick_menu_delete, v);
		this.menuItems.add(item);

		MessageMenuDialog dialog = new MessageMenuDialog(activity, 0, v, message, menuItems);
		dialog.showMenu();
	}

	public static void forwardMessage(final Activity activity,
									  final Group group,
									  final RecMessageItem recMessageItem) {
		// Passes no anchor and position 0. A msgType 21 message can then reuse an existing
		// snapshot but cannot capture a new one, and is forwarded without setting localPath.
		relayMessage(activity, group, recMessageItem, 0, null);
	}

	public Group getGroup() {
		return group;
	}

	public void setGroup(Group group) {
		this.group = group;
	}

	public void setPosition(int position) {
		this.position = position;
	}

	/**
	 * Must be set before any show method; each of them returns early while it is null.
	 */
	public void setMessage(RecMessageItem message) {
		this.message = message;
	}

	/**
	 * The messages of a merged forward in the order given, each with a content the preview can
	 * read ("" when it has none); the list is new, the items are the callers'.
	 */
	public static List<SendMessageItem> prepareList(List<SendMessageItem> items) {
		List<SendMessageItem> list = new ArrayList<>();
		if (items == null) {
			return list;
		}
		for (SendMessageItem item : items) {
			// Null entries are dropped. A null content is replaced on the caller's item itself, so
			// [a with null content, null, b with "hi"] becomes [a with "", b with "hi"], and a is
			// changed in the input too.
			if (item == null) {
				continue;
			}
			if (item.content == null) {
				item.content = "";
			}
			list.add(item);
		}
		return list;
	}
}
