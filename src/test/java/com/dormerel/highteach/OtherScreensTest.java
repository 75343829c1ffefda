/*
 * Drives screens that are started straight from explicit intents under Robolectric, while the app
 * talks to the local content host that Host runs, and checks both what each screen shows and what
 * it writes. The helpers feed the tests. start builds a laid-out activity, and unitList supplies
 * the extras for the unit-list screens. answers reads the practice database the app marks into, so
 * the checks follow the stored key and not fixed letters, and result reads a question's marking
 * line. The tests cover dictionary download and lookup, a resumed download from a host that sends
 * no length, answer marking, password reset and phone verification with SMS codes taken from
 * Host.state(), the recommended-app download, and video and audio playback.
 */
package com.dormerel.highteach;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.provider.OpenableColumns;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.TextView;

import com.dormerel.highteach.common.BuilderDialog;
import com.dormerel.highteach.common.CommonUtil;
import com.dormerel.highteach.common.Constant;
import com.dormerel.highteach.common.PrefUtil;
import com.dormerel.highteach.more.ForgetPwdActivity;
import com.dormerel.highteach.more.VerifyPersonInfoActivity;
import com.dormerel.highteach.practice.PracticeActivity;
import com.dormerel.highteach.practice_read.PracticeReadUnitActivity;
import com.dormerel.highteach.practice_wanxing.PracticeWanxingUnitActivity;
import com.dormerel.highteach.query.DictWordDataHelper;
import com.dormerel.highteach.query.QueryActivity;
import com.dormerel.highteach.query.SearchResultDetailActivity;
import com.dormerel.highteach.second.PlayerService;
import com.dormerel.highteach.second.VideoPlayerActivityTemp;
import com.renvonor.englishfour.R;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

/** Job 16: screens nothing in the app opens, started by their explicit intents while the app runs. */
public class OtherScreensTest extends AppTest {

	/**
	 * The same number on every run; the reset test reads its SMS codes and its account from
	 * Host.state() under this key.
	 */
	private static final String PHONE = "13930000001";

	/**
	 * setup() takes the activity through create, start and resume, so its views exist when the
	 * test looks them up; null extras give a bare intent for the class.
	 */
	private <T extends Activity> T start(Class<T> type, Bundle extras) {
		Intent intent = new Intent(context, type);
		if (extras != null) {
			intent.putExtras(extras);
		}
		return Robolectric.buildActivity(type, intent).setup().get();
	}

	/**
	 * The later lookups use terms 1000 and 1001 for termIndex 0 and 1, in line with the
	 * termAddValue of 1000 set here.
	 */
	private static Bundle unitList(int termIndex, int firstRawId) {
		Bundle b = new Bundle();
		b.putInt("termIndex", termIndex);
		b.putInt("termAddValue", 1000);
		b.putString("termName", "专项练习");
		// One unit, whose list row shows the name split at the underscore into "Unit 1" and "第一篇",
		// as the reading check asserts.
		b.putStringArray(Constant.EXTRA_UNIT_NAME_ARRAY, new String[] { "Unit 1_第一篇" });
		b.putInt(Constant.EXTRA_WORD_TXT_FIRST_RAW_ID, firstRawId);
		return b;
	}

	/** The answers (0-3) of a unit's questions and their error marks, as the practice database holds them. */
	private static int[][] answers(int term, int unit) {
		// Opened read-only and freshly on each call, so a lookup made after a tap sees the mark
		// the app has just written, for example an error flag of 1 after a wrong answer.
		SQLiteDatabase db = SQLiteDatabase.openDatabase(Constant.DB_DIR_PATH + "/" + Constant.DB_DB_PRACTICE, null,
				SQLiteDatabase.OPEN_READONLY);
		// Rows are ordered by _id so that position i lines up with the on-screen question i that
		// the tests compare it with.
		try (Cursor c = db.rawQuery("select answer, error from practice where term=? and unit=? order by _id",
				new String[] { "" + term, "" + unit })) {
			// Row 0 holds the answers and row 1 the error marks, both sized by the row count, so a
			// unit with no rows gives two empty arrays; the cursor closes before the finally block
			// closes the database.
			int[][] out = new int[2][c.getCount()];
			while (c.moveToNext()) {
				out[0][c.getPosition()] = c.getInt(0);
				out[1][c.getPosition()] = c.getInt(1);
			}
			return out;
		} finally {
			db.close();
		}
	}

