/*
 * Shows the result screen of a floor-grabbing reward. One detail request for grabId fills a header
 * with the signed-in user's own outcome, plus two ranked boards: the amount board ("win") and the
 * floor board ("do"). Control runs onCreate, initView, loadData, then initData, which calls
 * initHeaderView and then initWinnerGridView. A tab switch only changes type and reruns initData
 * on the response already held, without a new request. The first three board entries fill podium
 * slots in the header and the rest go to a paged list; loadMoreListData fetches further pages with
 * the shared next cursor. Like and cancel requests change the GrabWinnerMeta objects in place and
 * then repaint only the touched button or row.
 */
package com.dormevio.zhiyue.android.view.activity.grab;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Rect;
import android.os.Bundle;
import android.text.Html;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.AbsoluteSizeSpan;
import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dormevio.zhiyue.android.R;
import com.dormevio.zhiyue.android.ZhiyueApplication;
import com.dormevio.zhiyue.android.api.model.meta.ActionMessage;
import com.dormevio.zhiyue.android.api.model.meta.ImageInfo;
import com.dormevio.zhiyue.android.conf.ImageLoaderZhiyue;
import com.dormevio.zhiyue.android.model.ZhiyueModel;
import com.dormevio.zhiyue.android.model.meta.grab.GrabShareMeta;
import com.dormevio.zhiyue.android.model.meta.grab.GrabWinBoardMeta;
import com.dormevio.zhiyue.android.model.meta.grab.GrabWinDetailDataMeta;
import com.dormevio.zhiyue.android.model.meta.grab.GrabWinDetailMeta;
import com.dormevio.zhiyue.android.model.meta.grab.GrabWinnerMeta;
import com.dormevio.zhiyue.android.model.meta.user.User;
import com.dormevio.zhiyue.android.utils.DensityUtil;
import com.dormevio.zhiyue.android.utils.Share.ShareButton;
import com.dormevio.zhiyue.android.utils.Share.ShareTargetList;
import com.dormevio.zhiyue.android.utils.StringUtils;
import com.dormevio.zhiyue.android.view.activity.FrameActivity;
import com.dormevio.zhiyue.android.view.activity.community.GrabShareInfo;
import com.dormevio.zhiyue.android.view.activity.community.ShareInfo;
import com.dormevio.zhiyue.android.view.activity.factory.UserInfoActivityFactory;
import com.dormevio.zhiyue.android.view.ayncio.GenericAsyncTask;
import com.dormevio.zhiyue.android.view.commen.GenericListController;
import com.dormevio.zhiyue.android.view.commen.GenericLoadMoreListController;
import com.dormevio.zhiyue.android.view.commen.LoadMoreListView;
import com.dormevio.zhiyue.android.view.widget.CuttDialog;
import com.dormevio.zhiyue.android.view.widget.RoundImageView;
import com.handmark.pulltorefresh.library.PullToRefreshBase;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

/**
 * Most fields are rebound on every initData pass. The header widgets point into whichever of the
 * three inflated header copies initHeaderView chose, so they only hold valid views after that
 * method has run at least once.
 */
public class GrabResultActivity extends FrameActivity {
	/**
	 * List for the amount board. It is made visible only when that board has more than three
	 * entries, so that rows remain after the podium is filled.
	 */
	LoadMoreListView gv_agr_grab_result;

	/**
	 * List for the floor board, shown under the same more-than-three rule for the doers entries.
	 * Only one of the two lists is visible at a time.
	 */
	LoadMoreListView grab_result__floor_list;//楼层

	/**
	 * Made visible in onBegin of the detail request and of each next-page request, and hidden
	 * again at the start of each handle, whatever the outcome.
	 */
	ProgressBar header_progress;
	/**
	 * Its click listener is attached in initData, so it does nothing until a successful detail
	 * response has been processed.
	 */
	ImageButton ib_agr_share;//分享

	/**
	 * Holds the prize-floor cells when the user won on four or fewer floors.
	 */
	LinearLayout user_win_floors_root;//中奖楼层

	/**
	 * Holds the prize-floor cells when the user won on more than four floors; the left and right
	 * arrow images are shown alongside it.
	 */
	LinearLayout ll_agr_user_win_floors_root;//中奖楼层

	/**
	 * Hidden in every case except the one where the user has winning floors.
	 */
	LinearLayout ll_agr_user_win;
	LinearLayout ll_agr_grab_result;//中间大的
	ZhiyueModel zhiyueModel;

	TextView tv_agr_user_name;//用户昵称
	TextView tv_agr_result_msg_no_have_1;//未中间第一段

	TextView tv_agr_result_msg_no_have_2;//未中间第二段

	TextView tv_agr_result_msg;//中间第二段

	RoundImageView riv_agr_user_avatar;

	FrameLayout fl_agr_user_avatar;//头像

	/**
	 * Compared with currrentY in both scroll listeners to decide whether the floating tab bar is
	 * shown. It stays 0 until the header has been laid out.
	 */
	private int boardHeaderMainHeight;

	/**
	 * Estimated scroll offset in pixels, written by whichever board list scrolled last, since both
	 * listeners share this field.
	 */
	private int currrentY;

	/**
	 * Floating tab bar from the activity layout, separate from lay_board_result_tab inside the
	 * header. Every tab click restyles both so they always agree on the selected board.
	 */
	LinearLayout lay_board_result_tab_activity;//tab

	RelativeLayout tab_money_board_activity;

	TextView tv_tab_money_board_activity;

	View line_tab_money_board_activity;

	RelativeLayout tab_floor_board_activity;

	TextView tv_tab_floor_board_activity;

	View line_tab_floor_board_activity;
	/**
	 * Colour for the rank and name of rows that belong to the signed-in user.
	 */
	static final int COLOR_LIGHT_RED = Color.parseColor("#fa6469");

	RelativeLayout header;

	ImageButton btnJumpBoard;
	/**
	 * grabId keys every request. next is the paging cursor of whichever board list was filled or
	 * extended last, and "-1" means no further page exists.
	 */
	String grabId, itemId, next, articleId;
	/**
	 * Each controller is built on first use for its board and then reused when the tab switches
	 * back, so only its rows change afterwards.
	 */
	GenericLoadMoreListController winnerListController,floorListController;


	RelativeLayout lay_user_win_floors;
	/**
	 * Container for the scrolling prize-floor row; found in the chosen header copy.
	 */
	RelativeLayout lay_user_win_floors_more;

	/**
	 * Pairs a list row's holder with the meta it shows. A like click puts one pair and
	 * doLikeToWinner empties the map once the request is dispatched.
	 */
	Map<GrabWinnerHolderView, GrabWinnerMeta> grabWinnerLikeMap;
	/**
	 * Podium slots for ranks one to three in the current header copy, rebound by initHeaderView.
	 */
	View firstWinnerView, secondWinnerView, thirdWinnerView;
	private static final String ARTICLE_STATUS = "ARTICLE_STATUS";
	/**
	 * Article status from the intent, 0 when the extra is absent. Only the value 3 makes the share
	 * include the win.
	 */
	int status;
	/**
	 * Selected board, either the winners or the doers constant. It starts on winners and is
	 * changed only by the four tab listeners.
	 */
	String type;
	private static final String ARTICLE_ID = "ARTICLE_ID";

	private static final String ITEM_ID = "ITEM_ID";

	private static final String GRAB_ID = "GRAB_ID";
	/**
	 * The whole detail response, kept so that tab switches can rebuild the screen without another
	 * request.
	 */
	GrabWinDetailMeta grabWinDetailMeta;
	/**
	 * Both boards from the detail. Their item lists are the same lists whose metas the podium and
	 * list rows change when likes succeed, so a rebuild after a tab switch shows the updated
	 * counts.
	 */
	GrabWinBoardMeta winners, doers;
	GrabWinnerMeta currGrabWinner;
	/**
	 * Holds the callback built last by doLikeToWinner.
	 */
	GenericAsyncTask.Callback<ActionMessage> callback;
	LinearLayout lay_board_result_tab;
	RelativeLayout tab_floor_board, tab_money_board;
	TextView tv_tab_money_board, tv_tab_floor_board;
	View line_tab_floor_board, line_tab_money_board;

	/**
	 * Three copies of one header layout. boardHeaderView points at the copy initHeaderView picked
	 * for the current board and entry count.
	 */
	View boardHeaderView, boardActivityHeaderView, boardFloorHeaderView, boardWinnerHeaderView;

	private static final String GRAB_WINNER_BOARD_TYPE_WINNERS = "win"; // 土豪榜
	private static final String GRAB_WINNER_BOARD_TYPE_DOERS = "do"; // 抢楼榜

	/**
	 * Launches the screen. The article id goes under the GRAB_ID key, so onCreate reads it back
	 * into grabId and every request is keyed by it; articleStatus becomes status.
	 */
	public static void start(Context context, String itemId, String articleId, int articleStatus) {
		Intent intent = new Intent(context, GrabResultActivity.class);
		intent.putExtra(ITEM_ID, itemId);
		intent.putExtra(GRAB_ID, articleId);
		intent.putExtra(ARTICLE_STATUS, articleStatus);
		context.startActivity(intent);
	}

