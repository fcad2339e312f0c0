/*
 * Shows chosen images as a row of thumbnails in the footer strip and lets registered clickers
 * react when one is tapped. addView inflates a photo_item whose ComImgHolder tag carries the
 * image, sizes it from getSize, and loads its bitmap from the cache, from the local file, or from
 * a URL built from the path and thumbnail size. Loaded bitmaps are kept in bitmapCache by path so
 * later views reuse them, and recycle() frees them. hide and show toggle the whole footer.
 */
package com.dormevio.zhiyue.android.view.activity.sub.img.com;

import android.app.Activity;
import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.dormevio.zhiyue.android.R;
import com.dormevio.zhiyue.android.ZhiyueApplication;
import com.dormevio.zhiyue.android.api.io.net.ZhiyueUrl;
import com.dormevio.zhiyue.android.model.meta.draft.ImageDraftImpl;
import com.dormevio.zhiyue.android.utils.bitmap.ImageWorker;
import com.dormevio.zhiyue.android.utils.bitmap.ZhiyueScopedImageFetcher;
import com.dormevio.zhiyue.android.view.activity.sub.img.ImgClicker;
import com.dormevio.zhiyue.android.view.activity.sub.img.model.holder.ComImgHolder;
import com.dormevio.zhiyue.android.view.activity.sub.img.model.holder.ImgFactory;
import com.dormevio.zhiyue.android.view.activity.utils.ImgSize;
import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.networkbench.agent.impl.instrumentation.NBSEventTraceEngine;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class ImgListComponent {

	private final Activity activity;

	private final View footer;

	private final LinearLayout imgList;

	private final ZhiyueScopedImageFetcher imageFetcher;

	private final ImgSize imgSize;

	private final ViewGroup.LayoutParams initLayoutParams;

	/**
	 * Called in registration order on every thumbnail tap; while empty, taps do nothing.
	 */
	private final ArrayList<ImgClicker> clickers = new ArrayList<ImgClicker>(4);

	/**
	 * Keyed by image path; maxSize only sets the initial capacity, not a limit on entries.
	 */
	private final HashMap<String, Bitmap> bitmapCache;

	public ImgListComponent(Activity activity,
			ZhiyueScopedImageFetcher imageFetcher, int maxSize) {

		this.activity = activity;
		this.imageFetcher = imageFetcher;

		this.footer = activity.findViewById(R.id.footer);

		this.bitmapCache = new HashMap<String, Bitmap>(maxSize);

		imgList = (LinearLayout) activity.findViewById(R.id.post_img_holder);
		imgSize = new ImgSize(getSize());

		this.initLayoutParams = footer.getLayoutParams();
	}

	public void addClicker(ImgClicker clicker) {
		clickers.add(clicker);
	}

	public void recycle() {
		// Entries stay in the map, so a later loadData finds the recycled bitmap, treats it as a
		// miss and fetches the image again.
		for (Map.Entry<String, Bitmap> entry : bitmapCache.entrySet()) {
			Bitmap value = entry.getValue();
			if (value != null && !value.isRecycled())
				value.recycle();

		}
	}

	public void addView(final ImageDraftImpl src) {
		// The strip is shared with the activity's own component, so an image already shown is
		// not added twice.
		if (getIndex(src) >= 0) {
			return;
		}
		// A null src also reaches here, since getIndex returns -1 for it; the view is added but
		// loadData loads nothing into it.
		final View view = createImgView();

		final ComImgHolder holder = (ComImgHolder) view.getTag();
		holder.setSrc(src);

		holder.getItem().setOnClickListener(new View.OnClickListener() {
			@Override
			@Instrumented
			public void onClick(View v) {
				VdsAgent.onClick(this, v);
				NBSEventTraceEngine.onClickEventEnter(v, this);
				// Retagging the tapped view with the holder lets each clicker recover the image
				// through v.getTag().
				v.setTag(holder);
				for (ImgClicker clicker : clickers) {
					clicker.click(v);
				}
				NBSEventTraceEngine.onClickEventExit();
			}
		});

		holder.getItem().setLayoutParams(
				new RelativeLayout.LayoutParams(imgSize.getWidth(), imgSize
						.getHeight()));

		// Padding is in raw pixels, not density-independent units.
		view.setPadding(8, 0, 8, 0);

		loadData(view);

		imgList.addView(view);
	}

	public void deleteView(ImageDraftImpl src) {
	}

	private void resetNumbers(int index) {
	}

	private int getIndex(ImageDraftImpl src) {
		if (src == null || src.getPath() == null) {
			return -1;
		}

		for (int i = 0; i < imgList.getChildCount(); i++) {
			View view = imgList.getChildAt(i);

			ComImgHolder holder = (ComImgHolder) view.getTag();
			if (holder.getSrc() == null) {
				continue;
			}

			// Only the argument's path is trimmed, so " /a.jpg" matches a shown "/a.jpg" but a
			// shown " /a.jpg" matches nothing.
			if (holder.getSrc().getPath().equals(src.getPath().trim())) {
				return i;
			}
		}

		return -1;
	}

	public void deleteAll() {
		// Views are removed but bitmapCache keeps its entries, so images added again reuse their
		// bitmaps.
		imgList.removeAllViews();
	}

	public void hide() {
		footer.setVisibility(View.GONE);
	}

	public void show() {
		footer.setVisibility(View.VISIBLE);
	}

	private View createImgView() {
		final View view = activity.getLayoutInflater().inflate(
				R.layout.photo_item, null);
		final ComImgHolder holder = ImgFactory.createCom(view);

		view.setTag(holder);
		return view;
	}

	// a quarter of the screen width without the side padding
	private int getSize() {
		int maxWidth = ((ZhiyueApplication) activity.getApplication())
				.getZhiyueModel().getMaxWidthPixels();

		int spaceSize = activity.getResources().getDimensionPixelSize(
				R.dimen.photo_padding);

		int space = maxWidth - spaceSize * 2;

		// Example: a 1080 px max width with 20 px padding gives (1080 - 40) / 4 = 260; integer
		// division drops any remainder.
		return space / 4;
	}

	private void loadData(View view) {
		final ComImgHolder holder = (ComImgHolder) view.getTag();

		holder.getItem().setLayoutParams(
				new RelativeLayout.LayoutParams(imgSize.getWidth(), imgSize
						.getHeight()));

		if (holder.getSrc() != null) {
			Bitmap bitmap = bitmapCache.get(holder.getSrc().getPath());
			if (bitmap != null && !bitmap.isRecycled()) {
				holder.getImg().setImageBitmap(bitmap);

			} else if (holder.getSrc().isLocal()) {

				// Local files are decoded at thumbnail size; the callback caches the result under
				// the path read from the holder when it fires.
				imageFetcher.loadLocalImage(holder.getSrc().getPath(),
						imgSize.getWidth(), imgSize.getHeight(), holder.getImg(),
						new ImageWorker.ImageQuery.Callback() {

							@Override
							public void handle(ImageWorker.ImageQuery query, Bitmap bitmap) {
								bitmapCache.put(holder.getSrc().getPath(), bitmap);
							}
						});

			} else {
				// Remote paths are fetched through a URL that carries the thumbnail width and
				// height.
				String url = ZhiyueUrl.genImageUrl0(holder.getSrc().getPath(),
						imgSize.getWidth(), imgSize.getHeight());

				this.imageFetcher.loadImageByUrl(url, holder.getImg(),
						new ImageWorker.ImageQuery.Callback() {

							@Override
							public void handle(ImageWorker.ImageQuery query, Bitmap bitmap) {
								bitmapCache.put(holder.getSrc().getPath(), bitmap);
							}
						});
			}
		}
	}

}