	/**
	 * Gives null while the result line is hidden, so an unmarked question compares as null and not
	 * as empty text.
	 */
	private static String result(ViewGroup questions, int i) {
		TextView tv = questions.getChildAt(i).findViewById(R.id.item_practice_answer_result_tv);
		return tv.getVisibility() == View.VISIBLE ? tv.getText().toString() : null;
	}

	@Test
	public void dictionaryDownloadsItsDatabaseAndLooksWordsUp() throws Exception {
		Host.generate("dict");
		QueryActivity query = start(QueryActivity.class, null);
		// The query screen opens with a dialog, and its OK button starts the dictionary download;
		// the wait allows up to 60 s for the success toast.
		ShadowDialog.getLatestDialog().findViewById(R.id.commondialog_ok).performClick();
		assertTrue(Host.waitFor(() -> "下载成功".equals(ShadowToast.getTextOfLatestToast()), 60000));
		// whole, and opened (Android adds its metadata table)
		assertTrue(new File(DictWordDataHelper.DICT_ROOT_PATH, "common_dict.db").length()
				>= new File(Host.CONTENT, "commondict/common_dict.db").length());

		// searched with nothing typed
		query.findViewById(R.id.query_btn).performClick();
		// An empty search gives its prompt toast at once, with no background work, so it is
		// checked directly.
		assertEquals("请输入单词", ShadowToast.getTextOfLatestToast());
		((EditText) query.findViewById(R.id.query_edit)).setText("app");
		ListView suggestions = query.findViewById(R.id.query_listview);
		// Suggestions load in the background after typing, so the test waits for exactly two; the
		// short idle then lets the ListView lay out its rows before getChildAt reads them.
		assertTrue(Host.waitFor(() -> suggestions.getAdapter().getCount() == 2, 5000));
		Host.idle(100);
		assertEquals(Arrays.asList("apple", "n. 苹果"), Host.texts(suggestions.getChildAt(0)));
		// Picking the first suggestion fills the result view with the word, two spaces, the
		// phonetic, a blank line, a heading and the meaning.
		suggestions.performItemClick(suggestions.getChildAt(0), 0, 0);
		TextView result = query.findViewById(R.id.query_result_tv);
		assertTrue(Host.waitFor(() -> result.getText().toString().startsWith("apple  [ˈæpl]\n\n【中文释义】\nn. 苹果"), 5000));

		startMain();
		Bundle hit = new Bundle();
		// Extras for the detail screen: the raw word list word00_00 is treated as words, and
		// "abandon" is the word searched for.
		hit.putInt("singleRawId", R.raw.word00_00);
		hit.putBoolean("singleIsWord", true);
		hit.putString("termName", "核心词汇");
		hit.putString("unitName", "第1组");
		hit.putString("searchword", "abandon");
		SearchResultDetailActivity detail = start(SearchResultDetailActivity.class, hit);
		ListView rows = detail.findViewById(R.id.search_result_detail_listview);
		assertTrue(Host.waitFor(() -> rows.getChildCount() == 3, 5000));
		TextView word = rows.getChildAt(0).findViewById(R.id.item_textview);
		assertEquals("abandon  [əˈbændən]", word.getText().toString());
		// Span range 0 to 7 covers exactly "abandon", and only one colour span must fall on it, so
		// the searched word is highlighted once.
		assertEquals(1, ((Spanned) word.getText()).getSpans(0, 7, ForegroundColorSpan.class).length);
		// The row's more button opens a dialog whose Chinese text must contain the meaning.
		rows.getChildAt(0).findViewById(R.id.item_play_layout_more).performClick();
		TextView chinese = ShadowDialog.getLatestDialog().findViewById(R.id.dialog_chinese);
		assertTrue(chinese.getText().toString().contains("放弃"));
	}

