package com.dormevio.zhiyue.android;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.HeaderViewListAdapter;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.dormevio.zhiyue.android.server.BackendServer;
import com.dormevio.zhiyue.android.view.activity.SplashActivity;
import com.dormevio.zhiyue.android.view.activity.vip.VipLoginActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.concurrent.Callable;
import java.util.concurrent.FutureTask;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/**
 * Drives the app in a job test as a user does: starts it from its launcher against the backend
 * replacement, follows the screens it starts, waits for what a screen shows (visible, with a size)
 * and saves screenshots (in a test class run with @GraphicsMode(NATIVE)).
 */
public final class UserRun {

	/**
	 * This bound applies to every wait in this class.
	 */
	static final long WAIT_MS = 20000;

	private UserRun() {
	}

	/** Starts the backend replacement and the launcher screen, and returns the main screen it opens. */
	public static Activity launch() throws Exception {
		BackendServer.start();
		// setup() runs create, start and resume; the splash then starts the main screen, which
		// next() picks up.
		SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
		return next(splash);
	}

	/** Signs in on the login screen as a user does (a phone and password of stubs/server/data/users.json). */
	public static void signIn(String phone, String password) throws Exception {
		BackendServer.start();
		// The status is set to normal here because the login screen is built directly, not reached
		// through the launcher.
		AppStatusManager.getInstance().setAppStatus(AppStatusManager.STATUS_NORMAL);
		final VipLoginActivity login = Robolectric.buildActivity(VipLoginActivity.class).setup().get();
		((EditText) login.findViewById(R.id.username)).setText(phone);
		((EditText) login.findViewById(R.id.password)).setText(password);
		login.findViewById(R.id.btn_login_in_fragment).performClick();
		// The login screen finishes itself after a successful sign-in, so isFinishing is the sign
		// of success.
		if (!waitUntil(login::isFinishing))
			throw new AssertionError("not signed in: " + texts(login.getWindow().getDecorView()));
	}

	/** The screen that from (or the application) started last, built and shown; null when none starts. */
	public static Activity next(Activity from) throws Exception {
		Intent started = nextIntent(from);
		// An intent without a component (an implicit one) gives null.
		if (started == null || started.getComponent() == null)
			return null;
		// The named class is built with the started intent, so its extras reach it.
		Class<? extends Activity> cls = Class.forName(started.getComponent().getClassName()).asSubclass(Activity.class);
		Activity screen = Robolectric.buildActivity(cls, started).setup().get();
		idle();
		return screen;
	}

	/** The intent of the next screen that from (or the app) starts, idling until it comes (at most 20 s); null if none. */
	public static Intent nextIntent(Activity from) throws Exception {
		Intent started = null;
		long end = System.currentTimeMillis() + WAIT_MS;
		while (started == null && System.currentTimeMillis() < end) {
			idle();
			// Starts from the given screen are checked first, then those made from the application
			// context.
			started = shadowOf(from).getNextStartedActivity();
			if (started == null)
				started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		}
		return started;
	}

	/** Runs the main looper a little while background tasks (real threads) go on. */
	public static void idle() throws InterruptedException {
		// idleFor advances the main looper's clock by 100 ms, running delayed posts that fall due;
		// the sleep gives real background threads time to work.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
		Thread.sleep(20);
	}

	/** Idles until done holds (at most 20 s); returns whether it does. */
	public static boolean waitUntil(Callable<Boolean> done) throws Exception {
		long end = System.currentTimeMillis() + WAIT_MS;
		while (System.currentTimeMillis() < end) {
			// Boolean.TRUE.equals treats a null answer as false.
			if (Boolean.TRUE.equals(done.call()))
				return true;
			idle();
		}
		// A last check after the deadline counts a condition that became true during the final
		// idle.
		return Boolean.TRUE.equals(done.call());
	}

