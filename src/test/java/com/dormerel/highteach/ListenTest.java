package com.dormerel.highteach;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.database.DataSetObserver;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.dormerel.highteach.exam.ListenPlayerActivityNew;
import com.dormerel.highteach.exam.UnitWordsCommonActivity;
import com.renvonor.englishfour.R;
import com.renvonor.englishfour.wxapi.WXPayEntryActivity;

import java.io.File;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Job 5: a mock test's unit list, its download, and the listening player's two modes. */
public class ListenTest extends AppTest {

	private ListView list;

	/** Row i of the shown list, scrolled to as a user would, after a layout pass. */
	private View row(int i) throws Exception {
		Host.idle(200);
		// Scrolls only when row i is off screen; the second idle lets the new layout settle.
		if (i < list.getFirstVisiblePosition() || i > list.getLastVisiblePosition()) {
			list.setSelection(i);
			Host.idle(200);
		}
		// Children are indexed from the first visible row, not from the top of the list.
		return list.getChildAt(i - list.getFirstVisiblePosition());
	}

	@Test
	public void mockTestDownloadsAndIsAnsweredInBothModes() throws Exception {
		// The generated unit is saved as "0_0.pep" below.
		Host.generate("listen_moni:0:0");
		SecondExamListenActivity listen = tile(startMain(), 1);
		Host.idle(200);
		((ViewGroup) listen.findViewById(R.id.group_exam_gridview01)).getChildAt(0).performClick();
		UnitWordsCommonActivity units = next(listen);
		list = units.findViewById(R.id.unit_listview);

		// logged out, no points: a paid unit leads to the recharge screen
		row(2).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.commondialog_ok).performClick();
		Host.idle(200);
		Intent recharge = shadowOf(units).getNextStartedActivity();
		assertEquals(WXPayEntryActivity.class.getName(), recharge.getComponent().getClassName());
		// The recharge screen is asked to show the unit's price of 10 points.
		assertEquals("10", recharge.getStringExtra("pointTipValue"));

		// the free first unit downloads, then opens the player
		assertEquals("  免费  ", ((TextView) row(0).findViewById(R.id.item_unit_textview_price)).getText().toString());
		row(0).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.commondialog_ok).performClick();
		File unit = new File(UnitWordsCommonActivity.store_path + "0_0.pep");
		assertTrue(Host.waitFor(() -> "下载成功".equals(ShadowToast.getTextOfLatestToast()), 30000));
		// The download must be complete, byte for byte.
		assertEquals(22409580, unit.length());
		row(0).performClick();
		ListenPlayerActivityNew player = next(units);
		list = player.findViewById(R.id.listen_listview);
		assertTrue(Host.waitFor(() -> list.getChildCount() > 0, 5000));
		// MEDIA_MS of 60000 ms shows as one minute.
		assertEquals("01:00", ((TextView) player.findViewById(R.id.play_seekbar_time_end_tv)).getText().toString());

		// practice mode: an answer is marked at once, with the right letter
		row(0).findViewById(R.id.item_practice_rb02).performClick();
		assertEquals("B", ((TextView) row(0).findViewById(R.id.item_practice_answer_result_tv)).getText().toString());
		assertTrue(((TextView) row(0).findViewById(R.id.item_practice_rb02)).getText().toString().endsWith("√"));
		// binding the answered row again, as a redraw or a scroll does, does not ask for another redraw
		ListAdapter adapter = list.getAdapter();
		if (adapter instanceof HeaderViewListAdapter) {
			adapter = ((HeaderViewListAdapter) adapter).getWrappedAdapter();
		}
		// An array so the anonymous observer can count into it.
		int[] redraws = {0};
		adapter.registerDataSetObserver(new DataSetObserver() {
			@Override
			public void onChanged() {
				redraws[0]++;
			}
		});
		((BaseAdapter) adapter).notifyDataSetChanged();
		Host.idle(200);
		// The notify above is the one expected change; a second would mean binding the answered
		// row asked for another redraw.
		assertEquals(1, redraws[0]);

		// the third question's transcript is the second passage
		row(2).findViewById(R.id.item_practice_yuanwen).performClick();
		assertTrue(((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.commondialog_tipmsg)).getText()
				.toString().startsWith("Heavy rain hit the south"));

		// test mode: answers stay unmarked until submitted, then all are scored (the first one kept)
		player.findViewById(R.id.play_test_change).performClick();
		row(1).findViewById(R.id.item_practice_rb01).performClick();
		row(2).findViewById(R.id.item_practice_rb02).performClick();
		assertEquals(View.GONE, row(1).findViewById(R.id.item_practice_answer_result_tv).getVisibility());
		player.findViewById(R.id.topbar_right_btn).performClick();
		// Two of three right: 2 × 100 / 3 = 66, truncated rather than rounded to 67.
		assertEquals("共3题，答对2题，正确率66%", ((TextView) ShadowDialog.getLatestDialog()
				.findViewById(R.id.tipdialog_tipmsg)).getText().toString());
		// The right answer is shown after submitting, not the one picked.
		assertEquals("C", ((TextView) row(1).findViewById(R.id.item_practice_answer_result_tv)).getText().toString());

		// leaving the player while its questions still load: the late result is dropped, and idling
		// the main looper below throws if it reaches the destroyed screen
		list = units.findViewById(R.id.unit_listview);
		row(0).performClick();
		Intent again = shadowOf(units).getNextStartedActivity();
		// Created and destroyed without being started or resumed, so the load is still running.
		Robolectric.buildActivity(ListenPlayerActivityNew.class, again).create().destroy();
		Host.idle(1000);
	}
}
