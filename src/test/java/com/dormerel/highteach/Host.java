package com.dormerel.highteach;

import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.InetSocketAddress;
import java.net.Proxy;
import java.net.Socket;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.json.JSONObject;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowMediaPlayer.MediaInfo;

/**
 * The host's part of a run, for the tests and the launcher: the stand-in server from stubs/
 * (the JVM's hosts file and proxy settings in the pom point the app at it) and the media
 * durations that a device would read from each file.
 */
public final class Host {

	/** The content folder the stand-in serves; a run that shares a running stand-in sets STUB_CONTENT. */
	public static final String CONTENT = System.getenv().getOrDefault("STUB_CONTENT", "target/stub-content");
	/** Every unit's audio or video lasts this long on the device. */
	public static final int MEDIA_MS = 60000;

	private static Process server;

	/** Call in each test's set-up: Robolectric resets the media shadows between tests. */
	public static synchronized void start() throws Exception {
		// Set on every start, even when the server already runs, because the media shadows are
		// reset per test.
		ShadowMediaPlayer.setMediaInfoProvider(source -> new MediaInfo(MEDIA_MS, 0));
		// A server left running by another run or process is reused.
		if (server != null || listening()) {
			return;
		}
		new File("target").mkdirs();
		server = java("80", CONTENT).redirectErrorStream(true)
				.redirectOutput(new File("target/stub-server.log")).start();
		// Stops the server this JVM started when the test run ends.
		Runtime.getRuntime().addShutdownHook(new Thread(server::destroy));
		// Polls up to 600 times 100 ms, i.e. about 60 seconds.
		for (int i = 0; i < 600 && !listening(); i++) {
			Thread.sleep(100);
		}
		if (!listening()) {
			throw new IllegalStateException("stand-in server did not start: see target/stub-server.log");
		}
	}

	/** Fills the content folder, e.g. "word:1" or "listen_moni:1:2" (see stubs/AppServerStub.java). */
	public static void generate(String... what) throws Exception {
		List<String> args = new ArrayList<>(Arrays.asList("--generate", CONTENT));
		args.addAll(Arrays.asList(what));
		Process p = java(args.toArray(new String[0])).inheritIO().start();
		if (p.waitFor() != 0) {
			throw new IllegalStateException("generator failed: " + args);
		}
	}

	/** A test's own call to the stand-in's admin paths, e.g. ("/stub/points", "phone=..&points=.."). */
	public static String call(String path, String form) throws Exception {
		// NO_PROXY keeps the test's own call direct; the JVM's proxy settings are meant for the
		// app.
		HttpURLConnection c = (HttpURLConnection) new URL("http://127.0.0.1" + path).openConnection(Proxy.NO_PROXY);
		if (form != null) {
			// With a form the request becomes a POST; without one it is a GET.
			c.setDoOutput(true);
			try (OutputStream out = c.getOutputStream()) {
				out.write(form.getBytes(StandardCharsets.UTF_8));
			}
		}
		try (InputStream in = c.getInputStream()) {
			return new String(in.readAllBytes(), StandardCharsets.UTF_8);
		}
	}

	/** Lets the app's background threads work while the main looper runs its timers up to ms. */
	public static void idle(long ms) throws InterruptedException {
		// Each round sleeps 20 ms of real time and advances the looper 100 ms; idle(1000) is 10
		// rounds, about 200 ms real.
		for (long t = 0; t < ms; t += 100) {
			Thread.sleep(20);
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
		}
	}

	/** Idles until done holds, for at most ms; says whether it did. */
	public static boolean waitFor(BooleanSupplier done, long ms) throws InterruptedException {
		// Checks done before each 100 ms round and once more at the end, so a condition true at
		// the deadline still counts.
		for (long t = 0; t < ms && !done.getAsBoolean(); t += 100) {
			idle(100);
		}
		return done.getAsBoolean();
	}

	/** Draws a window's view into target/NAME.png, as the screen shows it. */
	public static File shot(View root, String name) throws Exception {
		if (root.getWidth() == 0) {
			// Not laid out yet: 1080 wide exactly, at most 1920 high.
			root.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
					View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.AT_MOST));
			root.layout(0, 0, root.getMeasuredWidth(), root.getMeasuredHeight());
		}
		Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
		root.draw(new Canvas(bitmap));
		File file = new File("target/" + name + ".png");
		try (FileOutputStream out = new FileOutputStream(file)) {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		return file;
	}

	/** The texts of the shown TextViews under root, in order. */
	public static List<String> texts(View root) {
		List<String> out = new ArrayList<>();
		// A hidden view hides its whole subtree.
		if (root.getVisibility() != View.VISIBLE) {
			return out;
		}
		if (root instanceof TextView && ((TextView) root).getText().length() > 0) {
			out.add(((TextView) root).getText().toString());
		}
		if (root instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
				out.addAll(texts(((ViewGroup) root).getChildAt(i)));
			}
		}
		return out;
	}

	/** The stand-in's whole state: accounts, orders, SMS codes, feedback, statistics, version. */
	public static JSONObject state() throws Exception {
		return new JSONObject(call("/stub/state", null));
	}

	/** An account's balance on the stand-in. */
	public static int points(String phone) {
		try {
			// An unknown phone throws AssertionError rather than returning a balance.
			return state().getJSONObject("accounts").getJSONObject(phone).getInt("integral");
		} catch (Exception e) {
			throw new AssertionError(e);
		}
	}

	private static ProcessBuilder java(String... args) {
		// Runs the single-file source with the same JDK as the tests.
		List<String> cmd = new ArrayList<>(Arrays.asList(
				System.getProperty("java.home") + "/bin/java", "stubs/AppServerStub.java"));
		cmd.addAll(Arrays.asList(args));
		return new ProcessBuilder(cmd);
	}

	private static boolean listening() {
		try (Socket s = new Socket()) {
			// Gives up after 200 ms, so a closed port answers quickly.
			s.connect(new InetSocketAddress("127.0.0.1", 80), 200);
			return true;
		} catch (Exception e) {
			return false;
		}
	}
}
