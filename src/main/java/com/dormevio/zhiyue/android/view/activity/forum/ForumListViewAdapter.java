/*
 * Feeds a forum list view by placing an optional composite head view, grey spacer rows, pinned
 * articles and ordinary feed items into one position sequence built from the wrapped card link.
 * setData (or clear) replaces the card and recounts the leading pins. notifyDataSetChanged
 * refreshes any head widgets already built, recounts pins and then lets the list redraw.
 * getItemViewType, getCount and getCardMetaAtomByPosition share one mapping from list position to
 * atom index, which depends on whether a head view exists and on the two pin counters, so all
 * three must change together. getView binds pin rows itself, hands other rows to
 * MixFeedItemViewFactory, and attaches an admin-only long-press delete dialog.
 */
package com.dormevio.zhiyue.android.view.activity.forum;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dormevio.zhiyue.android.R;
import com.dormevio.zhiyue.android.ZhiyueApplication;
import com.dormevio.zhiyue.android.api.model.meta.ActionMessage;
import com.dormevio.zhiyue.android.api.model.meta.ArticleBvo;
import com.dormevio.zhiyue.android.api.model.meta.FeedInfoBvo;
import com.dormevio.zhiyue.android.api.model.meta.MixFeedItemBvo;
import com.dormevio.zhiyue.android.api.model.meta.VoArticleDetail;
import com.dormevio.zhiyue.android.model.meta.card.CardLink;
import com.dormevio.zhiyue.android.model.meta.card.CardMetaAtom;
import com.dormevio.zhiyue.android.model.meta.clip.ClipMeta;
import com.dormevio.zhiyue.android.model.meta.clip.ClipTagFilterMeta;
import com.dormevio.zhiyue.android.utils.Notice;
import com.dormevio.zhiyue.android.utils.StatisticalUtil;
import com.dormevio.zhiyue.android.utils.StringUtils;
import com.dormevio.zhiyue.android.view.activity.article.topic.NormalListTagView;
import com.dormevio.zhiyue.android.view.activity.article.topic.TopicListActivity;
import com.dormevio.zhiyue.android.view.activity.article.topic.bean.TopicListBean;
import com.dormevio.zhiyue.android.view.activity.main.IMainFrameEvent;
import com.dormevio.zhiyue.android.view.activity.main.MainFrameContext;
import com.dormevio.zhiyue.android.view.activity.main.MainMeta;
import com.dormevio.zhiyue.android.view.activity.main.card.CardLinkWrapper;
import com.dormevio.zhiyue.android.view.activity.main.sub.tagfilter.ClipTagFilterSelectorActivity;
import com.dormevio.zhiyue.android.view.ayncio.CardLinkDeleter;
import com.dormevio.zhiyue.android.view.ayncio.ViewArticleCommiter;
import com.dormevio.zhiyue.android.view.commen.GenericListController;
import com.dormevio.zhiyue.android.view.commen.LinkJumper;
import com.dormevio.zhiyue.android.view.commen.MixFeedItemViewFactory;
import com.dormevio.zhiyue.android.view.commen.SimpleMixFeedTypeSwitchHandle;
import com.dormevio.zhiyue.android.view.controller.ViewPagerGridViewController;
import com.dormevio.zhiyue.android.view.navigation.PortalItemHolderView;
import com.dormevio.zhiyue.android.view.navigation.model.Reloader;
import com.dormevio.zhiyue.android.view.widget.ClipSubPagerMenuSelector;
import com.dormevio.zhiyue.android.view.widget.ClipTagInfoFilter;
import com.dormevio.zhiyue.android.view.widget.CuttDialog;
import com.dormevio.zhiyue.android.view.widget.MainListHeadLine;

import java.io.IOException;

public class ForumListViewAdapter extends BaseAdapter {

	/**
	 * Holder contract for binding one card atom; the grey spacer holder below implements it.
	 */
	public interface ForumViewHolder {
		public void setData(final CardMetaAtom item);
	}

	/**
	 * Holder for spacer rows; spacer rows carry no atom, so there is nothing to bind.
	 */
	private class GreySpaceViewHolder implements ForumViewHolder {

