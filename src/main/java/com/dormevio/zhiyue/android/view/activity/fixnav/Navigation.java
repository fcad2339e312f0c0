/*
 * Builds a fixed bottom navigation bar inside the activity's nav_fix_footer container from the
 * app's fix clips, and tracks which item is selected. The constructor sorts the clips by hpos and
 * sizes each slot from the shorter screen side. It then adds one NavItemView per resolvable clip,
 * plus either a collection button or a trailing "more" item, depending on whether the
 * NavDataController supplies more-data. Each item view carries its NavData as its tag, which is
 * how setSelected, setUnselected and contain find items later. Clicks go to the SwitchListener,
 * and for switching types its DataCallBack moves the highlight and updates curNavData and
 * curSelectView.
 */
package com.dormevio.zhiyue.android.view.activity.fixnav;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.dormevio.zhiyue.android.AppParams;
import com.dormevio.zhiyue.android.R;
import com.dormevio.zhiyue.android.ZhiyueApplication;
import com.dormevio.zhiyue.android.conf.ImageLoaderZhiyue;
import com.dormevio.zhiyue.android.model.meta.clip.ClipMeta;
import com.dormevio.zhiyue.android.model.meta.clip.ClipMetaList;
import com.dormevio.zhiyue.android.utils.ThemeUtils;
import com.dormevio.zhiyue.android.view.ayncio.UserClickCommiter;
import com.dormevio.zhiyue.android.view.badge.BadgeRegister;
import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.networkbench.agent.impl.instrumentation.NBSEventTraceEngine;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

/**
 * Owns the footer's child views. The context must be an Activity whose layout contains
 * nav_fix_footer, and it must be a FixNavActivity for the click handlers, since all these casts
 * are unchecked.
 */
public class Navigation {

	final
	Context context;
	NavDataController navDataController;
	final ViewGroup root;
	final InputMethodManager imm;
	final SwitchListener switchListener;
	/**
	 * Scratch fields overwritten on each pass of the constructor loops, so afterwards they hold
	 * the last item built, not the selected one.
	 */
	NavItemView navItemView;
	View view;
	/**
	 * Selection state shared by the constructor, setSelected and the click callbacks: the
	 * highlighted item's view and its NavData, null until one is chosen.
	 */
	View curSelectView;
	NavData curNavData;
	final CollectionClipListener collectionClipListener;
	ZhiyueApplication application;
	/**
	 * Sorted in place by the constructor; null or empty leaves the bar with no children.
	 */
	ArrayList<ClipMeta> fixClip;

