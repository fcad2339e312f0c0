/*
 * Turns menu and column selections into navigation: some reload the main list through
 * IReLoadableMainActivity, others start a separate activity. Many entries first call
 * VenderLoader.checkAnonymous. Its callback either carries on with the action or starts
 * VipLoginActivity for a result, using a request code given at construction. Column enter and exit
 * logging shares one piece of state, logStat.curClipId, which logEnterClip sets and logExitClip
 * logs and clears. gotoClip is the main entry for a ClipMeta: the clip's role decides whether a
 * login check runs first, and then gotoClipImpl dispatches on the column type.
 */
package com.dormevio.zhiyue.android.view.navigation.controller;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;

import com.dormevio.zhiyue.android.R;
import com.dormevio.zhiyue.android.ZhiyueApplication;
import com.dormevio.zhiyue.android.api.io.exception.JsonFormaterException;
import com.dormevio.zhiyue.android.api.io.net.ZhiyueUrl;
import com.dormevio.zhiyue.android.api.provider.ContentProviderTemplateMethod;
import com.dormevio.zhiyue.android.api.provider.ContribProvider;
import com.dormevio.zhiyue.android.api.provider.LoggerProvider;
import com.dormevio.zhiyue.android.model.meta.card.CardLink;
import com.dormevio.zhiyue.android.model.meta.clip.ClipMeta;
import com.dormevio.zhiyue.android.model.meta.draft.ArticleDraft;
import com.dormevio.zhiyue.android.model.meta.draft.TougaoDraft;
import com.dormevio.zhiyue.android.model.meta.draft.UploadStat;
import com.dormevio.zhiyue.android.model.meta.user.User;
import com.dormevio.zhiyue.android.utils.DataStatistics.TraceActionCommiterBuilder;
import com.dormevio.zhiyue.android.utils.Notice;
import com.dormevio.zhiyue.android.utils.StringUtils;
import com.dormevio.zhiyue.android.view.activity.SearchResultActivity;
import com.dormevio.zhiyue.android.view.activity.ShareAppController;
import com.dormevio.zhiyue.android.view.activity.admin.PublishActivityFactory;
import com.dormevio.zhiyue.android.view.activity.article.topic.TopicMainActivity;
import com.dormevio.zhiyue.android.view.activity.chatting.ChattingActivityFactory;
import com.dormevio.zhiyue.android.view.activity.factory.CommunityActivityFactory;
import com.dormevio.zhiyue.android.view.activity.factory.DraftActivityFactory;
import com.dormevio.zhiyue.android.view.activity.factory.InternalBrowserFactory;
import com.dormevio.zhiyue.android.view.activity.factory.QrScanActivityFactory;
import com.dormevio.zhiyue.android.view.activity.factory.ScoreMallBrowserFactory;
import com.dormevio.zhiyue.android.view.activity.fixnav.FixNavActivity;
import com.dormevio.zhiyue.android.view.activity.main.AdminAuthorCheck;
import com.dormevio.zhiyue.android.view.activity.main.IReLoadableMainActivity;
import com.dormevio.zhiyue.android.view.activity.main.sub.GrabActivity;
import com.dormevio.zhiyue.android.view.activity.order.OrderDetailEditActivity;
import com.dormevio.zhiyue.android.view.activity.order.street.StreetActivity;
import com.dormevio.zhiyue.android.view.activity.serviceprovider.ServiceSplashActivity;
import com.dormevio.zhiyue.android.view.activity.setting.SettingActivity;
import com.dormevio.zhiyue.android.view.activity.sp.SpCatsActivity;
import com.dormevio.zhiyue.android.view.activity.vip.VipBindPhoneActivity;
import com.dormevio.zhiyue.android.view.activity.vip.VipCenterActivity;
import com.dormevio.zhiyue.android.view.activity.vip.VipLoginActivity;
import com.dormevio.zhiyue.android.view.ayncio.UserClickCommiter;
import com.dormevio.zhiyue.android.view.ayncio.VenderLoader;

public class MenuAction implements IMenuAction {

	/**
	 * Holds the id of the column whose entry was logged through logEnterClip, so a later
	 * logExitClip can log the matching exit; null means no exit is pending.
	 */
	private class LogStat {
		String curClipId = null;
	}

	/**
	 * Request code that the two-argument constructor assigns to every login flag.
	 */
	public static int INVALID_REQUEST = 8000;

	public static int LINK_JUMPER_LOGIN_REQUEST = 8001;