	@Test
	public void dictionaryResumesFromAHostThatSendsNoLength() throws Exception {
		Host.generate("dict");
		// Full bytes of the served dictionary: the first 4096 go to disk now, and the handler
		// below serves the remainder from the offset the app asks for.
		byte[] whole = Files.readAllBytes(new File(Host.CONTENT, "commondict/common_dict.db").toPath());
		File db = new File(DictWordDataHelper.DICT_ROOT_PATH, "common_dict.db");
		db.getParentFile().mkdirs();
		// A partial file already on disk, so the app has to resume with a Range request rather
		// than start over.
		Files.write(db.toPath(), Arrays.copyOf(whole, 4096));
		// a content host that sends the rest of the file chunked, with no Content-Length
		HttpServer chunked = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		chunked.createContext("/", ex -> {
			// Removing every non-digit from a header such as "bytes=4096-" leaves 4096, the offset
			// from which the rest is written.
			int from = Integer.parseInt(ex.getRequestHeaders().getFirst("Range").replaceAll("\\D", ""));
			// In HttpServer, a response length of 0 means chunked transfer encoding, so no
			// Content-Length header is sent.
			ex.sendResponseHeaders(206, 0);
			try (OutputStream out = ex.getResponseBody()) {
				out.write(whole, from, whole.length - from);
			}
		});
		chunked.start();
		// The app's host address is swapped here and restored in the finally block, so the tests
		// that follow see the usual host even if an assertion fails.
		String ip = Constant.URL_IP;
		Constant.URL_IP = "http://127.0.0.1:" + chunked.getAddress().getPort(); // not through the proxy
		try {
			start(QueryActivity.class, null);
			ShadowDialog.getLatestDialog().findViewById(R.id.commondialog_ok).performClick();
			assertTrue(Host.waitFor(() -> "下载成功".equals(ShadowToast.getTextOfLatestToast()), 60000));
			// The file may end up larger than the served bytes once opened, so the check only
			// requires at least the full length.
			assertTrue(db.length() >= whole.length);
		} finally {
			Constant.URL_IP = ip;
			chunked.stop(0);
		}
	}