	public Navigation(Context context, NavDataController navDataController,
			SwitchListener switchListener,
			CollectionClipListener collectionClipListener) {
		super();

		this.context = context;
		this.switchListener = switchListener;
		this.collectionClipListener = collectionClipListener;
		this.navDataController = navDataController;
		imm = (InputMethodManager) this.context
				.getSystemService(Context.INPUT_METHOD_SERVICE);
		// root is looked up in the activity's current layout, so the content view must already be
		// set before construction.
		root = (ViewGroup) ((Activity) context)
				.findViewById(R.id.nav_fix_footer);

		this.application = ((ZhiyueApplication) ((Activity) context)
				.getApplication());
		DisplayMetrics screenMetrics = application.getSystemManager().getDisplayMetrics();
		ClipMetaList clips = this.application.getZhiyueModel().getAppClips();
		fixClip = clips.getFixClip();

		// With no fix clips the bar stays empty and curNavData stays null, so callers of
		// getCurNavData must handle null.
		if (fixClip == null)
			return;
		if (fixClip.size() == 0) {
			return;
		}
		int length = fixClip.size();

		/**
		 * 默认按照从小到大排序
		 */
		Collections.sort(fixClip, new Comparator<ClipMeta>() {
			// Ascending by hpos: clips with hpos 3, 1, 2 end up in order 1, 2, 3, which is the
			// left-to-right slot order.
			public int compare(ClipMeta c1, ClipMeta c2) {
				return c1.getHpos() - c2.getHpos();
			}
		});
		
		NavData more = navDataController.getMoreNavData();

		// Uses the shorter screen side so slot widths match portrait width in either orientation;
		// e.g. 1920x1080 landscape gives 1080, and with no more item each slot is 1080 / 5 = 216
		// px.
		int screenWidth = screenMetrics.widthPixels;
		if (screenWidth > screenMetrics.heightPixels){
			screenWidth = screenMetrics.heightPixels;
		}

		if (more == null) {

            int width = screenWidth / 5;
            boolean isExistCenterClip = clips.getCenterClipMeta() != null;

			// With no "more" item the bar holds at most five slots of screenWidth / 5 each.
			// Without a center clip, slot 2 is the collection button and fix clips shift right by
			// one, so slot 3 shows fixClip[2]; with a center clip, which fixClip already holds,
			// slot i shows fixClip[i] directly and the bar ends with the list.
			for (int i = 0; i < length + 1 && i < 5; i++) {
				ClipMeta meta = null;
				if (isExistCenterClip){
					if (i == length)
						break;
					meta = fixClip.get(i);
				} else if (i == 2) {
                    NavCollectionView navCollectionView = new NavCollectionView(width);
                    root.addView(navCollectionView.getView());
                    continue;
                } else if (i < 2) {
					meta = fixClip.get(i);
				} else {
					meta = fixClip.get(i - 1);
				}

				ClipMeta.ColumnType colType = meta.getColumnType();

				if (colType == null)
					continue;

				NavData data = navDataController.getNavData(colType);

				if (data != null) {
					// Copies the clip's remote icons into the entry's resource set; when they are
					// null or empty the item falls back to theme drawables in setSelected,
					// setUnselected and setViewNavigationItem.
					data.res.checkIcon = meta.getCheckIcon();
					data.res.unCheckIcon = meta.getUnCheckIcon();

					data.setTitle(meta.getHtext());

					navItemView = new NavItemView(this.application, meta, data,
							width);
					// Each item goes to the controller's init before it is added, and the first
					// slot's item also goes to swithTo so the controller treats it as active.
					navDataController.init(navItemView);
					view = navItemView.getView();

					// Only the first slot starts selected; if slot 0 is skipped or is the
					// collection button, curNavData stays null until an item is selected.
					if (i == 0) {
						curNavData = data;
						navDataController.swithTo(navItemView);
						curSelectView = view;
					}
					root.addView(view);
					// Badge registration needs both the inflated item's view group and its clip
					// meta.
					BadgeRegister.registerMenuItemBadge(context, (ViewGroup) view, meta);
				}
			}

		} else {
			// With a more item the width is split across length + 1 slots; e.g. 4 fix clips on a
			// 1080 px side give 1080 / 5 = 216 px each, the last slot being the more item.
			int width = screenWidth / (length + 1);
			for (int i = 0; i < length; i++) {
				ClipMeta meta = null;
				// Slots 0 and 1 show fixClip[0] and fixClip[1], slot 2 shows the center clip, and
				// slot i above 2 shows fixClip[i - 1]; with 4 fix clips the bar reads fixClip 0,
				// 1, center, fixClip 2, then more.
				if (i == 2){
					meta = clips.getCenterClipMeta();
				}else if (i > 2) {
					meta = fixClip.get(i - 1);
				} else {
					meta = fixClip.get(i);
				}

				ClipMeta.ColumnType colType = meta.getColumnType();

				if (colType == null)
					continue;

				NavData data = navDataController.getNavData(colType);

				if (data != null) {
					data.setTitle(meta.getHtext());
					navItemView = new NavItemView(this.application, meta, data,
							width);
					navDataController.init(navItemView);
					view = navItemView.getView();

					if (i == 0) {
						curNavData = data;
						navDataController.swithTo(navItemView);
						curSelectView = view;
					}
					root.addView(view);
					BadgeRegister.registerMenuItemBadge(context, (ViewGroup) view, meta);
				}
			}

			// The more item has no clip meta, so its label comes from the NavData's descResId, and
			// its cue dot is registered separately for badge updates.
			NavItemView moreItemView = new NavItemView(this.application, null, more, width);
			navDataController.init(moreItemView);
			View moreView = moreItemView.getView();
			BadgeRegister.registerFixNavMore(context,(ImageView)moreView.findViewById(R.id.cue_round));
			root.addView(moreView);
		}

	}

