/*
 * Lets the user pick a topic and hands it back to the calling screen as a result intent. The
 * screen has three panels whose visibility is switched by hand: a browse list of topics, a search
 * result list, and a search history panel inflated from a ViewStub. Browse and search each page
 * through the server with their own cursor string (next, searchNext), which the first-page and
 * load-more tasks share and update. onCreate builds views first, then the list controllers that
 * wrap those views, then loads the first browse page. Searched keywords are stored through a
 * database manager and reread into the history adapter on every resume.
 */
package com.dormevio.zhiyue.android.view.activity.article.topic;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.dormevio.zhiyue.android.R;
import com.dormevio.zhiyue.android.ZhiyueApplication;
import com.dormevio.zhiyue.android.conf.ImageLoaderZhiyue;
import com.dormevio.zhiyue.android.sqlite.manager.DBSubjectSearchHistoryManager;
import com.dormevio.zhiyue.android.sqlite.model.DBSubjectSearchHistory;
import com.dormevio.zhiyue.android.utils.StringUtils;
import com.dormevio.zhiyue.android.utils.ViewUtils;
import com.dormevio.zhiyue.android.view.activity.FrameActivity;
import com.dormevio.zhiyue.android.view.activity.article.topic.bean.TopicListBean;
import com.dormevio.zhiyue.android.view.activity.article.topic.bean.TopicListBeans;
import com.dormevio.zhiyue.android.view.ayncio.GenericAsyncTask;
import com.dormevio.zhiyue.android.view.commen.GenericListController;
import com.dormevio.zhiyue.android.view.commen.GenericLoadMoreListController;
import com.dormevio.zhiyue.android.view.commen.LoadMoreListView;
import com.dormevio.zhiyue.android.view.widget.RoundImageView;
import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.networkbench.agent.impl.instrumentation.NBSEventTraceEngine;

import java.util.ArrayList;
import java.util.List;

public class SubjectSearchActivity extends FrameActivity {

	/**
	 * Page size sent as a string to both the topic list and the search request, so each page asks
	 * for 20 items.
	 */
	public static final String LOAD_LIST_SUBJECT_COUNT = "20";
	/**
	 * Extra carrying the row's displayed title, which includes the surrounding '#' marks, e.g.
	 * "#Food#" for title "Food".
	 */
	public static final String RESULT_SEARCH_SUBJECT = "RESULT_SEARCH_SUBJECT";
	public static final String RESULT_SEARCH_SUBJECT_ID = "RESULT_SEARCH_SUBJECT_ID";
	/**
	 * Extra carrying the bean's getMustHaveImage value for the chosen topic.
	 */
	public static final String RESULT_SEARCH_SUBJECT_PIC = "RESULT_SEARCH_SUBJECT_PIC";

	/**
	 * Browse list of all topics; shown after the first page loads and again when Back leaves
	 * search mode.
	 */
	LoadMoreListView subjectListView;
	/**
	 * Result list for a keyword search; shown only when a search returns at least one item.
	 */
	LoadMoreListView searchListView;
	Button btnCloseActivity;
	EditText etSearchSubject;
	GenericLoadMoreListController subjectListController;
	GenericLoadMoreListController searchListController;
	ViewStub vsSubjectSearchLay;
	LinearLayout laySearchHistory;

    ListView lvHistory;
    TextView tvClear;
    TextView tvNoneSearch;

    SearchHistoryAdapter lvAdapter;

    DBSubjectSearchHistoryManager dbManager;
	/**
	 * Paging cursor for the browse list: starts as "" in initData and is replaced by the server's
	 * next value after each non-empty page; "-1" marks the last page.
	 */
	String next;
	/**
	 * Paging cursor for the search list; loadSearchSubject resets it to "" so every new keyword
	 * starts from the first page.
	 */
	String searchNext;

