/*
 * Shows up to four square thumbnails of a comment's images in one row, plus a label with the total
 * count, inside a view whose children are found once by id and then reused. The constructor caches
 * the child views and the display metrics. setImages sizes each tile from the screen width, loads
 * it through the scoped image fetcher and hides unused tiles. resetView frees the bitmaps and
 * hides the row before the view is bound again. A tap anywhere on the row opens the image viewer
 * with every image, not only the four shown.
 */
package com.dormevio.zhiyue.android.view.commen;

import android.content.Context;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dormevio.zhiyue.android.R;
import com.dormevio.zhiyue.android.ZhiyueApplication;
import com.dormevio.zhiyue.android.api.io.net.ZhiyueUrl;
import com.dormevio.zhiyue.android.utils.StringUtils;
import com.dormevio.zhiyue.android.utils.bitmap.ImageWorker;
import com.dormevio.zhiyue.android.utils.bitmap.ZhiyueScopedImageFetcher;
import com.dormevio.zhiyue.android.view.activity.factory.ImgViewerActivityFactory;
import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.networkbench.agent.impl.instrumentation.NBSEventTraceEngine;

import java.util.ArrayList;
import java.util.List;

public class CommentImageView {

	public ViewHolder getView() {
		return viewHolder;
	}

	/**
	 * Child views of one image row, filled once in the constructor so later binds need no
	 * findViewById.
	 */
	public class ViewHolder {
		LinearLayout lay_images;
		FrameLayout frame_image_1;
		FrameLayout frame_image_2;
		FrameLayout frame_image_3;
		FrameLayout frame_image_4;
		ImageView image_1;
		ImageView image_2;
		ImageView image_3;
		ImageView image_4;
		TextView text_images_count;
	}

	ViewHolder viewHolder = new ViewHolder();
	DisplayMetrics metrics;
	Context context;
	ZhiyueApplication application;

	public CommentImageView(View convertView, Context context,
			ZhiyueScopedImageFetcher scopedImageFetcher,
			ZhiyueApplication application) {
		viewHolder.lay_images = (LinearLayout) convertView
				.findViewById(R.id.lay_images);

		viewHolder.frame_image_1 = (FrameLayout) convertView
				.findViewById(R.id.frame_image_1);
		viewHolder.frame_image_2 = (FrameLayout) convertView
				.findViewById(R.id.frame_image_2);
		viewHolder.frame_image_3 = (FrameLayout) convertView
				.findViewById(R.id.frame_image_3);
		viewHolder.frame_image_4 = (FrameLayout) convertView
				.findViewById(R.id.frame_image_4);

		viewHolder.image_1 = (ImageView) convertView
				.findViewById(R.id.image_1);
		viewHolder.image_2 = (ImageView) convertView
				.findViewById(R.id.image_2);
		viewHolder.image_3 = (ImageView) convertView
				.findViewById(R.id.image_3);
		viewHolder.image_4 = (ImageView) convertView
				.findViewById(R.id.image_4);

		viewHolder.text_images_count = (TextView) convertView
				.findViewById(R.id.text_images_count);

		this.context = context;
		this.scopedImageFetcher = scopedImageFetcher;
		this.application = application;
		// Metrics are read once here, so setImages sizes tiles from the values current at
		// construction.
		metrics = application.getSystemManager().getDisplayMetrics();
	}

	ZhiyueScopedImageFetcher scopedImageFetcher;

