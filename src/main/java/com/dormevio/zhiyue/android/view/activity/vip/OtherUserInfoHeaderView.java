/*
 * Builds the header of a user profile screen for the user id in the hosting activity's intent,
 * fills it from a User object, and wires the follow, message, share, block, agree and profile-ad
 * actions around it. The constructor inflates the header and binds its own views plus several
 * views that live in the activity's layout. setInfo or loadInfo then populate text, counters and
 * backgrounds and call the initBtn* helpers, which rebind click listeners from the current
 * followed and newBlockedStat flags. Network actions run through async tasks whose callbacks flip
 * those flags only on success and re-run the matching init method, so the buttons follow the last
 * confirmed result. Header backgrounds are picked from parallel drawable tables by the last digit
 * of the user id, and filter choices are reported through a FilterListener set by the host.
 */
package com.dormevio.zhiyue.android.view.activity.vip;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.support.annotation.NonNull;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.view.ViewStub;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.PopupWindow.OnDismissListener;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RadioGroup.OnCheckedChangeListener;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dormevio.zhiyue.android.R;
import com.dormevio.zhiyue.android.ZhiyueApplication;
import com.dormevio.zhiyue.android.api.model.meta.ActionMessage;
import com.dormevio.zhiyue.android.api.model.meta.ImageInfo;
import com.dormevio.zhiyue.android.api.model.meta.UserAd;
import com.dormevio.zhiyue.android.api.model.meta.UserShareMeta;
import com.dormevio.zhiyue.android.conf.ImageLoaderZhiyue;
import com.dormevio.zhiyue.android.model.ZhiyueModel;
import com.dormevio.zhiyue.android.model.meta.draft.ImageDraftImpl;
import com.dormevio.zhiyue.android.model.meta.draft.TougaoDraft;
import com.dormevio.zhiyue.android.model.meta.user.Contact;
import com.dormevio.zhiyue.android.model.meta.user.User;
import com.dormevio.zhiyue.android.utils.ArticleJumper;
import com.dormevio.zhiyue.android.utils.DataStatistics.TraceActionCommiterBuilder;
import com.dormevio.zhiyue.android.utils.DateUtils;
import com.dormevio.zhiyue.android.utils.Log;
import com.dormevio.zhiyue.android.utils.Notice;
import com.dormevio.zhiyue.android.utils.NumberUtils;
import com.dormevio.zhiyue.android.utils.Share.ShareButton;
import com.dormevio.zhiyue.android.utils.Share.ShareTargetList;
import com.dormevio.zhiyue.android.utils.StatisticalUtil;
import com.dormevio.zhiyue.android.utils.StringUtils;
import com.dormevio.zhiyue.android.utils.ViewUtils;
import com.dormevio.zhiyue.android.utils.im.RongCloudWrapper;
import com.dormevio.zhiyue.android.view.activity.chatting.ChattingActivityFactory;
import com.dormevio.zhiyue.android.view.activity.community.ShareInfo;
import com.dormevio.zhiyue.android.view.activity.community.UserShareInfo;
import com.dormevio.zhiyue.android.view.activity.factory.ImgViewerActivityFactory;
import com.dormevio.zhiyue.android.view.activity.factory.InternalBrowserFactory;
import com.dormevio.zhiyue.android.view.activity.factory.UserInfoActivityFactory;
import com.dormevio.zhiyue.android.view.ayncio.AuthBlockList;
import com.dormevio.zhiyue.android.view.ayncio.GenericAsyncTask;
import com.dormevio.zhiyue.android.view.ayncio.UserClickCommiter;
import com.dormevio.zhiyue.android.view.ayncio.UserFollowTask;
import com.dormevio.zhiyue.android.view.ayncio.UserInfoLoader;
import com.dormevio.zhiyue.android.view.ayncio.ViewArticleCommiter;
import com.dormevio.zhiyue.android.view.commen.ILoadingView;
import com.dormevio.zhiyue.android.view.widget.CuttDialog;
import com.dormevio.zhiyue.android.view.widget.CuttListDialog;
import com.networkbench.agent.impl.instrumentation.NBSBitmapFactoryInstrumentation;

import io.rong.imlib.RongIMClient;

import java.util.ArrayList;
import java.util.List;

/**
 * Acts as the shared click listener for the header's counters, tabs, filter, agree button and
 * ad-add entry; the follow, message, share and menu buttons get their own anonymous listeners.
 */
public class OtherUserInfoHeaderView implements OnClickListener {
	private View headerView;

	/**
	 * Request code passed to VipLoginActivity whenever an anonymous user tries to follow, message
	 * or block, so the host activity receives the login result under this code.
	 */
	public static final int REQUEST_CODE_PROFILE_LOGIN = 0x01;

	public static final int REQUESTCODE_EDTI_INFO = 1;

	private static final String DEFAULTAVATAR = "defaultavatar";

	/**
	 * Parallel tables of four drawables. getIndex yields 0 to 3, and that one index picks the
	 * header background, the avatar frame and, when a profile ad exists, the ad-variant
	 * background, so all three tables must keep the same length and order.
	 */
	private static final int[] profileBgIds = { R.drawable.bg_profile_back_1, R.drawable.bg_profile_back_2,
			R.drawable.bg_profile_back_3, R.drawable.bg_profile_back_4 };

	private static final int[] profilePicBgIds = { R.drawable.bg_profile_personpicture_1,
			R.drawable.bg_profile_personpicture_2, R.drawable.bg_profile_personpicture_3,
			R.drawable.bg_profile_personpicture_4, };

	private static final int[] profileADBgIds = { R.drawable.bg_profile_ad_1, R.drawable.bg_profile_ad_2,
			R.drawable.bg_profile_ad_3, R.drawable.bg_profile_ad_4 };

	/**
	 * True when the profile belongs to the signed-in user; it decides whether the ad-add entry,
	 * the ad edit menu and the agree-list shortcut are offered, and whether the bottom bar and
	 * menu button are hidden.
	 */
	private boolean isMe;
	private boolean isAdmin = false;
	/**
	 * Captured once in the constructor, so it reflects the login state at that moment, not after a
	 * later login.
	 */
	private boolean isLogin = false;

	private Activity activity;
	private LinearLayout llEmpty;

	private ZhiyueModel zhiyueModel;

	private ImageView image_other_user_avatar, iv_avatar_bg, iv_level;
	private TextView text_other_user_desc, tv_addr_and_days, tv_followers, tv_following, tv_posts_tag,
			tv_subject_tag, tv_comment_tag, tv_filter, tv_tag;
	private FilterListener filterListener;
	private TabSwitchListener tabSwitchListener;

	private PopupWindow filterPop;

	private TextView btn_send_message, tvHeaderTitle;
	private ViewStub vsEmpty;