	@Test
	@GraphicsMode(GraphicsMode.Mode.NATIVE) // real text layout, so a touch point maps to a character
	public void practiceScreensMarkTheAnswers() throws Exception {
		startMain();
		Bundle unit = new Bundle();
		unit.putInt("termIndex", 0);
		unit.putInt("unitIndex", 0);
		PracticeActivity drill = start(PracticeActivity.class, unit);
		ViewGroup questions = drill.findViewById(R.id.activity_practice_content_layout);
		// The unit's three questions load in the background, so the test waits for all three rows.
		assertTrue(Host.waitFor(() -> questions.getChildCount() == 3, 5000));
		// The stored answer of the first question decides which radio to tap: wrong holds a button
		// the test expects to be marked wrong for each key, so an answer of 0 taps rb02.
		int answer = answers(0, 0)[0][0];
		int[] wrong = { R.id.item_practice_rb02, R.id.item_practice_rb03, R.id.item_practice_rb01 };
		questions.getChildAt(0).findViewById(wrong[answer]).performClick();
		// The verdict names the right letter through "ABCD".charAt, so an answer of 2 reads
		// "...正确答案为：C".
		assertEquals("回答错误，正确答案为：" + "ABCD".charAt(answer), result(questions, 0));
		// The wrong tap must also set the error flag of that question in the database to 1.
		assertEquals(1, answers(0, 0)[1][0]);

		// reading: one question answered, then the answers are asked for
		PracticeReadUnitActivity readUnits = start(PracticeReadUnitActivity.class, unitList(0, R.raw.read_unit00_00));
		ListView list = readUnits.findViewById(R.id.unit_listview);
		Host.idle(100);
		assertEquals(Arrays.asList("Unit 1", "第一篇"), Host.texts(list.getChildAt(0)));
		list.getChildAt(0).findViewById(R.id.item_unit_line_layout).performClick();
		Activity read = next(readUnits);
		ViewGroup readQuestions = read.findViewById(R.id.activity_practice_content_layout);
		// Passage and questions load in the background; the passage must begin with its title.
		assertTrue(Host.waitFor(() -> readQuestions.getChildCount() == 3, 5000));
		assertTrue(((TextView) read.findViewById(R.id.activity_practice_wanxing_wen_tv)).getText().toString()
				.startsWith("A Rainy Sports Day"));
		// a tap on question 3's number in the passage scrolls the questions to it
		TextView passage = read.findViewById(R.id.activity_practice_wanxing_wen_tv);
		ClickableSpan[] links = ((Spanned) passage.getText()).getSpans(0, passage.length(), ClickableSpan.class);
		tapLink(passage, links[2]);
		// A scroll offset above 0 shows the view has moved from the top toward question 3.
		assertTrue(((ScrollView) read.findViewById(R.id.activity_practice_scroll)).getScrollY() > 0);
		// Only question 1 is answered, with rb01, so the confirmation dialog names questions 2 and
		// 3 as unanswered.
		readQuestions.getChildAt(0).findViewById(R.id.item_practice_rb01).performClick();
		read.findViewById(R.id.topbar_right_btn).performClick();
		Dialog ask = ShadowDialog.getLatestDialog();
		assertTrue(Host.texts(ask.getWindow().getDecorView()).contains("还有第2  3  题没有作答，确认要直接显示答案吗？"));
		ask.findViewById(R.id.commondialog_ok).performClick();
		int[] key = answers(1000, 0)[0];
		// rb01 was tapped, so question 1 is right only when its key is 0; otherwise the verdict
		// gives the correct letter.
		assertEquals(key[0] == 0 ? "回答正确" : "回答错误，正确答案为：" + "ABCD".charAt(key[0]), result(readQuestions, 0));
		// The unanswered question 2 shows only the right answer, without a right-or-wrong verdict.
		assertEquals("正确答案为：" + "ABCD".charAt(key[1]), result(readQuestions, 1));

		// cloze: all answered, so the answers show at once
		PracticeWanxingUnitActivity clozeUnits = start(PracticeWanxingUnitActivity.class, unitList(1, R.raw.wanxing_unit00_00));
		list = clozeUnits.findViewById(R.id.unit_listview);
		Host.idle(100);
		list.getChildAt(0).findViewById(R.id.item_unit_line_layout).performClick();
		Activity cloze = next(clozeUnits);
		ViewGroup clozeQuestions = cloze.findViewById(R.id.activity_practice_content_layout);
		assertTrue(Host.waitFor(() -> clozeQuestions.getChildCount() == 3, 5000));
		assertTrue(((TextView) cloze.findViewById(R.id.activity_practice_wanxing_wen_tv)).getText().toString()
				.contains("The chart shows __1__ the number"));
		for (int i = 0; i < 3; i++) {
			// rb02 is tapped on all three questions, so the topbar button shows the answers
			// without a confirmation dialog.
			clozeQuestions.getChildAt(i).findViewById(R.id.item_practice_rb02).performClick();
		}
		cloze.findViewById(R.id.topbar_right_btn).performClick();
		key = answers(1001, 0)[0];
		for (int i = 0; i < 3; i++) {
			// rb02 is right exactly when the key is 1; a key of 3, for example, must read
			// "...正确答案为：D".
			assertEquals(key[i] == 1 ? "回答正确" : "回答错误，正确答案为：" + "ABCD".charAt(key[i]), result(clozeQuestions, i));
		}
	}

