/*
 * Shows a two-tab ranking screen, one tab listing winners by amount and one by floor, with a
 * three-slot podium, a paged list, likes and sharing. onCreate sets the starting board and calls
 * loadData, whose callback stores the detail response and calls initData; each tab click also
 * changes type and calls initData again. initData picks the header for the current type through
 * initHeaderView, wires sharing and then calls initWinnerGridView. That method fills the podium
 * and, when a board has more than three entries, feeds the rest to a lazily built list controller
 * whose load-more hook calls loadMoreListData. Row like clicks are queued in grabWinnerLikeMap and
 * sent by doLikeToWinner.
 */
package com.dormevio.zhiyue.android.view.activity.grab;

import android.graphics.Color;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.AbsoluteSizeSpan;
import android.util.SparseArray;
import android.view.View;
import android.widget.AbsListView;
import android.widget.Button;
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
import com.dormevio.zhiyue.android.model.manager.MyGrabManager;
import com.dormevio.zhiyue.android.model.meta.grab.GrabShareMeta;
import com.dormevio.zhiyue.android.model.meta.grab.GrabWinBoardMeta;
import com.dormevio.zhiyue.android.model.meta.grab.GrabWinDetailDataMeta;
import com.dormevio.zhiyue.android.model.meta.grab.GrabWinDetailMeta;
import com.dormevio.zhiyue.android.model.meta.grab.GrabWinnerMeta;
import com.dormevio.zhiyue.android.utils.DateUtils;
import com.dormevio.zhiyue.android.utils.DensityUtil;
import com.dormevio.zhiyue.android.utils.Share.ShareButton;
import com.dormevio.zhiyue.android.utils.Share.ShareSNSManager;
import com.dormevio.zhiyue.android.utils.Share.ShareTargetList;
import com.dormevio.zhiyue.android.utils.Share.ShareWX;
import com.dormevio.zhiyue.android.utils.StringUtils;
import com.dormevio.zhiyue.android.view.activity.FrameActivity;
import com.dormevio.zhiyue.android.view.activity.community.GrabBoardShareInfo;
import com.dormevio.zhiyue.android.view.activity.community.ShareInfo;
import com.dormevio.zhiyue.android.view.activity.factory.UserInfoActivityFactory;
import com.dormevio.zhiyue.android.view.ayncio.GenericAsyncTask;
import com.dormevio.zhiyue.android.view.ayncio.UserScore;
import com.dormevio.zhiyue.android.view.commen.GenericListController;
import com.dormevio.zhiyue.android.view.commen.GenericLoadMoreListController;
import com.dormevio.zhiyue.android.view.commen.LoadMoreListView;
import com.dormevio.zhiyue.android.view.widget.CuttDialog;
import com.dormevio.zhiyue.android.view.widget.RoundImageView;
import com.handmark.pulltorefresh.library.PullToRefreshBase;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Map.Entry;

public class GrabBoardAllActivity extends FrameActivity {
	
	/**
	 * Text colours for the tab pair. The selected tab gets COLOR_LIGHT_RED and the other tab gets
	 * COLOR_WHITE, in both the header copy and the activity copy of the tabs.
	 */
	static final  int COLOR_WHITE = Color.parseColor("#ffffff");
	static final  int COLOR_LIGHT_RED = Color.parseColor("#f24275");
	/**
	 * The two board type values. They are compared against type to choose every per-board branch,
	 * and they are sent as the type argument of the like and load-more requests.
	 */
	private static final String GRAB_WINNER_BOARD_TYPE_WINNERS="win";//返现榜
	private static final String GRAB_WINNER_BOARD_TYPE_DOERS="do";//楼层榜
	
	/**
	 * Holds the most recent callback built in doLikeToWinner. Each queued like request overwrites
	 * it, and each request keeps its own reference through setCallback.
	 */
	GenericAsyncTask.Callback<ActionMessage> callback;
	
	/**
	 * Both boards from the detail response. They are reassigned on every initData call, and
	 * initWinnerGridView returns early unless both have at least one item.
	 */
	GrabWinBoardMeta winners;
	GrabWinBoardMeta doers;
	
	/**
	 * 正常情况下用哪个header
	 */
	View boardHeaderView;
	/**
	 * Two separately inflated copies of the same header layout, one per board. Each copy is handed
	 * to its own list controller or to root_header_view. initHeaderView points boardHeaderView at
	 * the copy for the current type.
	 */
	View boardAllHeaderView;
	View boardFloorHeaderView;
	
	/**
	 * The three podium containers, looked up again inside the current header copy on every
	 * initHeaderView call, so they always belong to the visible board.
	 */
	View firstWinnerView;
	View secondWinnerView;
	View thirdWinnerView;
	
	/**
	 * Tab labels inside the current header copy. They are null until the first initHeaderView
	 * call, which setTabMoney and setTabDo depend on.
	 */
	TextView tv_tab_money_board;
	TextView tv_tab_floor_board;
	
	/**
	 * Tab labels of the activity-level tab row, found once in initView. setTabMoney and setTabDo
	 * style them together with the header tabs so both rows show the same selection.
	 */
	TextView tv_tab_money_board_activity;
	TextView tv_tab_floor_board_activity;
	
	LinearLayout lay_board_result_tab;
	LinearLayout lay_board_result_tab_activity;
	
	TextView grab_result_last_fresh_time;
	/**
	 * One list per board. initWinnerGridView shows at most one of them and hides both when the
	 * current board has three or fewer entries.
	 */
	LoadMoreListView grabWinnerListView;
	LoadMoreListView grabFloorListView;
	RelativeLayout header;
	ProgressBar header_progress;
	/**
	 * The current board, either the "win" or the "do" value. Request bodies read it when they run,
	 * so a tab switch while a request is pending changes what later requests send.
	 */
	String type;
	/**
	 * Paging cursor from the server. A value of "-1" means there are no more pages. It is shared
	 * by both boards and is overwritten whenever the list path or a load-more result runs.
	 */
	String next;
	ImageButton ib_agr_share;
	
	/**
	 * Scroll offset and header height computed by the list scroll listeners on every scroll event.
	 */
	private int currrentY;
	private int boardHeaderMainHeight;
	
	ZhiyueModel zhiyueModel;
	
	MyGrabManager myGrabManager;
	
	/**
	 * Created lazily, once per board, on the first list-path pass of initWinnerGridView for that
	 * board. They are reused afterwards, and loadMoreListData dereferences them.
	 */
	GenericLoadMoreListController winnerListController;
	GenericLoadMoreListController floorListController;
	
	/**
	 * 点赞相关
	 */
	Map<GrabWinnerHolderView, GrabWinnerMeta> grabWinnerLikeMap;
	/**
	 * Per-row like state. Row click listeners put the clicked holder and its item into the map,
	 * and doLikeToWinner sends one request per entry and then replaces the map with an empty one.
	 */
	GrabWinnerMeta currGrabWinner;
	
	ShareSNSManager shareSNSManager;
	