		public GreySpaceViewHolder(View view) {
		}

		@Override
		public void setData(CardMetaAtom item) {
			return;// 这是空的
		}
	}

	/**
	 * Display options shared by every row bound through MixFeedItemViewFactory; created on the
	 * first such row in getView and reused after that.
	 */
	private MixFeedItemViewFactory.MixHold hold;

	/**
	 * Row type ids run from 0 to 3, matching getViewTypeCount, because the list view requires each
	 * type to lie below that count.
	 */
	private static final int TYPE_ITEM = 0;
	private static final int TYPE_GREY_SPACE = 1;
	private static final int TYPE_PIN = 2;
	private static final int TYPE_HEADLINE = 3;

	/**
	 * Number of pinned atoms in the unbroken run at the start of the card list; recounted in
	 * setData and notifyDataSetChanged.
	 */
	private int pinItemCount = 0;
	/**
	 * How many of those leading pins have pin type 1 (one-line pins); when this is nonzero, a grey
	 * separator row follows them.
	 */
	private int oneLinePinItemCount;

	final MainFrameContext context;
	private MainMeta metaData;

	/**
	 * Wraps the current card link; it wraps null until setData supplies data.
	 */
	private CardLinkWrapper cardData;

	/**
	 * Vertical container reused across getHeadView calls; it is emptied and refilled each time.
	 */
	private LinearLayout headViewRoot;

	IMainFrameEvent frameEvent;
	final MainListHeadLine.Listerner headlineListerner;

	private MainListHeadLine headLineController;
	private ViewPagerGridViewController viewPagerGridViewController;

	private ClipSubPagerMenuSelector clipSubSelector;
	private ClipTagInfoFilter clipTagInfoFilter;

	private ViewGroup sortRoot;

	public ForumListViewAdapter(MainFrameContext context,
			IMainFrameEvent frameEvent, MainListHeadLine.Listerner listerner, MainMeta metaData) {
		super();
		this.context = context;
		this.metaData = metaData;
		this.cardData = new CardLinkWrapper(null);
		this.frameEvent = frameEvent;
		this.headlineListerner = listerner;

		imageOnClickListener = null;
	}

	/**
	 * A head view appears only when the meta has no filter set; getCount, getItemViewType and
	 * getCardMetaAtomByPosition all shift positions by one when this is true.
	 */
	public boolean hasHeadView() {
		return StringUtils.isBlank(metaData.getFilter());
	}

	public boolean hasHeadLine() {
		return cardData.hasHeadLine();
	}

	/**
	 * The sub-tag selector appears only when tags exist and none is chosen yet.
	 */
	public boolean hasClipSubSelector() {
		return metaData != null && metaData.getTags() != null
				&& metaData.getTags().size() > 0
				&& StringUtils.isBlank(metaData.getTag());
	}

	/**
	 * Same blank-filter condition as hasHeadView, plus a null check, so the tag filter accompanies
	 * every head view.
	 */
	public boolean hasClipTagFilter() {
		return metaData != null && StringUtils.isBlank(metaData.getFilter());
	}

	/**
	 * Built lazily on first use, so pause, resume and notifyDataSetChanged skip the headline until
	 * getHeadView or setData has needed it.
	 */
	private MainListHeadLine getHeadLineController() {
		if (headLineController == null) {
			headLineController = new MainListHeadLine(context.getContext(),
					context.getDisplayMetrics().widthPixels, 4000,
					headlineListerner);
			// Pager height is 0.312 of the screen width; a 1080 px wide screen gives 336 px after
			// the int cast.
			headLineController.setPagerHeight((int) (context.getDisplayMetrics().widthPixels * 0.312f));
			CardLink cardLink = cardData.getCardLink();
			if (cardLink != null) {
				cardLink.splitHeadline(true);
				headLineController.setData(cardLink.getHeadLines());
			}
		}
		return headLineController;
	}

