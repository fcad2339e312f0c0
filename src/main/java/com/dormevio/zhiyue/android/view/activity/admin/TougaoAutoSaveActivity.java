/*
 * Edits a submission draft for one clip and mirrors every edit into a local post-info table scoped
 * to the current user and keyed by clip id, so the draft survives leaving the screen. onCreate
 * reads the intent, binds views and installs text watchers, then checks the stored row's upload
 * state: a recent upload in progress shows a blocking loading dialog, a failed upload offers
 * restore or discard, and any other state restores the stored fields into the views. Title, text,
 * image and contact edits each update the existing row, or insert one when the clip has none.
 * While the screen is resumed, a receiver follows upload-state broadcasts for the same clip and
 * drives the same dialogs. Posting validates the input, builds the draft from the views and runs a
 * user check before the preview screen opens.
 */
package com.dormevio.zhiyue.android.view.activity.admin;

import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dormevio.zhiyue.android.R;
import com.dormevio.zhiyue.android.ZhiyueApplication;
import com.dormevio.zhiyue.android.api.io.exception.DataParserException;
import com.dormevio.zhiyue.android.api.io.exception.JsonFormaterException;
import com.dormevio.zhiyue.android.api.model.parser.MetaParser;
import com.dormevio.zhiyue.android.model.ZhiyueModel;
import com.dormevio.zhiyue.android.model.meta.clip.ClipMeta;
import com.dormevio.zhiyue.android.model.meta.draft.ImageDraftImpl;
import com.dormevio.zhiyue.android.model.meta.draft.TougaoDraft;
import com.dormevio.zhiyue.android.model.meta.draft.UploadStat;
import com.dormevio.zhiyue.android.model.meta.user.Contact;
import com.dormevio.zhiyue.android.sqlite.manager.DBPostInfoManager;
import com.dormevio.zhiyue.android.sqlite.model.DBPostInfo;
import com.dormevio.zhiyue.android.utils.Log;
import com.dormevio.zhiyue.android.utils.NumberUtils;
import com.dormevio.zhiyue.android.utils.StringUtils;
import com.dormevio.zhiyue.android.utils.ViewUtils;
import com.dormevio.zhiyue.android.utils.json.JsonParser;
import com.dormevio.zhiyue.android.utils.json.JsonWriter;
import com.dormevio.zhiyue.android.view.activity.GridImagesUploadController;
import com.dormevio.zhiyue.android.view.activity.factory.DraftActivityFactory;
import com.dormevio.zhiyue.android.view.ayncio.UserClickCommiter;
import com.dormevio.zhiyue.android.view.widget.AutoHideSoftInputEditView;
import com.dormevio.zhiyue.android.view.widget.CuttDialog;
import com.dormevio.zhiyue.android.view.widget.VerticalScrollView;
import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.networkbench.agent.impl.instrumentation.NBSEventTraceEngine;

import java.util.List;

public class TougaoAutoSaveActivity extends BaseTougaoActivity {

	/**
	 * Request code handed to the user-check controller. onActivityResult forwards every code at or
	 * above this value to that controller, after the picture and contact codes have been tested
	 * first.
	 */
	private static final int REQUESTCODE_TOUGAO_USER_CHECK = 100;
	/**
	 * Created in initData with the current user id, so every read and write below touches only
	 * that user's rows. It must exist before findView installs the text watchers.
	 */
	private DBPostInfoManager dbPostInfoManager;
	private String dbUserId = "";
	private String clipId;
	private ZhiyueModel zhiyueModel;
	private Dialog loadingDialog;
	private MetaParser metaParser;
	private LinearLayout llClipSelector;
	private TougaoUserCheckController tougaoUserCheckController;

