package com.dormevio.zhiyue.android.view.badge;

import java.util.ArrayList;
import java.util.EnumMap;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The badge counts of one app context. Each type may have a parent: the count of a type is its own
 * count plus those of the types below it, so the user-center dot shows while any of its messages,
 * orders or services counts. A null id stands for the type as a whole (the sum of all its ids).
 */
public class BadgeTypeTree {

	/**
	 * Key for a count applied with a null id. It is one more item of its type, so the null-id
	 * total adds it to the other ids.
	 */
	private static final String NO_ID = "";

	private final Map<BadgeType, BadgeType> parents = new EnumMap<BadgeType, BadgeType>(BadgeType.class);
	private final Map<BadgeType, Map<String, Integer>> counts = new EnumMap<BadgeType, Map<String, Integer>>(BadgeType.class);

	public BadgeTypeTree() {
		// The links must not form a cycle: getCount and reset walk down through the children and
		// would never end. view_me sits two levels under user_center, through user_center_more.
		parents.put(BadgeType.user_center_msg, BadgeType.user_center);
		parents.put(BadgeType.user_center_orders, BadgeType.user_center);
		parents.put(BadgeType.user_center_more, BadgeType.user_center);
		parents.put(BadgeType.vip_center_services, BadgeType.user_center);
		parents.put(BadgeType.vip_center_grab, BadgeType.user_center);
		parents.put(BadgeType.view_me, BadgeType.user_center_more);
	}

	public synchronized BadgeType getParent(BadgeType type) {
		return parents.get(type);
	}

	public synchronized List<BadgeType> getChildren(BadgeType type) {
		List<BadgeType> children = new ArrayList<BadgeType>();
		for (Map.Entry<BadgeType, BadgeType> e : parents.entrySet()) {
			if (e.getValue() == type) {
				children.add(e.getKey());
			}
		}
		return children;
	}

	/**
	 * The count of one item of a type, or with a null id the count of the type with everything
	 * below it.
	 */
	public synchronized int getCount(BadgeType type, String id) {
		Map<String, Integer> byId = counts.get(type);
		if (id != null) {
			Integer c = byId == null ? null : byId.get(id);
			return c == null ? 0 : c;
		}
		int sum = 0;
		if (byId != null) {
			for (Integer c : byId.values()) {
				sum += c;
			}
		}
		// Each child adds its own full total, so a parent includes grandchildren: a view_me count
		// shows on user_center. The nested calls take the same lock, which is reentrant.
		for (BadgeType child : getChildren(type)) {
			sum += getCount(child, null);
		}
		return sum;
	}

	/**
	 * Applies a broadcast action. Counts never go below 0.
	 */
	public synchronized void apply(BadgeAction action, int count, BadgeType type, String id) {
		if (action == BadgeAction.RESET) {
			reset(type);
			return;
		}
		String key = id == null ? NO_ID : id;
		Map<String, Integer> byId = counts.get(type);
		if (byId == null) {
			byId = new HashMap<String, Integer>();
			counts.put(type, byId);
		}
		// The key is never null here, so getCount reads this one item, not the subtree. INCREASE
		// adds to the item, and a negative count lowers it (3 + -5 stores 0). Any other action
		// sets the value.
		int value = action == BadgeAction.INCREASE ? getCount(type, key) + count : count;
		byId.put(key, Math.max(0, value));
	}

	/**
	 * Sets a first count for an item that has none yet (a clip the server marks as new); an item
	 * already counted or cleared keeps its count.
	 */
	public synchronized void seed(BadgeType type, String id, int count) {
		Map<String, Integer> byId = counts.get(type);
		if (byId == null) {
			byId = new HashMap<String, Integer>();
			counts.put(type, byId);
		}
		String key = id == null ? NO_ID : id;
		// An item that already has an entry, even one cleared to 0, is not seeded again.
		if (!byId.containsKey(key)) {
			byId.put(key, Math.max(0, count));
		}
	}

	private void reset(BadgeType type) {
		// Drops every id of this type and of all types below it. RESET ignores the id and count.
		counts.remove(type);
		for (BadgeType child : getChildren(type)) {
			reset(child);
		}
	}

	/**
	 * True when a change of changedType may change what a badge of badgeType shows, that is when
	 * badgeType is changedType or one of the types above or below it.
	 */
	public synchronized boolean isRelated(BadgeType badgeType, BadgeType changedType) {
		// First pass: badgeType is above changedType, so its total includes the change. Second
		// pass: badgeType is below it. Sibling types are never related.
		for (BadgeType t = changedType; t != null; t = parents.get(t)) {
			if (t == badgeType) {
				return true;
			}
		}
		for (BadgeType t = badgeType; t != null; t = parents.get(t)) {
			if (t == changedType) {
				return true;
			}
		}
		return false;
	}
}