	private ClipSubPagerMenuSelector getClipSubSelectorController() {
		if (clipSubSelector == null)
			clipSubSelector = new ClipSubPagerMenuSelector(metaData.getTags(),
					new ClipSubPagerMenuSelector.Handle() {
						@Override
						public void onclick(ClipMeta.Tag tag) {
							// Choosing a sub tag reloads the page for that tag rather than
							// filtering in place.
							new Reloader(context.context).reload(metaData,
									tag.getId(), tag.getName());
						}
					});
		return clipSubSelector;
	}

	private ClipTagInfoFilter getClipTagInfoFilter() {
		if (clipTagInfoFilter == null)
			clipTagInfoFilter = new ClipTagInfoFilter(metaData.getClipId(),
					new ClipTagInfoFilter.Handle() {
						@Override
						public void onAll() {
							// "All" opens the full tag selector screen for this clip.
							ClipTagFilterSelectorActivity.start(
									context.context, metaData.getClipId(),
									metaData.getTitle(), metaData);
						}

						@Override
						public void onclick(ClipTagFilterMeta meta) {
							new Reloader(context.context).reloadWithFilter(
									metaData, meta.getTagId(), meta.getName(),
									false);
						}
					});
		return clipTagInfoFilter;
	}

	private ViewGroup getSortView() {
		if (sortRoot == null) {
			// Inflated once with no parent; the same view is re-added to the head container on
			// every rebuild.
			sortRoot = (ViewGroup) context.getInflater().inflate(
					R.layout.main_frame_sort, null);
		}
		return sortRoot;
	}

	private ViewPagerGridViewController getViewPagerGridViewController() {
		// Stays null, and is retried on the next call, while the card has no subjects; once built,
		// setData pushes new subjects into it through upadate.
		if (viewPagerGridViewController == null) {
			CardLink cardLink = cardData.getCardLink();
			if (cardLink != null && cardLink.getSubject() != null
					&& cardLink.getSubject().size() > 0) {
				viewPagerGridViewController = new ViewPagerGridViewController(
						context.context, cardLink.getSubject(),
						new ViewPagerGridViewController.OnClick() {
							@Override
							public void click(TopicListBean topicRBean) {

								// A click opens the topic list and, when the topic carries an
								// article, records a view stamp with clip id, item id, position
								// and subject id.
								if (topicRBean != null) {
									TopicListActivity.start(context.context,
											topicRBean.getSubjectId(),
											topicRBean.getClipId(), "other", 0);
									ArticleBvo articleBvo = topicRBean
											.getArticleBvo();
									if (articleBvo != null) {
										StatisticalUtil.articleViewCommit(
												ViewArticleCommiter
														.buildTopicStamp(
																topicRBean
																		.getClipId(),
																articleBvo
																		.getItemId(),
																topicRBean
																		.getPostion(),
																topicRBean
																		.getSubjectId()));
									}
								}

							}
						});
			}
		}
		return viewPagerGridViewController;
	}

	/**
	 * Collects each enabled section before touching the container, then re-adds them in a fixed
	 * top-to-bottom order: headline, sub selector, tag filter, topic grid, sort bar.
	 */
	private View getHeadView() {
		View headLineView = null;
		if (hasHeadLine())
			headLineView = getHeadLineController().getView();

		View clipSubSelectorView = null;
		if (hasClipSubSelector())
			clipSubSelectorView = getClipSubSelectorController().getView();

		View clipTagFilterView = null;
		if (hasClipTagFilter())
			clipTagFilterView = getClipTagInfoFilter().getView();

		View sortView = null;
		if (metaData.needSortView()) {
			sortView = getSortView();
		}

		viewPagerGridViewController = getViewPagerGridViewController();

		if (headViewRoot != null) {
			// Clearing first detaches the reused child views from their previous add; an Android
			// view can have only one parent, so re-adding them without this would throw.
			headViewRoot.removeAllViews();
		}
		if (headViewRoot == null) {
			headViewRoot = new LinearLayout(context.getContext());
			headViewRoot.setOrientation(LinearLayout.VERTICAL);
		}

		if (headLineView != null)
			headViewRoot.addView(headLineView);
		if (clipSubSelectorView != null)
			headViewRoot.addView(clipSubSelectorView);
		if (clipTagFilterView != null)
			headViewRoot.addView(clipTagFilterView);

		if (viewPagerGridViewController != null)
			headViewRoot.addView(viewPagerGridViewController.getRoot());

		if (sortView != null)
			headViewRoot.addView(sortView);

		return headViewRoot;
	}