	/**
	 * Maps the color id through the current theme before resolving it, so the same id gives
	 * theme-specific colors.
	 */
	private int getColor(int themeResId) {
		return context.getResources().getColor(
                ThemeUtils.themingResInFrame(context, themeResId));
	}

	/**
	 * Null until the first slot is built or an item is selected.
	 */
	public NavData getCurNavData() {
		return curNavData;
	}

	/**
	 * Positions at or past the child count are ignored. The icon reverts to the theme's cancel
	 * drawable when the entry has no remote check icon, otherwise to its remote unchecked icon,
	 * and the label takes the unselected color.
	 */
	public void setUnselected(int position) {
		if (root.getChildCount() > position) {
			View selectView = root.getChildAt(position);
			NavData data = (NavData) selectView.getTag();

			ImageView imageView = (ImageView) selectView.findViewById(R.id.img);
			if (TextUtils.isEmpty(data.res.checkIcon)){
				imageView.setImageResource(ThemeUtils.themingResInFrame(context,
					data.res.cancelResid));
			}
			else{
				ImageLoaderZhiyue.getInstance().displayImagePortrait60to60(data.res.unCheckIcon, imageView);
			}
			((TextView) selectView.findViewById(R.id.desc)).setTextColor(getColor(R.color.nav_fix_footer_font_cancel_black));
		}
	}

	/**
	 * Highlights the child at position the same way, using the district color in the DISTRICT nav
	 * type. It then tells the controller to switch from the previously selected view to this one
	 * and records it as the current selection. Out-of-range positions change nothing.
	 */
	public void setSelected(int position) {
		if (root.getChildCount() > position) {
			View selectView = root.getChildAt(position);
			NavData data = (NavData) selectView.getTag();

			ImageView imageView = (ImageView) selectView.findViewById(R.id.img);
			if (TextUtils.isEmpty(data.res.checkIcon)){
				imageView.setImageResource(ThemeUtils.themingResInFrame(context,
					data.res.selectResId));
			}
			else{
				ImageLoaderZhiyue.getInstance().displayImagePortrait60to60(data.res.checkIcon, imageView);
			}
			int fixNavType = application.getFixNavType();
			if (fixNavType == AppParams.FixNavType.DISTRICT.ordinal()) {
				((TextView) selectView.findViewById(R.id.desc)).setTextColor(getColor(R.color.iOS7_g__district));
			}
			else {
				((TextView) selectView.findViewById(R.id.desc)).setTextColor(getColor(R.color.nav_fix_footer_font_select_black));
			}
			if (curSelectView != null)
				navDataController.swithFrom(new NavItemView(curSelectView));
			navDataController.swithTo(new NavItemView(selectView));
			curNavData = data;
			curSelectView = selectView;
		}
	}

	/**
	 * Scans children by their NavData tag; children without a tag, such as the collection button,
	 * are skipped.
	 */
	public boolean contain(NavType t) {
		int count = root.getChildCount();
		if (count > 0) {

			for (int i = 0; i < count; i++) {
				View selectView = root.getChildAt(i);
				NavData data = (NavData) selectView.getTag();

				if (data != null && data.type == t) {
					return true;
				}

			}
		}

		return false;

	}

	/**
	 * When no child carries the type, the call retries with MORE, so a type reached through the
	 * more menu updates the more item; if MORE is missing too, the last child is used. Recursion
	 * goes at most one level deep, because the MORE call takes the else branch.
	 */
	public void setUnselected(NavType type) {
		int count = root.getChildCount();
		if (count > 0) {

			for (int i = 0; i < count; i++) {
				View selectView = root.getChildAt(i);
				NavData data = (NavData) selectView.getTag();

				if (data != null && data.type == type) {
					setUnselected(i);
					return;
				}

			}
			if (type != NavType.MORE) {
				setUnselected(NavType.MORE);
			} else {
				setUnselected(count - 1);
			}

		}
	}

