/*
 * Robolectric tests for login, logout, registration, password change and password reset. loggedOut
 * ends the session, resets Util.logining and stores the "0","0" pair that logout itself leaves
 * behind. logIn types into the username and password fields and taps login. account() gives a user
 * whose password is "secret1", as the logins below show. Each flow is checked for its field
 * toasts, for server refusals, and for what it leaves in storedLogin and Util.logining.
 */
package com.pelvavio.myjob;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;

import com.pelvavio.myjob.activity.ChangePass;
import com.pelvavio.myjob.activity.Login;
import com.pelvavio.myjob.activity.Main;
import com.pelvavio.myjob.activity.Tab4_Login;
import com.pelvavio.myjob.activity.Tab4_Register;
import com.pelvavio.myjob.activity.Tab4_UnknowPw;
import com.pelvavio.myjob.activity.Tab4_User;
import com.pelvavio.myjob.activity.Util.Util;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

public class LoginTest extends AppTest {

	static void loggedOut() {
		endSession();
		Util.logining = 0;
		// "0","0" is the same pair logout stores, so it counts as no stored login.
		storeLogin("0", "0");
	}

	static void logIn(android.app.Activity a, String user, String pass) {
		type(a, R.id.username, user);
		type(a, R.id.password, pass);
		a.findViewById(R.id.login).performClick();
	}

	@Test
	public void loginTabLogsInShowsTheAccountAndLogsOut() {
		String user = account();
		loggedOut();
		Tab4_Login tab = start(Tab4_Login.class, tab("tab4"));
		logIn(tab, "", "");
		// The empty-field toast is checked without waiting, because it appears on the click.
		// Server answers below need waitForToast.
		assertEquals("账号密码不能为空", ShadowToast.getTextOfLatestToast());
		logIn(tab, user, "wrong-pass");
		waitForToast("登录失败");
		// A refused login leaves Util.logining at 0.
		assertEquals(0, Util.logining);
		logIn(tab, user, "secret1");
		// genggaimima exists only once the account panel has replaced the login form.
		waitFor("account panel", () -> tab.findViewById(R.id.genggaimima) != null);
		assertEquals("登录成功", ShadowToast.getTextOfLatestToast());
		assertEquals("账号：" + user, text(tab, R.id.textView1));
		assertArrayEquals(new String[] { user, "secret1" }, storedLogin());
		assertEquals(View.VISIBLE, Main.num.getVisibility());
		// A successful login also fills the recommended badge with 36.
		assertEquals("36", Main.num.getText().toString());

		tab.findViewById(R.id.title_right).performClick();
		waitForToast("注销成功!");
		assertArrayEquals(new String[] { "0", "0" }, storedLogin());
		assertEquals(0, Util.logining);
		// After logout the login form is back, so login is found again.
		assertTrue(tab.findViewById(R.id.login) != null);
	}

	@Test
	public void loginScreenClosesAfterLoggingIn() {
		String user = account();
		loginClosesWith(user, "secret1");
		assertEquals(1, Util.logining);
	}

	@Test
	public void registerChecksThePasswordAndLogsTheNewAccountIn() {
		String taken = account();
		loggedOut();
		Tab4_Login tab = start(Tab4_Login.class, tab("tab4"));
		tab.findViewById(R.id.toreg).performClick();
		Intent toRegister = started(tab);
		Tab4_Register reg = start(Tab4_Register.class, toRegister);
		// Five characters fail the local 6-to-16 length rule before any request is sent.
		type(reg, R.id.username, "newbie" + System.nanoTime() % 1000000);
		type(reg, R.id.password, "12345");
		reg.findViewById(R.id.submit).performClick();
		waitForToast("密码长度为6~16位！");
		// A valid password with a name already taken is refused by the server.
		type(reg, R.id.username, taken);
		type(reg, R.id.password, "123456");
		reg.findViewById(R.id.submit).performClick();
		waitForToast("注册失败");
		String user = "newbie" + System.nanoTime() % 1000000;
		type(reg, R.id.username, user);
		type(reg, R.id.password, "Tea&Milk 26");
		reg.findViewById(R.id.submit).performClick();
		waitFor("registered", reg::isFinishing);
		// The password with & and a space is accepted and stored exactly as typed.
		assertArrayEquals(new String[] { user, "Tea&Milk 26" }, storedLogin());
		// Handing the register screen's result code back to the tab makes it show the new account.
		shadowOf(tab).receiveResult(toRegister, shadowOf(reg).getResultCode(), null);
		idle();
		assertEquals("账号：" + user, text(tab, R.id.textView1));
		loginClosesWith(user, "Tea&Milk 26");
	}

