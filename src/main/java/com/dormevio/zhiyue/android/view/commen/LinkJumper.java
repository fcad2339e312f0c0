/*
 * Routes a link description to the screen it names, and completes login or registration flows that
 * such links start. `jump` compares the link type string against each `AppLinkType` value in turn
 * and starts the matching activity. Links that need login while the user is anonymous are parked
 * in a static field, and the login screen is started instead. The host activity must pass its
 * results to `handleActivityResult`, which replays the parked link after login, or reloads the
 * user after registration. Clip links go through `gotoClipImpl`, which finds the clip in the app
 * model and dispatches on its column type through `MenuAction`.
 */
package com.dormevio.zhiyue.android.view.commen;

import android.app.Activity;
import android.content.Intent;

import com.dormevio.zhiyue.android.R;
import com.dormevio.zhiyue.android.ZhiyueApplication;
import com.dormevio.zhiyue.android.api.provider.ContentProviderTemplateMethod;
import com.dormevio.zhiyue.android.model.meta.chatting.DiscoverType;
import com.dormevio.zhiyue.android.model.meta.clip.ClipMeta;
import com.dormevio.zhiyue.android.model.meta.user.User;
import com.dormevio.zhiyue.android.model.meta.user.Vendors;
import com.dormevio.zhiyue.android.utils.ArticleJumper;
import com.dormevio.zhiyue.android.utils.Notice;
import com.dormevio.zhiyue.android.utils.StringUtils;
import com.dormevio.zhiyue.android.view.activity.article.HotArticlesActivity;
import com.dormevio.zhiyue.android.view.activity.article.topic.TopicListActivity;
import com.dormevio.zhiyue.android.view.activity.article.topic.TopicMainActivity;
import com.dormevio.zhiyue.android.view.activity.chatting.DiscoverActivityFactory;
import com.dormevio.zhiyue.android.view.activity.chatting.ProfileBrowseRecordsListActivity;
import com.dormevio.zhiyue.android.view.activity.factory.InternalBrowserFactory;
import com.dormevio.zhiyue.android.view.activity.factory.ScoreMallBrowserFactory;
import com.dormevio.zhiyue.android.view.activity.factory.UserInfoActivityFactory;
import com.dormevio.zhiyue.android.view.activity.region.PortalRegionListActivity;
import com.dormevio.zhiyue.android.view.activity.vip.QQSession;
import com.dormevio.zhiyue.android.view.activity.vip.VipBindPhoneActivity;
import com.dormevio.zhiyue.android.view.activity.vip.VipChangeBindPhoneActivity;
import com.dormevio.zhiyue.android.view.activity.vip.VipChangePasswordActivity;
import com.dormevio.zhiyue.android.view.activity.vip.VipEditUserInfoActivity;
import com.dormevio.zhiyue.android.view.activity.vip.VipInfoActivityV2;
import com.dormevio.zhiyue.android.view.activity.vip.VipLoginActivity;
import com.dormevio.zhiyue.android.view.activity.vip.VipRegisterActivity;
import com.dormevio.zhiyue.android.view.activity.vip.VipScoreMallActivity;
import com.dormevio.zhiyue.android.view.activity.vip.account.MyWalletActivity;
import com.dormevio.zhiyue.android.view.ayncio.VenderLoader;
import com.dormevio.zhiyue.android.view.navigation.controller.MenuAction;
import com.dormevio.zhiyue.android.view.navigation.model.Reloader;

import java.util.Map;

public class LinkJumper {

	/**
	 * Only the type, id, clip id and login flag are read in this file. For subject links the clip
	 * id is used as the screen title, not as a clip id.
	 */
	public static interface LinkMeta {

		public String getLinkType();

		public String getLinkId();

		public String getClipId();

		public boolean needLoginIn();

		public Map<String, String> getLinkData();

	}

	/**
	 * Each constant's value is the string `jump` matches against, and here it equals the
	 * constant's name. `setValue` changes a shared enum constant, so calling it changes what
	 * `jump` recognises for every caller.
	 */
	public static enum AppLinkType {
		article("article"), 
		clip("clip"),
		subject("subject"), 
		url("url"), 
		nick("nick"), 
		passwd("passwd"), 
		phone("phone"), 
		avatar("avatar"), 
		region("region"), 
		birth("birth"), 
		score("score"), 
		wallet("wallet"), 
		invite("invite"), 
		nearby("nearby"), 
		inform("inform"), 
		grab("grab"), 
		scoreMall("scoreMall"), 
		register("register"),  
		hot1day("hot1day"), 
		hot3day("hot3day"), 
		hotweek("hotweek"), 
		whoviewme("whoviewme"),
		profile("profile");

		public String getValue() {
			return value;
		}