	final Activity context;
	final IReLoadableMainActivity reLoadableList;
	final ZhiyueApplication application;
	final LogStat logStat = new LogStat();

	/**
	 * Each flag is the request code passed when a login, VIP or similar screen is started on
	 * behalf of one action, so results of different actions can be told apart by code.
	 */
	final int LOGIN_FOR_CHATTING_FLAG;
	final int LOGIN_FOR_PUBLISH_FLAG;
	final int LOGIN_FOR_TOUGAO_FLAG;
	final int REQUEST_FOR_VIPCENTER_FLAG;
	final int LOGIN_FOR_GOTOCLIP_FLAG;
	final int VIP_LOGIN_FOR_GOTOCLIP_FLAG;
	final int LOGIN_FOR_ORDER_FLAG;
	final int LOGIN_FOR_SHAREAPP_FLAG;

	/**
	 * Every flag here is INVALID_REQUEST (8000), so results started through this instance all come
	 * back with the same code.
	 */
	public MenuAction(Activity context, IReLoadableMainActivity reLoadableList) {
		this(context, reLoadableList, INVALID_REQUEST, INVALID_REQUEST,
				INVALID_REQUEST, INVALID_REQUEST, INVALID_REQUEST,
				INVALID_REQUEST, INVALID_REQUEST, INVALID_REQUEST);
	}

	/**
	 * Parameters arrive as chatting, tougao, publish, which differs from the field order (publish
	 * before tougao), so callers must follow this parameter order when passing codes.
	 */
	public MenuAction(Activity context, IReLoadableMainActivity reLoadableList,
			int LOGIN_FOR_CHATTING_FLAG, int LOGIN_FOR_TOUGAO_FLAG,
			int LOGIN_FOR_PUBLISH_FLAG, int REQUEST_FOR_VIPCENTER_FLAG,
			int LOGIN_FOR_GOTOCLIP_FLAG, int VIP_LOGIN_FOR_GOTOCLIP_FLAG,
			int LOGIN_FOR_ORDER, int LOGIN_FOR_SHAREAPP_FLAG) {
		this.context = context;
		this.reLoadableList = reLoadableList;
		// The host activity's Application must be a ZhiyueApplication, otherwise this cast throws
		// ClassCastException.
		application = (ZhiyueApplication) context.getApplication();
		this.LOGIN_FOR_CHATTING_FLAG = LOGIN_FOR_CHATTING_FLAG;
		this.LOGIN_FOR_PUBLISH_FLAG = LOGIN_FOR_PUBLISH_FLAG;
		this.LOGIN_FOR_TOUGAO_FLAG = LOGIN_FOR_TOUGAO_FLAG;
		this.REQUEST_FOR_VIPCENTER_FLAG = REQUEST_FOR_VIPCENTER_FLAG;
		this.LOGIN_FOR_GOTOCLIP_FLAG = LOGIN_FOR_GOTOCLIP_FLAG;
		this.VIP_LOGIN_FOR_GOTOCLIP_FLAG = VIP_LOGIN_FOR_GOTOCLIP_FLAG;
		LOGIN_FOR_ORDER_FLAG = LOGIN_FOR_ORDER;
		this.LOGIN_FOR_SHAREAPP_FLAG = LOGIN_FOR_SHAREAPP_FLAG;
	}

	public void gotoBindVip() {
		logExitClip();
		VipLoginActivity.start(context);
	}

	public void gotoShowVipInfo(VipCenterActivity.Meta meta) {
		logExitClip();
		VipCenterActivity.start(context, meta, REQUEST_FOR_VIPCENTER_FLAG);
	}

	/**
	 * Starts the same screen as gotoBindVip, without a request code, so no result code is tied to
	 * it.
	 */
	public void gotoLogin() {
		logExitClip();
		VipLoginActivity.start(context);
	}

	public void gotoSetting() {
		logExitClip();
		Intent intent = new Intent(context, SettingActivity.class);
		context.startActivity(intent);
		context.overridePendingTransition(R.anim.push_up_in,
				R.anim.fade_out_with_scale);
	}

