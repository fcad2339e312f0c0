/*
 * Drives a community post list screen. onCreate reads CommunityActivity.Meta, builds the shared
 * item context, header, filter dialog, list controller and filter-switch listener, then wires the
 * header buttons. Request codes for login, SNS binding and detail screens are offsets from a base
 * given to the constructor, and onActivityResult routes each returned code to the list controller
 * or back to posting. Pause, result and re-entry callbacks use the context and list controller
 * that onCreate creates, so onCreate must run first. The created flag records that onCreate
 * finished.
 */
package com.dormevio.zhiyue.android.view.activity.community;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dormevio.zhiyue.android.R;
import com.dormevio.zhiyue.android.ZhiyueApplication;
import com.dormevio.zhiyue.android.api.model.meta.AppCounts;
import com.dormevio.zhiyue.android.api.model.meta.MyFeedback;
import com.dormevio.zhiyue.android.api.provider.ContentProviderTemplateMethod;
import com.dormevio.zhiyue.android.api.provider.ContribProvider;
import com.dormevio.zhiyue.android.model.ZhiyueBundle;
import com.dormevio.zhiyue.android.model.ZhiyueModel;
import com.dormevio.zhiyue.android.model.meta.article.ArticleComment;
import com.dormevio.zhiyue.android.model.meta.contrib.ContribList;
import com.dormevio.zhiyue.android.utils.Notice;
import com.dormevio.zhiyue.android.utils.audio.AudioPlayMap;
import com.dormevio.zhiyue.android.utils.bitmap.ImageWorker;
import com.dormevio.zhiyue.android.utils.bitmap.ZhiyueScopedImageFetcher;
import com.dormevio.zhiyue.android.utils.trace.ZhiyueEventTrace;
import com.dormevio.zhiyue.android.view.activity.community.message.ContribMessageActivity;
import com.dormevio.zhiyue.android.view.activity.factory.CommunityActivityFactory;
import com.dormevio.zhiyue.android.view.activity.utils.ActivityController;
import com.dormevio.zhiyue.android.view.activity.utils.MenuSetter;
import com.dormevio.zhiyue.android.view.activity.vip.VipLoginActivity;
import com.dormevio.zhiyue.android.view.ayncio.ContribListLoader;
import com.dormevio.zhiyue.android.view.ayncio.VenderLoader;
import com.dormevio.zhiyue.android.view.badge.BadgeAction;
import com.dormevio.zhiyue.android.view.badge.BadgeBroadcast;
import com.dormevio.zhiyue.android.view.badge.BadgeRegister;
import com.dormevio.zhiyue.android.view.badge.BadgeType;
import com.dormevio.zhiyue.android.view.badge.TextBadgeView;
import com.dormevio.zhiyue.android.view.commen.LoadMoreListView;
import com.dormevio.zhiyue.android.view.widget.RefreshView;
import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.networkbench.agent.impl.instrumentation.NBSEventTraceEngine;

import java.util.List;

public class CommunityActivityController extends ActivityController {

	/**
	 * Counts from the latest list load. Set only when the signed-in user is viewing their own
	 * posts.
	 */
	MyFeedback myFeedback;

	private static final String TAG = "CommunityActivity";

	private ZhiyueApplication application;

	private CommunityActivity.Meta meta;

	private CommunityFilterDialogController filterDialogController;

	private CommunityItemView.Context context;

	private ListViewController listViewController;

	private TextView systemMsgView;

	// 分享到新浪微博
	int REQUEST_BIND_SINA_FOR_SHARE_FLAG = 1;
	// 分享到腾讯微博
	int REQUEST_BIND_QQ_WEIBO_FOR_SHARE_FLAG = 2;
	// 分享到人人网
	int REQUEST_BIND_RENREN_FOR_SHARE_FLAG = 3;

	/**
	 * The defaults 1 to 10, with 6 not used, apply only with the one-argument constructor. The
	 * three share codes must stay consecutive because onActivityResult tests them as a range.
	 */
	int REQUEST_CODE_BIND_SNS_FOR_COMMENT_FLAG = 4;

	int REQUEST_LOGIN_FOR_LIKE_FLAG = 5;

	int REQUEST_LOGIN_FOR_POST_FLAG = 7;

	int REQUEST_LOGIN_FOR_CHAT_FLAG = 8;

	int REQUEST_VIEW_COMMUNITI_FLAG = 9;

	int REQUEST_VIEW_COMMENT_FLAG = 10;

	/**
	 * Passes no root view, so every request code keeps its default.
	 */
	public CommunityActivityController(Activity activity) {
		super(activity, null);
	}

