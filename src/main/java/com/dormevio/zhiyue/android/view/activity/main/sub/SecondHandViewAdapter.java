/*
 * Backs the second-hand portal list. Position 0 is always the headline view from a
 * SecondHandHeadLineController, which is created lazily and can also hold a topic grid from
 * ViewPagerGridViewController. Every later position maps to a CardLink atom at offset position-1.
 * setData() splits off headlines and moves pins with a nonzero pin type out of the list into the
 * headline controller. It also counts pins with pin type 0. notifyDataSetChanged() recounts the
 * pins at the head of the list and refreshes the headline. Rows reuse convertView only when the
 * tag holder matches the row type, and clicks go to SecondHandViewController with the adapter
 * position.
 */
package com.dormevio.zhiyue.android.view.activity.main.sub;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;

import com.dormevio.zhiyue.android.R;
import com.dormevio.zhiyue.android.model.meta.card.CardLink;
import com.dormevio.zhiyue.android.model.meta.card.CardMetaAtom;
import com.dormevio.zhiyue.android.model.meta.second_hand.SecondHandPortalData;
import com.dormevio.zhiyue.android.view.activity.article.topic.NormalListTagView;
import com.dormevio.zhiyue.android.view.activity.article.topic.TopicListActivity;
import com.dormevio.zhiyue.android.view.activity.article.topic.bean.TopicListBean;
import com.dormevio.zhiyue.android.view.activity.forum.NormalViewHolder;
import com.dormevio.zhiyue.android.view.activity.main.IMainFrameEvent;
import com.dormevio.zhiyue.android.view.activity.main.MainFrameContext;
import com.dormevio.zhiyue.android.view.activity.main.MainMeta;
import com.dormevio.zhiyue.android.view.activity.main.card.CardLinkWrapper;
import com.dormevio.zhiyue.android.view.controller.ViewPagerGridViewController;
import com.dormevio.zhiyue.android.view.widget.SecondHandHeadLineController;
import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.networkbench.agent.impl.instrumentation.NBSEventTraceEngine;

import java.util.ArrayList;

public class SecondHandViewAdapter extends BaseAdapter {

	final static String TAG = "SecondHandViewAdapter";
	
	/**
	 * The type values must stay below getViewTypeCount() (3), because ListView uses them as
	 * indexes when it recycles views.
	 */
	private static final int TYPE_ITEM = 0;
	private static final int TYPE_HEADLINE = 1;
	private static final int TYPE_PIN = 2;

	final MainFrameContext context;
	private CardLinkWrapper cardData;
	View.OnClickListener imageOnClickListener;
	IMainFrameEvent frameEvent;
	final SecondHandHeadLineController.Listerner headlineListerner;
	private SecondHandHeadLineController headLineController;
	MainMeta metaData;
	/**
	 * Rows whose offset lies in [0, pinItemCount) are drawn as TYPE_PIN.
	 */
	private int pinItemCount = 0;
	private ViewGroup sortRoot;
	private SecondHandViewController secondHandViewController;
	public SecondHandViewAdapter(MainFrameContext context,
			final IMainFrameEvent frameEvent,
			final SecondHandHeadLineController.Listerner headlineListerner,
			SecondHandViewController secondHandViewController, MainMeta metaData) {
		this.context = context;
		this.secondHandViewController = secondHandViewController;
		// The wrapper starts with a null card link, so cardData itself is never null and
		// getCount() can run before setData().
		this.cardData = new CardLinkWrapper(null);
		this.frameEvent = frameEvent;
		this.headlineListerner = headlineListerner;
		this.imageOnClickListener = null;
		this.metaData = metaData;
	}

	public void setPortalData(SecondHandPortalData portalData, String clipId) {
		getHeadLineController().setPortalData(portalData, clipId);
	}

	/**
	 * Always true, so every offset is position-1 and getCount() always reserves one extra row.
	 */
	public boolean hasHeadLine() {
		return true;
	}

