/*
 * Drives the member center screen for a signed-in user, hosted as its own activity or inside a
 * container view: profile header, score and daily sign-in button, plus a grid of shortcuts built
 * from the user's function list. onCreate binds views and header buttons and renders the user
 * through loadUserInfo. onResume re-reads the user from ZhiyueModel, re-renders when it changed,
 * and reloads from the server at most every ten minutes via refresh and load. If the reloaded user
 * differs from the one captured before the reload, the user is logged out and
 * logoutSuccessCallback opens login. Sub-screen results return through onActivityResult.
 */
package com.dormevio.zhiyue.android.view.activity.vip;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dormevio.zhiyue.android.AppParams;
import com.dormevio.zhiyue.android.R;
import com.dormevio.zhiyue.android.ZhiyueApplication;
import com.dormevio.zhiyue.android.api.model.meta.AppStartup;
import com.dormevio.zhiyue.android.api.model.meta.ImageInfo;
import com.dormevio.zhiyue.android.api.model.meta.UserShareMeta;
import com.dormevio.zhiyue.android.api.model.meta.VoUserSign;
import com.dormevio.zhiyue.android.conf.ImageLoaderZhiyue;
import com.dormevio.zhiyue.android.model.ZhiyueModel;
import com.dormevio.zhiyue.android.model.meta.clip.ClipMeta;
import com.dormevio.zhiyue.android.model.meta.clip.ClipMetaList;
import com.dormevio.zhiyue.android.model.meta.user.User;
import com.dormevio.zhiyue.android.service.NoticeType;
import com.dormevio.zhiyue.android.utils.DateUtils;
import com.dormevio.zhiyue.android.utils.Log;
import com.dormevio.zhiyue.android.utils.Notice;
import com.dormevio.zhiyue.android.utils.Share.ShareButton;
import com.dormevio.zhiyue.android.utils.Share.ShareTargetList;
import com.dormevio.zhiyue.android.utils.StatisticalUtil;
import com.dormevio.zhiyue.android.utils.StringUtils;
import com.dormevio.zhiyue.android.utils.bitmap.ImageWorker;
import com.dormevio.zhiyue.android.utils.http.SnsAuthHandler;
import com.dormevio.zhiyue.android.view.activity.ShareAppController;
import com.dormevio.zhiyue.android.view.activity.community.ShareInfo;
import com.dormevio.zhiyue.android.view.activity.community.UserShareInfo;
import com.dormevio.zhiyue.android.view.activity.coupon.MyCouponActivity;
import com.dormevio.zhiyue.android.view.activity.factory.InternalBrowserFactory;
import com.dormevio.zhiyue.android.view.activity.factory.QrScanActivityFactory;
import com.dormevio.zhiyue.android.view.activity.fixnav.more.MoreActivity;
import com.dormevio.zhiyue.android.view.activity.order.OrderPlacedListActivity;
import com.dormevio.zhiyue.android.view.activity.serviceprovider.ServiceMyStorageActivity;
import com.dormevio.zhiyue.android.view.activity.setting.SettingActivity;
import com.dormevio.zhiyue.android.view.activity.utils.ActivityController;
import com.dormevio.zhiyue.android.view.activity.utils.MenuSetter;
import com.dormevio.zhiyue.android.view.activity.utils.VerticalScrollViewController;
import com.dormevio.zhiyue.android.view.activity.vip.account.MyWalletActivity;
import com.dormevio.zhiyue.android.view.ayncio.GenericAsyncTask;
import com.dormevio.zhiyue.android.view.ayncio.Login;
import com.dormevio.zhiyue.android.view.ayncio.UserClickCommiter;
import com.dormevio.zhiyue.android.view.ayncio.UserScore;
import com.dormevio.zhiyue.android.view.ayncio.ViewClipCommiter;
import com.dormevio.zhiyue.android.view.ayncio.VipLogout;
import com.dormevio.zhiyue.android.view.badge.BadgeRegister;
import com.dormevio.zhiyue.android.view.badge.BadgeType;
import com.dormevio.zhiyue.android.view.widget.CuttDialog;
import com.dormevio.zhiyue.android.view.widget.GridViewForEmbed;
import com.dormevio.zhiyue.android.view.widget.VerticalScrollView;
import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.networkbench.agent.impl.instrumentation.NBSAsyncTaskInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSBitmapFactoryInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSEventTraceEngine;
import com.slidingmenu.lib.SlidingMenu;
import com.tencent.tauth.Tencent;

import java.util.ArrayList;
import java.util.List;

public class VipCenterActivityController extends ActivityController {

	/**
	 * Request codes for screens started from here; the embedding constructor rebases the first
	 * three on its requestCode, while the sign-in code stays 9 in both modes.
	 */
	private int REQUEST_CODE_LOGIN = 2;
	private int ACTIVITY_REQUESTCODE_EDIT_DESC = 7;
	private int ACTIVITY_REQUESTCODE_RENAME = 8;
	private int ACTIVITY_REQUEST_CODE_SIGNIN = 9;
	/**
	 * Result code set on the host activity in finish when the shown user changed, and the result
	 * code the rename and description screens must return to be acted on.
	 */
	public static final int OK_RESULT = 1;

