/*
 * Checks the video units that are bought with points. With no points, a purchase leads to the
 * recharge screen; with 30 points, unit 2 downloads, costs 20 and plays with timed subtitles. An
 * error page instead of the video costs nothing, and a download-all run that fails in part charges
 * only for what arrived. Each test uses its own fixed account number, because points are checked
 * per account on the server. unit2 finds the row the way a scrolling user would, and
 * continueDialogShown is the condition polled to see that a run has ended with the offer to go on.
 */
package com.dormerel.highteach;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.dormerel.highteach.common.Constant;
import com.dormerel.highteach.common.PrefUtil;
import com.dormerel.highteach.second.UnitVideoActivity;
import com.dormerel.highteach.second.VideoPlayerActivity;
import com.renvonor.englishfour.R;
import com.renvonor.englishfour.wxapi.WXPayEntryActivity;

import java.io.File;
import java.io.RandomAccessFile;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Job 6: video units, bought with points, and the player with its subtitles. */
public class VideoTest extends AppTest {

	private static final String PHONE = "13910000601";
	private static final String PHONE_FAILED = "13910000602";
	private static final String PHONE_ALL = "13910000603";

	/** The row of unit 2 (after the list's header), scrolled to the top as a user would. */
	private View unit2(UnitVideoActivity units) throws Exception {
		ListView list = units.findViewById(R.id.unit_listview);
		// Positions run header 0, unit 0 at 1, unit 1 at 2 and unit 2 at 3; selecting 3 brings
		// unit 2 to the top, so it is child 0 of the visible rows.
		list.setSelection(3);
		Host.idle(200);
		return list.getChildAt(0);
	}

	/** The grammar video on the stand-in for a unit: the file the app downloads. */
	private static Path grammarVideo(int unit) {
		return Path.of(Host.CONTENT, "a_renvonor_four/video_grammer_chu/term0/unit" + unit + ".mp4");
	}

	/** Whether the dialog shown last is the one that offers to go on with a broken-off download. */
	private static boolean continueDialogShown() {
		Dialog dialog = ShadowDialog.getLatestDialog();
		// Null when no dialog is open or it is hidden; the OK button's text is what marks the
		// continue dialog.
		Button ok = dialog == null || !dialog.isShowing() ? null : dialog.findViewById(R.id.commondialog_ok);
		return ok != null && "继续下载".equals(ok.getText().toString());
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
		// Confirming the purchase dialog without points starts the recharge screen, telling it
		// that 20 points are needed.
		Intent recharge = shadowOf(units).getNextStartedActivity();
		assertEquals(WXPayEntryActivity.class.getName(), recharge.getComponent().getClassName());
		assertEquals("20", recharge.getStringExtra("pointTipValue"));
	}

	@Test
	public void grammarVideoIsBoughtWithPointsAndPlaysWithSubtitles() throws Exception {
		Host.generate("video_grammer_chu:0:2");
		// an account with 30 points, logged in: the preferences LoginActivity leaves
		loggedIn(PHONE, 30);
		// The local balance is also set, so the screen sees 30 before any refresh.
		PrefUtil.savePoints(context, 30);

		SecondExamGrammerActivity grammar = tile(startMain(), 3);
		grammar.findViewById(R.id.group_exam_grammer_layout02).performClick();
		UnitVideoActivity units = next(grammar);
		assertEquals("20积分", ((TextView) unit2(units).findViewById(R.id.item_unit_textview_price)).getText().toString());
		unit2(units).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.commondialog_ok).performClick();
		assertTrue(Host.waitFor(() -> "下载成功".equals(ShadowToast.getTextOfLatestToast()), 60000));
		// The local file is named for term 0, unit 2, and must have the full expected length.
		assertEquals(65548551, new File(UnitVideoActivity.storePathDir + "0_2").length());
		// 30 minus the price of 20 leaves 10, on the server and in the preferences.
		assertTrue(Host.waitFor(() -> Host.points(PHONE) == 10, 5000));
		assertEquals(10, PrefUtil.getPoints(context));