	/**
	 * Idles until the background work that the app handed to android.os.AsyncTask's execute() before now has
	 * ended (at most 20 s), as Espresso waits for it before a step; returns whether it has. That executor
	 * runs one task at a time, so a mark queued behind them ends after them.
	 */
	public static boolean tasksDone() throws Exception {
		FutureTask<Void> mark = new FutureTask<Void>(() -> null);
		// This relies on SERIAL_EXECUTOR running one task at a time in order; a parallel executor
		// would not keep that order.
		android.os.AsyncTask.SERIAL_EXECUTOR.execute(mark);
		return waitUntil(mark::isDone);
	}

	/** Waits until the screen shows a text view (not an input box) whose text contains text; null if none does. */
	public static TextView waitForText(final Activity screen, final String text) throws Exception {
		final TextView[] found = new TextView[1];
		// The assignment inside the lambda keeps the view found by the last check.
		waitUntil(() -> (found[0] = shown(screen.getWindow().getDecorView(), text)) != null);
		return found[0];
	}

	/**
	 * A shown text view below v (visible, with a size, list rows included) whose text contains text.
	 * A list whose shown rows lack it is scrolled, as a user scrolls, to the first row of its
	 * adapter that has it.
	 */
	public static TextView shown(View v, String text) {
		if (v.getVisibility() != View.VISIBLE)
			return null;
		// EditText is left out so that typed input never counts as shown text.
		if (v instanceof TextView && !(v instanceof EditText) && v.getWidth() > 0 && v.getHeight() > 0
				&& ((TextView) v).getText().toString().contains(text))
			return (TextView) v;
		// A list with no width is not searched, since its rows are not shown.
		if (v instanceof ViewGroup && (v.getWidth() > 0 || !(v instanceof AbsListView)))
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				TextView t = shown(((ViewGroup) v).getChildAt(i), text);
				if (t != null)
					return t;
			}
		if (v instanceof AbsListView && v.getWidth() > 0 && ((AbsListView) v).getAdapter() != null) {
			AbsListView list = (AbsListView) v;
			// Only rows off screen are built with getView; the rows on screen were already
			// searched as children.
			for (int i = 0; i < list.getAdapter().getCount(); i++)
				if (i < list.getFirstVisiblePosition() || i > list.getLastVisiblePosition())
					if (texts(list.getAdapter().getView(i, null, list)).contains(text)) {
						// After setSelection the list is measured and laid out at its current
						// size, so the chosen row becomes a child at once, without waiting for a
						// layout pass.
						list.setSelection(i);
						list.measure(View.MeasureSpec.makeMeasureSpec(list.getWidth(), View.MeasureSpec.EXACTLY),
								View.MeasureSpec.makeMeasureSpec(list.getHeight(), View.MeasureSpec.EXACTLY));
						list.layout(list.getLeft(), list.getTop(), list.getRight(), list.getBottom());
						for (int c = 0; c < list.getChildCount(); c++) {
							TextView t = shown(list.getChildAt(c), text);
							if (t != null)
								return t;
						}
						// If the row the adapter reported is still not shown after the layout, the
						// search ends with null and no later rows are tried.
						return null;
					}
		}
		return null;
	}

	/** A shown text view below v (visible, with a size) whose whole text is text: a dialog's entry or button. */
	public static TextView entry(View v, String text) {
		if (v.getVisibility() != View.VISIBLE)
			return null;
		// Unlike shown, this also matches an EditText, and the whole text must be equal.
		if (v instanceof TextView && v.getWidth() > 0 && v.getHeight() > 0
				&& ((TextView) v).getText().toString().equals(text))
			return (TextView) v;
		if (v instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				TextView t = entry(((ViewGroup) v).getChildAt(i), text);
				if (t != null)
					return t;
			}
		return null;
	}

	/** The texts that the screen shows, for a failing assertion's message. */
	public static String texts(View v) {
		if (v.getVisibility() != View.VISIBLE)
			return "";
		// The "|" after each text separates the texts in the message.
		if (v instanceof TextView)
			return ((TextView) v).getText() + "|";
		StringBuilder b = new StringBuilder();
		if (v instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++)
				b.append(texts(((ViewGroup) v).getChildAt(i)));
		return b.toString();
	}

	/** Taps a view as a user does: the view, the nearest parent that takes the tap, or the list row it is in. */
	public static void click(View v) throws Exception {
		if (v == null)
			throw new AssertionError("nothing to tap");
		// performClick returns false when a view has no click listener, so the tap moves up to its
		// parent. Inside an AdapterView, the item click is performed instead and the walk stops.
		while (!v.performClick() && v.getParent() instanceof View) {
			if (v.getParent() instanceof AdapterView) {
				AdapterView<?> list = (AdapterView<?>) v.getParent();
				int position = list.getPositionForView(v);
				list.performItemClick(v, position, list.getItemIdAtPosition(position));
				break;
			}
			v = (View) v.getParent();
		}
		idle();
	}

	/** Taps the list row that v stands in (a preference, a dialog's entry). */
	public static void clickRow(View v) throws Exception {
		View row = v;
		// v must be inside an AbsListView. Otherwise the walk reaches a parent that is not a View
		// and the cast fails.
		while (!(row.getParent() instanceof AbsListView))
			row = (View) row.getParent();
		AbsListView list = (AbsListView) row.getParent();
		int position = list.getPositionForView(row);
		list.performItemClick(row, position, list.getItemIdAtPosition(position));
		idle();
	}

	/** The first view of that type below v; an article page stands in its comment list's header. */
	public static <T extends View> T find(View v, Class<T> type) {
		if (type.isInstance(v))
			return type.cast(v);
		if (v instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				T t = find(((ViewGroup) v).getChildAt(i), type);
				if (t != null)
					return t;
			}
		// there also before the list is laid out
		if (v instanceof ListView && ((ListView) v).getAdapter() instanceof HeaderViewListAdapter)
			for (int i = 0; i < ((ListView) v).getHeaderViewsCount(); i++) {
				T t = find(((ListView) v).getAdapter().getView(i, null, (ListView) v), type);
				if (t != null)
					return t;
			}
		return null;
	}

	/** Puts the device (the screen's location service, the app allowed to use it) at a network location. */
	public static void locate(Activity screen, double latitude, double longitude) {
		// Both fine and coarse location permissions are granted to the application.
		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION,
				Manifest.permission.ACCESS_COARSE_LOCATION);
		LocationManager locations = (LocationManager) screen.getSystemService(Context.LOCATION_SERVICE);
		shadowOf(locations).setProviderEnabled(LocationManager.NETWORK_PROVIDER, true);
		Location here = new Location(LocationManager.NETWORK_PROVIDER);
		here.setLatitude(latitude);
		here.setLongitude(longitude);
		here.setTime(System.currentTimeMillis());
		shadowOf(locations).simulateLocation(here);
	}

	/** Saves the screen to target/screens/NAME.png. */
	public static void shot(Activity screen, String name) throws Exception {
		shot(screen.getWindow().getDecorView(), name);
	}

	/** Saves a window's view (a dialog's decor view) to target/screens/NAME.png. */
	public static void shot(View v, String name) throws Exception {
		shot(v, null, name);
	}

	/** Saves the screen with a popup window over it, where the popup shows, to target/screens/NAME.png. */
	public static void shot(Activity screen, PopupWindow popup, String name) throws Exception {
		shot(screen.getWindow().getDecorView(), popup.getContentView().getRootView(), name);
	}

	static void shot(View v, View over, String name) throws Exception {
		// A view that is not laid out has no size and is skipped, so no file is written.
		if (v.getWidth() == 0 || v.getHeight() == 0)
			return;
		File dir = new File("target/screens");
		dir.mkdirs();
		Bitmap b = Bitmap.createBitmap(v.getWidth(), v.getHeight(), Bitmap.Config.ARGB_8888);
		Canvas c = new Canvas(b);
		v.draw(c);
		if (over != null) {
			WindowManager.LayoutParams at = (WindowManager.LayoutParams) over.getLayoutParams();
			// The popup is drawn at its window's x and y, read from its
			// WindowManager.LayoutParams.
			c.translate(at.x, at.y);
			over.draw(c);
		}
		try (FileOutputStream o = new FileOutputStream(new File(dir, name + ".png"))) {
			// PNG is lossless, so the quality of 100 has no effect on the file.
			b.compress(Bitmap.CompressFormat.PNG, 100, o);
		}
	}
}
