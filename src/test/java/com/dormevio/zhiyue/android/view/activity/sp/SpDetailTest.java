package com.dormevio.zhiyue.android.view.activity.sp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.TextView;

import com.dormevio.zhiyue.android.R;
import com.dormevio.zhiyue.android.UserRun;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/** A service point's categories, a category's points and one point's detail, as the service-point entry opens them. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class SpDetailTest {

	@Test
	public void servicePointDetail() throws Exception {
		Activity main = UserRun.launch();
		// as MenuAction.gotoSp opens the service-point column
		SpCatsActivity.start(main, "便民服务点");
		Activity cats = UserRun.next(main);
		assertEquals("便民服务点", ((TextView) cats.findViewById(R.id.header_title)).getText().toString());
		assertNotNull(UserRun.texts(cats.getWindow().getDecorView()), UserRun.waitForText(cats, "生活缴费"));
		assertNotNull(UserRun.waitForText(cats, "医疗卫生"));
		UserRun.shot(cats, "sp-cats");

		UserRun.click(UserRun.waitForText(cats, "水电缴费"));
		Activity items = UserRun.next(cats);
		assertNotNull(UserRun.texts(items.getWindow().getDecorView()), UserRun.waitForText(items, "城东供电营业厅"));
		assertNotNull(UserRun.waitForText(items, "自来水缴费点"));
		assertTrue(UserRun.shown(items.getWindow().getDecorView(), "仁心大药房") == null);
		UserRun.shot(items, "sp-items");

		UserRun.click(UserRun.waitForText(items, "城东供电营业厅"));
		Activity detail = UserRun.next(items);
		assertNotNull(UserRun.texts(detail.getWindow().getDecorView()), UserRun.waitForText(detail, "0571-95598"));
		assertNotNull(UserRun.waitForText(detail, "城东路20号"));
		UserRun.shot(detail, "sp-detail");
	}
}
