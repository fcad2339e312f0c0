package com.dormevio.zhiyue.android.view.controller;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import com.dormevio.zhiyue.android.view.controller.BadgeRequestFactory.Type;

import java.util.List;

/**
 * Routes badge broadcasts of one Type to the refreshables registered for each typeId.
 */
public class BadgeUpdateController {
	BadgeRefresherWrapper badgeRefresherWrapper;
	Type badgeType;
	BroadcastReceiver broadcastReceiver;
	Context context;
	IntentFilter intentfilter;

	public BadgeUpdateController(Context context, Type badgeType) {
		this.context = context;
		this.badgeType = badgeType;
		badgeRefresherWrapper = new BadgeRefresherWrapper();
		intentfilter = new IntentFilter();
		final String receiverAction = BadgeRequestFactory
				.getReceiverAction(badgeType);
		intentfilter.addAction(receiverAction);

		intentfilter.setPriority(1000);

		broadcastReceiver = new BroadcastReceiver() {

			@Override
			public void onReceive(Context context, Intent intent) {
				// Checks the action again, even though the filter matches only this action.
				if (intent.getAction().equals(receiverAction)) {
					String typeId = BadgeRequestFactory
							.receiveBadgeUpdateTypeId(intent);
					int count = BadgeRequestFactory
							.receiveBadgeUpdateCount(intent);
					// A zero or negative count clears the badges rather than setting them.
					if (count > 0) {
						set(count, typeId);
					} else {
						clear(typeId);
					}
				}
			}
		};
	}

	private void set(int count, String typeId) {
		// Broadcasts for a typeId with no registered refreshables are dropped.
		if (badgeRefresherWrapper.containsType(typeId)) {
			List<BadgeRefreshable> badgeRefreshableList = badgeRefresherWrapper
					.get(typeId);
			for (BadgeRefreshable badgeRefreshable : badgeRefreshableList) {
				badgeRefreshable.set(count);
			}
		}
	}

	private void clear(String typeId) {
		if (badgeRefresherWrapper.containsType(typeId)) {
			List<BadgeRefreshable> badgeRefreshableList = badgeRefresherWrapper
					.get(typeId);
			for (BadgeRefreshable badgeRefreshable : badgeRefreshableList) {
				badgeRefreshable.clear();
			}
		}
	}

	public void addBadgeRefreshable(BadgeRefreshable badgeRefreshable,
			String typeId) {
		// The list for a typeId is created lazily; the same refreshable is never added twice for
		// one typeId.
		if (!badgeRefresherWrapper.containsType(typeId)) {
			badgeRefresherWrapper.createType(typeId);
		}
		List<BadgeRefreshable> badgeRefreshableList = badgeRefresherWrapper
				.get(typeId);
		if (!badgeRefreshableList.contains(badgeRefreshable)) {
			badgeRefreshableList.add(badgeRefreshable);
		}
	}

	public Type getBadgeType() {
		return badgeType;
	}

	public void register() {
		// Registration errors are swallowed, so a failed register goes unnoticed and no updates
		// arrive.
		try {
			context.registerReceiver(broadcastReceiver, intentfilter);
		} catch (Exception e) {
		}
	}

	public void removeBadgeRefreshable(BadgeRefreshable badgeRefresher,
			String typeId) {
		if (badgeRefresherWrapper.containsType(typeId)) {
			List<BadgeRefreshable> badgeRefreshableList = badgeRefresherWrapper
					.get(typeId);
			badgeRefreshableList.remove(badgeRefresher);
		}
	}

	public void unregister() {
		// Swallows the error Android throws when the receiver was never registered or is already
		// unregistered, so repeated calls are harmless.
		try {
			context.unregisterReceiver(broadcastReceiver);
		} catch (Exception e) {
		}
	}

}