	/**
	 * 有改变用户 是否重新加载地址
	 */
	boolean user_changed = false;

	ZhiyueApplication application;
	ZhiyueModel zhiyueModel;
	VipFunctionsAdapter adapter;
	GridViewForEmbed vipFuncitonsGrid;
	/**
	 * Set true near the end of onCreate, after loadUserInfo succeeds and the views are wired;
	 * isCreated reports it.
	 */
	boolean created = false;

	SlidingMenu menu;

	@Override
	public boolean isCreated() {
		return created;
	}

	@Override
	public boolean checkin() {
		return !userAnonymous();
	}

	/*
	 * 初始化个人信息
	 */
	private User user = null;

	private TextView mTextViewScore;
	private TextView mTextViewSign;
	private TextView mTextViewTitle;
	private ImageView mImageViewUserAvatar;
	private RelativeLayout mVipCenterBG;

	private VerticalScrollView scrollView;

	private VerticalScrollViewController scrollController;
	/**
	 * Id of the user currently rendered; onResume compares it with the model's user to decide
	 * whether the whole header and grid must be rebuilt.
	 */
	private String currentUserId;

	/**
	 * Builds share content for the user, preferring the social share block and falling back to the
	 * share-user block with the avatar as image; returns null when the user is null or has neither
	 * block, which the share button reports as a notice.
	 */
	private ShareInfo buildShareInfo(User user) {

		String title, description, url;

		ShareInfo shareInfo = null;
		List<ImageInfo> imges = null;
		if (user == null) {

		} else {
			if (user.getSocialShare() != null) {
				title = user.getSocialShare().getTitle();
				description = user.getSocialShare().getDesc();
				url = user.getSocialShare().getUrl();
				imges = ShareInfo.buildSingleImageList(user.getSocialShare().getImage());
				shareInfo = new UserShareInfo(title, user.getId(), description, 0, url, imges,
						application.getBaseAppParams().appChName());
			} else if (user.getShareUser() != null) {
				UserShareMeta shareMeta = user.getShareUser();
				title = shareMeta.getTitle();
				description = shareMeta.getText();
				url = shareMeta.getUrl();
				imges = ShareInfo.buildSingleImageList(user.getAvatar());
				shareInfo = new UserShareInfo(title, user.getId(), description, 0, url, imges,
						application.getBaseAppParams().appChName());
			}
			// The first image of the list is turned into a full URL through the article content
			// transform and set as the share image.
			if (imges != null && !imges.isEmpty()) {
				ImageInfo imgInfo = imges.get(0);
				shareInfo.setImageUrl(application.getArticleContentTransform().getImageUrl(imgInfo.getImageId(), imgInfo));
			}
		}
		return shareInfo;
	}

	/**
	 * True when constructed for a standalone activity; it shows the finish button in the header
	 * and is passed to the scroll controller.
	 */
	private boolean fromActivity = false;

	public VipCenterActivityController(Activity activity) {
		super(activity, null);
		fromActivity = true;
	}

	/**
	 * Embedded mode: request codes are offset so they do not clash with the host's own codes; with
	 * requestCode 100 the login, edit and rename codes become 102, 107 and 108.
	 */
	public VipCenterActivityController(Activity activity, View containerView, int requestCode) {
		super(activity, containerView);
		fromActivity = false;
		REQUEST_CODE_LOGIN = requestCode + 2;
		ACTIVITY_REQUESTCODE_EDIT_DESC = requestCode + 7;
		ACTIVITY_REQUESTCODE_RENAME = requestCode + 8;
	}