	/**
	 * type, the model and the like map are set before initView and loadData. initData, reached
	 * from the load callback, branches on type and the list rows read the model and map.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The layout must be set before initView looks up the activity-level views in it.
		setContentView(R.layout.activity_grab_board);
		initSlidingMenu();
		setHeaderTitle(R.string.grab_reward_result);
		this.grabId = getIntent().getStringExtra(GRAB_ID);
		this.itemId = getIntent().getStringExtra(ITEM_ID);
		this.articleId = getIntent().getStringExtra(ARTICLE_ID);
		// Defaults to 0 when the extra is missing, which never triggers the win share.
		this.status = getIntent().getIntExtra(ARTICLE_STATUS, 0);
		this.type = GRAB_WINNER_BOARD_TYPE_WINNERS;
		this.zhiyueModel = ZhiyueApplication.instance.getZhiyueModel();
		this.grabWinnerLikeMap = new HashMap<>();
		initView();// 初始化控件
		loadData();// 加载初始化数据
	}

	/**
	 * Inflates three separate copies of the board header so that each header choice has its own
	 * widgets. Only activity-level views are looked up here; header widgets are found later, in
	 * initHeaderView, once the data decides which copy is used.
	 */
	private void initView() {
		this.boardWinnerHeaderView = getLayoutInflater().inflate(R.layout.activity_grab_result_borad_list_header, null);
		this.boardFloorHeaderView = getLayoutInflater().inflate(R.layout.activity_grab_result_borad_list_header, null);
		this.boardActivityHeaderView = getLayoutInflater().inflate(R.layout.activity_grab_result_borad_list_header, null);
		this.header = (RelativeLayout) findViewById(R.id.header);
		this.header_progress = (ProgressBar) findViewById(R.id.header_progress);
		this.ib_agr_share = (ImageButton) findViewById(R.id.btn_grab_board_share);
		this.btnJumpBoard = (ImageButton) findViewById(R.id.btn_jump_board);
		this.gv_agr_grab_result = (LoadMoreListView) findViewById(R.id.grab_result_list);
		this.grab_result__floor_list = (LoadMoreListView) findViewById(R.id.grab_result__floor_list);
		this.lay_board_result_tab_activity = (LinearLayout) findViewById(R.id.lay_board_result_tab_activity);
		this.tab_money_board_activity = (RelativeLayout) findViewById(R.id.tab_money_board_activity);
		this.tv_tab_money_board_activity = (TextView) findViewById(R.id.tv_tab_money_board_activity);
		this.line_tab_money_board_activity = findViewById(R.id.line_tab_money_board_activity);
		this.tab_floor_board_activity = (RelativeLayout) findViewById(R.id.tab_floor_board_activity);
		this.tv_tab_floor_board_activity = (TextView) findViewById(R.id.tv_tab_floor_board_activity);
		this.line_tab_floor_board_activity = findViewById(R.id.line_tab_floor_board_activity);
		// Opens the all-boards screen with no extras.
		this.btnJumpBoard.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(GrabResultActivity.this, GrabBoardAllActivity.class);
				startActivity(intent);
			}
		});
	}

	/**
	 * Fetches the grab detail through GenericAsyncTask, passing an empty second argument to
	 * grabWinDetail as given. The callback checks in order for an exception, a null response, a
	 * nonzero code or missing data, and each of these only shows a notice. Only a code of 0 with
	 * data reaches initData.
	 */
	private void loadData() {
		new GenericAsyncTask<GrabWinDetailMeta>() {

			@Override
			protected void query(Result result) throws Exception {
				result.result = ZhiyueApplication.getApplication().getZhiyueModel()
						.grabWinDetail(grabId, "");
			}
		}.setCallback(new GenericAsyncTask.Callback<GrabWinDetailMeta>() {
			@Override
			public void onBegin() {
				header_progress.setVisibility(View.VISIBLE);
			}

			@Override
			public void handle(Exception ex, GrabWinDetailMeta result, int token) {
				header_progress.setVisibility(View.INVISIBLE);
				// Stored before the checks, so a failed response also replaces whatever response
				// was held before.
				grabWinDetailMeta = result;
				if (ex != null) {
					notice(getString(R.string.load_fail) + ":" + ex.getMessage());
				} else if (grabWinDetailMeta == null) {
					notice(R.string.load_fail);
				} else if (grabWinDetailMeta.getCode() != 0 || grabWinDetailMeta.getData() == null) {
					// The server's message is appended to the failure text.
					notice(getString(R.string.load_fail) + ":" + grabWinDetailMeta.getMessage());
				} else {
					initData();
				}
			}
		}).execute();
	}

	/**
	 * Rebuilds the header and the board for the current type from the stored response. Each tab
	 * click also reruns it, so every step must cope with repeated calls. initHeaderView comes
	 * first because the widget fields used below belong to the header copy it selects; before that
	 * call they are null.
	 */
	private void initData() {
		GrabWinDetailDataMeta grabWinDetailDataMeta = grabWinDetailMeta.getData();
		this.winners = grabWinDetailDataMeta.getWinners();
		this.doers = grabWinDetailDataMeta.getDoers();
		initHeaderView();
		// Registered again on every pass. The listener reads the stored response at click time and
		// does nothing if it or its share part is missing.
		ib_agr_share.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (grabWinDetailMeta != null && grabWinDetailMeta.getData() != null) {
					GrabShareMeta shareMeta = grabWinDetailMeta.getData().getShare();
					if (shareMeta != null) {
						String title = shareMeta.getTitle();
						String desc = shareMeta.getDesc();
						String url = shareMeta.getUrl();
						// Only status 3 asks the share to include the win.
						boolean addWin = status == 3 ? true : false;

						List<ImageInfo> candiateImageInfos = null;
						// Without a share image the image list stays null and no image URL is set
						// on the share.
						if (StringUtils.isNotBlank(shareMeta.getImage())) {
							List<String> imageIds = new ArrayList<>();
							imageIds.add(shareMeta.getImage());
							candiateImageInfos = ShareInfo.buildSingleImageList(shareMeta.getImage());
						}
						// The share text, link, image list and the app's channel name go into a
						// GrabShareInfo together with the win flag; the 0 argument is passed as
						// given.
						ShareInfo shareInfo = new GrabShareInfo(title,
								articleId, desc, 0,
								url, candiateImageInfos, ZhiyueApplication.getApplication().getBaseAppParams().appChName(),
								addWin);
						// The first image's URL is resolved through the article content transform
						// before the dialog opens.
						if (candiateImageInfos != null && !candiateImageInfos.isEmpty()) {
							ImageInfo imageInfo = candiateImageInfos.get(0);
							shareInfo.setImageUrl(
									ZhiyueApplication.getApplication().getArticleContentTransform().getImageUrl(imageInfo.getImageId(), imageInfo));
						}

						// The dialog is given the article share targets and the ShareInfo built
						// above; its numeric layout arguments are passed as they stand.
						List<ShareButton> shareList = new ShareTargetList(getActivity()).getArticleSahreList();
						CuttDialog.createShareToSNSDialog(ZhiyueApplication.getApplication(), getActivity(), getLayoutInflater(), "", 204, 20, 26, 20, 26, 0, shareList, 5, 0, 0, 45, 3, 20, 3, shareInfo, 3);
					}
				}
			}
		});
		// First case: the user has winning floors. The cases are tried in order, so winning floors
		// take priority over myFloors and over the board checks.
		if (grabWinDetailDataMeta.getFloors() != null && grabWinDetailDataMeta.getFloors().size() > 0) {
			ib_agr_share.setVisibility(View.VISIBLE);
			fl_agr_user_avatar.setVisibility(View.VISIBLE);
			User user = ZhiyueApplication.getApplication().getZhiyueModel().getUser();
			if (user != null) {
				if (StringUtils.isNotBlank(user.getAvatar())) {
					ImageLoaderZhiyue.getInstance().displayImagePortrait60to60(user.getAvatar(), riv_agr_user_avatar, ImageLoaderZhiyue.getUserAvatarImageOptions());
				}
				tv_agr_user_name.setText(user.getName());
			}
			// The description arrives as HTML and is rendered with Html.fromHtml.
			tv_agr_result_msg.setText(Html.fromHtml(grabWinDetailDataMeta.getDesc()));
			tv_agr_result_msg_no_have_1.setVisibility(View.GONE);
			tv_agr_result_msg_no_have_2.setVisibility(View.GONE);
			ll_agr_user_win.setVisibility(View.VISIBLE);
			tv_agr_result_msg.setVisibility(View.VISIBLE);
			// Each floor cell is a quarter of the screen width minus 30dp. For example, 1080 px at
			// density 3 gives (1080 - 90) / 4 = 247 px; the cast happens before the integer
			// division.
			int w = (int) ((ZhiyueApplication.getApplication().getDisplayMetrics().widthPixels - 30 * ZhiyueApplication.getApplication().getDisplayMetrics().density)) / 4;
			if (grabWinDetailDataMeta != null && grabWinDetailDataMeta.getFloors().size() > 0) //中奖楼层
			{
				// More than four floors use the scrolling row with arrow images; four or fewer use
				// the plain row.
				if (grabWinDetailDataMeta.getFloors().size() > 4) {
					// Cleared first so that a rerun from a tab click does not stack a second set
					// of cells.
					ll_agr_user_win_floors_root.removeAllViews();
					for (int i = 0; i < grabWinDetailDataMeta.getFloors().size(); i++) {
						GrabWinnerMeta winnerMeta = grabWinDetailDataMeta.getFloors().get(i);
						if (winnerMeta != null) {
							LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(w, LinearLayout.LayoutParams.WRAP_CONTENT);
							ViewGroup viewItem = (ViewGroup) getLayoutInflater().inflate(R.layout.grab_result_user_win_item, null);
							viewItem.setLayoutParams(params);
							// Only the first cell draws the left divider.
							if (i == 0) {
								viewItem.findViewById(R.id.v_agr_line_left).setVisibility(View.VISIBLE);
							}
							// The amount is in hundredths and is printed as a double, so 1250
							// shows as 12.5 and 100 as 1.0.
							double money = Double.valueOf(winnerMeta.getAmount() + "");
							((TextView) viewItem.findViewById(R.id.tv_agr_user_win_floor)).setText(String.format(
									getString(R.string.forum_replayer_no), winnerMeta.getFloor()));
							((TextView) viewItem.findViewById(R.id.tv_agr_user_win_floor_money)).setText(money / 100 + "");
							ll_agr_user_win_floors_root.addView(viewItem);
						}
					}

					lay_user_win_floors_more.findViewById(R.id.grab_result_floor_left_img).setVisibility(View.VISIBLE);
					lay_user_win_floors_more.findViewById(R.id.grab_result_floor_right_img).setVisibility(View.VISIBLE);
					lay_user_win_floors_more.setVisibility(View.VISIBLE);
				} else {
					// Cleared for the same reason as the scrolling row above.
					user_win_floors_root.removeAllViews();
					for (int i = 0; i < grabWinDetailDataMeta.getFloors().size(); i++) {
						GrabWinnerMeta winnerMeta = grabWinDetailDataMeta.getFloors().get(i);
						if (winnerMeta != null) {
							LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(w, LinearLayout.LayoutParams.WRAP_CONTENT);
							ViewGroup viewItem = (ViewGroup) getLayoutInflater().inflate(R.layout.grab_result_user_win_item, null);
							viewItem.setLayoutParams(params);
							if (i == 0) {
								viewItem.findViewById(R.id.v_agr_line_left).setVisibility(View.VISIBLE);
							}
							double money = Double.valueOf(winnerMeta.getAmount() + "");
							((TextView) viewItem.findViewById(R.id.tv_agr_user_win_floor)).setText(String.format(
									getString(R.string.forum_replayer_no), winnerMeta.getFloor()));
							((TextView) viewItem.findViewById(R.id.tv_agr_user_win_floor_money)).setText(money / 100 + "");
							user_win_floors_root.addView(viewItem);
						}
					}
					// Only the plain row's container is made visible in this branch.
					lay_user_win_floors.setVisibility(View.VISIBLE);
				}
			}

		} else if (grabWinDetailDataMeta.getMyFloors() > 0) {
			// Second case: the user took floors but none of them won. The first not-won text gets
			// the fixed string and the second the HTML description; the win row is hidden.
			ib_agr_share.setVisibility(View.VISIBLE);
			User user = ZhiyueApplication.getApplication().getZhiyueModel().getUser();
			if (user != null) {
				if (StringUtils.isNotBlank(user.getAvatar())) {
					ImageLoaderZhiyue.getInstance().displayImagePortrait60to60(user.getAvatar(), riv_agr_user_avatar, ImageLoaderZhiyue.getUserAvatarImageOptions());
				}

				tv_agr_user_name.setText(user.getName());
			}
			fl_agr_user_avatar.setVisibility(View.VISIBLE);
			tv_agr_result_msg_no_have_1.setVisibility(View.VISIBLE);
			tv_agr_result_msg_no_have_2.setVisibility(View.VISIBLE);
			tv_agr_result_msg_no_have_1.setText(R.string.grab_dont_win_name);
			tv_agr_result_msg.setVisibility(View.GONE);
			tv_agr_result_msg_no_have_2.setText(Html.fromHtml(grabWinDetailDataMeta.getDesc()));
			ll_agr_user_win.setVisibility(View.GONE);
		} else if (StringUtils.equals(type, GRAB_WINNER_BOARD_TYPE_WINNERS)) {
			// Third case, amount board. With entries, the personal section is hidden and the
			// floating tab bar shown. Without entries, the user's avatar and name are shown with
			// an empty-board message, and the tab bar is hidden.
			if (winners.getItems() != null && winners.getItems().size() != 0) {
				ib_agr_share.setVisibility(View.VISIBLE);
				fl_agr_user_avatar.setVisibility(View.GONE);
				tv_agr_user_name.setVisibility(View.GONE);
				tv_agr_result_msg.setVisibility(View.GONE);
				ll_agr_user_win.setVisibility(View.GONE);
				tv_agr_result_msg_no_have_1.setVisibility(View.GONE);
				tv_agr_result_msg_no_have_2.setVisibility(View.GONE);
				lay_board_result_tab_activity.setVisibility(View.VISIBLE);
			} else {
				ib_agr_share.setVisibility(View.VISIBLE);
				User user = ZhiyueApplication.getApplication().getZhiyueModel().getUser();
				if (user != null) {
					if (StringUtils.isNotBlank(user.getAvatar())) {
						ImageLoaderZhiyue.getInstance().displayImagePortrait60to60(user.getAvatar(), riv_agr_user_avatar, ImageLoaderZhiyue.getUserAvatarImageOptions());
					}
					tv_agr_user_name.setText(user.getName());
					fl_agr_user_avatar.setVisibility(View.VISIBLE);
					tv_agr_user_name.setVisibility(View.VISIBLE);
				}
				tv_agr_result_msg.setVisibility(View.GONE);
				// The empty-board message is set as a literal here rather than from resources.
				tv_agr_result_msg_no_have_1.setText("还没有土豪产生");
				// Bottom padding of 25dp, converted to pixels.
				tv_agr_result_msg_no_have_1.setPadding(0, 0, 0, DensityUtil.dp2px(getActivity(), 25));
				ll_agr_user_win.setVisibility(View.GONE);
				tv_agr_result_msg_no_have_1.setVisibility(View.VISIBLE);
				tv_agr_result_msg_no_have_2.setVisibility(View.GONE);
				lay_board_result_tab_activity.setVisibility(View.GONE);
			}

		} else if (StringUtils.equals(type, GRAB_WINNER_BOARD_TYPE_DOERS)) {
			// Fourth case, floor board: the same two outcomes as the amount board, with the floor
			// board's items and its own empty message.
			if (doers.getItems() != null && doers.getItems().size() != 0) {
				ib_agr_share.setVisibility(View.VISIBLE);
				fl_agr_user_avatar.setVisibility(View.GONE);
				tv_agr_user_name.setVisibility(View.GONE);
				tv_agr_result_msg.setVisibility(View.GONE);
				ll_agr_user_win.setVisibility(View.GONE);
				tv_agr_result_msg_no_have_1.setVisibility(View.GONE);
				tv_agr_result_msg_no_have_2.setVisibility(View.GONE);
				lay_board_result_tab_activity.setVisibility(View.VISIBLE);
			} else {
				ib_agr_share.setVisibility(View.VISIBLE);
				User user = ZhiyueApplication.getApplication().getZhiyueModel().getUser();
				if (user != null) {
					if (StringUtils.isNotBlank(user.getAvatar())) {
						ImageLoaderZhiyue.getInstance().displayImagePortrait60to60(user.getAvatar(), riv_agr_user_avatar, ImageLoaderZhiyue.getUserAvatarImageOptions());
					}
					tv_agr_user_name.setText(user.getName());
					fl_agr_user_avatar.setVisibility(View.VISIBLE);
					tv_agr_user_name.setVisibility(View.VISIBLE);
				}
				tv_agr_result_msg.setVisibility(View.GONE);
				tv_agr_result_msg_no_have_1.setText("暂时还没有人参与抢楼");
				tv_agr_result_msg_no_have_1.setPadding(0, 0, 0, DensityUtil.dp2px(getActivity(), 25));
				ll_agr_user_win.setVisibility(View.GONE);
				tv_agr_result_msg_no_have_1.setVisibility(View.VISIBLE);
				tv_agr_result_msg_no_have_2.setVisibility(View.GONE);
				lay_board_result_tab_activity.setVisibility(View.GONE);
			}
		}


		// The podium and list are filled last, after the header texts are set.
		initWinnerGridView();
	}


	/**
	 * Chooses the header copy. The amount board uses the winner copy and the floor board the floor
	 * copy, but either switches to the activity copy when it has one to three entries; the amount
	 * board also switches when its items are null or empty. All header widget fields are then
	 * rebound to the chosen copy, and the tab styling and listeners are set up.
	 */
	private void initHeaderView() {
		if (StringUtils.equals(type, GRAB_WINNER_BOARD_TYPE_WINNERS)) {
			this.boardHeaderView = boardWinnerHeaderView;
			// Example: winners with 2 items ends on boardActivityHeaderView, while doers with 0
			// items keeps boardFloorHeaderView because the doers branch has no empty check.
			if (winners != null && winners.getItems() != null && winners.getItems().size() > 0 && winners.getItems().size() < 4) {
				this.boardHeaderView = boardActivityHeaderView;
			}
			if ((winners != null && winners.getItems() == null) || (winners != null && winners.getItems() != null && winners.getItems().size() == 0)) {
				this.boardHeaderView = boardActivityHeaderView;
			}
		} else if (StringUtils.equals(type, GRAB_WINNER_BOARD_TYPE_DOERS)) {

			this.boardHeaderView = boardFloorHeaderView;
			if (doers != null && doers.getItems() != null && doers.getItems().size() > 0 && doers.getItems().size() < 4) {
				this.boardHeaderView = boardActivityHeaderView;
			}


		}

		// Each lookup below searches the chosen copy, so after a switch of copy these fields point
		// to different views than before.
		this.riv_agr_user_avatar = (RoundImageView) boardHeaderView.findViewById(R.id.riv_agr_user_avatar);
		this.fl_agr_user_avatar = (FrameLayout) boardHeaderView.findViewById(R.id.fl_agr_user_avatar);
		this.tv_agr_user_name = (TextView) boardHeaderView.findViewById(R.id.tv_agr_user_name);
		this.tv_agr_result_msg = (TextView) boardHeaderView.findViewById(R.id.tv_agr_result_msg);
		this.ll_agr_user_win = (LinearLayout) boardHeaderView.findViewById(R.id.ll_agr_user_win);
		this.ll_agr_grab_result = (LinearLayout) boardHeaderView.findViewById(R.id.ll_agr_grab_result);

		this.lay_user_win_floors = (RelativeLayout) boardHeaderView.findViewById(R.id.lay_user_win_floors);
		this.lay_user_win_floors_more = (RelativeLayout) boardHeaderView.findViewById(R.id.lay_user_win_floors_more);
		this.ll_agr_user_win_floors_root = (LinearLayout) boardHeaderView.findViewById(R.id.ll_agr_user_win_floors_root);
		this.user_win_floors_root = (LinearLayout) boardHeaderView.findViewById(R.id.user_win_floors_root);//中奖楼层


		this.line_tab_money_board = boardHeaderView.findViewById(R.id.line_tab_money_board);
		this.line_tab_floor_board = boardHeaderView.findViewById(R.id.line_tab_floor_board);

		this.tv_tab_money_board = (TextView) boardHeaderView.findViewById(R.id.tv_tab_money_board);
		this.tv_tab_floor_board = (TextView) boardHeaderView.findViewById(R.id.tv_tab_floor_board);

		this.tab_money_board = (RelativeLayout) boardHeaderView.findViewById(R.id.tab_money_board);
		this.tab_floor_board = (RelativeLayout) boardHeaderView.findViewById(R.id.tab_floor_board);
		this.lay_board_result_tab = (LinearLayout) boardHeaderView.findViewById(R.id.lay_board_result_tab);

		this.tv_agr_result_msg_no_have_2 = (TextView) boardHeaderView.findViewById(R.id.tv_agr_result_msg_no_have_2);
		this.tv_agr_result_msg_no_have_1 = (TextView) boardHeaderView.findViewById(R.id.tv_agr_result_msg_no_have_1);

		// The podium slots are looked up in the chosen copy like every other header widget.
		firstWinnerView = boardHeaderView.findViewById(R.id.first_lay);
		secondWinnerView = boardHeaderView.findViewById(R.id.second_lay);
		thirdWinnerView = boardHeaderView.findViewById(R.id.third_lay);
		// The active tab gets the first colour and its underline, and the other tab gets the
		// second colour without a line. The floating bar and the in-header tabs are styled alike.
		if (StringUtils.equals(type, GRAB_WINNER_BOARD_TYPE_WINNERS)) {
			line_tab_money_board_activity.setVisibility(View.VISIBLE);
			line_tab_floor_board_activity.setVisibility(View.GONE);
			tv_tab_money_board_activity.setTextColor(getResources().getColor(R.color.iOS7_a__district));
			tv_tab_floor_board_activity.setTextColor(getResources().getColor(R.color.iOS7_b__district));
			line_tab_money_board.setVisibility(View.VISIBLE);
			line_tab_floor_board.setVisibility(View.GONE);
			tv_tab_money_board.setTextColor(getResources().getColor(R.color.iOS7_a__district));
			tv_tab_floor_board.setTextColor(getResources().getColor(R.color.iOS7_b__district));

		} else if (StringUtils.equals(type, GRAB_WINNER_BOARD_TYPE_DOERS)) {

			line_tab_money_board_activity.setVisibility(View.GONE);
			line_tab_floor_board_activity.setVisibility(View.VISIBLE);
			tv_tab_money_board_activity.setTextColor(getResources().getColor(R.color.iOS7_b__district));
			tv_tab_floor_board_activity.setTextColor(getResources().getColor(R.color.iOS7_a__district));
			line_tab_money_board.setVisibility(View.GONE);
			line_tab_floor_board.setVisibility(View.VISIBLE);
			tv_tab_money_board.setTextColor(getResources().getColor(R.color.iOS7_b__district));
			tv_tab_floor_board.setTextColor(getResources().getColor(R.color.iOS7_a__district));


		}

		// There are four tab listeners, two per board, because the same tabs exist in the header
		// and in the floating bar. Each sets type, restyles both rows and reruns initData on the
		// stored response, without a new request.
		tab_money_board.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				type = GRAB_WINNER_BOARD_TYPE_WINNERS;
				line_tab_money_board_activity.setVisibility(View.VISIBLE);
				line_tab_floor_board_activity.setVisibility(View.GONE);
				tv_tab_money_board_activity.setTextColor(getResources().getColor(R.color.iOS7_a__district));
				tv_tab_floor_board_activity.setTextColor(getResources().getColor(R.color.iOS7_b__district));
				line_tab_money_board.setVisibility(View.VISIBLE);
				line_tab_floor_board.setVisibility(View.GONE);
				tv_tab_money_board.setTextColor(getResources().getColor(R.color.iOS7_a__district));
				tv_tab_floor_board.setTextColor(getResources().getColor(R.color.iOS7_b__district));
				initData();
			}
		});

		// Floor tab in the header: the same steps, selecting the doers board.
		tab_floor_board.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				type = GRAB_WINNER_BOARD_TYPE_DOERS;
				line_tab_money_board_activity.setVisibility(View.GONE);
				line_tab_floor_board_activity.setVisibility(View.VISIBLE);
				tv_tab_money_board_activity.setTextColor(getResources().getColor(R.color.iOS7_b__district));
				tv_tab_floor_board_activity.setTextColor(getResources().getColor(R.color.iOS7_a__district));
				line_tab_money_board.setVisibility(View.GONE);
				line_tab_floor_board.setVisibility(View.VISIBLE);
				tv_tab_money_board.setTextColor(getResources().getColor(R.color.iOS7_b__district));
				tv_tab_floor_board.setTextColor(getResources().getColor(R.color.iOS7_a__district));
				initData();
			}
		});

		// Floating-bar copy of the amount tab.
		tab_money_board_activity.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				type = GRAB_WINNER_BOARD_TYPE_WINNERS;
				line_tab_money_board_activity.setVisibility(View.VISIBLE);
				line_tab_floor_board_activity.setVisibility(View.GONE);
				tv_tab_money_board_activity.setTextColor(getResources().getColor(R.color.iOS7_a__district));
				tv_tab_floor_board_activity.setTextColor(getResources().getColor(R.color.iOS7_b__district));
				line_tab_money_board.setVisibility(View.VISIBLE);
				line_tab_floor_board.setVisibility(View.GONE);
				tv_tab_money_board.setTextColor(getResources().getColor(R.color.iOS7_a__district));
				tv_tab_floor_board.setTextColor(getResources().getColor(R.color.iOS7_b__district));

				initData();
			}
		});

		// Floating-bar copy of the floor tab.
		tab_floor_board_activity.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				type = GRAB_WINNER_BOARD_TYPE_DOERS;
				line_tab_money_board_activity.setVisibility(View.GONE);
				line_tab_floor_board_activity.setVisibility(View.VISIBLE);
				tv_tab_money_board_activity.setTextColor(getResources().getColor(R.color.iOS7_b__district));
				tv_tab_floor_board_activity.setTextColor(getResources().getColor(R.color.iOS7_a__district));
				line_tab_money_board.setVisibility(View.GONE);
				line_tab_floor_board.setVisibility(View.VISIBLE);
				tv_tab_money_board.setTextColor(getResources().getColor(R.color.iOS7_b__district));
				tv_tab_floor_board.setTextColor(getResources().getColor(R.color.iOS7_a__district));
				initData();
			}
		});
	}




	/**
	 * Splits the label at index: characters before it are drawn at 14sp and the rest at 11sp, both
	 * converted to pixels. For "label(25)" with the bracket at 5, "label" is large and "(25)"
	 * small. index must lie between 0 and the length, which holds here because callers pass the
	 * position of a bracket they appended.
	 */
	private Spannable setTextSizeDiff(String likeNus, int index) {
		Spannable countSpan = new SpannableString(likeNus);
		int bigCount = DensityUtil.sp2px(getActivity(), 14);
		int smallCount = DensityUtil.sp2px(getActivity(), 11);
		countSpan.setSpan(new AbsoluteSizeSpan(bigCount), 0, index, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		countSpan.setSpan(new AbsoluteSizeSpan(smallCount), index, likeNus.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		return countSpan;
	}

	/**
	 * 获取中奖榜用户列表
	 */
	private void initWinnerGridView() {
		// Returns without touching any view when no detail has been loaded.
		if (grabWinDetailMeta == null || grabWinDetailMeta.getData() == null) {
			return;
		}

		// sortedWinners takes the selected board's items in the order received; nothing is sorted
		// here. mItems collects the list rows after the current user's rows are moved to the
		// front.
		List<GrabWinnerMeta> sortedWinners = new ArrayList<>();
		List<GrabWinnerMeta> podiumItems = new ArrayList<>();
		List<GrabWinnerMeta> remainingItems = null;
		List<GrabWinnerMeta> mItems = new LinkedList<>();
		// A null board leaves the screen as it was. A board with no items shows only the header in
		// root_header_view and hides both lists.
		if(StringUtils.equals(type,GRAB_WINNER_BOARD_TYPE_WINNERS))
		{
			if (winners == null) {
				return;
			}else if(winners.getItems() != null && winners.getItems().size()>0)
			{
				sortedWinners = winners.getItems();
			}else{
				// root_header_view is cleared before the header is added, so repeated passes leave
				// a single copy there.
				findViewById(R.id.root_header_view).setVisibility(View.VISIBLE);
				((LinearLayout) findViewById(R.id.root_header_view)).removeAllViews();
				gv_agr_grab_result.setVisibility(View.GONE);
				grab_result__floor_list.setVisibility(View.GONE);
				((LinearLayout) findViewById(R.id.root_header_view)).addView(boardHeaderView);

				return;
			}
		}else if(StringUtils.equals(type,GRAB_WINNER_BOARD_TYPE_DOERS))
		{
			// The floor board follows the same three outcomes as the amount board.
			if (doers == null) {
				return;
			}else if(doers.getItems() != null && doers.getItems().size()>0)
			{
				sortedWinners = doers.getItems();
			}
			else{
				findViewById(R.id.root_header_view).setVisibility(View.VISIBLE);
				((LinearLayout) findViewById(R.id.root_header_view)).removeAllViews();
				gv_agr_grab_result.setVisibility(View.GONE);
				grab_result__floor_list.setVisibility(View.GONE);
				((LinearLayout) findViewById(R.id.root_header_view)).addView(boardHeaderView);
				return;
			}
		}

		// The first three entries go to the podium views and the remainder goes to the list.
		// subList returns views backed by the board's own item list, not copies. With three or
		// fewer entries, remainingItems stays null and the list section is skipped.
		if (sortedWinners.size() > 0 && sortedWinners.size() <= 3) {
			podiumItems = sortedWinners;
		} else if (sortedWinners.size() > 3) {
			podiumItems = sortedWinners.subList(0, 3);
			remainingItems = sortedWinners.subList(3, sortedWinners.size());
		}
		// Visibility follows the podium size: one entry shows only the first slot, two show the
		// first and second, and three show all. Unused slots are INVISIBLE rather than GONE, so
		// they keep their space.
		if (podiumItems.size() > 0) {
			for (int i = 0; i < podiumItems.size(); i++) {
				// Final so that the click listeners below can use it. They read and change this
				// same meta, which the board's item list also holds.
				final GrabWinnerMeta item = podiumItems.get(i);
				// A null entry skips its slot.
				if (item != null) {
					if (podiumItems.size() == 1) {
						firstWinnerView.setVisibility(View.VISIBLE);
						secondWinnerView.setVisibility(View.INVISIBLE);
						thirdWinnerView.setVisibility(View.INVISIBLE);
					} else if (podiumItems.size() == 2) {
						firstWinnerView.setVisibility(View.VISIBLE);
						secondWinnerView.setVisibility(View.VISIBLE);
						thirdWinnerView.setVisibility(View.INVISIBLE);
					} else if (podiumItems.size() == 3) {
						firstWinnerView.setVisibility(View.VISIBLE);
						secondWinnerView.setVisibility(View.VISIBLE);
						thirdWinnerView.setVisibility(View.VISIBLE);
					}
					// The slot index follows list order, so the board's first item fills the first
					// slot.
					switch (i) {
						case 0:
							// A blank avatar falls back to a bundled drawable URI.
							if (StringUtils.isNotBlank(item.getAvatar())) {
								ImageLoaderZhiyue.getInstance()
										.displayImagePortrait60to60(item.getAvatar(), (ImageView) firstWinnerView.findViewById(R.id.first_user_avatar),
												ImageLoaderZhiyue.getUserAvatarImageOptions());
							} else {
								ImageLoaderZhiyue.getInstance()
										.displayImagePortrait60to60("drawable://2130837990", (ImageView) firstWinnerView.findViewById(R.id.first_user_avatar),
												ImageLoaderZhiyue.getUserAvatarImageOptions());
							}

							// Tapping the avatar opens that user's profile.
							firstWinnerView.findViewById(R.id.first_user_avatar).setOnClickListener(new View.OnClickListener() {

								@Override
								public void onClick(View v) {
									UserInfoActivityFactory.start(GrabResultActivity.this,item.getUserId(),false);
								}
							});

							((TextView) firstWinnerView.findViewById(R.id.user_name_first)).setText(item.getName());
							// The slot shows the amount in hundredths with 元 on the amount board,
							// and the floor number with 楼 on the floor board.
							double firstM = Double.valueOf(item.getAmount() + "");
							if (StringUtils.equals(type, GRAB_WINNER_BOARD_TYPE_WINNERS)) {
								((TextView) firstWinnerView.findViewById(R.id.user_money_first)).setText(firstM / 100 + "元");
							} else if (StringUtils.equals(type, GRAB_WINNER_BOARD_TYPE_DOERS)) {
								((TextView) firstWinnerView.findViewById(R.id.user_money_first)).setText(item.getFloor() + "楼");

							}
							// Button text: with no likes it shows the bare label; otherwise it
							// shows the liked or not-liked label with the count in brackets.
							// Counts of 10000 or more are shortened by integer division, so 25300
							// becomes 2万.
							final int firstAgreesCount = item.getAgrees();
							if (firstAgreesCount > 0) {
								if (item.getAgreed() == 0) {
									String likeCount = firstAgreesCount + "";
									if (firstAgreesCount >= 10000) {
										likeCount = String.valueOf(firstAgreesCount / 10000) + "万";
									}
									String likeNus = getString(R.string.like_with_num) + "(" + likeCount + ")";
									// The bracket position is where setTextSizeDiff splits the
									// sizes.
									int index = likeNus.indexOf("(");
									((Button) firstWinnerView.findViewById(R.id.btn_like_user_first)).setText(setTextSizeDiff(likeNus, index));
								} else if (item.getAgreed() == 1) {
									String likeCount = firstAgreesCount + "";
									if (firstAgreesCount >= 10000) {
										likeCount = String.valueOf(firstAgreesCount / 10000) + "万";
									}
									String likeNus = getString(R.string.grab_winner_user_liked_text) + "(" + likeCount + ")";
									int index = likeNus.indexOf("(");
									((Button) firstWinnerView.findViewById(R.id.btn_like_user_first)).setText(setTextSizeDiff(likeNus, index));

								}
							} else {
								((Button) firstWinnerView.findViewById(R.id.btn_like_user_first)).setText(getString(R.string.like_with_num));
							}

							// agreed 0 sends "0" to like and agreed 1 sends "1" to cancel. The
							// state is read at click time, so after a successful toggle the next
							// tap sends the other action.
							firstWinnerView.findViewById(R.id.btn_like_user_first).setOnClickListener(new View.OnClickListener() {

								@Override
								public void onClick(View v) {
									if (item.getAgreed() == 0) {
										GenericAsyncTask<ActionMessage> task = new GenericAsyncTask<ActionMessage>() {

											@Override
											protected void query(Result result) throws Exception {
												result.result = ZhiyueApplication.getApplication().getZhiyueModel()
														.doLikeToGrabWinner(grabId, type, item.getUserId(), "0");
											}
										};
										task.setCallback(new GenericAsyncTask.Callback() {

											@Override
											public void onBegin() {
												// The button is unclickable while the request runs,
												// so a second tap cannot send a duplicate; handle
												// makes it clickable again on success and on
												// failure.
												firstWinnerView.findViewById(R.id.btn_like_user_first).setClickable(false);
												notice(getString(R.string.grab_notice_setting));
											}

											@Override
											public void handle(Exception ex, Object result, int token) {
												firstWinnerView.findViewById(R.id.btn_like_user_first).setClickable(true);
												// On failure the meta and the button text stay
												// unchanged, so the user can simply tap again.
												if (ex != null || (result == null)) {
													notice("点赞失败，请重试");
													return;
												}
												// The count goes up by one and agreed becomes 1. For
												// example, 9999 likes becomes 10000, shown as 1万.
												final int gc = item.getAgrees();
												int newCount = gc + 1;

												item.setAgrees(newCount);
												item.setAgreed(1);
												String likeCount = newCount + "";
												if (gc + 1 >= 10000) {
													likeCount = String.valueOf(newCount / 10000) + "万";
												}

												String likeNus = getString(R.string.grab_winner_user_liked_text) + "(" + likeCount + ")";
												int index = likeNus.indexOf("(");
												((Button) firstWinnerView.findViewById(R.id.btn_like_user_first)).setText(setTextSizeDiff(likeNus, index));
											}
										}).execute();
									} else if (item.getAgreed() == 1) {
										GenericAsyncTask<ActionMessage> task = new GenericAsyncTask<ActionMessage>() {

											@Override
											protected void query(Result result) throws Exception {
												result.result = ZhiyueApplication.getApplication().getZhiyueModel()
														.doLikeToGrabWinner(grabId, type, item.getUserId(), "1");
											}
										};
										task.setCallback(new GenericAsyncTask.Callback() {

											@Override
											public void onBegin() {
												firstWinnerView.findViewById(R.id.btn_like_user_first).setClickable(false);
												notice(getString(R.string.grab_notice_setting));
											}

											@Override
											public void handle(Exception ex, Object result, int token) {
												firstWinnerView.findViewById(R.id.btn_like_user_first).setClickable(true);
												if (ex != null || (result == null)) {
													notice("取消点赞失败，请重试");
													return;
												}
												// On cancel the count drops by one; reaching 0 or
												// less shows the bare label, so 1 like becomes just
												// the label.
												final int gc = item.getAgrees();
												int newCount = gc - 1;

												item.setAgrees(newCount);
												item.setAgreed(0);
												String likeCount = newCount + "";
												if (newCount >= 10000) {
													likeCount = String.valueOf(newCount / 10000) + "万";
												}
												if (newCount <= 0) {
													((Button) firstWinnerView.findViewById(R.id.btn_like_user_first)).setText(getString(R.string.like_with_num));
												} else {
													String likeNus = getString(R.string.like_with_num) + "(" + likeCount + ")";
													int index = likeNus.indexOf("(");
													((Button) firstWinnerView.findViewById(R.id.btn_like_user_first)).setText(setTextSizeDiff(likeNus, index));
												}
											}
										}).execute();
									}
								}
							});
							break;
						case 1:
							// The second slot repeats the steps of the first with its own views
							// and button.
							if (StringUtils.isNotBlank(item.getAvatar())) {
								ImageLoaderZhiyue.getInstance()
										.displayImagePortrait60to60(item.getAvatar(), (ImageView) secondWinnerView.findViewById(R.id.second_user_avatar),
												ImageLoaderZhiyue.getUserAvatarImageOptions());
							} else {
								ImageLoaderZhiyue.getInstance()
										.displayImagePortrait60to60("drawable://2130837990", (ImageView) secondWinnerView.findViewById(R.id.second_user_avatar),
												ImageLoaderZhiyue.getUserAvatarImageOptions());
							}

							secondWinnerView.findViewById(R.id.second_user_avatar).setOnClickListener(new View.OnClickListener() {

								@Override
								public void onClick(View v) {
									UserInfoActivityFactory.start(GrabResultActivity.this,item.getUserId(),false);
								}
							});

							((TextView) secondWinnerView.findViewById(R.id.user_name_second)).setText(item.getName());
							double SecondM = Double.valueOf(item.getAmount() + "");
							if (StringUtils.equals(type, GRAB_WINNER_BOARD_TYPE_WINNERS)) {
								((TextView) secondWinnerView.findViewById(R.id.user_money_second)).setText(SecondM / 100 + "元");
							} else if (StringUtils.equals(type, GRAB_WINNER_BOARD_TYPE_DOERS)) {
								((TextView) secondWinnerView.findViewById(R.id.user_money_second)).setText(item.getFloor() + "楼");

							}
							int secondAgreesCount = item.getAgrees();
							if (secondAgreesCount > 0) {
								if (item.getAgreed() == 0) {
									String likeCount = secondAgreesCount + "";
									if (secondAgreesCount >= 10000) {
										likeCount = String.valueOf(secondAgreesCount / 10000) + "万";
									}

									String likeNus = getString(R.string.like_with_num) + "(" + likeCount + ")";
									int index = likeNus.indexOf("(");

									((Button) secondWinnerView.findViewById(R.id.btn_like_user_second)).setText(setTextSizeDiff(likeNus, index));
								} else if (item.getAgreed() == 1) {
									String likeCount = secondAgreesCount + "";
									if (secondAgreesCount >= 10000) {
										likeCount = String.valueOf(secondAgreesCount / 10000) + "万";
									}

									String likeNus = getString(R.string.grab_winner_user_liked_text) + "(" + likeCount + ")";
									int index = likeNus.indexOf("(");

									((Button) secondWinnerView.findViewById(R.id.btn_like_user_second)).setText(setTextSizeDiff(likeNus, index));
								}
							} else {
								((Button) secondWinnerView.findViewById(R.id.btn_like_user_second)).setText(getString(R.string.like_with_num));
							}
							secondWinnerView.findViewById(R.id.btn_like_user_second).setOnClickListener(new View.OnClickListener() {

								@Override
								public void onClick(View v) {

									// The same like and cancel flow as the first slot, keyed by
									// this slot's item.
									if (item.getAgreed() == 0) {
										GenericAsyncTask<ActionMessage> task = new GenericAsyncTask<ActionMessage>() {

											@Override
											protected void query(Result result) throws Exception {
												result.result = ZhiyueApplication.getApplication().getZhiyueModel()
														.doLikeToGrabWinner(grabId, type, item.getUserId(), "0");
											}
										};
										task.setCallback(new GenericAsyncTask.Callback() {

											@Override
											public void onBegin() {
												secondWinnerView.findViewById(R.id.btn_like_user_second).setClickable(false);
												notice(getString(R.string.grab_notice_setting));
											}

											@Override
											public void handle(Exception ex, Object result, int token) {
												secondWinnerView.findViewById(R.id.btn_like_user_second).setClickable(true);
												if (ex != null || (result == null)) {
													notice("点赞失败，请重试");
													return;
												}
												final int gc = item.getAgrees();
												int newCount = gc + 1;
												item.setAgrees(newCount);
												item.setAgreed(1);
												String likeCount = newCount + "";
												if (newCount >= 10000) {
													likeCount = String.valueOf(newCount / 10000) + "万";
												}
												String likeNus = getString(R.string.grab_winner_user_liked_text) + "(" + likeCount + ")";
												int index = likeNus.indexOf("(");
												((Button) secondWinnerView.findViewById(R.id.btn_like_user_second)).setText(setTextSizeDiff(likeNus, index));
											}
										}).execute();
									} else if (item.getAgreed() == 1) {
										GenericAsyncTask<ActionMessage> task = new GenericAsyncTask<ActionMessage>() {

											@Override
											protected void query(Result result) throws Exception {
												result.result = ZhiyueApplication.getApplication().getZhiyueModel()
														.doLikeToGrabWinner(grabId, type, item.getUserId(), "1");
											}
										};
										task.setCallback(new GenericAsyncTask.Callback() {

											@Override
											public void onBegin() {
												secondWinnerView.findViewById(R.id.btn_like_user_second).setClickable(false);
												notice(getString(R.string.grab_notice_setting));
											}

											@Override
											public void handle(Exception ex, Object result, int token) {
												secondWinnerView.findViewById(R.id.btn_like_user_second).setClickable(true);
												if (ex != null || (result == null)) {
													notice("取消点赞失败，请重试");
													return;
												}
												final int gc = item.getAgrees();
												int newCount = gc - 1;
												item.setAgrees(newCount);
												item.setAgreed(0);
												String likeCount = newCount + "";
												if (newCount >= 10000) {
													likeCount = String.valueOf(newCount / 10000) + "万";
												}
												if (newCount <= 0) {
													((Button) secondWinnerView.findViewById(R.id.btn_like_user_second)).setText(getString(R.string.like_with_num));
												} else {
													String likeNus = getString(R.string.like_with_num) + "(" + likeCount + ")";
													int index = likeNus.indexOf("(");
													((Button) secondWinnerView.findViewById(R.id.btn_like_user_second)).setText(setTextSizeDiff(likeNus, index));
												}
											}
										}).execute();
									}

								}
							});
							break;
						case 2:
							// The third slot repeats the same steps again with its own views.
							if (StringUtils.isNotBlank(item.getAvatar())) {
								ImageLoaderZhiyue.getInstance()
										.displayImagePortrait60to60(item.getAvatar(), (ImageView) thirdWinnerView.findViewById(R.id.third_user_avatar),
												ImageLoaderZhiyue.getUserAvatarImageOptions());
							} else {
								ImageLoaderZhiyue.getInstance()
										.displayImagePortrait60to60("drawable://2130837990", (ImageView) thirdWinnerView.findViewById(R.id.third_user_avatar),
												ImageLoaderZhiyue.getUserAvatarImageOptions());
							}

							thirdWinnerView.findViewById(R.id.third_user_avatar).setOnClickListener(new View.OnClickListener() {

								@Override
								public void onClick(View v) {
									UserInfoActivityFactory.start(GrabResultActivity.this,item.getUserId(),false);
								}
							});

							((TextView) thirdWinnerView.findViewById(R.id.user_name_third)).setText(item.getName());
							double thirdM = Double.valueOf(item.getAmount() + "");
							if (StringUtils.equals(type, GRAB_WINNER_BOARD_TYPE_WINNERS)) {
								((TextView) thirdWinnerView.findViewById(R.id.user_money_third)).setText(thirdM / 100 + "元");
							} else if (StringUtils.equals(type, GRAB_WINNER_BOARD_TYPE_DOERS)) {
								((TextView) thirdWinnerView.findViewById(R.id.user_money_third)).setText(item.getFloor() + "楼");

							}
							int thirdAgreesCount = item.getAgrees();
							if (thirdAgreesCount > 0) {
								if (item.getAgreed() == 0) {
									String likeCount = thirdAgreesCount + "";
									if (thirdAgreesCount >= 10000) {
										likeCount = String.valueOf(thirdAgreesCount / 10000) + "万";
									}
									String likeNus = getString(R.string.like_with_num) + "(" + likeCount + ")";
									int index = likeNus.indexOf("(");
									((Button) thirdWinnerView.findViewById(R.id.btn_like_user_third)).setText(setTextSizeDiff(likeNus, index));
								} else if (item.getAgreed() == 1) {
									String likeCount = thirdAgreesCount + "";
									if (thirdAgreesCount >= 10000) {
										likeCount = String.valueOf(thirdAgreesCount / 10000) + "万";
									}
									String likeNus = getString(R.string.grab_winner_user_liked_text) + "(" + likeCount + ")";
									int index = likeNus.indexOf("(");
									((Button) thirdWinnerView.findViewById(R.id.btn_like_user_third)).setText(setTextSizeDiff(likeNus, index));

								}
							} else {
								((Button) thirdWinnerView.findViewById(R.id.btn_like_user_third)).setText(getString(R.string.like_with_num));
							}
							thirdWinnerView.findViewById(R.id.btn_like_user_third).setOnClickListener(new View.OnClickListener() {

								@Override
								public void onClick(View v) {
									// The same like and cancel flow, for the third slot's item.
									if (item.getAgreed() == 0) {
										GenericAsyncTask<ActionMessage> task = new GenericAsyncTask<ActionMessage>() {

											@Override
											protected void query(Result result) throws Exception {
												result.result = ZhiyueApplication.getApplication().getZhiyueModel()
														.doLikeToGrabWinner(grabId, type, item.getUserId(), "0");
											}
										};
										task.setCallback(new GenericAsyncTask.Callback() {

											@Override
											public void onBegin() {
												thirdWinnerView.findViewById(R.id.btn_like_user_third).setClickable(false);
												notice(getString(R.string.grab_notice_setting));
											}

											@Override
											public void handle(Exception ex, Object result, int token) {
												thirdWinnerView.findViewById(R.id.btn_like_user_third).setClickable(true);
												if (ex != null || (result == null)) {
													notice("点赞失败，请重试");
													return;
												}
												final int gc = item.getAgrees();
												int newCount = gc + 1;
												item.setAgrees(newCount);
												item.setAgreed(1);
												String likeCount = newCount + "";
												if (newCount >= 10000) {
													likeCount = String.valueOf(newCount / 10000) + "万";
												}
												String likeNus = getString(R.string.grab_winner_user_liked_text) + "(" + likeCount + ")";
												int index = likeNus.indexOf("(");
												((Button) thirdWinnerView.findViewById(R.id.btn_like_user_third)).setText(setTextSizeDiff(likeNus, index));
											}
										}).execute();
									} else if (item.getAgreed() == 1) {
										GenericAsyncTask<ActionMessage> task = new GenericAsyncTask<ActionMessage>() {

											@Override
											protected void query(Result result) throws Exception {
												result.result = ZhiyueApplication.getApplication().getZhiyueModel()
														.doLikeToGrabWinner(grabId, type, item.getUserId(), "1");
											}
										};
										task.setCallback(new GenericAsyncTask.Callback() {

											@Override
											public void onBegin() {
												thirdWinnerView.findViewById(R.id.btn_like_user_third).setClickable(false);
												notice(getString(R.string.grab_notice_setting));
											}

											@Override
											public void handle(Exception ex, Object result, int token) {
												thirdWinnerView.findViewById(R.id.btn_like_user_third).setClickable(true);
												if (ex != null || (result == null)) {
													notice("点赞失败，请重试");
													return;
												}
												final int gc = item.getAgrees();
												int newCount = gc - 1;
												item.setAgrees(newCount);
												item.setAgreed(0);
												String likeCount = newCount + "";
												if (newCount >= 10000) {
													likeCount = String.valueOf(newCount / 10000) + "万";
												}
												if (newCount <= 0) {
													((Button) thirdWinnerView.findViewById(R.id.btn_like_user_third)).setText(getString(R.string.like_with_num));
												} else {
													String likeNus = getString(R.string.like_with_num) + "(" + likeCount + ")";
													int index = likeNus.indexOf("(");
													((Button) thirdWinnerView.findViewById(R.id.btn_like_user_third)).setText(setTextSizeDiff(likeNus, index));
												}
											}
										}).execute();
									}
								}
							});
							break;
					}
				}
			}
		}

		// Only entries past the podium become list rows; with three or fewer, the else branch
		// below shows the header alone.
		if (remainingItems != null && remainingItems.size() > 0) {
			// userPos is where the next row of the current user goes, which keeps those rows at
			// the front in their original order: [A, Me1, B, Me2] becomes [Me1, Me2, A, B].
			int userPos = 0;
			for (GrabWinnerMeta rowItem : remainingItems) {
				String userId = ZhiyueApplication.getApplication().getZhiyueModel().getUserId();
				// A null row goes to the end unchanged; the row binder skips null items.
				if (rowItem != null && StringUtils.equals(userId, rowItem.getUserId())) {
					mItems.add(userPos, rowItem);
					userPos++;
				} else {
					mItems.add(rowItem);
				}
			}

			// Amount board: root_header_view is hidden because the header is handed to the list
			// controller instead.
			if (StringUtils.equals(type, GRAB_WINNER_BOARD_TYPE_WINNERS)) {
				findViewById(R.id.root_header_view).setVisibility(View.GONE);
				// Built once; later passes only replace its rows through setData.
				if (winnerListController == null) {
					winnerListController = new GenericLoadMoreListController<GrabWinnerMeta>(getActivity(), R.layout.grab_result_board_item,
							gv_agr_grab_result, boardHeaderView,
							new GenericListController.SetViewCallBack<GrabWinnerMeta>() {

								@Override
								public void setData(View layout, final GrabWinnerMeta data, GenericListController.ViewStamp stamp) {
									// A null item leaves the row as it is.
									if (data == null) {
										return;
									}
									// The tag holds the holder made by genericHolderView below.
									Object t = layout.getTag();
									final GrabWinnerHolderView grabWinnerHolderView = (GrabWinnerHolderView) t;
									grabWinnerHolderView.num.setText(data.getRank() + "");
									// The signed-in user's rows get light red rank and name text;
									// other rows get the default colours.
									if (StringUtils.equals(data.getUserId(), zhiyueModel.getUserId())) {
										grabWinnerHolderView.num.setTextColor(COLOR_LIGHT_RED);
									} else {
										grabWinnerHolderView.num.setTextColor(getResources().getColor(R.color.iOS7_c__district));
									}
									if (StringUtils.isNotBlank(data.getAvatar())) {
										ImageLoaderZhiyue.getInstance().displayImagePortrait60to60(data.getAvatar(), grabWinnerHolderView.userAvatar,
												ImageLoaderZhiyue.getUserAvatarImageOptions());
									} else {
										ImageLoaderZhiyue.getInstance().displayImagePortrait60to60("drawable://2130837990",
												grabWinnerHolderView.userAvatar,
												ImageLoaderZhiyue.getUserAvatarImageOptions());
									}

									grabWinnerHolderView.userName.setText(data.getName());
									if (StringUtils.equals(data.getUserId(), zhiyueModel.getUserId())) {
										grabWinnerHolderView.userName.setTextColor(COLOR_LIGHT_RED);
									} else {
										grabWinnerHolderView.userName.setTextColor(getResources().getColor(R.color.iOS7_a__district));
									}
									// Amounts are in hundredths, shown with 元, so 50 becomes 0.5元.
									double m = Double.valueOf(data.getAmount() + "");
									grabWinnerHolderView.money.setText(m / 100 + "元");

									// Rows show the bare count, unlike the podium buttons. The
									// icon marks whether the user has already liked.
									if (data.getAgrees() > 0) {
										grabWinnerHolderView.tvBtnLike.setText(data.getAgrees() + "");
									} else {
										grabWinnerHolderView.tvBtnLike.setText(getString(R.string.like_with_num));
									}
									if (data.getAgreed() == 0) {
										grabWinnerHolderView.icoBtnLike.setImageResource(R.drawable.ico_like_grab_user_up);
									} else if (data.getAgreed() == 1) {
										grabWinnerHolderView.icoBtnLike.setImageResource(R.drawable.ico_like_grab_user_down);
									}

									// The click records the holder and meta, then sends like (0)
									// or cancel (1) based on the meta's current state;
									// doLikeToWinner updates that holder when the request
									// succeeds.
									grabWinnerHolderView.btnLike.setOnClickListener(new View.OnClickListener() {
										@Override
										public void onClick(View view) {
											grabWinnerLikeMap.put(grabWinnerHolderView, data);
											if (data.getAgreed() == 0) {
												doLikeToWinner(type, data.getUserId(), 0);
											} else if (data.getAgreed() == 1) {
												doLikeToWinner(type, data.getUserId(), 1);
											}
										}
									});

									// Setting the tag again keeps the same holder on the row.
									layout.setTag(grabWinnerHolderView);
								}
							}, new GenericLoadMoreListController.LoadCallBack() {
						// Pulling for new data does nothing on this screen.
						@Override
						public void loadNew(boolean manual) {
						}

						@Override
						public void loadMore(List<Object> referenceData) {
							loadMoreListData();
						}
					}) {
						@Override
						public GenericListController.BaseHolderView genericHolderView(View view) {
							GrabWinnerHolderView grabWinnerHolderView = new GrabWinnerHolderView();
							grabWinnerHolderView.num = (TextView) view.findViewById(R.id.num);
							grabWinnerHolderView.userAvatar = (RoundImageView) view.findViewById(R.id.user_avatar);
							grabWinnerHolderView.userName = (TextView) view.findViewById(R.id.name);
							grabWinnerHolderView.tvBtnLike = (TextView) view.findViewById(R.id.btn_like);
							grabWinnerHolderView.icoBtnLike = (ImageView) view.findViewById(R.id.ico_btn_like);
							grabWinnerHolderView.btnLike = (LinearLayout) view.findViewById(R.id.lay_btn_like);
							grabWinnerHolderView.money = (TextView) view.findViewById(R.id.money);
							return grabWinnerHolderView;
						}
					};


				}

				// The rows are replaced from mItems on every pass.
				winnerListController.setData(mItems);
				grab_result__floor_list.setVisibility(View.GONE);
				gv_agr_grab_result.setVisibility(View.VISIBLE);
				// Both lists are set to the library's manual-refresh-only mode.
				gv_agr_grab_result.setMode(PullToRefreshBase.Mode.MANUAL_REFRESH_ONLY);
				grab_result__floor_list.setMode(PullToRefreshBase.Mode.MANUAL_REFRESH_ONLY);
				// Picks the board that matches the current type.
				GrabWinBoardMeta grabWinBoardMeta = null;
				if (StringUtils.equals(type, GRAB_WINNER_BOARD_TYPE_WINNERS)) {
					grabWinBoardMeta = winners;
				} else if (StringUtils.equals(type, GRAB_WINNER_BOARD_TYPE_DOERS)) {
					grabWinBoardMeta = doers;
				}
				// hasData looks at the full board, podium included, so it is true whenever this
				// branch runs. hasNext treats "-1" as the end marker. The board's cursor becomes
				// the shared next, which loadMoreListData reads.
				boolean hasData = (grabWinBoardMeta.getItems() != null && grabWinBoardMeta.getItems().size() > 0);
				boolean hasNext = (!StringUtils.equals(grabWinBoardMeta.getNext(), "-1"));
				next = grabWinBoardMeta.getNext();
				// The loading state is cleared, then the list shows either the empty notice or a
				// footer that offers more pages only when hasNext is true.
				winnerListController.destoryLoading();
				if (!hasData) {
					winnerListController.setNoData(getString(R.string.no_community_message));
				} else {
					winnerListController.resetFooter(hasNext);
				}
			}
			else if(StringUtils.equals(type, GRAB_WINNER_BOARD_TYPE_DOERS))//楼层
			{
				// Floor board: the same flow as above, with its own controller, list and row
				// layout.
				findViewById(R.id.root_header_view).setVisibility(View.GONE);
				if (floorListController == null) {


					floorListController = new GenericLoadMoreListController<GrabWinnerMeta>(getActivity(), R.layout.grab_board_list_item,
							grab_result__floor_list, boardHeaderView,
							new GenericListController.SetViewCallBack<GrabWinnerMeta>() {

								@Override
								public void setData(View layout, final GrabWinnerMeta data, GenericListController.ViewStamp stamp) {
									if (data == null) {
										return;
									}
									Object t = layout.getTag();
									final GrabWinnerHolderView grabWinnerHolderView = (GrabWinnerHolderView) t;
									grabWinnerHolderView.num.setText(data.getRank() + "");
									if (StringUtils.equals(data.getUserId(), zhiyueModel.getUserId())) {
										grabWinnerHolderView.num.setTextColor(COLOR_LIGHT_RED);
									} else {
										grabWinnerHolderView.num.setTextColor(getResources().getColor(R.color.iOS7_c__district));
									}
									if (StringUtils.isNotBlank(data.getAvatar())) {
										ImageLoaderZhiyue.getInstance().displayImagePortrait60to60(data.getAvatar(), grabWinnerHolderView.userAvatar,
												ImageLoaderZhiyue.getUserAvatarImageOptions());
									} else {
										ImageLoaderZhiyue.getInstance().displayImagePortrait60to60("drawable://2130837990",
												grabWinnerHolderView.userAvatar,
												ImageLoaderZhiyue.getUserAvatarImageOptions());
									}

									grabWinnerHolderView.userName.setText(data.getName());
									if (StringUtils.equals(data.getUserId(), zhiyueModel.getUserId())) {
										grabWinnerHolderView.userName.setTextColor(COLOR_LIGHT_RED);
									} else {
										grabWinnerHolderView.userName.setTextColor(getResources().getColor(R.color.iOS7_a__district));
									}
									// The money cell shows the floor number with the floor unit
									// string instead of an amount.
									grabWinnerHolderView.money.setText(data.getFloor() + getString(R.string.text_grab_floor_unit));

									if (data.getAgrees() > 0) {
										grabWinnerHolderView.tvBtnLike.setText(data.getAgrees() + "");
									} else {
										grabWinnerHolderView.tvBtnLike.setText(getString(R.string.like_with_num));
									}
									if (data.getAgreed() == 0) {
										grabWinnerHolderView.icoBtnLike.setImageResource(R.drawable.ico_like_grab_user_up);
									} else if (data.getAgreed() == 1) {
										grabWinnerHolderView.icoBtnLike.setImageResource(R.drawable.ico_like_grab_user_down);
									}

									grabWinnerHolderView.btnLike.setOnClickListener(new View.OnClickListener() {
										@Override
										public void onClick(View view) {
											grabWinnerLikeMap.put(grabWinnerHolderView, data);
											if (data.getAgreed() == 0) {
												doLikeToWinner(type, data.getUserId(), 0);
											} else if (data.getAgreed() == 1) {
												doLikeToWinner(type, data.getUserId(), 1);
											}
										}
									});

									layout.setTag(grabWinnerHolderView);
								}
							}, new GenericLoadMoreListController.LoadCallBack() {
						@Override
						public void loadNew(boolean manual) {
						}

						@Override
						public void loadMore(List<Object> referenceData) {
							loadMoreListData();
						}
					}) {
						@Override
						public GenericListController.BaseHolderView genericHolderView(View view) {
							GrabWinnerHolderView grabWinnerHolderView = new GrabWinnerHolderView();
							grabWinnerHolderView.num = (TextView) view.findViewById(R.id.num);
							grabWinnerHolderView.userAvatar = (RoundImageView) view.findViewById(R.id.user_avatar);
							grabWinnerHolderView.userName = (TextView) view.findViewById(R.id.name);
							grabWinnerHolderView.tvBtnLike = (TextView) view.findViewById(R.id.btn_like);
							grabWinnerHolderView.icoBtnLike = (ImageView) view.findViewById(R.id.ico_btn_like);
							grabWinnerHolderView.btnLike = (LinearLayout) view.findViewById(R.id.lay_btn_like);
							grabWinnerHolderView.money = (TextView) view.findViewById(R.id.money);
							return grabWinnerHolderView;
						}
					};
				}
				// Replaces the floor list's rows from mItems.
				floorListController.setData(mItems);
				grab_result__floor_list.setVisibility(View.VISIBLE);
				gv_agr_grab_result.setVisibility(View.GONE);
				gv_agr_grab_result.setMode(PullToRefreshBase.Mode.MANUAL_REFRESH_ONLY);
				grab_result__floor_list.setMode(PullToRefreshBase.Mode.MANUAL_REFRESH_ONLY);
				GrabWinBoardMeta grabWinBoardMeta = null;
				if (StringUtils.equals(type, GRAB_WINNER_BOARD_TYPE_WINNERS)) {
					grabWinBoardMeta = winners;
				} else if (StringUtils.equals(type, GRAB_WINNER_BOARD_TYPE_DOERS)) {
					grabWinBoardMeta = doers;
				}
				// The same end-marker rule, applied to the floor board's cursor.
				boolean hasData = (grabWinBoardMeta.getItems() != null && grabWinBoardMeta.getItems().size() > 0);
				boolean hasNext = (!StringUtils.equals(grabWinBoardMeta.getNext(), "-1"));
				next = grabWinBoardMeta.getNext();
				floorListController.destoryLoading();
				if (!hasData) {
					floorListController.setNoData(getString(R.string.no_community_message));
				} else {
					floorListController.resetFooter(hasNext);
				}
			}
		} else {
			// With three or fewer entries no list is used; the header with its podium alone goes
			// into root_header_view.
			findViewById(R.id.root_header_view).setVisibility(View.VISIBLE);
			((LinearLayout) findViewById(R.id.root_header_view)).removeAllViews();
			gv_agr_grab_result.setVisibility(View.GONE);
			grab_result__floor_list.setVisibility(View.GONE);
			((LinearLayout) findViewById(R.id.root_header_view)).addView(boardHeaderView);
		}

		// Shows the floating tab bar once the list has scrolled past the header's middle section.
		// The scroll distance is rebuilt from heights recorded for each position that was ever
		// first visible.
		gv_agr_grab_result.setOnScrollListener(new LoadMoreListView.ScrollListener() {
			// Position of the first visible row at the last onScroll.
			private int mCurrentfirstVisibleItem = 0;
			// Height and top of rows, keyed by list position.
			private SparseArray recordSp = new SparseArray(0);

			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {

			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
				mCurrentfirstVisibleItem = firstVisibleItem;
				// Child 0 is the first visible row. Its height and top are stored under its
				// position, replacing any earlier record for that position.
				View firstView = view.getChildAt(0);
				if (firstView != null) {
					ItemRecod itemRecod = (ItemRecod) recordSp.get(firstVisibleItem);
					if (itemRecod == null) {
						itemRecod = new ItemRecod();
					}
					itemRecod.height = firstView.getHeight();
					itemRecod.top = firstView.getTop();
					recordSp.append(firstVisibleItem, itemRecod);
				}
				// Both listeners write the shared fields, so the list that scrolled last decides
				// the bar.
				currrentY = getScrollY();//滚动距离
				boardHeaderMainHeight = ll_agr_grab_result.getHeight();//头部的中间高度,需要一直变化的
				// Example: with a 400 px middle section and an estimate of 460 px, the bar shows.
				// While the height is still 0 the bar stays hidden.
				if (currrentY > boardHeaderMainHeight && boardHeaderMainHeight > 0) {
					lay_board_result_tab_activity.setVisibility(View.VISIBLE);
				} else {
					lay_board_result_tab_activity.setVisibility(View.GONE);
				}
			}

			// Adds the recorded heights of every position above the first visible one, then adds
			// how far that row is pushed above the top. Heights 300 and 120, with a top of -40 at
			// position 2, give 300 + 120 + 40 = 460. Positions never recorded, as after a fast
			// fling, count as 0.
			private int getScrollY() {
				int height = 0;
				for (int i = 0; i < mCurrentfirstVisibleItem; i++) {
					ItemRecod itemRecod = (ItemRecod) recordSp.get(i);
					if (itemRecod != null) {
						height += itemRecod.height;
					}
				}
				ItemRecod itemRecod = (ItemRecod) recordSp.get(mCurrentfirstVisibleItem);
				if (itemRecod == null) {
					itemRecod = new ItemRecod();
				}
				return height - itemRecod.top;
			}

			// Height and top of one row, both in pixels.
			class ItemRecod {
				int height = 0;
				int top = 0;
			}
		});


		// The same estimate for the floor list, with its own records kept apart from the amount
		// list's.
		grab_result__floor_list.setOnScrollListener(new LoadMoreListView.ScrollListener() {
			private int mCurrentfirstVisibleItem = 0;
			private SparseArray recordSp = new SparseArray(0);

			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {

			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
				mCurrentfirstVisibleItem = firstVisibleItem;
				View firstView = view.getChildAt(0);
				if (firstView != null) {
					ItemRecod itemRecod = (ItemRecod) recordSp.get(firstVisibleItem);
					if (itemRecod == null) {
						itemRecod = new ItemRecod();
					}
					itemRecod.height = firstView.getHeight();
					itemRecod.top = firstView.getTop();
					recordSp.append(firstVisibleItem, itemRecod);
				}
				currrentY = getScrollY();//滚动距离
				boardHeaderMainHeight = ll_agr_grab_result.getHeight();//头部的中间高度,需要一直变化的
				if (currrentY > boardHeaderMainHeight && boardHeaderMainHeight > 0) {
					lay_board_result_tab_activity.setVisibility(View.VISIBLE);
				} else {
					lay_board_result_tab_activity.setVisibility(View.GONE);
				}
			}

			// The same sum as the amount list's estimate, over this list's records.
			private int getScrollY() {
				int height = 0;
				for (int i = 0; i < mCurrentfirstVisibleItem; i++) {
					ItemRecod itemRecod = (ItemRecod) recordSp.get(i);
					if (itemRecod != null) {
						height += itemRecod.height;
					}
				}
				ItemRecod itemRecod = (ItemRecod) recordSp.get(mCurrentfirstVisibleItem);
				if (itemRecod == null) {
					itemRecod = new ItemRecod();
				}
				return height - itemRecod.top;
			}

			class ItemRecod {
				int height = 0;
				int top = 0;
			}
		});

	}

	/**
	 * Returns true unless the view is on screen with a visible rectangle at least as large as its
	 * measured size in both directions. A 200 px tall view showing only 150 px counts as covered.
	 */
	public boolean isViewCovered(final View view) {
		View currentView = view;

		Rect currentViewRect = new Rect();
		boolean partVisible = currentView.getGlobalVisibleRect(currentViewRect);
		boolean totalHeightVisible = (currentViewRect.bottom - currentViewRect.top) >= view.getMeasuredHeight();
		boolean totalWidthVisible = (currentViewRect.right - currentViewRect.left) >= view.getMeasuredWidth();
		boolean totalViewVisible = partVisible && totalHeightVisible && totalWidthVisible;
		if (!totalViewVisible)
			return true;

		return false;
	}

	/**
	 * Returns the child's index, or the child count when the view is not a direct child: with
	 * three children and no match, the result is 3.
	 */
	private int indexOfViewInParent(View view, ViewGroup parent) {
		int index;
		for (index = 0; index < parent.getChildCount(); index++) {
			if (parent.getChildAt(index) == view)
				break;
		}
		return index;
	}

	/**
	 * Row holder built in genericHolderView and kept in the row's tag, so setData can reach the
	 * row's views without searching again.
	 */
	class GrabWinnerHolderView extends GenericListController.BaseHolderView {
		public TextView num;

		public RoundImageView userAvatar;

		public TextView userName;

		/**
		 * Clickable area for the like; doLikeToWinner disables it while a request runs.
		 */
		public LinearLayout btnLike;

		/**
		 * Amount text on the amount board, floor text on the floor board.
		 */
		public TextView money;
		public ImageView icoBtnLike;
		public TextView tvBtnLike;
	}

	/**
	 * Asks for up to 20 more rows of the board selected at call time, starting from the shared
	 * next cursor. loadType is captured so the response can be matched against the board that
	 * asked for it.
	 */
	private void loadMoreListData() {
		final String loadType = type;
		new GenericAsyncTask<GrabWinBoardMeta>() {

			@Override
			protected void query(Result result) throws Exception {
				result.result = ZhiyueApplication.getApplication().getZhiyueModel().loadMoreGrabResultListData(grabId, loadType, next, "20");
			}
		}.setCallback(new GenericAsyncTask.Callback() {
			@Override
			public void onBegin() {
				header_progress.setVisibility(View.VISIBLE);
			}

			@Override
			public void handle(Exception e, Object result, int token) {
				header_progress.setVisibility(View.INVISIBLE);
				// After a tab switch during loading, loadType differs from type and the response
				// is dropped.
				if (!StringUtils.equals(loadType, type)) {
					return;
				}
				if (e != null || result == null) {
					notice("加载失败，请重试");
					return;
				}
				GrabWinBoardMeta res = (GrabWinBoardMeta) result;
				// An empty page shows the no-data notice; otherwise the footer shows whether next
				// is "-1".
				boolean hasData = (res.getItems() != null && res.getItems().size() > 0);
				boolean hasNext = (!StringUtils.equals(res.getNext(), "-1"));
				// next advances only after a successful response, so a failed request is retried
				// from the same cursor.
				next = res.getNext();
				// The rows are appended to the board they were requested for, which is still
				// the selected one.
				if (StringUtils.equals(type, GRAB_WINNER_BOARD_TYPE_WINNERS)) {
					winnerListController.destoryLoading();
					winnerListController.appendData(res.getItems());
					if (!hasData) {
						winnerListController.setNoData(getString(R.string.no_community_message));
					} else {
						winnerListController.resetFooter(hasNext);
					}
				} else if (StringUtils.equals(type, GRAB_WINNER_BOARD_TYPE_DOERS)) {
					floorListController.destoryLoading();
					floorListController.appendData(res.getItems());
					if (!hasData) {
						floorListController.setNoData(getString(R.string.no_community_message));
					} else {
						floorListController.resetFooter(hasNext);
					}
				}
			}
		}).execute();
	}

	/**
	 * Sends one like or cancel request per pair in grabWinnerLikeMap. Each row's click listener
	 * puts its pair just before calling, and the map is replaced at the end, so the loop sees only
	 * that pair. action 0 means like and 1 means cancel, sent as its decimal text.
	 */
	private void doLikeToWinner(String type, String userId, final int action) {
		for (Map.Entry<GrabWinnerHolderView, GrabWinnerMeta> entry : grabWinnerLikeMap.entrySet()) {
			final GrabWinnerHolderView view = entry.getKey();
			// currGrabWinner is a local here, so each callback updates the meta it captured.
			final GrabWinnerMeta currGrabWinner = entry.getValue();
			callback = new GenericAsyncTask.Callback<ActionMessage>() {

				@Override
				public void onBegin() {
					notice(getString(R.string.grab_notice_setting));
					// The row's like area stays disabled until the response arrives.
					view.btnLike.setEnabled(false);
				}

				@Override
				public void handle(Exception ex, ActionMessage result, int token) {
					view.btnLike.setEnabled(true);
					// On failure the meta, icon and count are left as they were.
					if (ex != null || (result == null)) {
						notice("点赞失败，请重试");
						return;
					}
					// The toggle follows the meta's state at response time. 0 becomes liked, with
					// count +1 and the down icon; 1 becomes unliked, with count −1 and the up
					// icon. For example, 3 likes become 4.
					if (currGrabWinner.getAgreed() == 0) {
						view.icoBtnLike.setImageResource(R.drawable.ico_like_grab_user_down);
						int newCount = currGrabWinner.getAgrees() + 1;
						currGrabWinner.setAgrees(newCount);
						currGrabWinner.setAgreed(1);
						view.tvBtnLike.setText(newCount + "");
					} else if (currGrabWinner.getAgreed() == 1) {
						view.icoBtnLike.setImageResource(R.drawable.ico_like_grab_user_up);
						int newCount = currGrabWinner.getAgrees() - 1;
						currGrabWinner.setAgrees(newCount);
						currGrabWinner.setAgreed(0);
						// A count of 0 or less shows the bare label instead of a number.
						if (newCount <= 0) {
							view.tvBtnLike.setText(getString(R.string.like_with_num));
						} else {
							view.tvBtnLike.setText(newCount + "");
						}
					}
				}
			};
			// This request goes out with grabId, like the podium buttons.
			GenericAsyncTask<ActionMessage> task = new GenericAsyncTask<ActionMessage>() {

				@Override
				protected void query(Result result) throws Exception {
					result.result = ZhiyueApplication.getApplication().getZhiyueModel()
							.doLikeToGrabWinner(grabId, type, userId, action + "");
				}
			};
			// The callback field ends up holding the callback built last.
			task.setCallback(callback).execute();
		}
		// A fresh map, so the next click starts with its own pair only.
		grabWinnerLikeMap = new HashMap<>();
	}

}
