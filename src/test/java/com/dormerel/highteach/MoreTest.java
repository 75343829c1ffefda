/*
 * Exercises the More tab's side screens and app-wide behaviour: the agreement dialog's links and
 * the login link open the policy pages, FAQ and About raise their dialogs and intents, the update
 * check runs by hand and at start against a server version the test raises and restores, both
 * share buttons are refused by the SDK, night mode flips a preference that later screens read, and
 * the back key asks before finishing. The policy test first launches without startMain so the
 * agreement dialog shows.
 */
package com.dormerel.highteach;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import com.dormerel.highteach.common.PrefUtil;
import com.dormerel.highteach.more.YinsishengmingActivity;
import com.renvonor.englishfour.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWebView;

/** Jobs 2 and 11-15: the policy pages, FAQ and About, update check, share, night mode, exit. */
public class MoreTest extends AppTest {

	/**
	 * Base of the policy pages; the tests append yinsi.html or xieyi.html and compare the result
	 * with the URL the WebView loaded.
	 */
	private static final String PAGES = "http://pages.example/yinsi02/en_four_";

	/**
	 * The tab's views live under lay_contant once the tab is clicked, so lookups start there.
	 */
	private View more(HomeGroupActivity home) {
		home.findViewById(R.id.base_bar_more_clicklayout).performClick();
		return home.findViewById(R.id.lay_contant);
	}

	@Test
	@GraphicsMode(GraphicsMode.Mode.NATIVE) // real text layout, so a touch point maps to a character
	public void policyPagesOpenFromTheAgreementLinksAndFromLogin() throws Exception {
		// Launched without startMain, so the agreement is not yet accepted and the first-start
		// dialog shows.
		Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
		HomeGroupActivity first = Robolectric.buildActivity(HomeGroupActivity.class, launch).setup().get();
		TextView tip = ShadowDialog.getLatestDialog().findViewById(R.id.commondialog_tipmsg);
		// Idles so the dialog's text is laid out before tapLink needs its Layout.
		Host.idle(200);
		ClickableSpan[] links = ((Spanned) tip.getText()).getSpans(0, tip.length(), ClickableSpan.class);
		// Two links: the first opens the privacy policy, the second the user agreement.
		assertEquals(2, links.length);

		tapLink(tip, links[0]);
		YinsishengmingActivity page = next(first);
		assertEquals("隐私政策", ((TextView) page.findViewById(R.id.topbar_text)).getText().toString());
		WebView web = page.findViewById(R.id.web_view);
		ShadowWebView shadowWeb = shadowOf(web);
		assertEquals(PAGES + "yinsi.html", shadowWeb.getLastLoadedUrl());
		// the page can't be reached: the bundled policy is shown instead
		shadowWeb.getWebViewClient().onReceivedError(web, -2, "unreachable", PAGES + "yinsi.html");
		assertTrue(shadowWeb.getLastLoadDataWithBaseURL().data.contains("<h3>隐私政策</h3>"));

		tapLink(tip, links[1]);
		page = next(first);
		assertEquals(PAGES + "xieyi.html", shadowOf((WebView) page.findViewById(R.id.web_view)).getLastLoadedUrl());
		// Opening a page leaves the agreement dialog showing, so the user still has to answer it
		// on return.
		assertTrue(ShadowDialog.getLatestDialog().isShowing());

		HomeGroupActivity home = startMain();
		more(home).findViewById(R.id.more_personal_notlogin).performClick();
		Activity login = next(home);
		login.findViewById(R.id.login_register_xieyi).performClick();
		page = next(login);
		assertEquals("用户协议", ((TextView) page.findViewById(R.id.topbar_text)).getText().toString());
		assertEquals(PAGES + "xieyi.html", shadowOf((WebView) page.findViewById(R.id.web_view)).getLastLoadedUrl());
	}

	@Test
	public void faqAndAboutShowTheirDialogs() throws Exception {
		HomeGroupActivity home = startMain();
		View more = more(home);
		more.findViewById(R.id.more_advice).performClick();
		Activity faq = next(home);
		// The contact id comes from a preference, so the test reads it rather than hard-coding it
		// and expects the same value in the label and in the dialog.
		String id = PrefUtil.get_TEST_TEMP(context);
		assertEquals("客服微信：" + id, ((TextView) faq.findViewById(R.id.about_us_lianxi_qq_number)).getText().toString());
		faq.findViewById(R.id.about_us_lianxi_qq).performClick();
		Dialog contact = ShadowDialog.getLatestDialog();
		assertEquals(id, ((TextView) contact.findViewById(R.id.weixin_tv)).getText().toString());
		contact.findViewById(R.id.commondialog_cancel).performClick();
		assertFalse(contact.isShowing());

		more.findViewById(R.id.more_aboutus).performClick();
		Activity about = next(home);
		about.findViewById(R.id.yinsi_tv_feedback).performClick();
		Dialog tip = ShadowDialog.getLatestDialog();
		assertEquals(context.getString(R.string.yinsi_feedback),
				((TextView) tip.findViewById(R.id.tipdialog_tipmsg)).getText().toString());
		tip.findViewById(R.id.commondialog_ok).performClick();
		assertFalse(tip.isShowing());
		about.findViewById(R.id.yinsi_tv).performClick();
		// The started intent is only inspected, not launched; unitName carries the page title.
		assertEquals("隐私政策", shadowOf(about).getNextStartedActivity().getStringExtra("unitName"));
		about.findViewById(R.id.beian_tv).performClick();
		assertEquals("https://beian.miit.gov.cn", shadowOf(about).getNextStartedActivity().getDataString());
	}