	@Override
	public boolean onCreate(Bundle savedInstanceState, Object args) {
		super.onCreate(savedInstanceState, args);

		// The cached user and its id are captured here so that later onResume and load calls can
		// tell whether the signed-in user changed underneath this screen.
		application = (ZhiyueApplication) getApplicationContext();
		zhiyueModel = application.getZhiyueModel();
		// 记录当前用户信息，仅用来比较是否用户已经改变
		user = zhiyueModel.getUser();
		if (user != null) {
			currentUserId = user.getId();
		}

		// 当从首页fixnav中打开或者是APP主界面，需要设置SlidingMenu
		if (isNeedSlideMenu()) {
			menu = new MenuSetter(getActivity()).initSlidingMenu();
		}

		initView();

		// An absent or anonymous user stops creation before any listener or grid is set up, and
		// created stays false.
		if (!loadUserInfo())
			return false;

		// The share button acts only for a non-anonymous user; the weibo description is taken from
		// the social share block when present, otherwise an empty string.
		findViewById(R.id.header_share).setOnClickListener(new View.OnClickListener() {
			@Override
			@Instrumented
			public void onClick(View v) {
				VdsAgent.onClick(this, v);
				NBSEventTraceEngine.onClickEventEnter(v, this);
				if (user != null && !user.isAnonymous()) {
					ShareInfo info = buildShareInfo(user);
					if (info != null) {
						List<ShareButton> listItems = new ShareTargetList(getActivity()).getArticleSahreList();

						CuttDialog.createShareToSNSDialog(application, getActivity(), getActivity().getLayoutInflater(), "",
								204, 20, 26, 20, 26, 0, listItems, 5, 0, 0, 45, 3, 20, 3, info,
								4, null, null, 1, false, "", user.getSocialShare() != null ? user.getSocialShare().getWeiboDesc() : "");

					} else {
						notice("未获取到分享信息");
					}
				}
				NBSEventTraceEngine.onClickEventExit();
			}
		});

		findViewById(R.id.header_setting).setOnClickListener(new View.OnClickListener() {
			@Override
			@Instrumented
			public void onClick(View v) {
				VdsAgent.onClick(this, v);
				NBSEventTraceEngine.onClickEventEnter(v, this);
				Intent intent = new Intent(getActivity(), SettingActivity.class);
				getActivity().startActivity(intent);
				getActivity().overridePendingTransition(R.anim.push_up_in, R.anim.fade_out_with_scale);
				NBSEventTraceEngine.onClickEventExit();
			}
		});

		setVipFunctions();

		// With the district fix-nav type the settings button is hidden when the model has no app
		// clips; every other type shows it.
		if (application.getFixNavType() == AppParams.FixNavType.DISTRICT.ordinal()) {
			ClipMetaList clipMetaList = zhiyueModel.getAppClips();
			if (clipMetaList == null)
				findViewById(R.id.header_setting).setVisibility(View.INVISIBLE);
		} else {
			findViewById(R.id.header_setting).setVisibility(View.VISIBLE);
		}

		created = true;
		ViewGroup vHeader = (ViewGroup) findViewById(R.id.header_vip);
		scrollView = (VerticalScrollView) findViewById(R.id.vsv_personal);
		// The header background is read as a ColorDrawable and its color reapplied as a plain
		// background color, so the layout must give this header a color background or the cast
		// fails.
		ColorDrawable colorDrawable = (ColorDrawable) vHeader.getBackground();
		vHeader.setBackgroundColor(colorDrawable.getColor());

		if (fromActivity) {
			findViewById(R.id.header_finish).setVisibility(View.VISIBLE);
		}

		scrollController = new VerticalScrollViewController(vHeader, fromActivity, scrollView);

		return true;
	}

	/**
	 * 我的页面最下方的产品部分
	 */
	private void setVipFunctions() {
		// Rebuilds the shortcut grid with a fresh adapter each call, which also resets the
		// adapter's one-time badge registration counters.
		List<ClipMeta> data = initFunctionData();

		vipFuncitonsGrid = (GridViewForEmbed) findViewById(R.id.vip_me_grid);
		adapter = new VipFunctionsAdapter(data);
		vipFuncitonsGrid.setAdapter(adapter);
		findViewById(R.id.bg_line).setVisibility(View.VISIBLE);
	}

	/**
	 * Returns the user's own function list when it is non-empty and the user is signed in,
	 * otherwise a new empty list, so the grid shows no cells for anonymous users.
	 */
	private List<ClipMeta> initFunctionData() {
		List<ClipMeta> data = new ArrayList<ClipMeta>();
		if (user != null && !user.isAnonymous() && user.getFunctions() != null && user.getFunctions().size() > 0) {
			data = user.getFunctions();
		}
		return data;
	}

	private void initView() {
		mTextViewSign = (TextView) findViewById(R.id.tv_vip_sign);
		mTextViewTitle = (TextView) findViewById(R.id.header_title);
		mImageViewUserAvatar = (ImageView) findViewById(R.id.user_avatar);
		mTextViewScore = (TextView) findViewById(R.id.btn_user_score);
		mVipCenterBG = (RelativeLayout) findViewById(R.id.rl_vip_center_bg);
		setHeaderBG();
	}

	private void setHeaderBG() {
		// Posted to the view so it runs after layout, when the container's width is known.
		mVipCenterBG.post(new Runnable() {
			@Override
			public void run() {
				 Resources resources = getActivity().getResources();
				 BitmapFactory.Options opt = new BitmapFactory.Options();
				 // First pass decodes only the bounds of the header image, second pass decodes the
				 // pixels in RGB_565, which uses two bytes per pixel instead of four.
				 opt.inJustDecodeBounds = true;
				 NBSBitmapFactoryInstrumentation.decodeResource(resources, R.drawable.vip_me_head_bg, opt);
				 int orgWidth = opt.outWidth;
				 int orgHeight = opt.outHeight;
				 opt.inPreferredConfig = Bitmap.Config.RGB_565;
				 float ratio = mVipCenterBG.getWidth() / (orgWidth / 2.0F);
				 opt.inJustDecodeBounds = false;
				 Bitmap bitmap = NBSBitmapFactoryInstrumentation.decodeResource(resources, R.drawable.vip_me_head_bg, opt);

				 Log.d(this.getClass().getSimpleName(), mVipCenterBG.getWidth() + ";" + mVipCenterBG.getHeight() + ";" + orgWidth + ";" + orgHeight + ";" + (orgHeight/2)*ratio);
				 BitmapDrawable d = new BitmapDrawable(resources, bitmap);
				 d.setAntiAlias(true);
				 mVipCenterBG.setBackgroundDrawable(d);
			}
		});
	}

