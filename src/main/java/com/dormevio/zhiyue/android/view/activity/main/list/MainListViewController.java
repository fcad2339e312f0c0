/*
 * Builds a pull-to-refresh, load-more list of article cards inside a given parent view, and keeps
 * a sliding menu's touch mode in step with whether the headline pager is near the top. setData
 * binds the adapter and places the list in the parent. After that, notifyDataSetChanged, the
 * refresh listener and the load-more footer keep the list current as data changes. Item clicks
 * open articles through the frame event interface and record a view stamp, and admin long presses
 * offer a delete that removes the atom locally once the server reports success. The touch-mode
 * flag, the default touch mode and the adapter are state shared by the scroll, pager and data
 * callbacks.
 */
package com.dormevio.zhiyue.android.view.activity.main.list;

import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ListView;

import com.dormevio.zhiyue.android.R;
import com.dormevio.zhiyue.android.api.model.meta.ActionMessage;
import com.dormevio.zhiyue.android.model.meta.card.CardLink;
import com.dormevio.zhiyue.android.model.meta.card.CardLink.ShowType;
import com.dormevio.zhiyue.android.model.meta.card.CardMetaAtom;
import com.dormevio.zhiyue.android.model.meta.clip.LastUpdateTime;
import com.dormevio.zhiyue.android.utils.LayoutParams;
import com.dormevio.zhiyue.android.utils.Log;
import com.dormevio.zhiyue.android.utils.Notice;
import com.dormevio.zhiyue.android.utils.StatisticalUtil;
import com.dormevio.zhiyue.android.utils.StringUtils;
import com.dormevio.zhiyue.android.utils.bitmap.ImageWorker;
import com.dormevio.zhiyue.android.view.activity.main.IMainFrameEvent;
import com.dormevio.zhiyue.android.view.activity.main.IMainFrameStatus;
import com.dormevio.zhiyue.android.view.activity.main.IReLoadableMainActivity;
import com.dormevio.zhiyue.android.view.activity.main.MainFrameContext;
import com.dormevio.zhiyue.android.view.activity.main.MainMeta;
import com.dormevio.zhiyue.android.view.ayncio.CardLinkDeleter;
import com.dormevio.zhiyue.android.view.ayncio.ViewArticleCommiter;
import com.dormevio.zhiyue.android.view.commen.LoadMoreListView;
import com.dormevio.zhiyue.android.view.widget.ArticleRecommend;
import com.dormevio.zhiyue.android.view.widget.CuttDialog;
import com.dormevio.zhiyue.android.view.widget.MainListHeadLine;
import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.networkbench.agent.impl.instrumentation.NBSEventTraceEngine;
import com.slidingmenu.lib.SlidingMenu;

import java.io.IOException;

public class MainListViewController {
	static final String TAG = "MainListViewController";

	final MainFrameContext context;
	final MainMeta metaData;
	final IMainFrameEvent frameEvent;
	final IMainFrameStatus frameStatus;
	final ViewGroup viewParent;
	final SlidingMenu slidingMenu;

	/**
	 * Not final because setDefaultTouchModel replaces it; the scroll listener reads it through the
	 * outer instance on each event, so a new value takes effect on the next scroll.
	 */
	int defaultTouchModel;
	final int headLineTouchModel;
	/**
	 * True while the menu holds a mode other than the default, so the scroll listener restores the
	 * default once instead of on every scroll event past the headline.
	 */
	private boolean isSlidingMenuTouchModeChanged = false;

	final MainListHeadLineListerner headLineListerner;
	final LoadMoreListView listView;
	final MainListAdapter listAdapter;

