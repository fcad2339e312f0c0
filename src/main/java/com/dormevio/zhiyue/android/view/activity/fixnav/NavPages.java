package com.dormevio.zhiyue.android.view.activity.fixnav;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;

import com.dormevio.zhiyue.android.R;
import com.dormevio.zhiyue.android.ZhiyueApplication;
import com.dormevio.zhiyue.android.model.meta.clip.ClipMeta;
import com.dormevio.zhiyue.android.model.meta.user.User;
import com.dormevio.zhiyue.android.utils.StringUtils;
import com.dormevio.zhiyue.android.view.activity.article.topic.TopicMainActivityController;
import com.dormevio.zhiyue.android.view.activity.chatting.ChattingTaskListActivityController;
import com.dormevio.zhiyue.android.view.activity.community.CommunityActivityController;
import com.dormevio.zhiyue.android.view.activity.fixnav.Navigation.NavType;
import com.dormevio.zhiyue.android.view.activity.fixnav.more.MoreActivity;
import com.dormevio.zhiyue.android.view.activity.main.MainActivityController;
import com.dormevio.zhiyue.android.view.activity.main.MainMeta;
import com.dormevio.zhiyue.android.view.activity.sp.SpCatsController;
import com.dormevio.zhiyue.android.view.activity.utils.ActivityController;
import com.dormevio.zhiyue.android.view.activity.vip.VipCenterActivityController;
import com.dormevio.zhiyue.android.view.activity.vip.VipLoginActivityController;
import com.dormevio.zhiyue.android.view.navigation.DistrictMenuWithFeedController;
import com.dormevio.zhiyue.android.view.navigation.controller.MenuAction;
import com.dormevio.zhiyue.android.view.navigation.model.Reloader;

import java.util.ArrayList;
import java.util.EnumMap;
import java.util.List;
import java.util.Map;

/**
 * The pages of the fixed tab bar. Each tab type gets one page, built on first show: the layout of
 * the matching stand-alone screen inflated into the nav_fix_pages container, driven by that
 * screen's controller, which gets the tab's argument (a MainMeta, CommunityActivity.Meta ...).
 * Only the current page is visible; the others keep their state. Tabs that only act (post, search,
 * scan, plug-in, share) are handed to MenuAction and do not switch pages.
 */
public class NavPages {

	/**
	 * Argument of the login page: the tab the user came from.
	 */
	public static class LoginContext {
		/**
		 * The tab to open once login succeeds; read by pageHandleLoginIn.
		 */
		public final NavType oldType;

		public LoginContext(NavType oldType) {
			this.oldType = oldType;
		}
	}

	/**
	 * One built tab: its controller, its inflated root inside the container, and the argument it
	 * was created with, which sameMeta later compares.
	 */
	private static class Page {
		final ActivityController controller;
		final View root;
		final Object meta;

		Page(ActivityController controller, View root, Object meta) {
			this.controller = controller;
			this.root = root;
			this.meta = meta;
		}
	}

	private final Activity activity;
	private final MainMeta mainMeta;
	private final Navigation navigation;
	/**
	 * Each page gets its own block of request codes derived from this base; see createPage.
	 */
	private final int requestCodeBase;
	private final ViewGroup container;
	/**
	 * EnumMap keyed by tab type, so there is at most one page per type.
	 */
	private final Map<NavType, Page> pages = new EnumMap<NavType, Page>(NavType.class);
	private MenuAction menuAction;
	/**
	 * Null until the first page is shown, and again after the shown page is removed during login
	 * handling.
	 */
	private NavType curShowType;
	private final NavType mainNavType;

	public NavPages(Activity activity, MainMeta mainMeta, ArrayList<ClipMeta> fixClips, Navigation navigation,
			int requestCodeBase) {
		this.activity = activity;
		this.mainMeta = mainMeta;
		this.navigation = navigation;
		this.requestCodeBase = requestCodeBase;
		this.container = (ViewGroup) activity.findViewById(R.id.nav_fix_pages);
		NavType first = NavType.ARTICLE;
		if (navigation != null && navigation.getCurNavData() != null) {
			first = navigation.getCurNavData().getType();
		}
		// Only SQUARE or ARTICLE can be the main tab: SQUARE when the navigation's current tab is
		// SQUARE, and ARTICLE for anything else or when there is no navigation data.
		this.mainNavType = first == NavType.SQUARE ? NavType.SQUARE : NavType.ARTICLE;
	}

	public MenuAction getMenuAction() {
		// Created on first use and kept, so all action tabs share one MenuAction.
		if (menuAction == null) {
			menuAction = new MenuAction(activity, new Reloader(activity));
		}
		return menuAction;
	}

	public NavType getMainNavType() {
		return mainNavType;
	}

