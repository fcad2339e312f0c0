/*
 * Base for the submission (投稿) screens: subclasses supply posting and draft handling, while this
 * class validates the title and content, runs the image grid and contact row, and routes picker,
 * camera and contact-editor results back into them. Leaving is intercepted in finish(): a
 * signed-in user with input and a draft gets a save/delete/cancel dialog instead of the screen
 * closing, and back() closes without that check. The subclass must assign the views, such as
 * gvAddImg, tvAddImgNotice and the contact views, before setupGridImgController or initContactInfo
 * runs.
 */
package com.dormevio.zhiyue.android.view.activity.admin;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.TextView;

import com.dormevio.zhiyue.android.R;
import com.dormevio.zhiyue.android.ZhiyueApplication;
import com.dormevio.zhiyue.android.model.meta.draft.TougaoDraft;
import com.dormevio.zhiyue.android.utils.DensityUtil;
import com.dormevio.zhiyue.android.utils.StringUtils;
import com.dormevio.zhiyue.android.utils.ViewUtils;
import com.dormevio.zhiyue.android.view.activity.FrameActivity;
import com.dormevio.zhiyue.android.view.activity.GridImagesUploadController;
import com.dormevio.zhiyue.android.view.ayncio.ContactTask;
import com.dormevio.zhiyue.android.view.ayncio.UserClickCommiter;
import com.dormevio.zhiyue.android.view.widget.CuttListDialog;
import com.dormevio.zhiyue.android.view.widget.VerticalScrollView;
import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.networkbench.agent.impl.instrumentation.NBSEventTraceEngine;

/**
 * 投稿 基类
 */
public abstract class BaseTougaoActivity extends FrameActivity implements FrameActivity.FrameHeader2btn {
	/**
	 * Request codes for the picker, the camera and the contact editor; onActivityResult tells
	 * results apart by these values, so they must stay distinct.
	 */
	public static final int PEEK_PICTURE_FLAG = 2;
	public static final int TAKE_PICTURE_FLAG = 1;
	public static final int EDIT_CONTACT = 5;
	public static final int MAX_TITLE_COUNT = 60;
	public static final int IMG_WIDTH = DensityUtil.dp2px(ZhiyueApplication.getApplication(), 60);
	public static final int IMG_HEIGHT = DensityUtil.dp2px(ZhiyueApplication.getApplication(), 60);
	public ZhiyueApplication application;
	protected TougaoDraft draft;
	protected EditText etDesc;
	protected EditText etTitle;
	protected GridImagesUploadController gridImageController;
	protected ViewGroup llContact;
	protected GridView gvAddImg;
	/**
	 * Read only when setupGridImgController builds the controller, so a subclass that changes it
	 * must do so before that call.
	 */
	public int MAX_IMG_COUNT = 9;
	protected TextView tvAddImgNotice;
	protected VerticalScrollView scrollView;
	protected TextView tvContactName;
	protected TextView tvContactTel;
	protected TextView tvContactAddr;
	protected ViewGroup rlContactInfo;
	/**
	 * 1 while a contact is attached, as set by initContactInfo, 0 otherwise; hasInput counts 1 as
	 * input.
	 */
	int useContact = 0;

	@Override
	public void btnActionHeaderRight0(View v) {
		// The post is started before the click is recorded; the record uses the user's bound
		// state, false when no user is loaded, and the draft target, falling back to the issue id
		// when the target is blank.
		doPost();
		boolean votaAuth = false;
		if (application.getZhiyueModel().getUser() != null) {
			votaAuth = application.getZhiyueModel().getUser().isBinded();
		}

		String target = StringUtils.isNotBlank(draft.getTarget()) ? draft.getTarget() : draft.getIssueId();
		new UserClickCommiter(application).commitChecktel(votaAuth, draft.getEntry(), target);
	}

	protected abstract void doPost();

	protected void setupGridImgController(GridImagesUploadController.OnDeleteImgListener onDeleteImgListener) {
		gridImageController = new GridImagesUploadController(getActivity(), gvAddImg, MAX_IMG_COUNT, IMG_WIDTH,
				IMG_HEIGHT, false, TAKE_PICTURE_FLAG, PEEK_PICTURE_FLAG);
		gridImageController.setOnAddImgListener(new GridImagesUploadController.OnAddImgListener() {

			@Override
			public void showNotice() {
				tvAddImgNotice.setVisibility(View.VISIBLE);
			}

			@Override
			public void hideNotice() {
				tvAddImgNotice.setVisibility(View.GONE);
			}
		});
		gridImageController.setOnDeleteImgListener(onDeleteImgListener);

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Focus returns to the description on every result, whatever the request code, before the
		// soft keyboard is hidden.
		etDesc.setFocusable(true);
		etDesc.setFocusableInTouchMode(true);
		etDesc.requestFocus();
		ViewUtils.hideSoftInputMode(scrollView, getApplicationContext(), true);
		if (requestCode == PEEK_PICTURE_FLAG || requestCode == TAKE_PICTURE_FLAG) {
			// Existing images are cleared only for a successful pick; a taken photo or a cancelled
			// pick leaves them in place.
			if (requestCode == PEEK_PICTURE_FLAG && resultCode == RESULT_OK) {
				gridImageController.clearImages(false);
			}
			gridImageController.onActivityResult(requestCode, resultCode, data);
			gridImageController.setGridList();
		} else if (requestCode == EDIT_CONTACT && data != null) {
			boolean needContact = TougaoContactEditActivity.getNeedContactForResult(data);
			String contactItemName = TougaoContactEditActivity.getContactNameForResult(data);
			String contactItemAddress = TougaoContactEditActivity.getContactAddressForResult(data);
			String contactItemTel = TougaoContactEditActivity.getContactTelForResult(data);
			initContactInfo(needContact, contactItemName, contactItemAddress, contactItemTel);
		}
	}

