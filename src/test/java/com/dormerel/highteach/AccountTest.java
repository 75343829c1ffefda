/*
 * Drives the account flows through the real screens against the local server run by Host, then
 * checks both what the app shows (toasts, warning dialogs, More tab texts, saved files and
 * preferences) and what the server recorded, read back through Host.state. Each test takes a fresh
 * phone number, so runs sharing the server rarely collide. The tests reach Login or Register from
 * the More tab, fill forms with send and read refusals from the latest tip dialog.
 */
package com.dormerel.highteach;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Instrumentation;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.dormerel.highteach.common.CommonUtil;
import com.dormerel.highteach.common.Constant;
import com.dormerel.highteach.common.PrefUtil;
import com.dormerel.highteach.more.LoginActivity;
import com.dormerel.highteach.more.RegisterActivity;
import com.renvonor.englishfour.R;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.ThreadLocalRandom;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Job 9: login (with its auto-register path), register, logout and destroying an account, from the More tab; then the form checks. */
public class AccountTest extends AppTest {

	private HomeGroupActivity home;

	/** A phone of this test's range that the stand-in most likely doesn't know yet. */
	static String newPhone() {
		// Ten thousand numbers from 13920000000 to 13920009999: nextInt(10000) gives 0 to 9999 and
		// %04d pads it, so 42 becomes 13920000042. A repeat is possible, only unlikely.
		return String.format("1392000%04d", ThreadLocalRandom.current().nextInt(10000));
	}

	/** The stand-in's record of an account, or null. */
	static JSONObject account(String phone) throws Exception {
		// optJSONObject returns null for a phone the server has no record of, which lets tests
		// assertNull on it.
		return Host.state().getJSONObject("accounts").optJSONObject(phone);
	}

	private void moreTab() throws Exception {
		// Sets home first; openLogin and backToMore rely on it.
		home = startMain();
		home.findViewById(R.id.base_bar_more_clicklayout).performClick();
	}

	/** The More tab's texts once the user is back on it. */
	private List<String> backToMore() {
		// Runs home's onResume as returning from a form would, so the tab redraws from the new
		// login state before its texts are read.
		new Instrumentation().callActivityOnResume(home);
		return Host.texts(home.findViewById(R.id.lay_contant));
	}

	private LoginActivity openLogin() throws Exception {
		home.findViewById(R.id.more_personal_notlogin).performClick();
		return next(home);
	}

	/** Fills the form of Login or Register, ticks the agreement box or not, and sends it. */
	private void send(Activity form, String phone, String password, boolean agree) {
		// Login and Register share the checkbox id but not the field and button ids, so the form's
		// type picks the ids.
		boolean login = form instanceof LoginActivity;
		((EditText) form.findViewById(login ? R.id.login_edit_username : R.id.register_edit_username)).setText(phone);
		((EditText) form.findViewById(login ? R.id.login_edit_password : R.id.register_edit_password)).setText(password);
		((CheckBox) form.findViewById(R.id.login_register_checkbox)).setChecked(agree);
		form.findViewById(login ? R.id.login_tv_commit : R.id.register_tv_commit).performClick();
	}

