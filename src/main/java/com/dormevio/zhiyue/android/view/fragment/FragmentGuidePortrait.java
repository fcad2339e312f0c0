/*
 * Guide step for setting a profile picture. It shows the stored avatar in a 130 dp round view, and
 * tapping the view opens a picture dialog. Results come back through onActivityResult in two
 * rounds. First, each picked file is sent to a 120×120 crop request. Then the cropped bitmap is
 * uploaded by ChangeAvatarTask. The task's callback shows the new image, keeps the returned avatar
 * in avatorr and tells the application that the user changed.
 */
package com.dormevio.zhiyue.android.view.fragment;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.dormevio.zhiyue.android.R;
import com.dormevio.zhiyue.android.ZhiyueApplication;
import com.dormevio.zhiyue.android.conf.ImageLoaderZhiyue;
import com.dormevio.zhiyue.android.model.ZhiyueModel;
import com.dormevio.zhiyue.android.model.meta.draft.ImageDraftImpl;
import com.dormevio.zhiyue.android.model.meta.user.User;
import com.dormevio.zhiyue.android.utils.DensityUtil;
import com.dormevio.zhiyue.android.utils.ImageCrop;
import com.dormevio.zhiyue.android.utils.Notice;
import com.dormevio.zhiyue.android.utils.StringUtils;
import com.dormevio.zhiyue.android.view.activity.PictureDialogBuilder;
import com.dormevio.zhiyue.android.view.activity.PictureDialogController;
import com.dormevio.zhiyue.android.view.ayncio.ChangeAvatarTask;
import com.dormevio.zhiyue.android.view.widget.RoundImageView;
import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.networkbench.agent.impl.instrumentation.NBSAsyncTaskInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSEventTraceEngine;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class FragmentGuidePortrait extends FragmentGuideBase {

	/**
	 * Avatar string returned by a successful upload; null until then, read through getAvatorr.
	 */
	private String avatorr;
	private RoundImageView avatarImageView;

	/**
	 * The first two request codes are handed to the picture controller for its launches; the third
	 * marks the crop result.
	 */
	public static final int TAKE_PICTURE_FLAG = 207;
	public static final int PEEK_PICTURE_FLAG = 208;
	public static final int REQUEST_CODE_CHANGE_AVATAR = 209;

	PictureDialogController pictureDialogController;
	PictureDialogBuilder pictureDialogBuilder;

	@Override
	protected void inflateContent(FrameLayout flContainer,
			TextView title) {
		super.inflateContent(flContainer,title);

		title.setText("设置头像让更多人记住你");

		View view = View.inflate(getActivity(),
				R.layout.content_fragment_portrait, null);

		view.setOnClickListener(new View.OnClickListener() {
			@Override
			@Instrumented
			public void onClick(View v) {
				VdsAgent.onClick(this, v);
				NBSEventTraceEngine.onClickEventEnter(v, this);
				pictureDialogBuilder.show(false, 1, new ArrayList<>(0));
				NBSEventTraceEngine.onClickEventExit();
			}
		});
		// The content is a fixed 130 dp square centered in the container, whatever the container's
		// size.
		FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(
				DensityUtil.dp2px(getActivity(), 130),
				DensityUtil.dp2px(getActivity(), 130));
		layoutParams.gravity = Gravity.CENTER;

		avatarImageView = (RoundImageView) view
				.findViewById(R.id.riv_cfp_portrait);

		ZhiyueModel zhiyueModel = ZhiyueApplication.getApplication()
				.getZhiyueModel();
		if (null != zhiyueModel) {
			User user = zhiyueModel.getUser();
			if (null != user) {
				String avator = user.getAvatar();
				// With no stored avatar, the view keeps the image its layout gives it.
				if (!TextUtils.isEmpty(avator))
					ImageLoaderZhiyue.getInstance().displayImagePortrait60to60(
							avator, avatarImageView);
			}
		}

		// Must run in this method, before any tap, because the click listener set above reads
		// pictureDialogBuilder.
		initPicture();

		flContainer.addView(view, layoutParams);
	}

	private void initPicture() {
		pictureDialogController = new PictureDialogController(getActivity(),
				ZhiyueApplication.getApplication().getSystemManager(),
				TAKE_PICTURE_FLAG, PEEK_PICTURE_FLAG);
		pictureDialogBuilder = new PictureDialogBuilder(getActivity(),
				pictureDialogController);

	}

	public String getAvatorr() {
		return avatorr;
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		// Results that arrive after the fragment is detached are dropped, since notices and the
		// crop launch need the activity.
		if (getActivity() == null || getActivity().isFinishing())
			return;
		if (!isAdded())
			return;

		if (requestCode == PEEK_PICTURE_FLAG || requestCode == TAKE_PICTURE_FLAG) {
			// A pick that does not return RESULT_OK is ignored without any notice.
			if (resultCode == Activity.RESULT_OK) {
				List<ImageDraftImpl> infos = pictureDialogController.onActivityResult(
						requestCode, resultCode, data);
				if (null == infos)
					return;
				// Each chosen image starts its own crop request; a null entry shows a failure
				// notice instead, and a null list ends handling.
				for (ImageDraftImpl imageInfo : infos) {
					if (null == imageInfo)
						Notice.notice(getActivity(), "选择图片失败");
					else {
						// The crop output is requested at 120×120 and comes back under
						// REQUEST_CODE_CHANGE_AVATAR.
						ImageCrop.cropImageUri(getActivity(), Uri
									.fromFile(new File(imageInfo.getPath())), 120, 120, REQUEST_CODE_CHANGE_AVATAR);
					}
				}
			}
		} else if (requestCode == REQUEST_CODE_CHANGE_AVATAR) {
			if (data != null) {
				Bitmap avatar = null;
				Bundle extras = data.getExtras();
				Uri uri = data.getData();
				// An extras bundle is taken as the result even if it has no "data" bitmap, which
				// leaves avatar null. The returned URI is loaded synchronously only when there are
				// no extras at all, and a load exception is swallowed.
				if (extras != null) {
					avatar = extras.getParcelable("data");
				} else if (uri != null
						&& StringUtils.isNotBlank(uri.toString())) {
					try {
						avatar = ImageLoaderZhiyue.getInstance().loadImageSync(
								uri.toString());
					} catch (Exception e) {
					}
				}
				// The return after starting the upload means the crop-failure notice below shows
				// only when data was null or no bitmap was obtained.
				if (avatar != null) {
					ChangeAvatarTask task = new ChangeAvatarTask(ZhiyueApplication.getApplication()
							.getZhiyueModel(), avatar, ZhiyueApplication
							.getApplication().getSystemManager()
							.getAppImageDir(), false)
							.setCallback(
									new ChangeAvatarTask.ChangeAvatarCallback() {

										@Override
										public void handle(Bitmap bitmap,
												String msg,
												String avatar,
												Exception exception) {
											// An exception takes priority over the message; no
											// exception and a blank message count as success.
											if (exception != null)
												Notice.noticeException(getActivity(), exception);
											else if (StringUtils.isNotBlank(msg))
												Notice.notice(getActivity(), "上传图片失败：" + msg);
											else {
												// Success without a bitmap still refreshes the user
												// but leaves the image view and avatorr unchanged.
												if (bitmap != null) {
													FragmentGuidePortrait.this.avatarImageView
															.setImageBitmap(bitmap);
													avatorr = avatar;
												}
												ZhiyueApplication
														.getApplication()
														.onUserChanged();
												Notice.notice(getActivity(), "上传图片成功");
											}
										}
									});
					NBSAsyncTaskInstrumentation.execute(task, new Void[0]);
					return;
				}
			}
			Notice.notice(getActivity(), "截取图片失败");
		}
	}

}
