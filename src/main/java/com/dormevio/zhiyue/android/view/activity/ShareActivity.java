/*
 * Screen state comes from intent extras written by buildIntent. The image list is parked in
 * ZhiyueBundle under a long key, and only that key travels in the intent. onCreate fills the text
 * box and picks a preview. send then runs one model call, chosen by the share type, on a
 * GenericAsyncTask and reports through its callback. RESULT_OK reaches a caller only when
 * startToShareArticleForResult started the screen.
 */
package com.dormevio.zhiyue.android.view.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.dormevio.zhiyue.android.R;
import com.dormevio.zhiyue.android.ZhiyueApplication;
import com.dormevio.zhiyue.android.api.io.net.ZhiyueUrl;
import com.dormevio.zhiyue.android.api.model.meta.ActionMessage;
import com.dormevio.zhiyue.android.api.model.meta.ImageInfo;
import com.dormevio.zhiyue.android.conf.ImageLoaderZhiyue;
import com.dormevio.zhiyue.android.model.ZhiyueBundle;
import com.dormevio.zhiyue.android.model.ZhiyueModel;
import com.dormevio.zhiyue.android.utils.Notice;
import com.dormevio.zhiyue.android.utils.StringUtils;
import com.dormevio.zhiyue.android.view.activity.community.ShareInfo;
import com.dormevio.zhiyue.android.view.ayncio.GenericAsyncTask;

import java.util.List;

/**
 * Share to a bound weibo account: the share text can be edited, the chosen image is shown, and
 * "send" hands text and image to the server for that account (article, coupon or user share; an
 * app share sends the text only). The screen closes with RESULT_OK once the server took it.
 */
public class ShareActivity extends ZhiyueActivity {

	/**
	 * Extra keys written by buildIntent and read by onCreate, shareImage and send.
	 */
	private static final String VENDER_ID = "venderId";
	private static final String ARTICLE_ID = "articleId";
	private static final String ARTICLE_ITEM_ID = "articleItemId";
	private static final String SHARE_TYPE = "shareType";
	private static final String TEXT = "text";
	private static final String IMAGE_INDEX = "imageIndex";
	private static final String IMAGES = "images";
	private static final String IMAGE_URL = "imageUrl";