	/**
	 * 建议重新起昵称或重名
	 * @param user
	 */
	private TextView tvRename;
	/**
	 * Nick status 1 opens the rename screen at once; status 2 shows a tip that opens it on tap
	 * with mode 2; any other status hides the tip.
	 */
	private void sugestRename(User user) {
		tvRename = (TextView) findViewById(R.id.tv_vpc_illegal_nickname_tip);
		final String name = user.getName();
		if (user.getNickStatus() == 1) {
			VipInfoRenameActivity.start(getActivity(), name, 1, ACTIVITY_REQUESTCODE_RENAME);
		}
		if (user.getNickStatus() == 2) {
			tvRename.setVisibility(View.VISIBLE);
			tvRename.setOnClickListener(new View.OnClickListener() {

				@Override
				@Instrumented
				public void onClick(View v) {
					VdsAgent.onClick(this, v);
					NBSEventTraceEngine.onClickEventEnter(v, this);
					VipInfoRenameActivity.start(getActivity(), name, 2, ACTIVITY_REQUESTCODE_RENAME);
					NBSEventTraceEngine.onClickEventExit();
				}
			});
		} else {
			tvRename.setVisibility(View.GONE);
		}
	}

	/**
	 * 小红点设置
	 *
	 * @param cue_number
	 * @param num
	 */
	public void setCueNumber(Button cue_number, int num) {
		// Badge text rule: 0 or less hides the badge, 1 to 99 shows the number, and 100 or more
		// shows 99+; for example 5 shows 5 and 150 shows 99+.
		if (num <= 0) {
			cue_number.setVisibility(View.INVISIBLE);
		} else if (num < 100) {
			cue_number.setVisibility(View.VISIBLE);
			cue_number.setText("" + num);
		} else {
			cue_number.setVisibility(View.VISIBLE);
			cue_number.setText("99+");
		}
	}

	private void initShops() {
	}

	/**
	 * The current id is captured before the server reload so load can compare it with the user the
	 * model holds once the reload finishes, whether or not it failed.
	 */
	private void refresh() {

		final String currentUserId = this.user.getId();
		new UserScore(zhiyueModel).loadUser(application.isNav(), application.isFixNav(), new GenericAsyncTask.Callback<User>() {

			@Override
			public void onBegin() {

			}

			@Override
			public void handle(Exception ex, User result, int newCount) {
				load(currentUserId);
			}
		});

	}

	/**
	 * Same id: the reloaded user is adopted, re-rendered and the load time stored, which throttles
	 * the next refresh in onResume. Different id: the session is logged out and a dialog's close
	 * button runs logoutSuccessCallback.
	 */
	private void load(String currentUserId) {
		User cUser = zhiyueModel.getUser();
		if (StringUtils.equals(currentUserId, cUser.getId())) {
			user = cUser;
			this.currentUserId = cUser.getId();
			loadUserInfo();
			application.getUserSettings().setLastVipCenterLoadUserTime(zhiyueModel.getUserId(), System.currentTimeMillis());
		} else {
			VipLogout vipLogout = new VipLogout(getActivity());
			vipLogout.setCallback(new Login.Callback() {

				@Override
				public void onResult(AppStartup appStartup, Exception ex) {

					CuttDialog.createAlertDialog(getActivity(), getActivity().getLayoutInflater(),
							getString(R.string.profile_user_log_out_in_server), "", getString(R.string.btn_close), false,
							false, new CuttDialog.ConfirmCallback() {
								@Override
								@Instrumented
								public void onClick(View v) {
									VdsAgent.onClick(this, v);
									NBSEventTraceEngine.onClickEventEnter(v, this);
									logoutSuccessCallback.onSuccess();
									NBSEventTraceEngine.onClickEventExit();
								}
							});
				}
			});

			// When the logout task is an AsyncTask it is started through the tracing wrapper,
			// otherwise through its own execute.
			Void[] params = new Void[0];
			if (!(vipLogout instanceof AsyncTask)) {
				vipLogout.execute(params);
			} else {
				NBSAsyncTaskInstrumentation.execute((AsyncTask) vipLogout, params);
			}
		}
	}

	private void gotoMyLike() {
		MyCollectionActivity.start(getActivity());
	}

	/**
	 * 通知无可以跳转到指定页面的回调函数
	 */
	LogoutSuccessCallback logoutSuccessCallback = new LogoutSuccessCallback() {

		@Override
		public void onSuccess() {
			VipLoginActivity.startForResult(getActivity(), REQUEST_CODE_LOGIN);
			getActivity().finish();
		}
	};

	public void setLogoutSuccessCallback(LogoutSuccessCallback logoutSuccessCallback) {
		this.logoutSuccessCallback = logoutSuccessCallback;
	}

