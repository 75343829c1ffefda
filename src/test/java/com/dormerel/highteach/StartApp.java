/*
 * Runs the app from its launcher intent with Host started and saves a PNG of each screen it
 * passes, printing each shot's path with the screen's texts. The activity class comes from the
 * launch intent, so the walk follows whatever the manifest names as launcher. The steps must run
 * in order: the agreement dialog is accepted first, then idle periods of 300 ms and 2000 ms let
 * the start screen show and give way to the main tab before the More tab is opened.
 */
package com.dormerel.highteach;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.view.View;

import com.renvonor.englishfour.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

/**
 * The launcher: starts the app the way a phone's launcher does, on Robolectric as its device,
 * and writes a PNG of each screen it passes to target/. Run it with the README's start command.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

	@Test
	public void start() throws Exception {
		Host.start();
		Context context = RuntimeEnvironment.getApplication();
		Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
		@SuppressWarnings("unchecked")
		Class<? extends Activity> main = (Class<? extends Activity>) Class.forName(launch.getComponent().getClassName());
		ActivityController<? extends Activity> controller = Robolectric.buildActivity(main, launch).setup();
		Activity activity = controller.get();

		Dialog agreement = ShadowDialog.getLatestDialog();
		show(agreement.getWindow().getDecorView(), "start-1-agreement");
		agreement.findViewById(R.id.commondialog_ok).performClick();
		Host.idle(300);
		show(activity.getWindow().getDecorView(), "start-2-start-screen");
		Host.idle(2000);
		show(activity.getWindow().getDecorView(), "start-3-main-tab");
		activity.findViewById(R.id.base_bar_more_clicklayout).performClick();
		Host.idle(500);
		show(activity.getWindow().getDecorView(), "start-4-more-tab");
	}

	/**
	 * Prints the path returned by Host.shot together with every text under the given root.
	 */
	private static void show(View root, String name) throws Exception {
		System.out.println(Host.shot(root, name) + ": " + Host.texts(root));
	}
}
