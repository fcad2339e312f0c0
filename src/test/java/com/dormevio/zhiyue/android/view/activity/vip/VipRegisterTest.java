/*
 * Tests the account screens reached from the login screen against the local backend, reading each
 * SMS code from the file the backend writes under target/backend-sms, named by the phone number.
 * Registration, password reset and code sign-in share one order: type the phone, delete any old
 * SMS file, tap send, wait for the file, enter its digits and verify, after which the same screen
 * switches to its next step. Results are checked through toasts, the screen finishing, and the
 * user held by the application's model. The seed-user test instead compares the user centre's day
 * count with the registration times in users.json.
 */
package com.dormevio.zhiyue.android.view.activity.vip;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.EditText;
import android.widget.TextView;

import com.dormevio.zhiyue.android.AppStatusManager;
import com.dormevio.zhiyue.android.R;
import com.dormevio.zhiyue.android.UserRun;
import com.dormevio.zhiyue.android.ZhiyueApplication;
import com.dormevio.zhiyue.android.server.BackendServer;
import com.dormevio.zhiyue.android.utils.DateUtils;
import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

/**
 * A new user registers from the login screen with the code the backend sent by SMS, and is signed in (a day
 * here, where seed users count the days since their own registration); a
 * forgotten password is reset with such a code, and a user signs in with one and sets a new password with it;
 * signing in with WeChat or QQ is refused by their stand-ins and the login screen says so.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class VipRegisterTest {

	@Test
	public void registerWithTheSmsCode() throws Exception {
		// The login screen is built directly, without going through the main screen, so the
		// backend is started and the app status set to normal first.
		BackendServer.start();
		AppStatusManager.getInstance().setAppStatus(AppStatusManager.STATUS_NORMAL);
		ZhiyueApplication app = (ZhiyueApplication) RuntimeEnvironment.getApplication();
		VipLoginActivity login = Robolectric.buildActivity(VipLoginActivity.class).setup().get();
		// The header's right button opens registration.
		login.findViewById(R.id.btn_header_right_0).performClick();
		Activity register = UserRun.next(login);
		assertTrue(register instanceof VipRegisterActivity);

		// This number differs from the seed users' 138 numbers that the other tests sign in with,
		// so it is registered here as a new user.
		String phone = "13900000077";
		((EditText) register.findViewById(R.id.phone_num_new)).setText(phone);
		File sms = new File("target/backend-sms", phone);
		// Deleting the file first makes the exists() wait below respond to this send only, not to
		// a file left by an earlier run.
		sms.delete();
		register.findViewById(R.id.lay_verify_send).performClick();
		assertTrue(UserRun.waitUntil(sms::exists));
		// A text containing 秒 shows that the resend countdown has started.
		assertNotNull(UserRun.waitForText(register, "秒"));
		UserRun.shot(register, "register-code-sent");

		// a wrong code is refused with the backend's answer
		((EditText) register.findViewById(R.id.input_verify_code)).setText("0000");
		// 0000 serves as a code that does not match, so the backend's 验证码错误 answer must show as a
		// toast.
		register.findViewById(R.id.btn_phone_verify).performClick();
		assertTrue(UserRun.waitUntil(() -> "验证码错误".equals(String.valueOf(ShadowToast.getTextOfLatestToast()))));

		// the code, as the SMS the backend sent reads
		String code = new String(Files.readAllBytes(sms.toPath()), StandardCharsets.UTF_8).replaceAll("\\D", "");
		((EditText) register.findViewById(R.id.input_verify_code)).setText(code);
		// The code is read from the SMS file with every non-digit removed; for example, 验证码：4821
		// gives 4821.
		register.findViewById(R.id.btn_phone_verify).performClick();
		// After a successful check, the same activity shows its user-info step instead of opening
		// a new screen.
		assertTrue(UserRun.waitUntil(() -> register.findViewById(R.id.vip_register_manager_userinfo).isShown()));
		((EditText) register.findViewById(R.id.edit_register_nick)).setText("王五");
		((EditText) register.findViewById(R.id.edit_register_password)).setText("wang1234");
		UserRun.shot(register, "register-userinfo");
		register.findViewById(R.id.btn_register).performClick();
		// Registering closes the screen and signs the new user in, so the model then holds this
		// name and phone.
		assertTrue(UserRun.waitUntil(register::isFinishing));
		assertEquals("注册成功", String.valueOf(ShadowToast.getTextOfLatestToast()));
		assertEquals("王五", app.getZhiyueModel().getUser().getName());
		assertEquals(phone, app.getZhiyueModel().getUser().getPhone());
		// registered today: the user centre counts one day here
		Activity centre = VipCenterTest.userCentre(UserRun.launch());
		// A user registered today is counted as 1 day, not 0.
		assertNotNull(UserRun.waitForText(centre, "常驻此地:1天"));
		UserRun.shot(centre, "register-user-centre");
	}

	@Test
	public void seedUsersCountDaysFromTheirOwnRegistration() throws Exception {
		// 张三 and 李四 registered on different days (users.json): each user centre counts from the user's own
		JsonNode seed = new ObjectMapper().readTree(new File("stubs/server/data/users.json"));
		// Two users are signed in one after the other, and their centres are opened from the same
		// main screen.
		UserRun.signIn("13800000002", "zhang123");
		Activity main = UserRun.launch();
		Activity centre = VipCenterTest.userCentre(main);
		// users.json entries 1 and 2 are taken as 张三 and 李四; the expected text is worked out from
		// their createTime with the app's own DateUtils, so no day count that changes from day to
		// day is written into the test.
		assertNotNull(UserRun.waitForText(centre, "常驻此地:" + DateUtils.formatBetweenDays(seed.path(1).path("createTime").asLong())));
		// The first centre is closed before signing in again, so the second centre is opened fresh
		// for 李四.
		centre.finish();
		UserRun.signIn("13800000003", "li123456");
		centre = VipCenterTest.userCentre(main);
		assertNotNull(UserRun.waitForText(centre, "常驻此地:" + DateUtils.formatBetweenDays(seed.path(2).path("createTime").asLong())));
		UserRun.shot(centre, "seed-user-centre");
	}

	@Test
	public void forgottenPasswordIsResetWithTheSmsCode() throws Exception {
		BackendServer.start();
		AppStatusManager.getInstance().setAppStatus(AppStatusManager.STATUS_NORMAL);
		VipLoginActivity login = Robolectric.buildActivity(VipLoginActivity.class).setup().get();
		// The forgotten-password link opens a help screen whose 忘记密码 entry leads to
		// VipForgetPasswordActivity.
		login.findViewById(R.id.clickable_text_forget_password).performClick();
		Activity help = UserRun.next(login);
		UserRun.waitForText(help, "忘记密码").performClick();
		Activity reset = UserRun.next(help);
		assertTrue(reset instanceof VipForgetPasswordActivity);

		// 13800000005 belongs to 孙七, as the name check at the end confirms.
		String phone = "13800000005";
		((EditText) reset.findViewById(R.id.phone_num_new)).setText(phone);
		File sms = new File("target/backend-sms", phone);
		sms.delete();
		reset.findViewById(R.id.lay_verify_send).performClick();
		assertTrue(UserRun.waitUntil(sms::exists));
		String code = new String(Files.readAllBytes(sms.toPath()), StandardCharsets.UTF_8).replaceAll("\\D", "");
		((EditText) reset.findViewById(R.id.input_verify_code)).setText(code);
		reset.findViewById(R.id.btn_phone_verify).performClick();
		// Once the code checks out, the screen shows its new-password step.
		assertTrue(UserRun.waitUntil(() -> reset.findViewById(R.id.vip_reset_password_manager).isShown()));
		((EditText) reset.findViewById(R.id.edit_new_password)).setText("sun67890");
		((EditText) reset.findViewById(R.id.edit_new_password_again)).setText("sun67890");
		UserRun.shot(reset, "reset-password");
		reset.findViewById(R.id.btn_finish).performClick();
		assertTrue(UserRun.waitUntil(reset::isFinishing));

		// the new password signs in
		UserRun.signIn(phone, "sun67890");
		// The name of the signed-in user shows that the new password opened 孙七's account.
		assertEquals("孙七", ((ZhiyueApplication) RuntimeEnvironment.getApplication()).getZhiyueModel().getUser().getName());
	}

	@Test
	public void signInWithAnSmsCode() throws Exception {
		BackendServer.start();
		AppStatusManager.getInstance().setAppStatus(AppStatusManager.STATUS_NORMAL);
		ZhiyueApplication app = (ZhiyueApplication) RuntimeEnvironment.getApplication();
		VipLoginActivity login = Robolectric.buildActivity(VipLoginActivity.class).setup().get();
		login.findViewById(R.id.clickable_text_forget_password).performClick();
		Activity help = UserRun.next(login);
		// The same help screen's other entry, 短信验证码登录, opens code sign-in.
		UserRun.waitForText(help, "短信验证码登录").performClick();
		Activity codeLogin = UserRun.next(help);
		assertTrue(codeLogin instanceof VerifyCodeLoginActivity);

		String phone = "13800000005";
		((EditText) codeLogin.findViewById(R.id.phone_num_new)).setText(phone);
		File sms = new File("target/backend-sms", phone);
		sms.delete();
		codeLogin.findViewById(R.id.lay_verify_send).performClick();
		assertTrue(UserRun.waitUntil(sms::exists));
		String code = new String(Files.readAllBytes(sms.toPath()), StandardCharsets.UTF_8).replaceAll("\\D", "");
		((EditText) codeLogin.findViewById(R.id.input_verify_code)).setText(code);
		codeLogin.findViewById(R.id.btn_phone_verify).performClick();
		// The code alone signs the user in: the model's user id becomes u5 before any password is
		// set.
		assertTrue(UserRun.waitUntil(() -> "u5".equals(app.getZhiyueModel().getUserId())));
		UserRun.shot(codeLogin, "code-login");

		// the next step sets a new password with the same code, and that password signs in
		assertTrue(UserRun.waitUntil(() -> codeLogin.findViewById(R.id.vip_reset_password_manager).isShown()));
		((EditText) codeLogin.findViewById(R.id.edit_new_password)).setText("sun24680");
		((EditText) codeLogin.findViewById(R.id.edit_new_password_again)).setText("sun24680");
		UserRun.shot(codeLogin, "code-login-new-password");
		// 完成 is found by its text and tapped to save the new password.
		UserRun.waitForText(codeLogin, "完成").performClick();
		UserRun.waitUntil(codeLogin::isFinishing);
		// 密码修改成功 confirms the change; signing in with the new password then checks it.
		assertEquals("密码修改成功", String.valueOf(ShadowToast.getTextOfLatestToast()));
		UserRun.signIn(phone, "sun24680");
		assertEquals("孙七", app.getZhiyueModel().getUser().getName());
	}

	@Test
	public void snsLoginShowsTheAppsOwnAnswerToTheRefusal() throws Exception {
		BackendServer.start();
		AppStatusManager.getInstance().setAppStatus(AppStatusManager.STATUS_NORMAL);
		VipLoginActivity login = Robolectric.buildActivity(VipLoginActivity.class).setup().get();
		// The login screen shows the 微信登录 entry before it is tapped.
		TextView weixin = UserRun.waitForText(login, "微信登录");
		assertNotNull(weixin);
		UserRun.shot(login, "login-sns");
		weixin.performClick();
		// Tapping WeChat must produce the app's 未安装微信 toast, and tapping QQ its 登录失败 toast, while
		// the login screen stays open.
		assertTrue(UserRun.waitUntil(() -> "未安装微信".equals(String.valueOf(ShadowToast.getTextOfLatestToast()))));
		UserRun.waitForText(login, "QQ登录").performClick();
		assertTrue(UserRun.waitUntil(() -> "登录失败".equals(String.valueOf(ShadowToast.getTextOfLatestToast()))));
		assertFalse(login.isFinishing());
	}
}
