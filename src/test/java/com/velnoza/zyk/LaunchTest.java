/*
 * Robolectric tests start the app the way the launcher does, through the package's launch intent
 * resolved to the splash activity. With a network, the splash opens the main screen and finishes,
 * and the app's background login ends refused with the saved flags cleared. With no active
 * network, a dialog offers either the offline downloads screen or the system's wireless settings.
 */
package com.velnoza.zyk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.provider.Settings;

import com.velnoza.zyk.help.BaseApplication;
import com.velnoza.zyk.http.Urls;
import com.velnoza.zyk.ui.DownloadActivity_;
import com.velnoza.zyk.ui.LogoAcitivity_;
import com.velnoza.zyk.ui.MainActivity_;
import com.velnoza.zyk.utils.ShareUtil;

import org.junit.Test;

/** The splash, the manifest's launcher: online and offline. */
public class LaunchTest extends AppTest {

	private Activity splash() {
		// The package manager supplies the launch intent, so this breaks if the manifest's
		// launcher entry or the package name changes.
		Intent launch = app().getPackageManager().getLaunchIntentForPackage("com.velnoza.zyk");
		return launch(LogoAcitivity_.class, launch);
	}

	@Test
	public void onlineTheFreeLoginIsRefusedAndTheMainScreenOpens() throws Exception {
		Activity splash = splash();
		assertNotNull(splash.findViewById(R.id.image_btn).getBackground());
		assertTrue(next(splash) instanceof MainActivity_);
		assertTrue(splash.isFinishing());
		// The application's loading object is filled in the background, so the test waits for it
		// before reading the login result.
		assertFalse(until(() -> ((BaseApplication) splash.getApplication()).mLoading).getLoginResult());
		assertEquals(Urls.libraryId, ShareUtil.getString(app(), Urls.libraryId));
		assertFalse(ShareUtil.getBoolean(app(), Urls.UserDate, true));
	}

	@Test
	public void offlineItOffersNetworkSettingsAndTheOfflineDownloads() throws Exception {
		ConnectivityManager cm = (ConnectivityManager) app().getSystemService(Context.CONNECTIVITY_SERVICE);
		// A null active network makes the app see itself as offline before the splash is created.
		shadowOf(cm).setActiveNetworkInfo(null);
		Activity splash = splash();
		tapInDialog("查看离线");
		assertTrue(next(splash) instanceof DownloadActivity_);
		// The first splash has already moved on, so a fresh one is launched to try the dialog's
		// other choice.
		splash = splash();
		tapInDialog("去开启网络");
		assertEquals(Settings.ACTION_WIRELESS_SETTINGS, shadowOf(splash).getNextStartedActivity().getAction());
	}
}
