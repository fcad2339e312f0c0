/*
 * Shows an article's images as a swipeable full-screen gallery, one page per ImageInfo, with a
 * header, a footer of like, comment and more actions, and a caption area that are toggled
 * together. onCreateImpl wires the views, GallaryPagerAdapter builds each page and loads its
 * bitmap, and GallaryPageChangeListener keeps the "n / total" title, caption and link label in
 * step with the visible page. currentIndex is the state they share, and sharing, saving, the More
 * dialog and instance-state saving all read it. currentOrintation, refreshed on configuration
 * changes, decides how pages are sized and whether the footer and link label may show.
 */
package com.dormevio.zhiyue.android.view.activity.article;

import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Environment;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dormevio.zhiyue.android.R;
import com.dormevio.zhiyue.android.ZhiyueApplication;
import com.dormevio.zhiyue.android.api.model.meta.ActionMessage;
import com.dormevio.zhiyue.android.api.model.meta.ArticleLink;
import com.dormevio.zhiyue.android.api.model.meta.ImageInfo;
import com.dormevio.zhiyue.android.model.ZhiyueBundle;
import com.dormevio.zhiyue.android.model.meta.article.Article;
import com.dormevio.zhiyue.android.model.meta.article.ArticleComment;
import com.dormevio.zhiyue.android.model.meta.clip.Clip;
import com.dormevio.zhiyue.android.service.draft.DestoryPostAsyncTask;
import com.dormevio.zhiyue.android.utils.Log;
import com.dormevio.zhiyue.android.utils.MD5String;
import com.dormevio.zhiyue.android.utils.Notice;
import com.dormevio.zhiyue.android.utils.StringUtils;
import com.dormevio.zhiyue.android.utils.ViewUtils;
import com.dormevio.zhiyue.android.utils.bitmap.ImageWorker;
import com.dormevio.zhiyue.android.view.activity.article.likeview.LikeView;
import com.dormevio.zhiyue.android.view.activity.community.MoreDialog;
import com.dormevio.zhiyue.android.view.activity.factory.InternalBrowserFactory;
import com.dormevio.zhiyue.android.view.ayncio.UserClickCommiter;
import com.dormevio.zhiyue.android.view.widget.imagezoom.ImageViewTouch;
import com.dormevio.zhiyue.android.view.widget.imagezoom.ImageViewTouchBase;
import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.networkbench.agent.impl.instrumentation.NBSEventTraceEngine;

import java.io.File;
import java.util.List;

/**
 * 图集
 *
 */
public class ArticleGallaryActivity extends ArticleActivityFrame {

	private static final String TAG = "ArticleGallaryActivity";

	/**
	 * Key under which currentIndex survives activity recreation; onCreateImpl reads it back.
	 */
	private static final String BUNDLE_PAGER_INDEX = "bundle_pager_index";

	/**
	 * Index of the page on screen; only onPageSelected changes it, so it stays 0 until the pager
	 * moves.
	 */
	private int currentIndex = 0;

	/**
	 * Lets a tap toggle header, footer and info holder as one unit.
	 */
	private boolean isBannerVisible = true;

	private TextView label;

	private List<ImageInfo> imageInfos;

	private ViewPager gallaryPager;

	private View header;// header
	private View infoHolder;

	private TextView title;
	private TextView text;
	/**
	 * One-based position, then total; index 0 of 5 images gives "1 / 5".
	 */
	private static final String titleFromat = "%1$d / %2$d";

	private DisplayMetrics displayMetrics;

	/**
	 * Pages, banner and link label all branch on this value.
	 */
	private int currentOrintation;

	@Override
	protected int getShareImageIndex() {
		return currentIndex;
	}

