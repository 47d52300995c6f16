package com.velnoza.zyk;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.velnoza.zyk.http.Urls;
import com.velnoza.zyk.server.CourseServer;
import com.velnoza.zyk.service.DownloadService;
import com.velnoza.zyk.ui.MainActivity_;
import com.velnoza.zyk.utils.ShareUtil;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.Date;
import java.util.Set;
import java.util.concurrent.Callable;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkInfo;

/**
 * Base of the Robolectric tests: the course-server stand-in runs, and each test starts with no
 * login type and no download manager left over from an earlier test.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {

	/**
	 * Started once for the class, so every test shares the same server; fresh() resets its outage
	 * before each test.
	 */
	protected static final CourseServer server = CourseServer.start();

	@Before
	public void fresh() throws Exception {
		Urls.LoginUserId.clear();
		// the account listeners of earlier tests' screens (never destroyed) would hear this test's logins
		Field listeners = Urls.class.getDeclaredField("login");
		// setAccessible lets the test reach the field whatever its declared visibility.
		listeners.setAccessible(true);
		((Set<?>) listeners.get(null)).clear();
		// Nulled so no manager, with the download list it holds, carries over into this test.
		DownloadService.DOWNLOAD_MANAGER = null;
		// Status 0 with no body makes the server answer normally again. Tests that force a failure
		// rely on this reset.
		server.setOutage(0, null);
	}

	protected static Context app() {
		return RuntimeEnvironment.getApplication();
	}

	/** Idles the main looper, 100 ms of its clock a step, until the call gives non-null; fails after 20 s. */
	public static <T> T until(Callable<T> call) throws Exception {
		// The 20 s limit is wall-clock time. The looper clock advances separately, 100 ms per
		// pass.
		long end = System.currentTimeMillis() + 20000;
		while (System.currentTimeMillis() < end) {
			// Advancing the paused main looper's clock runs the posted and delayed tasks that fall
			// due.
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
			T value = call.call();
			// Boolean.FALSE counts as "not yet", so a condition can be a boolean. Any other
			// non-null value, such as a found view, ends the wait and is returned.
			if (value != null && !Boolean.FALSE.equals(value)) {
				return value;
			}
			// Gives work off the main looper, such as the server's answers, real time to progress.
			Thread.sleep(10);
		}
		throw new AssertionError("timed out");
	}

	/** The first shown view under root whose text is this one, or null. */
	protected static TextView find(View root, String text) {
		// Only shown views match, so hidden copies of the same text are skipped. A parent is
		// checked before its children, depth first.
		if (root instanceof TextView && root.isShown() && text.equals(((TextView) root).getText().toString())) {
			return (TextView) root;
		}
		// A view that is not a ViewGroup fails the condition at once and is never walked.
		for (int i = 0; root instanceof ViewGroup && i < ((ViewGroup) root).getChildCount(); i++) {
			TextView found = find(((ViewGroup) root).getChildAt(i), text);
			if (found != null) {
				return found;
			}
		}
		return null;
	}

	protected static String text(View root, int id) {
		return ((TextView) root.findViewById(id)).getText().toString();
	}

	/** The shown dialog's view with this text, or null. */
	protected static TextView inDialogs(String text) {
		for (Dialog dialog : ShadowDialog.getShownDialogs()) {
			// getShownDialogs keeps every dialog shown since the reset, including dismissed ones,
			// so isShowing filters those out.
			TextView found = dialog.isShowing() ? find(dialog.getWindow().getDecorView(), text) : null;
			if (found != null) {
				return found;
			}
		}
		return null;
	}

	/** Taps the view with this text in the latest dialog. */
	protected static void tapInDialog(String text) {
		// Throws if the latest dialog has no view with this text. The idle runs work the click
		// posted.
		find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), text).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** The fragment of this class that the activity holds (e.g. a main-screen tab), or null. */
	protected static <T extends Fragment> T fragment(FragmentActivity activity, Class<T> cls) {
		for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
			if (cls.isInstance(f)) {
				return cls.cast(f);
			}
		}
		return null;
	}

	/** Wifi comes up: it connects and the connectivity broadcast goes out. */
	protected static void wifiChange() {
		ConnectivityManager cm = (ConnectivityManager) app().getSystemService(Context.CONNECTIVITY_SERVICE);
		// Arguments are the detailed state, type wifi, subtype 0, available, and the coarse state
		// CONNECTED.
		NetworkInfo wifi = ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
				ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED);
		// The network is set both by type and as active, so either lookup sees wifi.
		shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_WIFI, wifi);
		shadowOf(cm).setActiveNetworkInfo(wifi);
		app().sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
	}

	/** Pulls the list to refresh as the gesture does, and waits until its spinner stops. */
	protected static void refresh(SwipeRefreshLayout swipe, SwipeRefreshLayout.OnRefreshListener listener) throws Exception {
		// Set first because calling the listener alone does not show the spinner. A path that
		// never clears it times out after 20 s.
		swipe.setRefreshing(true);
		listener.onRefresh();
		until(() -> !swipe.isRefreshing());
	}

	protected static <T extends Activity> T launch(Class<T> cls, Intent intent) {
		// setup() takes the activity through create, start, resume and visible.
		return Robolectric.buildActivity(cls, intent).setup().get();
	}

	/** Builds the activity that this one started last. */
	protected static Activity next(Activity from) throws Exception {
		// getNextStartedActivity consumes the intent, so the next call sees the one after it.
		Intent intent = until(() -> shadowOf(from).getNextStartedActivity());
		// The intent must name its component, because the class is loaded from that name.
		return launch(Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class), intent);
	}

	/**
	 * Logs in as the main screen does with saved credentials; a stop date in the future (the
	 * test's own call to the server) gives the viewing permission.
	 */
	protected static MainActivity_ login(String user, boolean mayWatch) throws Exception {
		// Plus or minus one day from now: mayWatch gives now + 86 400 000 ms, otherwise now − 86
		// 400 000 ms.
		server.setStopDate(user, new Date(System.currentTimeMillis() + (mayWatch ? 1 : -1) * 86400000L));
		return login(user);
	}

	/** Logs in with saved credentials (password 123456), leaving the account's stop date as it is. */
	protected static MainActivity_ login(String user) throws Exception {
		ShareUtil.putString(app(), Urls.libraryId, Urls.libraryId); // as the splash leaves it, the free login refused
		ShareUtil.putString(app(), "PersonLogin", user);
		ShareUtil.putString(app(), "PersonPassword", "123456");
		MainActivity_ main = launch(MainActivity_.class, null);
		// Login counts as done once the value under Urls.UserID is no longer the key itself.
		until(() -> !ShareUtil.getString(app(), Urls.UserID).equals(Urls.UserID));
		return main;
	}
}