	/**
	 * 初始化页面元素
	 */
	public MainListViewController(MainFrameContext context, MainMeta metaData,
			SlidingMenu slidingMenu, IMainFrameEvent frameEvent,
			IMainFrameStatus frameStatus, ViewGroup viewParent,
			int defaultTouchModel, int headLineTouchModel) {
		this.context = context;
		this.metaData = metaData;
		this.frameEvent = frameEvent;
		this.frameStatus = frameStatus;
		this.viewParent = viewParent;
		this.slidingMenu = slidingMenu;
		this.defaultTouchModel = defaultTouchModel;
		this.headLineTouchModel = headLineTouchModel;

		headLineListerner = new MainListHeadLineListerner();

		// Inflated without a parent, so it has no layout params until setData adds it to
		// viewParent with match-parent params.
		listView = (LoadMoreListView) context.getInflater().inflate(
				R.layout.main_list, null);
		// Liked-articles data gets its own empty text; other lists get the generic text only when
		// the clip id is blank, otherwise the layout's own text stays.
		if (metaData.getDataType() == IReLoadableMainActivity.DataType.CUTT_USER_DATA_LIKE)
			listView.setNoDataText("还没有喜欢的文章");
		else if (StringUtils.isBlank(metaData.clipId))
			listView.setNoDataText("暂无内容");

		listAdapter = new MainListAdapter(context, metaData, headLineListerner,
				frameEvent);

		// The split boundary equals screen width times MainListHeadLine.ratio, e.g. a 1080 px wide
		// screen with a ratio of 0.5 gives 540 px.
		if (slidingMenu != null)
			slidingMenu.setSplitTouchModeHeightBoundry((int) (context
					.getDisplayMetrics().widthPixels * MainListHeadLine.ratio));
		final ArticleRecommend articleRecommend = new ArticleRecommend(
				context.getContext(), viewParent);
		listView.setOnScrollListener(new LoadMoreListView.ScrollListener() {

			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {
				articleRecommend.onScroll(view, firstVisibleItem,
						visibleItemCount, totalItemCount);

				// Rows 0 and 1 count as the headline region and keep headline touch mode; further
				// down, the default mode is reapplied only if the flag shows it was changed.
				if (firstVisibleItem <= 1) {
					setSlidingMenuTouchMode(headLineTouchModel);
				} else if (isSlidingMenuTouchModeChanged)
					setSlidingMenuTouchMode(MainListViewController.this.defaultTouchModel);

				// The headline pager is paused once it has scrolled past row 1 and resumed when it
				// comes back into that region.
				if (firstVisibleItem > 1)
					listAdapter.pauseHeadLine();
				else
					listAdapter.resumeHeadLine();
			}
		});
	}

	public void setDefaultTouchModel(int touchModel) {
		defaultTouchModel = touchModel;
	}

	public void pauseHeadLine() {
		if (listAdapter != null)
			listAdapter.pauseHeadLine();
	}

	public void resumeHeadLine() {
		if (listAdapter != null)
			listAdapter.resumeHeadLine();
	}

	public void setRefreshing() {
		Log.d(TAG, "setRefreshing");
		listView.setRefreshing();
	}

	public void setLoadingData() {
		listView.setLoadingData();
	}

	/**
	 * Detaches refreshListener before showing the refreshing state, so the listener cannot react
	 * while detached; onRefreshComplete attaches it again.
	 */
	public void setRefreshingView() {
		listView.setOnRefreshListener((PullToRefreshBase.OnRefreshListener<ListView>) null);
		setRefreshing();
	}

	public boolean isLoadingMore() {
		return listView.isLoadingMore();
	}

	public boolean isRefreshing() {
		return listView.isRefreshing();
	}

	/**
	 * Clears the frame's refreshing status before ending the view's refresh, then reattaches
	 * refreshListener, which undoes setRefreshingView.
	 */
	public void onRefreshComplete() {
		Log.d(TAG, "onRefreshComplete");
		frameStatus.setRefreshing(false);
		listView.onRefreshComplete();
		listView.setOnRefreshListener(refreshListener);
	}

	/**
	 * The footer is recomputed from the adapter's current card data, so an appended page that sets
	 * noMore switches the footer to no-more.
	 */
	public void onLoadMoreComplete() {
		resetFooter(listAdapter.getCardData());
	}

	public void notifyDataSetChanged() {
		resetFooter(listAdapter.getCardData());
		listAdapter.notifyDataSetChanged();
		restHeadlineTouchModeFlags();
	}

	/**
	 * A card link whose id equals "user_feeds_clip_id", compared case-insensitively, counts as a
	 * user feed; a null link or blank id gives false.
	 */
	private MainListPicStyle picStyle(ShowType showType,
			CardLink defaultCardLink) {
		boolean isUserFeed = false;
		if (defaultCardLink != null) {
			String clipId = defaultCardLink.getId();
			if (StringUtils.isNotBlank(clipId))
				isUserFeed = clipId.equalsIgnoreCase("user_feeds_clip_id");
		}
		return map(showType, isUserFeed);
	}