	public LinearLayout getHeadViewRoot() {
		return headViewRoot;
	}

	/**
	 * 获取热点栏cilp的高度
	 * 
	 * @return int 高度，像素为单位
	 */
	public int getSortViewHeight() {
		// Returns 0 until the head container exists. Calling getHeadLineNormalView inflates the
		// sort view if it has not been inflated yet. When that tag view is GONE, its height is
		// added to the container's height.
		int height = 0;
		if (headViewRoot != null && getHeadLineNormalView() != null) {
			height = headViewRoot.getHeight();
			if (getHeadLineNormalView().getVisibility() == View.GONE) {
				height = height + getHeadLineNormalView().getHeight();
			}
		}
		return height;

	}

	public void setHeadViewRoot(LinearLayout headViewRoot) {
		this.headViewRoot = headViewRoot;
	}

	public void pauseHeadLine() {
		// Only acts on a headline that was already built; it does not create one.
		if (headLineController != null)
			headLineController.onPause();
	}

	public void resumeHeadLine() {
		if (headLineController != null)
			headLineController.onResume();
	}

	public CardLink getCardData() {
		return cardData.getCardLink();
	}

	@Override
	public int getItemViewType(int position) {
		// With a head view, position 0 is the head and 1 a spacer; without one, 0 is a spacer. All
		// later rows map to actualPosition, an index into the pin-and-item sequence.
		int type = TYPE_GREY_SPACE;
		if (position == 0 && hasHeadView()) {
			type = TYPE_HEADLINE;
		} else if (hasHeadView() && position == 1) {
			// 用作卡片上方的留白区， 以区别pin的显示
			type = TYPE_GREY_SPACE;
		} else {
			if (!hasHeadView() && position == 0) {
				type = TYPE_GREY_SPACE;
			} else {
				int actualPosition = position;
				if (hasHeadView())
					--actualPosition;
				--actualPosition;

				if (pinItemCount == 0 && actualPosition >= 0)
					type = TYPE_ITEM;
				else if (pinItemCount > 0 && oneLinePinItemCount > 0) {
					// Example with a head view, 3 leading pins of which 2 are one-line, and 5
					// atoms: positions 2 and 3 (actual 0 and 1) are PIN, 4 (actual 2) is the
					// separator spacer, 5 (actual 3) is PIN, and 6 and 7 are ITEM.
					if (actualPosition > 0 && actualPosition <= pinItemCount
							&& actualPosition == oneLinePinItemCount) {
						type = TYPE_GREY_SPACE;
					} else if (actualPosition >= 0
							&& actualPosition < pinItemCount + 1)
						type = TYPE_PIN;
					else if (actualPosition >= pinItemCount + 1)
						type = TYPE_ITEM;

				} else if (pinItemCount > 0 && oneLinePinItemCount == 0) {
					// No separator row exists here, so the first pinItemCount actual positions are
					// pins and the rest are items.
					type = (actualPosition < pinItemCount) ? TYPE_PIN
							: TYPE_ITEM;

				} else if (pinItemCount == 0)
					type = TYPE_ITEM;
			}
		}

		return type;
	}

	@Override
	public int getViewTypeCount() {
		return 4;
	}

	@Override
	public int getCount() {
		// One row per atom plus the leading spacer, one separator when one-line pins exist, and
		// one for the head view; the earlier example gives 5+1+1+1 = 8.
		int count = cardData.getListAtomCount() + 1;

		if (pinItemCount > 0 && oneLinePinItemCount > 0) {
			count += 1;
		} else if ((pinItemCount > 0 && oneLinePinItemCount == 0)
				|| pinItemCount == 0) {
			count = count;
		}

		if (hasHeadView()) {
			count = count + 1;
		}

		return count;
	}

