/*
 * Checks the first launch as the launcher intent starts it: accepting the agreement dialog clears
 * its preference flag, shows the start screen for about a second and a half, then the main tab and
 * the More tab, and leaves the word database on disk. Declining finishes the activity and keeps
 * the flag set.
 */
package com.dormerel.highteach;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;

import com.dormerel.highteach.common.Constant;
import com.dormerel.highteach.common.PrefUtil;
import com.renvonor.englishfour.R;

import java.io.File;
import java.util.Arrays;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

/** Job 1: the agreement dialog, then the start screen and the main tab. */
public class StartTest extends AppTest {

	/**
	 * Uses the launcher intent, with the class fixed to HomeGroupActivity.
	 */
	private HomeGroupActivity launch() {
		Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
		return Robolectric.buildActivity(HomeGroupActivity.class, launch).setup().get();
	}

	@Test
	public void okLeadsThroughTheStartScreenToTheMainTab() throws Exception {
		HomeGroupActivity home = launch();
		Dialog agreement = ShadowDialog.getLatestDialog();
		assertTrue(agreement.isShowing());
		agreement.findViewById(R.id.commondialog_ok).performClick();
		// Accepting clears the flag that shows the agreement, so it does not come back.
		assertFalse(PrefUtil.get_IS_SHOW_YINSI_SHENGMING(context));

		// After 1 s the start screen still shows, and after another second it is gone.
		Host.idle(1000);
		assertEquals(View.VISIBLE, home.findViewById(R.id.base_start_layout).getVisibility());
		Host.idle(1000);
		assertEquals(View.GONE, home.findViewById(R.id.base_start_layout).getVisibility());
		assertTrue(Host.texts(home.findViewById(R.id.lay_contant)).containsAll(
				Arrays.asList("词汇", "听力", "写作", "语法")));

		home.findViewById(R.id.base_bar_more_clicklayout).performClick();
		assertTrue(Host.texts(home.findViewById(R.id.lay_contant)).containsAll(
				Arrays.asList("常见问题", "关于我们", "检查更新")));
		// By this point the word database has been written under WORDS_DIR_PATH.
		assertTrue(new File(Constant.WORDS_DIR_PATH, "highteach.db").exists());
		assertFalse(home.isFinishing());
	}

	@Test
	public void cancelClosesTheApp() {
		HomeGroupActivity home = launch();
		ShadowDialog.getLatestDialog().findViewById(R.id.commondialog_cancel).performClick();
		assertTrue(home.isFinishing());
		// Declining keeps the flag set, so the agreement is shown again on the next launch.
		assertTrue(PrefUtil.get_IS_SHOW_YINSI_SHENGMING(context));
	}
}
