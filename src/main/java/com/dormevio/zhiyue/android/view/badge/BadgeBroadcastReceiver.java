/*
 * Turns badge broadcasts into count changes and redraws. onReceive reads the action, type and
 * optional id from the intent, applies them to the shared BadgeTypeTree and then updates every
 * registered badge whose type lies on the same parent chain as the changed type. A change flagged
 * for the launcher is applied to the laucher type as well. registerBadge keeps one badge per place
 * and draws it with the tree's current count straight away.
 */
package com.dormevio.zhiyue.android.view.badge;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;

import java.util.ArrayList;
import java.util.List;

/**
 * Receives BadgeBroadcast changes, applies them to the app context's BadgeTypeTree and redraws the
 * registered badges they touch. The app context creates one and registers it with register().
 */
public class BadgeBroadcastReceiver extends BroadcastReceiver {

	/**
	 * Owned by the caller; this receiver only reads and changes it through apply, getCount and
	 * isRelated.
	 */
	private final BadgeTypeTree tree;
	private final List<Badge> badges = new ArrayList<Badge>();

	public BadgeBroadcastReceiver(BadgeTypeTree tree) {
		this.tree = tree;
	}

	public void register(Context context) {
		IntentFilter filter = new IntentFilter(BadgeBroadcast.ACTION);
		// From API 33 a runtime receiver must declare whether it is exported; here it is not, so
		// only broadcasts from this app reach it.
		if (Build.VERSION.SDK_INT >= 33) {
			context.registerReceiver(this, filter, Context.RECEIVER_NOT_EXPORTED);
		} else {
			context.registerReceiver(this, filter);
		}
	}

	public void unregister(Context context) {
		context.unregisterReceiver(this);
	}

	public BadgeTypeTree getTree() {
		return tree;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		if (intent == null || !BadgeBroadcast.ACTION.equals(intent.getAction())) {
			return;
		}
		BadgeAction action;
		BadgeType type;
		// A missing or unknown action or type name makes valueOf throw, and such an intent is
		// dropped without touching any count.
		try {
			action = BadgeAction.valueOf(intent.getStringExtra(BadgeBroadcast.EXTRA_ACTION));
			type = BadgeType.valueOf(intent.getStringExtra(BadgeBroadcast.EXTRA_TYPE));
		} catch (Exception e) {
			return;
		}
		int count = intent.getIntExtra(BadgeBroadcast.EXTRA_COUNT, 0);
		String id = intent.getStringExtra(BadgeBroadcast.EXTRA_ID);
		// The count is applied before the refresh, so each redrawn badge reads the new total.
		tree.apply(action, count, type, id);
		refresh(type);
		// For example, INCREASE 2 on user_center_msg with the flag set also adds 2 to the laucher
		// count under its null id.
		if (intent.getBooleanExtra(BadgeBroadcast.EXTRA_LAUCHER, false) && type != BadgeType.laucher) {
			tree.apply(action, count, BadgeType.laucher, null);
			refresh(BadgeType.laucher);
		}
	}

	private void refresh(BadgeType changed) {
		for (Badge b : new ArrayList<Badge>(badges)) {
			// A change to user_center_msg redraws badges of user_center_msg and user_center, but
			// not view_me, which only shares an ancestor with it.
			if (tree.isRelated(b.getType(), changed)) {
				b.update(tree.getCount(b.getType(), b.getId()));
			}
		}
	}

	/**
	 * Registers a badge (replacing the one at the same place) and shows its current count.
	 */
	public void registerBadge(Badge badge) {
		synchronized (badges) {
			// Walking backwards keeps the indices still to be checked valid after remove(i).
			for (int i = badges.size() - 1; i >= 0; i--) {
				if (badges.get(i).samePlace(badge)) {
					badges.remove(i);
				}
			}
			badges.add(badge);
		}
		// Drawing happens outside the lock, so a view update never holds the list.
		badge.update(tree.getCount(badge.getType(), badge.getId()));
	}

	public void unRegisterBadgeAll() {
		synchronized (badges) {
			badges.clear();
		}
	}

	/**
	 * Matches the exact type only; badges of parent or child types are not included.
	 */
	public List<Badge> getBadges(BadgeType type) {
		List<Badge> list = new ArrayList<Badge>();
		synchronized (badges) {
			for (Badge b : badges) {
				if (b.getType() == type) {
					list.add(b);
				}
			}
		}
		return list;
	}
}