	@Override
	public Object getItem(int position) {
		// Returns the position itself, not the atom; callers needing data use
		// getCardMetaAtomByPosition.
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public void notifyDataSetChanged() {
		// Only head widgets already built are refreshed; none is created here.
		if (headLineController != null) {
			CardLink cardLink = cardData.getCardLink();
			if (cardLink != null)
				cardLink.splitHeadline(true);
			getHeadLineController().setData(
					cardLink != null ? cardLink.getHeadLines() : null);
			getHeadLineController().notifyDataSetChanged();
		}

		if (clipTagInfoFilter != null) {
			CardLink cardLink = cardData.getCardLink();
			if (cardLink != null)
				getClipTagInfoFilter().setData(cardLink.getTagInfos());
			else
				getClipTagInfoFilter().setData(null);
		}

		// Pins count only while they form an unbroken run at the start of the list; the first
		// non-pin ends the run. oneLinePinItemCount is recomputed here along with pinItemCount.
		pinItemCount = 0;
		oneLinePinItemCount = 0;
		int cardSize = cardData.getListAtomCount();
		for (int i = 0; i < cardSize; i++) {
			final CardMetaAtom cardMetaAtom = cardData.getListAtom(i);
			if (cardMetaAtom != null && cardMetaAtom.isPin()) {
				pinItemCount++;
				if (cardMetaAtom.getPinType() == 1) {
					oneLinePinItemCount++;
				}
			} else {
				break;
			}
		}
		// Counters are updated before the base notification so the list's following getCount and
		// getView calls see the new pin layout.
		super.notifyDataSetChanged();
	}

	public void clear() {
		// setData alone does not notify the list; clear does both.
		setData(null);
		notifyDataSetChanged();
	}

	/**
	 * Returns this for chaining; callers must still call notifyDataSetChanged to redraw.
	 */
	public ForumListViewAdapter setData(CardLink cardLink) {
		if (cardLink != null)
			cardLink.splitHeadline(true);

		// hasHeadLine reads the wrapped card, so this check uses the old card and the one after
		// setCardLink uses the new one; either may build the headline controller.
		if (hasHeadLine())
			getHeadLineController().setData(
					cardLink == null ? null : cardLink.getHeadLines());
		this.cardData.setCardLink(cardLink);
		if (hasHeadLine())
			getHeadLineController().setData(
					cardLink == null ? null : cardLink.getHeadLines());

		if (hasClipTagFilter()) {
			getClipTagInfoFilter().setData(
					cardLink != null ? cardLink.getTagInfos() : null);
		}

		// The topic grid is only updated if it exists; getHeadView creates it first.
		if (viewPagerGridViewController != null && cardLink != null)
			viewPagerGridViewController.upadate(cardLink.getSubject());

		// Same leading-pin count as notifyDataSetChanged: atoms [pin type 1, pin type 1, pin of
		// another type, item, pin] give 3 pins and 2 one-line pins, and the last pin is not
		// counted.
		pinItemCount = 0;
		oneLinePinItemCount = 0;
		int cardSize = cardData.getListAtomCount();
		for (int i = 0; i < cardSize; i++) {
			final CardMetaAtom cardMetaAtom = cardData.getListAtom(i);
			if (cardMetaAtom != null && cardMetaAtom.isPin()) {
				pinItemCount++;
				if (cardMetaAtom.getPinType() == 1) {
					oneLinePinItemCount++;
				}
			} else {
				break;
			}
		}
		return this;
	}

	/**
	 * Views for a pin row: a one-line layout and a full layout, of which getView shows exactly
	 * one, plus share text, pin icon and divider.
	 */
	public class PinViewHolder extends PortalItemHolderView {
		TextView text_title_pin;
		private final View pin_oneline;
		private final View pin;
		private final View image_pin1;
		private final TextView text_share1;
		private final View v_line;

		public PinViewHolder(View view, Context context) {
			super((ViewGroup) view, context);
			text_title_pin = (TextView) view.findViewById(R.id.text_title_pin);
			pin_oneline = view.findViewById(R.id.layout_pin1);
			pin = view.findViewById(R.id.layout_pin);
			image_pin1 = view.findViewById(R.id.image_pin1);
			text_share1 = (TextView) view.findViewById(R.id.text_share1);
			v_line = view.findViewById(R.id.v_line);

		}

	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {

		final int viewType = getItemViewType(position);

		// The head row always returns the shared head container and ignores convertView.
		if (viewType == TYPE_HEADLINE)
			return getHeadView();

		// Spacer rows get a null atom, so they skip all binding below and keep only their inflated
		// layout.
		final CardMetaAtom cardMetaAtom = getCardMetaAtomByPosition(position);

		final int layoutId = getLayoutId(viewType,
				cardMetaAtom != null ? cardMetaAtom.getMixFeedItemBvo()
						: null);

		View view = convertView;
		// A recycled view is reused only if it was inflated from the same layout id, checked
		// through the keyed tag that createView stores.
		if (view == null || view.getTag() == null
				|| !checkViewHolderMatch(view, layoutId)) {
			view = createView(viewType, layoutId);
		}

		if (cardMetaAtom != null) {
			boolean isOnl = false;
			if (view.getTag() instanceof PinViewHolder) {
				if (cardMetaAtom.getMixFeedItemBvo() != null
						&& cardMetaAtom.getMixFeedItemBvo().getArticle() != null) {
					PinViewHolder holder = (PinViewHolder) view.getTag();
					final VoArticleDetail articleBvo = cardMetaAtom
							.getMixFeedItemBvo().getArticle();
					// Pin type 1 selects the one-line layout. Other pins show the full layout,
					// which MixFeedItemViewFactory fills below because isOnl stays false.
					isOnl = cardMetaAtom.getPinType() == 1 ? true : false;

					holder.pin_oneline.setVisibility(isOnl ? View.VISIBLE
							: View.GONE);
					holder.pin.setVisibility(isOnl ? View.GONE : View.VISIBLE);

					if (isOnl) {
						holder.text_title_pin.setText(articleBvo.getTitle());
					}

					// A share score of 1 swaps the pin icon for share text, defaulting to a string
					// resource when the article gives none.
					if (articleBvo.getShareExtScore() == 1) {

						holder.text_share1.setVisibility(View.VISIBLE);
						if (StringUtils.isNotBlank(articleBvo
								.getShareExtScoreText())) {
							holder.text_share1.setText(articleBvo
									.getShareExtScoreText());
						} else {
							holder.text_share1
									.setText(R.string.text_share_item_list);
						}

						holder.image_pin1.setVisibility(View.GONE);

						if (isOnl) {
							holder.text_title_pin
									.setText(articleBvo.getTitle());
						}

					} else {
						holder.text_share1.setVisibility(View.GONE);
						holder.image_pin1.setVisibility(View.VISIBLE);
					}

					// The divider is shown unless this atom is the last one-line pin, which is the
					// row right above the separator spacer.
					CardMetaAtom cardMetaAtom_temp = cardData.getCardLink()
							.getAtom(oneLinePinItemCount - 1);
					if (cardMetaAtom != cardMetaAtom_temp) {
						holder.v_line.setVisibility(View.VISIBLE);
					}
					if (isOnl) {
						// Only one-line pins get a direct click handler here; it jumps to the
						// item's link.
						view.setOnClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								LinkJumper
										.jump((Activity) context.getContext(),
												cardMetaAtom
														.getMixFeedItemBvo());
							}

						});
					}
				}
			}

			// Ordinary items and full-layout pins are bound through the factory, whose article
			// handler records statistics when the row is opened.
			if (!isOnl) {
				if (hold == null) {
					hold = new MixFeedItemViewFactory.MixHold();
					hold.setRequestArticleStatus(context.ARTICLE_STATUS_CHANGE);
					hold.setShowArticleDate(true);
				}
				new MixFeedItemViewFactory((Activity) context.getContext(),
						new SimpleMixFeedTypeSwitchHandle() {
							@Override
							public void articleHandle(VoArticleDetail article,
									ClipMeta clip, FeedInfoBvo feedInfoBvo) {
								if (cardMetaAtom.getClip() != null
										&& cardMetaAtom.getClip().getMeta() != null) {

									// The statistics label depends on the row type: pinned rows
									// report as top articles, others as list items.
									if (viewType == TYPE_PIN) {
										ZhiyueApplication.instance
												.getDataStatistic()
												.setCurrentCl(
														"article_top",
														cardMetaAtom.getClip()
																.getMeta()
																.getItemId());
									} else if (viewType == TYPE_ITEM) {
										ZhiyueApplication.instance
												.getDataStatistic()
												.setCurrentCl(
														"cl_list",
														cardMetaAtom.getClip()
																.getMeta()
																.getItemId());
									}
								}
								// normalPos maps the row back to an atom index. With a head view
								// it starts at position minus 2 and drops one more past the
								// separator. Position 6 in the earlier example gives 6-2-1 = 3,
								// the fourth atom.
								int normalPos = 0;
								if (hasHeadView())
									normalPos = position - 2;
								if (pinItemCount > 0 && oneLinePinItemCount > 0
										&& position >= pinItemCount + 1)
									normalPos -= 1;

								if (cardMetaAtom.getMixFeedItemBvo() != null
										&& cardMetaAtom.getMixFeedItemBvo()
												.getArticle() != null) {
									final VoArticleDetail articleBvo = cardMetaAtom
											.getMixFeedItemBvo().getArticle();
									StatisticalUtil.articleViewCommit(IMainFrameEvent
											.buildItemStamp(
													articleBvo.getId(),
													metaData, articleBvo
															.getPin() > 0,
													pinItemCount, normalPos,
													ViewArticleCommiter
															.getCatByArticleBvo(articleBvo)));
								}
							}
						}).setData(
						view,
						cardMetaAtom.getMixFeedItemBvo(),
						new GenericListController.ViewStamp(position, layoutId),
						hold);
			}

			// The admin delete dialog is offered only when both the clip id and the article item
			// id are present. onLongClick returns true only when the dialog opens, so the row's
			// click does not also fire on release.
			if (StringUtils.isNotBlank(metaData.getClipId())
					&& StringUtils.isNotBlank(cardMetaAtom.getArticleItemId())) {
				view.setOnLongClickListener(new View.OnLongClickListener() {
					@Override
					public boolean onLongClick(View v) {
						// Admin status is checked at press time, not at binding, so a login change
						// takes effect without rebinding.
						if (context.getZhiyueModel().getUser() != null
								&& context.getZhiyueModel().getUser().isAdmin()) {
							if (cardMetaAtom != null
									&& cardMetaAtom.getClip() != null
									&& cardMetaAtom.getClip().getMeta() != null) {
								createDialog(cardMetaAtom.getArticleTitle(),
										cardMetaAtom.getArticleItemId(),
										cardMetaAtom.getClip().getMeta().getId());
								return true;
							}

						}
						return false;
					}
				});

			} else {
				// Cleared explicitly because a recycled view may still carry a listener from an
				// earlier atom.
				view.setOnLongClickListener(null);
			}

		}