	private FrameLayout fl_btn_follow;
	private ImageButton btn_share;
	private TextView btn_follow, tv_name_and_gender, tv_score, tv_Agree;
	private ImageView btn_show_dialog;
	private TextView btn_block;
	private PopupWindow popupWindow;
	private ZhiyueApplication application;
	private LinearLayout ll_userInfo, ll_ou_bottom;
	/**
	 * newBlockedStat is the live block state: it starts from the server value in setInfo or
	 * loadInfo and flips only after both the IM and the server block calls succeed. It drives the
	 * block label and whether the message button shows.
	 */
	private boolean oldBlockedStat, newBlockedStat;

	private String tag_posts_text;
	private String tag_comments_text;
	private String tag_subjects_text;
	private boolean isOrderenable;
	private String userId;
	private String userName;
	/**
	 * When set by the intent, the message button finishes this activity instead of opening a chat.
	 */
	private boolean sendAsFinish;
	private ILoadingView loadingView;
	private View layout_profile_ad;
	private RelativeLayout rl_profile_ad_add;

	/**
	 * Agree count as received from the server; a successful agree displays this value plus one
	 * rather than a separately kept counter.
	 */
	private String oldUserAgreed;
	private boolean userAgreeed;
	private String userLvImage;
	private boolean followed;
	/**
	 * Set to null after its first inflate so initUserAd reuses layout_profile_ad afterwards; a
	 * ViewStub cannot be inflated a second time.
	 */
	private ViewStub vs_profile_ad;

	/**
	 * Requires the activity's content view to be set already, because initHeaderView also looks up
	 * the follow, message, share, title and bottom-bar views in the activity's own layout rather
	 * than in the header.
	 */
	public OtherUserInfoHeaderView(Activity act, ILoadingView loadingView) {
		this.activity = act;
		application = (ZhiyueApplication) act.getApplication();
		isOrderenable = application.getAppContext().isOrderEnabled();
		zhiyueModel = application.getZhiyueModel();
		userId = UserInfoActivityFactory.getUserId(act.getIntent());
		isMe = zhiyueModel.isMe(userId);
		isLogin = !zhiyueModel.getUser().isAnonymous();
		userName = UserInfoActivityFactory.getUserName(act.getIntent());
		sendAsFinish = UserInfoActivityFactory.getSendAsFinish(act.getIntent());
		// Inflated without a parent, so the root's layout params are not applied; the caller
		// decides where the view from getHeaderView is attached.
		headerView = act.getLayoutInflater().inflate(R.layout.layout_other_profile_headerview, null);
		this.loadingView = loadingView;
		initHeaderView(headerView);
	}

	@Override
	public void onClick(View v) {
		// Only views registered in initHeaderView reach this switch. The string passed to
		// ProfileFollowActivity selects the followers list ("1") or the following list ("0").
		switch (v.getId()) {
		// 粉丝
		case R.id.tv_loph_followers:
			ProfileFollowActivity.start(activity, userId, "1");
			break;
		// 关注
		case R.id.tv_loph_following:
			ProfileFollowActivity.start(activity, userId, "0");
			break;
		// 用户综合广告位添加
		case R.id.rl_loph_advertisement_add:
			ProfileADTypeSelectActivity.start(activity);
			break;
		// 帖子
		case R.id.tv_loph_posts_tag:
			OtherProfilePostsActivity.start(activity, userId);
			break;
		// 话题
		case R.id.tv_loph_subject_tag:
			OtherProfileSubjectsActivity.start(activity, userId);
			break;
		// 评论
		case R.id.tv_loph_comment_tag:
			OtherProfileCommentsActivity.start(activity, userId);
			break;
		// 全部
		case R.id.tv_loph_filter:
			showFilterPop(v);
			break;
		// Agreeing needs a signed-in user; anonymous users only get a notice.
		case R.id.tv_loph_agree:
			if (isLogin) {
				userAgree();
			} else {
				Notice.notice(activity, R.string.login_for_agree);
			}
			break;
		default:
			break;
		}
	}

	/**
	 * If the viewer has already agreed, or the profile is their own, this opens the list of
	 * agreeing users instead of sending another agree.
	 */
	private void userAgree() {
		if (userAgreeed || isMe) {
			ProfileUserAgreeActivity.start(activity, userId);
		} else {
			// The agree request runs as a GenericAsyncTask; the button is made unclickable in
			// onBegin and clickable again in handle, so repeated taps cannot stack duplicate
			// requests.
			new GenericAsyncTask<ActionMessage>() {
				@Override
				protected void query(GenericAsyncTask<ActionMessage>.Result result) throws Exception {
					result.result = zhiyueModel.userAgree(userId, 0);
				}
			}.setCallback(new GenericAsyncTask.Callback<ActionMessage>() {
				@Override
				public void onBegin() {
					tv_Agree.setClickable(false);
				}

				@Override
				public void handle(Exception e, ActionMessage result, int newCount) {
					tv_Agree.setClickable(true);
					// Success needs no exception, a non-null reply and code 0. Example:
					// oldUserAgreed "41" shows 42 with the pressed icon, and userAgreeed then
					// makes later taps open the agree list.
					if (e == null && result != null && (result.getCode() == 0)) {
						userAgreeed = true;
						tv_Agree.setText(StringUtils.numFormat999(NumberUtils.parseInt(oldUserAgreed) + 1));
						tv_Agree.setCompoundDrawablesWithIntrinsicBounds(R.drawable.icon_personlike_pressed, 0, 0, 0);
					} else {
						Notice.notice(activity, "点赞失败");
					}
				}
			}).execute();
		}

	}

	/**
	 * Optional; every filter callback checks for null, so a choice made before this is set only
	 * changes the tag label.
	 */
	public void setFilterListener(FilterListener filterListener) {
		this.filterListener = filterListener;
	}

	public void setTabSwitchListener(TabSwitchListener tabSwitchListener) {
		this.tabSwitchListener = tabSwitchListener;
	}

	public View getHeaderView() {
		return headerView;
	}

	public View getDefaultView() {
		return null;
	}

	public void setDefaultView(int resource) {
	}

	public void setDefaultText(String value) {
	}

