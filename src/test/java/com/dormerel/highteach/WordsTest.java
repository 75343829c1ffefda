package com.dormerel.highteach;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.media.MediaRecorder;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.dormerel.highteach.common.CommonUtil;
import com.dormerel.highteach.common.Constant;
import com.dormerel.highteach.common.PrefUtil;
import com.dormerel.highteach.common.RecordDialog;
import com.dormerel.highteach.exam.UnitWordsCommonActivity;
import com.dormerel.highteach.second.BooksPlayerCommonActivityNew;
import com.dormerel.highteach.second.NewWordsActivity;
import com.renvonor.englishfour.R;
import com.renvonor.englishfour.wxapi.WXPayEntryActivity;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowMediaRecorder;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

/** Job 3: word units downloaded with points and played; job 4: the word book. */
public class WordsTest extends AppTest {

	@Test
	@Config(shadows = DeviceRecorder.class)
	public void wordUnitsDownloadWithPointsAndPlay() throws Exception {
		Host.generate("word:0:0", "word:0:2");
		loggedIn("13900000001", 5);
		UnitWordsCommonActivity units = units();
		assertTrue(Host.waitFor(() -> PrefUtil.getPoints(context) == 5, 3000));
		String list = String.join("|", Host.texts(units.findViewById(R.id.unit_listview)));
		assertTrue(list, list.startsWith("  免费  |1. 核心词汇|3.4MB|  免费  |2. 核心词汇|4.3MB|5积分|3. 核心词汇|"));

		download(units, 0);
		assertEquals(5, PrefUtil.getPoints(context));
		download(units, 2);
		assertTrue(Host.waitFor(() -> Host.points("13900000001") == 0 && PrefUtil.getPoints(context) == 0, 5000));
		row(units, R.id.unit_listview, 3).performClick();
		dialogOk();
		Host.idle(100);
		Intent recharge = shadowOf(units).getNextStartedActivity();
		assertEquals(WXPayEntryActivity.class.getName(), recharge.getComponent().getClassName());
		assertEquals("5", recharge.getStringExtra("pointTipValue"));

		row(units, R.id.unit_listview, 2).performClick();
		BooksPlayerCommonActivityNew player = next(units);
		assertTrue(Host.waitFor(() -> shown(player).contains("accompany"), 3000));
		SeekBar seek = player.findViewById(R.id.play_words_seekbar);
		assertEquals(Host.MEDIA_MS, seek.getMax());
		player.findViewById(R.id.play_playorpause).performClick();
		Host.idle(3200);
		assertEquals(1, lit(player));
		Host.idle(3000);
		assertEquals(2, lit(player));

		player.findViewById(R.id.play_control_explain).performClick();
		Host.idle(200);
		assertFalse(shown(player).contains("陪伴"));
		player.findViewById(R.id.play_control_explain).performClick();
		Host.idle(200);
		assertTrue(shown(player).contains("陪伴"));

		// single-line loop: line 1 plays again and again
		player.findViewById(R.id.play_danju_xunhuan).performClick();
		tap(player, 1);
		Host.idle(8000);
		assertEquals(1, lit(player));
		assertTrue(seek.getProgress() < 6300);

		// dictation: the English is hidden; playback stops at each new line and replays it after the gap
		player.findViewById(R.id.play_listen_write).performClick();
		dialogOk();
		Host.idle(200);
		assertFalse(shown(player).contains("accompany"));
		tap(player, 0);
		Host.idle(4000);
		assertTrue(seek.getProgress() > 2800 && seek.getProgress() < 3300);
		assertEquals("play", player.findViewById(R.id.play_playorpause).getTag());
		Host.idle(2000);
		assertEquals(1, lit(player));
		assertEquals("pause", player.findViewById(R.id.play_playorpause).getTag());
		Host.idle(3000);
		assertTrue(seek.getProgress() > 5800 && seek.getProgress() < 6300);
		assertEquals("play", player.findViewById(R.id.play_playorpause).getTag());

		// record the chosen line, then play the recording back
		List<ShadowMediaPlayer> players = new ArrayList<>();
		ShadowMediaPlayer.setCreateListener((mp, shadow) -> players.add(shadow));
		shadowOf(player.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO);
		player.findViewById(R.id.play_record).performClick();
		Host.idle(200);
		row(player, R.id.play_listview_item, 2).findViewById(R.id.item_record_single_word).performClick();
		dialogOk();
		ShadowDialog.getLatestDialog().findViewById(R.id.dialog_recording_stop_btn).performClick();
		Host.idle(1500);
		String recording = Constant.WORDS_DIR_PATH + "/record/" + CommonUtil.formatRecordPath("accurate") + "_r.amr";
		assertTrue(new File(recording).exists());
		row(player, R.id.play_listview_item, 2).findViewById(R.id.item_play_record).performClick();
		assertEquals(DataSource.toDataSource(recording), players.get(players.size() - 1).getDataSource());
		assertEquals(ShadowMediaPlayer.State.STARTED, players.get(players.size() - 1).getState());
	}

