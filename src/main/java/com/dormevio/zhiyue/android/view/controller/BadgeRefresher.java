package com.dormevio.zhiyue.android.view.controller;

import com.dormevio.zhiyue.android.utils.ViewUtils;
import com.dormevio.zhiyue.android.view.widget.BadgeView;

public class BadgeRefresher implements BadgeRefreshable {

	BadgeView badge;

	public BadgeRefresher(BadgeView badge) {
		this.badge = badge;
	}

	@Override
	public void clear() {
		set(0);
	}

	@Override
	public void set(int count) {
		// A null badge makes set and clear do nothing.
		if (badge != null) {
			// The count is always written to the text; the badge is shown only for a positive
			// count.
			badge.setText(ViewUtils.badgeNumberBuilder(count));
			if (count > 0) {
				badge.show();
			} else {
				badge.hide();
			}
		}
	}

}
