package com.dormevio.zhiyue.android.view.commen;

import android.text.Spannable;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.MotionEvent;
import android.widget.TextView;

/**
 * Lets the links of a text be tapped without making the text scroll, and leaves every other touch
 * to the views around it (the row stays clickable).
 */
public class NoScrollLinkMovementMethod extends LinkMovementMethod {

	@Override
	public boolean onTouchEvent(TextView widget, Spannable buffer, MotionEvent event) {
		int action = event.getAction();
		// Moves and cancels are not handled here, so the text never scrolls and the parent gets
		// them.
		if (action != MotionEvent.ACTION_UP && action != MotionEvent.ACTION_DOWN) {
			return false;
		}
		ClickableSpan link = TextViewLinks.linkAt(widget, buffer, event);
		// A touch off any link returns false, so the row's own click handling still works.
		if (link == null) {
			return false;
		}
		// DOWN on a link must return true so the matching UP comes back here. The click fires only
		// on UP.
		if (action == MotionEvent.ACTION_UP) {
			link.onClick(widget);
		}
		return true;
	}

	/** Finds the link under a touch. */
	static class TextViewLinks {
		static ClickableSpan linkAt(TextView widget, Spannable buffer, MotionEvent event) {
			// Turns view coordinates into layout coordinates by taking off the padding and adding
			// the scroll.
			int x = (int) event.getX() - widget.getTotalPaddingLeft() + widget.getScrollX();
			int y = (int) event.getY() - widget.getTotalPaddingTop() + widget.getScrollY();
			if (widget.getLayout() == null) {
				return null;
			}
			int line = widget.getLayout().getLineForVertical(y);
			int off = widget.getLayout().getOffsetForHorizontal(line, x);
			ClickableSpan[] links = buffer.getSpans(off, off, ClickableSpan.class);
			return links.length == 0 ? null : links[0];
		}
	}
}