	/**
	 * Header-local views come from topView, while the follow, message, share, title and bottom-bar
	 * views come from the activity, so those are null if the activity layout lacks the ids.
	 */
	private void initHeaderView(View topView) {
		image_other_user_avatar = (ImageView) topView.findViewById(R.id.iv_loph_avatar);
		tv_name_and_gender = (TextView) topView.findViewById(R.id.tv_loph_name_and_gender);
		iv_level = (ImageView) topView.findViewById(R.id.iv_loph_level);
		text_other_user_desc = (TextView) topView.findViewById(R.id.tv_loph_desc);
		tv_addr_and_days = (TextView) topView.findViewById(R.id.tv_loph_addr_and_days);

		tv_followers = (TextView) topView.findViewById(R.id.tv_loph_followers);
		tv_following = (TextView) topView.findViewById(R.id.tv_loph_following);
		tv_score = (TextView) topView.findViewById(R.id.tv_loph_score);

		tv_posts_tag = (TextView) topView.findViewById(R.id.tv_loph_posts_tag);
		tv_subject_tag = (TextView) topView.findViewById(R.id.tv_loph_subject_tag);
		tv_comment_tag = (TextView) topView.findViewById(R.id.tv_loph_comment_tag);

		ll_userInfo = (LinearLayout) topView.findViewById(R.id.ll_loph_userinfo);
		iv_avatar_bg = (ImageView) topView.findViewById(R.id.iv_loph_avatar_bg);
		tv_filter = (TextView) topView.findViewById(R.id.tv_loph_filter);
		tv_tag = (TextView) topView.findViewById(R.id.tv_loph_tag);

		vsEmpty = (ViewStub) topView.findViewById(R.id.vs_loph_empty);

		tv_Agree = (TextView) topView.findViewById(R.id.tv_loph_agree);

		vs_profile_ad = (ViewStub) topView.findViewById(R.id.viewstub_loph_profile_ad);

		rl_profile_ad_add = (RelativeLayout) topView.findViewById(R.id.rl_loph_advertisement_add);
		fl_btn_follow = (FrameLayout) activity.findViewById(R.id.fl_ou_follow);
		btn_follow = (TextView) activity.findViewById(R.id.tv_ou_follow);
		btn_send_message = (TextView) activity.findViewById(R.id.tv_ou_message);
		btn_share = (ImageButton) activity.findViewById(R.id.header_share);
		tvHeaderTitle = (TextView) activity.findViewById(R.id.tv_real_header_title);
		ll_ou_bottom = (LinearLayout) activity.findViewById(R.id.ll_ou_bottom);

		// Only these views route to this class's onClick; the follow, message, share and menu
		// buttons are bound later by the initBtn* methods.
		tv_following.setOnClickListener(this);
		tv_followers.setOnClickListener(this);

		tv_posts_tag.setOnClickListener(this);
		tv_subject_tag.setOnClickListener(this);
		tv_comment_tag.setOnClickListener(this);
		tv_filter.setOnClickListener(this);
		tv_Agree.setOnClickListener(this);
		rl_profile_ad_add.setOnClickListener(this);
	}

	/**
	 * The empty layout is inflated lazily on the first VISIBLE request and kept in llEmpty, so
	 * later calls only toggle its visibility.
	 */
	public void setEmptyVisible(int visibility) {
		if (visibility == View.VISIBLE) {
			if (vsEmpty != null && llEmpty == null) {
				llEmpty = (LinearLayout) vsEmpty.inflate();
				llEmpty.setVisibility(visibility);
			} else if (llEmpty != null) {
				llEmpty.setVisibility(visibility);
			}
			if (llEmpty != null) {
				TextView errorText = (TextView) llEmpty.findViewById(R.id.tv_le_empty);
				// The empty-state text is written again on every VISIBLE call.
				errorText.setText("这里什么也没有");
			}
		} else {
			// Once inflated, a ViewStub forwards setVisibility to the inflated layout, so hiding
			// through vsEmpty also hides llEmpty.
			if (vsEmpty != null) {
				vsEmpty.setVisibility(visibility);
			} else if (llEmpty != null) {
				llEmpty.setVisibility(visibility);
			}
		}
	}

	/**
	 * Used when the user has no profile ad; the ad case in initUserAd takes the background from
	 * profileADBgIds with the same index instead.
	 */
	private void setUserInfoBackground(String userId) {
		int index = getIndex(userId);
		// readBitmap only posts its work, so the avatar frame set on the next line appears before
		// the header background is decoded.
		readBitmap(profileBgIds[index], index);
		iv_avatar_bg.setImageResource(profilePicBgIds[index]);

	}

	// Picks one of the four backgrounds from the last digit of the user id
	private int getIndex(String userId) {
		// Example: id "10237" ends in '7', and 7 % 4 = 3 picks the fourth entry of each table. The
		// id must be non-empty, since charAt(length - 1) throws for an empty string.
		char ch = userId.charAt(userId.length() - 1);
		int num = NumberUtils.parseInt(String.valueOf(ch));
		return num % 4;
	}

	// Decodes the background at half size, scales it to the header width and crops it to the header height
	@SuppressWarnings("deprecation")
	private void readBitmap(int id, final int index) {
		// Posted to ll_userInfo so it runs after layout, when the width and height are known; if
		// either is still zero, nothing is decoded and the background stays as it was.
		ll_userInfo.post(new Runnable() {
			@Override
			public void run() {
				int dstWidth = ll_userInfo.getWidth(), dstHeight = ll_userInfo.getHeight();
				if (dstWidth > 0 && dstHeight > 0) {
					Resources r = activity.getResources();
					int screenWidth = activity.getResources().getDisplayMetrics().widthPixels;
					BitmapFactory.Options opt = new BitmapFactory.Options();
					// The first pass reads only the image's dimensions into outWidth and outHeight
					// without allocating pixels.
					opt.inJustDecodeBounds = true;
					NBSBitmapFactoryInstrumentation.decodeResource(r, id, opt);
					int width = opt.outWidth, height = opt.outHeight;
					opt.inPreferredConfig = Bitmap.Config.RGB_565;
					opt.inJustDecodeBounds = false;
					// The second pass decodes at half size in RGB_565 to cut memory; the scale
					// math on the next line assumes that halving.
					opt.inSampleSize = 2;
					// temp stretches the half-size width to the header width, and targetHeight
					// applies it to the integer-halved height. Example: a 720x400 image in a
					// 1080x500 header gives temp 1080 / 360 = 3 and targetHeight 200 * 3 = 600.
					float temp = (float) dstWidth / ((float) width / 2), targetHeight = height / 2 * temp;
					Bitmap bitmap = NBSBitmapFactoryInstrumentation.decodeResource(r, id, opt);
					Log.d(this.getClass().getSimpleName(), dstWidth + ";" + dstHeight + ";" + width + ";" + height + ";"
							+ targetHeight);
					// The scaled height is never below the header height, so the crop below always
					// fits; in the example the bitmap becomes 1080x600 and the crop keeps its top
					// 1080x500.
					Bitmap scaleBitmap = Bitmap.createScaledBitmap(bitmap, dstWidth, (targetHeight < dstHeight) ? dstHeight
							: (int) targetHeight, true);

					// Crops from the top-left corner to exactly the header size, cutting any extra
					// height from the bottom.
					Bitmap blurBitmap = Bitmap.createBitmap(scaleBitmap, 0, 0, dstWidth, dstHeight);

					Drawable drawable = new BitmapDrawable(r, blurBitmap);
					ll_userInfo.setBackgroundDrawable(drawable);
					scaleBitmap.recycle();
					bitmap.recycle();
				}
			}
		});
	}

