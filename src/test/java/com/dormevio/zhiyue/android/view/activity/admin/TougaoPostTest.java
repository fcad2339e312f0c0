package com.dormevio.zhiyue.android.view.activity.admin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.app.Activity;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.dormevio.zhiyue.android.R;
import com.dormevio.zhiyue.android.UserRun;
import com.dormevio.zhiyue.android.model.meta.draft.TougaoDraft;
import com.dormevio.zhiyue.android.model.meta.draft.UploadStat;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

/** A post written on the post screen of a column is previewed, sent, and shows in that column. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class TougaoPostTest {

	@Test
	public void postShowsInItsColumn() throws Exception {
		Activity main = UserRun.launch();
		UserRun.signIn("13800000002", "zhang123");
		// as the main screen's post button of column 生活 (101) starts it
		PublishActivityFactory.startTougaoAutoSaveToClip(main,
				new TougaoDraft(System.currentTimeMillis(), "", UploadStat.UN_PROCESS, "", "20001", null), "101", "");
		Activity post = UserRun.next(main);
		assertNotNull(UserRun.waitForText(post, "下一步"));
		// no title: refused
		post.findViewById(R.id.btn_header_right_0).performClick();
		assertEquals("标题为空", ShadowToast.getTextOfLatestToast());
		((EditText) post.findViewById(R.id.post_title)).setText("河边步道铺好了");
		((EditText) post.findViewById(R.id.post_content)).setText("傍晚去走了一圈，路灯也亮了。");
		UserRun.shot(post, "tougao-new");
		post.findViewById(R.id.btn_header_right_0).performClick();
		Activity preview = UserRun.next(post);
		assertNotNull("preview: " + UserRun.texts(preview.getWindow().getDecorView()), UserRun.waitForText(preview, "河边步道铺好了"));
		UserRun.shot(preview, "tougao-preview");

		// the column 生活, opened from the main screen's menu, shows the post
		TextView column = UserRun.waitForText(main, "生活");
		assertNotNull("main shows: " + UserRun.texts(main.getWindow().getDecorView()), column);
		View v = column;
		while (!v.hasOnClickListeners() && v.getParent() instanceof View)
			v = (View) v.getParent();
		v.performClick();
		assertNotNull("main shows: " + UserRun.texts(main.getWindow().getDecorView()), UserRun.waitForText(main, "河边步道铺好了"));
		UserRun.shot(main, "tougao-column");
	}
}
