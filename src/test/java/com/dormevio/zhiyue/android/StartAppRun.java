package com.dormevio.zhiyue.android;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dormevio.zhiyue.android.server.BackendServer;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLog;

/**
 * The start command (not part of the test suite; run it by name, see README): starts the backend
 * replacement, lets Robolectric start the manifest's application and its launcher activity, lets
 * each screen run its start-up (main looper and background tasks), follows every activity that
 * gets started, prints the texts each screen shows and saves a screenshot of each to
 * target/screens/.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartAppRun {

	static final int MAX_SCREENS = 6;
	static final long SETTLE_MS = 4000;

	@Test
	public void start() throws Exception {
		BackendServer.start();
		File dir = new File("target/screens");
		dir.mkdirs();

		Intent launch = launcherIntent();
		List<String> seen = new ArrayList<String>();
		// MAX_SCREENS bounds the run when screens keep starting one another.
		for (int n = 1; launch != null && n <= MAX_SCREENS; n++) {
			Class<? extends Activity> cls = Class.forName(launch.getComponent().getClassName())
					.asSubclass(Activity.class);
			System.out.println("=== screen " + n + ": " + cls.getName());
			// setup() takes the activity through create, start, resume and visible.
			ActivityController<? extends Activity> controller = Robolectric.buildActivity(cls, launch).setup();
			Activity activity = controller.get();
			// Settled before printing, so texts loaded by background work are shown.
			Intent next = settle(activity);
			print(activity.getWindow().getDecorView(), "  ");
			printErrors();
			shoot(activity, new File(dir, n + "-" + cls.getSimpleName() + ".png"));
			seen.add(cls.getName());
			if (next == null) {
				System.out.println("=== no further activity started; finished=" + activity.isFinishing());
				break;
			}
			launch = next;
		}
		System.out.println("=== screens: " + seen + " (shots in " + dir.getPath() + ")");
	}

	/** The activity that answers MAIN/LAUNCHER in the app's manifest. */
	static Intent launcherIntent() {
		String pkg = RuntimeEnvironment.getApplication().getPackageName();
		// setPackage limits the query to this app's own activities.
		Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(pkg);
		List<ResolveInfo> found = RuntimeEnvironment.getApplication().getPackageManager().queryIntentActivities(main, 0);
		if (found.isEmpty())
			throw new IllegalStateException("no launcher activity in the manifest");
		// With several launcher activities, the first match is taken.
		return main.setClassName(pkg, found.get(0).activityInfo.name);
	}

	/**
	 * Runs the screen: idles the main looper and lets the clock move on while background tasks
	 * (real threads) finish, until the screen starts another activity and SETTLE_MS has passed
	 * since it did, or SETTLE_MS has passed without one. Returns the started activity's intent.
	 */
	static Intent settle(Activity activity) throws InterruptedException {
		Intent next = null;
		long end = System.currentTimeMillis() + SETTLE_MS;
		while (System.currentTimeMillis() < end) {
			// Moves the paused main looper's clock by 100 ms, running every post due within it.
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
			// Once a next screen is found, the loop only lets the current one go on running.
			if (next == null) {
				next = shadowOf(activity).getNextStartedActivity();
				if (next == null)
					next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
				// getNextStartedActivity takes the intent off the queue. One with no component
				// cannot be built here, so it is dropped and the search goes on. A found screen
				// gets 1 more second.
				if (next != null && next.getComponent() != null)
					end = System.currentTimeMillis() + 1000;
				else
					next = null;
			}
			// A real sleep, so background threads get time too.
			Thread.sleep(50);
		}
		// Runs what is already due without moving the clock.
		shadowOf(Looper.getMainLooper()).idle();
		return next;
	}

	/** Prints the texts of the shown TextViews (buttons and edits too), in view-tree order. */
	static void print(View v, String indent) {
		// A hidden view's subtree is skipped with it.
		if (v.getVisibility() != View.VISIBLE)
			return;
		if (v instanceof TextView) {
			CharSequence t = ((TextView) v).getText();
			CharSequence hint = ((TextView) v).getHint();
			if (t != null && t.length() > 0)
				System.out.println(indent + t.toString().replace('\n', ' '));
			else if (hint != null && hint.length() > 0)
				System.out.println(indent + "(" + hint + ")");
		}
		if (v instanceof ViewGroup) {
			ViewGroup g = (ViewGroup) v;
			for (int i = 0; i < g.getChildCount(); i++)
				print(g.getChildAt(i), indent);
		}
	}

	/**
	 * Index into ShadowLog's list, which keeps every line of the run, so each call prints only new
	 * ones.
	 */
	static int logsSeen;

	/** The app's error log lines since the last call. */
	static void printErrors() {
		List<ShadowLog.LogItem> logs = ShadowLog.getLogs();
		for (int i = logsSeen; i < logs.size(); i++) {
			ShadowLog.LogItem item = logs.get(i);
			// the app's own timing notes are logged as errors under this tag
			if (item.type >= Log.ERROR && !item.tag.startsWith("ZhiyueApplication"))
				System.out.println("  log E/" + item.tag + ": " + item.msg + (item.throwable != null ? " " + item.throwable : ""));
		}
		logsSeen = logs.size();
	}

	static void shoot(Activity activity, File file) throws Exception {
		View v = activity.getWindow().getDecorView();
		// Bitmap.createBitmap rejects a zero width or height.
		if (v.getWidth() == 0 || v.getHeight() == 0) {
			System.out.println("  (no screenshot: the window has no size)");
			return;
		}
		Bitmap b = Bitmap.createBitmap(v.getWidth(), v.getHeight(), Bitmap.Config.ARGB_8888);
		v.draw(new Canvas(b));
		try (FileOutputStream o = new FileOutputStream(file)) {
			// PNG is lossless; the quality argument is ignored.
			b.compress(Bitmap.CompressFormat.PNG, 100, o);
		}
		System.out.println("  screenshot: " + file.getPath());
	}
}
