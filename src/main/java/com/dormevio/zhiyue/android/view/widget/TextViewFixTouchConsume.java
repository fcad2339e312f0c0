package com.dormevio.zhiyue.android.view.widget;

import android.content.Context;
import android.text.Spannable;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.TextView;

/**
 * A text view whose links can be tapped while taps elsewhere on it still reach its row.
 */
public class TextViewFixTouchConsume extends TextView {

	public TextViewFixTouchConsume(Context context) {
		super(context);
	}

	public TextViewFixTouchConsume(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Only with LocalLinkMovementMethod does the method's answer become the view's. A false
		// answer lets the touch go on to the parent row.
		if (getMovementMethod() instanceof LocalLinkMovementMethod && getText() instanceof Spannable) {
			// The method's result is returned instead of super's, so a touch off a link reports
			// unhandled and the row's own press and click still work.
			return getMovementMethod().onTouchEvent(this, (Spannable) getText(), event);
		}
		return super.onTouchEvent(event);
	}

	/**
	 * Handles a touch only when it is on a link; any other touch is left unhandled.
	 */
	public static class LocalLinkMovementMethod extends LinkMovementMethod {

		private static LocalLinkMovementMethod instance;

		/**
		 * One shared instance is created lazily without locking, so it must be used only from the
		 * main thread.
		 */
		public static LocalLinkMovementMethod getInstance() {
			if (instance == null) {
				instance = new LocalLinkMovementMethod();
			}
			return instance;
		}

		@Override
		public boolean onTouchEvent(TextView widget, Spannable buffer, MotionEvent event) {
			int action = event.getAction();
			// Only down and up are considered. Moves, cancels and a view without a layout are left
			// unhandled.
			if (action != MotionEvent.ACTION_UP && action != MotionEvent.ACTION_DOWN || widget.getLayout() == null) {
				return false;
			}
			// Touch coordinates become layout coordinates: the padding is removed and the scroll
			// is added.
			int x = (int) event.getX() - widget.getTotalPaddingLeft() + widget.getScrollX();
			int y = (int) event.getY() - widget.getTotalPaddingTop() + widget.getScrollY();
			int line = widget.getLayout().getLineForVertical(y);
			int off = widget.getLayout().getOffsetForHorizontal(line, x);
			ClickableSpan[] links = buffer.getSpans(off, off, ClickableSpan.class);
			if (links.length == 0) {
				return false;
			}
			// Down is claimed so the up arrives here; the link fires only on up.
			if (action == MotionEvent.ACTION_UP) {
				// Where spans overlap, only the first one returned is clicked.
				links[0].onClick(widget);
			}
			return true;
		}
	}
}