		return view;
	}

	public CardMetaAtom getCardMetaAtomByPosition(int position) {
		// Mirrors getItemViewType: head and spacer positions return null, one-line pins map
		// directly, the separator returns null, and rows after it use actualPosition minus 1 to
		// skip it.
		CardMetaAtom cardMetaAtom = null;

		// 获取数据
		if (hasHeadView() && position == 1) {
			// 所有有热点栏的都有一个grey_spaceView
		} else if (position == 0) {
			// grey_spaceView “这个地方加载的是grey_spaceView”
		} else {

			int actualPosition = position;
			if (hasHeadView())
				--actualPosition;
			--actualPosition;

			if (pinItemCount > 0 && oneLinePinItemCount > 0) // 有pin，且存在一行pin时position
			{
				if (actualPosition < oneLinePinItemCount) {
					cardMetaAtom = cardData.getCardLink().getAtom(
							actualPosition);
				} else if (actualPosition == oneLinePinItemCount) {
					// grey_spaceView
					cardMetaAtom = null;
				} else {
					// 其他普通item
					cardMetaAtom = cardData.getCardLink().getAtom(
							actualPosition - 1);
				}
			} else if (pinItemCount > 0 && oneLinePinItemCount == 0) {
				cardMetaAtom = cardData.getCardLink().getAtom(actualPosition);

			} else if (pinItemCount == 0) {

				cardMetaAtom = cardData.getCardLink().getAtom(actualPosition);

			}
		}

		return cardMetaAtom;
	}

	private int getLayoutId(int viewType, MixFeedItemBvo mixFeedItemBvo) {
		// Item rows take a layout chosen by the feed factory from the item's content. Pins and
		// spacers use fixed layouts, and the head row never reaches here.
		int layoutId = 0;

		if (viewType == TYPE_ITEM)
			layoutId = MixFeedItemViewFactory.getLayoutId(mixFeedItemBvo);
		else if (viewType == TYPE_PIN)
			layoutId = R.layout.forum_item_pin;
		else
			layoutId = R.layout.forum_item_grey_space;

		return layoutId;
	}

	private View createView(int viewType, int layoutId) {
		View view = null;
		Object holder = null;
		if (viewType == TYPE_ITEM) {
			view = context.getInflater().inflate(layoutId, null);
			holder = new MixFeedItemViewFactory((Activity) context.getContext())
					.getViewHolder(view, layoutId);
		} else if (viewType == TYPE_PIN) {
			view = context.getInflater().inflate(layoutId, null);
			holder = new PinViewHolder(view, context.getContext());
		} else {
			view = context.getInflater().inflate(layoutId, null);
			holder = new GreySpaceViewHolder(view);
		}
		// 保存视图的标识符号
		view.setTag(holder);
		// The layout id also serves as the tag key. Being an application resource id, it is
		// accepted by the keyed setTag, and checkViewHolderMatch later finds a value only under
		// the layout the view came from.
		view.setTag(layoutId, layoutId);

		return view;
	}

	private boolean checkViewHolderMatch(View view, int layoutId) {
		return view.getTag(layoutId) != null;
	}

	private void createDialog(final String title, final String itemId,
			final String clipId) {
		// Confirming deletes the item through CardLinkDeleter. On response code 0 the atom is
		// removed locally, the stored clip is dropped and the list redraws. Any error text is
		// appended to the message shown in a notice.
		CuttDialog.createDeleteDialog(context.getContext(),
				context.getInflater(),
				context.getContext().getString(R.string.ask_article_delete),
				title, new CuttDialog.ConfirmCallback() {
					@Override
					public void onClick(View view) {
						CardLinkDeleter deleter = new CardLinkDeleter(
								context.getZhiyueModel(), itemId);
						deleter.delete(new CardLinkDeleter.Callback() {
							@Override
							public void handle(Exception e,
									ActionMessage response) {
								// Starts as the failure text and is replaced only on code 0. An
								// IOException from removing the stored clip is appended to the
								// success text.
								String value = context.getContext().getString(
										R.string.card_link_delete_fail);
								if (response != null) {
									if (response.getCode() == 0) {
										value = context
												.getContext()
												.getString(
														R.string.card_link_delete_success);
										if (getCardData() != null) {
											getCardData().removeAtom(itemId);
										}

										try {
											context.getZhiyueModel()
													.getClipManager()
													.removeStoredClip(null,
															clipId, null, null,
															null);
										} catch (IOException ioe) {
											value = value + ":"
													+ ioe.getMessage();
										}
										// Recounts pins after the removal, since the deleted atom
										// may have been a pin.
										notifyDataSetChanged();
									} else {
										if (response.getMessage() != null) {
											value = value + ":"
													+ response.getMessage();
										}
									}

								} else {
									if (e != null) {
										value = value + ":" + e.getMessage();
									}
								}
								Notice.notice(context.getContext(), value);
							}
						});
					}
				});
	}

	View.OnClickListener imageOnClickListener;

	public void setImageOnClickListener(View.OnClickListener listener) {
		imageOnClickListener = listener;
	}

	public NormalListTagView getHeadLineNormalView() {
		// Calling this inflates the sort view if it has not been inflated yet.
		return ((NormalListTagView) getSortView()
				.findViewById(R.id.nltv_mfhws_sort));
	}

}