	@Override
	public void onResume(Object args, boolean fromInnerJump) {

		int score = 0;
		// A user missing since onCreate is taken from the model here, so the code below works on
		// the model's current user.
		if (user == null) {
			user = zhiyueModel.getUser();
			currentUserId = user.getId();
		}

		// An anonymous user is sent to login through the callback and none of the rendering or
		// notice routing below runs.
		if (user.isAnonymous()) {
			if (null != logoutSuccessCallback) {
				logoutSuccessCallback.onSuccess();
			}
		} else {

			// The application flags a user switch; the screen is fully re-rendered, user_changed
			// is set so finish reports it, and the application flag is cleared so the next resume
			// does not redo it.
			if (application.isUserChanged()) {
				// 避免在个人中心界面切换用户
				user = zhiyueModel.getUser();
				if (user == null || user.isAnonymous()) {
					// 此时是匿名用户，应跳转到登陆界面，重新登陆
					notice("用户为匿名，请重新登录");
					if (null != logoutSuccessCallback) {
						logoutSuccessCallback.onSuccess();
					}
					return;
				}

				sugestRename(user);
				updateUserInfo();
				mTextViewScore.setText(getString(R.string.profile_score) + ": "
						+ (user.getScore() != null ? user.getScore().getScore() : score));
				currentUserId = user.getId();
				loadUserInfo();
				setVipFunctions();
				user_changed = true;
				application.clearUserChanged();
			} else {
				user = zhiyueModel.getUser();
				if (user != null) {
					long lastloadUserTime = application.getUserSettings().getLastVipCenterLoadUserTime(user.getId());
					// Reload throttle of 10 * 60 * 1000 = 600000 ms: a first visit (stored time 0)
					// or a gap of ten minutes or more triggers refresh; a visit five minutes after
					// the last load does not.
					if (lastloadUserTime == 0 || (System.currentTimeMillis() - lastloadUserTime) >= 10 * 60 * 1000) {
						refresh();
					}
				}
				// Even without the application flag, a model user whose id differs from the
				// rendered one causes the same full re-render.
				if (user != null && !TextUtils.equals(currentUserId, user.getId())) {
					currentUserId = user.getId();
					sugestRename(user);
					updateUserInfo();
					mTextViewScore.setText(getString(R.string.profile_score) + ": "
							+ (user.getScore() != null ? user.getScore().getScore() : score));
					loadUserInfo();
					setVipFunctions();
					user_changed = true;
				}
			}

			// When opened from a notice, system message and comment reply types open the message
			// center and coupon type opens the coupon list; unknown types do nothing.
			if (args != null && args instanceof VipCenterActivity.Meta) {
				VipCenterActivity.Meta meta = (VipCenterActivity.Meta) args;
				if (meta.hasNotice) {
					NoticeType type = NoticeType.getNoticeType(meta.type);
					if (type != null) {
						switch (type) {
							case SYSTEM_MESSAGE:
							case SYSTEM_COMMENT_REPLY:
								VipMessageCenterActivity.start(getActivity());
								break;
							case COUPON:
								MyCouponActivity.start(getActivity());
								break;
							default:
								break;
						}
					}
				}
			}
		}

	}

	@Override
	public void finish() {
		// Only a user change while this screen was open sets OK_RESULT on the host activity;
		// otherwise no result is set here.
		if (user_changed) {
			// 返回到首页中，查询消息
			Intent intent = new Intent();
			getActivity().setResult(OK_RESULT, intent);
		}
	}

