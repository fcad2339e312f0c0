/*
 * Makes the user complete a nickname, a gender and optionally an avatar, and offers no way back
 * out, since the back key, the left header button and its action all do nothing. An avatar comes
 * in two ways: prefilled from a User passed in the intent, or chosen through a picture dialog,
 * then cropped to 120x120 and uploaded. Both ways add entries to the shared avatar list, and
 * isSelectAvatar records that one exists. The header button runs saveUserInfo, which checks the
 * form and sends userUpdate in the background. On a server result of 0 it shows a score dialog,
 * whose callback sets RESULT_OK and finishes.
 */
package com.dormevio.zhiyue.android.view.activity.vip;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.dormevio.zhiyue.android.R;
import com.dormevio.zhiyue.android.ZhiyueApplication;
import com.dormevio.zhiyue.android.api.model.meta.UpdateUserResult;
import com.dormevio.zhiyue.android.conf.ImageLoaderZhiyue;
import com.dormevio.zhiyue.android.model.meta.draft.ImageDraftImpl;
import com.dormevio.zhiyue.android.model.meta.user.User;
import com.dormevio.zhiyue.android.utils.DataStatistics.TraceActionCommiterBuilder;
import com.dormevio.zhiyue.android.utils.ImageCrop;
import com.dormevio.zhiyue.android.utils.Notice;
import com.dormevio.zhiyue.android.utils.StatisticalUtil;
import com.dormevio.zhiyue.android.utils.StringUtils;
import com.dormevio.zhiyue.android.view.activity.FrameActivity;
import com.dormevio.zhiyue.android.view.activity.PictureDialogBuilder;
import com.dormevio.zhiyue.android.view.activity.PictureDialogController;
import com.dormevio.zhiyue.android.view.ayncio.GenericAsyncTask;
import com.dormevio.zhiyue.android.view.ayncio.UploadAvatarTask;
import com.dormevio.zhiyue.android.view.widget.CuttDialog;
import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.networkbench.agent.impl.instrumentation.NBSAsyncTaskInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSEventTraceEngine;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * VIP登录补全用户信息界面
 */