	/**
	 * Uses the same fallback as setUnselected(NavType): an unknown type highlights the more item,
	 * or the last child when there is none; an empty bar changes nothing.
	 */
	public void setSelected(NavType type) {
		int count = root.getChildCount();
		if (count > 0) {

			for (int i = 0; i < count; i++) {
				View selectView = root.getChildAt(i);
				NavData data = (NavData) selectView.getTag();

				if (data != null && data.type == type) {
					setSelected(i);
					return;
				}

			}

			if (type != NavType.MORE) {
				setSelected(NavType.MORE);
			} else {
				setSelected(count - 1);
			}

		}
	}

	/**
	 * Lists the column types the bar can show; any other value returns false, and a null type
	 * throws NullPointerException from the switch.
	 */
	public static boolean supportedType(ClipMeta.ColumnType type) {
		switch (type) {
		case article:
		case contrib:
		case usercenter:
		case chatting:
		case user:
		case privated:
		case plugin:
		case search:
		case post:
		case qr:
		case order:
		case square:
		case sp:
		case shareApp:
		case street:
		case group:
		case grab:
		case servicearound:
		case normal:
		case subjectItem:
			return true;
		default:
			return false;
		}
	}

	/**
	 * Replacing the list does not rebuild the footer, whose views reflect the list used at
	 * construction.
	 */
	public ArrayList<ClipMeta> getFixClip() {
		return fixClip;
	}

	public void setFixClip(ArrayList<ClipMeta> fixClip) {
		this.fixClip = fixClip;
	}

	/**
	 * Kinds of nav entries; a NavData's type is what click routing, contain and the select methods
	 * compare, and MORE is the fallback target for unmatched types.
	 */
	public enum NavType {
		ARTICLE,// 资讯文章
		COMMUNITY,
		VIPCENTER,
		CHATTING,

		MORE,// 更多的导航菜单
		LOGIN,

		MYLIKE,// 我的喜欢
		PRIVATED,
		PLUGIN,
		SEACH,
		POST,
		QRSCAN,
		ORDER,
		SQUARE,
		SP,
		SHAREAPP,
		STREET,
		GROUP,
		SERVICEAROUND,
		TOPIC,
		MAIN,
		MAX
	}

	/**
	 * Supplies NavData per column type and is told about each item: init for every built item, and
	 * swithTo and swithFrom when the highlight moves. getMoreNavData decides which bar layout the
	 * constructor builds.
	 */
	public static interface NavDataController {

		public NavData getNavData(ClipMeta.ColumnType type);

		public void init(NavItemView view);

		public void swithTo(NavItemView view);

		public void swithFrom(NavItemView view);

		public NavData getMoreNavData();

	}

	public static interface DataCallBack {
		void onBackDataDo();
	}

	/**
	 * Receives item clicks; switching types come with a DataCallBack that must be invoked for the
	 * bar's highlight to move, while the no-switch types get null.
	 */
	public static interface SwitchListener {
		public void swithTo(NavType type, NavData from, ClipMeta meta,
				DataCallBack callBack);

		void reEntry();
	}

	/**
	 * Wraps one footer item view; the first constructor inflates and wires a new item, the second
	 * only wraps an existing view to hand to the controller.
	 */
	public class NavItemView {
		View view;

		public NavItemView(ZhiyueApplication application, ClipMeta meta,
				NavData data, int width) {
			super();
			LayoutInflater layoutFlater = ((Activity) context)
					.getLayoutInflater();
			// The DISTRICT nav type uses the white item layout; every other type uses the default
			// one.
			if(application.getFixNavType() == AppParams.FixNavType.DISTRICT.ordinal()){
				view = layoutFlater.inflate(R.layout.nav_fix_item_white,
						null);
			}else{
				view = layoutFlater.inflate(R.layout.nav_fix_item,
						null);
			}

			setViewNavigationItem(application, meta, data, width);
		}

