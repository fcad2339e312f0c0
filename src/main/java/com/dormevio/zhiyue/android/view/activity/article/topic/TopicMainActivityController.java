/*
 * Builds the topic column page: a load-more list of mixed feed items under an entries header that
 * links to the hot ranking and to the column's recommended topics. onCreate wires the list
 * controller, and its refresh and load-more callbacks both go through load, which fetches 20 items
 * from ZhiyueModel.subjectItems on a background task. The offset and inform cursors are shared
 * between calls: a first load resets them, each successful response replaces them, and a next of
 * "-1" hides the load-more footer. clipId, sort and title need to be set before onCreate, since
 * onCreate reads the title and starts the first load.
 */
package com.dormevio.zhiyue.android.view.activity.article.topic;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.dormevio.zhiyue.android.R;
import com.dormevio.zhiyue.android.ZhiyueApplication;
import com.dormevio.zhiyue.android.api.model.meta.MixFeedItemBvo;
import com.dormevio.zhiyue.android.model.ZhiyueModel;
import com.dormevio.zhiyue.android.utils.Notice;
import com.dormevio.zhiyue.android.utils.StringUtils;
import com.dormevio.zhiyue.android.view.activity.article.topic.bean.TopicListMainBean;
import com.dormevio.zhiyue.android.view.activity.utils.ActivityController;
import com.dormevio.zhiyue.android.view.ayncio.GenericAsyncTask;
import com.dormevio.zhiyue.android.view.commen.GenericListController;
import com.dormevio.zhiyue.android.view.commen.GenericLoadMoreListController;
import com.dormevio.zhiyue.android.view.commen.LoadMoreListView;
import com.dormevio.zhiyue.android.view.commen.MixFeedItemViewFactory;
import com.dormevio.zhiyue.android.view.commen.SimpleSetViewCallBack;

import java.util.List;

/**
 * The topic column page: the feed of the column's topics (ZhiyueModel.subjectItems), 20 a page,
 * pulled to refresh and loaded further at the end, under the entries to the hot ranking and the recommended
 * topics; shown by TopicMainActivity and as the topic tab.
 */
public class TopicMainActivityController extends ActivityController {

	private static final int PAGE_SIZE = 20;

	private final ZhiyueModel zhiyueModel;
	private String clipId;
	private String sort;
	private String title;
	/**
	 * Paging cursor sent to the server; "0" asks for the first page, and each response's next
	 * replaces it.
	 */
	private String offset = "0";
	/**
	 * The last response's inform value, passed back on the following request; empty for a first
	 * page.
	 */
	private String inform = "";
	private LoadMoreListView listView;
	private GenericLoadMoreListController<MixFeedItemBvo> listController;
	/**
	 * Set at the end of onCreate; onActivityResult reloads only once the list controller exists.
	 */
	private boolean created;

	public TopicMainActivityController(Activity activity, View root) {
		super(activity, root);
		zhiyueModel = ((ZhiyueApplication) activity.getApplication()).getZhiyueModel();
	}

	public void setClipId(String clipId) {
		this.clipId = clipId;
	}

	public void setSort(String sort) {
		this.sort = sort;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public LoadMoreListView getListView() {
		return listView;
	}

	@Override
	public boolean onCreate(Bundle savedInstanceState, Object args) {
		super.onCreate(savedInstanceState, args);
		TextView titleView = (TextView) findViewById(R.id.header_title);
		// The header title is optional, because the layout may lack header_title and the title may
		// be unset.
		if (titleView != null && title != null) {
			titleView.setText(title);
		}
		listView = (LoadMoreListView) findViewById(R.id.lml_atm_list);
		// above the feed: the hot topics ranking and the column's recommended topics
		View entries = View.inflate(getActivity(), R.layout.topic_main_entries, null);
		entries.findViewById(R.id.tv_tme_ranking).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				TopicRankingActivity.start(getActivity());
			}
		});
		entries.findViewById(R.id.tv_tme_recommend).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				TopicRecommendActivity.start(getActivity(), clipId);
			}
		});
		listController = new GenericLoadMoreListController<MixFeedItemBvo>(getActivity(), listView, entries,
				new SimpleSetViewCallBack<MixFeedItemBvo>() {
					@Override
					public void setData(View view, MixFeedItemBvo item, GenericListController.ViewStamp viewStamp) {
						// Null items get the invalid-item layout from getLayoutItemId and are left
						// unfilled here.
						if (item != null) {
							item.setShowComment(true);
							new MixFeedItemViewFactory(getActivity()).setData(view, item, viewStamp, null);
						}
					}
				}, new GenericLoadMoreListController.LoadCallBack() {
					@Override
					public void loadNew(boolean forceRemote) {
						// Refresh and load-more both ignore their arguments and map to a first
						// page or a following page.
						load(true);
					}

					@Override
					public void loadMore(List<Object> list) {
						load(false);
					}
				}) {
			@Override
			protected int getLayoutItemId(MixFeedItemBvo item) {
				return item != null ? MixFeedItemViewFactory.getLayoutId(item) : R.layout.feed_item_invalid;
			}

			@Override
			public GenericListController.BaseHolderView genericHolderView(View convertView, int layoutId) {
				return new MixFeedItemViewFactory(getActivity()).getViewHolder(convertView, layoutId);
			}
		};
		// The first page is requested right away; created turns true only after the controller and
		// the first request exist.
		load(true);
		created = true;
		return true;
	}

	private void load(final boolean first) {
		if (first) {
			offset = "0";
			inform = "";
		}
		new GenericAsyncTask<TopicListMainBean>() {
			@Override
			protected void query(GenericAsyncTask<TopicListMainBean>.Result result) throws Exception {
				// Asks for up to PAGE_SIZE items after offset, with a blank sort falling back to
				// "1"; offset and inform are read when the task runs, so they hold what the last
				// finished request stored.
				result.result = zhiyueModel.subjectItems(clipId, "", offset, PAGE_SIZE, inform, "",
						StringUtils.isBlank(sort) ? "1" : sort);
			}
		}.setCallback(new GenericAsyncTask.Callback<TopicListMainBean>() {
			@Override
			public void onBegin() {
			}

			@Override
			public void handle(Exception e, TopicListMainBean result, int count) {
				// The loading indicator is removed on every outcome, failures included.
				listController.destoryLoading();
				if (e != null || result == null || result.getItems() == null) {
					if (e != null) {
						Notice.noticeException(getActivity(), e);
					}
					// A failed request shows the empty state only when nothing is on screen; pages
					// already shown stay visible.
					if (listController.getData() == null || listController.getData().size() == 0) {
						listController.setNoData("");
					}
					return;
				}
				// The cursors advance only on success, so a failed load-more retries from the same
				// offset.
				offset = result.getNext();
				inform = result.getInform();
				// Example: a next of "40" keeps the load-more footer, while "-1" marks the last
				// page and removes it.
				boolean more = !StringUtils.equals(result.getNext(), "-1");
				if (first) {
					if (result.getItems().size() > 0) {
						listController.setData(result.getItems());
						listController.resetFooter(more);
					} else {
						listController.setNoData("");
					}
				} else {
					listController.appendData(result.getItems());
					listController.resetFooter(more);
				}
			}
		}).execute();
	}

	@Override
	public void onDestroy() {
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Any OK result from an activity started here refreshes from the first page; other result
		// codes are ignored.
		if (resultCode == Activity.RESULT_OK && created) {
			load(true);
		}
	}

	@Override
	public void finish() {
	}

	@Override
	public void onResume(Object invokeArgs, boolean reEntry) {
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
	}

	@Override
	public boolean isCreated() {
		return created;
	}
}