	/**
	 * A null clipMeta does nothing at all; otherwise the entry is logged and the list reloads as a
	 * USER_FEED using the clip's template, falling back to the application's default show type.
	 */
	public void gotoUserFeed(ClipMeta clipMeta, boolean isRemoteCache) {
		if (clipMeta != null)
			logEnterClip(clipMeta.getId());

		if (clipMeta != null) {
			CardLink.ShowType type = (clipMeta == null ? application
					.getDefaultShowType() : CardLink.ShowType.getType(
					clipMeta.getTemplate(), application.getDefaultShowType()));
			reLoadableList
					.reload(type, clipMeta.getName(),
							IReLoadableMainActivity.DataType.USER_FEED, clipMeta.getId(),
							clipMeta.getFirstTag(), clipMeta.getSort(),
							clipMeta.getSub(), clipMeta.isLbs(), false,
							isRemoteCache, clipMeta.getTags(), false,
							clipMeta.getParams());
		}
	}

	/**
	 * Unlike gotoUserFeed, a null appClip still reloads: title becomes "", the ids become null and
	 * the default show type is used; no column entry is logged.
	 */
	public void gotoMyLike(ClipMeta appClip, boolean isRemoteCache) {
		String title = (appClip == null ? "" : appClip.getName());
		String clipId = (appClip == null ? null : appClip.getId());
		String tagId = (appClip == null ? null : appClip.getFirstTag());
		CardLink.ShowType type = (appClip == null ? application.getDefaultShowType()
				: CardLink.ShowType.getType(appClip.getTemplate(),
						application.getDefaultShowType()));
		// Sort and tags are always null and the sub type is always NO_SUB here, whatever the clip
		// carries.
		reLoadableList.reload(type, title, IReLoadableMainActivity.DataType.MYLIKE_FEED, clipId, tagId,
				null, ClipMeta.SubType.NO_SUB.ordinal(), false, true, isRemoteCache,
				null, false, null);
	}

	public void gotoSearch() {
		logExitClip();
		Intent intent = new Intent(context, SearchResultActivity.class);
		context.startActivity(intent);
		context.overridePendingTransition(R.anim.push_up_in,
				R.anim.fade_out_with_scale);
	}

	/**
	 * appClip must be non-null, which gotoClip ensures; a null column type does nothing.
	 */
	private void gotoClipImpl(final ClipMeta appClip, boolean isRemoteCache) {
		final String appClipId = appClip.getId();
		String appTitle = appClip.getName();

		ClipMeta.ColumnType type = appClip.getColumnType();
		if (type != null) {
			switch (type) {
			// These two types record the column as current through logEnterClip, so its exit is
			// logged on the next navigation; only the reload flag after isLbs differs, true only
			// for privated.
			case privated:
			case normal:
				logEnterClip(appClip.getId());
				// A chatting-group sub type opens the group chat instead of reloading the list.
				if (ClipMeta.SubType.CHATTING_GROUP == ClipMeta.toSubType(appClip.getSub())) {
					gotoChattingGroup(appClip.getId(), appClip.getName());
				} else {
					CardLink.ShowType showType = CardLink.ShowType.getType(appClip.getTemplate(),
							application.getDefaultShowType());
					reLoadableList
							.reload(showType,
									appTitle,
									IReLoadableMainActivity.DataType.CLIP_FEED,
									appClipId,
									appClip.getFirstTag(),
									appClip.getSort(),
									appClip.getSub(),
									appClip.isLbs(),
									type == ClipMeta.ColumnType.privated,
									isRemoteCache,
									appClip.getTags(),
									false,
									appClip.getParams());
				}
				break;
			// The next four types use logEnterClip2, which logs the entry but leaves curClipId
			// unset, so no exit is ever logged for them.
			case plugin:
				logEnterClip2(appClip.getId());
				gotoPlugin(appClip.getUrl(), appClipId, appTitle,
						appClip.getTemplate());
				break;
			case group:
				logEnterClip2(appClip.getId());
				gotoGroup(appClip);
				break;
			case street:
				logEnterClip2(appClip.getId());
				gotoStreet(appClip);
				break;
			case qr:
				logEnterClip2(appClip.getId());
				gotoQrScan(appClip.getUrl(), appClip.getId(), appTitle);
				break;
			// Grab, service-around and subject items log neither entry nor exit.
			case grab:
				gotoGrab(appClip);
				break;
			case servicearound:
				gotoServiceAround();
				break;
			case subjectItem:
				TopicMainActivity.start(context, appClip.getId(),
						appClip.getName(), appClip.getSort());
				break;
			// Unrecognised column types only show a notice.
			default:
				Notice.notice(context, "未知栏目类型");
				break;
			}
		}
	}