	/**
	 * Prefers the user's socialShare block and falls back to shareUser with the avatar as image;
	 * it returns null when the user or both blocks are absent, which the share button reports as
	 * missing share info.
	 */
	private ShareInfo buildShareInfo(User user) {
		if (user == null)
			return null;
		ShareInfo shareInfo = null;
		String title = null;
		String desc = null;
		String url = null;
		List<ImageInfo> candiateImageInfos = null;
		if (user.getSocialShare() != null) {
			title = user.getSocialShare().getTitle();
			desc = user.getSocialShare().getDesc();
			url = user.getSocialShare().getUrl();
			candiateImageInfos = ShareInfo.buildSingleImageList(user.getSocialShare().getImage());
			shareInfo = new UserShareInfo(title, user.getId(), desc, 0, url, candiateImageInfos, application
					.getBaseAppParams().appChName());
		} else if (user.getShareUser() != null) {
			UserShareMeta userShareInfo = user.getShareUser();
			title = userShareInfo.getTitle();
			desc = userShareInfo.getText();
			url = userShareInfo.getUrl();
			candiateImageInfos = ShareInfo.buildSingleImageList(user.getAvatar());
			shareInfo = new UserShareInfo(title, user.getId(), desc, 0, url, candiateImageInfos, application
					.getBaseAppParams().appChName());
		}
		// Only the first candidate image becomes the share image URL, resolved through the
		// application's article content transform.
		if (candiateImageInfos != null && !candiateImageInfos.isEmpty()) {
			ImageInfo imageInfo = candiateImageInfos.get(0);
			shareInfo.setImageUrl(application.getArticleContentTransform().getImageUrl(imageInfo.getImageId(),
					imageInfo));
		}
		return shareInfo;
	}