	public CommunityActivityController(Activity activity, View root,
			int rraseCode) {
		super(activity, root);
		// Each code is the base plus its default. For example, base 100 gives share codes 101 to
		// 103 and comment view 110, and offset 6 is skipped.
		REQUEST_BIND_SINA_FOR_SHARE_FLAG = rraseCode + 1;
		REQUEST_BIND_QQ_WEIBO_FOR_SHARE_FLAG = rraseCode + 2;
		REQUEST_BIND_RENREN_FOR_SHARE_FLAG = rraseCode + 3;
		REQUEST_CODE_BIND_SNS_FOR_COMMENT_FLAG = rraseCode + 4;
		REQUEST_LOGIN_FOR_LIKE_FLAG = rraseCode + 5;
		REQUEST_LOGIN_FOR_POST_FLAG = rraseCode + 7;
		REQUEST_LOGIN_FOR_CHAT_FLAG = rraseCode + 8;
		REQUEST_VIEW_COMMUNITI_FLAG = rraseCode + 9;
		REQUEST_VIEW_COMMENT_FLAG = rraseCode + 10;
	}

	/**
	 * True only once onCreate has reached its end.
	 */
	public boolean isCreated() {
		return created;
	}

	boolean created = false;

	@Override
	public void onPause() {
		// Recycles the audio player map that onCreate placed in the item context. The null check
		// covers a context without players.
		if (context.getPlayers() != null) {
			context.getPlayers().recycle();
		}
	}

	@Override
	public boolean onCreate(Bundle savedInstanceState, Object inputMeta) {
		super.onCreate(savedInstanceState, inputMeta);

		// init
		application = (ZhiyueApplication) getApplication();
		ZhiyueModel zhiyueModel = application.getZhiyueModel();
		// The input must be a CommunityActivity.Meta; any other type throws ClassCastException
		// here.
		meta = (CommunityActivity.Meta) inputMeta;
		// get params
		String title = meta.title;
		boolean needPost = meta.needPost;
		boolean isRemote = meta.isRemote;

		boolean forbidFilter = meta.forbidFilter;
		String userId = meta.userId;
		ContribProvider.ContribType contribType = meta.contribType;
		ZhiyueScopedImageFetcher fetcher = application.createScopedImageFetcher();
		DisplayMetrics displayMetrics = application.getSystemManager()
				.getDisplayMetrics();

		// init models
		context = new CommunityItemView.Context(title, new AudioPlayMap(),
				getActivity(), zhiyueModel, fetcher, displayMetrics,
				getApplicationContext(), application
						.getArticleContentTransform(),
				CommunityItemImageSize.getMultiImageSize(getActivity()),
				CommunityItemImageSize.getSingleImageSize(getActivity()));

		HeaderView headerView = new HeaderView(getActivity(),
				(ViewGroup) findViewById(R.id.main_header), title, needPost);

		// Binds the filter dialog to the header's filter control. forbidFilter switches it off for
		// this screen.
		filterDialogController = new CommunityFilterDialogController(
				getActivity(), headerView.getFilter(), zhiyueModel);
		if (forbidFilter) {
			filterDialogController.forbidFilter();
		}

		// init controllers
		RefreshView refreshView = new RefreshView(
				findViewById(R.id.btn_header_refresh),
				findViewById(R.id.header_progress));

		ContribListLoader contribListLoader = new ContribListLoader(
				context.getZhiyueModel());

		// The list controller receives the request codes, so the login, share and detail screens
		// it starts report back to onActivityResult here.
		LoadMoreListView list = (LoadMoreListView) findViewById(R.id.main_list);
		// init list
		listViewController = new ListViewController(userId,
				list, contribListLoader, context, refreshView,
				REQUEST_LOGIN_FOR_LIKE_FLAG,
				REQUEST_BIND_SINA_FOR_SHARE_FLAG,
				REQUEST_BIND_QQ_WEIBO_FOR_SHARE_FLAG,
				REQUEST_BIND_RENREN_FOR_SHARE_FLAG,
				REQUEST_VIEW_COMMUNITI_FLAG, REQUEST_VIEW_COMMENT_FLAG,
				contribType);

		// init context
		SwitchContext switchContext = new SwitchContext(headerView
				.getTitleView(), listViewController, refreshView);

		// Filter switches update the title view and the list through SwitchContext and reuse the
		// same loader.
		SwitchListener switchListener = new SwitchListener(userId,
				switchContext, context, contribListLoader);

		// Registered before the switchTo call below, which selects the initial contrib type and
		// remote flag.
		filterDialogController.setOnSwitchListener(switchListener);

		// init dialog controller
		filterDialogController.switchTo(contribType, isRemote);

		// Manual refresh reloads the list. The enter/exit calls around each click body are tracing
		// hooks from the analytics libraries.
		findViewById(R.id.btn_header_refresh).setOnClickListener(new View.OnClickListener() {
			@Instrumented
			public void onClick(View v) {
				VdsAgent.onClick(this, v);
				NBSEventTraceEngine.onClickEventEnter(v, this);
				listViewController.refresh();
				NBSEventTraceEngine.onClickEventExit();
			}
		});

		headerView.getPostView().setOnClickListener(new View.OnClickListener() {

			@Instrumented
			public void onClick(View v) {
				VdsAgent.onClick(this, v);
				NBSEventTraceEngine.onClickEventEnter(v, this);
				goPost();
				NBSEventTraceEngine.onClickEventExit();
			}
		});

		// If the screen should not finish from here, the close button is made INVISIBLE, not GONE,
		// so it still takes up its space in the header.
		if (isNeedFinish()) {
			headerView.getCloseView().setOnClickListener(
					new View.OnClickListener() {
						@Instrumented
						public void onClick(View v) {
							VdsAgent.onClick(this, v);
							NBSEventTraceEngine.onClickEventEnter(v, this);
							getActivity().finish();
							NBSEventTraceEngine.onClickEventExit();
						}
					});
		} else {
			headerView.getCloseView().setVisibility(View.INVISIBLE);
		}

		systemMsgView = (TextView) findViewById(R.id.notification);

		systemMsgView.setOnClickListener(new View.OnClickListener() {
			@Override
			@Instrumented
			public void onClick(View v) {
				VdsAgent.onClick(this, v);
				NBSEventTraceEngine.onClickEventEnter(v, this);
				startSystemMsgActivity();
				NBSEventTraceEngine.onClickEventExit();
			}
		});

		// 仅看自己的时，直接显示投稿数目
		if (zhiyueModel.getUserId() != null
				&& zhiyueModel.getUserId().equals(meta.userId)) {
			// Only for the user's own list. Each load with a positive contrib count broadcasts a
			// badge increase by that count; for example, a count of 3 sends INCREASE by 3. The
			// notification view is then registered as the contrib label badge.
			listViewController
					.setNewDataListener(new ListViewController.OnNewDataListener() {
						@Override
						public void onNewData(
								ContribProvider.ContribType curContribFilterType,
								ContribList data) {
							if (data != null) {
								myFeedback = data.getCounts();
								if (myFeedback != null
										&& myFeedback.getContribCount() > 0)
									BadgeBroadcast.broadcast(getActivity(),
											BadgeAction.INCREASE, myFeedback
													.getContribCount(),
											BadgeType.contrib_lable, false);
							}
						}
					});
			BadgeRegister.registerContribLabel(getActivity(), systemMsgView);
		}

		// Records a community view event for this activity.
		ZhiyueEventTrace.viewCommunity(getActivity());

		// 是否导航
		if (isNeedSlideMenu()) {
			// The sliding navigation menu is set up only when isNeedSlideMenu allows it.
			new MenuSetter(getActivity()).initSlidingMenu();
		}

		created = true;
		return true;
	}