	private EditText text;
	private Button send;
	/**
	 * The chosen image from the parked list, or null when there is none.
	 */
	private ImageInfo image;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.share);
		((TextView) findViewById(R.id.header_title)).setText("分享");
		findViewById(R.id.btn_header_left).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		findViewById(R.id.btn_header_refresh).setVisibility(View.GONE);
		text = (EditText) findViewById(R.id.share_text);
		// A missing TEXT extra gives null, which leaves the box empty.
		text.setText(getIntent().getStringExtra(TEXT));
		image = shareImage();
		ImageView preview = (ImageView) findViewById(R.id.share_image);
		String imageUrl = getIntent().getStringExtra(IMAGE_URL);
		// Preview order: a picked image with an id is fetched as a 200x200 server image, otherwise
		// the IMAGE_URL extra is used; with neither, the preview is hidden.
		if (image != null && StringUtils.isNotBlank(image.getImageId())) {
			ImageLoaderZhiyue.getInstance().displayImage(ZhiyueUrl.genImageUrl0(image.getImageId(), 200, 200), preview);
		} else if (StringUtils.isNotBlank(imageUrl)) {
			ImageLoaderZhiyue.getInstance().displayImage(imageUrl, preview);
		} else {
			preview.setVisibility(View.GONE);
		}
		send = (Button) findViewById(R.id.btn_share_send);
		send.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				send();
			}
		});
	}

	@SuppressWarnings("unchecked")
	private ImageInfo shareImage() {
		// Without an IMAGES extra the key is -1; whatever peek returns then, only a List passes
		// the check below.
		Object images = ZhiyueBundle.getInstance().peek(getIntent().getLongExtra(IMAGES, -1));
		int index = getIntent().getIntExtra(IMAGE_INDEX, 0);
		// The index must lie inside the list. With 3 images, IMAGE_INDEX 3 or -1 gives null
		// instead of an exception.
		if (images instanceof List && index >= 0 && index < ((List<ImageInfo>) images).size()) {
			return ((List<ImageInfo>) images).get(index);
		}
		return null;
	}

	private void send() {
		final Intent intent = getIntent();
		// Read on the UI thread before the task starts; surrounding spaces are trimmed.
		final String content = text.getText().toString().trim();
		// No image sends an empty id.
		final String imageId = image == null ? "" : image.getImageId();
		final ZhiyueModel zhiyueModel = ((ZhiyueApplication) getApplication()).getZhiyueModel();
		new GenericAsyncTask<ActionMessage>() {
			@Override
			protected void query(GenericAsyncTask<ActionMessage>.Result result) throws Exception {
				String channel = intent.getStringExtra(VENDER_ID);
				// A missing type defaults to an article share. Any type other than app, coupon or
				// user reaches shareArticle, which also receives the type value.
				int type = intent.getIntExtra(SHARE_TYPE, ShareInfo.SHARE_TYPE_ARTICLE);
				switch (type) {
				case ShareInfo.SHARE_TYPE_APP:
					result.result = zhiyueModel.shareApp(content, channel);
					break;
				case ShareInfo.SHARE_TYPE_COUPON:
					result.result = zhiyueModel.shareCoupon(intent.getStringExtra(ARTICLE_ID), channel, content, imageId, 0);
					break;
				case ShareInfo.SHARE_TYPE_USER:
					result.result = zhiyueModel.shareUser(content, intent.getStringExtra(ARTICLE_ID), imageId, channel);
					break;
				default:
					result.result = zhiyueModel.shareArticle(intent.getStringExtra(ARTICLE_ID),
							intent.getStringExtra(ARTICLE_ITEM_ID), channel, content, imageId, type);
					break;
				}
			}
		}.setCallback(new GenericAsyncTask.Callback<ActionMessage>() {
			@Override
			public void onBegin() {
				// Stops a second tap from starting another share while this one runs.
				send.setEnabled(false);
			}

			@Override
			public void handle(Exception e, ActionMessage message, int count) {
				// Re-enabled first, so the button works again after a failure; on success the
				// screen closes anyway.
				send.setEnabled(true);
				// Success needs no exception, a message and code 0. A non-zero code shows the
				// server's message, or the fallback text when there is none.
				if (e == null && message != null && message.getCode() == 0) {
					Notice.notice(ShareActivity.this, "分享成功");
					setResult(RESULT_OK);
					finish();
				} else if (e != null) {
					Notice.noticeException(ShareActivity.this, e);
				} else {
					Notice.notice(ShareActivity.this, message == null || message.getMessage() == null ? "分享失败"
							: message.getMessage());
				}
			}
		}).execute();
	}

	private static Intent buildIntent(Context context, String venderId, String articleId, String articleItemId,
			int shareType, String text, int imageIndex, List<ImageInfo> images, String imageUrl) {
		Intent intent = new Intent(context, ShareActivity.class);
		intent.putExtra(VENDER_ID, venderId);
		intent.putExtra(ARTICLE_ID, articleId);
		intent.putExtra(ARTICLE_ITEM_ID, articleItemId);
		intent.putExtra(SHARE_TYPE, shareType);
		intent.putExtra(TEXT, text);
		intent.putExtra(IMAGE_INDEX, imageIndex);
		intent.putExtra(IMAGE_URL, imageUrl);
		// Only a non-null list is parked, and its returned key goes into IMAGES; without that key
		// shareImage finds no image.
		if (images != null) {
			intent.putExtra(IMAGES, ZhiyueBundle.getInstance().put(images));
		}
		return intent;
	}

	public static void start(Context context, String venderId, String articleId, String articleItemId, int shareType,
			String text, int imageIndex, List<ImageInfo> images, String imageUrl) {
		context.startActivity(buildIntent(context, venderId, articleId, articleItemId, shareType, text, imageIndex,
				images, imageUrl));
	}

	/**
	 * Same extras as start, but the result comes back to activity under requestCode.
	 */
	public static void startToShareArticleForResult(Activity activity, String venderId, String articleId,
			String articleItemId, int shareType, String text, int imageIndex, List<ImageInfo> images, String imageUrl,
			int requestCode) {
		activity.startActivityForResult(buildIntent(activity, venderId, articleId, articleItemId, shareType, text,
				imageIndex, images, imageUrl), requestCode);
	}

	public static void startForAppShareResult(Context context, String venderId, String text, String imageUrl,
			List<ImageInfo> images) {
		// Article and item ids are empty and the image index is 0; plain startActivity means no
		// result reaches the caller.
		context.startActivity(buildIntent(context, venderId, "", "", ShareInfo.SHARE_TYPE_APP, text, 0, images, imageUrl));
	}
}