	/**
	 * Null clips are ignored. Role 1 runs the anonymous check; any other role, including 2, goes
	 * straight to gotoClipImpl.
	 */
	public void gotoClip(final ClipMeta appClip,
			final boolean isRemoteCache) {
		if (appClip == null)
			return;
		int role = appClip.getRole();
		switch (role) {
		case 1:
			VenderLoader.checkAnonymous(application.getZhiyueModel(), context,
					new VenderLoader.AnonymousCheckCallback2() {

						@Override
						public void onNotAnonymous(Object context) {
							gotoClipImpl(appClip, isRemoteCache);
						}

						// For an anonymous user a notice is shown and LOGIN_FOR_GOTOCLIP_FLAG is
						// returned as the request code for that case.
						@Override
						public int getAnonymousRequestCode(Object context) {
							Notice.notice(MenuAction.this.context, "仅登录用户才可以查看");
							return LOGIN_FOR_GOTOCLIP_FLAG;
						}
					}, appClip, application.isNav(), application.isFixNav());
			break;
		case 2:
			gotoClipImpl(appClip, isRemoteCache);
			break;
		default:
			gotoClipImpl(appClip, isRemoteCache);
			break;
		}

	}

	public void gotoDraft() {
		logExitClip();
		DraftActivityFactory.start(context);
	}

	/**
	 * Only the clip id "1022" opens StreetActivity, with the last flag true; any other id returns
	 * without doing anything.
	 */
	public void gotoGroup(ClipMeta clipMeta) {
		if (!StringUtils.equals(clipMeta.getId(), "1022")) {
			return;
		}
		StreetActivity.start(context, clipMeta.getId(), clipMeta.getName(),
				true);
	}

	/**
	 * Same activity as gotoGroup but with the flag false and no id restriction.
	 */
	public void gotoStreet(ClipMeta clipMeta) {
		StreetActivity.start(context, clipMeta.getId(), clipMeta.getName(),
				false);
	}

	public void gotoGrab(ClipMeta clipMeta) {
		GrabActivity.start(context, clipMeta.getId(), clipMeta.getName(), true);
	}

	/**
	 * Uses FixNavActivity's request code rather than any of the constructor flags.
	 */
	public void gotoServiceAround() {
		ServiceSplashActivity.startForResult(context,
				FixNavActivity.REQUEST_LOGIN_FOR_SERVICE);
	}

	/**
	 * clipMeta must be non-null. The community list opens for the current user's id with
	 * ContribType.ALL.
	 */
	public void gotoContriblist(ClipMeta clipMeta, boolean isRemoteCache) {
		logExitClip();

		String title = clipMeta.getName();

		CommunityActivityFactory.start(context, title,
				isRemoteCache, true, false, application.getZhiyueModel()
						.getUserId(), ContribProvider.ContribType.ALL, false);
	}

	/**
	 * Last url passed to gotoPointsShop, stored before the check and still readable through
	 * getPointUrl after a bind or login screen was started instead of the mall.
	 */
	private String pointUrl;

	public String getPointUrl() {
		return pointUrl;
	}

	/**
	 * Three outcomes: an anonymous user goes to login with loginRequestCode; a logged-in user
	 * without a phone goes to phone binding with bindRequestCode; otherwise the score mall opens
	 * at url. A null user opens nothing.
	 */
	public void gotoPointsShop(final String url,
			final int bindRequestCode, final int loginRequestCode) {
		this.pointUrl = url;
		logExitClip();

		// This local shadows the field but comes from the same context.getApplication() call, so
		// both refer to the same application object.
		ZhiyueApplication application = ((ZhiyueApplication) context
				.getApplication());
		application.getZhiyueModel().getAppClips().getChattingTitle();

		VenderLoader.AnonymousCheckCallback callbak = new VenderLoader.AnonymousCheckCallback() {

			@Override
			public void onNotAnonymous(Object context) {
				User usr = ((ZhiyueApplication) MenuAction.this.context
						.getApplication()).getZhiyueModel().getUser();
				if (usr != null) {
					if (TextUtils.isEmpty(usr.getPhone())) {
						VipBindPhoneActivity.startForResult(
								MenuAction.this.context, bindRequestCode, "",
								"bind");
					} else {
						ScoreMallBrowserFactory.start(
								MenuAction.this.context, "", url);
					}
				}
			}

			@Override
			public void onAnonymous(Object context) {
				VipLoginActivity.startForResult(MenuAction.this.context,
						loginRequestCode);
			}

		};
		VenderLoader.checkAnonymous(application.getZhiyueModel(),
				ContentProviderTemplateMethod.ExcuteType.LOCAL_FIRST,
				1, callbak, null,
				this.application.isNav(), application.isFixNav());

	}