	@Override
	public void onResume(Object inputMeta, boolean postponeLoad) {
		// Only a non-null meta with gotoSystemMsg opens the message screen. It is posted 100 ms
		// later on a Handler for the current thread rather than started at once.
		if (inputMeta != null) {
			CommunityActivity.Meta myMeta = (CommunityActivity.Meta) inputMeta;

			if (myMeta.gotoSystemMsg) {
				new Handler().postDelayed(new Runnable() {
					@Override
					public void run() {
						startSystemMsgActivity();
					}
				}, 100L);
			}
		}
	}

	/**
	 * Does nothing; closing is handled by the header close button's listener.
	 */
	@Override
	public void finish() {
	}

	@Override
	public void onDestroy() {
		// Recycles images held by the child views of the main list.
		ImageWorker.recycleImageViewChilds(findViewById(R.id.main_list));
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		// Writes the meta into outState through the activity factory.
		CommunityActivityFactory.onSaveInstanceState(this.meta, outState);
	}

	private void startSystemMsgActivity() {
		ContribMessageActivity.start(getActivity(), true);
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Login for posting: result code 1 calls goPost again, and any other result is ignored.
		if (requestCode == REQUEST_LOGIN_FOR_POST_FLAG) {
			switch (resultCode) {
			case 1:
				goPost();
				break;
			default:
				break;
			}
		} else if (requestCode == REQUEST_LOGIN_FOR_LIKE_FLAG) {

		} else if (requestCode >= REQUEST_BIND_SINA_FOR_SHARE_FLAG
				&& requestCode <= REQUEST_BIND_RENREN_FOR_SHARE_FLAG) {
			// Any code from Sina to Renren is forwarded with its own value, so the list controller
			// can tell which network was bound.
			listViewController.onActivityResultBindSnsForShare(requestCode,
					resultCode, data);
		} else if (requestCode == REQUEST_VIEW_COMMENT_FLAG) {
			// The comment list travels as an id into ZhiyueBundle, and a missing id reads as 0.
			// This branch uses lowercase extra keys. The count defaults to the list size, so 5
			// comments and no count extra give 5.
			if (getActivity().RESULT_OK == resultCode) {
				long commentsId = data.getLongExtra("bundle_comment_list", 0);
				@SuppressWarnings("unchecked")
				List<ArticleComment> comments = (List<ArticleComment>) ZhiyueBundle.getInstance().peek(
						commentsId);
				if (comments != null) {
					if (comments.size() > 0) {
						String articleId = data.getStringExtra("article_id");
						int showCommentsCount = data.getIntExtra(
								"bundle_comment_count", comments.size());
						listViewController.updateComment(articleId, comments,
								showCommentsCount);
					}
				}
			}
		} else if (requestCode == REQUEST_VIEW_COMMUNITI_FLAG) {
			String articleId = null;
			// Detail screen results: 2 means deleted, 3 user blocked, 4 both, 5 new comments; any
			// other code means nothing changed.
			switch (resultCode) {
			case 2:
				listViewController.onActivityResultContribDeleted();
				break;
			case 3:
				listViewController.onActivityResultUserBlocked();
				break;
			case 4:
				listViewController.onActivityResultBothDeleteAndUserBlocked();
				break;
			case 5:
				// Same comment update as the comment branch, but with uppercase extra keys. A
				// missing or empty list changes nothing.
				long commentsId = data.getLongExtra("BUNDLE_COMMENT_LIST", 0);
				@SuppressWarnings("unchecked")
				List<ArticleComment> comments = (List<ArticleComment>) ZhiyueBundle
						.getInstance().peek(commentsId);
				if (comments != null) {
					if (comments.size() > 0) {
						articleId = data.getStringExtra("ARTICLE_ID");
						int showCommentsCount = data.getIntExtra(
								"BUNDLE_COMMENT_COUNT", comments.size());
						listViewController.updateComment(articleId, comments,
								showCommentsCount);
					}
				}
				break;
			default:
				listViewController.onActivityResultNoChanged();
				break;
			}
		}
	}

