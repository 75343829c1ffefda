package com.dormerel.highteach;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.SeekBar;

import androidx.viewpager.widget.ViewPager;

import com.dormerel.highteach.common.Constant;
import com.dormerel.highteach.common.PrefUtil;
import com.dormerel.highteach.exam.ExamExplainUnitActivity;
import com.dormerel.highteach.exam.UnitWordsCommonActivity;
import com.dormerel.highteach.practice.ExplainTabActivity;
import com.dormerel.highteach.second.BooksPlayerCommonActivityNew;
import com.renvonor.englishfour.R;

import java.io.File;
import java.util.Arrays;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Jobs 7 and 8: a writing topic's unit downloaded and played; a grammar lesson's pages in tabs. */
public class WritingGrammarTest extends AppTest {

	@Test
	public void writingUnitDownloadsAndPlays() throws Exception {
		Host.generate("xiezuo:0:0");
		SecondExamXiezuoActivity topics = tile(startMain(), 2);
		((ListView) topics.findViewById(R.id.group_exam_listview01)).getChildAt(0).performClick();
		UnitWordsCommonActivity units = next(topics);
		ListView list = units.findViewById(R.id.unit_listview);
		assertTrue(Host.texts(list).containsAll(Arrays.asList("1. 递进与并列", "  免费  ")));

		list.getChildAt(0).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.commondialog_ok).performClick();
		assertTrue(Host.waitFor(() -> "下载成功".equals(ShadowToast.getTextOfLatestToast()), 60000));
		assertEquals(4612109, new File(Constant.STORAGE_PATH_ROOT_PREFIX_ZHUANTI_XIEZUO + "0_0.pep").length());

		list.getChildAt(0).performClick();
		BooksPlayerCommonActivityNew player = next(units);
		assertTrue(Host.waitFor(() -> Host.texts(player.findViewById(R.id.play_viewpager))
				.contains("此外，这节省了大量时间。"), 20000));
		player.findViewById(R.id.play_playorpause).performClick();
		Host.idle(3000);
		assertTrue(((SeekBar) player.findViewById(R.id.play_words_seekbar)).getProgress() >= 2000);
	}

	@Test
	public void grammarLessonShowsItsPagesInTabs() throws Exception {
		SecondExamGrammerActivity topics = tile(startMain(), 3);
		((GridView) topics.findViewById(R.id.group_exam_gridview01)).getChildAt(1).performClick(); // 名词
		ExamExplainUnitActivity lessons = next(topics);
		ListView list = lessons.findViewById(R.id.unit_listview);
		assertTrue(Host.texts(list).containsAll(Arrays.asList("1. 名词的分类", "2. 名词的数")));

		list.getChildAt(0).findViewById(R.id.item_unit_line_layout).performClick();
		assertEquals(0, PrefUtil.getUnitLastClickIndex(context, 1 + 1200));
		ExplainTabActivity explain = next(lessons);
		LinearLayout tabs = explain.findViewById(R.id.explain_tab_topmenu_layout);
		assertTrue(Host.waitFor(() -> tabs.getChildCount() == 2, 20000));
		assertEquals(Arrays.asList("讲解", "例句"), Host.texts(tabs));
		ViewPager pages = explain.findViewById(R.id.play_viewpager);
		assertEquals(2, pages.getAdapter().getCount());
		tabs.getChildAt(1).performClick();
		assertEquals(1, pages.getCurrentItem());
	}
}
