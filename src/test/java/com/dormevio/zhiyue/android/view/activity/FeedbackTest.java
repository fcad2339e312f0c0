/*
 * Opens the app square's settings through AppSquareBookmarkTest.square, goes to 意见反馈, and checks
 * both outcomes of the send button. With no content, a toast asks for input and the screen stays
 * open; with text written, the screen finishes and a thank-you toast appears.
 */
package com.dormevio.zhiyue.android.view.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.widget.EditText;

import com.dormevio.zhiyue.android.R;
import com.dormevio.zhiyue.android.UserRun;
import com.dormevio.zhiyue.android.view.activity.square.AppSquareBookmarkTest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

/** Feedback from the app square's settings: an empty one is refused on the screen, a written one is sent and thanked for. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class FeedbackTest {

	@Test
	public void writtenFeedbackIsSentAndAnEmptyOneRefused() throws Exception {
		Activity square = AppSquareBookmarkTest.square(UserRun.launch());
		UserRun.click(square.findViewById(R.id.btn_header_left));
		Activity settings = UserRun.next(square);
		UserRun.clickRow(UserRun.waitForText(settings, "意见反馈"));
		Activity feedback = UserRun.next(settings);
		assertNotNull(UserRun.waitForText(feedback, "意见反馈"));

		// The same send button is clicked twice, first with the content empty and then after text
		// has been set.
		View send = feedback.findViewById(R.id.btn_feedback_send);
		send.performClick();
		// The empty case is refused on the screen, so one idle of pending main-thread work is
		// enough before the toast is checked.
		UserRun.idle();
		assertEquals("请输入反馈内容", ShadowToast.getTextOfLatestToast());
		// In this test, the screen staying open is what marks the refusal.
		assertFalse(feedback.isFinishing());

		((EditText) feedback.findViewById(R.id.feedback_content)).setText("希望增加夜间模式");
		UserRun.shot(feedback, "feedback");
		send.performClick();
		// The written case is awaited with waitUntil instead of a single idle, and the thank-you
		// toast is checked only after the screen has finished.
		assertTrue(UserRun.waitUntil(feedback::isFinishing));
		assertEquals("感谢您的反馈", ShadowToast.getTextOfLatestToast());
	}
}
