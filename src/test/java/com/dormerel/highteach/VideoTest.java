package com.dormerel.highteach;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.dormerel.highteach.common.PrefUtil;
import com.dormerel.highteach.second.UnitVideoActivity;
import com.dormerel.highteach.second.VideoPlayerActivity;
import com.renvonor.englishfour.R;
import com.renvonor.englishfour.wxapi.WXPayEntryActivity;

import java.io.File;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Job 6: video units, bought with points, and the player with its subtitles. */
public class VideoTest extends AppTest {

	private static final String PHONE = "13910000601";

	/** The row of unit 2 (after the list's header), scrolled to the top as a user would. */
	private View unit2(UnitVideoActivity units) throws Exception {
		ListView list = units.findViewById(R.id.unit_listview);
		list.setSelection(3);
		Host.idle(200);
		return list.getChildAt(0);
	}

	@Test
	public void listeningVideoWithoutPointsLeadsToRecharge() throws Exception {
		SecondExamListenActivity listen = tile(startMain(), 1);
		Host.idle(200);
		((ViewGroup) listen.findViewById(R.id.group_exam_gridview03)).getChildAt(0).performClick();
		UnitVideoActivity units = next(listen);
		unit2(units).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.commondialog_ok).performClick();
		Host.idle(200);
		Intent recharge = shadowOf(units).getNextStartedActivity();
		assertEquals(WXPayEntryActivity.class.getName(), recharge.getComponent().getClassName());
		assertEquals("20", recharge.getStringExtra("pointTipValue"));
	}

	@Test
	public void grammarVideoIsBoughtWithPointsAndPlaysWithSubtitles() throws Exception {
		Host.generate("video_grammer_chu:0:2");
		// an account with 30 points, logged in: the preferences LoginActivity leaves
		loggedIn(PHONE, 30);
		PrefUtil.savePoints(context, 30);

		SecondExamGrammerActivity grammar = tile(startMain(), 3);
		grammar.findViewById(R.id.group_exam_grammer_layout02).performClick();
		UnitVideoActivity units = next(grammar);
		assertEquals("20积分", ((TextView) unit2(units).findViewById(R.id.item_unit_textview_price)).getText().toString());
		unit2(units).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.commondialog_ok).performClick();
		assertTrue(Host.waitFor(() -> "下载成功".equals(ShadowToast.getTextOfLatestToast()), 60000));
		assertEquals(65548551, new File(UnitVideoActivity.storePathDir + "0_2").length());
		assertTrue(Host.waitFor(() -> Host.points(PHONE) == 10, 5000));
		assertEquals(10, PrefUtil.getPoints(context));

		unit2(units).performClick();
		VideoPlayerActivity player = next(units);
		View screen = player.getWindow().getDecorView();
		// the line shown follows the playing position: 1.0-3.5 s, then 4.0-6.5 s
		assertTrue(Host.waitFor(() -> Host.texts(screen).contains("Welcome to unit 3."), 5000));
		Host.idle(4000);
		assertTrue(Host.texts(screen).contains("Today we learn the present perfect."));
	}
}