	/**
	 * Rebinds data, style and listeners on the existing adapter without calling setAdapter or
	 * touching viewParent, unlike setData.
	 */
	public void notifyDataSetChanged(CardLink defaultCardLink,
			ShowType showType, boolean scrollToTop) {
		Log.d(TAG, "notifyDataSetChanged(, , )");
		MainListPicStyle picStyle = picStyle(showType, defaultCardLink);

		resetListData(defaultCardLink, picStyle);
		listAdapter.notifyDataSetChanged();

		// Scrolls to the first row only when the card link holds at least one atom.
		if (scrollToTop && defaultCardLink.atomSize() > 0) {
			listView.getRefreshableView().setSelection(0);
		}
		restHeadlineTouchModeFlags();
	}

	/**
	 * Pending image fetches are cancelled and the list's image views recycled before the adapter
	 * is cleared. With onlyChangeListData the list stays in its parent with a no-data footer;
	 * otherwise the parent is emptied and setData must run again to show the list.
	 */
	public void clear(boolean onlyChangeListData) {
		context.getImageFetcher().cancelAll();
		restHeadlineTouchModeFlags();

		ImageWorker.recycleImageViewChilds(listView);

		listAdapter.clear();
		if (onlyChangeListData) {
			resetFooter(null);
		} else {
			viewParent.destroyDrawingCache();
			viewParent.removeAllViews();
		}
	}

	/**
	 * Order matters: resetListData installs listeners and the footer, then the adapter flags are
	 * set before setAdapter, then the parent's children are replaced by the list. Topic style
	 * turns off the extended image list and turns on video; the other styles do the reverse.
	 */
	public void setData(CardLink defaultCardLink, ShowType showType) {
		Log.d(TAG, "setData()");
		restHeadlineTouchModeFlags();

		MainListPicStyle picStyle = picStyle(showType, defaultCardLink);
		resetListData(defaultCardLink, picStyle);
		listAdapter.setNeedExtendImgList(picStyle != MainListPicStyle.PIC_TOPIC);
		listAdapter.setNeedHeadline(true);
		listAdapter.setSupportVideo(picStyle == MainListPicStyle.PIC_TOPIC);
		listView.setAdapter(listAdapter);

		viewParent.destroyDrawingCache();
		viewParent.removeAllViews();
		viewParent.addView(listView, LayoutParams.MATCH_PARENT_LAYOUT_PARAMS);
	}

	/**
	 * Stores the current time under the given id and shows it as the last-updated label; a blank
	 * id changes nothing.
	 */
	public void updateLastUpdateTime(String useId) {
		if (StringUtils.isNotBlank(useId)) {
			LastUpdateTime time = new LastUpdateTime(useId,
					System.currentTimeMillis());
			context.getApplication().restoreLastUpdateTimes(time);
			listView.getLoadingLayoutProxy().setLastUpdatedLabel(
					time.toString());
		}
	}

	/****** inner class ******/
	PullToRefreshBase.OnRefreshListener<ListView> refreshListener = new PullToRefreshBase.OnRefreshListener<ListView>() {
		@Override
		public void onRefresh(PullToRefreshBase<ListView> refreshView) {
			// A pull during a running load-more is ended at once instead of starting a refresh, so
			// a refresh and a load-more never start together from this listener.
			if (listView.isLoadingMore())
				onRefreshComplete();
			else
				frameEvent.refresh(false);
		}
	};

	/**
	 * Shows a delete confirmation; on confirm, CardLinkDeleter deletes itemId and the callback
	 * builds a notice starting from the failure text. Code 0 switches to the success text, removes
	 * the atom from the adapter's data, removes the stored clip file for clipId and refreshes the
	 * list. A notice is shown in every case.
	 */
	private void createDialog(final String title, final String itemId,
			final String clipId) {
		CuttDialog.createDeleteDialog(context.getContext(),
				context.getInflater(), context.getContext().getString(
						R.string.ask_article_delete), title,
				new CuttDialog.ConfirmCallback() {
					@Override
					@Instrumented
					public void onClick(View v) {
						VdsAgent.onClick(this, v);
						NBSEventTraceEngine.onClickEventEnter(v, this);
						new CardLinkDeleter(context.getZhiyueModel(), itemId)
								.delete(new CardLinkDeleter.Callback() {
									public void handle(Exception e,
											ActionMessage data) {
										String msg = context.getContext()
												.getString(
														R.string.card_link_delete_fail);
										// Suffixes follow this order: an IOException from clip
										// removal appends its message to the success text; a
										// non-zero code appends the server message; with null data
										// the exception message is appended, e.g. failure text
										// plus ":" plus the exception message.
										if (data != null) {
											if (data.getCode() == 0) {
												msg = context
														.getContext()
														.getString(
																R.string.card_link_delete_success);
												if (listAdapter.getCardData() != null)
													listAdapter.getCardData()
															.removeAtom(itemId);
												try {
													// 仅删除clip文件
													context.getZhiyueModel()
															.getClipManager()
															.removeStoredClip(
																	null,
																	clipId,
																	null, null,
																	null);
												} catch (IOException e1) {
													msg = msg + ":" + e1.getMessage();
												}

												listAdapter
														.notifyDataSetChanged();
											} else if (data.getMessage() != null) {
												msg = msg + ":"
														+ data.getMessage();
											}
										} else if (e != null) {
											msg = msg + ":" + e.getMessage();
										}
										Notice.notice(context.getContext(), msg);
									}
								});
						NBSEventTraceEngine.onClickEventExit();
					}
				});
	}