	@Test
	public void passwordIsResetAndPhoneVerifiedWithSmsCodes() throws Exception {
		// an account registered earlier (again on later runs: the server refuses that harmlessly)
		Host.call("/appman/customer/register", "UID=" + PHONE + "&UPWD=" + CommonUtil.getMD5Pwd("first123"));
		// The time-based password makes each run change the account to a value it has not held
		// before, so the stored hash proves this run's reset.
		String newPwd = "pw" + System.currentTimeMillis();
		ForgetPwdActivity forget = start(ForgetPwdActivity.class, null);
		((EditText) forget.findViewById(R.id.forget_pwd_et_phone)).setText(PHONE);
		TextView getCode = forget.findViewById(R.id.forget_pwd_tv_getcode);
		getCode.performClick();
		// After the send-success toast, the get-code view must be disabled.
		assertTrue(Host.waitFor(() -> "发送成功".equals(ShadowToast.getTextOfLatestToast()), 5000));
		assertFalse(getCode.isEnabled());
		((EditText) forget.findViewById(R.id.forget_pwd_et_code)).setText(Host.state().getJSONObject("sms").getString(PHONE + "/PASSWORD_RESET"));
		((EditText) forget.findViewById(R.id.forget_pwd_et_newpwd)).setText(newPwd);
		forget.findViewById(R.id.forget_pwd_et_commit).performClick();
		// getLatestDialog is null until a dialog appears, hence the null check inside the polled
		// condition.
		assertTrue(Host.waitFor(() -> ShadowDialog.getLatestDialog() != null
				&& Host.texts(ShadowDialog.getLatestDialog().getWindow().getDecorView()).contains("修改成功，请重新登录"), 5000));
		ShadowDialog.getLatestDialog().findViewById(R.id.commondialog_ok).performClick();
		assertTrue(forget.isFinishing());
		// The server holds the MD5 form from getMD5Pwd, so the new password is compared in that
		// form.
		assertEquals(CommonUtil.getMD5Pwd(newPwd), Host.state().getJSONObject("accounts").getJSONObject(PHONE).getString("pwd"));

		// The saved username must prefill the phone field of the verification screen.
		PrefUtil.saveUsername(context, PHONE);
		VerifyPersonInfoActivity verify = start(VerifyPersonInfoActivity.class, null);
		assertEquals(PHONE, ((EditText) verify.findViewById(R.id.verify_et_phone)).getText().toString());
		// Clearing the toasts drops the earlier send-success toast, so the wait below can only be
		// met by this screen's own send.
		ShadowToast.reset();
		verify.findViewById(R.id.verify_tv_getcode).performClick();
		assertTrue(Host.waitFor(() -> "发送成功".equals(ShadowToast.getTextOfLatestToast()), 5000));
		((EditText) verify.findViewById(R.id.verify_et_code)).setText(Host.state().getJSONObject("sms").getString(PHONE + "/USER_INFO_PREFECT"));
		verify.findViewById(R.id.verify_et_commit).performClick();
		assertTrue(Host.waitFor(() -> "验证成功".equals(ShadowToast.getTextOfLatestToast()), 5000));
		assertTrue(verify.isFinishing());
		// Verification stores the phone both in local preferences and on the account on the
		// server.
		assertEquals(PHONE, PrefUtil.getPhone(context));
		assertEquals(PHONE, Host.state().getJSONObject("accounts").getJSONObject(PHONE).getString("phone"));
	}

	@Test
	public void recommendedAppIsShownAndDownloaded() throws Exception {
		File apk = new File(Host.CONTENT, "apk/englishsix.apk");
		apk.getParentFile().mkdirs();
		// 250000 zero bytes served as the APK, whose length the final check compares against.
		Files.write(apk.toPath(), new byte[250000]);
		HomeGroupActivity home = startMain();
		// An anonymous BuilderDialog with an empty positiveDo, made only to open the
		// recommended-apps dialog.
		new BuilderDialog(home) {
			@Override
			public void positiveDo(Dialog dialog) {
			}
		}.showKetangBangDialog(null);
		Dialog apps = ShadowDialog.getLatestDialog();
		Host.idle(100);
		ViewGroup grid = apps.findViewById(R.id.dialog_ketangbang_gridview);
		assertEquals(Arrays.asList("掌上英语六级", "掌上考研英语"), Host.texts(grid));
		grid.getChildAt(0).performClick();
		Activity detail = next(home);
		TextView download = detail.findViewById(R.id.ketangbang_detail_download);
		// The label states a size of its own, independent of the 250000-byte file served here.
		assertEquals("下载安装（15.6MB)", download.getText().toString());
		download.performClick();
		// The download runs in the background, and its end is seen when the install intent is
		// started.
		assertTrue(Host.waitFor(() -> shadowOf(detail).peekNextStartedActivity() != null, 10000));
		Intent install = shadowOf(detail).getNextStartedActivity();
		assertEquals("application/vnd.android.package-archive", install.getType());
		// what the installer is given: the whole file, through the app's FileProvider
		try (Cursor c = context.getContentResolver().query(install.getData(), null, null, null, null)) {
			assertTrue(c.moveToFirst());
			assertEquals(apk.length(), c.getLong(c.getColumnIndex(OpenableColumns.SIZE)));
		}
	}