	public boolean hasCardHeadLine() {
		return cardData.hasHeadLine();
	}

	/**
	 * Created on first use. The pager height is 0.4667 of the screen width: with a width of 1080
	 * px, 1080*0.4667=504.036, which the int cast truncates to 504.
	 */
	private SecondHandHeadLineController getHeadLineController() {
		if (headLineController == null) {
			headLineController = new SecondHandHeadLineController(context,
					context.getDisplayMetrics().widthPixels, 4000,
					headlineListerner, frameEvent, metaData);
			headLineController.setPagerHeight((int) (context
					.getDisplayMetrics().widthPixels * 0.4667f));
		}
		return headLineController;
	}

	/**
	 * Pause and resume do nothing until the headline controller exists.
	 */
	public void pauseHeadLine() {
		if (headLineController != null) {
			headLineController.onPause();
		}
	}

	public void resumeHeadLine() {
		if (headLineController != null) {
			headLineController.onResume();
		}
	}

	
	public CardLink getCardData() {
		return cardData.getCardLink();
	}

	
	@Override
	public int getItemViewType(int position) {
		// Example with pinItemCount 2: position 0 is the headline, positions 1 and 2 (offsets 0
		// and 1) are pins, and position 3 onward are normal items.
		return position == 0 ? TYPE_HEADLINE : (pinItemCount != 0
				&& getOffset(hasHeadLine(), position) >= 0
				&& getOffset(hasHeadLine(), position) < pinItemCount) ? TYPE_PIN : TYPE_ITEM;
	}

	@Override
	public int getViewTypeCount() {
		return 3;
	}

	@Override
	public int getCount() {
		// The extra 1 is the headline row at position 0.
		return cardData.getListAtomCount() + 1;
	}