	/****** private method ******/
	private void resetListData(final CardLink defaultCardLink,
			MainListPicStyle picStyle) {
		// The adapter's setData returns the adapter, which lets the style be set in the same
		// chain.
		listAdapter.setData(defaultCardLink).setListPicStyle(picStyle);
		listView.setOnRefreshListener(refreshListener);

		// The listener captures defaultCardLink, so positions index into the card link bound here,
		// not a later one.
		listView.getRefreshableView().setOnItemClickListener(
				new AdapterView.OnItemClickListener() {
					@Override
					@Instrumented
					public void onItemClick(AdapterView<?> adapterView,
							View view, int position, long l) {
						VdsAgent.onItemClick(this, adapterView, view, position, l);
						NBSEventTraceEngine.onItemClickEnter(view, position, this);
						// Converts a list position to an atom index, e.g. with one header view and
						// a headline, position 3 becomes 3 - 1 - 1 = 1. Taps on headers, the
						// headline or the footer fall outside 0..size-1 and are only logged.
						position = position
								- listView.getRefreshableView()
										.getHeaderViewsCount();
						if (listAdapter.hasHeadLine())
							position--;

						if (position >= 0
								&& position < defaultCardLink.size()) {
							CardMetaAtom atom = defaultCardLink
									.getAtom(position);
							frameEvent.gotoArticle(atom);
							StatisticalUtil
									.articleViewCommit(IMainFrameEvent
											.buildItemStamp(
													atom.getArticleId(),
													metaData,
													atom.isPin(),
													0,
													0,
													ViewArticleCommiter.getCatByArticle(atom
															.getArticle())));
						} else {
							Log.d(TAG, "unclickable");
							Log.d(TAG,
									"listView.getRefreshableView().getHeaderViewsCount() = "
											+ listView.getRefreshableView()
													.getHeaderViewsCount());
							Log.d(TAG, "position = " + position);
							Log.d(TAG,
									"cardLink.size() = "
											+ defaultCardLink.size());
						}
						NBSEventTraceEngine.onItemClickExit();
					}
				});

		// The long-press delete is installed only for lists with a non-blank clip id.
		if (StringUtils.isNotBlank(metaData.getClipId()))
			listView.getRefreshableView().setOnItemLongClickListener(
					new AdapterView.OnItemLongClickListener() {
						@Override
						public boolean onItemLongClick(AdapterView<?> adapter,
								View v, int position, long id) {
							// 仅管理员可以删除
							if (context.getZhiyueModel().getUser() != null)
								if (context.getZhiyueModel().getUser().isAdmin()) {
									position = position
											- listView.getRefreshableView()
													.getHeaderViewsCount();
									if (listAdapter.hasHeadLine()) {
										position--;
									}

									// The atom must have a clip with meta, because the clip meta
									// id is what the delete callback uses to remove the stored
									// clip.
									if (position >= 0
											&& position < defaultCardLink
													.size()
											&& defaultCardLink.getAtom(
													position).getClip() != null
											&& defaultCardLink.getAtom(
													position).getClip()
													.getMeta() != null) {
										createDialog(
												defaultCardLink.getAtom(
														position)
														.getArticleTitle(),
												defaultCardLink.getAtom(
														position).getArticle()
														.getItemId(),
												defaultCardLink.getAtom(
														position).getClip()
														.getMeta().getId());
										return true;
									} else {
										Log.d(TAG, "unclickable");
										Log.d(TAG,
												"listView.getRefreshableView().getHeaderViewsCount() = "
														+ listView
																.getRefreshableView()
																.getHeaderViewsCount());
										Log.d(TAG, "position = " + position);
										Log.d(TAG,
												"cardLink.size() = "
														+ defaultCardLink
																.size());
									}
								}
							// Returns false when no dialog was shown, so the long press is
							// not marked as consumed.
							return false;
						}
					});

		resetFooter(defaultCardLink);
		restHeadlineTouchModeFlags();
	}

