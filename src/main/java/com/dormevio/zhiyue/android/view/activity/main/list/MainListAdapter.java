/*
 * Adapts a CardLink to a list with two row kinds: an optional headline row at position 0 and
 * article rows after it. Whether the headline row exists is recomputed from needHeadline and the
 * link on every call. getCount, getItemViewType and getItem therefore shift article positions by
 * one together. Picture style and flags are set through setters before data is shown. setData
 * hands the headlines to the one MainListHeadLine built in the constructor, whose pause and resume
 * are passed straight through.
 */
package com.dormevio.zhiyue.android.view.activity.main.list;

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
import com.dormevio.zhiyue.android.view.widget.MainListHeadLine;

/**
 * Rows of an article-list column: the column's headlines first (a rolling pager, when there are
 * any and the column wants them), then one row per article with its title, source and, when it
 * has one, its main image on the side the picture style names (a wide image for topics).
 */
public class MainListAdapter extends BaseAdapter {

	/**
	 * Row types must stay within 0 to getViewTypeCount() - 1, since the ListView recycler keys its
	 * scrap views by them.
	 */
	private static final int TYPE_HEADLINE = 0;
	private static final int TYPE_ARTICLE = 1;

	private final MainFrameContext context;
	final MainMeta metaData;
	final IMainFrameEvent frameEvent;
	/**
	 * One headline widget serves the adapter for its whole life and is returned for every headline
	 * row.
	 */
	private final MainListHeadLine headLine;
	private CardLink cardLink;
	private MainListPicStyle picStyle = MainListPicStyle.PIC_RIGHT;
	private boolean needHeadline = true;
	private boolean needExtendImgList = true;
	private boolean supportVideo;

	public MainListAdapter(MainFrameContext context, MainMeta metaData, MainListHeadLine.Listerner headLineListerner,
			IMainFrameEvent frameEvent) {
		this.context = context;
		this.metaData = metaData;
		this.frameEvent = frameEvent;
		this.headLine = new MainListHeadLine(context.getContext(), context.getDisplayMetrics().widthPixels, 5000,
				headLineListerner);
	}

	public MainListAdapter setData(CardLink cardLink) {
		this.cardLink = cardLink;
		if (hasHeadLine()) {
			// Headlines are pushed to the widget only when the row will show. setData does not
			// notify, so the caller must call notifyDataSetChanged.
			headLine.setData(cardLink.getHeadLines());
		}
		return this;
	}

	public MainListAdapter setListPicStyle(MainListPicStyle picStyle) {
		if (picStyle != null) {
			this.picStyle = picStyle;
		}
		return this;
	}

	public CardLink getCardData() {
		return cardLink;
	}

	public void clear() {
		cardLink = null;
		notifyDataSetChanged();
	}

	public boolean hasHeadLine() {
		// Needs needHeadline, a link, and a non-empty headline list; e.g. turning needHeadline off
		// removes the row at the next notify.
		return needHeadline && cardLink != null && cardLink.getHeadLines() != null
				&& !cardLink.getHeadLines().isEmpty();
	}

	public void pauseHeadLine() {
		headLine.onPause();
	}

	public void resumeHeadLine() {
		headLine.onResume();
	}

	public void setNeedHeadline(boolean needHeadline) {
		this.needHeadline = needHeadline;
	}

	public void setNeedExtendImgList(boolean needExtendImgList) {
		this.needExtendImgList = needExtendImgList;
	}

	public void setSupportVideo(boolean supportVideo) {
		this.supportVideo = supportVideo;
	}

	@Override
	public int getViewTypeCount() {
		return 2;
	}

	@Override
	public int getItemViewType(int position) {
		// The headline type is used only at position 0 and only while headlines show; every other
		// row is an article.
		return hasHeadLine() && position == 0 ? TYPE_HEADLINE : TYPE_ARTICLE;
	}

	@Override
	public int getCount() {
		if (cardLink == null) {
			return 0;
		}
		// E.g. 10 atoms with headlines give 11 rows, and 10 without.
		return cardLink.atomSize() + (hasHeadLine() ? 1 : 0);
	}

	@Override
	public Object getItem(int position) {
		if (getItemViewType(position) == TYPE_HEADLINE) {
			return cardLink.getHeadLines();
		}
		// The headline row is skipped when mapping positions: with headlines, position 3 is atom
		// 2.
		return cardLink.getAtom(position - (hasHeadLine() ? 1 : 0));
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View view, ViewGroup parent) {
		if (getItemViewType(position) == TYPE_HEADLINE) {
			ViewGroup headView = headLine.getView();
			// The same headline view is returned every time. If it is still under another parent,
			// it is detached first, because a view may have only one parent.
			if (headView.getParent() != null && headView.getParent() != parent) {
				((ViewGroup) headView.getParent()).removeView(headView);
			}
			return headView;
		}
		if (view == null) {
			view = context.getInflater().inflate(R.layout.main_list_item, parent, false);
		}
		CardMetaAtom atom = (CardMetaAtom) getItem(position);
		((TextView) view.findViewById(R.id.list_item_title)).setText(atom == null ? "" : atom.getArticleTitle());
		((TextView) view.findViewById(R.id.list_item_source)).setText(atom == null || atom.getSourceName() == null ? ""
				: atom.getSourceName());
		ImageView left = (ImageView) view.findViewById(R.id.list_item_img_left);
		ImageView right = (ImageView) view.findViewById(R.id.list_item_img_right);
		ImageView wide = (ImageView) view.findViewById(R.id.list_item_img_wide);
		// All three image slots are hidden first, since a recycled row may have shown a different
		// slot before.
		left.setVisibility(View.GONE);
		right.setVisibility(View.GONE);
		wide.setVisibility(View.GONE);
		ImageInfo image = atom == null || atom.getArticle() == null ? null : atom.getArticle().getMainImageInfo();
		if (image != null) {
			// PIC_TOPIC uses the wide slot, PIC_LEFT the left one, and any other style the right
			// one.
			ImageView target = picStyle == MainListPicStyle.PIC_TOPIC ? wide
					: picStyle == MainListPicStyle.PIC_LEFT ? left : right;
			target.setVisibility(View.VISIBLE);
			// The requested width is the slot's fixed layout width when positive; otherwise, e.g.
			// for match_parent, which is negative, the screen width is used. Height 0 goes to the
			// URL builder.
			int width = target.getLayoutParams().width > 0 ? target.getLayoutParams().width
					: context.getDisplayMetrics().widthPixels;
			ImageLoaderZhiyue.getInstance().displayImage(ZhiyueUrl.genImageUrl0(image.getImageId(), width, 0), target);
		}
		return view;
	}
}