		public void setValue(String value) {
			this.value = value;
		}

		private String value;

		AppLinkType(String value) {
			this.value = value;
		}
	}

	/**
	 * Request codes for the register and profile-edit screens started here; `handleActivityResult`
	 * checks for them.
	 */
	public static final int REQUESTCODE_REGISTER = 1;
	public static final int REQUESTCODE_UPDATE_USERINFO = 2;
	/**
	 * Holds the one link waiting for login; a second deferred jump overwrites the first. It is
	 * static, so it is shared by every activity that uses this class.
	 */
	static LinkMeta linkMetaForLoginCach;

	/**
	 * Must be called from the host activity's result callback. The login branch tests for result
	 * code 1, not `Activity.RESULT_OK`. If nothing was parked, the replayed `jump` sees `null` and
	 * returns `false` at once.
	 */
	public static void handleActivityResult(final Activity activity,
			int requestCode, int resultCode) {
		if (requestCode == MenuAction.LINK_JUMPER_LOGIN_REQUEST
				&& resultCode == 1) {
			jump(activity, linkMetaForLoginCach);
		} else if (requestCode == REQUESTCODE_REGISTER
				&& resultCode == Activity.RESULT_OK) {
			reloadUser(activity);
		} else if (requestCode == REQUESTCODE_UPDATE_USERINFO
				&& resultCode == Activity.RESULT_OK) {
			loginSuccess(ZhiyueApplication.getApplication(), activity);
		}
	}

	/**
	 * Fetches vendor data remotely through a callback, so the work finishes after this method
	 * returns. A missing user or blank gender sends the user to the profile editor with
	 * `REQUESTCODE_UPDATE_USERINFO`. That editor's OK result then reaches `loginSuccess` through
	 * `handleActivityResult`. Any other case finishes login at once and restores the QQ token when
	 * a session exists.
	 */
	private static void reloadUser(final Activity activity) {
		final ZhiyueApplication app = ZhiyueApplication.getApplication();
		new VenderLoader(app.getZhiyueModel(), ContentProviderTemplateMethod.ExcuteType.REMOTE,
				app.isNav(), app.isFixNav()).setCallbak(new VenderLoader.Callbak() {
			@Override
			public void handle(Vendors vendors) {
				if (vendors.getUser() == null
						|| StringUtils.isBlank(vendors.getUser().getGender())) {
					VipEditUserInfoActivity.start(activity, vendors.getUser(), REQUESTCODE_UPDATE_USERINFO);
				} else {
					loginSuccess(app, activity);

					QQSession qqSession = app.getQqSession();
					if (qqSession != null) {
						qqSession.restoreQQToken(activity);
					}
				}
			}
		}).execute();
	}

	/**
	 * Tells the app the user changed, then copies avatar and phone from the model into user
	 * settings before showing the success notice.
	 */
	private static void loginSuccess(ZhiyueApplication app, Activity activity) {
		app.onUserChanged();

		String avatar = app.getZhiyueModel().getUserAvatar();
		app.getUserSettings().setUserAvatar(avatar);
		app.getUserSettings().setUserPhone(app.getZhiyueModel().getUser().getPhone());

		Notice.notice(activity, "登录成功");
	}