	/**
	 * When the check passes, the chatting list is started only if isMpList is true; anonymous
	 * users go to login with LOGIN_FOR_CHATTING_FLAG.
	 */
	public void gotoChatting(String taskId) {
		logExitClip();

		ZhiyueApplication application = (ZhiyueApplication) context
				.getApplication();
		final String chattingTitle = application.getZhiyueModel().getAppClips()
				.getChattingTitle();

		VenderLoader.AnonymousCheckCallback callbak = new VenderLoader.AnonymousCheckCallback() {

			@Override
			public void onNotAnonymous(Object context) {
				if (MenuAction.this.application.isMpList()) {
					ChattingActivityFactory.startChattingList(
							MenuAction.this.context, chattingTitle, null, false);
				}
				// The transition is applied even when isMpList is false and no activity was
				// started.
				MenuAction.this.context.overridePendingTransition(
						R.anim.grow_from_middle, R.anim.shrink_to_middle);
			}

			@Override
			public void onAnonymous(Object context) {
				VipLoginActivity.startForResult(MenuAction.this.context,
						LOGIN_FOR_CHATTING_FLAG);
			}

		};
		VenderLoader.checkAnonymous(application.getZhiyueModel(),
				ContentProviderTemplateMethod.ExcuteType.LOCAL_FIRST,
				1, callbak, null,
				this.application.isNav(), application.isFixNav());
	}

	/**
	 * An anonymous user goes to login with LOGIN_FOR_PUBLISH_FLAG; a logged-in user without
	 * AdminAuthorCheck approval gets a notice.
	 */
	public void gotoPublish() {
		logExitClip();

		VenderLoader.AnonymousCheckCallback callbak = new VenderLoader.AnonymousCheckCallback() {
			@Override
			public void onNotAnonymous(Object context) {
				if (!AdminAuthorCheck.isValid(application.getZhiyueModel())) {
					Notice.notice(MenuAction.this.context, "用户无权限");
				} else {
					try {
						// The draft is stamped with the current time; if building it throws
						// JsonFormaterException, the exception is swallowed and nothing opens.
						PublishActivityFactory.startArticleDraft(
								MenuAction.this.context,
								new ArticleDraft(System.currentTimeMillis(), "",
										"20002",
										UploadStat.UN_PROCESS));
					} catch (JsonFormaterException ignore) {
					}
				}
			}

			@Override
			public void onAnonymous(Object context) {
				VipLoginActivity.startForResult(MenuAction.this.context,
						LOGIN_FOR_PUBLISH_FLAG);
			}

		};
		VenderLoader.checkAnonymous(application.getZhiyueModel(),
				ContentProviderTemplateMethod.ExcuteType.LOCAL_FIRST,
				1, callbak, null, this.application.isNav(), application.isFixNav());
	}

	/**
	 * Logs the exit of any current column, then logs entry for entryId and records it as current,
	 * so leaving the Sp screen later logs its exit.
	 */
	public void gotoSp(String entryId, String entryName) {
		logExitClip();
		logEnterClip(entryId);
		
		SpCatsActivity.start(context, entryName);
		context.overridePendingTransition(R.anim.grow_from_middle,
				R.anim.shrink_to_middle);
		
	}

	/**
	 * The login path also passes the POST entry type, so the registration trace records where the
	 * login started.
	 */
	public void gotoTougao() {
		logExitClip();

		VenderLoader.AnonymousCheckCallback callbak = new VenderLoader.AnonymousCheckCallback() {
			@Override
			public void onNotAnonymous(Object context) {
				try {
					PublishActivityFactory.startTougaoDraft(
							MenuAction.this.context,
							new TougaoDraft(System.currentTimeMillis(), "",
									UploadStat.UN_PROCESS, "",
									"20002", null));
				} catch (JsonFormaterException e) {
				}
			}

			@Override
			public void onAnonymous(Object context) {
				VipLoginActivity.startForResult(MenuAction.this.context,
						LOGIN_FOR_TOUGAO_FLAG,
						TraceActionCommiterBuilder.RegEntryType.POST, "0");
			}

		};
		VenderLoader.checkAnonymous(application.getZhiyueModel(),
				ContentProviderTemplateMethod.ExcuteType.LOCAL_FIRST,
				1, callbak, null,
				this.application.isNav(), application.isFixNav());

		// The post click is committed on every call, whether the user turned out to be anonymous
		// or not.
		UserClickCommiter commiter = new UserClickCommiter(application);
		commiter.commitPost("20002", "");
	}