	@Override
	public Object getItem(int position) {
		// Returns the position itself; rows are looked up through getCardMetaAtomByPosition()
		// instead.
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public void notifyDataSetChanged() {

		// The headline data is refreshed only after the controller has been created.
		if (headLineController != null) {
			CardLink cl = cardData.getCardLink();
			if (cl != null) {
				cl.splitHeadline(true);
			}
			getHeadLineController().setData(
					cl != null ? cl.getHeadLines() : null);
			getHeadLineController().notifyDataSetChanged();
		}
		// Counts pinned atoms that have an article from the start of the list and stops at the
		// first one that fails. For pin, pin, item, pin the count is 2. Unlike setData(), this
		// counts pins of any pin type.
		pinItemCount = 0;

		int len = cardData.getListAtomCount();
		for (int i = 0; i < len; i++) {
			CardMetaAtom atom = cardData.getListAtom(i);
			if ((atom != null) && (atom.getArticle() != null)
					&& atom.isPin()) {
				pinItemCount++;
			}else{
				break;
			}
		}

		super.notifyDataSetChanged();
	}

	/**
	 * Resets the adapter to the empty card link and refreshes the headline and pin count.
	 */
	public void clear() {
		setData(null);
		notifyDataSetChanged();
	}

	public SecondHandViewAdapter setData(CardLink cl) {
		// Collects pins with a nonzero pin type; they are removed from the list and shown by the
		// headline controller instead.
		ArrayList<CardMetaAtom> onePins = new ArrayList<CardMetaAtom>();

		if (cl != null) {
			cl.splitHeadline(true);
		}

		if (hasHeadLine()) {
			getHeadLineController().setData(
					cl == null ? null : cl.getHeadLines());
		}

		// The card link must be stored before the count loop below, because that loop reads
		// through cardData.
		cardData.setCardLink(cl);

		if (hasHeadLine()) {
			getHeadLineController().setData(
					cl != null ? cl.getHeadLines() : null);
		}
		
		// Updates the topic grid only if it already exists; it is first created from
		// getHeadView().
		if (viewPagerGridViewController != null && cl != null && cl.getSubject() != null) {
			viewPagerGridViewController.upadate(cl.getSubject());
		}

		pinItemCount = 0;

		int len = cardData.getListAtomCount();
		// This scan runs over the whole list without stopping. Pins of type 0 are counted and all
		// other pins are collected.
		for (int i = 0; i < len; i++) {
			CardMetaAtom atom = cardData.getListAtom(i);
			if ((atom != null) && (atom.getArticle() != null)
					&& atom.isPin()) {
				if(atom.getPinType() == 0)
				{
					pinItemCount++;
				}else {
					onePins.add(atom);
				}
			}
		}
		// 删除一行置顶的
		for (CardMetaAtom cardMetaAtom : onePins) {
			cardData.getCardLink().removeAtom(cardMetaAtom.getAtomId());
		}
		// Called even when no one-line pins were found, passing the empty list.
		getHeadLineController().setOneLinePins(onePins);
		return this;
	}

	/**
	 * Each call re-attaches the topic grid root to the headline's topic container. Clearing the
	 * container first keeps the root from being added twice.
	 */
	private View getHeadView() {
		ViewGroup view = getHeadLineController().getView();
		if (view != null && getViewPagerGridViewController() != null) {
			View root = getViewPagerGridViewController().getRoot();
			if (root != null) {
				getHeadLineController().setHasTopic(true);
				LinearLayout topic_container = (LinearLayout) view
						.findViewById(R.id.topic_container);
				topic_container.removeAllViews();
				topic_container.addView(root, new LinearLayout.LayoutParams(
						LinearLayout.LayoutParams.MATCH_PARENT,
						LinearLayout.LayoutParams.WRAP_CONTENT));
				topic_container.setVisibility(View.VISIBLE);
			}
		}
		return view;
	}
	
	private ViewPagerGridViewController viewPagerGridViewController;
	/**
	 * Returns null until a card link with a non-empty subject list is present; only then is the
	 * grid created, once.
	 */
	private ViewPagerGridViewController getViewPagerGridViewController() {
		if (viewPagerGridViewController == null) {
			CardLink cl = cardData.getCardLink();
			if (cl != null && cl.getSubject() != null && cl.getSubject().size() > 0) {
				viewPagerGridViewController = new ViewPagerGridViewController(context.context, cl.getSubject(), new ViewPagerGridViewController.OnClick() {

					@Override
					public void click(TopicListBean T) {
						// A tapped topic opens the topic list with that topic's subject and clip
						// ids.
						if (T != null) {
							TopicListActivity.start(context.context, T.getSubjectId(), T.getClipId(), "other", 0);
						}
					}
				});
			}
		}
		return viewPagerGridViewController;
	}

	
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		final int finalPosition = position;
		View view = null;
		int type = getItemViewType(position);
		if (type == TYPE_HEADLINE) {
			view = getHeadView();
		} else {
			// The offset indexes the card link's atoms, skipping the headline row.
			final int offset = getOffset(hasHeadLine(), position);

			// A recycled view is kept only if its tag holder matches this row type; otherwise a
			// fresh view and holder are built.
			view = convertView;
			if (view != null) {
				if (view.getTag() != null
						&& checkViewHolderMatch(view.getTag(), type)) {

				} else {
					view = createView(type);
				}
			} else {
				view = createView(type);
			}
			CardMetaAtom cardMetaAtom = getCardMetaAtomByPosition(offset);
			ForumViewHolder vh = (ForumViewHolder) view.getTag();
			vh.setData(cardMetaAtom);
			// The listener is set again on every bind and captures the adapter position (headline
			// row included), not the offset.
			if (type == TYPE_ITEM || type == TYPE_PIN) {
				view.setOnClickListener(new View.OnClickListener() {
					@Override
					@Instrumented
					public void onClick(View v) {
						// The analytics hooks bracket the forwarded click to the controller.
						VdsAgent.onClick(this, v);
						NBSEventTraceEngine.onClickEventEnter(v, this);
						secondHandViewController.onListItemClick(finalPosition);
						NBSEventTraceEngine.onClickEventExit();
					}
				});
			} else {
				view.setOnClickListener(null);
			}
		}
		return view;
	}