	/**
	 * The meta of the main tab as it is now (the main page's own copy once built).
	 */
	public MainMeta getMainMetaData() {
		// Before the main page exists, or while its controller has no meta, the meta given to the
		// constructor is returned.
		Page page = pages.get(mainNavType);
		if (page != null && page.controller instanceof MainActivityController
				&& ((MainActivityController) page.controller).getMetaData() != null) {
			return ((MainActivityController) page.controller).getMetaData();
		}
		return mainMeta;
	}

	public NavType getCurShowType() {
		return curShowType;
	}

	public ActivityController getCurrentPage() {
		Page page = curShowType == null ? null : pages.get(curShowType);
		return page == null ? null : page.controller;
	}

	public ActivityController getPage(NavType type) {
		Page page = pages.get(type);
		return page == null ? null : page.controller;
	}

	public void show(NavType type, Object meta) {
		show(type, meta, null);
	}

	/**
	 * Shows the page of a tab, building it (or building it again for another column) as needed.
	 */
	public void show(NavType type, Object meta, Bundle savedInstanceState) {
		if (type == null) {
			return;
		}
		switch (type) {
		case PLUGIN:
		case SEACH:
		case POST:
		case QRSCAN:
		case SHAREAPP:
		case ORDER:
			// These tabs only launch something; the shown page and curShowType stay unchanged.
			act(type, meta);
			return;
		case MORE:
			MoreActivity.start(activity);
			return;
		case VIPCENTER:
			User user = ((ZhiyueApplication) activity.getApplication()).getZhiyueModel().getUser();
			// A missing or anonymous user gets the login page instead. Its LoginContext remembers
			// VIPCENTER so pageHandleLoginIn can open that tab afterwards.
			if (user == null || user.isAnonymous()) {
				showPage(NavType.LOGIN, new LoginContext(type), savedInstanceState);
				return;
			}
			break;
		default:
			break;
		}
		showPage(type, meta, savedInstanceState);
	}

	private void act(NavType type, Object meta) {
		// Arguments that are not a ClipMeta give a null clip. QRSCAN then passes three nulls,
		// while PLUGIN and the default case do nothing.
		ClipMeta clip = meta instanceof ClipMeta ? (ClipMeta) meta : null;
		switch (type) {
		case SEACH:
			getMenuAction().gotoSearch();
			break;
		case POST:
			getMenuAction().gotoTougao();
			break;
		case QRSCAN:
			getMenuAction().gotoQrScan(clip == null ? null : clip.getUrl(), clip == null ? null : clip.getId(),
					clip == null ? null : clip.getName());
			break;
		case PLUGIN:
			if (clip != null) {
				getMenuAction().gotoPlugin(clip.getUrl(), clip.getId(), clip.getName(), clip.getTemplate());
			}
			break;
		case ORDER:
			getMenuAction().gotoPublishOrder();
			break;
		default:
			if (clip != null) {
				getMenuAction().gotoClip(clip, true);
			}
			break;
		}
	}

	private void showPage(NavType type, Object meta, Bundle savedInstanceState) {
		Page page = pages.get(type);
		// A built page is thrown away and rebuilt when a different non-null meta arrives, for
		// example a tab now pointing at another column. A null meta keeps the existing page.
		if (page != null && meta != null && !sameMeta(page.meta, meta)) {
			page.controller.onDestroy();
			container.removeView(page.root);
			pages.remove(type);
			page = null;
		}
		// Only a reused page is resumed; a new page was already started by onCreate inside
		// createPage.
		boolean reEntry = page != null;
		if (page == null) {
			page = createPage(type, meta, savedInstanceState);
			// A type createPage cannot build leaves everything, including the shown page, as it
			// was.
			if (page == null) {
				return;
			}
			pages.put(type, page);
		}
		Page current = curShowType == null ? null : pages.get(curShowType);
		// The old page is paused and hidden before the new one shows; showing the same page again
		// skips this step.
		if (current != null && current != page) {
			current.controller.onPause();
			current.root.setVisibility(View.GONE);
		}
		page.root.setVisibility(View.VISIBLE);
		curShowType = type;
		if (reEntry) {
			page.controller.onResume(meta, true);
		}
	}

	/**
	 * Two MainMeta values count as the same when clip id and data type match, even if other fields
	 * differ. Other types use equals, and a null stored meta never matches a non-null one.
	 */
	private static boolean sameMeta(Object a, Object b) {
		if (a == b) {
			return true;
		}
		if (a instanceof MainMeta && b instanceof MainMeta) {
			MainMeta ma = (MainMeta) a;
			MainMeta mb = (MainMeta) b;
			return StringUtils.equals(ma.getClipId(), mb.getClipId()) && ma.getDataType() == mb.getDataType();
		}
		return a != null && a.equals(b);
	}

