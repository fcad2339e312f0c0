package com.dormevio.zhiyue.android.view.activity.main;

import static org.junit.Assert.assertNotNull;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import com.dormevio.zhiyue.android.UserRun;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/** The second-hand column, opened from the main screen's menu, lists the goods on sale. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class SecondHandColumnTest {

	@Test
	public void secondHandColumnListsGoods() throws Exception {
		Activity main = UserRun.launch();
		TextView column = UserRun.waitForText(main, "二手");
		assertNotNull("main shows: " + UserRun.texts(main.getWindow().getDecorView()), column);
		View v = column;
		while (!v.hasOnClickListeners() && v.getParent() instanceof View)
			v = (View) v.getParent();
		v.performClick();
		TextView goods = UserRun.waitForText(main, "李四");   // the seller of the first row
		UserRun.shot(main, "second-hand");
		assertNotNull("main shows: " + UserRun.texts(main.getWindow().getDecorView()), goods);
		assertNotNull(UserRun.waitForText(main, "￥300"));
	}
}