	/** A word line without its time is shown too; recording with no line chosen plays the first line. */
	@Test
	public void everyWordLineShowsAndRecordingPlaysTheFirstLine() throws Exception {
		BooksPlayerCommonActivityNew player = opened(1, "accommodation  [əˌkɒməˈdeɪʃn]| n. 住处|adapt  [əˈdæpt]| v. 适应");

		player.findViewById(R.id.play_record).performClick();
		player.findViewById(R.id.play_playorpause).performClick();
		Host.idle(1500);
		assertEquals(0, lit(player));
		assertEquals("pause", player.findViewById(R.id.play_playorpause).getTag());
		Host.idle(2000);
		SeekBar seek = player.findViewById(R.id.play_words_seekbar);
		assertTrue(seek.getProgress() > 2800 && seek.getProgress() < 3300);
		assertEquals("play", player.findViewById(R.id.play_playorpause).getTag());
	}

	/** Stop tapped twice within the recording's first second: the recording ends once. */
	@Test
	public void stopTappedTwiceEndsTheRecordingOnce() throws Exception {
		Activity screen = Robolectric.buildActivity(Activity.class).setup().get();
		shadowOf(screen.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO);
		int[] ended = new int[1];
		new RecordDialog(screen, new File(context.getCacheDir(), "r.amr").getPath()) {
			@Override
			public void positiveDo(Dialog dialog) {
				ended[0]++;
			}
		}.showRecordingShenqing();
		View stop = ShadowDialog.getLatestDialog().findViewById(R.id.dialog_recording_stop_btn);
		stop.performClick();
		stop.performClick();
		Host.idle(1500);
		assertEquals(1, ended[0]);
	}

	/** The device's recorder: prepare() opens the output file, as MediaRecorder does on a device. */
	@Implements(MediaRecorder.class)
	public static class DeviceRecorder extends ShadowMediaRecorder {
		@Implementation
		@Override
		protected void prepare() {
			super.prepare();
			try {
				new RandomAccessFile(getOutputPath(), "rw").close();
			} catch (IOException e) {
				throw new IllegalStateException(e);
			}
		}
	}

	@Test
	public void aPartialUnitResumesAndOpensOnlyAtItsListedSize() throws Exception {
		Host.generate("word:0:1");
		UnitWordsCommonActivity units = units();
		File pep = new File(UnitWordsCommonActivity.store_path + "0_1.pep");
		byte[] part = new byte[1000000];
		Arrays.fill(part, (byte) 7);
		Files.write(pep.toPath(), part);
		assertTrue(download(units, 1).startsWith("你已下载该单元的部分文件"));
		assertEquals(4548827, pep.length());
		try (RandomAccessFile f = new RandomAccessFile(pep, "r")) {
			assertEquals(7, f.read());
			f.seek(part.length);
			assertEquals(0, f.read());
		}
		row(units, R.id.unit_listview, 1).performClick();
		assertTrue(next(units) instanceof BooksPlayerCommonActivityNew);
	}