	@Test
	public void videoScreenAndPlayerServicePlay() throws Exception {
		List<ShadowMediaPlayer> players = new ArrayList<>();
		// Every MediaPlayer the code creates is recorded in creation order, so index 0 is the
		// video screen's and the last ones belong to the service.
		ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(shadow));
		String video = new File(context.getExternalFilesDir(null), "unit0.mp4").getPath();
		Bundle b = new Bundle();
		b.putInt("termIndex", 0);
		b.putInt("unitIndex", 0);
		b.putString("unitName", "第1讲");
		b.putString(Constant.EXTRA_WORD_MP4_PATH, video);
		// the ad switch is stored apart from the subtitle mode the player reads
		PrefUtil.save_IS_SHOW_SRT_GOOGLE_PLAY(context, false);
		VideoPlayerActivityTemp player = start(VideoPlayerActivityTemp.class, b);
		Host.idle(500);
		// The subtitle mode stays at 0 even though the other preference was set to false.
		assertFalse(PrefUtil.get_IS_SHOW_SRT_GOOGLE_PLAY(context));
		assertEquals(0, PrefUtil.get_SRT_SHOW(context));
		assertEquals(DataSource.toDataSource(video), players.get(0).getDataSource());
		assertEquals(ShadowMediaPlayer.State.STARTED, players.get(0).getState());
		// While the video plays, the topbar's middle part is hidden.
		assertEquals(View.INVISIBLE, player.findViewById(R.id.topbar_middle_layout).getVisibility());

		List<String> heard = new ArrayList<>();
		IntentFilter filter = new IntentFilter("media.cur");
		filter.addAction("complete.mediaplay");
		// RECEIVER_EXPORTED is the flag Android requires from API 33 when registering for
		// broadcasts that are not system broadcasts.
		context.registerReceiver(new BroadcastReceiver() {
			@Override
			public void onReceive(Context c, Intent intent) {
				heard.add(intent.getAction());
			}
		}, filter, Context.RECEIVER_EXPORTED);
		String audio = new File(context.getExternalFilesDir(null), "unit1.mp3").getPath();
		// create makes a first player, and the start command with the dataSource extra makes a
		// second one for that path.
		Robolectric.buildService(PlayerService.class, new Intent().putExtra("dataSource", audio)).create().startCommand(0, 1);
		ShadowMediaPlayer service = players.get(players.size() - 1);
		assertEquals(DataSource.toDataSource(audio), service.getDataSource());
		// the player made in onCreate is released when the start makes its own
		assertEquals(ShadowMediaPlayer.State.END, players.get(players.size() - 2).getState());
		context.sendBroadcast(new Intent("click.player"));
		Host.idle(100);
		assertEquals(ShadowMediaPlayer.State.STARTED, service.getState());
		context.sendBroadcast(new Intent("click.pause"));
		Host.idle(100);
		assertEquals(ShadowMediaPlayer.State.PAUSED, service.getState());
		// Seeking to 1000 ms before Host.MEDIA_MS lets playback reach its end soon, which must
		// bring both the progress broadcast and the completion broadcast.
		context.sendBroadcast(new Intent("click.item.player").putExtra("clickPlayTime", Host.MEDIA_MS - 1000));
		assertTrue(Host.waitFor(() -> heard.contains("complete.mediaplay") && heard.contains("media.cur"), 5000));
	}
}
