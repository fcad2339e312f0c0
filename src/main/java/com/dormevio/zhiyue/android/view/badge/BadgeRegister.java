/*
 * Builds badges for the app's views and registers them with the receiver of the app context. Each
 * method wraps a view, or for grid cells a grid and a position, in a Badge, TextBadgeView or local
 * subclass, and sets the type, item id and position it shows. Clip badges first seed the clip's
 * count from its server "new" flag, so the registration draws that count at once. Without a
 * receiver, registration does nothing.
 */
package com.dormevio.zhiyue.android.view.badge;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.dormevio.zhiyue.android.R;
import com.dormevio.zhiyue.android.ZhiyueApplication;
import com.dormevio.zhiyue.android.model.meta.clip.ClipMeta;
import com.dormevio.zhiyue.android.view.activity.community.CommunityActivityController;
import com.dormevio.zhiyue.android.view.widget.AvatarPileUpView;

import java.util.List;

/**
 * Registers the app's badge views with the app context's BadgeBroadcastReceiver, each for the
 * count it shows.
 */
public class BadgeRegister {

	/**
	 * A null context falls back to the static application, and with no application the result is
	 * null.
	 */
	private static BadgeBroadcastReceiver receiver(Context context) {
		ZhiyueApplication application = context == null ? ZhiyueApplication.getApplication()
				: (ZhiyueApplication) context.getApplicationContext();
		return application == null ? null : application.getBadgeReceiver();
	}

	private static void register(Context context, Badge badge) {
		BadgeBroadcastReceiver receiver = receiver(context);
		if (receiver != null) {
			receiver.registerBadge(badge);
		}
	}

	/** The first badge place found in an item view: a dot, else a number. */
	private static View cueOf(View item) {
		if (item == null) {
			return null;
		}
		// The first id found wins, in the order cue_round, cue, cue_number.
		View v = item.findViewById(R.id.cue_round);
		if (v == null) {
			v = item.findViewById(R.id.cue);
		}
		if (v == null) {
			v = item.findViewById(R.id.cue_number);
		}
		return v;
	}

	/** A clip the server marks as new starts with a count of 1 until it is opened. */
	private static void seedClip(Context context, ClipMeta clipMeta) {
		BadgeBroadcastReceiver receiver = receiver(context);
		if (receiver != null && clipMeta != null && clipMeta.getId() != null) {
			// With getNew() of 3, a first registration seeds 1. Once clearAppClip has set it to 0,
			// later registrations keep 0, because seed never overwrites.
			receiver.getTree().seed(BadgeType.app_clip, clipMeta.getId(), clipMeta.getNew() > 0 ? 1 : 0);
		}
	}

	public static List<Badge> getRegistedLaucherBadge() {
		BadgeBroadcastReceiver receiver = receiver(null);
		// The list is a new one built by getBadges, or null when there is no receiver.
		return receiver == null ? null : receiver.getBadges(BadgeType.laucher);
	}

	public static void registerContribLabel(Context context, TextView view) {
		register(context, new CommunityActivityController.ContribLabelBadge(context, view)
				.of(BadgeType.contrib_lable, null, BadgePositionType.normal));
	}

	public static void registerMenuItemBadge(Context context, ViewGroup item, ClipMeta clipMeta) {
		View cue = cueOf(item);
		if (cue == null || clipMeta == null) {
			return;
		}
		// The seed comes first because registerBadge draws the current count straight away; the
		// other order would show 0 until the next broadcast.
		seedClip(context, clipMeta);
		// A null position means only a badge on the same view replaces this one.
		register(context, new Badge(cue).of(BadgeType.app_clip, clipMeta.getId(), null));
	}

	public static void registerFixNavMore(Context context, ImageView view) {
		// A null id sums every clip's count, so the dot shows while any clip has a count above 0.
		register(context, new Badge(view).of(BadgeType.app_clip, null, null));
	}

	public static void registerMenuHome(Context context, ImageView view) {
		register(context, new Badge(view).of(BadgeType.app_clip, null, null));
	}

	/** The "who viewed me" total: a positive count adds to the total shown. */
	public static void resisterViewMeCount(Context context, final TextView view, final int total) {
		// This update never hides the view and keeps the last text at 0; for example, a total of
		// 10 and a count of 3 show "13".
		register(context, new TextBadgeView(view) {
			@Override
			public void update(int count) {
				if (count > 0) {
					view.setText(String.valueOf(total + count));
				}
			}
		}.of(BadgeType.view_me, null, BadgePositionType.normal));
	}

