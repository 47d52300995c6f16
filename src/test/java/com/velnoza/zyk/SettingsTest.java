/*
 * Drives the settings screen through Robolectric and the shared AppTest helpers, with the server
 * answering update checks and downloads. Three image switches flip between open and close
 * drawables on each click, and their state comes back on a fresh launch. The cache label adds the
 * app cache to the download folder, and clearing it also drops the stored search string. The
 * update flow hands the downloaded file to a package-installer intent and closes the screen, and
 * the version screen opens from here and goes back.
 */
package com.velnoza.zyk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Environment;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.velnoza.zyk.ui.SetActivity_;
import com.velnoza.zyk.ui.VersionActivity_;

import java.io.File;
import java.nio.file.Files;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

/** The settings screen and the version screen. */
public class SettingsTest extends AppTest {

	/**
	 * Same order as the drawable ids that assertSwitches receives.
	 */
	private static final int[] SWITCHES = { R.id.use_wifi, R.id.mobile_on, R.id.notify_on };

	/**
	 * Checks each switch by the resource id its drawable was created from. drawables needs one
	 * entry per switch, in SWITCHES order.
	 */
	private static void assertSwitches(Activity set, int... drawables) {
		for (int i = 0; i < SWITCHES.length; i++) {
			ImageView image = set.findViewById(SWITCHES[i]);
			assertEquals(drawables[i], shadowOf(image.getDrawable()).getCreatedFromResId());
		}
	}

	@Test
	public void theThreeSwitchesRememberTheirState() {
		SetActivity_ set = launch(SetActivity_.class, null);
		// Default state: Wi-Fi and mobile open, notifications closed.
		assertSwitches(set, R.drawable.open, R.drawable.open, R.drawable.close);
		for (int id : SWITCHES) {
			// One click per switch flips all three.
			set.findViewById(id).performClick();
		}
		assertSwitches(set, R.drawable.close, R.drawable.close, R.drawable.open);
		// A fresh launch must read the flipped state back, not the defaults.
		set = launch(SetActivity_.class, null);
		assertSwitches(set, R.drawable.close, R.drawable.close, R.drawable.open);
		for (int id : SWITCHES) {
			set.findViewById(id).performClick();
		}
		// A second round of clicks restores the defaults, which are checked on yet another launch.
		assertSwitches(launch(SetActivity_.class, null), R.drawable.open, R.drawable.open, R.drawable.close);
	}

	@Test
	public void theCacheSizeShowsAndClearingEmptiesIt() throws Exception {
		// 1024 bytes in the app cache.
		Files.write(new File(app().getCacheDir(), "page").toPath(), new byte[1024]);
		File course = new File(Environment.getExternalStorageDirectory(), "adksDownload/会计基础精讲");
		course.mkdirs();
		// 2048 more bytes under the download folder. With the cache that is 3072 bytes, that is 3
		// × 1024, hence the expected label "3.00KB".
		Files.write(new File(course, "第1讲.mp4").toPath(), new byte[2048]);
		SetActivity_ set = launch(SetActivity_.class, null);
		// A saved search string, used to show that clearing removes it too.
		set.setCacheStr("search", "Excel,");
		TextView size = set.findViewById(R.id.clear_app);
		// The size is filled in asynchronously, so the test polls for it.
		until(() -> size.getText().toString().equals("3.00KB"));
		assertEquals("adksDownload", ((TextView) set.findViewById(R.id.off_line)).getText().toString());
		set.findViewById(R.id.clear).performClick();
		// Confirms the clear dialog by its button text.
		tapInDialog("确定");
		// Both the cache file and the download folder count as emptied.
		until(() -> size.getText().toString().equals("0B"));
		assertNull(set.getCacheStr("search"));
	}

	@Test
	public void theUpdateDownloadsTheNewerVersionAndHandsItsFileToTheInstaller() throws Exception {
		SetActivity_ set = launch(SetActivity_.class, null);
		assertEquals("1.0", ((TextView) set.findViewById(R.id.version_app)).getText().toString());
		// The indicator turns visible only once the update check has found a newer version than
		// 1.0.
		until(() -> set.findViewById(R.id.update_on).getVisibility() == View.VISIBLE);
		set.findViewById(R.id.update).performClick();
		assertNotNull(find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "1. 新增课程下载管理\n2. 修复播放进度保存问题"));
		tapInDialog("确定");
		// until yields the started intent once there is one.
		Intent install = until(() -> shadowOf(set).getNextStartedActivity());
		assertEquals(Intent.ACTION_VIEW, install.getAction());
		assertEquals("application/vnd.android.package-archive", install.getType());
		// 24 × 1024 = 24576 bytes, the whole update file the server sends.
		assertEquals(24 * 1024, new File(install.getData().getPath()).length());
		// Handing the file to the installer also finishes the settings screen.
		assertTrue(set.isFinishing());

		SetActivity_ again = launch(SetActivity_.class, null);
		until(() -> again.findViewById(R.id.update_on).getVisibility() == View.VISIBLE);
		again.findViewById(R.id.update).performClick();
		server.setOutage(200, "not json"); // an update file under 100 bytes
		tapInDialog("确定");
		// The 8 bytes of "not json" are still saved and handed to the installer.
		assertEquals(8, new File(until(() -> shadowOf(again).getNextStartedActivity()).getData().getPath()).length());
	}

	@Test
	public void theVersionScreenOpensFromTheSettingsAndGoesBack() throws Exception {
		SetActivity_ set = launch(SetActivity_.class, null);
		set.findViewById(R.id.version).performClick();
		// next gives the activity that set started.
		Activity version = next(set);
		assertTrue(version instanceof VersionActivity_);
		View page = version.getWindow().getDecorView();
		assertNotNull(find(page, "版本信息"));
		find(page, "返回").performClick();
		assertTrue(version.isFinishing());
		// The settings screen has its own back button, separate from the version screen's.
		find(set.getWindow().getDecorView(), "返回").performClick();
		assertTrue(set.isFinishing());
	}
}