	/**
	 * Null or empty data shows no-data, a non-empty link with noMore shows no-more, and any other
	 * case installs a load-more listener.
	 */
	private void resetFooter(CardLink cardLink) {
		Log.d(TAG, "resetFooter");

		// 如果CardLink!=null，再次调用时如果大小为0，认为是NoData，如果大于0，认为是有数据，但要检测noMore标志
		if (cardLink != null) {
			if (cardLink.size() == 0) {
				Log.d(TAG, "resetFooter setNoData() 0");
				listView.setNoData();
			} else if (cardLink.noMore()) {
				Log.d(TAG, "resetFooter setNoMoreData()");
				listView.setNoMoreData();
			} else {
				Log.d(TAG, "resetFooter setMore()");
				listView.setMore(new LoadMoreListView.OnLoadMoreListener() {
					@Override
					public boolean onLoadMore() {
						boolean res = false;
						// A load starts only when neither the frame header, the list refresh nor
						// another load-more is active; the return value reports whether
						// frameEvent.loadMore was called.
						if (!frameStatus.headRefreshing()
								&& !listView.isRefreshing()
								&& !listView.isLoadingMore()) {
							frameEvent.loadMore();
							res = true;
						}
						return res;
					}
				});
			}
		} else {
			Log.d(TAG, "resetFooter setNoData() 1");
			listView.setNoData();
		}
	}

	/**
	 * Unknown show types fall back to the left-picture style, the same as LIEFTPIC_LIST.
	 */
	private MainListPicStyle map(ShowType showType, boolean isUserFeed) {
		MainListPicStyle picStyle;

		switch (showType) {
		case RIGHTPIC_LIST:
			Log.d(TAG, "showType = RIGHTPIC_LIST");
			picStyle = MainListPicStyle.PIC_RIGHT;
			break;
		case LIEFTPIC_LIST:
			Log.d(TAG, "showType = LIEFTPIC_LIST");
			picStyle = MainListPicStyle.PIC_LEFT;
			break;
		case SPTOPIC:
			Log.d(TAG, "showType = SPTOPIC");
			picStyle = MainListPicStyle.PIC_TOPIC;
			break;
		default:
			Log.d(TAG, "showType = unkown");
			picStyle = MainListPicStyle.PIC_LEFT;
			break;
		}
		return picStyle;
	}

	/**
	 * The flag records whether the requested mode differs from the default. When the default is
	 * TOUCHMODE_NONE the menu stays NONE whatever is requested; e.g. requesting headline mode then
	 * applies NONE yet sets the flag. With no menu only the flag changes.
	 */
	private void setSlidingMenuTouchMode(int touchModel) {
		isSlidingMenuTouchModeChanged = touchModel != defaultTouchModel;

		if (defaultTouchModel == SlidingMenu.TOUCHMODE_NONE) {
			if (slidingMenu != null)
				slidingMenu.setTouchModeAbove(SlidingMenu.TOUCHMODE_NONE);
		} else if (slidingMenu != null) {
			slidingMenu.setTouchModeAbove(touchModel);
		}
	}

	/**
	 * Headline mode is chosen whenever the adapter has a headline, regardless of the scroll
	 * position.
	 */
	private void restHeadlineTouchModeFlags() {
		if (listAdapter.hasHeadLine())
			setSlidingMenuTouchMode(headLineTouchModel);
		else
			setSlidingMenuTouchMode(defaultTouchModel);
	}

	/****** inner class ******/
	private class MainListHeadLineListerner implements
			MainListHeadLine.Listerner {
		/**
		 * Any page scroll state change in the headline pager reapplies headline touch mode.
		 */
		@Override
		public void onPageScrollStateChanged(int state, int currentPosition) {
			setSlidingMenuTouchMode(headLineTouchModel);
		}

		@Override
		public void onPageClick(CardMetaAtom atom, int positionInHeadline) {
			frameEvent.gotoArticle(atom);
			// The stamp uses a 1-based headline position, e.g. the first page is sent as 1.
			StatisticalUtil.articleViewCommit(ViewArticleCommiter
					.buildHeadLineArticleStamp(metaData.getClipId(), atom
							.getArticleId(), positionInHeadline + 1,
							ViewArticleCommiter.getCatByArticle(atom
									.getArticle())));
		}
	}
}