	@Override
	public void onDestroy() {
		// Releases images held by the image views under the body view when the screen is
		// destroyed.
		ImageWorker.recycleImageViewChilds(findViewById(R.id.body));
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {

	}

	/**
	 * Grid adapter for the shortcut cells; each cell is sized to a quarter of the screen width and
	 * its tap action is chosen by the clip's column type.
	 */
	class VipFunctionsAdapter extends BaseAdapter {

		/**
		 * Counters that keep the order and service badges registered once per adapter instance,
		 * although getView runs again for the same cell on every rebind.
		 */
		int orderBadgeRegistered = 0;
		int serviceBadgeRegistered = 0;
		boolean cast = false;
		List<ClipMeta> list;
		AbsListView.LayoutParams layoutParams;

		public VipFunctionsAdapter(List<ClipMeta> list) {
			this.list = list;

			// Cell height is the screen width divided by 4 in whole pixels; a 1080 px wide screen
			// gives 270 px cells.
			layoutParams = new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);

			int gridItemHeight = 0;
			int gridItemWidth = application.getSystemManager().getDisplayMetrics().widthPixels;
			gridItemHeight = gridItemWidth / 4;

			layoutParams.height = gridItemHeight;
		}

		public void setList(List<ClipMeta> list) {
			this.list = list;
			notifyDataSetChanged();
		}

		@Override
		public Object getItem(int position) {
			return list.get(position);
		}

		@Override
		public int getCount() {
			// A null or empty list reports zero cells, so getView and getItem are not asked for
			// any position.
			if (list != null && list.size() > 0) {
				return list.size();
			}
			return 0;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup viewGroup) {
			if (convertView == null) {
				convertView = View.inflate(getActivity(), R.layout.vip_center_function_item, null);
			}
			// Layout params are reset on each bind so recycled views also keep the quarter-width
			// height.
			convertView.setLayoutParams(layoutParams);
			TextView functionText = (TextView) convertView.findViewById(R.id.tv_vip_function);
			ImageView functionIcon = (ImageView) convertView.findViewById(R.id.ico_vip_function);
			ImageView functionIconRound = (ImageView) convertView.findViewById(R.id.tag_img);

			Button functionIconNumber = (Button) convertView.findViewById(R.id.cue_number);
			ImageView badge = (ImageView) convertView.findViewById(R.id.cue_round);
			if (list != null && list.size() > 0) {
				final ClipMeta clipMeta = list.get(position);
				if (clipMeta != null) {
					

					final ClipMeta.ColumnType columnType = clipMeta.getColumnType();


					functionText.setText(clipMeta.getName());
					// The round tag is hidden on every bind and shown again only for the invite
					// type, so a recycled view cannot carry it into another cell.
					functionIconRound.setVisibility(View.GONE);

					ImageLoaderZhiyue.getInstance().displayImagePortrait25to25Dp(clipMeta.getIcon(), functionIcon);

					if (columnType != null) {
						switch (columnType) {
							case vip_center_order:
								// The order badge binds only when the order cell sits at position
								// 0, and the service badge only at position 2; at any other
								// position no count badge is registered.
								if (position == 0 && orderBadgeRegistered == 0) {
									orderBadgeRegistered += 1;
									BadgeRegister.resisterUserCenterOrders(getActivity(), functionIconNumber);
								}
								break;
							case vip_center_service:
								if (position == 2 && serviceBadgeRegistered == 0) {
									serviceBadgeRegistered += 1;
									BadgeRegister.registerVipCenterService(getActivity(), functionIconNumber, BadgeType.vip_center_services);
								}
								break;
							case vip_center_invite:
								functionIconRound.setVisibility(View.VISIBLE);
								break;
							// Grab and more badges are registered again on each bind, with no
							// counter limiting them.
							case vip_center_grab:
								BadgeRegister.registerVipCenterGrab(getActivity(), badge);
								break;
							case vip_center_more:
								BadgeRegister.resisterUserCenterMore(getActivity(), badge);
								break;
						}
					}

					convertView.setOnClickListener(new View.OnClickListener() {
						@Override
						@Instrumented
						public void onClick(View v) {
							VdsAgent.onClick(this, v);
							NBSEventTraceEngine.onClickEventEnter(v, this);

							// Each tap first records a view stamp for this clip with the member
							// center as location, then opens the target chosen by type.
							StatisticalUtil.clipViewCommit(new ViewClipCommiter.ViewClipStamp(ViewClipCommiter.ClipLoc.VIP_CENTER, clipMeta));
							// A null columnType passed the check above, so it is skipped here
							// as well when the cell is tapped.
							if (columnType != null) switch (columnType) {
								case vip_center_order:
									OrderPlacedListActivity.start(getActivity(),"1",0);
									break;
								case vip_center_service:
									//用户点击进入订单
									if (zhiyueModel != null && user != null && zhiyueModel.getAuthHandler() != null
											&& zhiyueModel.getAuthHandler() instanceof SnsAuthHandler) {
										SnsAuthHandler auth = (SnsAuthHandler) zhiyueModel.getAuthHandler();
										if (!StringUtils.isBlank(auth.getApp_key()) && !StringUtils.isBlank(auth.getSalt()))
										{
											ServiceMyStorageActivity.start(getActivity());
										} else {
											Notice.notice(getActivity(), "身份过期，请重新登录");
										}
									}
									new UserClickCommiter(ZhiyueApplication.getApplication()).commitCall("", "0");

									break;
								case vip_center_invite:
									String title = getActivity().getString(R.string.invite_title);
									if (user != null && user.getAdminUrls() != null)
										InternalBrowserFactory.start(getActivity(), user.getAdminUrls().getInvateUrl(), title);
									break;
								case vip_center_grab:
									MyGrabActivity.start(getActivity());
									break;
								case vip_center_more:
									MoreActivity.start(getActivity());
									break;
							case vip_center_wallet:
								MyWalletActivity.start(getActivity());
									break;
								case vip_center_secondHand:
									MySecondHandActivity.start(getActivity());
									break;
							case shareApp:
								final ShareAppController shareController = new ShareAppController(getActivity(), 11, 12, 13);
								shareController.shareAppInfo();
								break;
							case qr:
								QrScanActivityFactory.start(getActivity(),"","");
								break;
							case plugin:
								// Plugin cells open their URL in the internal browser with the
								// cell name as title; a blank URL makes the tap do nothing beyond
								// the stamp.
								if (StringUtils.isNotBlank(clipMeta.getUrl())) {
									InternalBrowserFactory.start(getActivity(), clipMeta.getUrl(), clipMeta.getName());
								}
								break;
							}
							NBSEventTraceEngine.onClickEventExit();
						}
					});
				}
			}

			return convertView;
		}
	}

	public interface LogoutSuccessCallback {
		void onSuccess();
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {

		// For these two fixed request codes, result code 0 shows a share-interrupted notice; any
		// other result is handed to the Tencent SDK.
		if (requestCode == 10103 || requestCode == 10104) {
			if (resultCode == 0) {
				notice(getString(R.string.text_share_break_off));
			} else {
				Tencent.onActivityResultData(requestCode, resultCode, data, null);
			}
		}

		// The description editor returning OK_RESULT re-renders the description; rename returning
		// OK_RESULT sets nick status 0 locally so sugestRename no longer prompts; any sign-in
		// result reloads the user and refreshes from the server.
		if (requestCode == ACTIVITY_REQUESTCODE_EDIT_DESC && resultCode == OK_RESULT) {
			initUserDesc();
		} else if (requestCode == ACTIVITY_REQUESTCODE_RENAME && resultCode == OK_RESULT) {
			this.user.setNickStatus(0);
		} else if (requestCode == ACTIVITY_REQUEST_CODE_SIGNIN) {
			user = zhiyueModel.getUser();
			refresh();
		}
	}

