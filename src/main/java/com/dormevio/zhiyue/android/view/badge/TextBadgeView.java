package com.dormevio.zhiyue.android.view.badge;

import android.view.View;
import android.widget.TextView;

import com.dormevio.zhiyue.android.utils.ViewUtils;

/**
 * A badge that shows the count as text (99+ above 99) and hides while it is 0.
 */
public class TextBadgeView extends Badge {

	protected final TextView view;

	public TextBadgeView(TextView view) {
		super(view);
		this.view = view;
	}

	@Override
	public void update(int count) {
		// At 0 the old text is left but not seen.
		if (count > 0) {
			view.setText(ViewUtils.badgeNumberBuilder(count));
		}
		setVisible(count > 0);
	}

	@Override
	protected void setVisible(boolean vibility) {
		// GONE rather than INVISIBLE, so a hidden badge takes no room in the layout.
		view.setVisibility(vibility ? View.VISIBLE : View.GONE);
	}
}