	@Override
	protected void onCreateImpl(Bundle savedInstanceState) {
		super.onCreateImpl(savedInstanceState);
		// The layout must be set before any findViewById below, including the one inside the
		// FooterView constructor.
		setContentView(R.layout.article_gallary);

		super.initSlidingMenu();
		menu.setTouchModeAbove(0);
		setOldLikeStat(getArticle().getUserStat().getLiked());

		// The list must be non-empty, since the first entry's caption and label are read a few
		// lines down.
		imageInfos = getArticle().getContent().getImageInfos();
		setTitleView(currentIndex);
		header = findViewById(R.id.header);
		infoHolder = findViewById(R.id.info_holder);
		title = (TextView) findViewById(R.id.article_gallary_footer_title);
		text = (TextView) findViewById(R.id.article_gallary_footer_text);
		label = (TextView) findViewById(R.id.label_taobao_tag);
		footer = new FooterView();
		initFooter();
		// Read before setLabel, which hides the link label outside portrait.
		currentOrintation = getResources().getConfiguration().orientation;
		title.setText(getArticle().getTitle());
		text.setText(imageInfos.get(0).getDesc());
		setLabel(imageInfos.get(0));

		gallaryPager = (ViewPager) findViewById(R.id.gallary_pager);
		gallaryPager.setAdapter(new GallaryPagerAdapter());
		gallaryPager.setOnPageChangeListener(new GallaryPageChangeListener());

		ZhiyueApplication application = (ZhiyueApplication) getApplication();
		// Set before the first layout pass creates pages whose load callbacks size bitmaps from
		// it.
		displayMetrics = application.getDisplayMetrics();
		// A restored position is applied first; the intent's image id is applied after it and so
		// wins when given.
		if (savedInstanceState != null)
			gallaryPager.setCurrentItem(savedInstanceState.getInt(BUNDLE_PAGER_INDEX));

		Intent intent = getIntent();
		setPositionByIntent(intent);

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Codes 1 to 3 are share-binding results; code 5 returns an updated comment list.
		switch (requestCode) {
		case 1:
		case 2:
		case 3:
			onShareBindActivityResult(requestCode, resultCode, data, getArticle());
			break;
		case 5:
			if (resultCode == RESULT_OK) {
				// The comment list arrives as a ZhiyueBundle id, not as an extra; the count falls
				// back to the article's current count when absent.
				long commentsBundleId = data.getLongExtra("bundle_comment_list", 0);
				List<ArticleComment> comments = (List<ArticleComment>) ZhiyueBundle.getInstance().peek(commentsBundleId);
				if (comments != null && comments.size() > 0) {

					data.getStringExtra("article_id");
					int commentsCount = data.getIntExtra("bundle_comment_count",
							curAtom.getArticle().getStat().getCommentCount());
					// Footer and article model get the same count so they stay consistent.
					footer.setCommentCount(commentsCount);
					curAtom.getArticle().setComment(comments);
					curAtom.getArticle().getStat().setCommentCount(commentsCount);
				}
			}
		default:
			break;
		}
	}

	/**
	 * Opens the gallery at the image whose id matches the intent's "imageInfoId" extra; a blank or
	 * missing extra leaves the position alone.
	 */
	private void setPositionByIntent(Intent intent) {
		if (intent == null)
			return;
		String imgId = intent.getStringExtra("imageInfoId");
		if (!StringUtils.isBlank(imgId)) {
			int index = getIndex(imgId);
			gallaryPager.setCurrentItem(index);
		}
	}

	/**
	 * Linear search comparing the trimmed id with each image id; returns -1 for a blank id, an
	 * empty list or no match.
	 */
	private int getIndex(String imgId) {
		if (StringUtils.isBlank(imgId)) {
			return -1;
		}
		if (imageInfos == null || imageInfos.size() == 0) {
			return -1;
		}
		for (int i = 0; i < imageInfos.size(); i++) {
			ImageInfo ii = imageInfos.get(i);
			if (ii.getImageId() != null&& imgId.trim().equals(ii.getImageId())) {
				return i;
			}
		}
		return -1;
	}

	@Override
	protected void onDestroy() {
		// Recycles the bitmaps of pages still attached before the activity is torn down.
		ImageWorker.recycleImageViewChilds(gallaryPager);
		super.onDestroy();
	}

	/**
	 * Shows the image's first link as a clickable label, only in portrait and only when links
	 * exist. Link type 0 dials the target and reports the click with the article and image ids,
	 * type 1 opens the target in the internal browser, and any other type does nothing.
	 */
	private void setLabel(final ImageInfo imageInfo) {
		final String imageId = imageInfo.getImageId();
		if (currentOrintation == Configuration.ORIENTATION_PORTRAIT && imageInfo.getLinks() != null
				&& imageInfo.getLinks().size() > 0) {
			label.setVisibility(View.VISIBLE);
			final ArticleLink articleLink = imageInfo.getLinks().get(0);
			label.setText(articleLink.getDesc());
			label.setOnClickListener(new View.OnClickListener() {

				@Override
				@Instrumented
				public void onClick(View v) {
					VdsAgent.onClick(this, v);
					NBSEventTraceEngine.onClickEventEnter(v, this);
					switch (articleLink.getType()) {
					case 0:
						ViewUtils.startTelephone(ArticleGallaryActivity.this, "tel:" + articleLink.getTarget());
						new UserClickCommiter(zhiyueApplication).commitTel(articleLink.getTarget(), getArticle().getId(), imageId);
						break;
					case 1:
						InternalBrowserFactory.start(ArticleGallaryActivity.this, " ", articleLink.getTarget(), false, true,
								null, true);
						break;
					default:
						break;
					}
					NBSEventTraceEngine.onClickEventExit();
				}
			});
		} else {
			label.setVisibility(View.GONE);
		}
	}

