package com.dormevio.zhiyue.android.view.activity.vip;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.dormevio.zhiyue.android.R;
import com.dormevio.zhiyue.android.UserRun;
import com.dormevio.zhiyue.android.ZhiyueApplication;

import java.io.File;
import java.io.FileOutputStream;
import java.time.LocalDate;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * A signed-in user opens "me" and signs in for the day, then the profile from the avatar, chooses a sex, writes a signature
 * and takes a new avatar from the gallery (cropped by the device's crop screen); each is saved and shown.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class VipProfileEditTest {

	@Test
	public void editSexSignatureAndAvatar() throws Exception {
		Activity center = VipCenterTest.userCentre("13800000004", "zhao1234");
		ZhiyueApplication app = (ZhiyueApplication) RuntimeEnvironment.getApplication();
		assertNotNull(UserRun.waitForText(center, "赵六"));
		assertNotNull(UserRun.waitForText(center, "LV1"));
		UserRun.shot(center, "vip-center");

		// daily sign-in: once a day, for its score
		center.findViewById(R.id.tv_vip_sign).performClick();
		assertNotNull(UserRun.waitForText(center, "已签到"));
		// One sign-in makes the count 1 and the score 5; the sign-in record and the score mall
		// below both expect this same 5.
		assertEquals(1, app.getZhiyueModel().getUser().getScore().getSigned());
		assertEquals(5, app.getZhiyueModel().getUser().getScore().getScore());
		// the score dialog closes after 2 s and the sign-in record opens; the user goes back
		Activity record = UserRun.next(center);
		assertTrue(String.valueOf(record), record instanceof VipSignInActivity);
		assertNotNull(UserRun.waitForText(record, record.getString(R.string.text_signin_log)));
		// the record shows the score beside its label, under a header whose 返回 leaves
		TextView recordScore = (TextView) record.findViewById(R.id.tv_vip_score);
		// The width check also waits for layout, so the screenshot shows the score drawn and not
		// only set on an unmeasured view.
		assertTrue(UserRun.waitUntil(() -> "5".equals(recordScore.getText().toString()) && recordScore.getWidth() > 0));
		// too few points for 补签: it names the run of days a make-up gives (nothing to make up on the 1st)
		String remedy = record.getString(R.string.text_chance_score_trans_signin, LocalDate.now().getDayOfMonth());
		assertTrue(LocalDate.now().getDayOfMonth() == 1 || UserRun.waitForText(record, remedy) != null);
		UserRun.shot(record, "vip-sign-in");
		// A shared parent is how the test shows the score sits beside its 我的积分 label.
		assertSame(recordScore.getParent(), UserRun.waitForText(record, "我的积分").getParent());
		View back = record.findViewById(R.id.btn_header_left);
		assertTrue(back != null && back.isShown() && "返回".equals(back.getContentDescription()));
		UserRun.click(back);
		assertTrue(record.isFinishing());
		// the score mall entry shows the score
		center.findViewById(R.id.btn_user_score).performClick();
		Activity mall = UserRun.next(center);
		assertTrue(mall instanceof VipScoreMallActivity);
		TextView score = (TextView) mall.findViewById(R.id.tv_vsm_score);
		assertTrue(score.getText().toString(), UserRun.waitUntil(() -> "5".equals(score.getText().toString())));
		assertTrue(score.isShown() && score.getWidth() > 0);
		UserRun.shot(mall, "score-mall");

		center.findViewById(R.id.user_avatar).performClick();
		Activity info = UserRun.next(center);
		assertTrue(info instanceof VipInfoActivityV2);
		assertNotNull(UserRun.waitForText(info, "赵六"));

		// sex: chosen once, confirmed in the app's dialog, then locked
		UserRun.click(info.findViewById(R.id.rb_vi2_gender_girl));
		UserRun.click(UserRun.shown(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "保存"));
		assertTrue(UserRun.waitUntil(() -> "保存成功".equals(String.valueOf(ShadowToast.getTextOfLatestToast()))));
		assertTrue(((RadioButton) info.findViewById(R.id.rb_vi2_gender_girl)).isChecked());
		// Choosing the girl button stores gender "2" on the signed-in user.
		assertEquals("2", app.getZhiyueModel().getUser().getGender());

		// signature
		info.findViewById(R.id.lay_desc_edit).performClick();
		Activity desc = UserRun.next(info);
		((EditText) desc.findViewById(R.id.desc)).setText("喜欢散步");
		desc.findViewById(R.id.btn_ok).performClick();
		assertTrue(UserRun.waitUntil(desc::isFinishing));
		// Robolectric does not hand a finished activity's result back by itself, so the
		// signature's result is passed to the profile here.
		shadowOf(info).receiveResult(desc.getIntent(), shadowOf(desc).getResultCode(), shadowOf(desc).getResultIntent());
		assertNotNull(UserRun.waitForText(info, "喜欢散步"));

		// service intro: saved, shown when the profile is opened again
		info.findViewById(R.id.ll_vi2_service_desc).performClick();
		Activity intro = UserRun.next(info);
		((EditText) intro.findViewById(R.id.edit_service_desc)).setText("上门修家电");
		intro.findViewById(R.id.btn_service_desc_ok).performClick();
		assertTrue(UserRun.waitUntil(intro::isFinishing));
		// No result is passed back for the intro; it has to appear in a freshly opened profile
		// instead.
		center.findViewById(R.id.user_avatar).performClick();
		assertNotNull(UserRun.waitForText(UserRun.next(center), "上门修家电"));

		// avatar: the gallery hands back a picture, the crop screen writes its square
		UserRun.click(info.findViewById(R.id.useravatar_edit));
		UserRun.click(UserRun.shown(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "从相册中选"));
		// getNextStartedActivity takes the intent off the queue, so the pick must be read before
		// the crop intent.
		Intent pick = shadowOf(info).getNextStartedActivity();
		assertEquals(Intent.ACTION_GET_CONTENT, pick.getAction());
		File picture = new File(app.getCacheDir(), "gallery.png");
		write(picture, Bitmap.createBitmap(80, 80, Bitmap.Config.ARGB_8888));
		shadowOf(info).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picture)));
		Intent crop = shadowOf(info).getNextStartedActivity();
		assertEquals("com.android.camera.action.CROP", crop.getAction());
		// The crop answer is an empty intent, so the square must already be in crop-tmp-avatar
		// under the app image dir.
		Bitmap square = Bitmap.createBitmap(60, 60, Bitmap.Config.ARGB_8888);
		// A solid color lets the pixel check below show that the cropped square, not the blank
		// gallery picture, became the avatar.
		square.eraseColor(0xffcc3333);
		write(new File(app.getSystemManager().getAppImageDir(), "crop-tmp-avatar"), square);
		shadowOf(info).receiveResult(crop, Activity.RESULT_OK, new Intent());
		assertTrue(UserRun.waitUntil(() -> "上传图片成功".equals(String.valueOf(ShadowToast.getTextOfLatestToast()))));
		ImageView avatar = (ImageView) info.findViewById(R.id.profile_info_avatar);
		// (30, 30) is the centre of the 60 by 60 square.
		assertEquals(0xffcc3333, ((BitmapDrawable) avatar.getDrawable()).getBitmap().getPixel(30, 30));
		assertNotEquals("avatar@u4", app.getZhiyueModel().getUser().getAvatar());
		UserRun.shot(info, "vip-info-edited");

		// grade and experience
		info.findViewById(R.id.lay_user_level).performClick();
		Activity expr = UserRun.next(info);
		assertNotNull(UserRun.waitForText(expr, "Lv.1"));
		assertNotNull(UserRun.waitForText(expr, "当前经验5/100"));
		assertNotNull(UserRun.waitForText(expr, "50点)"));
		UserRun.shot(expr, "vip-expr");
		// its rules, under a header whose back button leaves
		UserRun.click(expr.findViewById(R.id.lay_expr_rules));
		Activity rules = UserRun.next(expr);
		assertSame(UserRun.waitForText(rules, "50").getParent(), UserRun.waitForText(rules, "每日经验上限").getParent());
		UserRun.shot(rules, "vip-expr-rules");
		UserRun.click(rules.findViewById(R.id.btn_header_left));
		assertTrue(rules.isFinishing());
		// its 等级特权, under a header bar whose back button shows its icon
		UserRun.click(expr.findViewById(R.id.lay_expr_behoof));
		Activity effect = UserRun.next(expr);
		UserRun.shot(effect, "vip-grade-effect");
		// Here the header back is an ImageView checked for its icon, not for a 返回 description.
		assertNotNull(((ImageView) effect.findViewById(R.id.btn_header_left)).getDrawable());
	}

	/** a user without a signature keeps an unsent one as a draft on leaving, and is offered it on coming back */
	@Test
	public void signatureDraftIsOfferedAgain() throws Exception {
		Activity center = VipCenterTest.userCentre("13800000005", "sun12345");
		assertNotNull(UserRun.waitForText(center, "孙七"));
		center.findViewById(R.id.user_avatar).performClick();
		Activity info = UserRun.next(center);
		assertNotNull(UserRun.waitForText(info, "孙七"));

		info.findViewById(R.id.lay_desc_edit).performClick();
		Activity desc = UserRun.next(info);
		((EditText) desc.findViewById(R.id.desc)).setText("周末去钓鱼");
		// Closing with unsent text asks whether to keep it; 保存 keeps it as the draft.
		UserRun.click(desc.findViewById(R.id.btn_close));
		UserRun.click(UserRun.entry(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "保存"));
		assertTrue(desc.isFinishing());

		info.findViewById(R.id.lay_desc_edit).performClick();
		Activity again = UserRun.next(info);
		// The draft offer comes up only after the screen opens, so the test waits for it.
		assertTrue(UserRun.waitUntil(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
				&& UserRun.shown(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "继续上次修改") != null));
		UserRun.click(UserRun.entry(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "是"));
		assertEquals("周末去钓鱼", ((EditText) again.findViewById(R.id.desc)).getText().toString());
		UserRun.shot(again, "vip-desc-draft");
	}

	static void write(File f, Bitmap b) throws Exception {
		f.getParentFile().mkdirs();
		try (FileOutputStream o = new FileOutputStream(f)) {
			// PNG ignores the quality 100 and is lossless, so the exact color survives for the
			// pixel check. The stream is closed before the app reads the file.
			b.compress(Bitmap.CompressFormat.PNG, 100, o);
		}
	}
}