	ScoreGetDialog scoreDialog;

	/**
	 * Lighter update than loadUserInfo: only region, days and avatar are redrawn, for a
	 * non-anonymous user.
	 */
	public void updateUserInfo() {
		if (user != null && !user.isAnonymous()) {
			updateAddressAndTime(user);
			ImageLoaderZhiyue.getInstance().displayImagePortrait60to60(user.getAvatar(), mImageViewUserAvatar);
		}
	}

	/**
	 * Renders every header field and wires the header click targets; returns false without
	 * touching views for a null or anonymous user, which makes onCreate fail.
	 */
	private boolean loadUserInfo() {
		if (user == null || user.isAnonymous())
			return false;

		String strUserName = user.getName();
		// Names longer than ten characters are cut to the first ten plus an ellipsis; a 12
		// character name shows 10 characters followed by three dots.
		if (StringUtils.isNotBlank(strUserName) && strUserName.length() > 10) {
			strUserName = strUserName.substring(0, 10) + "...";
		}

		mTextViewTitle.setText(strUserName);
		ImageLoaderZhiyue.getInstance().displayImagePortrait60to60(user.getAvatar(), mImageViewUserAvatar);
		mImageViewUserAvatar.setOnClickListener(new View.OnClickListener() {
			@Override
			@Instrumented
			public void onClick(View v) {
				VdsAgent.onClick(this, v);
				NBSEventTraceEngine.onClickEventEnter(v, this);
				VipInfoActivityV2.start(getActivity());
				NBSEventTraceEngine.onClickEventExit();
			}
		});

		((TextView) findViewById(R.id.tv_vip_lv_text)).setText(user.getUserLevelName());

		if(StringUtils.isNotBlank(user.getUserLevelImage())){
			ImageLoaderZhiyue.getInstance().displayImagePortrait18to12Dp(user.getUserLevelImage(),
					(ImageView)findViewById(R.id.iv_vip_lv));
		}

		// Gender 1 and 2 pick the man and woman icons; any other value leaves the icon as it was.
		if (StringUtils.equals(user.getGender(), "1")) {
			((ImageView) findViewById(R.id.img_vip_me_sex)).setImageDrawable(getResources().getDrawable(R.drawable.vip_me_sex_man));
		} else if (StringUtils.equals(user.getGender(), "2")) {
			((ImageView) findViewById(R.id.img_vip_me_sex)).setImageDrawable(getResources().getDrawable(R.drawable.vip_me_sex_woman));
		}

		updateAddressAndTime(user);
		initUserDesc();

		mTextViewScore.setText(getString(R.string.profile_score) + ": "
				+ (user.getScore() != null ? user.getScore().getScore() : 0));
		mTextViewScore.setOnClickListener(new View.OnClickListener() {

			@Override
			@Instrumented
			public void onClick(View v) {
				VdsAgent.onClick(this, v);
				NBSEventTraceEngine.onClickEventEnter(v, this);
				VipScoreMallActivity.start(getActivity());
				NBSEventTraceEngine.onClickEventExit();
			}
		});

		// Button style follows today's sign state: signed shows the done shape with white text,
		// unsigned the undone shape with orange text.
		if (user.getScore() != null && user.getScore().IsSignedToday()) {
			mTextViewSign.setText(getString(R.string.profile_signed));
			mTextViewSign.setBackgroundResource(R.drawable.shape_score_done);
			mTextViewSign.setTextColor(Color.parseColor("#ffffff"));
		} else {
			mTextViewSign.setText(getString(R.string.profile_sign_score));
			mTextViewSign.setBackgroundResource(R.drawable.shape_score_undone);
			mTextViewSign.setTextColor(Color.parseColor("#f26641"));
		}
		mTextViewSign.setOnClickListener(new View.OnClickListener() {

			@Override
			@Instrumented
			public void onClick(View v) {
				VdsAgent.onClick(this, v);
				NBSEventTraceEngine.onClickEventEnter(v, this);
				// Already signed today, a tap opens the sign-in screen for result; otherwise it
				// signs in on the server first.
				if (user.getScore() != null && user.getScore().IsSignedToday()) {
					VipSignInActivity.start(getActivity(), false, ACTIVITY_REQUEST_CODE_SIGNIN);
				} else {
					new UserScore(zhiyueModel).userSign(new GenericAsyncTask.Callback<VoUserSign>() {

						@Override
						public void onBegin() {
							mTextViewSign.setText(getString(R.string.profile_signing));
						}

						@Override
						public void handle(Exception ex, final VoUserSign result, int newCount) {
							// The result may arrive after the activity is gone, so it is dropped
							// then to avoid touching finished views.
							if (activity == null || activity.isFinishing()) {
								return;
							}

							// Success requires no exception, a result, and code 0; the model's
							// user then receives the new score and sign data.
							if (ex == null && result != null && result.getCode() == 0) {
								mTextViewSign.setBackgroundResource(R.drawable.shape_score_done);
								mTextViewSign.setTextColor(Color.parseColor("#ffffff"));
								mTextViewSign.setText(R.string.profile_signed);
								User user = application.getZhiyueModel().getUser();
								if (null != user) {
									application.getZhiyueModel().getUserManager().updateUserScore(result.getUserScore());
									user.setUserSign(result);
								}

									scoreDialog = new ScoreGetDialog(getActivity(), new ScoreGetDialog.Callback() {

										@Override
										public void handle() {
											// The new total is parsed back from the score label by
											// stripping its prefix; if the label shows prefix plus
											// 120 and the sign score is 5, the label becomes
											// prefix plus 125.
											String str_score = mTextViewScore.getText().toString()
													.replace(getString(R.string.profile_score) + ": ", "");
											int score = Integer.valueOf(str_score) + result.getSignScore();
											mTextViewScore.setText(getString(R.string.profile_score) + ": " + score);

											VipSignInActivity.start(getActivity(), true, ACTIVITY_REQUEST_CODE_SIGNIN);
										}

									});

									// The score dialog is only shown for a positive sign score on
									// a live activity, so with zero points the sign-in screen is
									// not opened from here.
									if (result.getSignScore() > 0 && !(getActivity().isFinishing())) {
										scoreDialog.show(Integer.toString(result.getSignScore()));
									}

							} else {
								// A result with a non-zero code shows the server's message; an
								// exception or null result shows the generic failure string.
								if (result != null && result.getCode() != 0) {
									Notice.notice(getActivity(), result.getMessage());
								} else {
									Notice.notice(getActivity(), R.string.profile_signe_failed);
								}
								mTextViewSign.setBackgroundResource(R.drawable.shape_score_undone);
								mTextViewSign.setText(getString(R.string.profile_signe_failed));
							}
						}
					});
				}
				NBSEventTraceEngine.onClickEventExit();
			}
		});

		findViewById(R.id.tv_vip_mycomments).setOnClickListener(new View.OnClickListener() {

			@Override
			@Instrumented
			public void onClick(View v) {
				VdsAgent.onClick(this, v);
				NBSEventTraceEngine.onClickEventEnter(v, this);
				OtherProfileCommentsActivity.start(getActivity(), user.getId());
				NBSEventTraceEngine.onClickEventExit();
			}
		});

		findViewById(R.id.tv_vip_myPosts).setOnClickListener(new View.OnClickListener() {

			@Override
			@Instrumented
			public void onClick(View v) {
				VdsAgent.onClick(this, v);
				NBSEventTraceEngine.onClickEventEnter(v, this);
				DynamicActivity.start(getActivity());
				NBSEventTraceEngine.onClickEventExit();
			}
		});

		findViewById(R.id.tv_vip_mycollection).setOnClickListener(new View.OnClickListener() {

			@Override
			@Instrumented
			public void onClick(View v) {
				VdsAgent.onClick(this, v);
				NBSEventTraceEngine.onClickEventEnter(v, this);
				gotoMyLike();
				NBSEventTraceEngine.onClickEventExit();
			}
		});

		return true;
	}

