/*
 * Shows one topic's page: a header with the topic's details above a paged list of its feed items,
 * plus share and post actions and a reply input bar. onCreate reads the subject, clip, source and
 * position extras written by start, then initView wires a load-more list controller whose refresh
 * and load-more callbacks both go through loadData. A first load resets the paging cursor and
 * fetches the header via subjectDetail, and every load fetches a page of items via subjectItems.
 * The header result sets title, needPic and a fallback clipId, which doPostSubject and shareAction
 * later read. The reply bar is moved and the list scrolled when the soft keyboard appears, using
 * the distance recorded by setTouchVerticalCoordinate.
 */
package com.dormevio.zhiyue.android.view.activity.article.topic;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dormevio.zhiyue.android.R;
import com.dormevio.zhiyue.android.ZhiyueApplication;
import com.dormevio.zhiyue.android.api.io.exception.DataParserException;
import com.dormevio.zhiyue.android.api.model.meta.ImageInfo;
import com.dormevio.zhiyue.android.api.model.meta.MixFeedItemBvo;
import com.dormevio.zhiyue.android.api.model.meta.SocialShare;
import com.dormevio.zhiyue.android.model.ZhiyueModel;
import com.dormevio.zhiyue.android.model.meta.chatting.Sticker;
import com.dormevio.zhiyue.android.utils.DensityUtil;
import com.dormevio.zhiyue.android.utils.Share.ShareButton;
import com.dormevio.zhiyue.android.utils.Share.ShareTargetList;
import com.dormevio.zhiyue.android.utils.StringUtils;
import com.dormevio.zhiyue.android.utils.emoticon.input.EmoticonGridFragment;
import com.dormevio.zhiyue.android.utils.emoticon.input.EmotionInputFragment;
import com.dormevio.zhiyue.android.utils.emoticon.input.StickerGridFragment;
import com.dormevio.zhiyue.android.utils.emoticon.meta.Emoticon;
import com.dormevio.zhiyue.android.utils.emoticon.meta.EmoticonTextEdit;
import com.dormevio.zhiyue.android.view.activity.FrameActivityBase;
import com.dormevio.zhiyue.android.view.activity.article.topic.bean.TopicListHeadMainBean;
import com.dormevio.zhiyue.android.view.activity.article.topic.bean.TopicListMainBean;
import com.dormevio.zhiyue.android.view.activity.community.ShareInfo;
import com.dormevio.zhiyue.android.view.activity.community.SubjectShareInfo;
import com.dormevio.zhiyue.android.view.ayncio.GenericAsyncTask;
import com.dormevio.zhiyue.android.view.ayncio.UserClickCommiter;
import com.dormevio.zhiyue.android.view.commen.GenericListController;
import com.dormevio.zhiyue.android.view.commen.GenericLoadMoreListController;
import com.dormevio.zhiyue.android.view.commen.LoadMoreListView;
import com.dormevio.zhiyue.android.view.commen.MixFeedItemViewFactory;
import com.dormevio.zhiyue.android.view.commen.SimpleSetViewCallBack;
import com.dormevio.zhiyue.android.view.widget.CuttDialog;
import com.dormevio.zhiyue.android.view.widget.CuttInputView;
import com.dormevio.zhiyue.android.view.widget.CuttInputViewController;
import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.networkbench.agent.impl.instrumentation.NBSEventTraceEngine;

import java.util.List;

import org.apache.http.HttpException;