	@Test
	public void loginAndRegisterSayTheyFailedWhenTheServerCannotBeReached() {
		String user = account();
		loggedOut();
		Tab4_Login tab = start(Tab4_Login.class, tab("tab4"));
		// The server is made unreachable only after the tab has started, so only the login and
		// register requests fail.
		serverUnreachable();
		logIn(tab, user, "secret1");
		waitForToast("登录失败");
		tab.findViewById(R.id.toreg).performClick();
		Tab4_Register reg = start(Tab4_Register.class, started(tab));
		type(reg, R.id.username, "newbie" + System.nanoTime() % 1000000);
		type(reg, R.id.password, "123456");
		reg.findViewById(R.id.submit).performClick();
		waitForToast("注册失败");
	}

	static void loginClosesWith(String user, String pass) {
		loggedOut();
		tab("tab1");
		Login login = start(Login.class);
		logIn(login, user, pass);
		// The check ends once Login is finishing, which happens only after a successful login.
		waitFor("login closes", login::isFinishing);
	}

	static ChangePass changePass(String old, String new1, String new2) {
		ChangePass c = start(ChangePass.class);
		type(c, R.id.old_pass, old);
		type(c, R.id.new_pass1, new1);
		type(c, R.id.new_pass2, new2);
		c.findViewById(R.id.tijiao).performClick();
		return c;
	}

	@Test
	public void changePasswordChecksItsFieldsThenStoresTheNewOne() {
		String user = account();
		// Each case fixes all earlier fields so only one rule fails. The rules run in order: old
		// empty, new empty, new equals old, length, space, and mismatch.
		String[][] cases = { { "", "abcdefg", "abcdefg", "请输入旧密码!" }, { "secret1", "", "", "请输入新密码!" },
				{ "secret1", "secret1", "secret1", "新旧密码不能一致!" }, { "secret1", "abc", "abc", "新密码不能小于6位或大于16位!" },
				{ "secret1", "abc defg", "abc defg", "密码不能为空格" }, { "secret1", "abcdefg", "abcdefh", "新密码不一致" } };
		for (String[] c : cases) {
			changePass(c[0], c[1], c[2]);
			assertEquals(c[3], ShadowToast.getTextOfLatestToast());
		}
		// These fields pass every local rule, so only the server's wrong-old-password answer
		// remains.
		changePass("nothing1", "abcdefg", "abcdefg");
		waitForToast("请输入正确旧密码！");
		ChangePass ok = changePass("secret1", "Tea&Milk2026", "Tea&Milk2026");
		waitForToast("修改成功");
		assertTrue(ok.isFinishing());
		// The new password replaces the stored one, and loginClosesWith then proves the server
		// accepts it.
		assertArrayEquals(new String[] { user, "Tea&Milk2026" }, storedLogin());
		loginClosesWith(user, "Tea&Milk2026");
	}

	@Test
	public void failedSilentLoginAsksToLogInAgain() {
		String user = account();
		tab("tab1");
		Main.num.setVisibility(View.VISIBLE);
		endSession();
		// A wrong stored password makes the silent login before the change fail.
		storeLogin(user, "stale-password");
		changePass("secret1", "abcdefg", "abcdefg");
		waitForToast("请重新登录！");
		// The failed silent login hides the badge and asks to log in again.
		assertEquals(View.GONE, Main.num.getVisibility());
	}

	@Test
	public void forgottenPasswordIsResetWithTheIssuedKey() throws Exception {
		String user = account();
		loggedOut();
		Tab4_User centre = start(Tab4_User.class);
		// genggaimima on the user centre opens the reset screen.
		centre.findViewById(R.id.genggaimima).performClick();
		Tab4_UnknowPw reset = start(Tab4_UnknowPw.class, started(centre));
		type(reset, R.id.telnum, "nobody-here");
		reset.findViewById(R.id.submit1).performClick();
		// A name with no account fails the key request.
		waitForToast("获取失败！");
		type(reset, R.id.telnum, user);
		reset.findViewById(R.id.submit1).performClick();
		waitForToast("获取成功！");
		type(reset, R.id.regnum, "000000x");
		type(reset, R.id.password, "newpass1");
		type(reset, R.id.password2, "newpass1");
		reset.findViewById(R.id.submit2).performClick();
		// A wrong key fails the reset even with matching new passwords.
		waitForToast("修改失败！");
		// issuedKey returns the key the server gave this user, so the same form now succeeds.
		type(reset, R.id.regnum, issuedKey(user));
		reset.findViewById(R.id.submit2).performClick();
		waitForToast("修改成功！");

		Tab4_Login tab = start(Tab4_Login.class, tab("tab4"));
		logIn(tab, user, "newpass1");
		waitForToast("登录成功");
	}
}
