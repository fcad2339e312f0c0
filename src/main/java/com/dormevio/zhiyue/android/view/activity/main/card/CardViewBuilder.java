/*
 * Builds article card views for list rows. selectViewTemplate picks a full or half layout and
 * reuses a convertView of the same kind; setArticleVideoImage and setViewText then fill it through
 * the ViewHolder kept in the view's tag. Picture sizes come from the screen width read once in the
 * constructor: a full card is 16:9, and a half card has half of that width and height. releaseView
 * clears the picture of a view going out of use.
 */
package com.dormevio.zhiyue.android.view.activity.main.card;

import android.app.Activity;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.dormevio.zhiyue.android.R;
import com.dormevio.zhiyue.android.api.io.net.ZhiyueUrl;
import com.dormevio.zhiyue.android.api.model.meta.ImageInfo;
import com.dormevio.zhiyue.android.conf.ImageLoaderZhiyue;
import com.dormevio.zhiyue.android.model.meta.card.CardMetaAtom;
import com.dormevio.zhiyue.android.utils.bitmap.ImageUtils;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

/**
 * Builds article cards: a full-width picture card (for headlines and cards the decider calls full)
 * or a half card with the picture beside the text; under or beside the picture the title and the
 * source.
 */
public class CardViewBuilder {

	/**
	 * Tells whether an article is shown as a full-width card.
	 */
	public interface CardTypeDecider {
		boolean isFullCard(CardMetaAtom atom);
	}

	public static class ViewHolder {
		/**
		 * Which layout the view was inflated from; a view is reused only for a card of the same
		 * kind.
		 */
		boolean full;
		ImageView image;
		TextView title;
		TextView source;
		/**
		 * Passed to the image loader for the next picture shown in this view; replaced each time
		 * the template is selected.
		 */
		SimpleImageLoadingListener loadListener;
	}

	private final Activity activity;
	/**
	 * Read once, so every size this builder gives is based on the width at construction.
	 */
	private final int screenWidth;

	public CardViewBuilder(Activity activity) {
		this.activity = activity;
		DisplayMetrics dm = activity.getResources().getDisplayMetrics();
		this.screenWidth = dm.widthPixels;
	}

	public int getCardHeight() {
		// 16:9 of the screen width in whole pixels: a 1080 px wide screen gives 9720 / 16 = 607.
		return screenWidth * 9 / 16;
	}

	public ImageUtils.ImageDrawInfo getFullPicDrawInfo(ImageInfo imageInfo) {
		if (imageInfo == null) {
			// Without image data, the full card size is requested as is.
			return new ImageUtils.ImageDrawInfo(screenWidth, getCardHeight());
		}
		return ImageUtils.fixRectOptimizeDrawInfoForStart(imageInfo.getWidth(), imageInfo.getHeight(), screenWidth,
				getCardHeight());
	}

	public ImageUtils.ImageDrawInfo getHalfPicDrawInfo(ImageInfo imageInfo) {
		// Half of the width and half of the full card height: on a 1080 px screen, 540 by 303.
		int width = screenWidth / 2;
		int height = getCardHeight() / 2;
		if (imageInfo == null) {
			return new ImageUtils.ImageDrawInfo(width, height);
		}
		return ImageUtils.fixRectOptimizeDrawInfoForStart(imageInfo.getWidth(), imageInfo.getHeight(), width, height);
	}

	/**
	 * A card view of the right kind, reusing convertView when it is of that kind.
	 */
	public View selectViewTemplate(View convertView, CardMetaAtom atom, boolean isHeadLine, CardTypeDecider decider,
			SimpleImageLoadingListener loadListener) {
		// A headline is always full; without a decider, every other card is half.
		boolean full = isHeadLine || (decider != null && decider.isFullCard(atom));
		ViewHolder holder = convertView == null ? null : (ViewHolder) convertView.getTag();
		// A view without a holder, or one of the other kind, is replaced by a fresh inflate.
		if (holder == null || holder.full != full) {
			convertView = activity.getLayoutInflater().inflate(full ? R.layout.card_full : R.layout.card_half, null);
			holder = new ViewHolder();
			holder.full = full;
			holder.image = (ImageView) convertView.findViewById(R.id.card_image);
			holder.title = (TextView) convertView.findViewById(R.id.card_title);
			holder.source = (TextView) convertView.findViewById(R.id.card_source);
			convertView.setTag(holder);
		}
		holder.loadListener = loadListener;
		return convertView;
	}

	public void setArticleVideoImage(CardMetaAtom atom, ViewHolder holder) {
		ImageInfo image = atom == null || atom.getArticle() == null ? null : atom.getArticle().getMainImageInfo();
		// Clears the previous picture first so a recycled view does not show the old article's
		// image while the new one loads or is hidden.
		holder.image.setImageDrawable(null);
		if (image == null) {
			holder.image.setVisibility(View.GONE);
			return;
		}
		holder.image.setVisibility(View.VISIBLE);
		ImageUtils.ImageDrawInfo info = holder.full ? getFullPicDrawInfo(image) : getHalfPicDrawInfo(image);
		ViewGroup.LayoutParams lp = holder.image.getLayoutParams();
		// The view height is fixed to the card size before loading, so rows keep their height
		// whatever the image's proportions.
		lp.height = holder.full ? getCardHeight() : getCardHeight() / 2;
		holder.image.setLayoutParams(lp);
		// The URL asks for the image at the draw size computed above, not at its own size.
		ImageLoaderZhiyue.getInstance().displayImage(
				ZhiyueUrl.genImageUrl0(image.getImageId(), info.imageWidth, info.imageHeight), holder.image, null,
				holder.loadListener);
	}

	public void setViewText(CardMetaAtom atom, ViewHolder holder) {
		holder.title.setText(atom == null ? "" : atom.getArticleTitle());
		// A null atom or null source shows empty text.
		holder.source.setText(atom == null || atom.getSourceName() == null ? "" : atom.getSourceName());
	}

	public void releaseView(View convertView) {
		// Only views built here carry a ViewHolder tag; any other view is left alone.
		if (convertView != null && convertView.getTag() instanceof ViewHolder) {
			((ViewHolder) convertView.getTag()).image.setImageDrawable(null);
		}
	}
}
