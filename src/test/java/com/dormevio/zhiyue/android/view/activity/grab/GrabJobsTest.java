package com.dormevio.zhiyue.android.view.activity.grab;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.dormevio.zhiyue.android.R;
import com.dormevio.zhiyue.android.UserRun;
import com.dormevio.zhiyue.android.view.activity.vip.MyGrabActivity;
import com.dormevio.zhiyue.android.view.activity.vip.VipCenterTest;
import com.dormevio.zhiyue.android.view.commen.LoadMoreListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * The grab column: taking part in a running grab, the result of an ended one, and the grabs taken part in under
 * the user centre's 我的抢楼 (each user's own).
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class GrabJobsTest {

	@Test
	public void grabTakenPartAndResult() throws Exception {
		UserRun.signIn("13800000002", "zhang123");
		Activity main = UserRun.launch();
		// Tapped straight on the main screen, not through the menu as openColumn does.
		UserRun.click(UserRun.shown(main.getWindow().getDecorView(), "抢楼"));
		Activity column = UserRun.next(main);
		assertNotNull(UserRun.texts(column.getWindow().getDecorView()), UserRun.waitForText(column, "周末抢楼赢红包"));
		assertNotNull(UserRun.waitForText(column, "上周抢楼结果公布"));
		UserRun.shot(column, "grab-column");

		// a running grab: its command words, then taking part wins floor 1 (5 元)
		UserRun.click(UserRun.waitForText(column, "周末抢楼赢红包"));
		Activity running = UserRun.next(column);
		assertNotNull(UserRun.texts(running.getWindow().getDecorView()), UserRun.waitForText(running, "抢楼赢红包"));
		final View grab = running.findViewById(R.id.post_comment_grab);
		assertTrue(UserRun.waitUntil(() -> grab.isShown()));
		assertEquals(running.getString(R.string.action_grab_post), ((TextView) grab).getText().toString());
		// its word whole: the button's room inside its padding takes the word's line
		assertTrue(grab.getHeight() - grab.getPaddingTop() - grab.getPaddingBottom() >= ((TextView) grab).getLineHeight());
		UserRun.shot(running, "grab-running");
		grab.performClick();
		assertTrue(UserRun.waitUntil(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()));
		View won = ShadowDialog.getLatestDialog().getWindow().getDecorView();
		// The dialog's content fills in after it shows, hence the wait for the floor 1 amount.
		assertTrue(UserRun.waitUntil(() -> UserRun.shown(won, "5.0") != null));
		assertNotNull(UserRun.shown(won, "抢楼赢红包"));
		// its close button shows the word 关闭
		ImageView close = (ImageView) won.findViewById(R.id.btn_close);
		assertTrue(close.isShown() && close.getWidth() > 0 && "关闭".equals(close.getContentDescription()));
		// Compares pixels with the resource, so a different picture of the same size still fails.
		assertTrue(((BitmapDrawable) close.getDrawable()).getBitmap().sameAs(BitmapFactory.decodeResource(running.getResources(), R.drawable.grab_dialog_close)));
		UserRun.shot(won, "grab-won");
		// Closing the dialog lets the running screen list the new taker.
		ShadowDialog.getLatestDialog().dismiss();
		assertNotNull(UserRun.waitForText(running, "张三"));
		UserRun.shot(running, "grab-taken");

		// an ended grab: its winners, and the full result with the user's own winning floors
		UserRun.click(UserRun.waitForText(column, "上周抢楼结果公布"));
		// column is still open under running, so the ended grab is opened from it without going
		// back.
		Activity ended = UserRun.next(column);
		TextView more = UserRun.waitForText(ended, ended.getString(R.string.user_info_load_more));
		assertNotNull(UserRun.texts(ended.getWindow().getDecorView()) + " " + ShadowToast.getTextOfLatestToast(), more);
		// its label is true of an ended grab too
		TextView label = (TextView) ended.findViewById(R.id.text_count_comment);
		assertTrue(label.isShown() && label.getWidth() > 0 && "抢楼".equals(label.getText().toString()));
		UserRun.click(more);
		UserRun.shot(ended, "grab-ended");
		Activity result = UserRun.next(ended);
		assertTrue(String.valueOf(result), result instanceof GrabResultActivity);
		assertNotNull(UserRun.texts(result.getWindow().getDecorView()), UserRun.waitForText(result, "8.0元"));
		UserRun.shot(result, "grab-result");
		assertNotNull(UserRun.texts(result.getWindow().getDecorView()), UserRun.waitForText(result, "11.0元"));
		assertNotNull(UserRun.waitForText(result, "4楼"));
		// the takers' board: the floors below the podium are rows of the floor list
		UserRun.click(UserRun.shown(result.getWindow().getDecorView(), result.getString(R.string.grab_board_floor)));
		final ListView floors = ((LoadMoreListView) result.findViewById(R.id.grab_result__floor_list)).getRefreshableView();
		// More rows than headers plus one, so the position selected next holds a floor row.
		assertTrue(UserRun.waitUntil(() -> floors.isShown() && floors.getCount() > floors.getHeaderViewsCount() + 1));
		floors.setSelection(floors.getHeaderViewsCount() + 1);
		UserRun.idle();
		// ListView keeps only its visible children, so a position maps to a child by subtracting
		// the first visible position, e.g. with one header and first visible 1, position 2 is
		// child 1.
		View row = floors.getChildAt(floors.getHeaderViewsCount() + 1 - floors.getFirstVisiblePosition());
		UserRun.shot(result, "grab-result-floors");
		assertEquals(UserRun.texts(floors), "4楼", UserRun.shown(row.findViewById(R.id.money), "楼").getText().toString());
		assertNotNull(UserRun.shown(row, "张三"));

		// the user centre's 我的抢楼 cell: the grabs taken part in
		Activity mine = VipCenterTest.cell(main, "我的抢楼");
		assertTrue(String.valueOf(mine), mine instanceof MyGrabActivity);
		UserRun.click(mine.findViewById(R.id.btn_grab_attend));
		assertNotNull(UserRun.texts(mine.getWindow().getDecorView()), UserRun.waitForText(mine, "周末抢楼赢红包"));
		// Attend must be selected and create not, so the list checked is the grabs taken part in.
		assertTrue(mine.findViewById(R.id.btn_grab_attend).isSelected() && !mine.findViewById(R.id.btn_grab_create).isSelected());
		UserRun.shot(mine, "grab-mine");

		// 李四 signs in next: his 我的抢楼 lists only the grab he took part in, not 张三's
		UserRun.signIn("13800000003", "li123456");
		// A new 我的抢楼 screen is opened after the user switch, so its lists are loaded as 李四.
		Activity his = VipCenterTest.cell(main, "我的抢楼");
		UserRun.click(his.findViewById(R.id.btn_grab_attend));
		assertNotNull(UserRun.texts(his.getWindow().getDecorView()), UserRun.waitForText(his, "上周抢楼结果公布"));
		assertNull(UserRun.texts(his.getWindow().getDecorView()), UserRun.shown(his.getWindow().getDecorView(), "周末抢楼赢红包"));
		UserRun.shot(his, "grab-mine-second-user");
		// he takes part in 周末抢楼赢红包: back in 我参与的, it is listed
		UserRun.click(UserRun.waitForText(column, "周末抢楼赢红包"));
		Activity hisGrab = UserRun.next(column);
		final View grabAgain = hisGrab.findViewById(R.id.post_comment_grab);
		assertTrue(UserRun.waitUntil(() -> grabAgain.isShown()));
		grabAgain.performClick();
		assertNotNull(UserRun.waitForText(hisGrab, "李四"));
		// The tab is tapped again to get a fresh list; the one loaded before he took part lacked
		// this grab.
		UserRun.click(his.findViewById(R.id.btn_grab_attend));
		assertNotNull(UserRun.texts(his.getWindow().getDecorView()), UserRun.waitForText(his, "周末抢楼赢红包"));
	}
}