	/**
	 * Checks run in order and only the first failure is shown; for example a 61-character title
	 * fails on length even if the content is also empty. Content may be blank as long as the image
	 * grid is not, and the 10000 limit applies to the trimmed content.
	 */
	protected boolean checkVailid() {
		boolean valid = false;
		String title = etTitle.getText().toString().trim();
		String content = etDesc.getText().toString().trim();
		if (StringUtils.isBlank(title)) {
			notice("标题为空");
		} else if (title.length() > MAX_TITLE_COUNT) {
			notice("标题长度不能大于" + MAX_TITLE_COUNT + "个字");
		} else if (StringUtils.isBlank(content) && gridImageController.isEmpty()) {
			notice("内容为空");
		} else if (StringUtils.isNotBlank(content) && content.length() > 10000) {
			notice("内容长度不能大于1万字");
		} else {
			valid = true;
		}
		return valid;
	}

	/**
	 * When no contact is needed, the name, address and tel passed in are ignored and the row opens
	 * the editor without the extra true argument; otherwise the details are shown and both the row
	 * and the info block open the editor with it.
	 */
	protected void initContactInfo(boolean needContact, String contactItemName, String contactItemAddress,
			String contactItemTel) {
		if (!needContact) {
			useContact = 0;
			rlContactInfo.setVisibility(View.GONE);
			llContact.setOnClickListener(new View.OnClickListener() {

				@Override
				@Instrumented
				public void onClick(View v) {
					VdsAgent.onClick(this, v);
					NBSEventTraceEngine.onClickEventEnter(v, this);
					TougaoContactEditActivity.start(getActivity(), EDIT_CONTACT);
					NBSEventTraceEngine.onClickEventExit();
				}
			});
			// 设置默认联系人
			new ContactTask(application.getZhiyueModel()).getContact(null);
		} else {
			useContact = 1;
			rlContactInfo.setVisibility(View.VISIBLE);
			tvContactAddr.setText(contactItemAddress);
			tvContactName.setText(contactItemName);
			tvContactTel.setText(contactItemTel);
			llContact.setOnClickListener(new View.OnClickListener() {

				@Override
				@Instrumented
				public void onClick(View v) {
					VdsAgent.onClick(this, v);
					NBSEventTraceEngine.onClickEventEnter(v, this);
					TougaoContactEditActivity.start(getActivity(), true, EDIT_CONTACT);
					NBSEventTraceEngine.onClickEventExit();
				}
			});
			rlContactInfo.setOnClickListener(new View.OnClickListener() {

				@Override
				@Instrumented
				public void onClick(View v) {
					VdsAgent.onClick(this, v);
					NBSEventTraceEngine.onClickEventEnter(v, this);
					TougaoContactEditActivity.start(getActivity(), true, EDIT_CONTACT);
					NBSEventTraceEngine.onClickEventExit();
				}
			});
		}
	}

	protected abstract void deleteDraft();

	protected abstract void saveDraft();

	protected abstract void cancelDialog();

	/**
	 * Item order must match the switch below: index 0 saves, 1 deletes, 2 calls cancelDialog, and
	 * the dialog is dismissed after any of them.
	 */
	protected void initSaveDraftDialog() {
		String[] items = new String[] { getString(R.string.btn_save_draft), getString(R.string.btn_delete),
				getString(R.string.btn_cancel) };

		Dialog dialog = CuttListDialog.createDialog(getActivity(), getLayoutInflater(),
				getString(R.string.btn_draft_next), items, new DialogInterface.OnClickListener() {
					@Override
					@Instrumented
					public void onClick(DialogInterface dialog, int which) {
						VdsAgent.onClick(this, dialog, which);
						switch (which) {
						case 0:
							saveDraft();
							break;
						case 1:
							deleteDraft();
							break;
						case 2:
							cancelDialog();
							break;
						}
						dialog.dismiss();
					}
				});
		if (!(dialog instanceof Dialog)) {
			dialog.show();
		} else {
			VdsAgent.showDialog(dialog);
		}
	}

	protected boolean hasInput() {
		return ViewUtils.inputNotEmpty(etDesc) || ViewUtils.inputNotEmpty(etTitle) || !gridImageController.isEmpty()
				|| useContact == 1;
	}

	/**
	 * Returns false, letting the caller close, when there is no input or no draft; otherwise it
	 * closes the side menu if it is open, shows the save dialog and returns true.
	 */
	protected boolean isNeedSaveBeforeExit() {
		if (!hasInput() || draft == null)
			return false;

		if (menu.isMenuShowing()) {
			menu.toggle();
		}
		initSaveDraftDialog();
		return true;
	}

	/**
	 * Closes through the superclass finish, skipping the draft check in the overridden finish(),
	 * so subclasses can close once the draft is handled without the dialog coming back.
	 */
	protected void back() {
		super.finish();
	}

	@Override
	public void finish() {
		// Anonymous users close at once without the prompt; for others the screen closes only when
		// no dialog was shown.
		if (ZhiyueApplication.getApplication().getZhiyueModel().isUserAnonymous()) {
			back();
		} else {
			boolean ret = isNeedSaveBeforeExit();
			if (!ret)
				super.finish();
		}
	}

}
