/*
 * Adapts a CardLink's community posts to a list, with an optional headline row on top.
 * resetContribList copies the CommunityItem atoms into the inherited items list and loads the
 * headlines into a MainListHeadLine view created once. Every position-based method asks
 * hasHeadLine; when it is true, position 0 is kept for the headline and post positions shift down
 * by one.
 */
package com.dormevio.zhiyue.android.view.activity.community.clip;

import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;

import com.dormevio.zhiyue.android.model.meta.card.CardLink;
import com.dormevio.zhiyue.android.model.meta.card.CardMetaAtom;
import com.dormevio.zhiyue.android.model.meta.contrib.CommunityItem;
import com.dormevio.zhiyue.android.view.activity.community.CommunityItemsAdapter;
import com.dormevio.zhiyue.android.view.activity.community.CommunityItemView;
import com.dormevio.zhiyue.android.view.activity.main.MainMeta;
import com.dormevio.zhiyue.android.view.widget.MainListHeadLine;

/**
 * The posts of a community column of the main screen (a CardLink of community cards), with the
 * column's headlines as a rolling first row when it has any.
 */
public class CommunityClipAdapter extends CommunityItemsAdapter {

	final MainMeta metaData;
	private final MainListHeadLine headLine;
	private CardLink cardLink;

	public CommunityClipAdapter(CardLink cardLink, MainMeta metaData, CommunityItemView.Context context,
			DisplayMetrics displayMetrics, MainListHeadLine.Listerner headLineListerner) {
		super(context);
		this.metaData = metaData;
		this.headLine = new MainListHeadLine(context.context, displayMetrics.widthPixels, 5000, headLineListerner);
		resetContribList(cardLink);
	}

	public void resetContribList(CardLink cardLink) {
		this.cardLink = cardLink;
		// Atoms of other kinds are skipped, so items can be shorter than atomSize.
		items.clear();
		if (cardLink != null) {
			for (int i = 0; i < cardLink.atomSize(); i++) {
				CardMetaAtom atom = cardLink.getAtom(i);
				if (atom instanceof CommunityItem) {
					items.add((CommunityItem) atom);
				}
			}
			// When the new card has no headlines, the old headline data is kept, but hasHeadLine
			// hides it.
			if (hasHeadLine()) {
				headLine.setData(cardLink.getHeadLines());
			}
		}
		notifyDataSetChanged();
	}

	public CardLink getCardData() {
		return cardLink;
	}

	public boolean hasHeadLine() {
		return cardLink != null && cardLink.getHeadLines() != null && !cardLink.getHeadLines().isEmpty();
	}

	public void pauseHeadLine() {
		headLine.onPause();
	}

	public void resumeHeadLine() {
		headLine.onResume();
	}

	@Override
	public void onDeleted(CommunityItem item) {
		super.onDeleted(item);
		if (cardLink != null && item != null) {
			// Keeps the card in step, so getCardData, and a later reset with the same card, no
			// longer hold the deleted post.
			cardLink.removeAtom(item.getItemId());
		}
	}

	@Override
	public int getViewTypeCount() {
		return 2;
	}

	@Override
	public int getItemViewType(int position) {
		// Type 0 is the headline row and type 1 a post, matching the count of 2 above.
		return hasHeadLine() && position == 0 ? 0 : 1;
	}

	@Override
	public int getCount() {
		// Example: 3 posts with headlines give 4 rows; position 2 maps to post 1 in getItem and
		// getView.
		return super.getCount() + (hasHeadLine() ? 1 : 0);
	}

	@Override
	public Object getItem(int position) {
		return hasHeadLine() ? (position == 0 ? cardLink.getHeadLines() : super.getItem(position - 1))
				: super.getItem(position);
	}

	@Override
	public View getView(int position, View view, ViewGroup parent) {
		if (hasHeadLine()) {
			if (position == 0) {
				ViewGroup head = headLine.getView();
				// The single headline view may still sit in another parent; an Android view can
				// have only one parent, so it is detached before being returned here.
				if (head.getParent() != null && head.getParent() != parent) {
					((ViewGroup) head.getParent()).removeView(head);
				}
				return head;
			}
			return super.getView(position - 1, view, parent);
		}
		return super.getView(position, view, parent);
	}
}