	/**
	 * The caller gets RESULT_OK with the three RESULT_SEARCH_SUBJECT extras when a row is tapped,
	 * under the given requestCode.
	 */
	public static void startForResult(Activity activity, int requestCode) {
		Intent intent = new Intent(activity, SubjectSearchActivity.class);
		activity.startActivityForResult(intent,requestCode);
	}


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_subject_search);
		super.initSlidingMenu(false);
		// initView must run before initData, because the controllers are built around
		// subjectListView and searchListView, and before loadSubject, whose callback toggles
		// laySearchHistory.
		initView();
		initData();
		loadSubject();
	}

    @Override
    protected void onResume() {
        super.onResume();
        // Rereads the stored history on each resume; an empty list shows the no-history hint and a
        // non-empty one hides it.
        List<DBSubjectSearchHistory> list = dbManager.getAll();
        lvAdapter.setData(list);
        if (tvNoneSearch != null)
            tvNoneSearch.setVisibility(list.size() == 0 ? View.VISIBLE : View.GONE);
    }

    private void initData() {
		dbManager = new DBSubjectSearchHistoryManager(this);

		// Empty cursors ask the server for the first page.
		next = "";
		searchNext = "";

		// Null checks mean each controller is built only once per activity instance.
		if (subjectListController == null) {
			// Browse controller: rows are bound by the SetViewCallBack below, the footer's
			// load-more calls loadMoreSubject, and loadNew is empty so a refresh request does
			// nothing.
			subjectListController = new GenericLoadMoreListController(
					getActivity(), R.layout.item_fragment_attention,
					subjectListView, null,
					new GenericListController.SetViewCallBack() {

						@Override
						public void setData(View item, Object data,
								GenericListController.ViewStamp viewStamp) {
							if (data != null) {
								final TopicListBean topicListBean = (TopicListBean) data;
								if (topicListBean != null) {
									Object objct = item.getTag();
									// The row's holder is read from its tag, where the controller
									// keeps the holder made by genericHolderView.
									final SubjectListHolderView subjectListHolderView = (SubjectListHolderView) objct;
									// Image, title and description are set only when the bean's
									// value is not blank; the two counts are always set.
									if (StringUtils.isNotBlank(topicListBean
											.getImageId())) {
										ImageLoaderZhiyue.getInstance()
												.displayImagePortrait60to60(
														topicListBean
																.getImageId(),
														subjectListHolderView.ivSubjectImg,
														ImageLoaderZhiyue
																.getUserAvatarImageOptions());
									}
									if (StringUtils.isNotBlank(topicListBean
											.getTitle())) {
										// Title is wrapped in '#', e.g. "Food" is shown as
										// "#Food#", and this exact text is later returned to the
										// caller.
										subjectListHolderView.tvSubject
												.setText("#"
														+ topicListBean
																.getTitle()
														+ "#");
									}
									if (StringUtils.isNotBlank(topicListBean
											.getContent())) {
										subjectListHolderView.tvSubjectDes
												.setText(topicListBean
														.getContent());
									}
									// Counts are shown with Chinese suffixes, e.g. actionCount 12
									// becomes "12人参与" (participants) and dynamicCount 5 becomes
									// "5条动态" (posts).
									subjectListHolderView.tvSubjectJoinPersonCount
											.setText(topicListBean
													.getActionCount() + "人参与");
									subjectListHolderView.tvSubjectDynamicCount
											.setText(topicListBean
													.getDynamicCount() + "条动态");

									// Tapping a row sets the result with displayed title, subject
									// id and must-have-image value, then finishes; setResult must
									// come before finish for the caller to receive it.
									item.setOnClickListener(new View.OnClickListener() {
										@Override
										@Instrumented
										public void onClick(View v) {
											// Analytics hooks; the enter call is paired with the
											// exit call at the end of the handler.
											VdsAgent.onClick(this, v);
											NBSEventTraceEngine.onClickEventEnter(v, this);
											Intent intent = new Intent();
											intent.putExtra(
													RESULT_SEARCH_SUBJECT,
													subjectListHolderView.tvSubject
															.getText()
															.toString());
											intent.putExtra(
													RESULT_SEARCH_SUBJECT_ID,
													topicListBean
															.getSubjectId());
											intent.putExtra(RESULT_SEARCH_SUBJECT_PIC, topicListBean.getMustHaveImage());
											setResult(RESULT_OK, intent);
											finish();
											NBSEventTraceEngine.onClickEventExit();
										}
									});
									item.setTag(subjectListHolderView);
								}
							}
						}
					}, new GenericLoadMoreListController.LoadCallBack() {

						@Override
						public void loadNew(boolean isPullTorefresh) {

						}

						@Override
						public void loadMore(List<Object> datas) {
							// The passed datas list is ignored; the next page is chosen by the
							// next cursor alone.
							loadMoreSubject();
						}
					}) {

				@Override
				public GenericListController.BaseHolderView genericHolderView(View view) {
					SubjectListHolderView topicListHolderView = new SubjectListHolderView();
					topicListHolderView.ivSubjectImg = (RoundImageView) view
							.findViewById(R.id.riv_ifa_portrait);
					topicListHolderView.tvSubject = (TextView) view
							.findViewById(R.id.tv_ifa_title);
					topicListHolderView.tvSubjectDes = (TextView) view
							.findViewById(R.id.tv_ifa_desc);
					topicListHolderView.tvSubjectJoinPersonCount = (TextView) view
							.findViewById(R.id.tv_ifa_join);
					topicListHolderView.tvSubjectDynamicCount = (TextView) view
							.findViewById(R.id.tv_ifa_dynamic);
					return topicListHolderView;
				}
			};
			// The pull gesture is turned off for this list, so new pages arrive only through
			// load-more.
			subjectListView.setMode(PullToRefreshBase.Mode.MANUAL_REFRESH_ONLY);
		}

		if (searchListController == null) {
			// Search controller: same row layout and click result as the browse list, but the
			// title highlights the keyword and load-more uses searchNext.
			searchListController = new GenericLoadMoreListController(
					getActivity(), R.layout.item_fragment_attention,
					searchListView, null,
					new GenericListController.SetViewCallBack() {

						@Override
						public void setData(View item, Object data,
								GenericListController.ViewStamp viewStamp) {
							if (data != null) {
								final TopicListBean topicListBean = (TopicListBean) data;
								if (topicListBean != null) {
									Object objct = item.getTag();
									final SubjectListHolderView subjectListHolderView = (SubjectListHolderView) objct;
									if (StringUtils.isNotBlank(topicListBean
											.getImageId())) {
										ImageLoaderZhiyue.getInstance()
												.displayImagePortrait60to60(
														topicListBean
																.getImageId(),
														subjectListHolderView.ivSubjectImg,
														ImageLoaderZhiyue
																.getUserAvatarImageOptions());
									}
									if (StringUtils.isNotBlank(topicListBean
											.getTitle())) {
										// Keyword is read from the search box at bind time, so the
										// highlight follows whatever text is in the box when the
										// row is drawn.
										String kw = etSearchSubject.getText()
												.toString().trim();
										String sTitle = "#"
												+ topicListBean.getTitle()
												+ "#";
										if (StringUtils.isNotBlank(kw)) {
											// Only the first match is colored, e.g. keyword "oo"
											// in "#Food#" gives start 2, end 4.
											if (sTitle.indexOf(kw) != -1) {
												int start = sTitle.indexOf(kw);
												int end = start + kw.length();
												SpannableStringBuilder style = new SpannableStringBuilder(
														sTitle);
												style.setSpan(
														new ForegroundColorSpan(
																getActivity()
																		.getResources()
																		.getColor(
																		R.color.iOS7_d__district)),
														start,
														end,
														Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
												// The row shows a spannable, but the click handler
												// sends getText().toString(), so the caller gets
												// plain text with the '#' marks kept.
												subjectListHolderView.tvSubject
														.setText(style);
											} else {
												subjectListHolderView.tvSubject
														.setText(sTitle);
											}
										} else {
											subjectListHolderView.tvSubject
													.setText(sTitle);
										}
									}
									if (StringUtils.isNotBlank(topicListBean
											.getContent())) {
										subjectListHolderView.tvSubjectDes
												.setText(topicListBean
														.getContent());
									}
									subjectListHolderView.tvSubjectJoinPersonCount
											.setText(topicListBean
													.getActionCount() + "人参与");
									subjectListHolderView.tvSubjectDynamicCount
											.setText(topicListBean
													.getDynamicCount() + "条动态");

									item.setOnClickListener(new View.OnClickListener() {
										@Override
										@Instrumented
										public void onClick(View v) {
											VdsAgent.onClick(this, v);
											NBSEventTraceEngine.onClickEventEnter(v, this);
											Intent intent = new Intent();
											intent.putExtra(
													RESULT_SEARCH_SUBJECT,
													subjectListHolderView.tvSubject
															.getText()
															.toString());
											intent.putExtra(
													RESULT_SEARCH_SUBJECT_ID,
													topicListBean
															.getSubjectId());
											intent.putExtra(RESULT_SEARCH_SUBJECT_PIC, topicListBean.getMustHaveImage());
											setResult(RESULT_OK, intent);
											finish();
											NBSEventTraceEngine.onClickEventExit();
										}
									});
									item.setTag(subjectListHolderView);
								}
							}
						}
					}, new GenericLoadMoreListController.LoadCallBack() {

						@Override
						public void loadNew(boolean isPullTorefresh) {

						}

						@Override
						public void loadMore(List<Object> datas) {
							// Passes the box text as typed, while the Enter handler and history
							// taps pass a trimmed or stored word.
							String sKeyword = etSearchSubject.getText()
									.toString();
							loadMoreSearchSubject(sKeyword);
						}
					}) {

				@Override
				public GenericListController.BaseHolderView genericHolderView(View view) {
					SubjectListHolderView topicListHolderView = new SubjectListHolderView();
					topicListHolderView.ivSubjectImg = (RoundImageView) view
							.findViewById(R.id.riv_ifa_portrait);
					topicListHolderView.tvSubject = (TextView) view
							.findViewById(R.id.tv_ifa_title);
					topicListHolderView.tvSubjectDes = (TextView) view
							.findViewById(R.id.tv_ifa_desc);
					topicListHolderView.tvSubjectJoinPersonCount = (TextView) view
							.findViewById(R.id.tv_ifa_join);
					topicListHolderView.tvSubjectDynamicCount = (TextView) view
							.findViewById(R.id.tv_ifa_dynamic);
					return topicListHolderView;
				}
			};
			searchListView.setMode(PullToRefreshBase.Mode.MANUAL_REFRESH_ONLY);
		}
	}

	/**
	 * Holds the five views of a topic row so binding avoids repeated findViewById calls.
	 */
	class SubjectListHolderView extends GenericListController.BaseHolderView {
		public RoundImageView ivSubjectImg;
		public TextView tvSubject;
		public TextView tvSubjectDes;
		public TextView tvSubjectJoinPersonCount;
		public TextView tvSubjectDynamicCount;
	}

	/**
	 * Back leaves search mode first: if results or history are visible it returns to the browse
	 * list; otherwise it hides the keyboard and finishes. ret stays false for Back, and other keys
	 * go to the superclass.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean ret = false;
		switch (keyCode) {
		case KeyEvent.KEYCODE_BACK:
			if (searchListView.getVisibility() == View.VISIBLE
					|| laySearchHistory.getVisibility() == View.VISIBLE) {
				searchListView.setVisibility(View.GONE);
				laySearchHistory.setVisibility(View.GONE);
				subjectListView.setVisibility(View.VISIBLE);
			} else {
				ViewUtils.hideSoftInputMode(etSearchSubject, getActivity(),
						true);
				finish();
			}
			break;
		default:
			ret = super.onKeyDown(keyCode, event);
			break;
		}
		return ret;
	}

	/**
	 * Fetches the browse page after cursor next and appends it to the existing rows.
	 */
	private void loadMoreSubject() {
		new GenericAsyncTask<TopicListBeans>() {

			@Override
			protected void query(GenericAsyncTask<TopicListBeans>.Result result)
					throws Exception {
				TopicListBeans topicListBeans = ZhiyueApplication
						.getApplication()
						.getZhiyueModel()
						.loadTopicListData(next,
								LOAD_LIST_SUBJECT_COUNT);
				result.result = topicListBeans;
			}
		}.setCallback(new GenericAsyncTask.Callback() {

			@Override
			public void onBegin() {

			}

			@Override
			public void handle(Exception ex, Object obj, int totalCount) {
				// A page counts only with no exception and a non-null result; anything else shows
				// a "load failed, retry" notice and leaves the cursor as it was.
				if (ex == null && obj != null) {
					TopicListBeans topicListBeans = (TopicListBeans) obj;
					if (topicListBeans.getItems() != null
							&& topicListBeans.getItems().size() > 0) {
						// Cursor is advanced only when items came back, so an empty page leaves
						// next unchanged and shows the no-more footer.
						next = topicListBeans.getNext() + "";
						List<TopicListBean> listBeans = topicListBeans
								.getItems();
						boolean hasData = (listBeans != null && listBeans.size() > 0);
						// A next value of "-1" means the last page, e.g. next 40 keeps the
						// load-more footer while -1 removes it.
						boolean hasNext = !StringUtils.equals(
								topicListBeans.getNext() + "", "-1");
						// The loading footer is cleared before rows are added, then reset
						// according to hasNext.
						subjectListController.destoryLoading();
						subjectListController.appendData(listBeans);
						if (!hasData) {
							subjectListController
									.setNoData(getString(R.string.no_community_message));
						} else {
							subjectListController.resetFooter(hasNext);
						}
					} else {
						subjectListController.destoryLoading();
						subjectListController.setNoMoreData();
					}
				} else {
					notice("加载失败，请重试");
				}
			}
		}).execute();
	}

	/**
	 * Same flow as loadMoreSubject but for the search list, using key and the searchNext cursor.
	 */
	private void loadMoreSearchSubject(final String key) {
		new GenericAsyncTask<TopicListBeans>() {

			@Override
			protected void query(GenericAsyncTask<TopicListBeans>.Result result)
					throws Exception {
				TopicListBeans topicListBeans = ZhiyueApplication
						.getApplication()
						.getZhiyueModel()
						.searchSubjectData(key, searchNext,
								LOAD_LIST_SUBJECT_COUNT);
				result.result = topicListBeans;
			}
		}.setCallback(new GenericAsyncTask.Callback() {

			@Override
			public void onBegin() {

			}

			@Override
			public void handle(Exception ex, Object obj, int totalCount) {
				if (ex == null && obj != null) {
					TopicListBeans topicListBeans = (TopicListBeans) obj;
					if (topicListBeans.getItems() != null
							&& topicListBeans.getItems().size() > 0) {
						searchNext = topicListBeans.getNext() + "";
						List<TopicListBean> listBeans = topicListBeans
								.getItems();
						boolean hasData = (listBeans != null && listBeans.size() > 0);
						boolean hasNext = !StringUtils.equals(
								topicListBeans.getNext() + "", "-1");
						searchListController.destoryLoading();
						searchListController.appendData(listBeans);
						if (!hasData) {
							searchListController
									.setNoData(getString(R.string.no_community_message));
						} else {
							searchListController.resetFooter(hasNext);
						}
					} else {
						searchListController.destoryLoading();
						searchListController.setNoMoreData();
					}
				} else {
					notice("加载失败，请重试");
				}
			}
		}).execute();
	}

	/**
	 * Loads the first browse page with cursor next, replacing the list's rows through setData
	 * instead of appending.
	 */
	private void loadSubject() {
		new GenericAsyncTask<TopicListBeans>() {

			@Override
			protected void query(GenericAsyncTask<TopicListBeans>.Result result)
					throws Exception {
				TopicListBeans topicListBeans = ZhiyueApplication
						.getApplication()
						.getZhiyueModel()
						.loadTopicListData(next,
								LOAD_LIST_SUBJECT_COUNT);
				result.result = topicListBeans;
			}
		}.setCallback(new GenericAsyncTask.Callback() {

			@Override
			public void onBegin() {

			}

			@Override
			public void handle(Exception ex, Object obj, int totalCount) {
				if (ex == null && obj != null) {
					TopicListBeans topicListBeans = (TopicListBeans) obj;
					if (topicListBeans.getItems() != null
							&& topicListBeans.getItems().size() > 0) {
						next = topicListBeans.getNext() + "";
						List<TopicListBean> listBeans = topicListBeans
								.getItems();
						boolean hasData = (listBeans != null && listBeans.size() > 0);
						boolean hasNext = !StringUtils.equals(
								topicListBeans.getNext() + "", "-1");
						subjectListController.destoryLoading();
						subjectListController.setData(listBeans);
						if (!hasData) {
							subjectListController
									.setNoData(getString(R.string.no_community_message));
						} else {
							subjectListController.resetFooter(hasNext);
						}
						// Panels are switched to the browse list only when the page is non-empty;
						// an empty or failed load leaves visibility as it was.
						subjectListView.setVisibility(View.VISIBLE);
						searchListView.setVisibility(View.GONE);
						laySearchHistory.setVisibility(View.GONE);
					} else {
						subjectListController.destoryLoading();
						subjectListController.setNoMoreData();
					}
				} else {
					notice("加载失败，请重试");
				}
			}
		}).execute();
	}

	/**
	 * Starts a new keyword search: stores the keyword in history, resets the cursor, and on
	 * results replaces the search list and shows it; on no results or failure shows "no related
	 * topics" and the history panel.
	 */
	private void loadSearchSubject(final String key) {

        // The keyword is saved with the current time in milliseconds as a string, before and
        // whatever the request's outcome.
        dbManager.put(new DBSubjectSearchHistory(key, System.currentTimeMillis() + ""));
        searchNext = "";

		new GenericAsyncTask<TopicListBeans>() {

			@Override
			protected void query(GenericAsyncTask<TopicListBeans>.Result result)
					throws Exception {
				TopicListBeans topicListBeans = ZhiyueApplication
						.getApplication()
						.getZhiyueModel()
						.searchSubjectData(key, searchNext,
								LOAD_LIST_SUBJECT_COUNT);
				result.result = topicListBeans;
			}
		}.setCallback(new GenericAsyncTask.Callback() {

			@Override
			public void onBegin() {

			}

			@Override
			public void handle(Exception ex, Object obj, int totalCount) {
				// The keyboard is hidden once the response arrives, on every outcome.
				ViewUtils.hideSoftInputMode(etSearchSubject, getActivity(),
						true);
				if (ex == null && obj != null) {
					TopicListBeans topicListBeans = (TopicListBeans) obj;
					if (topicListBeans.getItems() != null
							&& topicListBeans.getItems().size() > 0) {
						searchNext = topicListBeans.getNext() + "";
						List<TopicListBean> listBeans = topicListBeans
								.getItems();
						boolean hasData = (listBeans != null && listBeans.size() > 0);
						boolean hasNext = !StringUtils.equals(
								topicListBeans.getNext() + "", "-1");
						searchListController.destoryLoading();
						searchListController.setData(listBeans);
						if (!hasData) {
							searchListController
									.setNoData(getString(R.string.no_community_message));
						} else {
							searchListController.resetFooter(hasNext);
						}
						searchListView.setVisibility(View.VISIBLE);
						subjectListView.setVisibility(View.GONE);
						laySearchHistory.setVisibility(View.GONE);
					} else {
						notice("未搜索到相关话题");
						laySearchHistory.setVisibility(View.VISIBLE);
						searchListView.setVisibility(View.GONE);
						subjectListView.setVisibility(View.GONE);
					}
				} else {
					notice("未搜索到相关话题");
					laySearchHistory.setVisibility(View.VISIBLE);
					searchListView.setVisibility(View.GONE);
					subjectListView.setVisibility(View.GONE);
				}
			}
		}).execute();
	}

	/**
	 * Finds the views and wires the close button, Enter-to-search, focus-to-history and the
	 * history panel.
	 */
	private void initView() {
		subjectListView = (LoadMoreListView) findViewById(R.id.subject_list);
		searchListView = (LoadMoreListView) findViewById(R.id.subject_search_list);
		btnCloseActivity = (Button) findViewById(R.id.btn_header_right_0);
		etSearchSubject = (EditText) findViewById(R.id.et_subject_search);
		vsSubjectSearchLay = (ViewStub) findViewById(R.id.vs_subject_search_history);

		btnCloseActivity.setOnClickListener(new View.OnClickListener() {

			@Override
			@Instrumented
			public void onClick(View v) {
				VdsAgent.onClick(this, v);
				NBSEventTraceEngine.onClickEventEnter(v, this);
				ViewUtils.hideSoftInputMode(etSearchSubject, getActivity(),
						true);
				finish();
				NBSEventTraceEngine.onClickEventExit();
			}
		});

		etSearchSubject.setOnKeyListener(new View.OnKeyListener() {

			@Override
			public boolean onKey(View v, int keyCode, KeyEvent event) {
				// If the event is a key-down event on the "enter" button
				if ((keyCode == KeyEvent.KEYCODE_ENTER)
						&& (event.getAction() == KeyEvent.ACTION_DOWN)) {
					// Trimmed input, so "  cat " searches "cat" and only spaces count as empty,
					// which shows a notice instead of searching.
					String key = etSearchSubject.getText().toString().trim();
					if (TextUtils.isEmpty(key)) {
						notice("请输入话题");
					} else {
						loadSearchSubject(key);
					}
				}
				// Returning false lets the key event continue to the box's own handling.
				return false;
			}
		});

        // Focusing the search box hides both lists and shows the history panel.
        etSearchSubject.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    subjectListView.setVisibility(View.GONE);
                    searchListView.setVisibility(View.GONE);
                    laySearchHistory.setVisibility(View.VISIBLE);
                }
            }
        });

        // The adapter is made before the history list needs it and before onResume fills it.
        if (lvAdapter == null)
            lvAdapter = new SearchHistoryAdapter();

        // A ViewStub can be inflated only once, so initView must run once per activity; the
        // inflated layout's root must be a LinearLayout for this cast.
        laySearchHistory = (LinearLayout) vsSubjectSearchLay.inflate();
        tvClear = (TextView) laySearchHistory.findViewById(R.id.tv_clear);
        tvNoneSearch = (TextView) laySearchHistory.findViewById(R.id.tv_none_search);
        lvHistory = (ListView) laySearchHistory.findViewById(R.id.lv_history);

        tvClear.setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                NBSEventTraceEngine.onClickEventEnter(v, this);
                // Clears stored history and the adapter together, then shows the no-history hint.
                dbManager.clear();
                lvAdapter.clearData();
                tvNoneSearch.setVisibility(View.VISIBLE);
                NBSEventTraceEngine.onClickEventExit();
            }
        });

        lvHistory.setAdapter(lvAdapter);
        lvHistory.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            @Instrumented
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                VdsAgent.onItemClick(this, parent, view, position, id);
                NBSEventTraceEngine.onItemClickEnter(view, position, this);
                // The tapped word is put in the box, so row highlighting works, then searched;
                // loadSearchSubject stores it again with a new time.
                String word = lvAdapter.getItem(position);
                etSearchSubject.setText(word);
                loadSearchSubject(word);
                NBSEventTraceEngine.onItemClickExit();
            }
        });
    }

    /**
     * Shows each stored history entry's word as a single text row.
     */
    class SearchHistoryAdapter extends BaseAdapter  {

        /**
         * Starts empty so getCount works before onResume supplies data.
         */
        private List<DBSubjectSearchHistory> list = new ArrayList<DBSubjectSearchHistory>(20);

        public void setData(List<DBSubjectSearchHistory> list) {
            // Keeps the caller's list itself, not a copy, so clearData later empties that same
            // list object.
            this.list = list;
            notifyDataSetChanged();
        }

        public void clearData() {
            list.clear();
            notifyDataSetChanged();
        }

        @Override
        public int getCount() {
            return list.size();
        }

        @Override
        public String getItem(int position) {
            return list.get(position).getWord();
        }

        @Override
        public long getItemId(int position) {
            // Every row reports id 0; rows are found by position, not by id.
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Reuses recycled rows; the root of search_history_item must be a TextView for the
            // cast below.
            if (convertView == null)
                convertView = View.inflate(getActivity(), R.layout.search_history_item, null);
            ((TextView) convertView).setText(list.get(position).getWord());
            return convertView;
        }
    }

}
