/*
 * An editing screen for a user advertisement draft, built on BaseTougaoActivity. start passes a
 * TougaoDraft and a bit flag; onCreateImpl reads them, binds the inputs, limits the grid to one
 * image, and fills the fields from the draft. The header's right button runs doPost, which
 * validates the input, writes the title, text, image and, in URL mode, the link into the draft,
 * then hands it to ProfileADEditStep2Activity. finish and deleteDraft both route to back().
 */
package com.dormevio.zhiyue.android.view.activity.vip;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dormevio.zhiyue.android.R;
import com.dormevio.zhiyue.android.api.model.meta.UserAd;
import com.dormevio.zhiyue.android.model.meta.draft.TougaoDraft;
import com.dormevio.zhiyue.android.utils.StringUtils;
import com.dormevio.zhiyue.android.utils.ViewUtils;
import com.dormevio.zhiyue.android.view.activity.GridImagesUploadController;
import com.dormevio.zhiyue.android.view.activity.admin.BaseTougaoActivity;

/**
 * 用户自定义广告投稿
 */
public class ProfileADEditActivity extends BaseTougaoActivity {

	/** 启动方式标识，按位组合 */
	/** 直接输入文字和图片合成一张长图 */
	public static final int ENTER_FLAG_ARTICLE = 0x01;
	/** 合成一张长图加上url */
	public static final int ENTER_FLAG_URL = 0x02;

	/** 提交的草稿数据 */
	public static final String KEY_POST_DRAFT = "draft";
	/** 启动标识参数 */
	public static final String KEY_ENTER_FLAG = "enterFlag";

	/**
	 * 启动该页面
	 * 
	 * @param context
	 * @param enterFlag
	 *            启动方式
	 * 
	 */
	public static void start(Activity context, TougaoDraft draft, int enterFlag) {
		// The draft is read back in onCreateImpl with getSerializableExtra under the same key.
		Intent intent = new Intent(context, ProfileADEditActivity.class);
		intent.putExtra(KEY_POST_DRAFT, draft);
		intent.putExtra(KEY_ENTER_FLAG, enterFlag);
		context.startActivity(intent);
	}

	private int enterFlag; // 标识通过哪种方式启动该页面
	private LinearLayout ll_url; // url输入区域
	private EditText etUrl; // url输入框

	@Override
	protected void onCreateImpl(Bundle savedInstanceState) {
		super.onCreateImpl(savedInstanceState);
		setContentView(R.layout.activity_profile_ad_edit);
		initSlidingMenu(false);

		// An ad takes a single image, and checkVailid requires it to be present.
		MAX_IMG_COUNT = 1;
		// A missing flag yields -1, which has every bit set, so initView treats it as article
		// mode.
		enterFlag = getIntent().getIntExtra(KEY_ENTER_FLAG, -1);
		draft = (TougaoDraft) getIntent().getSerializableExtra(KEY_POST_DRAFT);
		// findView runs before initView because initView writes into the fields it binds.
		findView();
		setupGridImgController(new GridImagesUploadController.OnDeleteImgListener() {

			@Override
			public void onDelete() {

			}
		});
		initView();
	}

	@Override
	protected void initHeader(int resId_header_title) {
		super.initHeader(resId_header_title);
		TextView tvHeaderRightText = (TextView) findViewById(R.id.btn_header_right_0);
		tvHeaderRightText.setText(R.string.btn_next);
	}

	private void initView() {
		initHeader(R.string.profile_ad_edit);
		tvAddImgNotice.setText(null);

		// The article bit wins when both bits are set: 3 hides the URL row, 2 shows it, and 0
		// leaves the layout's own visibility.
		if ((enterFlag & ENTER_FLAG_ARTICLE) != 0) {
			ll_url.setVisibility(View.GONE);
		} else if ((enterFlag & ENTER_FLAG_URL) != 0) {
			ll_url.setVisibility(View.VISIBLE);
		}

		if (draft != null) {
			etTitle.setText(draft.getTitle());
			etDesc.setText(draft.getPostText());
			gridImageController.setImageInfos(draft.getImages());
			gridImageController.setGridList();
			etUrl.setText(draft.getUrl());
		}
	}

	private void findView() {
		etTitle = (EditText) findViewById(R.id.post_title);
		etDesc = (EditText) findViewById(R.id.post_content);
		tvAddImgNotice = (TextView) findViewById(R.id.notice_add_img);
		gvAddImg = (GridView) findViewById(R.id.grid_post_img);
		ll_url = (LinearLayout) findViewById(R.id.ll_apae_url);
		etUrl = (EditText) findViewById(R.id.post_url);
		// Limits the typed length of the title to 18 and the description to 40.
		ViewUtils.setInputLimit(etTitle, 18);
		ViewUtils.setInputLimit(etDesc, 40);
	}

	@Override
	protected void doPost() {
		if (checkVailid()) {
			String title = etTitle.getText().toString().trim();
			String content = etDesc.getText().toString().trim();

			if (draft == null) {
				draft = new TougaoDraft();
			}

			draft.setTitle(title);
			draft.setPostText(content);
			draft.setImages(gridImageController.getImageInfos());

			// Only URL mode touches the link. A blank entry stores NOURL with a null url;
			// article-only mode keeps whatever urlType and url the draft already had.
			if ((enterFlag & ENTER_FLAG_URL) != 0) {
				String url = etUrl.getText().toString().trim();
				if (StringUtils.isNotBlank(url)) {
					draft.setUrlType(UserAd.URLType.URL.ordinal());
					draft.setUrl(url);
				} else {
					draft.setUrlType(UserAd.URLType.NOURL.ordinal());
					draft.setUrl(null);
				}
			}

			ProfileADEditStep2Activity.start(getActivity(), draft);
		}
	}

	@Override
	protected boolean checkVailid() {
		boolean flag = false;
		String title = etTitle.getText().toString().trim();
		String content = etDesc.getText().toString().trim();

		// Checks run in order and only the first failure is reported; the method returns true only
		// after every check passes.
		if (StringUtils.isBlank(title)) {
			notice("标题为空");
		} else if (title.length() > 60) {
			notice("标题长度不能大于60个字");
		} else if (StringUtils.isBlank(content)) {
			notice("内容为空");
		} else if (gridImageController.isEmpty()) {
			notice("请选择一张图片");
		} else if (StringUtils.isNotBlank(content)
				&& content.length() > 10000) {
			notice("内容长度不能大于1万字");
		} else {
			flag = true;
		}

		return flag;
	}

	@Override
	public void btnActionHeaderRight0(View v) {
		doPost();
	}

	@Override
	protected void cancelDialog() {

	}

	@Override
	protected void deleteDraft() {
		back();
	}

	@Override
	protected void saveDraft() {

	}

	/**
	 * Closing the screen goes through back() instead of the superclass finish.
	 */
	@Override
	public void finish() {
		back();
	}

}
