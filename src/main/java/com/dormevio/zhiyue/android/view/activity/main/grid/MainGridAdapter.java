/*
 * Fills a grid of image cells from a CardLink. getView inflates or reuses a cell and sizes its
 * image to one column of the screen width, with a height that follows the first image's aspect
 * ratio. It then asks the shared image loader for a URL generated at exactly that size. setData
 * only stores the link, so the caller must notify afterwards; clear empties the grid and notifies
 * in one step.
 */
package com.dormevio.zhiyue.android.view.activity.main.grid;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.dormevio.zhiyue.android.R;
import com.dormevio.zhiyue.android.api.io.net.ZhiyueUrl;
import com.dormevio.zhiyue.android.api.model.meta.ImageInfo;
import com.dormevio.zhiyue.android.conf.ImageLoaderZhiyue;
import com.dormevio.zhiyue.android.model.meta.card.CardLink;
import com.dormevio.zhiyue.android.model.meta.card.CardMetaAtom;
import com.dormevio.zhiyue.android.view.activity.main.IMainFrameEvent;
import com.dormevio.zhiyue.android.view.activity.main.MainFrameContext;
import com.dormevio.zhiyue.android.view.activity.main.MainMeta;

import java.util.List;

/**
 * Cells of a picture-grid column: each article of the CardLink as its first image, one column
 * wide and as high as the image's proportions ask, with its title under it unless the column
 * hides titles.
 */
public class MainGridAdapter extends BaseAdapter {

	private final MainFrameContext context;
	final MainMeta metaData;
	private final int columnCount;
	private final boolean needTitle;
	final IMainFrameEvent frameEvent;
	private CardLink cardLink;

	public MainGridAdapter(MainFrameContext context, MainMeta metaData, int columnCount, boolean needTitle,
			IMainFrameEvent frameEvent) {
		this.context = context;
		this.metaData = metaData;
		// A zero or negative column count falls back to two, which also keeps the width division
		// in getView from dividing by zero.
		this.columnCount = columnCount <= 0 ? 2 : columnCount;
		this.needTitle = needTitle;
		this.frameEvent = frameEvent;
	}

	public void setData(CardLink cardLink) {
		this.cardLink = cardLink;
	}

	public void clear() {
		cardLink = null;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return cardLink == null ? 0 : cardLink.atomSize();
	}

	@Override
	public CardMetaAtom getItem(int position) {
		return cardLink.getAtom(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View view, ViewGroup parent) {
		if (view == null) {
			view = context.getInflater().inflate(R.layout.main_grid_item, parent, false);
		}
		CardMetaAtom atom = getItem(position);
		TextView title = (TextView) view.findViewById(R.id.grid_item_title);
		title.setVisibility(needTitle ? View.VISIBLE : View.GONE);
		title.setText(atom == null ? "" : atom.getArticleTitle());
		ImageView image = (ImageView) view.findViewById(R.id.grid_item_image);
		// Integer division: on a 1080-pixel-wide screen with 2 columns, each cell is 540 pixels
		// wide.
		int width = context.getDisplayMetrics().widthPixels / columnCount;
		int height = width;
		ImageInfo info = firstImage(atom);
		// The square default is kept unless both image dimensions are positive; e.g. an 800x600
		// image in a 540-wide cell gives 540*600/800 = 405 pixels high.
		if (info != null && info.getWidth() > 0 && info.getHeight() > 0) {
			height = width * info.getHeight() / info.getWidth();
		}
		ViewGroup.LayoutParams lp = image.getLayoutParams();
		lp.width = width;
		lp.height = height;
		image.setLayoutParams(lp);
		// Clearing the recycled cell's old picture means a reused cell shows nothing until its own
		// image loads, and stays blank when the atom has no image.
		image.setImageDrawable(null);
		if (info != null) {
			ImageLoaderZhiyue.getInstance().displayImage(ZhiyueUrl.genImageUrl0(info.getImageId(), width, height), image);
		}
		return view;
	}

	/**
	 * Returns null at any missing step among atom, article, content and image list, so such cells
	 * stay square and blank.
	 */
	private static ImageInfo firstImage(CardMetaAtom atom) {
		if (atom == null || atom.getArticle() == null || atom.getArticle().getContent() == null) {
			return null;
		}
		List<ImageInfo> images = atom.getArticle().getContent().getImageInfos();
		return images == null || images.isEmpty() ? null : images.get(0);
	}
}