	private Page createPage(NavType type, Object meta, Bundle savedInstanceState) {
		ActivityController controller;
		// Gives each tab type a block of 100 request codes. A type with ordinal 3, for example,
		// starts at requestCodeBase + 300, so each page's codes stay apart from the others', even
		// though onActivityResult reaches all pages.
		int base = requestCodeBase + type.ordinal() * 100;
		View root;
		switch (type) {
		case SQUARE:
			root = inflate(R.layout.nav_district_menu);
			controller = new DistrictMenuWithFeedController(activity, root);
			if (meta == null) {
				// With no argument, the SQUARE and main-column pages fall back to the host's
				// MainMeta, and that fallback is what the Page stores.
				meta = mainMeta;
			}
			break;
		case ARTICLE:
		case MAIN:
			root = inflate(R.layout.main_frame);
			MainActivityController main = new MainActivityController(activity, root, base);
			main.setNeedHeader(false);
			controller = main;
			if (meta == null) {
				meta = mainMeta;
			}
			break;
		case COMMUNITY:
			root = inflate(R.layout.community);
			controller = new CommunityActivityController(activity, root, base);
			break;
		case VIPCENTER:
			root = inflate(R.layout.vip_personal_center);
			controller = new VipCenterActivityController(activity, root, base);
			break;
		case LOGIN:
			root = inflate(R.layout.activity_login);
			controller = new VipLoginActivityController(activity, root, base);
			break;
		case CHATTING:
			root = inflate(R.layout.chatting_list_rong_cloud);
			controller = new ChattingTaskListActivityController(activity, root, base);
			break;
		case SP:
		case SERVICEAROUND:
			root = inflate(R.layout.sp_cats);
			controller = new SpCatsController(activity, root, base);
			break;
		case TOPIC:
			root = inflate(R.layout.activity_topic_main);
			TopicMainActivityController topic = new TopicMainActivityController(activity, root);
			// The topic page takes a list of at least three strings: clip id, title and sort. Any
			// other argument leaves them unset.
			if (meta instanceof List && ((List<?>) meta).size() >= 3) {
				List<?> args = (List<?>) meta;
				topic.setClipId((String) args.get(0));
				topic.setTitle((String) args.get(1));
				topic.setSort((String) args.get(2));
			}
			controller = topic;
			break;
		default:
			return null;
		}
		container.addView(root, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT));
		// Started only after its root is attached to the container, with the possibly substituted
		// meta.
		controller.onCreate(savedInstanceState, meta);
		return new Page(controller, root, meta);
	}

	private View inflate(int layout) {
		// Inflated against the container for its layout params but not attached; createPage adds
		// it.
		return activity.getLayoutInflater().inflate(layout, container, false);
	}

	/**
	 * After a login the current page is built again for the logged-in user; the login page gives
	 * way to the tab it stood for.
	 */
	public void pageHandleLoginIn() {
		// The login page is always dropped after login; when it existed, its LoginContext names
		// the tab to open instead of the current one.
		Page login = pages.remove(NavType.LOGIN);
		NavType target = curShowType;
		if (login != null) {
			if (login.meta instanceof LoginContext) {
				target = ((LoginContext) login.meta).oldType;
			}
			login.controller.onDestroy();
			container.removeView(login.root);
			if (curShowType == NavType.LOGIN) {
				curShowType = null;
			}
		}
		if (target != null) {
			Page page = pages.remove(target);
			if (page != null) {
				page.controller.onDestroy();
				container.removeView(page.root);
				if (curShowType == target) {
					curShowType = null;
				}
			}
			// The target is rebuilt with its old argument, or with null when it had no page, so
			// show applies its usual rules again, including the user check for VIPCENTER.
			show(target, page == null ? null : page.meta);
		}
	}

	public void reEntryPage() {
		ActivityController page = getCurrentPage();
		if (page != null) {
			page.onReEntry();
		}
	}

	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Sent to every built page, not only the visible one.
		for (Page page : pages.values()) {
			page.controller.onActivityResult(requestCode, resultCode, data);
		}
	}

	public void onSaveInstanceState(Bundle outState) {
		ActivityController page = getCurrentPage();
		if (page != null) {
			page.onSaveInstanceState(outState);
		}
	}

	public boolean onKeyDown(int keyCode, KeyEvent event) {
		ActivityController page = getCurrentPage();
		// False when no page is shown or when the page does not handle the key.
		return page != null && page.onKeyDownChild(keyCode, event);
	}

	public void onResume() {
		ActivityController page = getCurrentPage();
		if (page != null) {
			// Resumes with a null meta and a false flag, unlike the re-entry call in showPage,
			// which passes the new meta and true.
			page.onResume(null, false);
		}
	}

	public void onPause() {
		ActivityController page = getCurrentPage();
		if (page != null) {
			page.onPause();
		}
	}

	public void onDestroy() {
		for (Page page : pages.values()) {
			page.controller.onDestroy();
		}
	}

	public void finish() {
		for (Page page : pages.values()) {
			page.controller.finish();
		}
	}
}