	/**
	 * Returns `true` only when a screen was started. It returns `false` for a `null` or blank
	 * type, a deferred login, an unknown type, or an id-based type whose id is blank. `action` and
	 * `position` are used only by subject links.
	 */
	public static boolean jump(Activity activity, LinkMeta linkMeta,String action,int position) {
		if (linkMeta == null || StringUtils.isBlank(linkMeta.getLinkType())) {
			return false;
		}

		String linkType = linkMeta.getLinkType();

		// The login check runs before any type is matched, so every link type can be deferred.
		if (linkMeta.needLoginIn()
				&& ZhiyueApplication.getApplication().getZhiyueModel()
						.isUserAnonymous()) {
			linkMetaForLoginCach = linkMeta;
			VipLoginActivity.startForResult(activity,
					MenuAction.LINK_JUMPER_LOGIN_REQUEST);
			return false;
		}

		// Cleared on every jump that passes the login check, so a later login result cannot replay
		// a stale link.
		linkMetaForLoginCach = null;

		if (StringUtils.equals(AppLinkType.article.getValue(), linkType)) {
			String arId = linkMeta.getLinkId();
			if (StringUtils.isNotBlank(arId)) {
				new ArticleJumper(activity).gotoArticleAction(arId);
				return true;
			}
		} else if (StringUtils.equals(AppLinkType.clip.getValue(), linkType)) {
			String clipId = linkMeta.getLinkId();
			if (StringUtils.isNotBlank(clipId)) {
				return gotoClipImpl(activity, clipId);
			}
		} else if (StringUtils.equals(AppLinkType.subject.getValue(), linkType)) {
			String subjectId = linkMeta.getLinkId();
			if (StringUtils.isNotBlank(subjectId)) {
				// The clip id field carries the topic title here.
				String title = linkMeta.getClipId();
				TopicListActivity.start(activity, subjectId, title,action,position);
				return true;
			}
		} else if (StringUtils.equals(AppLinkType.url.getValue(), linkType)) {
			String linkId = linkMeta.getLinkId();
			if (StringUtils.isNotBlank(linkId)) {
				new InternalBrowserFactory();
				InternalBrowserFactory.start(activity, linkId, "");
				return true;
			}
		}else if (StringUtils.equals(AppLinkType.nick.getValue(), linkType)) {
			// The nick, avatar and birth types all open the same info screen and pass the type
			// string along.
			VipInfoActivityV2.start(activity, linkType);
			return true;
		}

		else if (StringUtils.equals(AppLinkType.passwd.getValue(), linkType)) {
			Intent intent = new Intent(activity,
					VipChangePasswordActivity.class);
			activity.startActivity(intent);
			return true;
		}

		else if (StringUtils.equals(AppLinkType.phone.getValue(), linkType)) {
			// A user with a bound phone goes to the change screen with the current number; any
			// other user goes to the bind screen.
			if (ZhiyueApplication.getApplication().getZhiyueModel().getUser().isBinded())
				VipChangeBindPhoneActivity.start(activity,
						ZhiyueApplication.getApplication().getZhiyueModel()
								.getUser().getPhone());
			else
				VipBindPhoneActivity.start(activity, null, "bind");
			return true;
		}

		else if (StringUtils.equals(AppLinkType.avatar.getValue(), linkType)) {
			VipInfoActivityV2.start(activity, linkType);
			return true;
		}

		else if (StringUtils.equals(AppLinkType.region.getValue(), linkType)) {
			User user = ZhiyueApplication.getApplication().getZhiyueModel()
					.getUser();
			// Falls back to an empty region id when the user or the user's region is missing.
			String spanUserRegion = "";
			if (user != null && user.getRegion() != null) {
				spanUserRegion = user.getRegion().getId();
			}
			PortalRegionListActivity.start(activity, null, spanUserRegion);
			return true;
		}

		else if (StringUtils.equals(AppLinkType.birth.getValue(), linkType)) {
			VipInfoActivityV2.start(activity, linkType);
			return true;
		}

		else if (StringUtils.equals(AppLinkType.score.getValue(), linkType)) {
			VipScoreMallActivity.start(activity);
			return true;
		}

		else if (StringUtils.equals(AppLinkType.wallet.getValue(), linkType)) {
			MyWalletActivity.start(activity);
			return true;
		}

		else if (StringUtils.equals(AppLinkType.invite.getValue(), linkType)) {
			String title = activity.getString(R.string.invite_title);
			User user = ZhiyueApplication.getApplication().getZhiyueModel()
					.getUser();
			// Without admin URLs there is nowhere to open, so the jump reports failure.
			if (user == null || user.getAdminUrls() == null) {
				return false;
			}
			InternalBrowserFactory.start(
					activity,
					user.getAdminUrls().getInvateUrl(), title);
			return true;
		}

		else if (StringUtils.equals(AppLinkType.nearby.getValue(), linkType)) {
			// Opens the discover screen with a discover type titled by the nearby-users string.
			DiscoverActivityFactory
					.start(activity,
							new DiscoverType(
									-9999,
									activity.getString(R.string.find_user_near),
									0, 0));
			return true;
		}

		else if (StringUtils.equals(AppLinkType.inform.getValue(), linkType)) {
			User user = ZhiyueApplication.getApplication().getZhiyueModel()
					.getUser();
			// All three checks must pass; a blank inform URL also yields `false`.
			if (user != null
					&& user.getAdminUrls() != null
					&& StringUtils.isNotBlank(user.getAdminUrls().getInformUrl())) {
				InternalBrowserFactory.start(activity, user.getAdminUrls()
						.getInformUrl(), activity.getString(R.string.complaint));
			} else {
				return false;
			}
			return true;
		}

		else if (StringUtils.equals(AppLinkType.grab.getValue(), linkType)) {
			// Grab links use the same article path as article links.
			String linkId = linkMeta.getLinkId();
			if (StringUtils.isNotBlank(linkId)) {
				new ArticleJumper(activity).gotoArticleAction(linkId);
				return true;
			}
		}

		else if (StringUtils.equals(AppLinkType.scoreMall.getValue(), linkType)) {
			String linkId = linkMeta.getLinkId();
			if (StringUtils.isNotBlank(linkId)) {
				ScoreMallBrowserFactory.start(activity, "", linkId);
				return true;
			}
		}

		else if (StringUtils.equals(AppLinkType.register.getValue(), linkType)) {
			VipRegisterActivity.startForResult(activity, REQUESTCODE_REGISTER);
			return true;
		} else if (StringUtils.equals(AppLinkType.hot1day.getValue(), linkType)) {
			// The hot types pass 0, 3 or 7 as the third argument. Unlike the other id-based types
			// they do not check the id, so they return `true` even when it is blank.
			String clipId = linkMeta.getLinkId();
			HotArticlesActivity.start(activity, clipId, 0);
			return true;

		} else if (StringUtils.equals(AppLinkType.hot3day.getValue(), linkType)) {
			String clipId = linkMeta.getLinkId();
			HotArticlesActivity.start(activity, clipId, 3);
			return true;
		} else if (StringUtils.equals(AppLinkType.hotweek.getValue(), linkType)) {
			String clipId = linkMeta.getLinkId();
			HotArticlesActivity.start(activity, clipId, 7);
			return true;
		}else if (StringUtils.equals(AppLinkType.profile.getValue(), linkType)) {
			String profileId = linkMeta.getLinkId();
			if(StringUtils.isNotBlank(profileId)) {
				UserInfoActivityFactory.start(activity,profileId, false);
				return true;
			}
		}else if (StringUtils.equals(AppLinkType.whoviewme.getValue(), linkType)) {
			ProfileBrowseRecordsListActivity.startActivity(activity);
			return true;
		}


		// Reached for unknown types and for id-based types whose id was blank.
		return false;
	}