	/**
	 * The share info is rebuilt on each tap from the captured user; each setInfo or loadInfo call
	 * rebinds the listener with the newer User.
	 */
	private void initBtnShare(final User user) {
		btn_share.setVisibility(View.VISIBLE);
		btn_share.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				ShareInfo shareInfo = buildShareInfo(user);
				if (shareInfo != null) {
					List<ShareButton> shareButtons = new ShareTargetList(activity).getArticleSahreList();
					// The Weibo description comes only from socialShare; with the shareUser
					// fallback an empty string is passed.
					CuttDialog.createShareToSNSDialog(application, activity, activity.getLayoutInflater(), "", 204, 20,
							26, 20, 26, 0, shareButtons, 5, 0, 0, 45, 3, 20, 3, shareInfo, 4, null, null, 1, false, "",
							user.getSocialShare() != null ? user.getSocialShare().getWeiboDesc() : "");
				} else {
					Notice.notice(activity, "未获取到分享信息");
				}
			}
		});
	}

	/**
	 * Also assigns btn_show_dialog, which setInfo and loadInfo then hide for one's own profile, so
	 * this must run before that hiding step.
	 */
	private void initBtnBlock() {
		btn_show_dialog = (ImageView) activity.findViewById(R.id.btn_show_dialog);
		btn_show_dialog.setVisibility(View.VISIBLE);
		btn_show_dialog.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				showOtherInfoDialog(v);
			}
		});
	}

	// popupwindow 筛选内容
	private void showFilterPop(View v) {
		// filterPop is created on the first call and reused by later calls.
		View popView = LayoutInflater.from(activity).inflate(R.layout.layout_other_profile_filter_pop, null);
		if (filterPop == null) {
			filterPop = new PopupWindow(popView, LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, true);
		}

		RadioGroup rg_filter = (RadioGroup) popView.findViewById(R.id.rg_lopfp);
		// The label strings are kept in fields because the checked-change callback reuses them to
		// set tv_tag; own-profile and other-profile wording differ.
		if (StringUtils.equals(userId, zhiyueModel.getUserId())) {
			tag_posts_text = activity.getString(R.string.my_profile_posts_title);
			tag_comments_text = activity.getString(R.string.my_profile_comments_title);
			tag_subjects_text = activity.getString(R.string.my_profile_subject_title);
		} else {
			tag_posts_text = activity.getString(R.string.other_profile_posts_title);
			tag_comments_text = activity.getString(R.string.other_profile_comments_title);
			tag_subjects_text = activity.getString(R.string.other_profile_subject_title);
		}
		RadioButton rb_posts = (RadioButton) popView.findViewById(R.id.rb_lopfp_posts);
		rb_posts.setText(tag_posts_text);
		RadioButton rb_comments = (RadioButton) popView.findViewById(R.id.rb_lopfp_comment);
		rb_comments.setText(tag_comments_text);
		RadioButton rb_subjects = (RadioButton) popView.findViewById(R.id.rb_lopfp_subject);
		rb_subjects.setText(tag_subjects_text);

		// Each choice updates the tag label, notifies filterListener when one is set, and closes
		// the popup.
		rg_filter.setOnCheckedChangeListener(new OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				switch (checkedId) {
				case R.id.rb_lopfp_all:
					tv_tag.setText(R.string.other_profile_all_title);
					if (filterListener != null) {
						filterListener.filterAll();
					}
					break;
				case R.id.rb_lopfp_posts:
					tv_tag.setText(tag_posts_text);
					if (filterListener != null) {
						filterListener.filterPosts();
					}
					break;
				case R.id.rb_lopfp_comment:
					tv_tag.setText(tag_comments_text);
					if (filterListener != null) {
						filterListener.filterComments();
					}
					break;
				case R.id.rb_lopfp_subject:
					tv_tag.setText(tag_subjects_text);
					if (filterListener != null) {
						filterListener.filterSubject();
					}
					break;
				default:
					break;
				}
				filterPop.dismiss();
			}
		});

		filterPop.setTouchable(true);
		// A background drawable is set so the focusable popup closes on touches outside it.
		filterPop.setBackgroundDrawable(new ColorDrawable(0));
		filterPop.showAsDropDown(v);
	}

	/**
	 * A new popup is built on every call and replaces popupWindow; its content is bound by
	 * initContentView from the current block state.
	 */
	private void showOtherInfoDialog(View v) {
		View dialog = activity.getLayoutInflater().inflate(R.layout.dialog_other_userinfo, null);
		popupWindow = new PopupWindow(dialog, LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, true);
		initContentView(dialog);
		popupWindow.setTouchable(true);
		popupWindow.setBackgroundDrawable(new ColorDrawable(0));
		activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
		WindowManager.LayoutParams params = activity.getWindow().getAttributes();
		// Dims the whole activity window to 70% opacity while the menu is open; the dismiss
		// listener restores alpha 1.
		params.alpha = 0.7f;
		activity.getWindow().setAttributes(params);
		popupWindow.setOnDismissListener(new OnDismissListener() {
			@Override
			public void onDismiss() {
				WindowManager.LayoutParams params = activity.getWindow().getAttributes();
				params.alpha = 1f;
				activity.getWindow().setAttributes(params);
			}
		});
		popupWindow.showAsDropDown(v);
	}

	private void initContentView(View dialog) {
		btn_block = (TextView) dialog.findViewById(R.id.btn_block);
		// The label reads from newBlockedStat, so it offers removal from the blacklist when
		// blocked and adding otherwise.
		btn_block.setText(newBlockedStat ? "取消黑名单" : "加入黑名单");
		btn_block.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Anonymous users are sent to login with the blacklist entry type; the early
				// return skips the request and leaves the popup open.
				if (zhiyueModel.isUserAnonymous()) {
					VipLoginActivity.startForResult(activity, REQUEST_CODE_PROFILE_LOGIN,
							TraceActionCommiterBuilder.RegEntryType.BLACKLIST, userId);
					return;
				}

				if (!newBlockedStat) {
					// Blocking runs in two steps: the IM blacklist call first, then the server
					// block. The state changes only when both succeed, and an IM error stops
					// before the server call.
					RongCloudWrapper.addBlack(userId, true, new RongIMClient.OperationCallback() {
						@Override
						public void onSuccess() {
							AuthBlockList.blockAuth(zhiyueModel, userId, new AuthBlockList.CommitCallback() {
								@Override
								public void handle(AuthBlockList.CommitResult result) {
									// Failure is any exception, missing reply or non-zero code; a
									// non-blank server message is shown, or else a generic retry
									// notice.
									if (null != result.e || null == result.message || 0 != result.message.getCode()) {
										if (null != result.message
												&& StringUtils.isNotBlank(result.message.getMessage())) {
											Notice.notice(activity, result.message.getMessage());
										} else {
											Notice.notice(activity, "屏蔽失败。请稍后重试。");
										}
									} else {
										Notice.notice(activity, "屏蔽成功。你不会再看到该作者的帖子和消息。");
										// After success the flag flips, the message button is
										// rebuilt (hidden while blocked) and the label is
										// refreshed.
										newBlockedStat = !newBlockedStat;
										initBtnSendMessage();
										btn_block.setText(newBlockedStat ? "取消黑名单" : "加入黑名单");
									}
								}
							});
						}

						@Override
						public void onError(RongIMClient.ErrorCode e) {
							Notice.notice(activity, e.getMessage());
						}
					});
				} else {
					// Unblocking mirrors blocking: the IM call first, then the server removal
					// through a new AuthBlockList instance.
					RongCloudWrapper.addBlack(userId, false, new RongIMClient.OperationCallback() {
						@Override
						public void onSuccess() {
							AuthBlockList blockList = new AuthBlockList(zhiyueModel);
							blockList.removeBlockAuth(userId, new AuthBlockList.CommitCallback() {
								@Override
								public void handle(AuthBlockList.CommitResult result) {
									// Failure is a missing reply or a non-zero code; the notice
									// text comes from result.errorMsg(), with a generic fallback
									// when that is blank.
									if (null == result.message || 0 != result.message.getCode()) {
										String errorMsg = result.errorMsg();
										if (StringUtils.isNotBlank(errorMsg)) {
											Notice.notice(activity, errorMsg);
										} else {
											Notice.notice(activity, "未知错误");
										}
									} else {
										Notice.notice(activity, "取消屏蔽成功");
										newBlockedStat = !newBlockedStat;
										initBtnSendMessage();
										btn_block.setText(newBlockedStat ? "取消黑名单" : "加入黑名单");
									}
								}
							});
						}

						@Override
						public void onError(RongIMClient.ErrorCode e) {
							Notice.notice(activity, e.getMessage());
						}
					});
				}

				// The popup closes right after the requests start, without waiting for their
				// callbacks, which update btn_block later.
				if (popupWindow != null) {
					popupWindow.dismiss();
				}
			}
		});
	}

	/**
	 * Rebinds fl_btn_follow's listener for the current followed flag. Each success flips the flag
	 * and calls this method again, so the label, color, icon and click action switch together.
	 */
	private void initBtnFollow() {
		if (followed) {
			btn_follow.setText(R.string.unfollow);
			btn_follow.setTextColor(activity.getResources().getColor(R.color.iOS7_c__district));
			btn_follow.setCompoundDrawablesWithIntrinsicBounds(R.drawable.icon_following, 0, 0, 0);

			fl_btn_follow.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					// Anonymous users go to login before any request; unfollowing also asks for
					// confirmation, following does not.
					if (zhiyueModel.isUserAnonymous()) {
						VipLoginActivity.startForResult(activity, OtherUserInfoHeaderView.REQUEST_CODE_PROFILE_LOGIN);
						return;
					}
					CuttDialog.createConfirmDialog(activity, activity.getLayoutInflater(), "是否取消关注", null, "确定", true,
							new CuttDialog.ConfirmCallback() {
								@Override
								public void onClick(View v) {
									new UserFollowTask(zhiyueModel).unfollowUser(userId,
											new UserFollowTask.FollowTaskCallback() {
												@Override
												public void onBegin() {
													if (loadingView != null) {
														loadingView.showLoading();
													}
													// The button stays unclickable while the request
													// runs, so a second tap cannot send a duplicate.
													fl_btn_follow.setClickable(false);
												}

												@Override
												public void handle(Exception e, ActionMessage message) {
													fl_btn_follow.setClickable(true);
													if (loadingView != null) {
														loadingView.hideLoading();
													}
													// The error text starts as the unknown-error string,
													// is replaced by the exception message, and then by
													// a non-blank server message, which wins when both
													// exist.
													if (e != null || message == null || message.getCode() != 0) {
														String errMsg = activity.getString(R.string.error_unknown);
														if (e != null) {
															errMsg = e.getMessage();
														}
														if (message != null && StringUtils.isNotBlank(message.getMessage())) {
															errMsg = message.getMessage();
														}
														Notice.notice(activity, errMsg);
													} else {
														followed = !followed;
														initBtnFollow();
													}
												}
											});
								}
							});
				}
			});
		} else {
			btn_follow.setText(R.string.follow);
			btn_follow.setTextColor(activity.getResources().getColor(R.color.iOS7_d__district));
			btn_follow.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);

			fl_btn_follow.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					if (zhiyueModel.isUserAnonymous()) {
						VipLoginActivity.startForResult(activity, OtherUserInfoHeaderView.REQUEST_CODE_PROFILE_LOGIN);
						return;
					}
					new UserFollowTask(zhiyueModel).followUser(userId, new UserFollowTask.FollowTaskCallback() {
						@Override
						public void onBegin() {
							if (loadingView != null) {
								loadingView.showLoading();
							}
							fl_btn_follow.setClickable(false);
						}

						@Override
						public void handle(Exception e, ActionMessage message) {
							fl_btn_follow.setClickable(true);
							if (loadingView != null) {
								loadingView.hideLoading();
							}
							if (e == null && message != null && message.getCode() == 0) {
								followed = !followed;
								initBtnFollow();
							} else {
								String errMsg = activity.getString(R.string.error_unknown);
								if (e != null) {
									errMsg = e.getMessage();
								}
								if (message != null && StringUtils.isNotBlank(message.getMessage())) {
									errMsg = message.getMessage();
								}
								Notice.notice(activity, errMsg);
							}
						}
					});
				}
			});
		}
	}

	/**
	 * Hides the message button while the user is blocked; otherwise binds a listener that opens a
	 * chat with the profile's user.
	 */
	private void initBtnSendMessage() {
		if (newBlockedStat) {
			btn_send_message.setVisibility(View.GONE);
		} else {
			btn_send_message.setVisibility(View.VISIBLE);
			btn_send_message.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					if (zhiyueModel.isUserAnonymous()) {
						VipLoginActivity.startForResult(activity, REQUEST_CODE_PROFILE_LOGIN,
								TraceActionCommiterBuilder.RegEntryType.MESSAGE, userId);
						return;
					}
					// This local userId is the signed-in user's id and shadows the field, which is
					// read as OtherUserInfoHeaderView.this.userId; equal ids mean the viewer is
					// messaging themselves.
					String userId = zhiyueModel.getUser().getId();
					if (StringUtils.equals(OtherUserInfoHeaderView.this.userId, userId)) {
						Notice.notice(activity, R.string.error_dont_send_to_self);
					} else {
						// With sendAsFinish set, the activity just finishes, and no chat or click
						// statistic is started.
						if (sendAsFinish) {
							activity.finish();
						} else {
							// isAdmin comes from the last setInfo or loadInfo and picks the admin
							// chat over the private one.
							if (isAdmin) {
								ChattingActivityFactory.startAdminChatting(activity, userName, OtherUserInfoHeaderView.this.userId);
							} else {
								ChattingActivityFactory.startPrivateChatting(activity, userName, OtherUserInfoHeaderView.this.userId);
							}
							new UserClickCommiter(ZhiyueApplication.getApplication()).commitPrivateMessage(
									OtherUserInfoHeaderView.this.userId, null);
						}
					}
					ViewUtils.setViewPause(v);
				}
			});
		}
	}

	/**
	 * Fills the header from a fully loaded User. The flags isAdmin, newBlockedStat and followed
	 * must be set before the initBtn* calls that read them, and the own-profile hiding runs last
	 * because initBtnBlock assigns btn_show_dialog.
	 */
	public void setInfo(User user) {
		userName = user.getName();
		isAdmin = user.isAdmin();
		final String avatar = user.getAvatar();
		ImageLoaderZhiyue.getInstance().displayImagePortrait60to60(avatar, image_other_user_avatar,
				ImageLoaderZhiyue.getDefaultAvatarImageoptions());
		tv_name_and_gender.setText(userName);
		if (StringUtils.equals(user.getGender(), "1")) {
			tv_name_and_gender.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ico_article_user_man, 0);
		} else if (StringUtils.equals(user.getGender(), "2")) {
			tv_name_and_gender.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ico_article_user_woman, 0);
		} else {
			tv_name_and_gender.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
		}
		// The listener captures this call's avatar string and does nothing when it is blank.
		image_other_user_avatar.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (StringUtils.isNotBlank(avatar)) {
					List<String> imageIds = new ArrayList<String>();
					imageIds.add(avatar);
					ImgViewerActivityFactory.start(activity, imageIds, 0,
							application.getDisplayMetrics().widthPixels);
				}
			}
		});

		if (user.getExtInfo() != null) {
			ImageLoaderZhiyue.getInstance().displayImageSize(iv_level, user.getExtInfo().getLevelImg(), 0, 0);
		}

		if (StringUtils.isNotBlank(user.getDesc())) {
			text_other_user_desc.setVisibility(View.VISIBLE);
			text_other_user_desc.setText(user.getDesc());
		} else {
			text_other_user_desc.setVisibility(View.GONE);
		}

		String regionName = null;
		if (StringUtils.isNotBlank(user.getRegionName())) {
			regionName = user.getRegionName();
		} else {
			regionName = "未选小区";
		}
		// Shows region and account age as "region/days"; a blank region falls back to a fixed
		// placeholder string.
		tv_addr_and_days.setText(String.format("%1$s/%2$s", regionName,
				DateUtils.formatBetweenDays(user.getCreateTime())));
		tv_followers.setText(String.format("粉丝 %1$s",
				user.getExtInfo() != null && StringUtils.isNotBlank(user.getExtInfo().getFollowed()) ? user.getExtInfo()
						.getFollowed() : "0"));
		tv_following.setText(String.format("关注 %1$s",
				user.getExtInfo() != null && StringUtils.isNotBlank(user.getExtInfo().getFollows()) ? user.getExtInfo()
						.getFollows() : "0"));
		tv_score.setText(String.format("积分 %1$s", user.getScore() != null ? user.getScore().getScore() : "0"));

		// Each count falls back to "0" when extInfo is missing or the value is blank, so
		// formatString always receives a non-blank number here.
		String posts = user.getExtInfo() != null && StringUtils.isNotBlank(user.getExtInfo().getPosts()) ? user
				.getExtInfo().getPosts() : "0";
		tv_posts_tag.setText(formatString(String.format(activity.getString(R.string.other_profile_posts_tag), posts),
				posts));
		String reply = user.getExtInfo() != null && StringUtils.isNotBlank(user.getExtInfo().getSubject()) ? user
				.getExtInfo().getSubject() : "0";
		tv_subject_tag.setText(formatString(
				String.format(activity.getString(R.string.other_profile_subject_tag), reply), reply));
		// The comment tab shows the sum of the agree and reply counts parsed as ints; for example
		// "3" and "5" display 8.
		int agree = NumberUtils.parseInt(user.getExtInfo() != null ? user.getExtInfo().getAgree() : "0");
		int subject = NumberUtils.parseInt(user.getExtInfo() != null ? user.getExtInfo().getReply() : "0");
		tv_comment_tag.setText(formatString(
				String.format(activity.getString(R.string.other_profile_comment_tag), String.valueOf(agree + subject)),
				String.valueOf(agree + subject)));

		// 赞用户
		oldUserAgreed = user.getExtInfo() != null ? user.getExtInfo().getAgreeCnt() : "0";
		// The raw count is kept in oldUserAgreed as the base for userAgree's +1, and userAgreed
		// from extInfo picks the pressed or unpressed icon.
		int userAgreed = NumberUtils.parseInt(oldUserAgreed);
		tv_Agree.setText(StringUtils.numFormat999(userAgreed));
		userAgreeed = user.getExtInfo() != null && user.getExtInfo().userAgreed();
		if (userAgreeed) {
			tv_Agree.setCompoundDrawablesWithIntrinsicBounds(R.drawable.icon_personlike_pressed, 0, 0, 0);
		} else {
			tv_Agree.setCompoundDrawablesWithIntrinsicBounds(R.drawable.icon_personlike_unpressed, 0, 0, 0);
		}

		// Both block fields start from the server value; only newBlockedStat changes afterwards.
		oldBlockedStat = user.isBlock();
		newBlockedStat = oldBlockedStat;
		followed = user.isFollowing();
		// The bottom bar is shown here and hidden again at the end for one's own profile.
		ll_ou_bottom.setVisibility(View.VISIBLE);

		if (isMe) {
			rl_profile_ad_add.setVisibility(View.VISIBLE);
		} else {
			rl_profile_ad_add.setVisibility(View.GONE);
		}

		initBtnFollow();
		initBtnSendMessage();
		initBtnShare(user);
		initBtnBlock();

		// initUserAd also sets the header background, choosing the ad variant when the user has an
		// ad.
		initUserAd(user);

		// Runs after initBtnBlock, which assigns btn_show_dialog.
		if (isMe) {
			ll_ou_bottom.setVisibility(View.GONE);
			btn_show_dialog.setVisibility(View.GONE);
		}

	}

	/**
	 * With an ad, it inflates the ad layout once, fills image, title, content and an optional
	 * phone button, and hides the add-ad entry; without one, it hides any earlier ad layout and
	 * restores the plain background.
	 */
	private void initUserAd(final User user) {
		if (user != null && user.getUserAd() != null) {
			if (vs_profile_ad != null) {
				layout_profile_ad = vs_profile_ad.inflate();
				vs_profile_ad = null;
			} else {
				layout_profile_ad.setVisibility(View.VISIBLE);
			}
			ImageView iv_profile_ad = (ImageView) layout_profile_ad.findViewById(R.id.iv_lpa_pic);
			ImageView btn_profile_ad_phone = (ImageView) layout_profile_ad.findViewById(R.id.iv_lpa_ad_phone);
			TextView tv_profile_ad_title = (TextView) layout_profile_ad.findViewById(R.id.tv_lpa_title);
			TextView tv_profile_ad_content = (TextView) layout_profile_ad.findViewById(R.id.tv_lpa_ad_content);
			ViewUtils.ignoreEnterText(tv_profile_ad_content);
			ImageLoaderZhiyue.getInstance().displayImagePortrait94to94(user.getUserAd().getImage(), iv_profile_ad,
					ImageLoaderZhiyue.getSquareLoadingImageOptions());
			tv_profile_ad_title.setText(user.getUserAd().getTitle());
			tv_profile_ad_content.setText(user.getUserAd().getContent());
			if (StringUtils.isNotBlank(user.getUserAd().getPhone())) {
				btn_profile_ad_phone.setVisibility(View.VISIBLE);
				btn_profile_ad_phone.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						userADCall(user.getUserAd().getPhone());
					}
				});
			} else {
				btn_profile_ad_phone.setVisibility(View.GONE);
			}
			// Tapping the ad opens the owner's edit menu on one's own profile and follows the ad
			// link for everyone else.
			layout_profile_ad.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					if (isMe) {
						showProfileADDialog(user);
					} else {
						toProfileAD(user.getUserAd());
					}
				}
			});
			// Same index as the plain background, but taken from the ad background table.
			readBitmap(profileADBgIds[getIndex(userId)], getIndex(userId));
			iv_avatar_bg.setImageResource(profilePicBgIds[getIndex(userId)]);
			rl_profile_ad_add.setVisibility(View.GONE);
		} else {
			if (layout_profile_ad != null) {
				layout_profile_ad.setVisibility(View.GONE);
			}
			if (isMe) {
				rl_profile_ad_add.setVisibility(View.VISIBLE);
			} else {
				rl_profile_ad_add.setVisibility(View.GONE);
			}
			setUserInfoBackground(userId);
		}
	}

	/**
	 * Item positions depend on whether the ad has a previewable link: with one, 0 is preview, 1
	 * edit and 2 delete; without, 0 is edit and 1 delete. The last item, cancel, falls to default
	 * and only dismisses.
	 */
	private void showProfileADDialog(final User user) {
		if (user != null) {
			// Any link type other than NOURL counts as previewable, and a missing ad counts as not
			// previewable.
			boolean urlCanPreview = user.getUserAd() != null
					&& user.getUserAd().getUrlType() != UserAd.URLType.NOURL.ordinal() ? true : false;
			if (urlCanPreview) {
				CharSequence items[] = { "预览", "编辑", "删除", "取消" };
				Dialog dialog = CuttListDialog.createDialog(activity, activity.getLayoutInflater(),
						activity.getString(R.string.btn_draft_next), items, new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
								switch (which) {
								case 0:
									toProfileAD(user.getUserAd());
									break;
								case 1:
									editProfileAD(user.getUserAd());
									break;
								case 2:
									cancelProfileAD(user.getUserAd());
									break;
								default:
									break;
								}
								dialog.dismiss();
							}
						});
				dialog.show();
			} else {
				CharSequence items[] = { "编辑", "删除", "取消" };
				Dialog dialog = CuttListDialog.createDialog(activity, activity.getLayoutInflater(),
						activity.getString(R.string.btn_draft_next), items, new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
								switch (which) {
								case 0:
									editProfileAD(user.getUserAd());
									break;
								case 1:
									cancelProfileAD(user.getUserAd());
									break;
								default:
									break;
								}
								dialog.dismiss();
							}
						});
				dialog.show();
			}
		}
	}

	/**
	 * Asks for confirmation with the number shown, then dials through a tel: URI.
	 */
	private void userADCall(final String phone) {
		CuttDialog.createConfirmDialog(activity, activity.getLayoutInflater(), activity.getString(R.string.call), phone,
				activity.getString(R.string.btn_ok), activity.getString(R.string.btn_cancel), true,
				new CuttDialog.ConfirmCallback() {
					@Override
					public void onClick(View v) {
						ViewUtils.callTelephone(activity, "tel:" + phone);
					}
				}, null);
	}

	/**
	 * On success it reloads through the host activity, so the activity must be an
	 * OtherUserInfoActivity or the cast throws ClassCastException; failures only show a notice.
	 */
	private void cancelProfileAD(UserAd userAd) {
		CuttDialog.createConfirmDialog(activity, activity.getLayoutInflater(), "是否确定删除个人信息广告位？", null,
				activity.getString(R.string.btn_ok), true, new CuttDialog.ConfirmCallback() {
					@Override
					public void onClick(View v) {
						new GenericAsyncTask<ActionMessage>() {
							@Override
							protected void query(GenericAsyncTask<ActionMessage>.Result result) throws Exception {
								result.result = zhiyueModel.userAdDel();
							}

						}.setCallback(new GenericAsyncTask.Callback<ActionMessage>() {
							@Override
							public void onBegin() {
							}

							@Override
							public void handle(Exception e, ActionMessage result, int newCount) {
								if (e == null && result != null && (result.getCode() == 0)) {
									((OtherUserInfoActivity) activity).loadInfo();
								} else {
									Notice.notice(activity, "删除失败");
								}
							}
						}).execute();

					}
				});
	}

	/**
	 * Copies the ad into a TougaoDraft with its single image, link, link type and phone, then
	 * opens the editor with 1 for article-id links and 2 for every other link type.
	 */
	private void editProfileAD(UserAd userAd) {
		if (userAd != null) {
			TougaoDraft draft = new TougaoDraft();
			draft.setTitle(userAd.getTitle());
			draft.setPostText(userAd.getContent());
			String image = userAd.getImage();
			List<ImageDraftImpl> images = new ArrayList<>();
			images.add(new ImageDraftImpl(image, false));
			draft.setImages(images);
			draft.setUrl(userAd.getUrl());
			draft.setUrlType(userAd.getUrlType());
			Contact contact = new Contact();
			contact.setPhone(userAd.getPhone());
			draft.setContact(contact);
			if (userAd.getUrlType() == UserAd.URLType.ARTICLEID.ordinal()) {
				ProfileADEditActivity.start(activity, draft, 1);
			} else {
				ProfileADEditActivity.start(activity, draft, 2);
			}
		}
	}

	/**
	 * A blank URL does nothing; article-id links open the article and record a profile-ad view
	 * stamp, plain URLs open the internal browser, and any other type is ignored.
	 */
	private void toProfileAD(UserAd userAd) {
		if (userAd != null) {
			int urlType = userAd.getUrlType();
			String url = userAd.getUrl();
			if (!StringUtils.isBlank(url)) {
				if (urlType == UserAd.URLType.ARTICLEID.ordinal()) {
					ArticleJumper jumper = new ArticleJumper(activity);
					jumper.gotoArticleAction(url, true, 0, 0, false);
					StatisticalUtil.articleViewCommit(ViewArticleCommiter.buildOtherArticleStamp(
							ViewArticleCommiter.OtherEntry.PROFILEAD, url, ViewArticleCommiter.CatType.UNKNOW));
				} else if (urlType == UserAd.URLType.URL.ordinal()) {
					InternalBrowserFactory.start(activity, url, false, false);
				}
			}
		}
	}

	/**
	 * Styles the first number.length() characters of content at 16 dip in the accent color; for a
	 * count of "12" that is characters 0 to 2. When number is blank no builder is made and null is
	 * returned.
	 */
	@NonNull
	private SpannableStringBuilder formatString(String content, String number) {
		SpannableStringBuilder ssb = null;
		if (StringUtils.isNotBlank(number)) {
			ssb = new SpannableStringBuilder(content);
			AbsoluteSizeSpan sizeSpan = new AbsoluteSizeSpan(16, true);
			ssb.setSpan(sizeSpan, 0, number.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
			ForegroundColorSpan colorSpan = new ForegroundColorSpan(activity.getResources().getColor(
					R.color.iOS7_a__district));
			ssb.setSpan(colorSpan, 0, number.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		}
		return ssb;
	}

	/**
	 * Fetches the user asynchronously and refreshes fewer header fields than setInfo: counters and
	 * tabs are written as "0" or empty, and initUserAd is not called, so the ad and background
	 * keep their current state.
	 */
	public void loadInfo() {
		new UserInfoLoader(zhiyueModel, userId).setCallback(new UserInfoLoader.Callback() {
			@Override
			public void handle(Exception e, final User user) {
				if (loadingView != null) {
					loadingView.hideLoading();
				}
				if (e != null || user == null) {
					Notice.notice(activity, "加载失败");
				} else if (user.getId() == null || user.getId().equals("0")) {
					Notice.notice(activity, R.string.error_data_format);
				} else {
					userName = user.getName();
					isAdmin = user.isAdmin();
					ImageLoaderZhiyue.getInstance().displayImagePortrait60to60(user.getAvatar(),
							image_other_user_avatar, ImageLoaderZhiyue.getUserAvatarImageOptions());

					image_other_user_avatar.setOnClickListener(new OnClickListener() {
						@Override
						public void onClick(View v) {
							if (StringUtils.isNotBlank(user.getAvatar())) {
								List<String> imageIds = new ArrayList<String>();
								imageIds.add(user.getAvatar());
								ImgViewerActivityFactory.start(activity, imageIds, 0, application.getDisplayMetrics().widthPixels);
							}

						}
					});

					tv_name_and_gender.setText(userName);
					if (StringUtils.equals(user.getGender(), "1")) {
						tv_name_and_gender.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.vip_me_sex_man, 0);
					} else if (StringUtils.equals(user.getGender(), "2")) {
						tv_name_and_gender.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.vip_me_sex_woman, 0);
					} else {
						tv_name_and_gender.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
					}
					if (StringUtils.isNotBlank(user.getDesc())) {
						text_other_user_desc.setVisibility(View.VISIBLE);
						text_other_user_desc.setText(user.getDesc());
					} else {
						text_other_user_desc.setVisibility(View.GONE);
					}

					// Unlike setInfo, the region is shown as returned, with no placeholder for a
					// blank value.
					tv_addr_and_days.setText(String.format("%1$s/%2$s", user.getRegionName(),
							DateUtils.formatBetweenDays(user.getCreateTime())));
					tv_followers.setText(String.format("粉丝 %1$s", ""));
					tv_following.setText(String.format("关注 %1$s", ""));
					tv_score.setText(String.format("积分 %1$s", user.getScore() != null ? user.getScore().getScore() : "0"));

					tv_posts_tag.setText(String.format(activity.getString(R.string.other_profile_posts_tag), "0"));
					tv_subject_tag.setText(String.format(activity.getString(R.string.other_profile_subject_tag), "0"));
					tv_comment_tag.setText(String.format(activity.getString(R.string.other_profile_comment_tag), "0"));

					// Block and follow state are reset from the server before the buttons are
					// rebound.
					oldBlockedStat = user.isBlock();
					newBlockedStat = oldBlockedStat;

					followed = user.isFollowing();

					initBtnFollow();
					initBtnSendMessage();

					initBtnShare(user);
					initBtnBlock();

                    // Here one's own profile is detected by comparing ids rather than by the isMe
                    // flag; the hiding again follows initBtnBlock.
                    if (StringUtils.equals(zhiyueModel.getUserId(), user.getId())) {
                        ll_ou_bottom.setVisibility(View.GONE);
                        btn_show_dialog.setVisibility(View.GONE);
                    }
				}
			}

			@Override
			public void onBeginLoad() {
				if (loadingView != null) {
					loadingView.showLoading();
				}
			}

		}).execute();
	}

	/**
	 * Receives the choice made in the filter popup; one method runs per checked radio button.
	 */
	public interface FilterListener {
		void filterAll();

		void filterPosts();

		void filterSubject();

		void filterComments();
	}

	public interface TabSwitchListener {
		void switchOnTab1();

		void switchOnTab2();

		void switchOnTab3();
	}

}
