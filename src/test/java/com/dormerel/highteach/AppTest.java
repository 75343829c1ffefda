package com.dormerel.highteach;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.Layout;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.MotionEvent;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import com.dormerel.highteach.common.CommonUtil;
import com.dormerel.highteach.common.PrefUtil;
import com.renvonor.englishfour.R;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Base of the jobs' tests: the host is up, and the app is reached the way a user reaches it. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {

	protected Context context;

	@Before
	public void startHost() throws Exception {
		Host.start();
		context = RuntimeEnvironment.getApplication();
		// Dropping it makes the next access reload preferences from this test's fresh context.
		PrefUtil.preferences = null; // the app keeps the first test's SharedPreferences in a static field
	}

	/**
	 * Starts the app from the launcher intent as a user who accepted the agreement on an earlier
	 * start, and waits until the main tab shows.
	 */
	protected HomeGroupActivity startMain() throws Exception {
		// false skips the agreement dialog shown on a first start.
		PrefUtil.save_IS_SHOW_YINSI_SHENGMING(context, false);
		Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
		HomeGroupActivity home = Robolectric.buildActivity(HomeGroupActivity.class, launch).setup().get();
		// The result is not checked; a slow start still returns home after 5 seconds.
		Host.waitFor(() -> home.findViewById(R.id.base_start_layout).getVisibility() != View.VISIBLE, 5000);
		return home;
	}

	/** Taps the main tab's tile at position, on its image as a user must, and starts what it opens. */
	protected <T extends Activity> T tile(HomeGroupActivity home, int position) throws Exception {
		// Lets the grid lay out, otherwise getChildAt returns null.
		Host.idle(200);
		GridView menu = home.findViewById(R.id.main_grid_view_menu);
		menu.getChildAt(position).findViewById(R.id.item_group_main_iv).performClick();
		return next(home);
	}

	/** Leaves what a login leaves: the account on the stand-in, with points, and its name in the app. */
	protected void loggedIn(String phone, int points) throws Exception {
		// Registers with the password "secret1", hashed the way the app sends it.
		Host.call("/appman/customer/register", "UID=" + phone + "&UPWD=" + CommonUtil.getMD5Pwd("secret1"));
		Host.call("/stub/points", "phone=" + phone + "&points=" + points);
		PrefUtil.saveUsername(context, phone);
	}

	/** A finger's tap on a link of a TextView, at a point its LinkMovementMethod maps to the link. */
	protected static void tapLink(TextView tv, ClickableSpan span) {
		Spanned text = (Spanned) tv.getText();
		Layout layout = tv.getLayout();
		// y is the vertical middle of the line holding the link's first character, moved down by
		// the top padding.
		int line = layout.getLineForOffset(text.getSpanStart(span));
		float y = (layout.getLineTop(line) + layout.getLineBottom(line)) / 2f + tv.getTotalPaddingTop();
		int x = 0;
		// Moves right until the nearest offset passes the link's start, so the tap lands on its
		// first character rather than on the edge next to the preceding text.
		while (x < tv.getWidth() && tv.getOffsetForPosition(x, y) <= text.getSpanStart(span)) {
			x++;
		}
		// Down and up 10 ms apart make a short tap, not a long press.
		tv.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x, y, 0));
		tv.dispatchTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_UP, x, y, 0));
	}

	/** Starts the activity that from asked for last, as the system would, with its intent. */
	@SuppressWarnings("unchecked")
	protected <T extends Activity> T next(Activity from) throws Exception {
		// Takes the intent off the queue, so each started activity can be reached only once.
		Intent intent = shadowOf(from).getNextStartedActivity();
		if (intent == null) {
			throw new AssertionError(from.getClass().getSimpleName() + " started nothing");
		}
		Class<T> type = (Class<T>) Class.forName(intent.getComponent().getClassName());
		return Robolectric.buildActivity(type, intent).setup().get();
	}
}