		// A second tap on a unit that is bought and downloaded opens the player instead of a
		// dialog.
		unit2(units).performClick();
		VideoPlayerActivity player = next(units);
		View screen = player.getWindow().getDecorView();
		// the line shown follows the playing position: 1.0-3.5 s, then 4.0-6.5 s
		assertTrue(Host.waitFor(() -> Host.texts(screen).contains("Welcome to unit 3."), 5000));
		// Four more seconds move playback past 4.0 s, into the second subtitle line.
		Host.idle(4000);
		assertTrue(Host.texts(screen).contains("Today we learn the present perfect."));
	}

	@Test
	public void grammarVideoThatComesAsATinyErrorBodyCostsNoPoints() throws Exception {
		// the server answers with a short error page instead of the video
		Files.createDirectories(grammarVideo(2).getParent());
		Files.write(grammarVideo(2), "<html>error</html>".getBytes(StandardCharsets.UTF_8));
		loggedIn(PHONE_FAILED, 30);
		PrefUtil.savePoints(context, 30);

		SecondExamGrammerActivity grammar = tile(startMain(), 3);
		grammar.findViewById(R.id.group_exam_grammer_layout02).performClick();
		UnitVideoActivity units = next(grammar);
		unit2(units).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.commondialog_ok).performClick();
		// The short body counts as a failed download: no file is kept, and both balances stay at
		// 30.
		assertTrue(Host.waitFor(VideoTest::continueDialogShown, 30000));
		assertFalse(new File(UnitVideoActivity.storePathDir + "0_2").exists());
		assertEquals(30, PrefUtil.getPoints(context));
		assertEquals(30, Host.points(PHONE_FAILED));
		// Restores unit 2's real video on the shared content host, which this test overwrote, so
		// later tests download a full file.
		Host.generate("video_grammer_chu:0:2");
	}

	@Test
	public void downloadAllThatFailsInPartEndsAndChargesForWhatCame() throws Exception {
		// unit 13 is on the stand-in, unit 15 is missing there; every other unit is on the device
		Host.generate("video_grammer_chu:0:13");
		// Unit 15 cannot be fetched, so the run must end in part failed.
		Files.deleteIfExists(grammarVideo(15));
		loggedIn(PHONE_ALL, 60);
		PrefUtil.savePoints(context, 60);

		SecondExamGrammerActivity grammar = tile(startMain(), 3);
		grammar.findViewById(R.id.group_exam_grammer_layout02).performClick();
		UnitVideoActivity units = next(grammar);
		// Each unit file except 13 and 15 is pre-sized to its expected length from the intent's
		// size array, so only those two are fetched.
		int[] sizes = units.getIntent().getIntArrayExtra(Constant.EXTRA_FILE_SIZE_ARRAY);
		new File(UnitVideoActivity.storePathDir).mkdirs();
		for (int i = 0; i < sizes.length; i++) {
			if (i != 13 && i != 15) {
				try (RandomAccessFile f = new RandomAccessFile(UnitVideoActivity.storePathDir + "0_" + i, "rw")) {
					f.setLength(sizes[i]);
				}
			}
		}
		units.findViewById(R.id.unit_download_all).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.commondialog_ok).performClick();
		// the retries run in one thread; the run still ends with the offer to go on
		assertTrue(Host.waitFor(VideoTest::continueDialogShown, 60000));
		// Unit 13 arrived whole and unit 15 is absent; the charge is one unit's 20 points, 60 down
		// to 40.
		assertEquals(sizes[13], new File(UnitVideoActivity.storePathDir + "0_13").length());
		assertFalse(new File(UnitVideoActivity.storePathDir + "0_15").exists());
		assertTrue(Host.waitFor(() -> Host.points(PHONE_ALL) == 40, 5000));
		assertEquals(40, PrefUtil.getPoints(context));
	}

	@Test
	public void videoCopyFromAMissingFileLeavesTheTargetAsItWas() throws Exception {
		File target = new File(context.getCacheDir(), "copy/video");
		target.getParentFile().mkdirs();
		Files.write(target.toPath(), "kept".getBytes(StandardCharsets.UTF_8));
		// Copying from a source that does not exist must leave the existing target's content,
		// "kept", as it was.
		VideoPlayerActivity.renameFileMp4_recycle(new File(context.getCacheDir(), "missing").getPath(), target.getPath());
		assertEquals("kept", new String(Files.readAllBytes(target.toPath()), StandardCharsets.UTF_8));
	}
}