	/**
	 * Ignores broadcasts for other clips by comparing the clip id in the intent with this screen's
	 * clipId. A missing upload state returns early, before the switch.
	 */
	private BroadcastReceiver uploadStatReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			if (StringUtils.equals(intent.getAction(), "post.intent.action.UiUpdateService")) {
				String clipId = DraftActivityFactory.getIntentClipId(intent);
				if (StringUtils.equals(TougaoAutoSaveActivity.this.clipId, clipId)) {
					UploadStat uploadStat = DraftActivityFactory.getIntentUploadStat(intent);
					Log.d("uploadstat", uploadStat == null ? null : uploadStat.toString());
					if (uploadStat == null) {
						return;
					}
					switch (uploadStat) {
						case UPLOADING :
							// The loading dialog is built once and reused, so repeated UPLOADING
							// broadcasts show the same instance.
							if (loadingDialog == null)
								loadingDialog = CuttDialog.createLoadingDialog(getActivity(), getLayoutInflater(),
										R.string.post_info_tips_uploading, new View.OnClickListener() {
					
											@Override
											@Instrumented
											public void onClick(View v) {
												VdsAgent.onClick(this, v);
												NBSEventTraceEngine.onClickEventEnter(v, this);
												loadingDialog.dismiss();
												NBSEventTraceEngine.onClickEventExit();
											}
										});
							VdsAgent.showDialog(loadingDialog);
							// The dismiss listener finishes the activity, so closing the loading
							// dialog, including with its own button, leaves the screen while the
							// upload runs.
							loadingDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
							
								@Override
								public void onDismiss(DialogInterface dialog) {
									finish();
								}
							});
							break;
						case UPLOAD_SUCCESS :
							if (loadingDialog != null) {
								// The finish listener is removed before dismissing; without this,
								// a completed or failed upload would close the screen instead of
								// leaving it open.
								loadingDialog.setOnDismissListener(null);
								loadingDialog.dismiss();
							}
							break;
						case UPLOAD_FAILED :
							if (loadingDialog != null) {
								loadingDialog.setOnDismissListener(null);
								loadingDialog.dismiss();
							}
							// The first callback refills the views from the stored row. The second
							// deletes that row but leaves the views as they are.
							CuttDialog.createConfirmDialog(getActivity(), getLayoutInflater(), draft.getTitle(), "发送失败", "重新编辑",
									"丢弃", false, new CuttDialog.ConfirmCallback() {
										@Override
										@Instrumented
										public void onClick(View v) {
											VdsAgent.onClick(this, v);
											NBSEventTraceEngine.onClickEventEnter(v, this);
											recoverData();
											NBSEventTraceEngine.onClickEventExit();
										}
									}, new CuttDialog.ConfirmCallback() {
										@Override
										@Instrumented
										public void onClick(View v) {
											VdsAgent.onClick(this, v);
											NBSEventTraceEngine.onClickEventEnter(v, this);
											dbPostInfoManager.deletePostInfo(TougaoAutoSaveActivity.this.clipId);
											NBSEventTraceEngine.onClickEventExit();
										}
									});
							break;
						default :
							break;
					}
				}
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.post_new_v4);

		// initData must run before findView, because the text watchers installed there use clipId
		// and dbPostInfoManager.
		initSlidingMenu(false);
		initData();
		findView();
		setupGridImgController(new GridImagesUploadController.OnDeleteImgListener() {

			@Override
			public void onDelete() {
				// 删除某张图片的时候执行自动保存
				autoSaveImgs();
			}

		});
		// Restoring runs after setupGridImgController, because recoverData fills
		// gridImageController.
		if (hasDraftData()) {
			// hasDraftData has just confirmed that a row exists for clipId, which is why the
			// result is used without a null check.
			DBPostInfo dbPostInfo = dbPostInfoManager.getPostinfo(clipId);
			if (StringUtils.equals(dbPostInfo.uploadStat, UploadStat.UPLOADING.toString())) {
				// The window is 3 × 60 × 1000 = 180000 ms. A row stamped at 10:00:00 and opened at
				// 10:02:30 is 150000 ms old, so the dialog shows. At 10:03:01 it is past the
				// window, and neither the dialog nor recoverData runs.
				if (System.currentTimeMillis() - NumberUtils.parseLong(dbPostInfo.timeStamp) <= 3 * 60 * 1000) {
					loadingDialog = CuttDialog.createLoadingDialog(getActivity(), getLayoutInflater(), R.string.post_info_tips_uploading,
							new View.OnClickListener() {
			
								@Override
								@Instrumented
								public void onClick(View v) {
									VdsAgent.onClick(this, v);
									NBSEventTraceEngine.onClickEventEnter(v, this);
									loadingDialog.dismiss();
									NBSEventTraceEngine.onClickEventExit();
								}
							});
					VdsAgent.showDialog(loadingDialog);
					loadingDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
					
						@Override
						public void onDismiss(DialogInterface dialog) {
							finish();
							
						}
					});
				}
			} else if (StringUtils.equals(dbPostInfo.uploadStat, UploadStat.UPLOAD_FAILED.toString())) {
				// Same choice as the receiver's failure case, but the title comes from the stored
				// row, because the draft may not have been built from the views yet.
				CuttDialog.createConfirmDialog(getActivity(), getLayoutInflater(), dbPostInfo.title, "发送失败", "重新编辑", "丢弃", false,
						new CuttDialog.ConfirmCallback() {

							@Override
							@Instrumented
							public void onClick(View v) {
								VdsAgent.onClick(this, v);
								NBSEventTraceEngine.onClickEventEnter(v, this);
								recoverData();
								NBSEventTraceEngine.onClickEventExit();
							}
						}, new CuttDialog.ConfirmCallback() {

							@Override
							@Instrumented
							public void onClick(View v) {
								VdsAgent.onClick(this, v);
								NBSEventTraceEngine.onClickEventEnter(v, this);
								dbPostInfoManager.deletePostInfo(TougaoAutoSaveActivity.this.clipId);
								NBSEventTraceEngine.onClickEventExit();
							}
						});
			} else {
				recoverData();
			}

		}
	}

	/**
	 * Builds the draft from JSON in the intent and applies an optional tag id from the intent. If
	 * the JSON is blank or fails to parse, the draft stays as it was.
	 */
	private void loadFromIntent() {
		String json = PublishActivityFactory.getJson(getIntent());
		if (StringUtils.isNotBlank(json)) {
			try {
				draft = metaParser.toTougaoDraft(json);
				if (PublishActivityFactory.hasTagId(getIntent())) {
					String tagId = PublishActivityFactory.getTagId(getIntent());
					draft.setTagId(tagId);
				}
			} catch (DataParserException e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * metaParser is created before loadFromIntent, which needs it to parse.
	 */
	private void initData() {
		application = ZhiyueApplication.getApplication();
		clipId = PublishActivityFactory.getClipId(getIntent());
		zhiyueModel = ZhiyueApplication.getApplication().getZhiyueModel();
		dbUserId = zhiyueModel.getUserId();
		dbPostInfoManager = new DBPostInfoManager(getApplicationContext(), dbUserId);
		metaParser = new MetaParser(new JsonParser());
		loadFromIntent();
		setTitle();
	}

	private void findView() {
		scrollView = (VerticalScrollView) findViewById(R.id.body);
		llClipSelector = (LinearLayout) findViewById(R.id.lay_clip_tag_selector);
		etTitle = (AutoHideSoftInputEditView) findViewById(R.id.post_title);
		etDesc = (AutoHideSoftInputEditView) findViewById(R.id.post_content);

		gvAddImg = (GridView) findViewById(R.id.grid_post_img);
		tvAddImgNotice = (TextView) findViewById(R.id.notice_add_img);

		tvContactAddr = (TextView) findViewById(R.id.text_contact_address);
		tvContactName = (TextView) findViewById(R.id.text_contact_name);
		tvContactTel = (TextView) findViewById(R.id.text_contact_tel);
		llContact = (ViewGroup) findViewById(R.id.text_insert_contact);

		rlContactInfo = (ViewGroup) findViewById(R.id.lay_contact);

		tvAddImgNotice.setText(String.format(getString(R.string.text_notice_add_img), MAX_IMG_COUNT));

		// Caps title input at 60, as enforced by ViewUtils.setInputLimit.
		ViewUtils.setInputLimit(etTitle, 60);
		// The watchers are attached before recoverData runs, so text restored from the row fires
		// them and writes the trimmed value back to the same row.
		autoSaveText();
		initContactInfo(false, null, null, null);
		llClipSelector.setVisibility(View.GONE);
	}

	/**
	 * Header reads "clipName-tagName" when the intent's tag id matches a tag of the clip. For
	 * example, clip "News" with tag "Local" gives "News-Local". Otherwise only the clip name is
	 * shown, and if the clip is unknown the header is left unchanged.
	 */
	private void setTitle() {
		if (StringUtils.isNotBlank(clipId) && zhiyueModel != null && zhiyueModel.getAppClips() != null) {
			ClipMeta clip = zhiyueModel.getAppClips().getClip(clipId);
			if (clip != null) {
				String title = clip.getName();
				String tagId = PublishActivityFactory.getTagId(getIntent());
				if (StringUtils.isNotBlank(tagId)) {
					ClipMeta.Tag tag = clip.getTag(tagId);
					if (tag != null) {
						title = title + "-" + tag.getName();
					}
				}
				TextView headerTitle = (TextView) findViewById(R.id.header_title);
				headerTitle.setText(title);
			}
		}

	}

	/**
	 * Copies the stored title, text, images and contact into the views. If the image JSON fails to
	 * parse, the images are skipped but the text and contact are still restored.
	 */
	private void recoverData() {
		DBPostInfo postInfo = dbPostInfoManager.getPostinfo(clipId);
		if (postInfo != null) {
			etTitle.setText(postInfo.title);
			etDesc.setText(postInfo.content);
			try {
				if (StringUtils.isNotBlank(postInfo.imageIds)) {
					gridImageController.setImageInfos(metaParser.toLocalImgInfos(postInfo.imageIds));
					gridImageController.setGridList();
				}

			} catch (DataParserException e) {
				e.printStackTrace();
			}
			// Only the value 1 counts as having a contact, matching the 1/0 written by
			// autoSaveContact.
			if (postInfo.hasContact == 1) {
			// 联系人信息
				initContactInfo(true, postInfo.contactName, postInfo.contactAddr, postInfo.contactTel);
			} else {
				initContactInfo(false, null, null, null);
			}
		}
	}

	/**
	 * A blank clipId always reports no draft, so every auto-save with a blank clip id goes down
	 * the insert path.
	 */
	private boolean hasDraftData() {
		return StringUtils.isNotBlank(clipId) && dbPostInfoManager.has(clipId);
	}

	/**
	 * Reuses the existing draft object, keeping fields such as tag id that were set from the
	 * intent. The contact is only replaced when useContact is 1; otherwise the draft's earlier
	 * contact is left as is.
	 */
	private TougaoDraft getPostInfo() {
		String content = etDesc.getText().toString();
		String title = etTitle.getText().toString();
		if (draft == null) {
			draft = new TougaoDraft();
		}

		draft.setImages(gridImageController.getImageInfos());
		draft.setTitle(title);
		draft.setPostText(content);
		if (useContact == 1) {
			String addr = tvContactAddr.getText().toString();
			String name = tvContactName.getText().toString();
			String tel = tvContactTel.getText().toString();
			draft.setContact(new Contact(null, name, addr, tel));
		}
		return draft;
	}

	@Override
	protected void cancelDialog() {

	}

	@Override
	protected void deleteDraft() {
		if (hasDraftData()) {
			dbPostInfoManager.deletePostInfo(clipId);
		}

		// Reports the target when one is set and falls back to the issue id otherwise, along with
		// the current length of the body text, or 0 when etDesc is null.
		String target = "";
		if (StringUtils.isNotBlank(draft.getTarget())) {
			target = draft.getTarget();
		} else {
			target = draft.getIssueId();
		}

		UserClickCommiter clickCommiter = new UserClickCommiter(application);
		clickCommiter.commitCancelpost(etDesc != null ? etDesc.getText().length() : 0, draft.getEntry(), target);
		back();
	}

	@Override
	protected void saveDraft() {
		// The fields are already auto-saved on every edit, so saving only leaves the screen and
		// clears the row's upload state.
		this.back();
		dbPostInfoManager.clearUploadstat(clipId);
	}

	private void registerReceiver() {
		IntentFilter filter = new IntentFilter();
		filter.addAction("post.intent.action.UiUpdateService");
		this.registerReceiver(uploadStatReceiver, filter);
	}

	/**
	 * The receiver is registered only between onResume and onPause, so each unregister matches a
	 * register. Broadcasts sent while paused are missed; the stored upload state checked in
	 * onCreate covers a reopened screen.
	 */
	@Override
	protected void onPause() {
		super.onPause();
		unregisterReceiver(uploadStatReceiver);
	}

	@Override
	protected void onResume() {
		super.onResume();
		registerReceiver();
	}

	@Override
	protected void doPost() {
		if (checkVailid()) {
			draft = getPostInfo();
			// The row's timestamp is updated before the user check starts, so it changes even if
			// the check fails.
			dbPostInfoManager.updateUploadTimestamp(clipId);
			getTougaoUserCheckController().postTougaoCheck();
		}
	}

	/**
	 * Built lazily and kept, so results routed through onActivityResult reach the same controller
	 * instance that started the request.
	 */
	private TougaoUserCheckController getTougaoUserCheckController() {
		if (tougaoUserCheckController == null)
			tougaoUserCheckController = new TougaoUserCheckController(getActivity(), REQUESTCODE_TOUGAO_USER_CHECK,
					new TougaoUserCheckController.ICheckHandler() {

						@Override
						public void onSuccess() {
							// The screen closes before the preview opens, and the preview receives
							// the draft built in doPost together with the clip and user ids.
							back();
							TougaoPreviewActivity.start(TougaoAutoSaveActivity.this.getActivity(), draft,
									TougaoAutoSaveActivity.this.clipId, dbUserId);
						}

						@Override
						public void onFailed() {

						}
					});
		return tougaoUserCheckController;
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// TAKE_PICTURE_FLAG and PEEK_PICTURE_FLAG come back from image picking. The image list may
		// have changed, so it is saved again.
		if (requestCode == PEEK_PICTURE_FLAG || requestCode == TAKE_PICTURE_FLAG) {
			// 添加图片成功后执行自动保存
			autoSaveImgs();
		} else if (requestCode == EDIT_CONTACT) {
			// A null result, such as a cancelled contact edit, leaves the stored contact
			// untouched.
			if (data != null) {
				boolean useContact = TougaoContactEditActivity.getNeedContactForResult(data);
				String contactName = TougaoContactEditActivity.getContactNameForResult(data);
				String contactAddr = TougaoContactEditActivity.getContactAddressForResult(data);
				String contactTel = TougaoContactEditActivity.getContactTelForResult(data);
				autoSaveContact(useContact, contactName, contactAddr, contactTel);
			}
		} else if (requestCode >= REQUESTCODE_TOUGAO_USER_CHECK) {// 交稿
			getTougaoUserCheckController().onActivityResult(requestCode, resultCode, data);
		}
	}

	/**
	 * Updates the contact columns of an existing row, or inserts a new row that holds only the
	 * contact and a timestamp. The boolean is stored as 1 or 0.
	 */
	private void autoSaveContact(boolean useContact, String contactName, String contactAddr, String contactTel) {
		if (hasDraftData()) {
			dbPostInfoManager.updatePostInfoContact(useContact ? 1 : 0, contactName, contactAddr, contactTel, clipId);
		} else {
			DBPostInfo postInfo = new DBPostInfo();
			postInfo.userId = ZhiyueApplication.getApplication().getZhiyueModel().getUserId();
			postInfo.clipId = clipId;
			postInfo.hasContact = useContact ? 1 : 0;
			postInfo.contactAddr = contactAddr;
			postInfo.contactName = contactName;
			postInfo.contactTel = contactTel;
			postInfo.timeStamp = String.valueOf(System.currentTimeMillis());
			dbPostInfoManager.putPostInfo(postInfo);
		}
	}

	/**
	 * An empty image list, like a JSON formatting failure, leaves json null. That null is still
	 * written, so deleting the last image clears the stored images, and recoverData then skips
	 * them because the value is blank.
	 */
	private void autoSaveImgs() {
		String json = null;
		try {
			List<ImageDraftImpl> images = gridImageController.getImageInfos();
			if (images != null && images.size() > 0) {
				json = JsonWriter.writeValue(images);
			}

		} catch (JsonFormaterException e) {
			e.printStackTrace();
		}
		if (hasDraftData()) {
			dbPostInfoManager.updatePostInfoImgs(json, clipId);
		} else {
			DBPostInfo postInfo = new DBPostInfo();
			postInfo.userId = ZhiyueApplication.getApplication().getZhiyueModel().getUserId();
			postInfo.clipId = clipId;
			postInfo.timeStamp = String.valueOf(System.currentTimeMillis());
			postInfo.imageIds = json;
			dbPostInfoManager.putPostInfo(postInfo);
		}
	}

	private void autoSaveText() {
		etTitle.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				// Trimmed before storing, so a title of "  hi " is saved as "hi". The first
				// keystroke on a clip without a row inserts one, and every later keystroke updates
				// it.
				String text = s.toString().trim();
				if (hasDraftData()) {
					dbPostInfoManager.updatePostInfoTitle(text, clipId);
				} else {
					DBPostInfo postInfo = new DBPostInfo();
					postInfo.title = text;
					postInfo.clipId = clipId;
					postInfo.userId = ZhiyueApplication.getApplication().getZhiyueModel().getUserId();
					postInfo.timeStamp = String.valueOf(System.currentTimeMillis());
					dbPostInfoManager.putPostInfo(postInfo);
				}
			}
		});

		etDesc.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				// Body text follows the same path as the title: trimmed, then updated in place or
				// inserted with the current user, clip id and timestamp.
				String text = s.toString().trim();
				if (hasDraftData()) {
					dbPostInfoManager.updatePostInfoText(text, clipId);
				} else {
					DBPostInfo postInfo = new DBPostInfo();
					postInfo.content = text;
					postInfo.clipId = clipId;
					postInfo.userId = ZhiyueApplication.getApplication().getZhiyueModel().getUserId();
					postInfo.timeStamp = String.valueOf(System.currentTimeMillis());
					dbPostInfoManager.putPostInfo(postInfo);
				}
			}
		});
	}

}