	/**
	 * Last detail response. initData reads getData() from it without a null check, so it must hold
	 * a successful response before initData runs.
	 */
	GrabWinDetailMeta grabWinDetailMeta;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.activity_grab_board_all);
		super.initSlidingMenu();
		setHeaderTitle(R.string.grab_reward_all_board);
		
		type=GRAB_WINNER_BOARD_TYPE_WINNERS;
		
		grabWinnerLikeMap = new HashMap<GrabBoardAllActivity.GrabWinnerHolderView, GrabWinnerMeta>();
		
		zhiyueModel = ZhiyueApplication.instance.getZhiyueModel();
		
		shareSNSManager = zhiyueModel.getShareSNSManager();
		
		myGrabManager = zhiyueModel.getMyGrabManager();
		
		// initView only finds views and wires the activity tabs. Nothing shows until the
		// asynchronous loadData succeeds.
		initView();
		
		loadData();
	}

	/**
	 * Inflates both header copies and binds the activity-level widgets. The header tabs are bound
	 * later, per board, in initHeaderView.
	 */
	private void initView() {
		boardAllHeaderView = getLayoutInflater().inflate(R.layout.activity_grab_all_board_list_header, null);
		boardFloorHeaderView = getLayoutInflater().inflate(R.layout.activity_grab_all_board_list_header, null);
		
		header=(RelativeLayout)findViewById(R.id.header);
		header_progress=(ProgressBar)findViewById(R.id.header_progress);
		
		ib_agr_share=(ImageButton)findViewById(R.id.ib_agr_share);
		
		grabWinnerListView = (LoadMoreListView) findViewById(R.id.grab_all_board__winner_list);
		grabFloorListView = (LoadMoreListView) findViewById(R.id.grab_all_board_floor_list);
		
		lay_board_result_tab_activity = (LinearLayout) findViewById(R.id.lay_board_all_tab_activity);
		tv_tab_money_board_activity = (TextView) findViewById(R.id.tv_tab_money_board_activity);
		tv_tab_floor_board_activity = (TextView) findViewById(R.id.tv_tab_floor_board_activity);
		
		// Each activity tab sets type first, so that setTab* and initData see the new board.
		// initData then rebuilds the header, podium and list from the stored response without a
		// new network request.
		tv_tab_money_board_activity.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				type=GRAB_WINNER_BOARD_TYPE_WINNERS;
				setTabMoney();
				initData();
			}
		});
		tv_tab_floor_board_activity.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				type=GRAB_WINNER_BOARD_TYPE_DOERS;
				setTabDo();
				initData();
			}
		});
	}
	
	/**
	 * Marks the floor tab selected in both tab rows. It uses the header tab fields, so
	 * initHeaderView must have run at least once.
	 */
	private void setTabDo(){
		tv_tab_money_board_activity.setTextColor(COLOR_WHITE);
		tv_tab_floor_board_activity.setTextColor(COLOR_LIGHT_RED);
		tv_tab_money_board_activity.setBackgroundResource(R.drawable.shape_4_1);
		tv_tab_floor_board_activity.setBackgroundResource(R.drawable.shape_4_4);
		
		tv_tab_money_board.setTextColor(COLOR_WHITE);
		tv_tab_floor_board.setTextColor(COLOR_LIGHT_RED);
		tv_tab_money_board.setBackgroundResource(R.drawable.shape_4_1);
		tv_tab_floor_board.setBackgroundResource(R.drawable.shape_4_4);
	}
	
	/**
	 * Mirror of setTabDo for the winners tab, with the colours and the background shapes swapped.
	 */
	private void setTabMoney(){
		tv_tab_money_board_activity.setTextColor(COLOR_LIGHT_RED);
		tv_tab_floor_board_activity.setTextColor(COLOR_WHITE);
		tv_tab_money_board_activity.setBackgroundResource(R.drawable.shape_4_2);
		tv_tab_floor_board_activity.setBackgroundResource(R.drawable.shape_4_3);
		
		tv_tab_money_board.setTextColor(COLOR_LIGHT_RED);
		tv_tab_floor_board.setTextColor(COLOR_WHITE);
		tv_tab_money_board.setBackgroundResource(R.drawable.shape_4_2);
		tv_tab_floor_board.setBackgroundResource(R.drawable.shape_4_3);
	}
	
	/**
	 * Fetches the whole board detail once. onBegin shows header_progress, and handle hides it
	 * again before checking the result.
	 */
	private void loadData(){
		new GenericAsyncTask<GrabWinDetailMeta>() {

			@Override
			protected void query(Result result)
					throws Exception {
				// The request fills result.result, and the callback's handle then receives that
				// value together with any exception thrown here.
				result.result = ZhiyueApplication.getApplication().getZhiyueModel().grabWinDetail("0","");
			}
		}.setCallback(new GenericAsyncTask.Callback<GrabWinDetailMeta>() {

			@Override
			public void onBegin() {
				header_progress.setVisibility(View.VISIBLE);
			}

			@Override
			public void handle(Exception ex, GrabWinDetailMeta result,
					int totalCount) {
				
				// The response is stored before checking, so a failed or empty response also
				// replaces grabWinDetailMeta. Only code 0 with non-null data leads to initData.
				// Every other outcome shows load_fail, plus the exception text or the server
				// message when there is one.
				header_progress.setVisibility(View.INVISIBLE);
				grabWinDetailMeta=result;
				if (ex != null) {
					notice(getString(R.string.load_fail)+":"+ex.getMessage());
				} else if (grabWinDetailMeta == null) {
					notice(R.string.load_fail);
				} else if(grabWinDetailMeta.getCode()==0 && grabWinDetailMeta.getData()!=null){
					initData();
				}else{
					notice(getString(R.string.load_fail)+":"+grabWinDetailMeta.getMessage());
				}

			}
		}).execute();
	}
	
	/**
	 * Precondition: grabWinDetailMeta and its data are non-null. It takes both boards again from
	 * the stored data on each call, so a tab switch re-renders from the same response.
	 */
	private void initData(){
		GrabWinDetailDataMeta grabWinDetailDataMeta=grabWinDetailMeta.getData();
		
		winners=grabWinDetailDataMeta.getWinners();
		doers=grabWinDetailDataMeta.getDoers();
		
		// Must run before the time label is set, because grab_result_last_fresh_time is looked up
		// inside the header copy that initHeaderView selects.
		initHeaderView();
		
		// When type matches neither value, time stays 0 and that value is formatted.
		long time =  0L;
		if(StringUtils.equals(type, GRAB_WINNER_BOARD_TYPE_WINNERS)){
			time = winners.getTime();
		}else if(StringUtils.equals(type, GRAB_WINNER_BOARD_TYPE_DOERS)){
			time = doers.getTime();
		}
		String timeStr = DateUtils.dotDateyyyy_MM_dd_HH_mm(time);
		grab_result_last_fresh_time.setText(getString(R.string.text_last_time_refresh_grab_all_board) + timeStr);
		
		// The share button stays hidden until the first successful load. Its listener is replaced
		// on every initData call.
		ib_agr_share.setVisibility(View.VISIBLE);
		ib_agr_share.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if(grabWinDetailMeta != null && grabWinDetailMeta.getData() != null){
					// The share payload comes from the detail data at click time. A null share
					// object makes the click do nothing.
					GrabShareMeta share = grabWinDetailMeta.getData().getShare();
					
					if(share != null){
						// The result callback is installed on the shared manager on each click,
						// replacing whatever callback was set before. Only a successful share is
						// reported, through UserScore with the share's article id, target and
						// text.
						shareSNSManager.setShareWXResultCallBack(new ShareSNSManager.ShareWXResultCallBack() {
							
							@Override
							public void onShareSucceed(ShareWX shareData) {
								
								new UserScore(zhiyueModel).shareArticle(shareData.getArticleId(), "", shareData.getTarget(), shareData.getShareText(), null, 8, null);
								
							}
							
							@Override
							public void onShareError(ShareWX shareData) {}
							
							@Override
							public void onShareCancel(ShareWX shareData) {}
						});
						
						String title = share.getTitle();
						String content = share.getDesc();
						String url = share.getUrl();
						// imageList stays null when the share has no image. In that case no image
						// URL is set on shareInfo, and the image list passed in is null.
						List<ImageInfo> imageList = null;
						if(StringUtils.isNotBlank(share.getImage())){
							List<String>  images = new ArrayList<String>();
							images.add(share.getImage());
							
							imageList = ShareInfo.buildImageList(images);
						}

						ShareInfo shareInfo = new GrabBoardShareInfo(title, "0", content, 0, url, imageList, ZhiyueApplication.getApplication().getBaseAppParams().appChName());
						// Only the first image is used. Its display URL comes from the
						// application's content transform, keyed by the image id.
						if(imageList != null && !imageList.isEmpty()){
							ImageInfo imgInfo = imageList.get(0);
							String imgUrl = ZhiyueApplication.getApplication().getArticleContentTransform().getImageUrl(imgInfo.getImageId(), imgInfo);
							shareInfo.setImageUrl(imgUrl);
						}
						
						// The dialog offers the article share targets. All the numeric arguments
						// are passed through to CuttDialog unchanged.
						List<ShareButton> shareList = new ShareTargetList(getActivity()).getArticleSahreList();
						
						CuttDialog.createShareToSNSDialog(ZhiyueApplication.getApplication(), getActivity(), getLayoutInflater(), "", 204, 20, 26, 20, 26, 0, shareList, 5, 0,
								0, 45, 3, 20, 3, shareInfo, 3);
					}
				}
			}
		});

		// Runs last, after the header widgets for this type exist and the tab styling has been
		// applied.
		initWinnerGridView();
	}
	
	
	/**
	 * Selects the header copy for the current board and rebinds every header widget field from it.
	 * When type matches neither value, boardHeaderView keeps its previous copy.
	 */
	private void initHeaderView(){
		if(StringUtils.equals(type, GRAB_WINNER_BOARD_TYPE_WINNERS)){
			boardHeaderView = boardAllHeaderView;
		}else if(StringUtils.equals(type, GRAB_WINNER_BOARD_TYPE_DOERS)){
			boardHeaderView = boardFloorHeaderView;
		}
		
		grab_result_last_fresh_time = (TextView) boardHeaderView.findViewById(R.id.grab_result_last_fresh_time);
		tv_tab_money_board = (TextView) boardHeaderView.findViewById(R.id.tv_tab_money_board);
		tv_tab_floor_board = (TextView) boardHeaderView.findViewById(R.id.tv_tab_floor_board);
		lay_board_result_tab = (LinearLayout) boardHeaderView.findViewById(R.id.lay_board_result_tab);
		
		/**
		 * 榜单前三名的挂件
		 */
		firstWinnerView = boardHeaderView.findViewById(R.id.first_lay);
		secondWinnerView = boardHeaderView.findViewById(R.id.second_lay);
		thirdWinnerView = boardHeaderView.findViewById(R.id.third_lay);
		
		// Styles both tab rows for the current type. This runs after the header tab fields above
		// are assigned, which setTab* needs.
		if(StringUtils.equals(type, GRAB_WINNER_BOARD_TYPE_WINNERS)){
			setTabMoney();
		}else if(StringUtils.equals(type, GRAB_WINNER_BOARD_TYPE_DOERS)){
			setTabDo();
		}
		
		// Header tab listeners are set again on every call, because each board's header copy has
		// its own pair of tab views. They behave the same way as the activity tabs.
		tv_tab_money_board.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				type=GRAB_WINNER_BOARD_TYPE_WINNERS;
				setTabMoney();
				initData();
			}
		});
		tv_tab_floor_board.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				type=GRAB_WINNER_BOARD_TYPE_DOERS;
				setTabDo();
				initData();
			}
		});
	}
	/**
	 * Returns fullStr with characters before len at 14sp and the rest at 11sp. For example,
	 * "AB(37)" with len 2 (the index of "(") gives [0,2) at 14sp and [2,6) at 11sp. len must be
	 * between 0 and fullStr.length(); the callers pass indexOf("("), which is never -1 because
	 * they append "(" themselves.
	 */
	private Spannable setTextSizeDiff(String fullStr, int len){
		Spannable countTineSpan = new SpannableString(fullStr);
		int countTimeSizeFirst = DensityUtil.sp2px(getActivity(), 14.0f);
		int countTimeSizeSecond= DensityUtil.sp2px(getActivity(), 11.0f);
		countTineSpan.setSpan(new AbsoluteSizeSpan(countTimeSizeFirst), 0, len, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		countTineSpan.setSpan(new AbsoluteSizeSpan(countTimeSizeSecond), len, fullStr.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		return countTineSpan;
	}
	
	/**
	 * 初始化赢家列表
	 */
	private void initWinnerGridView() {
		// Both boards must have items, not only the current one. When either is empty this returns
		// without touching the podium or lists, and the previous content stays on screen.
		if(grabWinDetailMeta==null || grabWinDetailMeta.getData()==null || winners==null || doers==null || winners.getItems()==null || winners.getItems().size()<=0 || doers.getItems()==null || doers.getItems().size()<=0){
			return;
		}
		
		List<GrabWinnerMeta> winnersSource = new ArrayList<GrabWinnerMeta>();
		List<GrabWinnerMeta> winnerListTemp = new ArrayList<GrabWinnerMeta>();
		List<GrabWinnerMeta> winnerListFront = null;
		List<GrabWinnerMeta> winnerList = new LinkedList<GrabWinnerMeta>();

		if (StringUtils.equals(type, GRAB_WINNER_BOARD_TYPE_WINNERS)) {
			winnersSource = winners.getItems();

		} else if (StringUtils.equals(type, GRAB_WINNER_BOARD_TYPE_DOERS)) {
			winnersSource = doers.getItems();
		}

		// The first three items go to the podium. Anything from index 3 onward becomes the list
		// source. For example, 8 items give podium indexes 0 to 2 and list indexes 3 to 7, while 2
		// items give a two-slot podium and no list.
		if (winnersSource.size() > 0 && winnersSource.size() <= 3) {
			winnerListTemp = winnersSource;

		} else if (winnersSource.size() > 3) {
			winnerListTemp = winnersSource.subList(0, 3);
			winnerListFront = winnersSource.subList(3, winnersSource.size());
		}

		// Loop index i decides the podium slot: 0 is first, 1 is second and 2 is third. A null
		// item leaves its slot's contents unchanged.
		if (winnerListTemp.size() > 0) {

			for (int i = 0; i < winnerListTemp.size(); i++) {
				final GrabWinnerMeta meta = winnerListTemp.get(i);
				if (meta == null) {
					continue;
				}
				// Visibility depends only on the podium size, so every non-null iteration sets the
				// same result. With 2 entries, the first two slots are visible and the third is
				// INVISIBLE, so it keeps its space.
				if (winnerListTemp.size() == 1) {
					firstWinnerView.setVisibility(View.VISIBLE);
					secondWinnerView.setVisibility(View.INVISIBLE);
					thirdWinnerView.setVisibility(View.INVISIBLE);
				} else if (winnerListTemp.size() == 2) {
					firstWinnerView.setVisibility(View.VISIBLE);
					secondWinnerView.setVisibility(View.VISIBLE);
					thirdWinnerView.setVisibility(View.INVISIBLE);
				} else if (winnerListTemp.size() == 3) {
					firstWinnerView.setVisibility(View.VISIBLE);
					secondWinnerView.setVisibility(View.VISIBLE);
					thirdWinnerView.setVisibility(View.VISIBLE);
				}

				switch (i) {
				case 0:
					// A blank avatar falls back to the bundled 60px default avatar, loaded through
					// the same image loader by drawable URI.
					if (StringUtils.isNotBlank(meta.getAvatar())) {
						ImageLoaderZhiyue
								.getInstance()
								.displayImagePortrait60to60(
										meta.getAvatar(),
										(ImageView) firstWinnerView
												.findViewById(R.id.first_user_avatar),
										ImageLoaderZhiyue
												.getUserAvatarImageOptions());
					} else {
						ImageLoaderZhiyue
								.getInstance()
								.displayImagePortrait60to60(
										"drawable://" + R.drawable.user_default_avatar_60,
										(ImageView) firstWinnerView
												.findViewById(R.id.first_user_avatar),
										ImageLoaderZhiyue
												.getUserAvatarImageOptions());
					}
					// Tapping the avatar opens that user's profile with the item's user id. meta
					// is final, so the listener keeps this slot's item.
					firstWinnerView.findViewById(R.id.first_user_avatar).setOnClickListener(new View.OnClickListener() {

						@Override
						public void onClick(View v) {
							UserInfoActivityFactory.start(GrabBoardAllActivity.this, meta.getUserId(), false);
						}
					});

					((TextView) firstWinnerView
							.findViewById(R.id.user_name_first)).setText(meta
							.getName());

					// Amount is divided by 100 as a double to show yuan. For example, 1250 becomes
					// 12.5元 and 100 becomes 1.0元. The floor board shows the item's floor with 楼
					// instead.
					String sourMoneyFirst = "" + meta.getAmount();
					double moneyFirstDou = Double.valueOf(sourMoneyFirst);

					if (StringUtils.equals(type, GRAB_WINNER_BOARD_TYPE_WINNERS)) {
						((TextView) firstWinnerView
								.findViewById(R.id.user_money_first))
								.setText((moneyFirstDou / 100)
										+ "元");
					} else if (StringUtils.equals(type, GRAB_WINNER_BOARD_TYPE_DOERS)) {
						((TextView) firstWinnerView
								.findViewById(R.id.user_money_first))
								.setText(meta.getFloor()
										+ "楼");
					}
					
					

					// Button text depends on the like count and on whether the current user has
					// liked (agreed 0 or 1). With no likes the button shows only the plain label,
					// with no count.
					int firstLikeCount = meta.getAgrees();

					if (firstLikeCount > 0) {
						if (meta.getAgreed() == 0) {
							String firstLikeCountStr = "" + firstLikeCount;
							// Counts of 10000 or more are shown in units of 万 using integer
							// division. For example, 12345 becomes 1万 and 25000 becomes 2万.
							if (firstLikeCount >= 10000) {
								int x = firstLikeCount / 10000;
								firstLikeCountStr = x + "万";
							}

							String firstBtnText = getString(R.string.like_with_num)
									+ "(" + firstLikeCountStr + ")";
							// The index of "(" separates the label from the count, so
							// setTextSizeDiff shows the count in smaller type.
							int firstIndex = firstBtnText.indexOf("(");

							((Button) firstWinnerView
									.findViewById(R.id.btn_like_user_first))
									.setText(setTextSizeDiff(firstBtnText, firstIndex));
						} else if (meta.getAgreed() == 1) {
							String firstLikeCountStr = "" + firstLikeCount;
							if (firstLikeCount >= 10000) {
								int x = firstLikeCount / 10000;
								firstLikeCountStr = x + "万";
							}
							String firstBtnText = getString(R.string.grab_winner_user_liked_text)
									+ "(" + firstLikeCountStr + ")";
							int firstIndex = firstBtnText.indexOf("(");

							((Button) firstWinnerView
									.findViewById(R.id.btn_like_user_first))
									.setText(setTextSizeDiff(firstBtnText, firstIndex));
						}
					} else {
						((Button) firstWinnerView
								.findViewById(R.id.btn_like_user_first))
								.setText(getString(R.string.like_with_num));
					}

					// This podium button sends its own request directly rather than going through
					// grabWinnerLikeMap and doLikeToWinner. The action is chosen from meta's
					// agreed state at click time.
					firstWinnerView.findViewById(R.id.btn_like_user_first)
							.setOnClickListener(new View.OnClickListener() {

								@Override
								public void onClick(View v) {
									/*
									 * (type, winnerId, action) ; 动作:0:赞,1:取消赞
									 */

									if (meta.getAgreed() == 0) {
										new GenericAsyncTask<ActionMessage>() {
											@Override
											protected void query(
													Result result)
													throws Exception {
												result.result = ZhiyueApplication
														.getApplication()
														.getZhiyueModel()
														.doLikeToGrabWinner(
																"0",
																type,
																meta.getUserId(),
																"0");
											}
										}.setCallback(
												new GenericAsyncTask.Callback<ActionMessage>() {
													@Override
													public void onBegin() {
														// The button is made unclickable for the duration of
														// the request, and handle makes it clickable again,
														// so repeated taps cannot send overlapping requests
														// for this slot.
														firstWinnerView
																.findViewById(
																		R.id.btn_like_user_first)
																.setClickable(
																		false);
														notice(getString(R.string.grab_notice_setting));
													}

													@Override
													public void handle(
															Exception ex,
															ActionMessage result,
															int totalCount) {
														firstWinnerView
																.findViewById(
																		R.id.btn_like_user_first)
																.setClickable(
																		true);
														if (ex == null
																&& result != null) {

															// A non-null result with no exception counts as
															// success. The change is applied locally to meta,
															// which is the same object the board data holds, so
															// a later initData re-renders it as liked. Example:
															// 41 likes become 42, shown with the liked label.
															int firstLikeCount = meta
																	.getAgrees() + 1;
															meta.setAgrees(firstLikeCount);
															meta.setAgreed(1);

															String firstLikeCountStr = ""
																	+ firstLikeCount;
															if (firstLikeCount >= 10000) {
																int x = firstLikeCount / 10000;
																firstLikeCountStr = x
																		+ "万";
															}

															String firstBtnText = getString(R.string.grab_winner_user_liked_text)+ "("
																	+ firstLikeCountStr+ ")";

															int firstIndex = firstBtnText.indexOf("(");
															((Button) firstWinnerView.findViewById(R.id.btn_like_user_first))
																			.setText(setTextSizeDiff(firstBtnText,firstIndex));
														} else {
															notice("点赞失败，请重试");
														}
													}
												}).execute();
									} else if (meta.getAgreed() == 1) {
										new GenericAsyncTask<ActionMessage>() {
											@Override
											protected void query(
													Result result)
													throws Exception {
												result.result = ZhiyueApplication
														.getApplication()
														.getZhiyueModel()
														.doLikeToGrabWinner(
																"0",
																type,
																meta.getUserId(),
																"1");
											}
										}.setCallback(
												new GenericAsyncTask.Callback<ActionMessage>() {
													@Override
													public void onBegin() {
														firstWinnerView
																.findViewById(
																		R.id.btn_like_user_first)
																.setClickable(
																		false);
														notice(getString(R.string.grab_notice_setting));
													}

													@Override
													public void handle(
															Exception ex,
															ActionMessage result,
															int totalCount) {
														firstWinnerView
																.findViewById(
																		R.id.btn_like_user_first)
																.setClickable(
																		true);
														if (ex == null
																&& result != null) {

															// An unlike lowers the local count by one and clears
															// agreed. When the count reaches 0, the button falls
															// back to the plain label without brackets.
															int firstLikeCount = meta
																	.getAgrees() - 1;
															meta.setAgrees(firstLikeCount);
															meta.setAgreed(0);

															String firstLikeCountStr = ""
																	+ firstLikeCount;
															if (firstLikeCount >= 10000) {
																int x = firstLikeCount / 10000;
																firstLikeCountStr = x
																		+ "万";
															}
															
															if (firstLikeCount <= 0) {
																((Button) firstWinnerView
																		.findViewById(R.id.btn_like_user_first))
																		.setText(getString(R.string.like_with_num));
															} else {
																String firstBtnText = getString(R.string.like_with_num)
																		+ "("
																		+ firstLikeCountStr
																		+ ")";
																int firstIndex = firstBtnText
																		.indexOf("(");
																((Button) firstWinnerView
																		.findViewById(R.id.btn_like_user_first))
																		.setText(setTextSizeDiff(firstBtnText,firstIndex));
															}

														} else {
															notice("取消点赞失败，请重试");
														}
													}
												}).execute();
									}

								}
							});

					break;
				// Same handling as slot 0, bound to the second-place views and their ids.
				case 1:

					if (StringUtils.isNotBlank(meta.getAvatar())) {
						ImageLoaderZhiyue
								.getInstance()
								.displayImagePortrait60to60(
										meta.getAvatar(),
										(ImageView) secondWinnerView
												.findViewById(R.id.second_user_avatar),
										ImageLoaderZhiyue
												.getUserAvatarImageOptions());
					} else {
						ImageLoaderZhiyue
								.getInstance()
								.displayImagePortrait60to60(
										"drawable://"+ R.drawable.user_default_avatar_60,
										(ImageView) secondWinnerView
												.findViewById(R.id.second_user_avatar),
										ImageLoaderZhiyue
												.getUserAvatarImageOptions());
					}
					secondWinnerView.findViewById(R.id.second_user_avatar).setOnClickListener(new View.OnClickListener() {
						
						@Override
						public void onClick(View v) {
							UserInfoActivityFactory.start(GrabBoardAllActivity.this, meta.getUserId(), false);
						}
					});

					((TextView) secondWinnerView
							.findViewById(R.id.user_name_second))
							.setText(meta.getName());

					String sourMoneySecond = "" + meta.getAmount();
					double moneySecondDou = Double.valueOf(sourMoneySecond);
					if (StringUtils.equals(type, GRAB_WINNER_BOARD_TYPE_WINNERS)) {
						((TextView) secondWinnerView
								.findViewById(R.id.user_money_second))
								.setText((moneySecondDou / 100)
										+ "元");
					} else if (StringUtils.equals(type, GRAB_WINNER_BOARD_TYPE_DOERS)) {
						((TextView) secondWinnerView
								.findViewById(R.id.user_money_second))
								.setText(meta.getFloor()
										+ "楼");
					}

					int secondLikeCount = meta.getAgrees();

					if (secondLikeCount > 0) {
						if (meta.getAgreed() == 0) {
							String secondLikeCountStr = "" + secondLikeCount;
							if (secondLikeCount >= 10000) {
								int y = secondLikeCount / 10000;
								secondLikeCountStr = y + "万";
							}

							String secondBtnText = getString(R.string.like_with_num)
									+ "(" + secondLikeCountStr + ")";
							int secondIndex = secondBtnText.indexOf("(");

							((Button) secondWinnerView
									.findViewById(R.id.btn_like_user_second))
									.setText(setTextSizeDiff(secondBtnText,	secondIndex));
						} else if (meta.getAgreed() == 1) {
							String secondLikeCountStr = "" + secondLikeCount;
							if (secondLikeCount >= 10000) {
								int y = secondLikeCount / 10000;
								secondLikeCountStr = y + "万";
							}

							String secondBtnText = getString(R.string.grab_winner_user_liked_text)
									+ "(" + secondLikeCountStr + ")";
							int secondIndex = secondBtnText.indexOf("(");

							((Button) secondWinnerView
									.findViewById(R.id.btn_like_user_second))
									.setText(setTextSizeDiff(secondBtnText, secondIndex));
						}
					} else {
						((Button) secondWinnerView
								.findViewById(R.id.btn_like_user_second))
								.setText(getString(R.string.like_with_num));
					}

					secondWinnerView.findViewById(R.id.btn_like_user_second)
							.setOnClickListener(new View.OnClickListener() {

								@Override
								public void onClick(View v) {
									/*
									 * (type, winnerId, action) ; 动作:0:赞,1:取消赞
									 */

									if (meta.getAgreed() == 0) {
										new GenericAsyncTask<ActionMessage>() {
											@Override
											protected void query(
													Result result)
													throws Exception {
												result.result = ZhiyueApplication
														.getApplication()
														.getZhiyueModel()
														.doLikeToGrabWinner(
																"0",
																type,
																meta.getUserId(),
																"0");
											}
										}.setCallback(
												new GenericAsyncTask.Callback<ActionMessage>() {
													@Override
													public void onBegin() {
														secondWinnerView
																.findViewById(
																		R.id.btn_like_user_second)
																.setClickable(
																		false);
														notice(getString(R.string.grab_notice_setting));
													}

													@Override
													public void handle(
															Exception ex,
															ActionMessage result,
															int totalCount) {
														secondWinnerView
																.findViewById(
																		R.id.btn_like_user_second)
																.setClickable(
																		true);

														if (ex == null
																&& result != null) {

															int secondLikeCount = meta
																	.getAgrees() + 1;
															meta.setAgrees(secondLikeCount);
															meta.setAgreed(1);

															String secondLikeCountStr = ""
																	+ secondLikeCount;
															if (secondLikeCount >= 10000) {
																int y = secondLikeCount / 10000;
																secondLikeCountStr = y
																		+ "万";
															}

															String secondBtnText = getString(R.string.grab_winner_user_liked_text)
																	+ "("
																	+ secondLikeCountStr
																	+ ")";
															int secondIndex = secondBtnText
																	.indexOf("(");
															((Button) secondWinnerView
																	.findViewById(R.id.btn_like_user_second))
																	.setText(setTextSizeDiff(secondBtnText,	secondIndex));
														} else {
															notice("点赞失败，请重试");
														}
													}
												}).execute();
									} else if (meta.getAgreed() == 1) {
										new GenericAsyncTask<ActionMessage>() {
											@Override
											protected void query(
													Result result)
													throws Exception {
												result.result = ZhiyueApplication
														.getApplication()
														.getZhiyueModel()
														.doLikeToGrabWinner(
																"0",
																type,
																meta.getUserId(),
																"1");
											}
										}.setCallback(
												new GenericAsyncTask.Callback<ActionMessage>() {
													@Override
													public void onBegin() {
														secondWinnerView
																.findViewById(
																		R.id.btn_like_user_second)
																.setClickable(
																		false);
														notice(getString(R.string.grab_notice_setting));
													}

													@Override
													public void handle(
															Exception ex,
															ActionMessage result,
															int totalCount) {
														secondWinnerView
																.findViewById(
																		R.id.btn_like_user_second)
																.setClickable(
																		true);

														if (ex == null
																&& result != null) {

															int secondLikeCount = meta
																	.getAgrees() - 1;
															meta.setAgrees(secondLikeCount);
															meta.setAgreed(0);

															String secondLikeCountStr = ""
																	+ secondLikeCount;
															if (secondLikeCount >= 10000) {
																int y = secondLikeCount / 10000;
																secondLikeCountStr = y
																		+ "万";
															}
															
															if (secondLikeCount <= 0) {
																((Button) secondWinnerView
																		.findViewById(R.id.btn_like_user_second))
																		.setText(getString(R.string.like_with_num));
															} else {
																String secondBtnText = getString(R.string.like_with_num)
																		+ "("
																		+ secondLikeCountStr
																		+ ")";
																int secondIndex = secondBtnText
																		.indexOf("(");
																((Button) secondWinnerView
																		.findViewById(R.id.btn_like_user_second))
																		.setText(setTextSizeDiff(secondBtnText,	secondIndex));
															}

														} else {
															notice("取消点赞失败，请重试");
														}
													}
												}).execute();
									}

								}
							});
					break;
				// Same handling as slot 0, bound to the third-place views and their ids.
				case 2:

					if (StringUtils.isNotBlank(meta.getAvatar())) {
						ImageLoaderZhiyue
								.getInstance()
								.displayImagePortrait60to60(
										meta.getAvatar(),
										(ImageView) thirdWinnerView
												.findViewById(R.id.third_user_avatar),
										ImageLoaderZhiyue
												.getUserAvatarImageOptions());
					} else {
						ImageLoaderZhiyue
								.getInstance()
								.displayImagePortrait60to60(
										"drawable://"+ R.drawable.user_default_avatar_60,
										(ImageView) thirdWinnerView
												.findViewById(R.id.third_user_avatar),
										ImageLoaderZhiyue
												.getUserAvatarImageOptions());
					}
					thirdWinnerView.findViewById(R.id.third_user_avatar).setOnClickListener(new View.OnClickListener() {
						
						@Override
						public void onClick(View v) {
							UserInfoActivityFactory.start(GrabBoardAllActivity.this, meta.getUserId(), false);
						}
					});

					((TextView) thirdWinnerView.findViewById(R.id.user_name_third))
							.setText(meta.getName());

					String sourMoneyThird = "" + meta.getAmount();
					double moneyThirdDou = Double.valueOf(sourMoneyThird);
					if (StringUtils.equals(type, GRAB_WINNER_BOARD_TYPE_WINNERS)) {
						((TextView) thirdWinnerView
								.findViewById(R.id.user_money_third))
								.setText((moneyThirdDou / 100)
										+ "元");
					} else if (StringUtils.equals(type, GRAB_WINNER_BOARD_TYPE_DOERS)) {
						((TextView) thirdWinnerView
								.findViewById(R.id.user_money_third))
								.setText(meta.getFloor()
										+ "楼");
					}

					int thirdLikeCount = meta.getAgrees();

					if (thirdLikeCount > 0) {
						if (meta.getAgreed() == 0) {
							String thirdLikeCountStr = "" + thirdLikeCount;
							if (thirdLikeCount >= 10000) {
								int z = thirdLikeCount / 10000;
								thirdLikeCountStr = z + "万";
							}

							String thirdBtnText = getString(R.string.like_with_num)
									+ "(" + thirdLikeCountStr + ")";
							int thirdIndex = thirdBtnText.indexOf("(");

							((Button) thirdWinnerView
									.findViewById(R.id.btn_like_user_third))
									.setText(setTextSizeDiff(thirdBtnText, thirdIndex));
						} else if (meta.getAgreed() == 1) {
							String thirdLikeCountStr = "" + thirdLikeCount;
							if (thirdLikeCount >= 10000) {
								int z = thirdLikeCount / 10000;
								thirdLikeCountStr = z + "万";
							}

							String thirdBtnText = getString(R.string.grab_winner_user_liked_text)
									+ "(" + thirdLikeCountStr + ")";
							int thirdIndex = thirdBtnText.indexOf("(");

							((Button) thirdWinnerView
									.findViewById(R.id.btn_like_user_third))
									.setText(setTextSizeDiff(thirdBtnText, thirdIndex));
						}

					} else {
						((Button) thirdWinnerView
								.findViewById(R.id.btn_like_user_third))
								.setText(getString(R.string.like_with_num));
					}

					thirdWinnerView.findViewById(R.id.btn_like_user_third)
							.setOnClickListener(new View.OnClickListener() {

								@Override
								public void onClick(View v) {
									/*
									 * (type, winnerId, action) ; 动作:0:赞,1:取消赞
									 */
									if (meta.getAgreed() == 0) {
										new GenericAsyncTask<ActionMessage>() {
											@Override
											protected void query(
													Result result)
													throws Exception {
												result.result = ZhiyueApplication
														.getApplication()
														.getZhiyueModel()
														.doLikeToGrabWinner(
																"0",
																type,
																meta.getUserId(),
																"0");
											}
										}.setCallback(
												new GenericAsyncTask.Callback<ActionMessage>() {
													@Override
													public void onBegin() {
														thirdWinnerView
																.findViewById(
																		R.id.btn_like_user_third)
																.setClickable(
																		false);
														notice(getString(R.string.grab_notice_setting));
													}

													@Override
													public void handle(
															Exception ex,
															ActionMessage result,
															int totalCount) {
														thirdWinnerView
																.findViewById(
																		R.id.btn_like_user_third)
																.setClickable(
																		true);
														if (ex == null
																&& result != null) {

															int thirdLikeCount = meta
																	.getAgrees() + 1;
															meta.setAgrees(thirdLikeCount);
															meta.setAgreed(1);

															String thirdLikeCountStr = ""
																	+ thirdLikeCount;
															if (thirdLikeCount >= 10000) {
																int x = thirdLikeCount / 10000;
																thirdLikeCountStr = x
																		+ "万";
															}

															String thirdBtnText = getString(R.string.grab_winner_user_liked_text)
																	+ "("
																	+ thirdLikeCountStr
																	+ ")";

															int thirdIndex = thirdBtnText
																	.indexOf("(");
															((Button) thirdWinnerView
																	.findViewById(R.id.btn_like_user_third))
																	.setText(setTextSizeDiff(thirdBtnText,thirdIndex));
														} else {
															notice("点赞失败，请重试");
														}
													}
												}).execute();
									} else if (meta.getAgreed() == 1) {
										new GenericAsyncTask<ActionMessage>() {
											@Override
											protected void query(
													Result result)
													throws Exception {
												result.result = ZhiyueApplication
														.getApplication()
														.getZhiyueModel()
														.doLikeToGrabWinner(
																"0",
																type,
																meta.getUserId(),
																"1");
											}
										}.setCallback(
												new GenericAsyncTask.Callback<ActionMessage>() {
													@Override
													public void onBegin() {
														thirdWinnerView
																.findViewById(
																		R.id.btn_like_user_third)
																.setClickable(
																		false);
														notice(getString(R.string.grab_notice_setting));
													}

													@Override
													public void handle(
															Exception ex,
															ActionMessage result,
															int totalCount) {
														thirdWinnerView
																.findViewById(
																		R.id.btn_like_user_third)
																.setClickable(
																		true);
														if (ex == null
																&& result != null) {
															int thirdLikeCount = meta
																	.getAgrees() - 1;
															meta.setAgrees(thirdLikeCount);
															meta.setAgreed(0);

															String thirdLikeCountStr = ""
																	+ thirdLikeCount;
															if (thirdLikeCount >= 10000) {
																int x = thirdLikeCount / 10000;
																thirdLikeCountStr = x
																		+ "万";
															}

															if (thirdLikeCount <= 0) {
																((Button) thirdWinnerView
																		.findViewById(R.id.btn_like_user_third))
																		.setText(getString(R.string.like_with_num));
															} else {
																String thirdBtnText = getString(R.string.like_with_num)
																		+ "("
																		+ thirdLikeCountStr
																		+ ")";
																int thirdIndex = thirdBtnText
																		.indexOf("(");
																((Button) thirdWinnerView
																		.findViewById(R.id.btn_like_user_third))
																		.setText(setTextSizeDiff(thirdBtnText,	thirdIndex));
															}

														} else {
															notice("取消点赞失败，请重试");
														}
													}
												}).execute();
									}

								}
							});

					break;

				default:
					break;
				}
			}
		}

		// The list path runs only when there were more than three entries. Otherwise the else
		// branch below shows the header on its own.
		if (winnerListFront != null && winnerListFront.size() > 0) {
			// the other board's podium, shown alone when it had three or fewer, goes
			((LinearLayout)findViewById(R.id.root_header_view)).removeAllViews();
			int count = 0;
			// The current user's entries move to the front, in their original order, and everyone
			// else keeps server order. For example, ranks 4,5,6,7 with the user at 6 become
			// 6,4,5,7.
			for (GrabWinnerMeta meta : winnerListFront) {
				String myUserId = ZhiyueApplication.getApplication().getZhiyueModel().getUserId();
				if(meta != null && StringUtils.equals(myUserId, meta.getUserId())){
					winnerList.add(count, meta);
					count++;
				} else {
					winnerList.add(meta);
				}
			}

			// Pull-to-refresh is limited to manual triggering on both lists. New data only arrives
			// through load-more or a tab switch.
			grabWinnerListView.setMode(PullToRefreshBase.Mode.MANUAL_REFRESH_ONLY);
			grabFloorListView.setMode(PullToRefreshBase.Mode.MANUAL_REFRESH_ONLY);
			
			
			if (StringUtils.equals(type, GRAB_WINNER_BOARD_TYPE_WINNERS)) {
				// The controller is built once, with the header copy current at that moment. That
				// copy is the winners header, because type is "win" on this branch.
				if(winnerListController==null){
					winnerListController = new GenericLoadMoreListController<GrabWinnerMeta>(
							getActivity(), R.layout.grab_result_board_item,
							grabWinnerListView, boardHeaderView,
							new GenericListController.SetViewCallBack<GrabWinnerMeta>() {
								@Override
								public void setData(
										View item,
										final GrabWinnerMeta data,
										GenericListController.ViewStamp stamp) {
									if (data != null) {

										// The cast relies on the item's tag being the holder built
										// by genericHolderView below.
										Object viewTag = item.getTag();
										final GrabWinnerHolderView grabWinnerHolderView = (GrabWinnerHolderView) viewTag;

										grabWinnerHolderView.num.setText(data.getRank()+"");
										// Rank and name turn light red when the row belongs to the
										// logged-in user, and otherwise use the theme colours.
										if (StringUtils.equals(data.getUserId(),zhiyueModel.getUserId())) {
											grabWinnerHolderView.num.setTextColor(COLOR_LIGHT_RED);
										} else {
											grabWinnerHolderView.num.setTextColor(getResources().getColor(R.color.iOS7_c__district));
										}

										if (StringUtils.isNotBlank(data.getAvatar())) {
											ImageLoaderZhiyue.getInstance().displayImagePortrait60to60(data.getAvatar(),grabWinnerHolderView.userAvatar,ImageLoaderZhiyue.getUserAvatarImageOptions());
										} else {
											ImageLoaderZhiyue.getInstance().displayImagePortrait60to60("drawable://"+ R.drawable.user_default_avatar_60,grabWinnerHolderView.userAvatar,ImageLoaderZhiyue.getUserAvatarImageOptions());
										}
										grabWinnerHolderView.userName.setText(data.getName());
										if (StringUtils.equals(data.getUserId(),zhiyueModel.getUserId())) {
											grabWinnerHolderView.userName.setTextColor(COLOR_LIGHT_RED);
										} else {
											grabWinnerHolderView.userName.setTextColor(getResources().getColor(R.color.iOS7_a__district));
										}
										
										String sourMoney = "" + data.getAmount();
										double moneyDou = Double.valueOf(sourMoney);
										// Same yuan conversion as the podium, for example 990
										// becomes 9.9, followed by the pay_account_unit string.
										grabWinnerHolderView.money.setText((moneyDou / 100)+ getString(R.string.pay_account_unit));

										// List rows show the raw like count with no 万 shortening.
										// The icon, not the label, shows whether the current user
										// has liked.
										if(data.getAgrees()>0){
											grabWinnerHolderView.tvBtnLike.setText(data.getAgrees()+"");
										} else {
											grabWinnerHolderView.tvBtnLike.setText(getString(R.string.like_with_num));
										}
										
										if(data.getAgreed()==0){
											grabWinnerHolderView.icoBtnLike.setImageResource(R.drawable.ico_like_grab_user_up);
										} else if(data.getAgreed()==1){
											grabWinnerHolderView.icoBtnLike.setImageResource(R.drawable.ico_like_grab_user_down);
										}
										
										// The click queues this row's holder and item, then sends
										// the request through doLikeToWinner, which updates the
										// row when the response arrives.
										grabWinnerHolderView.btnLike.setOnClickListener(new View.OnClickListener() {

											@Override
											public void onClick(View v) {
												/*
												 *(type, winnerId, action) ; 动作:0:赞,1:取消赞
												 */
												grabWinnerLikeMap.put(grabWinnerHolderView, data);
												if(data.getAgreed()==0){
													doLikeToWinner(type, data.getUserId(), 0);
												}else if(data.getAgreed()==1){
													doLikeToWinner(type, data.getUserId(), 1);
												}
												
											}
										});

										item.setTag(grabWinnerHolderView);
									}
								}
							}, new GenericLoadMoreListController.LoadCallBack() {
								@Override
								public void loadNew(boolean userDataExist) {
								}

								@Override
								public void loadMore(List<Object> old) {
									// The controller calls this when the user reaches the end of
									// the list. loadNew does nothing.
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
				// Replaces the list contents with the reordered items from this pass. Because the
				// controller is reused, a tab switch back shows fresh data.
				winnerListController.setData(winnerList);
				
				grabWinnerListView.setVisibility(View.VISIBLE);
				grabFloorListView.setVisibility(View.GONE);
				
				GrabWinBoardMeta grabMeta = winners;
				// haveData is based on the whole board, including the three podium entries.
				// haveMore is true unless next is "-1", and next is saved for loadMoreListData.
				boolean haveData = grabMeta.getItems() != null && grabMeta.getItems().size() > 0;
				boolean haveMore = !StringUtils.equals(grabMeta.getNext(), "-1");
				next = grabMeta.getNext();
				// The loading footer is cleared first. Then either the empty message is shown or
				// the footer is reset to say whether more pages exist.
				winnerListController.destoryLoading();
				if (!haveData) {
					winnerListController.setNoData(getString(R.string.no_community_message));
				} else {
					winnerListController.resetFooter(haveMore);
				}
				
			}else if (StringUtils.equals(type, GRAB_WINNER_BOARD_TYPE_DOERS)) {
				if(floorListController==null){
					floorListController = new GenericLoadMoreListController<GrabWinnerMeta>(
							getActivity(), R.layout.grab_board_list_item,
							grabFloorListView, boardHeaderView,
							new GenericListController.SetViewCallBack<GrabWinnerMeta>() {
								@Override
								public void setData(
										View item,
										final GrabWinnerMeta data,
										GenericListController.ViewStamp stamp) {
									if (data != null) {

										Object viewTag = item.getTag();
										final GrabWinnerHolderView grabWinnerHolderView = (GrabWinnerHolderView) viewTag;
										grabWinnerHolderView.num.setText(data.getRank()+"");
										if (StringUtils.equals(data.getUserId(),zhiyueModel.getUserId())) {
											grabWinnerHolderView.num.setTextColor(COLOR_LIGHT_RED);
										} else {
											grabWinnerHolderView.num.setTextColor(getResources().getColor(R.color.iOS7_c__district));
										}
										
										if (StringUtils.isNotBlank(data.getAvatar())) {
											ImageLoaderZhiyue.getInstance().displayImagePortrait60to60(data.getAvatar(),grabWinnerHolderView.userAvatar,ImageLoaderZhiyue.getUserAvatarImageOptions());
										} else {
											ImageLoaderZhiyue.getInstance().displayImagePortrait60to60("drawable://"+ R.drawable.user_default_avatar_60,grabWinnerHolderView.userAvatar,ImageLoaderZhiyue.getUserAvatarImageOptions());
										}
										grabWinnerHolderView.userName.setText(data.getName());
										if (StringUtils.equals(data.getUserId(),zhiyueModel.getUserId())) {
											grabWinnerHolderView.userName.setTextColor(COLOR_LIGHT_RED);
										} else {
											grabWinnerHolderView.userName.setTextColor(getResources().getColor(R.color.iOS7_a__district));
										}
										

										grabWinnerHolderView.money.setText(data.getFloor() + getString(R.string.text_grab_floor_unit));
										
										

										if(data.getAgrees()>0){
											grabWinnerHolderView.tvBtnLike.setText(data.getAgrees()+"");
										} else {
											grabWinnerHolderView.tvBtnLike.setText(getString(R.string.like_with_num));
										}
										
										if(data.getAgreed()==0){
											grabWinnerHolderView.icoBtnLike.setImageResource(R.drawable.ico_like_grab_user_up);
										} else if(data.getAgreed()==1){
											grabWinnerHolderView.icoBtnLike.setImageResource(R.drawable.ico_like_grab_user_down);
										}
										
										grabWinnerHolderView.btnLike.setOnClickListener(new View.OnClickListener() {

											@Override
											public void onClick(View v) {
												/*
												 *(type, winnerId, action) ; 动作:0:赞,1:取消赞
												 */
												grabWinnerLikeMap.put(grabWinnerHolderView, data);
												if(data.getAgreed()==0){
													doLikeToWinner(type, data.getUserId(), 0);
												}else if(data.getAgreed()==1){
													doLikeToWinner(type, data.getUserId(), 1);
												}
												
											}
										});

										item.setTag(grabWinnerHolderView);
									}
								}
							}, new GenericLoadMoreListController.LoadCallBack() {
								@Override
								public void loadNew(boolean userDataExist) {
								}

								@Override
								public void loadMore(List<Object> old) {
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
				floorListController.setData(winnerList);
				
				grabWinnerListView.setVisibility(View.GONE);
				grabFloorListView.setVisibility(View.VISIBLE);
				
				
				GrabWinBoardMeta grabMeta = doers;
				boolean haveData = grabMeta.getItems() != null && grabMeta.getItems().size() > 0;
				boolean haveMore = !StringUtils.equals(grabMeta.getNext(), "-1");
				next = grabMeta.getNext();
				floorListController.destoryLoading();
				if (!haveData) {
					floorListController.setNoData(getString(R.string.no_community_message));
				} else {
					floorListController.resetFooter(haveMore);
				}

			}
			
		}else{
			
			((LinearLayout)findViewById(R.id.root_header_view)).removeAllViews();
			((LinearLayout)findViewById(R.id.root_header_view)).addView(boardHeaderView);
			grabWinnerListView.setVisibility(View.GONE);
			grabFloorListView.setVisibility(View.GONE);
			
		}
		

		// A new listener is installed on each pass, so the row measurements always start empty
		// after a tab switch or reload.
		grabWinnerListView
				.setOnScrollListener(new LoadMoreListView.ScrollListener() {
					private SparseArray recordSp = new SparseArray(0);
					private int mCurrentfirstVisibleItem = 0;
					class ItemRecod {
						int height = 0;
						int top = 0;
					}
					@Override
					public void onScrollStateChanged(AbsListView view,int scrollState) {
					}
					
					@Override
					public void onScroll(AbsListView view,int firstVisibleItem, int visibleItemCount,int totalItemCount) {
						mCurrentfirstVisibleItem = firstVisibleItem;
						View firstView = view.getChildAt(0);
						if (null != firstView) {
							// Records the height and top of the first visible row, keyed by its
							// adapter position. Each position's entry is overwritten as it scrolls
							// past the top.
							ItemRecod itemRecord = (ItemRecod) recordSp.get(firstVisibleItem);
							if (null == itemRecord) {
								itemRecord = new ItemRecod();
							}
							itemRecord.height = firstView.getHeight();
							itemRecord.top = firstView.getTop();
							recordSp.append(firstVisibleItem, itemRecord);

						}
						currrentY = getScrollY();

						// The height of the refresh-time label is used as the threshold. It is 0
						// before layout, and the condition requires it to be greater than 0.
						boardHeaderMainHeight = grab_result_last_fresh_time.getHeight();
						if (currrentY > boardHeaderMainHeight && boardHeaderMainHeight > 0) {
							lay_board_result_tab_activity.setVisibility(View.GONE);
						} else {
							lay_board_result_tab_activity.setVisibility(View.GONE);
						}
					}
					
					// Estimates how far the list has scrolled: the sum of the recorded heights of
					// earlier rows minus the top of the current first row. Example: rows 0 and 1
					// of 300 and 120 px with row 2 at top -40 give 460. Rows never seen at the top
					// add 0.
					private int getScrollY() {
						int h = 0;

						for (int i = 0; i < mCurrentfirstVisibleItem; i++) {
							ItemRecod itemRecod = (ItemRecod) recordSp.get(i);
							if (itemRecod != null) {
								h += itemRecod.height;
							}
						}
						ItemRecod itemRecod = (ItemRecod) recordSp.get(mCurrentfirstVisibleItem);
						if (null == itemRecod) {
							itemRecod = new ItemRecod();
						}
						return h - itemRecod.top;
					}
				});
		
		// Same measuring logic as the winners list listener, with its own record map.
		grabFloorListView
		.setOnScrollListener(new LoadMoreListView.ScrollListener() {
			private SparseArray recordSp = new SparseArray(0);
			private int mCurrentfirstVisibleItem = 0;

			@Override
			public void onScrollStateChanged(AbsListView view,int scrollState) {
			}
			
			@Override
			public void onScroll(AbsListView view,int firstVisibleItem, int visibleItemCount,int totalItemCount) {
				mCurrentfirstVisibleItem = firstVisibleItem;
				View firstView = view.getChildAt(0);
				if (null != firstView) {
					ItemRecod itemRecord = (ItemRecod) recordSp.get(firstVisibleItem);
					if (null == itemRecord) {
						itemRecord = new ItemRecod();
					}
					itemRecord.height = firstView.getHeight();
					itemRecord.top = firstView.getTop();
					recordSp.append(firstVisibleItem, itemRecord);

				}
				currrentY = getScrollY();

				boardHeaderMainHeight = grab_result_last_fresh_time.getHeight();
				if (currrentY > boardHeaderMainHeight && boardHeaderMainHeight > 0) {
					lay_board_result_tab_activity.setVisibility(View.GONE);
				} else {
					lay_board_result_tab_activity.setVisibility(View.GONE);
				}
			}

			private int getScrollY() {
				int h = 0;

				for (int i = 0; i < mCurrentfirstVisibleItem; i++) {
					ItemRecod itemRecod = (ItemRecod) recordSp.get(i);
					if (itemRecod != null) {
						h += itemRecod.height;
					}
				}
				ItemRecod itemRecod = (ItemRecod) recordSp.get(mCurrentfirstVisibleItem);
				if (null == itemRecod) {
					itemRecod = new ItemRecod();
				}
				return h - itemRecod.top;
			}
			
			class ItemRecod {
				int height = 0;
				int top = 0;
			}
			
		});
	}
	
	/**
	 * Sends one like or unlike request for each queued row. Each callback updates only its own
	 * holder and item. The request body uses the type, userId and action arguments, with action 0
	 * to like and 1 to unlike.
	 */
	private void doLikeToWinner(final String type,final String userId,final int action){
		Iterator<Entry<GrabWinnerHolderView, GrabWinnerMeta>> it=grabWinnerLikeMap.entrySet().iterator();
    	Entry<GrabWinnerHolderView, GrabWinnerMeta> entry;  
    	
    	while(it.hasNext()){
			entry=it.next();
			
			final GrabWinnerHolderView view = entry.getKey();
			// currGrabWinner is a local here. The callback built below reads it when the
			// request finishes, so it sees the meta captured for this iteration.
			final GrabWinnerMeta currGrabWinner=entry.getValue();
			
			// Each request gets a new callback that captures the view and item from this
			// iteration. The shared field only keeps the latest one.
			callback=new GenericAsyncTask.Callback<ActionMessage>(){

				@Override
				public void onBegin() {
					notice(getString(R.string.grab_notice_setting));
					// The row's like area is disabled until the response arrives. handle enables
					// it again whether the request succeeded or failed.
					view.btnLike.setEnabled(false);
				}

				@Override
				public void handle(Exception ex, ActionMessage result, int totalCount) {
					view.btnLike.setEnabled(true);
					if(ex==null && result!=null){
						
						// The direction is decided from the item's state when the response
						// arrives. That state is unchanged since the click, so it matches the
						// action that was sent. Example: agreed 0 with 7 likes becomes agreed 1
						// with 8 likes and the pressed icon.
						if(currGrabWinner.getAgreed() == 0){
							view.icoBtnLike.setImageResource(R.drawable.ico_like_grab_user_down);
							int grabWinnerLikes = currGrabWinner.getAgrees();
							grabWinnerLikes++;
							currGrabWinner.setAgrees(grabWinnerLikes);
							currGrabWinner.setAgreed(1);
							
							view.tvBtnLike.setText(grabWinnerLikes+"");
							
						}else if(currGrabWinner.getAgreed() == 1){
							view.icoBtnLike.setImageResource(R.drawable.ico_like_grab_user_up);
							
							int grabWinnerLikes = currGrabWinner.getAgrees();
							grabWinnerLikes--;
							currGrabWinner.setAgrees(grabWinnerLikes);
							currGrabWinner.setAgreed(0);
							
							// After an unlike that drops the count to 0 or below, the row shows
							// the plain label instead of a number.
							if (grabWinnerLikes <= 0) {
								view.tvBtnLike.setText(getString(R.string.like_with_num));
							} else {
								view.tvBtnLike.setText(grabWinnerLikes+"");
							}
							
						}
						
					}else{
						notice("点赞失败，请重试");
					}
				}};
		
			new GenericAsyncTask<ActionMessage>() {
	
				@Override
				protected void query(final Result result)
						throws Exception {
					result.result = ZhiyueApplication.getApplication().getZhiyueModel().doLikeToGrabWinner("0",type, userId,action+"");
				}
			}.setCallback(callback).execute();
		}
    	
    	// A new empty map replaces the old one right after the requests start, so the next click
    	// does not resend these entries.
    	grabWinnerLikeMap = new HashMap<GrabBoardAllActivity.GrabWinnerHolderView, GrabWinnerMeta>();
		
	}
	
	/**
	 * Loads the next page for the current board. loadType records the board at call time so that
	 * handle can drop results for a board the user has since left.
	 */
	private void loadMoreListData() {
		final String loadType = type;
		new GenericAsyncTask<GrabWinBoardMeta>() {
			@Override
			protected void query(
					final Result result) throws Exception {
				// Requests the next page of 20 for the board type current at the start, from the
				// stored cursor, which is read when the task runs.
				result.result = ZhiyueApplication.getApplication().getZhiyueModel().loadMoreGrabResultListData("0",loadType, next, "20");
			}
		}.setCallback(new GenericAsyncTask.Callback<GrabWinBoardMeta>() {

			@Override
			public void onBegin() {
				// The header spinner is shown here, and handle hides it again before the board
				// check, even when the result is dropped.
				header_progress.setVisibility(View.VISIBLE);
			}

			@Override
			public void handle(Exception ex, GrabWinBoardMeta result,
					int totalCount) {
				header_progress.setVisibility(View.INVISIBLE);
				if (!StringUtils.equals(loadType, type)) {
					return;
				}
				if (ex == null && result != null) {
					GrabWinBoardMeta grabMeta = result;
					boolean haveData = grabMeta.getItems() != null&& grabMeta.getItems().size() > 0;
					// A cursor of "-1" stops further paging. The new cursor replaces next before
					// the page is appended.
					boolean haveMore = !StringUtils.equals(grabMeta.getNext(), "-1");
					next = grabMeta.getNext();
					
					// New items are appended to the controller of the tab they were requested
					// for, which is still the current one. That controller was created in
					// initWinnerGridView, which must have run with more than three entries for
					// this type.
					if (StringUtils.equals(type, GRAB_WINNER_BOARD_TYPE_WINNERS)) {
						winnerListController.destoryLoading();
						winnerListController.appendData(grabMeta.getItems());
						// An empty page shows the no-data message through the same controller that
						// received the (empty) append. A non-empty page resets the footer
						// according to haveMore.
						if (!haveData) {
							winnerListController.setNoData(getString(R.string.no_community_message));
						} else {
							winnerListController.resetFooter(haveMore);
						}
						
					} else if (StringUtils.equals(type, GRAB_WINNER_BOARD_TYPE_DOERS)) {
						floorListController.destoryLoading();
						floorListController.appendData(grabMeta.getItems());
						if (!haveData) {
							floorListController.setNoData(getString(R.string.no_community_message));
						} else {
							floorListController.resetFooter(haveMore);
						}

					}
					
				} else {
					// Both an exception and a null result lead to the same retry notice. next and
					// the list stay unchanged, so the same page can be requested again.
					notice("加载失败，请重试");
				}

			}
		}).execute();
	}

	
	/**
	 * Row view holder for both list layouts. Both layouts use the same view ids, so
	 * genericHolderView binds the fields the same way. btnLike is the clickable container, and
	 * tvBtnLike and icoBtnLike show the count and the liked state.
	 */
	class GrabWinnerHolderView extends GenericListController.BaseHolderView{
		public TextView num;
		public RoundImageView userAvatar;
		public TextView userName;
		
		public TextView tvBtnLike;
		public ImageView icoBtnLike;
		public LinearLayout btnLike;
		
		public TextView money;
	}
}