		public NavItemView(View selectView) {
			this.view = selectView;
		}

		private void setViewNavigationItem(ZhiyueApplication application, final ClipMeta meta, final NavData data, int width) {
			if (data == null)
				return;

            // When the inflated view has no layout params, new ones are created with the slot
            // width and full height; otherwise only the width is changed.
            ViewGroup.LayoutParams lp = view.getLayoutParams();
            if (lp == null) {
                lp = new ViewGroup.LayoutParams(width, ViewGroup.LayoutParams.MATCH_PARENT);
                view.setLayoutParams(lp);
            } else {
                lp.width = width;
            }
			// The tag is what setSelected, setUnselected and contain read back to identify this
			// item.
			view.setTag(data);
			ImageView imageView = (ImageView) view.findViewById(R.id.img);
			// Starts unselected: theme cancel drawable when there is no remote unchecked icon,
			// otherwise the remote image.
			if (TextUtils.isEmpty(data.res.unCheckIcon)){
				imageView.setImageResource(ThemeUtils.themingResInFrame(context,
						data.res.cancelResid));
			}
			else{
				ImageLoaderZhiyue.getInstance().displayImagePortrait60to60(data.res.unCheckIcon, imageView);
			}
			TextView textView = (TextView) view.findViewById(R.id.desc);
			// Only the more item is built with a null meta, so its label comes from descResId.
			if (meta == null) {
				textView.setText(data.descResId);
			} else {
				textView.setText(meta.getHtext());
			}
			textView.setTextColor(getColor(R.color.nav_fix_footer_font_cancel_black));
			view.setOnClickListener(new View.OnClickListener() {
				@Override
				@Instrumented
				public void onClick(View v) {
					VdsAgent.onClick(this, v);
					NBSEventTraceEngine.onClickEventEnter(v, this);
					// Closes the input panel first if it is showing, whatever the click leads to.
					if (((FixNavActivity) context).getInputViewController()
							.getRootViewIsVisible()) {
						((FixNavActivity) context).getInputViewController()
								.setVisible(false);
					}
					// Clicking the already selected type asks the listener to re-enter it instead
					// of switching; the trace exit is called before each return so enter and exit
					// stay paired.
					if (curNavData != null && curNavData.type == data.type) {

						if (switchListener != null) {
							switchListener.reEntry();
						}
						NBSEventTraceEngine.onClickEventExit();
						return;
					}
					switch (data.type) {
					// These types open something without changing the selected tab, so no callback
					// is passed and the highlight stays where it is.
					case PLUGIN:
					case SEACH:
					case POST:
					case QRSCAN: {// 不做切换
						if (switchListener != null) {
							switchListener.swithTo(curNavData != null ? curNavData.type : null, data, meta,
									null
							);
						}
					}
						break;

					default: {
						NavType fromType = null;
						if (curNavData != null) {
							fromType = curNavData.type;
						}
						if (switchListener != null) {
							// The highlight only moves when the listener calls back, so a listener
							// that never calls onBackDataDo leaves the old item selected.
							switchListener.swithTo(fromType, data, meta,
									new DataCallBack() {

										@Override
										public void onBackDataDo() {
											assert curSelectView != null;
											// Unselects the previous type, selects the clicked
											// one, notifies the controller, hides the soft
											// keyboard using this item's window token, and records
											// the clicked NavData as current.
											if (curNavData != null)
												setUnselected(curNavData.type);
											setSelected(data.type);
											navDataController
													.swithFrom(new NavItemView(
															curSelectView));
											imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
											navDataController
													.swithTo(new NavItemView(
															view));
											curNavData = data;
										}
									});
						}
					}
						break;
					}
					NBSEventTraceEngine.onClickEventExit();
				}
			});

		}