	/** A partial unit the server no longer has fails to resume: not counted as downloaded, nor charged. */
	@Test
	public void aResumeTheServerCannotFindFailsAndCostsNothing() throws Exception {
		Files.deleteIfExists(new File(Host.CONTENT, "a_renvonor_four/word/term0/unit3.mp3").toPath());
		loggedIn("13900000004", 5);
		UnitWordsCommonActivity units = units();
		assertTrue(Host.waitFor(() -> PrefUtil.getPoints(context) == 5, 3000));
		Files.write(new File(UnitWordsCommonActivity.store_path + "0_3.pep").toPath(), new byte[1000000]);
		row(units, R.id.unit_listview, 3).performClick();
		dialogOk();
		assertTrue(Host.waitFor(() -> tip().contains("部分文件下载中断"), 30000));
		assertFalse("下载成功".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals(5, PrefUtil.getPoints(context));
		assertEquals(5, Host.points("13900000004"));
	}

	/** Download-all: a unit of the second half that fails is retried, whichever half ends last. */
	@Test
	public void downloadAllRetriesASecondHalfFailure() throws Exception {
		Host.generate("word:0");
		File missing = new File(Host.CONTENT, "a_renvonor_four/word/term0/unit7.mp3");
		Files.delete(missing.toPath());
		loggedIn("13900000005", 25);
		UnitWordsCommonActivity units = units();
		assertTrue(Host.waitFor(() -> PrefUtil.getPoints(context) == 25, 3000));
		// the second half is on the device but for unit 7, so that half ends first
		for (int i = 6; i < 12; i++) {
			if (i != 7) {
				try (RandomAccessFile f = new RandomAccessFile(UnitWordsCommonActivity.store_path + "0_" + i + ".pep", "rw")) {
					f.setLength(new File(missing.getParent(), "unit" + i + ".mp3").length());
				}
			}
		}
		units.findViewById(R.id.unit_download_all).performClick();
		dialogOk();
		assertTrue(Host.waitFor(() -> tip().contains("部分文件下载中断"), 60000));
		assertFalse("下载成功".equals(ShadowToast.getTextOfLatestToast()));
		assertFalse(new File(UnitWordsCommonActivity.store_path + "0_7.pep").exists());
	}

	/** Free units, and units paid before (issue 8 item 8: also when free), cost nothing again. */
	@Test
	public void unitsFreeOrPaidBeforeCostNothingAgain() throws Exception {
		Host.generate("word:0:0", "word:0:2");
		loggedIn("13900000003", 9);
		UnitWordsCommonActivity units = units();
		assertTrue(Host.waitFor(() -> PrefUtil.getPoints(context) == 9, 3000));
		download(units, 0);
		download(units, 2);
		assertTrue(Host.waitFor(() -> Host.points("13900000003") == 4 && PrefUtil.getPoints(context) == 4, 5000));
		units.findViewById(R.id.topbar_right_iv).performClick();
		dialogOk();
		ok("删除成功", 5000);
		Host.idle(200);
		String list = String.join("|", Host.texts(units.findViewById(R.id.unit_listview)));
		assertTrue(list, list.startsWith("  免费  |1. 核心词汇|3.4MB|  免费  |2. 核心词汇|4.3MB|  免费  |3. 核心词汇|"));

		download(units, 2);
		download(units, 0);
		Host.idle(500);
		assertEquals(4, PrefUtil.getPoints(context));
		assertEquals(4, Host.points("13900000003"));
	}

	@Test
	public void wordBookAddsListsAndDeletesALine() throws Exception {
		BooksPlayerCommonActivityNew player = opened(0, "abandon");
		longPress(player, R.id.play_listview_item, 2);
		assertEquals("添加成功", ShadowToast.getTextOfLatestToast());
		longPress(player, R.id.play_listview_item, 2);
		assertEquals("生词本内已经有拉", ShadowToast.getTextOfLatestToast());
		// stored as it is read, so the phrase is found again
		assertEquals(1, newwords("can't help doing"));

		player.findViewById(R.id.topbar_right_tv_newword).performClick();
		NewWordsActivity book = next(player);
		assertTrue(Host.waitFor(() -> Host.texts(book.findViewById(R.id.newword_listview)).contains("can't help doing"), 3000));
		longPress(book, R.id.newword_listview, 0);
		ok("移除成功", 1000);
		assertEquals(0, newwords("can't help doing"));
		assertEquals(View.VISIBLE, book.findViewById(R.id.newword_tip).getVisibility());
	}

	/** Rows of the word book for group 1, unit 1 that hold word. */
	private static int newwords(String word) {
		try (SQLiteDatabase db = SQLiteDatabase.openDatabase(Constant.WORDS_DIR_PATH + "/highteach.db", null, SQLiteDatabase.OPEN_READONLY);
				Cursor c = db.rawQuery("select count(*) from newword where term=0 and unit=0 and word=?", new String[] { word })) {
			c.moveToFirst();
			return c.getInt(0);
		}
	}

	/** Long-presses the shown row at pos, as AbsListView does. */
	private static void longPress(Activity a, int list, int pos) {
		AdapterView<?> v = a.findViewById(list);
		v.getOnItemLongClickListener().onItemLongClick(v, row(a, list, pos), pos, 0);
	}

	/** From the main tab through the 词汇 tile to the unit list of word group 1. */
	private UnitWordsCommonActivity units() throws Exception {
		SecondExamWordActivity groups = tile(startMain(), 0);
		row(groups, R.id.group_exam_gridview01, 0).performClick();
		return next(groups);
	}

	/** Downloads word unit pos of group 1, opens it and waits until its shown lines hold lines. */
	private BooksPlayerCommonActivityNew opened(int pos, String lines) throws Exception {
		Host.generate("word:0:" + pos);
		UnitWordsCommonActivity units = units();
		download(units, pos);
		row(units, R.id.unit_listview, pos).performClick();
		BooksPlayerCommonActivityNew player = next(units);
		assertTrue(Host.waitFor(() -> shown(player).contains(lines), 3000));
		return player;
	}

	/** Taps the unit at pos, confirms the download and waits for its end; gives the dialog's message. */
	private static String download(UnitWordsCommonActivity units, int pos) throws Exception {
		row(units, R.id.unit_listview, pos).performClick();
		String message = ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.commondialog_tipmsg)).getText().toString();
		ok("下载成功", 30000);
		return message;
	}

	/** Presses OK on the latest dialog and waits until a toast says what. */
	private static void ok(String toast, long ms) throws Exception {
		int toasts = ShadowToast.shownToastCount();
		dialogOk();
		assertTrue(Host.waitFor(() -> ShadowToast.shownToastCount() > toasts, ms));
		assertEquals(toast, ShadowToast.getTextOfLatestToast());
	}

	/** The message of the latest dialog, or "" while the progress dialog is the latest. */
	private static String tip() {
		TextView tip = ShadowDialog.getLatestDialog().findViewById(R.id.commondialog_tipmsg);
		return tip == null ? "" : tip.getText().toString();
	}

	private static void dialogOk() {
		ShadowDialog.getLatestDialog().findViewById(R.id.commondialog_ok).performClick();
	}

	/** Taps the player's line pos. */
	private static void tap(BooksPlayerCommonActivityNew player, int pos) {
		ListView list = player.findViewById(R.id.play_listview_item);
		list.performItemClick(row(player, R.id.play_listview_item, pos), pos, 0);
	}

	/** The player's highlighted line, or -1. */
	private static int lit(BooksPlayerCommonActivityNew player) {
		ListView list = player.findViewById(R.id.play_listview_item);
		for (int i = 0; i < list.getChildCount(); i++) {
			if (((TextView) list.getChildAt(i).findViewById(R.id.item_textview)).getCurrentTextColor() == player.selectTextColor) {
				return list.getFirstVisiblePosition() + i;
			}
		}
		return -1;
	}

	private static String shown(Activity a) {
		return String.join("|", Host.texts(a.findViewById(R.id.play_listview_item)));
	}

	/** The shown row at pos of the list (or grid) list in activity a. */
	private static View row(Activity a, int list, int pos) {
		AdapterView<?> v = a.findViewById(list);
		return v.getChildAt(pos - v.getFirstVisiblePosition());
	}
}
