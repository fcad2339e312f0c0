/*
 * Reads the images, title, start offset and share flag from the intent through
 * ImgViewerActivityFactory and shows one image per ViewPager page. Each page is a fresh ImageView
 * loaded by ImageLoaderZhiyue and rotated per image, and tapping it closes the screen. The counter
 * follows page changes. The share button builds an ArticleShareInfo from the intent. When a weibo
 * account is not bound, it sends the user to bind one under the request codes below.
 * onActivityResult then hands the result to ShareAction with a rebuilt share info.
 */
package com.dormevio.zhiyue.android.view.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.dormevio.zhiyue.android.R;
import com.dormevio.zhiyue.android.ZhiyueApplication;
import com.dormevio.zhiyue.android.conf.ImageLoaderZhiyue;
import com.dormevio.zhiyue.android.view.activity.community.ArticleShareInfo;
import com.dormevio.zhiyue.android.view.activity.community.ShareAction;
import com.dormevio.zhiyue.android.view.activity.community.ShareInfo;
import com.dormevio.zhiyue.android.view.activity.factory.ImgViewerActivityFactory;

import java.util.ArrayList;
import java.util.List;

/**
 * Full-screen image viewer: the images of the intent (files or URLs) in a pager, starting at the
 * given one, with "n / total" and the title; a tap closes it. When the intent asks for sharing, 分享
 * shares the article (or the app) as the article screen does.
 */
public class ImgViewerActivity extends ZhiyueActivity {

	/**
	 * Request codes for the bind screens; gotoBindSns and ShareAction.onActivityResult receive the
	 * same three, so they must stay matched.
	 */
	private static final int REQUEST_BIND_SINA = 1;
	private static final int REQUEST_BIND_QQ_WEIBO = 2;
	private static final int REQUEST_BIND_RENREN = 3;

	private List<ImgViewerActivityFactory.Image> images;
	private TextView counter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.img_viewer);
		images = ImgViewerActivityFactory.getInputImageUrls(getIntent());
		// A missing list becomes empty, so the pager shows no pages and the counter stays blank.
		if (images == null) {
			images = new ArrayList<ImgViewerActivityFactory.Image>();
		}
		String title = ImgViewerActivityFactory.getInputImgTitle(getIntent());
		((TextView) findViewById(R.id.img_viewer_title)).setText(title == null ? "" : title);
		// The share button is made visible only when the intent asks for sharing.
		if (ImgViewerActivityFactory.getNeedShare(getIntent())) {
			View share = findViewById(R.id.img_viewer_share);
			share.setVisibility(View.VISIBLE);
			share.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					new ShareAction(ImgViewerActivity.this, buildShareInfo(), null,
							((ZhiyueApplication) getApplication()).getZhiyueModel(), null, getLayoutInflater(),
							new ShareAction.WeiboNotBindOnShareCallback() {
								@Override
								public void onNotBind(ShareInfo shareInfo, String venderId) {
									ShareAction.gotoBindSns(ImgViewerActivity.this, venderId, REQUEST_BIND_SINA,
											REQUEST_BIND_QQ_WEIBO, REQUEST_BIND_RENREN);
								}
							});
				}
			});
		}
		counter = (TextView) findViewById(R.id.img_viewer_counter);
		ViewPager pager = (ViewPager) findViewById(R.id.img_viewer_pager);
		pager.setAdapter(new PagerAdapter() {
			@Override
			public int getCount() {
				return images.size();
			}

			@Override
			public boolean isViewFromObject(View view, Object object) {
				// Each page's key object is its ImageView itself.
				return view == object;
			}

			@Override
			public Object instantiateItem(ViewGroup container, int position) {
				ImageView view = new ImageView(ImgViewerActivity.this);
				view.setScaleType(ImageView.ScaleType.FIT_CENTER);
				ImgViewerActivityFactory.Image image = images.get(position);
				String uri = image.getType() == ImgViewerActivityFactory.ImageType.FILE ? "file://" + image.getImg()
						: image.getImg();
				ImageLoaderZhiyue.getInstance().displayImage(uri, view);
				// Rotation in degrees taken from the image's getRotate.
				view.setRotation(image.getRotate());
				view.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						finish();
					}
				});
				container.addView(view);
				return view;
			}

			@Override
			public void destroyItem(ViewGroup container, int position, Object object) {
				container.removeView((View) object);
			}
		});
		pager.setOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				showCounter(position);
			}
		});
		int offset = ImgViewerActivityFactory.getInputImageOffset(getIntent());
		// An out-of-range offset falls back to the first page; for example, offset 5 with 3 images
		// shows page 0.
		if (offset < 0 || offset >= images.size()) {
			offset = 0;
		}
		pager.setCurrentItem(offset);
		// Selecting page 0 on a fresh pager is no page change, so onPageSelected does not fire;
		// the counter is set here directly.
		showCounter(offset);
	}

	/**
	 * Built anew from the intent on every call, so onActivityResult can rebuild the same info
	 * after a bind screen returns.
	 */
	private ShareInfo buildShareInfo() {
		Intent intent = getIntent();
		return new ArticleShareInfo("", ImgViewerActivityFactory.getInputImgTitle(intent),
				ImgViewerActivityFactory.getInputArticleId(intent), "", ImgViewerActivityFactory.getInputShareText(intent),
				0, null, null, null, ((ZhiyueApplication) getApplication()).getAppChName());
	}

	/**
	 * Back from binding a weibo account for a share: the share goes on.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		ShareAction.onActivityResult(requestCode, resultCode, data, this, buildShareInfo(), REQUEST_BIND_SINA,
				REQUEST_BIND_QQ_WEIBO, REQUEST_BIND_RENREN);
	}

	private void showCounter(int position) {
		// Positions are shown counting from 1: position 0 of 4 images reads "1 / 4". With no
		// images the counter is empty.
		counter.setText(images.isEmpty() ? "" : (position + 1) + " / " + images.size());
	}
}