		public View getView() {
			return view;
		}

		public void showLine(int visible) {
			view.findViewById(R.id.bottom_line).setVisibility(visible);
		}

	}

	/**
	 * One nav entry: descResId labels items without clip meta, res holds its icons, and type
	 * identifies it for selection lookups and click routing.
	 */
	public static class NavData {
		int descResId;
		String title;
		SelectableRes res;
		NavType type;

		public NavData() {
		}

		public NavData(int descResId, SelectableRes res, NavType type) {
			super();
			this.descResId = descResId;
			this.res = res;
			this.type = type;
		}

		public String getTitle() {
			return title;
		}

		public void setTitle(String title) {
			this.title = title;
		}

		public NavType getType() {
			return type;
		}

		public void setType(NavType type) {
			this.type = type;
		}

		public SelectableRes getRes() {
			return res;
		}

		public void setRes(SelectableRes res) {
			this.res = res;
		}

		public int getDescResId() {
			return descResId;
		}

		public void setDescResId(int descResId) {
			this.descResId = descResId;
		}

	}

	/**
	 * Icons for one entry: theme resource ids used when the remote icon strings are null or empty,
	 * and remote check and uncheck icon paths loaded through the image loader otherwise.
	 */
	public static class SelectableRes {

		int selectResId;
		int cancelResid;

		String checkIcon;
		String unCheckIcon;

		public SelectableRes() {
		}

		SelectableRes(int selectResId, int cancelResid) {
			super();
			this.selectResId = selectResId;
			this.cancelResid = cancelResid;
		}

		public int getSelectResId() {
			return selectResId;
		}

		public void setSelectResId(int selectResId) {
			this.selectResId = selectResId;
		}

		public int getCancelResid() {
			return cancelResid;
		}

		public void setCancelResid(int cancelResid) {
			this.cancelResid = cancelResid;
		}

		public String getCheckIcon() {
			return checkIcon;
		}

		public void setCheckIcon(String checkIcon) {
			this.checkIcon = checkIcon;
		}

		public String getUnCheckIcon() {
			return unCheckIcon;
		}

		public void setUnCheckIcon(String unCheckIcon) {
			this.unCheckIcon = unCheckIcon;
		}

	}

	/**
	 * Handed to each NavCollectionWindow that a collection button creates.
	 */
	public interface CollectionClipListener{
		void gotoClip(ClipMeta clipMeta);
	}

    /**
     * 中间版加收藏页
     */
    public class NavCollectionView{
        View view;

        /**
         * Builds the collection button that fills slot 2 when there is no more item and no center
         * clip. Clicking it opens a NavCollectionWindow anchored at the button and commits a user
         * click. It sets no tag, so tag-based lookups skip it.
         */
        public NavCollectionView(int itemNavWidth) {
            super();
            LayoutInflater layoutFlater = ((Activity) context)
                    .getLayoutInflater();
            view = layoutFlater.inflate(R.layout.nav_fix_collection_item, null);

            setViewNavigationItem(itemNavWidth);
            final NavCollectionWindow navCollectionWindow = new NavCollectionWindow((Activity) context);
            navCollectionWindow.init(collectionClipListener);
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                @Instrumented
                public void onClick(View v) {
                    VdsAgent.onClick(this, v);
                    NBSEventTraceEngine.onClickEventEnter(v, this);
                    navCollectionWindow.showMoreWindow(v);
                    new UserClickCommiter(application).commitAdd();
                    NBSEventTraceEngine.onClickEventExit();
                }
            });
        }

        public View getView() {
            return view;
        }

        /**
         * Same width handling as the nav items, so the button takes exactly one slot.
         */
        private void setViewNavigationItem(int width) {
            ViewGroup.LayoutParams lp = view.getLayoutParams();
            if (lp == null) {
                lp = new ViewGroup.LayoutParams(width, ViewGroup.LayoutParams.MATCH_PARENT);
                view.setLayoutParams(lp);
            } else {
                lp.width = width;
            }
        }
    }

}