	/**
	 * bothSizesDp is taken off the screen width, together with the 15 dp used by the three 5 dp
	 * gaps between tiles, before that width is split into four.
	 */
	public void setImages(final String[] images, int bothSizesDp) {
		// Null or empty input hides the whole row and leaves the tiles untouched.
		if (images == null || images.length <= 0) {
			viewHolder.lay_images.setVisibility(View.GONE);
			return;
		}
		viewHolder.lay_images.setVisibility(View.VISIBLE);
		viewHolder.lay_images.setOnClickListener(new View.OnClickListener() {

			@Override
			@Instrumented
			public void onClick(View v) {
				VdsAgent.onClick(this, v);
				NBSEventTraceEngine.onClickEventEnter(v, this);
				// URLs are built at click time from the current screen width, and the viewer opens
				// at index 0 whichever tile was tapped.
				List<String> image_urls = new ArrayList<String>();
				for (String image : images) {
					image_urls
							.add(ZhiyueUrl.genImageUrl0(
									image,
									ZhiyueApplication
											.getApplication()
											.getSystemManager()
											.getDisplayMetrics().widthPixels, 0));
				}
				ImgViewerActivityFactory.start(
						CommentImageView.this.context,
						image_urls,
						0,
						null,
						null,
						null,
						false);
				NBSEventTraceEngine.onClickEventExit();
			}
		});
		// Four equal tiles share the screen width minus (15 + bothSizesDp) dp; e.g. a width of
		// 1080 px, density 3 and bothSizesDp 30 give (1080 - 45 * 3) / 4 = 236 px after
		// truncation.
		int needWidth = (int) ((metrics.widthPixels - (15 + bothSizesDp)
				* metrics.density) / 4);
		// Left margin for tiles 2 to 4, so the three gaps add up to the 15 dp reserved above; at
		// density 3 this is 15 px.
		int margin_left = (int) (5 * metrics.density);
		setImage(viewHolder.image_1, viewHolder.frame_image_1, images[0],
				needWidth, 0);
		// Missing tiles become INVISIBLE rather than GONE, so they keep their space in the row;
		// this also hides tiles left visible by an earlier bind of a reused view.
		if (images.length > 1) {
			setImage(viewHolder.image_2, viewHolder.frame_image_2, images[1],
					needWidth,
					margin_left);
		} else {
			viewHolder.frame_image_2.setVisibility(View.INVISIBLE);
		}
		if (images.length > 2) {
			setImage(viewHolder.image_3, viewHolder.frame_image_3, images[2],
					needWidth, margin_left);
		} else {
			viewHolder.frame_image_3.setVisibility(View.INVISIBLE);
		}
		if (images.length > 3) {
			setImage(viewHolder.image_4, viewHolder.frame_image_4, images[3],
					needWidth, margin_left);
		} else {
			viewHolder.frame_image_4.setVisibility(View.INVISIBLE);
		}
		// The label shows the full image count, which can be larger than the four tiles drawn.
		viewHolder.text_images_count.setText(String.format(
				context.getString(R.string.forum_images_count), images.length));
	}

	/**
	 * Sizes the frame to a needWidth square with the given left margin and asks the fetcher to
	 * load the image at that size; a blank id hides the frame instead.
	 */
	private void setImage(ImageView image, FrameLayout frame_image,
			String image_id, int needWidth, int margin_left) {
		image.destroyDrawingCache();
		if (StringUtils.isNotBlank(image_id)) {
			frame_image.setVisibility(View.VISIBLE);
			LinearLayout.LayoutParams para = new LinearLayout.LayoutParams(needWidth, needWidth);
			para.setMargins(margin_left, 0, 0, 0);
			frame_image.setLayoutParams(para);
			scopedImageFetcher.loadImage(image_id, needWidth, needWidth, image);
		} else {
			frame_image.setVisibility(View.INVISIBLE);
		}
	}

	/**
	 * Called before a holder is rebound: frees and clears all four images, then hides the row and
	 * every frame so nothing stale shows until setImages runs again.
	 */
	public void resetView() {
		ImageWorker.recycleImageViewChilds(viewHolder.image_1);
		ImageWorker.recycleImageViewChilds(viewHolder.image_2);
		ImageWorker.recycleImageViewChilds(viewHolder.image_3);
		ImageWorker.recycleImageViewChilds(viewHolder.image_4);
		viewHolder.image_1.setImageResource(0);
		viewHolder.image_2.setImageResource(0);
		viewHolder.image_3.setImageResource(0);
		viewHolder.image_4.setImageResource(0);
		viewHolder.lay_images.setVisibility(View.GONE);
		viewHolder.frame_image_1.setVisibility(View.INVISIBLE);
		viewHolder.frame_image_2.setVisibility(View.INVISIBLE);
		viewHolder.frame_image_3.setVisibility(View.INVISIBLE);
		viewHolder.frame_image_4.setVisibility(View.INVISIBLE);
	}
}