	@Test
	public void updateIsCheckedByHandAndAtStart() throws Exception {
		HomeGroupActivity home = startMain();
		// Half a second lets the automatic start check finish; with the server's version not newer
		// it shows no dialog.
		Host.idle(500);
		assertNull(ShadowDialog.getLatestDialog());
		more(home).findViewById(R.id.more_checkupdate).performClick();
		// The waiting toast appears at once, and the result toast replaces it when the reply
		// reaches the UI thread.
		assertEquals("检查中，请稍候...", ShadowToast.getTextOfLatestToast());
		assertTrue(Host.waitFor(() -> "已是最新版本".equals(ShadowToast.getTextOfLatestToast()), 5000));

		Dialog offer;
		try {
			// Raises the server's version to 4 for this start only; finally sets it back to 3 even
			// if the wait fails, so later tests see no update.
			Host.call("/stub/version", "number=4");
			home = startMain();
			// A fresh start runs the automatic check, and since 4 is above the installed
			// versionCode the offer dialog shows.
			assertTrue(Host.waitFor(() -> ShadowDialog.getLatestDialog() != null, 5000));
			offer = ShadowDialog.getLatestDialog();
		} finally {
			Host.call("/stub/version", "number=3");
		}
		assertTrue(Host.texts(offer.getWindow().getDecorView()).contains("新版本 4"));
		offer.findViewById(R.id.commondialog_ok).performClick();
		assertFalse(offer.isShowing());
		// Confirming cancels the dialog and asks for ACTION_VIEW on the download address.
		Intent update = shadowOf(home).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, update.getAction());
		assertEquals("http://appserver.example/apk/app-4.apk", update.getDataString());
	}

	@Test
	public void bothShareButtonsReachTheWechatSdk() throws Exception {
		HomeGroupActivity home = startMain();
		View more = more(home);
		// Clears the log so only this test's two refused share requests are counted.
		ShadowLog.clear();
		more.findViewById(R.id.more_share_friend).performClick();
		more.findViewById(R.id.more_share_weixin).performClick();
		// WeChat is not installed: the SDK takes both requests and refuses them; nothing leaves the app
		assertEquals(2, ShadowLog.getLogs().stream().filter(log -> log.msg.startsWith("sendReq failed")).count());
		assertNull(shadowOf(home).getNextStartedActivity());
		assertFalse(home.isFinishing());
	}

	@Test
	public void nightModeIsSwitchedOnTheMoreTabAndSeenOnAnotherScreen() throws Exception {
		HomeGroupActivity home = startMain();
		View toggle = home.findViewById(R.id.topbar_right_iv_night);
		// The night toggle sits in the shared top bar and becomes visible only once the More tab
		// is open.
		assertEquals(View.GONE, toggle.getVisibility());
		View more = more(home);
		assertEquals(View.VISIBLE, toggle.getVisibility());
		toggle.performClick();
		assertTrue(PrefUtil.get_IS_NIGHT(context));
		assertEquals("夜间模式", ShadowToast.getTextOfLatestToast());
		assertEquals(View.VISIBLE, home.findViewById(R.id.base_iv_night).getVisibility());
		more.findViewById(R.id.more_advice).performClick();
		Activity faq = next(home);
		assertEquals(View.VISIBLE, faq.findViewById(R.id.base_iv_night).getVisibility());
		// A screen opened after the switch reads the preference, so its content background uses
		// the dark colour.
		assertEquals(context.getColor(R.color.dark_bg_color),
				((ColorDrawable) faq.findViewById(R.id.content_layout).getBackground()).getColor());

		toggle.performClick();
		assertFalse(PrefUtil.get_IS_NIGHT(context));
		assertEquals("日间模式", ShadowToast.getTextOfLatestToast());
		assertEquals(View.GONE, home.findViewById(R.id.base_iv_night).getVisibility());
		// Switching back is checked on a newly opened FAQ screen, not the earlier one.
		more.findViewById(R.id.more_advice).performClick();
		assertEquals(View.GONE, next(home).findViewById(R.id.base_iv_night).getVisibility());
	}

	@Test
	public void backKeyAsksBeforeExiting() throws Exception {
		HomeGroupActivity home = startMain();
		KeyEvent back = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);
		// Only a key-down is sent; it alone raises the exit dialog.
		home.dispatchKeyEvent(back);
		Dialog exit = ShadowDialog.getLatestDialog();
		// pressed by mistake: cancel keeps the app
		exit.findViewById(R.id.commondialog_cancel).performClick();
		assertFalse(exit.isShowing());
		assertFalse(home.isFinishing());

		home.dispatchKeyEvent(back);
		exit = ShadowDialog.getLatestDialog();
		assertTrue(exit.isShowing());
		exit.findViewById(R.id.commondialog_ok).performClick();
		assertTrue(home.isFinishing());
		// Exiting through the dialog also clears the first-use flag.
		assertFalse(PrefUtil.get_IS_FIRST_USE(context));
	}
}