	private int getOffset(boolean hasHeadLine, int position) {
		return hasHeadLine ? (position - 1) : position;
	}

	/**
	 * The argument is an atom offset, not an adapter position, and the card link must be set.
	 */
	public CardMetaAtom getCardMetaAtomByPosition(int position) {
		return cardData.getCardLink().getAtom(position);
	}

	/**
	 * Both row types inflate the same layout and differ only in their holder. Any other type
	 * returns null without a tag.
	 */
	private View createView(int type) {
		View view = null;
		ForumViewHolder viewholder = null;
		if (type == TYPE_ITEM) {
			view = context.getInflater().inflate(
					R.layout.secondhand_item_new, null);

			viewholder = new SecondHandNewNormalViewHolder(view,
					context.getContext());
		} else if (type == TYPE_PIN) {
			view = context.getInflater().inflate(
					R.layout.secondhand_item_new,
					null);
			viewholder = new PinViewHolder(view, context.getContext());
		} else {
			return view;
		}
		view.setTag(viewholder);

		return view;
	}

	/**
	 * True for TYPE_ITEM when the tag is a NormalViewHolder and for TYPE_PIN when it is a
	 * PinViewHolder; false makes getView() build a new view.
	 */
	private boolean checkViewHolderMatch(Object tag, int type) {
		return ((type == TYPE_ITEM) && (tag instanceof NormalViewHolder)) ? true
				: (type == TYPE_PIN) ? (tag instanceof PinViewHolder) : false;
	}

	/**
	 * Contract for row holders stored in a view's tag; getView() calls setData() with the atom for
	 * the row.
	 */
	public interface ForumViewHolder {
		public void setData(CardMetaAtom meta);
	}

	private class GreySpaceViewHolder implements ForumViewHolder {

		public GreySpaceViewHolder(View view) {

		}

		@Override
		public void setData(CardMetaAtom meta) {

		}

	}

	public void setImageOnClickListener(View.OnClickListener imageOnClickListener) {
		this.imageOnClickListener = imageOnClickListener;
	}

	/**
	 * Same row as a normal item, plus the pin flag shown when the atom is pinned.
	 */
	class PinViewHolder extends SecondHandNewNormalViewHolder {

		public PinViewHolder(View view, Context context) {
			super(view, context);
		}

		@Override
		public void setData(CardMetaAtom cardMetaAtom) {
			super.setData(cardMetaAtom);
			if (cardMetaAtom.isPin()) {
				tv_shin_title_flag.setVisibility(View.VISIBLE);
			}
		}
	}

	public int getPinItemCount() {
		return pinItemCount;
	}
	public NormalListTagView getHeadLineNormalView(){
		return getHeadLineController().getNltv_mfhws_sort();
	}
	/**
	 * 排序栏和资讯点赞评论栏等高的值
	 */
	public int getSortViewHeight(){
		// Returns 0 while any of the three headline views is missing. Otherwise it is the headline
		// height minus the part below the sort bar. If the sort bar is gone, its own height is
		// added back. Example: 600 - 400 = 200, or 280 if a hidden bar measures 80.
		if(getHeadLineController().getView()==null || getHeadLineController().getNltv_mfhws_sort()==null 
			|| getHeadLineController().getLl_shh_below_sort()==null){
			return 0;
		}
		int height = getHeadLineController().getView().getHeight() - getHeadLineController().getLl_shh_below_sort().getHeight();
		if(getHeadLineController().getNltv_mfhws_sort().getVisibility()==View.GONE){
			height = height + getHeadLineController().getNltv_mfhws_sort().getHeight();
		}
		return height;
	}
}