	public static void resisterViewMeIcon(Context context, AvatarPileUpView view) {
		// The icon is shown once the count is above 0 and is never hidden here.
		register(context, new Badge(view) {
			@Override
			public void update(int count) {
				if (count > 0) {
					setVisible(true);
				}
			}
		}.of(BadgeType.view_me, null, null));
	}

	public static void resisterViewMeLast(Context context, ImageView view) {
		register(context, new Badge(view).of(BadgeType.view_me, null, null));
	}

	public static void resisterUserCenterMessage(Context context, Button view, BadgePositionType position) {
		// Two message buttons given different positions stay registered side by side; one with the
		// same position and type replaces the other.
		register(context, new TextBadgeView(view).of(BadgeType.user_center_msg, null, position));
	}

	public static void resisterUserCenterOrders(Context context, Button view) {
		register(context, new TextBadgeView(view).of(BadgeType.user_center_orders, null, null));
	}

	public static void registerVipCenterService(Context context, Button view, BadgeType type) {
		register(context, new TextBadgeView(view).of(type, null, null));
	}

	public static void registerVipCenterGrab(Context context, ImageView view) {
		register(context, new Badge(view).of(BadgeType.vip_center_grab, null, null));
	}

	public static void resisterUserCenterMore(Context context, ImageView view) {
		register(context, new Badge(view).of(BadgeType.user_center_more, null, null));
	}

	public static void registerUserCenterBadgeView(Context context, ImageView view) {
		register(context, new Badge(view).of(BadgeType.user_center, null, null));
	}

	public static void registerCtimeClipMeta(Context context, Button view, String clipId,
			BadgePositionType position) {
		register(context, new TextBadgeView(view).of(BadgeType.clip_new, clipId, position));
	}

	/** The "all" cell of the street columns: a dot while any clip has news. */
	public static void registerStreetMoreBadge(Context context, ViewGroup item, boolean inStreet,
			boolean inGroup) {
		View cue = cueOf(item);
		if (cue != null) {
			register(context, new Badge(cue).of(BadgeType.app_clip, null, null));
		}
	}

	/**
	 * A clip shown behind the "all" cell: with no grid it only seeds the clip's count (which the
	 * "all" cell adds up); with a grid it is drawn like a street item.
	 */
	public static void registerStreetMoreItemBadge(Context context, GridView grid, int position,
			ClipMeta clipMeta, boolean inStreet, boolean inGroup, boolean inMore) {
		// The seed happens even without a grid, so the "all" cell's null-id sum counts this clip.
		seedClip(context, clipMeta);
		if (grid != null && clipMeta != null) {
			register(context, new GridItemBadge(grid, position).of(BadgeType.app_clip, clipMeta.getId(), null));
		}
	}

	public static void registerStreetItemBadge(Context context, GridView grid, int position,
			ClipMeta clipMeta, boolean inStreet, boolean inGroup, boolean show) {
		seedClip(context, clipMeta);
		if (grid != null && clipMeta != null) {
			register(context, new GridItemBadge(grid, position).of(BadgeType.app_clip, clipMeta.getId(), null));
		}
	}

	/** The dot of the grid cell at a position, found again on each update as cells are reused. */
	static class GridItemBadge extends Badge {
		final GridView grid;
		final int position;

		GridItemBadge(GridView grid, int position) {
			// No fixed view is stored; getView finds the cell again on each call.
			super(null);
			this.grid = grid;
			this.position = position;
		}

		@Override
		public View getView() {
			// This turns the adapter position into a child index, e.g. position 7 with first
			// visible 5 gives child 2. An off-screen cell yields null, so setVisible does nothing.
			return cueOf(grid.getChildAt(position - grid.getFirstVisiblePosition()));
		}

		@Override
		boolean samePlace(Badge other) {
			// Places are compared by grid and position rather than view, since a cell's view
			// changes as the grid reuses it.
			return other instanceof GridItemBadge && ((GridItemBadge) other).grid == grid
					&& ((GridItemBadge) other).position == position;
		}
	}
}