public class VipEditUserInfoActivity extends FrameActivity implements
		View.OnClickListener, RadioGroup.OnCheckedChangeListener {

	/**
	 * Intent extra key under which the third start overload passes a User; onCreate reads it back,
	 * and a null user means no prefilled avatar.
	 */
	private static final String USER = "user";
	/**
	 * Request code for the crop step; it differs from TAKE_PICTURE_FLAG and PEEK_PICTURE_FLAG so
	 * that onActivityResult can tell a crop result from a picture-choice result.
	 */
	private static final int CHANGE_AVATAR_FLAG = 3;
	private ZhiyueApplication application;
	private PictureDialogController pictureDialogController;
	private User user;

	private String nickname;
	private String avatarId;
	private String gender;

	private TextView btnCreate;

	/**
	 * Avatar entries in order of arrival; saveUserInfo sends only the last entry's getPath(), so a
	 * later upload replaces a seeded avatar.
	 */
	private List<ImageDraftImpl> avatar = new ArrayList<ImageDraftImpl>(0);
	private final int TAKE_PICTURE_FLAG = 1;
	private final int PEEK_PICTURE_FLAG = 2;
	private ImageView ivAvatar;

	private EditText etNickname;

	private RadioButton rbGenderBoy;

	private RadioButton rbGenderGirl;

	private boolean firstSelectGender = true;

	/**
	 * Set once an avatar exists, whether seeded, picked or uploaded; while it is true, picking a
	 * gender no longer swaps in the default male or female image.
	 */
	private boolean isSelectAvatar = false;

	public static void start(Activity context) {
		Intent intent = new Intent(context, VipEditUserInfoActivity.class);
		context.startActivity(intent);
	}

	public static void start(Activity context, int flag) {
		Intent intent = new Intent(context, VipEditUserInfoActivity.class);
		context.startActivityForResult(intent, flag);

	}

	/**
	 * Passing a user lets snsAvatar prefill the avatar; after a successful save the caller gets
	 * RESULT_OK for the given request code.
	 */
	public static void start(Activity context, User user, int flag) {
		Intent intent = new Intent(context, VipEditUserInfoActivity.class);
		intent.putExtra(USER, user);
		context.startActivityForResult(intent, flag);

	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_regest_edit_userinfo);
		application = ZhiyueApplication.getApplication();

		Intent intent = getIntent();
		user = (User) intent.getSerializableExtra(USER);
		// initTitle must run before initView, because initView registers the click listener on
		// btnCreate, which initTitle assigns.
		initTitle();
		initView();
		snsAvatar();
	}

	/**
	 * Seeds the avatar list with the passed user's avatar, so saving without picking a new image
	 * still sends it, then hides the add-avatar hint and shows the image.
	 */
	private void snsAvatar() {
		if (user != null) {
			ImageDraftImpl draft = new ImageDraftImpl();
			draft.setPath(user.getAvatar());
			avatar.add(draft);
			isSelectAvatar = true;
			findViewById(R.id.text_add_avatar_tip).setVisibility(View.GONE);
			ImageLoaderZhiyue.getInstance().displayImagePortrait60to60(
					user.getAvatar(), ivAvatar,
					ImageLoaderZhiyue.getUserAvatarImageOptions());
		}
	}

	/**
	 * Together with onBackPressed and the hidden left header button, this leaves a successful save
	 * as the only way to leave the screen.
	 */
	@Override
	public void btnActionHeaderLeft(View view) {
		// 不能返回，这里什么都不做
	}

	@Override
	public void onBackPressed() {
		// 屏蔽返回键
	}

	/**
	 * 初始化标题
	 */
	private void initTitle() {
		TextView title = (TextView) findViewById(R.id.header_title);
		title.setText("补全个人信息");
		findViewById(R.id.btn_header_left).setVisibility(View.GONE);

		btnCreate = (TextView) findViewById(R.id.btn_header_right_0);
		btnCreate.setText(R.string.login);
		btnCreate.setOnClickListener(this);

	}

	private void initView() {
		ivAvatar = (ImageView) findViewById(R.id.iv_veui_avatar);
		RadioGroup rgGender = (RadioGroup) findViewById(R.id.rg_veui_gender);
		this.rbGenderBoy = (RadioButton) findViewById(R.id.rb_veui_gender_boy);
		this.rbGenderGirl = (RadioButton) findViewById(R.id.rb_veui_gender_girl);
		this.etNickname = (EditText) findViewById(R.id.et_veui_nickname);

		ivAvatar.setOnClickListener(this);
		rgGender.setOnCheckedChangeListener(this);
		this.btnCreate.setOnClickListener(this);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode,
			final Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A picture was taken or picked: each non-null entry is sent to a 120x120 crop whose
		// result comes back under CHANGE_AVATAR_FLAG, and each null entry is reported as a failed
		// pick. Nothing is added to avatar here; only the upload callback adds to it.
		if (requestCode == TAKE_PICTURE_FLAG || requestCode == PEEK_PICTURE_FLAG) {
			List<ImageDraftImpl> imgInfos = pictureDialogController
					.onActivityResult(requestCode, resultCode, data);
			if (imgInfos != null) {
				for (ImageDraftImpl imageDraftImpl : imgInfos) {
					if (imageDraftImpl != null) {
						ImageCrop.cropImageUri(this,
								Uri.fromFile(new File(imageDraftImpl.getPath())), 120,
								120, CHANGE_AVATAR_FLAG);
						findViewById(R.id.text_add_avatar_tip).setVisibility(
								View.GONE);
						isSelectAvatar = true;

						StatisticalUtil.traceActionCommit(TraceActionCommiterBuilder
								.buildRegActionStamp(TraceActionCommiterBuilder.RegActionType.SETUSERPROFILE,
										"", TraceActionCommiterBuilder.ERROR_CODE_OK));

					} else {
						notice("选择图片失败");
						StatisticalUtil.traceActionCommit(TraceActionCommiterBuilder
								.buildRegActionStamp(TraceActionCommiterBuilder.RegActionType.SETUSERPROFILE,
										"",
										TraceActionCommiterBuilder.ERROR_CODE_USER_OPERATION));
					}
				}
			}

		} else if (requestCode == CHANGE_AVATAR_FLAG) {
			// The crop returned no intent, so nothing is uploaded and avatar keeps its earlier
			// entries.
			if (data == null) {
				return;
			}
			Bundle extras = data.getExtras();
			if (extras != null) {
				// The cropped image arrives as a Bitmap in the "data" extra.
				Bitmap photo = extras.getParcelable("data");
				UploadAvatarTask avatarTask = new UploadAvatarTask(
						application.getZhiyueModel(), photo, application
								.getSystemManager().getAppImageDir());
				// The exception is checked first, then the server error text; only when both are
				// absent is the bitmap shown and a draft built from the returned uid appended,
				// making it the entry saveUserInfo sends.
				avatarTask.setCallback(new UploadAvatarTask.UploadAvatarCallback() {
					@Override
					public void handle(Bitmap bitmap, String uid, String err,
							Exception e) {

						if (e != null) {
							Notice.noticeException(getActivity(), e);
						} else if (StringUtils.isNotBlank(err)) {
							notice("上传图片失败：" + err);
						} else {
							((ImageView) findViewById(R.id.iv_veui_avatar))
									.setImageBitmap(bitmap);
							ImageDraftImpl imageDraftImpl = new ImageDraftImpl(uid, true);
							avatar.add(imageDraftImpl);
							notice("上传图片成功");
							isSelectAvatar = true;
						}

					}
				});
				Void[] params = new Void[0];
				// An AsyncTask is started through the NBS instrumentation, anything else is
				// executed directly, both with an empty parameter array.
				if (!(avatarTask instanceof AsyncTask)) {
					avatarTask.execute(params);
				} else {
					NBSAsyncTaskInstrumentation.execute((AsyncTask) avatarTask, params);
				}
			}
		}
	}

	@Override
	@Instrumented
	public void onClick(View view) {
		VdsAgent.onClick(this, view);
		NBSEventTraceEngine.onClickEventEnter(view, this);
		switch (view.getId()) {
		case R.id.btn_header_right_0:
			saveUserInfo();
			break;

		// A new controller is made on each avatar tap and kept in the field, because
		// onActivityResult passes the picture result back to it.
		case R.id.iv_veui_avatar:
			pictureDialogController = new PictureDialogController(getActivity(),
					application.getSystemManager(), TAKE_PICTURE_FLAG,
					PEEK_PICTURE_FLAG);
			final PictureDialogBuilder builder = new PictureDialogBuilder(
					getActivity(), pictureDialogController);
			builder.show(false, 1, avatar);
			break;
		}
		NBSEventTraceEngine.onClickEventExit();
	}

	/**
	 * Checks the nickname, then the gender, and stops at the first one missing with a notice; the
	 * avatar is optional. Only a server result of 0 leaves the screen.
	 */
	private void saveUserInfo() {
		this.nickname = this.etNickname.getText().toString().trim();

		if (StringUtils.isBlank(nickname)) {
			notice("还没有写昵称");
			return;
		}

		// Gender codes are "1" for the boy button and "2" for the girl button; with neither
		// checked gender is null, which the blank check below rejects.
		if (rbGenderBoy.isChecked()) {
			this.gender = "1";
		} else if (rbGenderGirl.isChecked()) {
			this.gender = "2";
		} else {
			this.gender = null;
		}

		if (StringUtils.isBlank(gender)) {
			notice("还没有选性别");
			return;
		}

		// Example: a seeded avatar followed by one upload gives two entries, and the second one,
		// the upload, is sent.
		if (avatar != null && avatar.size() > 0) {
			this.avatarId = avatar.get(avatar.size() - 1).getPath();
		} else {
			avatarId = null;
		}

		GenericAsyncTask<UpdateUserResult> task = new GenericAsyncTask<UpdateUserResult>() {
			@Override
			protected void query(Result tr) throws Exception {
				tr.result = application.getZhiyueModel().userUpdate(nickname,
						avatarId, gender, null);
			}
		};

		task.setCallback(new GenericAsyncTask.Callback<UpdateUserResult>() {
			@Override
			public void onBegin() {
				findViewById(R.id.header_progress).setVisibility(View.VISIBLE);
			}

			@Override
			public void handle(Exception ex, UpdateUserResult result, int flag) {
				findViewById(R.id.header_progress).setVisibility(View.GONE);
				// The stats stamp carries the chosen gender code as its single id.
				ArrayList<String> idList = new ArrayList<String>();
				idList.add(gender);
				// It counts as a failure only when an exception came and no result did; in every
				// other case result is read.
				if (ex != null && result == null) {
					notice("资料保存失败");
					StatisticalUtil.traceActionCommit(TraceActionCommiterBuilder
							.buildRegActionStamp(TraceActionCommiterBuilder.RegActionType.SETUSERPROFILE,
									idList,
									TraceActionCommiterBuilder.ERROR_CODE_UNKNOWN));
				} else {
					// Example: a score of 5 shows "+5" under the success text, while a score of 0
					// shows no score line.
					if (result.getResult() == 0) {
						ScoreGetDialog dialog = new ScoreGetDialog(getActivity(),
								new ScoreGetDialog.Callback() {
									@Override
									public void handle() {
										setResult(RESULT_OK);
										finish();
									}
								});
						if (result.getScore() != 0) {
							dialog.show("资料保存成功！", "+" + result.getScore());
						} else {
							dialog.show("资料保存成功！", null);
						}
					} else {
						// For a non-zero result the server's message is shown when present, and
						// the generic failure text otherwise.
						if (StringUtils.isBlank(result.getMessage())) {
							notice("资料保存失败");
						} else {
							notice(result.getMessage());
						}
					}
					// The result code is logged as a string, for example "0" on success.
					StatisticalUtil.traceActionCommit(TraceActionCommiterBuilder
							.buildRegActionStamp(TraceActionCommiterBuilder.RegActionType.SETUSERPROFILE,
									idList, "" + result.getResult()));
				}
			}
		});
		task.execute();
	}

	@Override
	@Instrumented
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		VdsAgent.onCheckedChanged(this, group, checkedId);
		if (this.firstSelectGender) {
			this.firstSelectGender = false;
		}
		// If no avatar has been chosen yet, each change shows the matching default avatar, then a
		// one-button dialog warns that gender cannot be changed after saving. With neither button
		// checked the method returns without a dialog.
		String sex;
		if (rbGenderBoy.isChecked()) {
			sex = "男";
			if (!isSelectAvatar) {
				this.ivAvatar
						.setImageResource(R.drawable.default_avatar_man);
			}
		} else if (rbGenderGirl.isChecked()) {
			sex = "女";
			if (!isSelectAvatar) {
				this.ivAvatar
						.setImageResource(R.drawable.default_avatar_feman);
			}

		} else {
			return;
		}
		CuttDialog.createAlertDialog(getActivity(), getLayoutInflater(),
				String.format("已选择%1$s", sex), "性别保存后无法修改", "知道了", false, true,
				new CuttDialog.ConfirmCallback() {
					@Override
					@Instrumented
					public void onClick(View view) {
						VdsAgent.onClick(this, view);
						NBSEventTraceEngine.onClickEventEnter(view, this);
						NBSEventTraceEngine.onClickEventExit();
					}
				});
	}

}