	private void setTitleView(int index) {
		// Converts the zero-based index to the one-based counter text.
		setTitleView(String.format(titleFromat, index + 1, imageInfos.size()));
	}

	public void onSaveClick(View v) {
		onSave();
	}

	public void onFinishClick(View v) {
		finish();
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		Log.d(TAG, "onConfigurationChanged");
		currentOrintation = newConfig.orientation;
		// Hiding and then showing means the banner always ends visible, with the footer shown only
		// outside landscape.
		if (isBannerVisible) {
			hideBanner();
		}
		showBanner();
		// Because the adapter answers POSITION_NONE, every page is rebuilt with the new
		// orientation's settings.
		gallaryPager.getAdapter().notifyDataSetChanged();
	}

	/**
	 * Saves the already-downloaded local copy of the current image; it never downloads. A notice
	 * is shown when storage is not mounted or the file is not there yet, and a null file name
	 * returns silently.
	 */
	private void onSave() {
		if (!Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
			notice("没检查到存储卡");
			return;
		}

		final ImageInfo imageInfo = imageInfos.get(currentIndex);
		String url = articleContentTransform.getImageUrl(imageInfo.getImageId(), imageInfo);
		String imageFileName = articleContentTransform.getLocalImageFileName(url);
		if (imageFileName == null) {
			return;
		}

		File file = new File(imageFileName);
		if (!file.exists()) {
			notice("图片暂未下载成功");
			return;
		}

		// Name for the saved copy: title text plus index, e.g. "Sunset_2"; without a title, the
		// MD5 of url and index, and if that is null just the index.
		String key;
		if (title != null) {
			key = title.getText() + "_" + currentIndex;
		} else {
			key = MD5String.getMD5(url + "_" + currentIndex);
			if (key == null) {
				key = "" + currentIndex;
			}
		}

		ZhiyueApplication application = (ZhiyueApplication) getApplication();
		application.getAppContext().getImageSaveStorage().save(this, imageFileName, key);
	}

	public void gotoImgOnClick(View v) {
		if (isBannerVisible) {
			hideBanner();
		} else {
			showBanner();
		}
	}

	private void showBanner() {
		header.setVisibility(View.VISIBLE);
		// Header and info holder always reappear, but the footer only outside landscape.
		if (currentOrintation != Configuration.ORIENTATION_LANDSCAPE)
			footer.footer.setVisibility(View.VISIBLE);

		infoHolder.setVisibility(View.VISIBLE);
		isBannerVisible = true;
	}

	private void hideBanner() {
		header.setVisibility(View.GONE);
		footer.footer.setVisibility(View.GONE);
		infoHolder.setVisibility(View.GONE);
		isBannerVisible = false;
	}

	@Override
	protected LikeView getLikeView() {
		return footer.getLikeView();
	}

	/**
	 * Footer variant for the gallery: applies the like, share and comment flags, shows the More
	 * button and swaps in the gallery icons.
	 */
	protected class FooterView extends FooterViewBase {
		LinearLayout more;

		FooterView() {
			super();
			setNeedLikeAndShare(needLike, needShare, needComment);
			setMore();
			commentView.getImageButton().setImageResource(R.drawable.ico_imgviewer_comment);
			likeView.getImageButton().setImageResource(R.drawable.ico_imgviewer_like);
			likeView.setImageButtonResource(R.drawable.ico_imgviewer_like);
		}

