/*
 * Tests the main screen's home tab against the course server: slider pages, recommended sections,
 * what their taps open, pull-to-refresh, and the copy shown with no network. home() waits until a
 * known section title appears in the first fragment and then returns that fragment's view. The
 * offline cases clear the active network in the connectivity shadow, and wifiChange brings it back
 * partway through a test.
 */
package com.velnoza.zyk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.velnoza.fragment.FirstFragment;
import com.velnoza.fragment.LecturerFragment;
import com.velnoza.zyk.ui.LoignActivity_;
import com.velnoza.zyk.ui.MainActivity_;
import com.velnoza.zyk.ui.PublicActivity_;

import java.time.Duration;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

/** Home: the slider and the recommended sections from the server, refresh, the offline copy. */
public class HomeTest extends AppTest {

	private static View home(MainActivity_ main) throws Exception {
		View root = fragment(main, FirstFragment.class).getView();
		until(() -> find(root, "职业资格教育"));
		return root;
	}

	@Test
	public void sectionsAndSliderComeFromTheServerAndOpenTheirTargets() throws Exception {
		MainActivity_ main = launch(MainActivity_.class, null);
		View root = home(main);
		ViewGroup slider = root.findViewById(R.id.slider);
		// The slider's pager holds three pages.
		assertEquals(3, ((ViewPager) slider.getChildAt(0)).getAdapter().getCount());
		assertTrue(find(root, "计算机技能").isShown());
		assertEquals("13", ((TextView) root.findViewById(R.id.one_num)).getText().toString());

		((View) find(slider, "Excel 数据处理入门").getParent()).performClick();
		assertTrue(next(main) instanceof LoignActivity_);
		ViewGroup grid = root.findViewById(R.id.one_grid);
		find(grid, "财经法规与职业道德").performClick();
		assertTrue(next(main) instanceof LoignActivity_);

		// The section header opens its category list, whose rows load from the server.
		root.findViewById(R.id.one_lin).performClick();
		PublicActivity_ list = (PublicActivity_) next(main);
		ListView rows = list.findViewById(R.id.mlistview);
		until(() -> find(rows, "会计基础精讲"));
	}

	@Test
	public void refreshReloadsAndOfflineTheCachedCopyShows() throws Exception {
		MainActivity_ main = launch(MainActivity_.class, null);
		View root = home(main);
		FirstFragment first = fragment(main, FirstFragment.class);
		SwipeRefreshLayout swipe = root.findViewById(R.id.swipe_container);
		TextView slide = find(root, "Excel 数据处理入门");
		refresh(swipe, first);
		// A refresh rebuilds the slider views, so the TextView found now is a different object.
		assertNotSame(slide, find(root, "Excel 数据处理入门"));

		ConnectivityManager cm = (ConnectivityManager) app().getSystemService(Context.CONNECTIVITY_SERVICE);
		shadowOf(cm).setActiveNetworkInfo(null);
		// A new main screen with no network shows the saved copy, shows the not_network toast, and
		// hides the progress bar.
		View offline = home(launch(MainActivity_.class, null));
		assertTrue(find(offline, "Excel 数据处理入门").isShown());
		assertEquals(app().getString(R.string.not_network), ShadowToast.getTextOfLatestToast());
		assertFalse(offline.findViewById(R.id.progressBar).isShown());

		// pulled on home and lecturers, the screen closes before the reloads start
		ActivityController<MainActivity_> closing = Robolectric.buildActivity(MainActivity_.class).setup();
		fragment(closing.get(), FirstFragment.class).onRefresh();
		fragment(closing.get(), LecturerFragment.class).onRefresh();
		closing.destroy();
		// Idling two seconds runs any late reloads; the test needs them to finish without error on
		// the destroyed screen.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
	}

	@Test
	public void aRefreshThatFailsOrBringsFewerSectionsStopsItsSpinnerAndHidesTheRest() throws Exception {
		ConnectivityManager cm = (ConnectivityManager) app().getSystemService(Context.CONNECTIVITY_SERVICE);
		shadowOf(cm).setActiveNetworkInfo(null);
		MainActivity_ main = launch(MainActivity_.class, null);
		FirstFragment first = fragment(main, FirstFragment.class);
		SwipeRefreshLayout swipe = first.getView().findViewById(R.id.swipe_container);
		View section = first.getView().findViewById(R.id.one_lin);
		// Five refreshes in order: offline, a normal answer after wifi comes up, a 503, an empty
		// 200 body, and lists with no items.
		String[] bodies = { null, null, "down", "", "{\"hotImgList\":[],\"recommendList\":[]}" };
		for (int i = 0; i < bodies.length; i++) {
			if (i == 1) {
				wifiChange();
			}
			server.setOutage(bodies[i] == null ? 0 : "down".equals(bodies[i]) ? 503 : 200, bodies[i]);
			refresh(swipe, first);
			// The section shows from the first real answer and stays through the 503 and the empty
			// body; an answer with empty lists hides it, as the offline start did.
			assertEquals(i > 0 && i < 4, section.isShown());
		}
	}
}