	/**
	 * Shows region and the days since account creation; if the day formatting throws, a notice is
	 * shown and the day part stays empty, and a blank region drops the region prefix.
	 */
	private void updateAddressAndTime(User user) {
		TextView textViewUserAddrAndLocateDays = (TextView) findViewById(R.id.vip_me_addr_and_days);
		String betweenDays = "";
		try {
			betweenDays = DateUtils.formatBetweenDays(user.getCreateTime());
		} catch (Exception e) {
			notice("常驻此地天数获取失败");
		}
		if (StringUtils.isNotBlank(user.getRegionName())) {
			textViewUserAddrAndLocateDays.setText(user.getRegionName() + "/常驻此地:" + betweenDays);
		} else {
			textViewUserAddrAndLocateDays.setText("常驻此地:" + betweenDays);
		}
	}

	/**
	 * A blank description, or one equal to the placeholder literal, hides the description view;
	 * any other text is shown and opens the profile editor on tap.
	 */
	private void initUserDesc() {
		TextView userDescView = (TextView) findViewById(R.id.user_desc);
		String userDesc = user.getDesc();
		if (StringUtils.isNotBlank(userDesc)) {
			if (StringUtils.equals("暂无简介", userDesc)) {
				userDescView.setVisibility(View.GONE);
			} else {
				userDescView.setText(userDesc);
				userDescView.setVisibility(View.VISIBLE);
				userDescView.setOnClickListener(new View.OnClickListener() {
					@Override
					@Instrumented
					public void onClick(View v) {
						VdsAgent.onClick(this, v);
						NBSEventTraceEngine.onClickEventEnter(v, this);
						VipInfoActivityV2.start(getActivity());
						NBSEventTraceEngine.onClickEventExit();
					}
				});
			}
		} else {
			userDescView.setVisibility(View.GONE);
		}
	}

	@Override
	public void onReEntry() {
		super.onReEntry();
		// Re-entering the screen scrolls the body back to the top.
		if (scrollView != null) {
			scrollView.scrollTo(0, 0);
		}
	}

}