		private boolean setMore() {
			more = (LinearLayout) findViewById(R.id.footer_more);
			more.setVisibility(View.VISIBLE);
			more.setOnClickListener(new View.OnClickListener() {

				@Override
				@Instrumented
				public void onClick(View v) {
					VdsAgent.onClick(this, v);
					NBSEventTraceEngine.onClickEventEnter(v, this);

					// The More dialog receives the article's ids, creator, raw text, images and
					// the current index; clipId stays "" when there is no clip meta.
					final Article article = getArticle();
					String itemId = article.getItemId();
					String articleId = article.getId();

					String userId = article.getCreater();
					String title = article.getContent().getRawText();
					String clipId = "";
					final Clip clip = getClip();
					if (clip != null && clip.getMeta() != null) {
						clipId = clip.getMeta().getId();
					}

					new MoreDialog(getActivity(), zhiyueModel, itemId, clipId, null, articleId, userId, title, article
							.getContent().getImageInfos(), currentIndex, getArticleType(), new DestoryPostAsyncTask.Callback() {

						@Override
						public void handle(ActionMessage msg) {
							// Code 0 means the delete succeeded; otherwise the server's message is
							// shown.
							if (msg.getCode() == 0) {
								Notice.notice(getActivity(), "删除成功");
							} else {
								Notice.notice(getActivity(), msg.getMessage());
							}
						}
					}, new MoreDialog.BlockUserCallback() {

						@Override
						public void onBlockUser(String userId) {
						}
					}).show();
					NBSEventTraceEngine.onClickEventExit();
				}
			});
			return true;
		}
	}

	private class GallaryPageChangeListener implements ViewPager.OnPageChangeListener {
		@Override
		public void onPageScrollStateChanged(int state) {
		}

		@Override
		public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
		}

		@Override
		public void onPageSelected(int position) {
			NBSEventTraceEngine.onPageSelectedEnter(position, this);
			currentIndex = position;
			setTitleView(currentIndex);
			// The first and last pages use one sliding-menu touch mode and middle pages another,
			// so the menu behaves differently only at the ends.
			if (currentIndex == 0 || currentIndex == imageInfos.size() - 1) {
				menu.setTouchModeAbove(0);
			} else {
				menu.setTouchModeAbove(2);
			}
			// Caption and link label follow the newly selected image.
			text.setText(imageInfos.get(position).getDesc());
			setLabel(imageInfos.get(position));
			NBSEventTraceEngine.onPageSelectedExit();
		}

	}

	private class GallaryPagerAdapter extends PagerAdapter {

		@Override
		public int getCount() {
			return imageInfos.size();
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			// Each page is a fresh inflated view; instantiateItem adds it to the container and
			// returns the same view as the page key.
			final View view = inflater.inflate(R.layout.article_gallary_item, null);

			ImageInfo imageInfo = imageInfos.get(position);
			String url = articleContentTransform.getImageUrl(imageInfo.getImageId(), imageInfo);

			final ImageView imageView = (ImageView) view.findViewById(R.id.img);
			final View progressBar = view.findViewById(R.id.progressBar);
			// Outside landscape the image zooms, fits to screen, and a single tap toggles the
			// banner; landscape pages get neither.
			if (currentOrintation != Configuration.ORIENTATION_LANDSCAPE) {
				((ImageViewTouch) imageView).setDisplayType(ImageViewTouchBase.DisplayType.FIT_TO_SCREEN);
				((ImageViewTouch) imageView)
						.setSingleTapListener(new ImageViewTouch.OnImageViewTouchSingleTapListener() {

							@Override
							public void onSingleTapConfirmed() {
								gotoImgOnClick(imageView);
							}
						});
			}
			ImageWorker.ImageQuery.DefaultCallback cb = new ImageWorker.ImageQuery.DefaultCallback(displayMetrics,
					new ImageWorker.ImageQuery.Callback() {

				@Override
				public void handle(ImageWorker.ImageQuery query, Bitmap bitmap) {
					// A null bitmap leaves the progress bar showing.
					if (bitmap != null) {
						progressBar.setVisibility(View.GONE);
						imageView.setImageBitmap(bitmap);
						// Landscape width is the display's heightPixels and the height keeps the
						// aspect ratio: an 800x600 bitmap with heightPixels 1280 gets 1280x960.
						if (currentOrintation == Configuration.ORIENTATION_LANDSCAPE) {
							int width = displayMetrics.heightPixels;
							imageView.getLayoutParams().width = width;
							imageView.getLayoutParams().height = (int) (((float) bitmap.getHeight()) / bitmap.getWidth() * width);
						}
					}
				}

			});
			imageFetcher.loadImageByUrl(url, imageView, cb);
			container.addView(view);
			ImageWorker.hasRecycledImageViewChilds(view);
			return view;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			// Bitmaps are recycled before the page leaves the container.
			ImageWorker.recycleImageViewChilds(((View) object));
			container.removeView(((View) object));
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			return view == object;
		}

		@Override
		public int getItemPosition(Object object) {
			// Makes notifyDataSetChanged recreate every page rather than keep existing ones.
			return POSITION_NONE;
		}
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		// Stored before super so the bundle holds the index when it is saved.
		outState.putInt(BUNDLE_PAGER_INDEX, currentIndex);
		super.onSaveInstanceState(outState);
	}

}