	/**
	 * Starts login for a result, so the given code comes back to onActivityResult.
	 */
	private void startLoginActivity(int requestCode) {
		VipLoginActivity.startForResult(getActivity(), requestCode);
	}

	private void goPost() {
		// Checks, local first, whether the user is anonymous. A signed-in user goes straight to
		// the app's post screen. An anonymous user sees a notice and the login screen, and a
		// result code of 1 from it calls goPost again.
		VenderLoader
				.checkAnonymous(
						context.getZhiyueModel(),
						ContentProviderTemplateMethod.ExcuteType.LOCAL_FIRST,
						2,
						new VenderLoader.AnonymousCheckCallback() {

							@Override
							public void onNotAnonymous(Object token) {
								Intent intent = new Intent(getActivity(),
										application.getPostNewActivity());
								getActivity().startActivity(intent);
							}

							@Override
							public void onAnonymous(Object token) {
								Notice.notice(getActivity(), "必须登录才可以发布讨论");
								startLoginActivity(REQUEST_LOGIN_FOR_POST_FLAG);
							}
						}, this, application.isNav(), application.isFixNav());
	}

	@Override
	public void onReEntry() {
		super.onReEntry();

		// Refreshes on re-entry only when no refresh or load-more is running, so loads never
		// overlap.
		if (!listViewController.isRefreshing()
				&& !listViewController.isLoadingMore())
			listViewController.refresh();
	}

	/**
	 * Badge for the contrib label that reads the current counts from the app model when its
	 * visibility is set.
	 */
	public static class ContribLabelBadge extends TextBadgeView {

		final Context context;

		public ContribLabelBadge(Context context, TextView view) {
			super(view);
			this.context = context;
		}

		@Override
		protected void setVisible(boolean vibility) {
			// The context given must belong to the ZhiyueApplication, because its application
			// context is cast. With feedback that has messages the view shows its text; otherwise
			// the view is hidden, and null counts leave it as it was.
			ZhiyueApplication application = (ZhiyueApplication) context
					.getApplicationContext();
			ZhiyueModel model = application.getZhiyueModel();
			AppCounts counts = model.getAppCountsManager().getAppCounts(
					model.getUserId());
			if (counts != null) {
				MyFeedback feedback = counts.getContrib();
				if (feedback != null && !feedback.noMessage()) {
					view.setVisibility(View.VISIBLE);
					view.setText(feedback.toString());
				} else {
					view.setVisibility(View.GONE);
				}
			}
		}

	}

}