	private String warning() {
		// Reads whatever dialog was shown last, so it must follow the refused send; otherwise an
		// older dialog's text is read.
		return ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.tipdialog_tipmsg)).getText().toString();
	}

	@Test
	public void registerLogOutAndLogInAgain() throws Exception {
		String phone = newPhone();
		moreTab();
		LoginActivity login = openLogin();
		login.findViewById(R.id.login_tv_register).performClick();
		RegisterActivity register = next(login);
		send(register, phone, "secret1", true);
		// The form finishes only after the server replies, so the test idles up to 20 seconds for
		// it.
		assertTrue(Host.waitFor(register::isFinishing, 20000));
		assertEquals("注册成功", ShadowToast.getTextOfLatestToast());
		// The server's record holds the getMD5Pwd form of the password, not the plain text.
		assertEquals(CommonUtil.getMD5Pwd("secret1"), account(phone).getString("pwd"));
		assertTrue(backToMore().containsAll(Arrays.asList(phone, "积分  0")));

		home.findViewById(R.id.more_zhuxiao_v).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.commondialog_ok).performClick();
		assertEquals("已退出登录", ShadowToast.getTextOfLatestToast());
		assertNull(PrefUtil.getUsername(context));
		assertEquals(View.VISIBLE, home.findViewById(R.id.more_personal_notlogin).getVisibility());

		// a wrong password is refused with the server's message, and the account is not registered anew
		Host.call("/stub/points", "phone=" + phone + "&points=30");
		LoginActivity again = openLogin();
		send(again, phone, "secret2", true);
		// The refusal arrives only after the server round trip, so the test waits for a tip dialog
		// with a message.
		assertTrue(Host.waitFor(() -> ShadowDialog.getLatestDialog().findViewById(R.id.tipdialog_tipmsg) != null, 20000));
		assertEquals("密码错误！", warning());
		// A refused login keeps the screen open, so the same form is resent with the right
		// password.
		assertFalse(again.isFinishing());
		send(again, phone, "secret1", true);
		assertTrue(Host.waitFor(again::isFinishing, 20000));
		assertEquals("登录成功", ShadowToast.getTextOfLatestToast());
		assertTrue(backToMore().containsAll(Arrays.asList(phone, "积分  30")));
	}

	@Test
	public void loginWithAnUnknownPhoneRegistersIt() throws Exception {
		String phone = newPhone();
		moreTab();
		LoginActivity login = openLogin();
		send(login, phone, "secret1", true);
		assertTrue(Host.waitFor(login::isFinishing, 20000));
		assertEquals("登录成功", ShadowToast.getTextOfLatestToast());
		assertEquals(CommonUtil.getMD5Pwd("secret1"), account(phone).getString("pwd"));
		// Besides the server record, the app writes the phone and the MD5 password, separated by a
		// newline, to the user-info file.
		assertEquals(phone + "\n" + CommonUtil.getMD5Pwd("secret1"),
				Files.readString(Path.of(Constant.STORAGE_PATH_USERINFO)));
		assertTrue(backToMore().contains(phone));
	}

	@Test
	public void destroyedAccountIsRefusedByLoginAndRegister() throws Exception {
		String phone = newPhone();
		// Only the saved preference marks this phone as logged in; no login runs.
		PrefUtil.saveUsername(context, phone); // logged in on an earlier start
		moreTab();
		home.findViewById(R.id.more_destory_zhanghao_tv).performClick();
		// Two confirmations: the first dialog's OK opens a second one, whose OK destroys the
		// account.
		ShadowDialog.getLatestDialog().findViewById(R.id.commondialog_ok).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.commondialog_ok).performClick();
		assertEquals("帐号已销毁", ShadowToast.getTextOfLatestToast());
		assertEquals(View.VISIBLE, home.findViewById(R.id.more_personal_notlogin).getVisibility());
		// The destroyed phone is written to the local destroy file followed by a newline.
		assertEquals(phone + "\n", Files.readString(Path.of(Constant.STORAGE_PATH_DESTORY)));

		LoginActivity login = openLogin();
		send(login, phone, "secret1", true);
		// The warning is read at once, without idling, so this refusal comes before any server
		// reply.
		assertEquals("该用户已被注销。", warning());
		login.findViewById(R.id.login_tv_register).performClick();
		RegisterActivity register = next(login);
		send(register, phone, "secret1", true);
		assertEquals("已注销用户不支持重新注册。请使用其他手机号码注册。", warning());
		// Idles a second so a request, had one been sent, would have reached the server before the
		// checks below.
		Host.idle(1000);
		assertNull(account(phone));
		assertNull(PrefUtil.getUsername(context));
	}

	@Test
	public void formChecksStopBeforeTheServer() throws Exception {
		String phone = newPhone();
		moreTab();
		LoginActivity login = openLogin();
		// Each row holds phone, password and expected warning; substring(1) drops the leading 1,
		// leaving ten digits.
		String[][] loginCases = {
				{ "", "secret1", "手机号未填写！" },
				{ phone.substring(1), "secret1", "请输入正确的手机号！" },
				{ phone, "", "密码未填写！" },
		};
		for (String[] c : loginCases) {
			send(login, c[0], c[1], true);
			assertEquals(c[2], warning());
		}
		// With both fields valid, only the unticked agreement box remains to refuse the form.
		send(login, phone, "secret1", false);
		assertEquals("请勾选同意《隐私政策》和《用户协议》", warning());

		login.findViewById(R.id.login_tv_register).performClick();
		RegisterActivity register = next(login);
		// Five characters, one below the register form's minimum of six.
		send(register, phone, "12345", true);
		assertEquals("密码至少6位！", warning());
		send(register, phone, "secret1", false);
		assertEquals("请勾选同意《隐私政策》和《用户协议》", warning());
		// After idling, the still open form and the missing server record show none of these sends
		// reached the server.
		Host.idle(1000);
		assertFalse(register.isFinishing());
		assertNull(account(phone));
	}
}