	/**
	 * Defaults to action `"other"` and position 0 for callers without list context.
	 */
	public static boolean jump(Activity activity, LinkMeta linkMeta) {
		return jump(activity, linkMeta, "other", 0);
	}

	/**
	 * Returns `false` when the clip is not in the app's clip list or has no column type; otherwise
	 * returns `true` whatever branch runs. Every request-code slot of `MenuAction` except the
	 * fourth uses `LINK_JUMPER_LOGIN_REQUEST`. A result under that code with value 1 therefore
	 * replays `linkMetaForLoginCach`, which `jump` cleared before reaching here.
	 */
	private static boolean gotoClipImpl(Activity activity, String clipId) {
		ZhiyueApplication app = ZhiyueApplication.getApplication();
		ClipMeta clipMeta = app.getZhiyueModel().getAppClips().getClip(clipId);

		if (clipMeta != null && clipMeta.getColumnType() != null) {
			boolean result = true;
			MenuAction action = new MenuAction(activity, new Reloader(activity),
					MenuAction.LINK_JUMPER_LOGIN_REQUEST,
					MenuAction.LINK_JUMPER_LOGIN_REQUEST,
					MenuAction.LINK_JUMPER_LOGIN_REQUEST,
					MenuAction.INVALID_REQUEST,
					MenuAction.LINK_JUMPER_LOGIN_REQUEST,
					MenuAction.LINK_JUMPER_LOGIN_REQUEST,
					MenuAction.LINK_JUMPER_LOGIN_REQUEST,
					MenuAction.LINK_JUMPER_LOGIN_REQUEST);
			switch (clipMeta.getColumnType()) {
			case order:
				action.gotoPublishOrder();
				break;
			case contrib:
				action.gotoContriblist(clipMeta, true);
				break;
			case sp: {
				action.gotoSp(clipMeta.getItemId (), clipMeta.getName ());
			}
				break;
			case chatting:
				action.gotoChatting(null);
				break;
			case points: {
				action.gotoPointsShop(clipMeta.getUrl(),
						MenuAction.LINK_JUMPER_LOGIN_REQUEST,
						MenuAction.LINK_JUMPER_LOGIN_REQUEST);
			}
				break;
			case post:
				action.gotoTougao();
				break;
			case shareApp:
				action.gotoShareApp(null);
				break;
			case feed:
				action.gotoUserFeed(clipMeta, true);
				break;
			case user:
				action.gotoMyLike(clipMeta, true);
				break;
			case group:
				action.gotoGroup(clipMeta);
				break;
			case subjectItem:
				// Subject items open the topic screen directly, without `MenuAction`.
				TopicMainActivity.start(activity, clipMeta.getId (), clipMeta.getName (), clipMeta.getSort ());
				break;
			default:
				// The inner switch has only a default branch, so every sub type opens the clip
				// through `gotoClip`.
				switch (ClipMeta.toSubType(clipMeta.getSub())) {
				default:
					action.gotoClip(clipMeta, true);
					break;
				}
				break;
			}
			return result;
		}
		return false;
	}

}