	/**
	 * Does not log a column exit. Exceptions while opening the order editor are swallowed.
	 */
	public void gotoPublishOrder() {
		VenderLoader.AnonymousCheckCallback callbak = new VenderLoader.AnonymousCheckCallback() {
			@Override
			public void onNotAnonymous(Object context) {
				try {
					OrderDetailEditActivity.start(MenuAction.this.context,
							null, 0);
				} catch (Exception e) {

				}
			}

			@Override
			public void onAnonymous(Object context) {
				VipLoginActivity.startForResult(MenuAction.this.context,
						LOGIN_FOR_ORDER_FLAG);
			}

		};
		VenderLoader.checkAnonymous(application.getZhiyueModel(),
				ContentProviderTemplateMethod.ExcuteType.LOCAL_FIRST,
				1, callbak, null,
				this.application.isNav(), application.isFixNav());
	}

	/**
	 * A blank url is ignored; otherwise the scan screen opens with url and title.
	 */
	public void gotoQrScan(String url, String clipId, String title) {
		if (StringUtils.isNotBlank(url)) {
			QrScanActivityFactory.start(context, url, title);
		}
	}

	/**
	 * A null controller only shows a wrong-version notice. The share itself runs after the login
	 * check, and any exception it throws is swallowed.
	 */
	public void gotoShareApp(final ShareAppController shareAppController) {
		if (shareAppController == null) {
			Notice.notice(context, R.string.wrong_app_version);
			return;
		}

		VenderLoader.AnonymousCheckCallback callbak = new VenderLoader.AnonymousCheckCallback() {
			@Override
			public void onNotAnonymous(Object context) {
				try {
					shareAppController.shareAppInfo();
				} catch (Exception e) {

				}
			}

			@Override
			public void onAnonymous(Object context) {
				VipLoginActivity.startForResult(MenuAction.this.context,
						LOGIN_FOR_SHAREAPP_FLAG);
			}

		};
		VenderLoader.checkAnonymous(application.getZhiyueModel(),
				ContentProviderTemplateMethod.ExcuteType.LOCAL_FIRST,
				1, callbak, null,
				this.application.isNav(), application.isFixNav());
	}

	/**
	 * A blank url is replaced with the generated column url and useLocal becomes false. For
	 * example, url "" with clipId "x" gives ZhiyueUrl.genAppColumnUrl("x"). Template 1 opens the
	 * score mall browser; any other template opens the internal browser.
	 */
	public void gotoPlugin(String url, String clipId, String title, int template) {
		boolean useLocal = StringUtils.isNotBlank(url);
		if (!useLocal) {
			url = ZhiyueUrl.genAppColumnUrl(clipId);
		}
		String defaultParam = application.getUrlDefaultParam();
		if (template == 1) {
			ScoreMallBrowserFactory.start(context, title, url, false, true, true,
					defaultParam, clipId, useLocal);
		} else {
			InternalBrowserFactory.start(context, title, url, false, true,
					defaultParam, clipId, true, useLocal);
		}
	}

	/**
	 * Order matters: logEnterClip2 first logs the exit of the previous column, and only then is
	 * curClipId replaced. Setting it first would log an exit for the new column instead. Trace:
	 * after entering A, curClipId is A; entering B logs exit A, then enter B, and leaves curClipId
	 * as B.
	 */
	public void logEnterClip(String clipId) {
		logEnterClip2(clipId);
		logStat.curClipId = clipId;
	}

	private void logEnterClip2(String clipId) {
		logExitClip();
		application.getZhiyueModel().log(LoggerProvider.Type.column,
				LoggerProvider.Action.enter, clipId, null, null);
	}

	private void logExitClip() {
		// Exits are only logged when isNav is false; when it is true, curClipId is neither logged
		// nor cleared and keeps its value.
		if (logStat.curClipId != null && !application.isNav()) {
			application.getZhiyueModel().log(LoggerProvider.Type.column,
					LoggerProvider.Action.exit, logStat.curClipId, null,
					null);
			logStat.curClipId = null;
		}
	}

	/**
	 * Opens the group chat directly, with no login check or logging.
	 */
	public void gotoChattingGroup(String targetId, String title) {
		ChattingActivityFactory
				.startGroupChatting(context, title, targetId);
	}
}