public class TopicListActivity extends FrameActivityBase implements
		EmoticonGridFragment.OnEmojiconClickedListener,
		EmotionInputFragment.OnEmoticonBackspaceClickedListener,
		StickerGridFragment.OnStickerClickedListener,
		CuttInputViewController.IKeyBoardVisibleListener,
		EmoticonTextEdit.ArticleKeyDownBack {
	/**
	 * Values a caller can pass as the from extra; this class only forwards from to subjectDetail
	 * and never compares it against these.
	 */
	public static final String ENTRY_BANNER = "banner";
	public static final String ENTRY_FOLLOW = "follow";
	public static final String ENTRY_FEED = "feed";
	public static final String ENTRY_HOT = "hot";
	public static final String ENTRY_RECOMMEND = "recommend";
	public static final String ENTRY_PROFILE = "profile";
	public static final String ENTRY_OTHER = "other";

	/**
	 * Request code for SubjectPostActivity; onActivityResult refreshes the list when that screen
	 * returns RESULT_OK.
	 */
	private static final int REQUEST_CODE_TO_PUBLISH = 101;

	private static final String TAG_CLIPID = "clipId";
	/**
	 * Starts empty but onCreate replaces it with the intent extra, which may be null; setTopicHead
	 * then fills it from the header when it is empty.
	 */
	private String clipId = "";
	private static final String TAG_SUBJECT = "subjectId";
	private String subjectId;
	private ZhiyueModel zhiyueModel;
	TopicListHeadMainBean topicListHeadMainBean;// 头部实体类

	TextView textView;
	ImageButton share;
	/**
	 * Request code whose result, when resultCode is 1, makes onActivityResult retry doPostSubject.
	 */
	int REQUEST_LOGIN_FOR_POST_SUBJECT = 1;
	/**
	 * Counts setTouchVerticalCoordinate calls up to 2; while below 2 a fixed input height is used
	 * instead of the measured one.
	 */
	int firstShow = 0;

	private View root;
	
	private static final String TAG_FROM = "from";
	private String from;
	private static final String TAG_POSTION = "postion";
	private int postion;

	/**
	 * Packs the four values under the same keys onCreate reads back, so the key constants must
	 * stay in step; postion defaults to 0 when absent.
	 */
	public static void start(Context context, String subjectId, String clipId,
			String from, int postion) {
		Intent intent = new Intent(context, TopicListActivity.class);
		intent.putExtra(TAG_SUBJECT, subjectId);
		intent.putExtra(TAG_CLIPID, clipId);
		intent.putExtra(TAG_FROM, from);
		intent.putExtra(TAG_POSTION, postion);
		context.startActivity(intent);
	}

	public CuttInputViewController inputViewController;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_topic);
		zhiyueModel = ZhiyueApplication.getApplication().getZhiyueModel();
		textView = (TextView) findViewById(R.id.header_title);
		// Caps the title width at 216 dp converted to pixels for this screen's density.
		textView.setMaxWidth(DensityUtil.dp2px(this, 216));
		share = (ImageButton) findViewById(R.id.btn_header_right_0);
		share.setImageResource(R.drawable.shop_share__ios7_district);

		// The share button runs shareAction, which does nothing until the header has loaded.
		share.setOnClickListener(new View.OnClickListener() {

			@Override
			@Instrumented
			public void onClick(View v) {
				VdsAgent.onClick(this, v);
				NBSEventTraceEngine.onClickEventEnter(v, this);
				shareAction();
				NBSEventTraceEngine.onClickEventExit();
			}
		});
		this.initSlidingMenu();
		// The footer view hosts the reply input bar; this activity registers as its keyboard
		// listener so onSoftKeyBoardVisible can reposition it.
		inputViewController = new CuttInputViewController(this,
				(CuttInputView) this.findViewById(R.id.footer), this, false);
		inputViewController.addOnSoftKeyBoardVisibleListener(this);

		subjectId = getIntent().getStringExtra(TAG_SUBJECT);
		clipId = getIntent().getStringExtra(TAG_CLIPID);
		from = getIntent().getStringExtra(TAG_FROM);
		postion = getIntent().getIntExtra(TAG_POSTION, 0);
		// publishView must be found before initView, since initView sets its click listener.
		publishView = findViewById(R.id.tv_at_publish);
		initView();
	}

	private View footerView;

	GenericLoadMoreListController<MixFeedItemBvo> controller;

	private void initView() {
		// root is the header view; it is only placed above the list once the header request
		// succeeds.
		root = View.inflate(this, R.layout.head_topic_, null);
		// 上拉加载更多的view
		listView = (LoadMoreListView) findViewById(R.id.lml_at_list);

		controller =

		new GenericLoadMoreListController<MixFeedItemBvo>(this, listView, root,

		new SimpleSetViewCallBack<MixFeedItemBvo>() {
					@Override
					public void setData(View view, MixFeedItemBvo itemData,
							GenericListController.ViewStamp viewStamp) {
						// For subject articles the item's subject is stamped with this page's clip
						// and subject ids before rendering; every item is also set to show
						// comments.
						if (itemData != null) {
							if (itemData.getType().equals(
									MixFeedItemBvo.Type.subjectArticle
											.getValue())) {
								itemData.getSubject().setClipId(clipId);
								itemData.getSubject().setSubjectId(subjectId);
							}

							itemData.setShowComment(true);

							new MixFeedItemViewFactory(getActivity()).setData(
									view, itemData, viewStamp, null);
						}
					}
				},
				new GenericLoadMoreListController.LoadCallBack() {
					// Both callbacks go through loadData: load-more continues from the stored
					// offset, while a refresh resets paging and reloads the header.
					@Override
					public void loadMore(List<Object> items) {
						loadData(false);
					}

					@Override
					public void loadNew(boolean first) {
						loadData(true);
					}
				}) {
			@Override
			protected int getLayoutItemId(MixFeedItemBvo itemData) {
				// A null item gets the invalid-item layout so it can still be bound.
				return itemData != null ? MixFeedItemViewFactory
						.getLayoutId(itemData)
						: R.layout.feed_item_invalid;
			}

			@Override
			public GenericListController.BaseHolderView genericHolderView(View convertView,
					final int layoutId) {
				MixFeedItemViewFactory factory = new MixFeedItemViewFactory(
						getActivity());
				return factory.getViewHolder(convertView, layoutId);
			}

		};
		// Tapping publish opens the post screen and records a click for this subject through
		// UserClickCommiter.
		publishView.setOnClickListener(new View.OnClickListener() {

			@Override
			@Instrumented
			public void onClick(View v) {
				VdsAgent.onClick(this, v);
				NBSEventTraceEngine.onClickEventEnter(v, this);
				doPostSubject();
				new UserClickCommiter(ZhiyueApplication.getApplication())
						.commitPost("20003", subjectId);
				NBSEventTraceEngine.onClickEventExit();
			}
		});

		// Footer shown under the list when the first page comes back with no items.
		this.footerView = View.inflate(getActivity(),
				R.layout.topic_footer_view, null);

	}

	/**
	 * With a loaded title the post screen gets the header text, which carries the surrounding #
	 * marks (title Cats gives #Cats#), and false; otherwise it gets the raw title, which may be
	 * null or empty, and true. needPic is passed through either way.
	 */
	private void doPostSubject() {
		if (hasTitle) {
			SubjectPostActivity.start(this, textView.getText().toString(),
					subjectId, clipId, false, REQUEST_CODE_TO_PUBLISH, needPic);
		} else {

			SubjectPostActivity.start(this, title, subjectId, clipId, true,
					REQUEST_CODE_TO_PUBLISH, needPic);

		}

	}

	/**
	 * Paging cursor: reset to "0" on a first load, then set to the next value of each page; "-1"
	 * means no further pages.
	 */
	private String offset;
	private int size = 20;
	private String inform;
	private LoadMoreListView listView;

	/**
	 * A first load resets offset and inform and starts the header request, then both kinds of load
	 * start the item request with the current cursor.
	 */
	private void loadData(final boolean isFirst) {
		if (isFirst) {
			offset = "0";
			inform = "";
			new GenericAsyncTask<TopicListHeadMainBean>() {

				@Override
				protected void query(GenericAsyncTask<TopicListHeadMainBean>.Result result) {
					try {
						result.result = zhiyueModel.subjectDetail(subjectId,
								from, postion);
					} catch (HttpException e) {
						result.e = e;
						e.printStackTrace();
					} catch (DataParserException e) {
						e.printStackTrace();
					}

				}
			}.setCallback(new GenericAsyncTask.Callback<TopicListHeadMainBean>() {
				@Override
				public void onBegin() {
				}

				@Override
				public void handle(Exception ex,
						TopicListHeadMainBean result, int code) {
					// If the header fails and the list is still empty, the empty view takes the
					// top slot instead of root.
					if (ex == null && result != null) {
						setTopicHead(result);
						controller.setTopView(root);
					} else {
						if (controller.getData().size() == 0) {
							controller.setTopView(getEmptyView());
						}
					}
				}

			}).execute();
		}
		getList(isFirst);
	}

	private void getList(final boolean isFirst) {
		new GenericAsyncTask<TopicListMainBean>() {
			@Override
			protected void query(GenericAsyncTask<TopicListMainBean>.Result result)
					throws Exception {
				try {
					// Requests size items, 20, from offset, sending back the inform value from the
					// last page.
					result.result = zhiyueModel.subjectItems(clipId, subjectId,
							offset, size, inform, "", "1");
				} catch (HttpException e) {
					result.e = e;
					e.printStackTrace();
				} catch (DataParserException e) {
					e.printStackTrace();
				}
			}
		}.setCallback(new GenericAsyncTask.Callback<TopicListMainBean>() {

			@Override
			public void onBegin() {
			}

			@Override
			public void handle(Exception ex, TopicListMainBean result, int code) {
				// Whatever the outcome, the loading indicator is cleared and the share and publish
				// controls are shown; the failure branch may hide them again.
				controller.destoryLoading();
				share.setVisibility(View.VISIBLE);
				publishView.setVisibility(View.VISIBLE);

				// Removes the error and empty footers left by an earlier response before deciding
				// which, if any, to add back.
				if (listView.getRefreshableView().getFooterViewsCount() > 0) {
					listView.getRefreshableView().removeFooterView(
							getErrorView());
					listView.getRefreshableView().removeFooterView(footerView);
				}
				if (ex == null && result != null
						&& result instanceof TopicListMainBean) {

					TopicListMainBean topicListMainBean = result;
					if (topicListMainBean != null
							&& topicListMainBean.getItems() != null) {
						offset = topicListMainBean.getNext();
						inform = topicListMainBean.getInform();

						String flag = topicListMainBean.getNext();// 判断下一页的,当返回值是-1的时候,代表数值为空
						List<MixFeedItemBvo> items = topicListMainBean
								.getItems();
						if (topicListMainBean.getItems() != null) {
							if (isFirst) {
								// 重新查这个板块下的第一页

								if (items.size() > 0) {
									controller.setData(items);
									// The footer keeps offering more only when next is not "-1".
									controller.resetFooter(!StringUtils
											.equals(flag, "-1"));

									listView.getRefreshableView()
											.removeFooterView(footerView);
								} else {
									// 没有系统规定的文章
									listView.getRefreshableView()
											.addFooterView(footerView);
									// An empty first page shows the empty footer and tells the
									// controller there is no data.
									controller.setNoData("");
								}
							} else {
								// Later pages append any items and reset the footer the same way,
								// so an empty page with next "-1" ends paging.
								if (listView.getRefreshableView()
										.getFooterViewsCount() > 0) {
									listView.getRefreshableView()
											.removeFooterView(footerView);
								}

								if (items.size() > 0) {
									controller.appendData(items);
								}
								controller.resetFooter(!StringUtils.equals(
										flag, "-1"));
							}
						}
					}
				} else {
					// On failure with nothing yet shown, the error footer replaces the list and
					// share and publish are hidden; if items are already shown they stay.
					if (controller.getData().size() == 0) {
						listView.getRefreshableView().addFooterView(
								getErrorView());
						share.setVisibility(View.INVISIBLE);
						publishView.setVisibility(View.INVISIBLE);
					}
					controller.setNoData("");
				}
			}

		}).execute();
	}

	@Override
	protected void loadAgain() {
		super.loadAgain();
		// A retry from the base class is routed into the list controller's refresh.
		controller.setRefreshing();
	}

	String title;
	boolean hasTitle;
	private View publishView;
	private TopicHeadView header;

	// 头视图数据
	private void setTopicHead(TopicListHeadMainBean result) {
		// 头部view实体类
		topicListHeadMainBean = result;
		// 判断显示拍照还是显示发文字
		needPic = result.getMustHaveImage() == 0 ? false : true;

		// A clip id from the intent wins; the header's clip id is used only when none was given.
		if (TextUtils.isEmpty(clipId)) {
			clipId = topicListHeadMainBean.getClipId();
		}
		// Creates a new TopicHeadView over root on each successful header load and fills it with
		// the result.
		header = new TopicHeadView(this, root, subjectId);

		header.setData(result);
		hasTitle = !TextUtils.isEmpty(result.getTitle()) ? true : false;
		title = result.getTitle();
		String topic = result.getTitle();
		// The page title shows the topic wrapped in #, e.g. #Cats#.
		textView.setText("#" + topic + "#");
	}

	boolean needPic;
	  
	  
	/**
	 * Needs both the header and its social share data; without them the tap is ignored.
	 */
	private void shareAction() {
		if (topicListHeadMainBean != null) {
			SocialShare socialShare = topicListHeadMainBean.getSocialShare();

			if (null != socialShare) {
				// 将要哪来分享图片
				List<ImageInfo> candiateImageInfos = ShareInfo
						.buildSingleImageList( socialShare.getImage());
				ShareInfo shareInfo = new SubjectShareInfo(
						socialShare.getTitle(), subjectId,
						socialShare.getDesc(), 0, socialShare.getUrl(),
						candiateImageInfos,ZhiyueApplication.getApplication().getBaseAppParams()
								.appChName());

				// When an image exists, the first one is resolved to a URL and set on the share
				// info.
				if (candiateImageInfos != null && !candiateImageInfos.isEmpty()) {
					ImageInfo chosenImage = candiateImageInfos.get(0);
					String imageUrl = ZhiyueApplication.getApplication()
							.getArticleContentTransform()
							.getImageUrl(chosenImage.getImageId(), chosenImage);
					shareInfo.setImageUrl(imageUrl);
				}

				List<ShareButton> btnList = new ShareTargetList(getActivity())
						.getArticleSahreList();

				CuttDialog.createShareToSNSDialog(
						ZhiyueApplication.getApplication(), getActivity(),
						getLayoutInflater(), "", 204, 0x14, 0x1a, 0x14, 0x1a,
						0, btnList, 5, 0, 0, 45, 3, 0x14, 3, shareInfo, 6,
						null, null, 1, false, "",
						socialShare.getWeiboDesc());

			}
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// The login result is checked before the publish result; after a successful login the post
		// action is retried.
		if (requestCode == REQUEST_LOGIN_FOR_POST_SUBJECT) {
			if (resultCode == 1) {
				doPostSubject();
			}
		} else if (requestCode == REQUEST_CODE_TO_PUBLISH
				&& resultCode == RESULT_OK) {
			controller.setRefreshing();
		} else if (requestCode == CuttInputViewController.REQUEST_CODE_DEFAULT_PEEK_PHOTO || requestCode == CuttInputViewController.REQUEST_CODE_DEFAULT_THAKE_PHOTO) {
			inputViewController.onActivityResult(requestCode, resultCode, data);
		}

	}

	@Override
	public void onEmojiconClicked(Emoticon emojicon) {
		inputViewController.onEmojiconClicked(emojicon);
	}

	@Override
	public void onEmoticonBackspaceClicked(View v) {
		inputViewController.onEmoticonBackspaceClicked();
	}

	@Override
	public boolean needSticker() {
		return false;
	}

	@Override
	public void onStickerClicked(Sticker sticker) {
	}

	public CuttInputViewController getInputViewController() {
		return inputViewController;
	}

	/**
	 * Records how far down the keyboard would need to reach: the touch y plus the input bar
	 * height. For the first two calls the height is fixed at 96, e.g. y 1500 gives 1596.
	 */
	public void setTouchVerticalCoordinate(int verticalCoordinate) {
		int inputViewControllerH = getInputViewController().getEtInputView()
				.getHeight();
		if (firstShow < 2) {
			inputViewControllerH = 96;
			firstShow = firstShow + 1;
		}

		this.verticalDistance = verticalCoordinate + inputViewControllerH;
	}

	int verticalDistance;

	@Override
	public void onBack() {
		// Back from the input shows the publish bar again and hides the reply input.
		findViewById(R.id.lay_at_publish).setVisibility(View.VISIBLE);
		inputViewController.cancelReplyAndAllHidden();
	}

	@Override
	public void finish() {
		// Hides the reply input before the activity finishes.
		inputViewController.cancelReplyAndAllHidden();
		super.finish();
	}

	@Override
	public void onSoftKeyBoardVisible(boolean visible, int windowBottom,
			int screenHeigh) {
		if (visible) {
			// When the recorded distance is past the screen height the list scrolls by 100 plus
			// the overflow plus the input height over 100 ms, e.g. distance 1596, screen 1500,
			// input 120 gives 316.
			if (verticalDistance > screenHeigh) {
				int inputViewControllerH = getInputViewController()
						.getEtInputView().getHeight();

				controller.getListView().getRefreshableView()
						.smoothScrollBy(100 + verticalDistance - screenHeigh
								+ inputViewControllerH, 100);
			}
			// While the keyboard is up the publish bar is hidden and the input bar is pinned to
			// the parent's bottom; when it goes down the publish bar returns.
			findViewById(R.id.lay_at_publish).setVisibility(View.GONE);
			RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(
					RelativeLayout.LayoutParams.WRAP_CONTENT,
					RelativeLayout.LayoutParams.WRAP_CONTENT);
			lp.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, R.id.footer);
			inputViewController.getRootView().setLayoutParams(lp);

		} else {
			findViewById(R.id.lay_at_publish).setVisibility(View.VISIBLE);
			inputViewController.theActionAfterRetractSoftKeyboard();
		}
	}

}
