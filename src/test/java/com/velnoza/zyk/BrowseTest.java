/*
 * Drives the category, search and lecturer screens through Robolectric against the shared course
 * server, switching its answers with setOutage to reach the failure paths. Small helpers count a
 * ListView's data rows, read its first footer's text, select its last row, and reach the latest
 * popup window, which the search helpers fill and read. Most tests launch a screen, wait with
 * until for the server's answer to show, then act and assert. The last test checks the lecturer
 * index adapter directly, with no screen.
 */
package com.velnoza.zyk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.Spinner;
import android.widget.TextView;

import com.velnoza.adapt.ListIndexAdapter;
import com.velnoza.fragment.ClassifyFragment;
import com.velnoza.fragment.ContentFragment;
import com.velnoza.fragment.LecturerFragment;
import com.velnoza.zyk.bean.Classify;
import com.velnoza.zyk.bean.SearchAutoData;
import com.velnoza.zyk.entity.AuthorList;
import com.velnoza.zyk.entity.CourseList;
import com.velnoza.zyk.ui.CopyClassifyActivity_;
import com.velnoza.zyk.ui.LectrueActivity_;
import com.velnoza.zyk.ui.MainActivity_;
import com.velnoza.zyk.ui.PublicActivity_;
import com.velnoza.zyk.ui.ResultActivity_;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

/** Categories, category lists, search and lecturers. */
public class BrowseTest extends AppTest {

	/**
	 * Counts only data rows: the list's count minus header and footer views, so a list showing
	 * only its loading footer gives 0.
	 */
	private static int rows(ListView list) {
		return list.getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount();
	}

	/**
	 * Reads the first footer view, which these lists use for their paging text; it must be a
	 * TextView, and a list with no footer throws.
	 */
	private static String footer(ListView list) {
		return ((TextView) shadowOf(list).getFooterViews().get(0)).getText().toString();
	}

	/**
	 * Selects the last data row, which the tests use to reach the end of the list so the screen
	 * asks for its next page; with no rows this selects -1.
	 */
	private static void toBottom(ListView list) {
		list.setSelection(rows(list) - 1);
	}

	/**
	 * Looked up again on each call, so once another popup opens this returns the newer one.
	 */
	private static PopupWindow popupWindow() {
		return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
	}

	private static View popup() {
		return popupWindow().getContentView();
	}

	/** Opens the search popup of the activity and searches for the text. */
	private static void search(Activity activity, String text) {
		activity.findViewById(R.id.search).performClick();
		((EditText) popup().findViewById(R.id.auto_edit)).setText(text);
		popup().findViewById(R.id.search_button).performClick();
	}

	/** Pulls the screen's list to refresh; its spinner stops. */
	private static void refresh(Activity screen) throws Exception {
		// The screen itself must be the refresh listener and must hold a layout with this id, or
		// the cast or lookup fails.
		refresh(screen.findViewById(R.id.mRefreshLayout), (SwipeRefreshLayout.OnRefreshListener) screen);
	}

	private static List<String> history() {
		ListView list = popup().findViewById(R.id.auto_listview);
		List<String> shown = new ArrayList<String>();
		for (int i = 0; i < list.getCount(); i++) {
			shown.add(((SearchAutoData) list.getItemAtPosition(i)).getContent());
		}
		return shown;
	}

	/**
	 * Native graphics mode lays text out for real, which the one-line check on the tabs below
	 * relies on.
	 */
	@Test
	@GraphicsMode(GraphicsMode.Mode.NATIVE)
	public void theGridOpensACategoryWithTabsOfSubCategoriesAndTheSpinnerChangesIt() throws Exception {
		MainActivity_ main = launch(MainActivity_.class, null);
		GridView grid = fragment(main, ClassifyFragment.class).getView().findViewById(R.id.classify_grid);
		// Position and id 5 pick the sixth cell of the category grid.
		grid.performItemClick(null, 5, 5);
		CopyClassifyActivity_ classify = (CopyClassifyActivity_) next(main);
		ViewGroup tabs = classify.findViewById(R.id.mRadioGroup_content);
		// Three sub-category tabs plus a known course name mean the first page has answered.
		until(() -> tabs.getChildCount() == 3 && find(classify.getWindow().getDecorView(), "Word 文档排版") != null);
		assertEquals("程序设计", ((TextView) tabs.getChildAt(1)).getText().toString());
		ListView page = fragment(classify, ContentFragment.class).getView().findViewById(R.id.mlistview);
		toBottom(page);
		until(() -> footer(page).equals("没有更多了"));
		assertEquals(8, rows(page));
		// a refresh that fails or gets an empty answer stops its spinner; one from page 1 pages again
		ContentFragment content = fragment(classify, ContentFragment.class);
		SwipeRefreshLayout swipe = content.getView().findViewById(R.id.mRefreshLayout);
		page.setSelection(0);
		// Three rounds: "down" gives a 503 answer, "" an empty 200 answer, and null turns the
		// outage off for a normal answer. refresh waits for each spinner to stop, so a round that
		// leaves it spinning times out.
		for (String body : new String[] { "down", "", null }) {
			server.setOutage(body == null ? 0 : "down".equals(body) ? 503 : 200, body);
			refresh(swipe, content);
		}
		assertEquals(8, rows(page));
		assertEquals("上拉加载更多", footer(page));
		tabs.getChildAt(2).performClick();
		assertEquals(2, ((ViewPager) classify.findViewById(R.id.mviewpager)).getCurrentItem());
		// until accepts any non-null result, so a found TextView ends the wait.
		until(() -> find(classify.getWindow().getDecorView(), "HTML 网页制作"));
		assertTrue(tabs.getChildAt(2).isSelected());

		// from the third tab, twice, the second before its page answers; the old pages' late
		// answers find their views gone
		ContentFragment old = fragment(classify, ContentFragment.class);
		Spinner spinner = classify.findViewById(R.id.pinner);
		old.onRefresh(); // pulled just before the change: the reload finds its view gone
		// Choosing the second category rebuilds the tabs and pages while the old page's reload is
		// still out.
		spinner.setSelection(1);
		until(() -> find(tabs, "日语入门"));
		until(() -> find(classify.getWindow().getDecorView(), "英语四级听力突破"));
		// the first tab is highlighted with its page, every name on one line
		assertEquals(0, ((ViewPager) classify.findViewById(R.id.mviewpager)).getCurrentItem());
		for (int i = 0; i < 3; i++) {
			assertEquals(i == 0, tabs.getChildAt(i).isSelected());
			assertEquals(1, ((TextView) tabs.getChildAt(i)).getLineCount());
		}
		// A late empty answer handed straight to the replaced page; idling two seconds lets any
		// posted work run, and the test only needs it to finish without error.
		old.getResult("{\"courseList\":[]}");
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
		tabs.getChildAt(2).performClick();
		spinner.setSelection(2);
		until(() -> find(tabs, "考研辅导"));
		until(() -> find(classify.getWindow().getDecorView(), "专升本高等数学"));
	}

	@Test
	public void theCategoryListPagesUntilAnEmptyPageAndReplacesOnRefreshAndCategoryChange() throws Exception {
		// The category arrives as the intent's "courseList" extra, with the tag id the server
		// answers for.
		Classify first = new Classify();
		first.setTitle("职业资格教育");
		first.setTagID("1015");
		PublicActivity_ activity = launch(PublicActivity_.class,
				new Intent(app(), PublicActivity_.class).putExtra("courseList", first));
		ListView list = activity.findViewById(R.id.mlistview);
		until(() -> rows(list) == 5);
		TextView name = (TextView) ((Spinner) activity.findViewById(R.id.pinner)).getSelectedView();
		assertEquals("职业资格教育", name.getText().toString());
		// The selected name's text area, without its padding, must be at least one line tall, so
		// its text is not cut off.
		assertTrue(name.getHeight() - name.getTotalPaddingTop() - name.getTotalPaddingBottom() >= name.getLineHeight());
		toBottom(list);
		until(() -> footer(list).equals("没有更多了"));

		((Spinner) activity.findViewById(R.id.pinner)).setSelection(5);
		until(() -> rows(list) == 15);
		assertEquals("Word 文档排版", ((CourseList) list.getItemAtPosition(0)).getCourseName());
		server.setOutage(503, "down"); // a page that fails comes on the next load
		// Tapping the footer asks for the next page; with the 503 answer the footer goes back to
		// "上拉加载更多" and no rows are added.
		shadowOf(list).getFooterViews().get(0).performClick();
		until(() -> footer(list).equals("上拉加载更多"));
		server.setOutage(0, null);
		toBottom(list);
		// With the outage off, the same page loads, giving 15 plus 3 rows, 18. The page after it
		// is empty, so the footer turns to "没有更多了".
		until(() -> rows(list) == 18);
		toBottom(list);
		until(() -> footer(list).equals("没有更多了"));
		assertEquals(18, rows(list));

		// Back at the top, a refresh replaces the three pages with the first one alone, 15 rows,
		// and paging starts over.
		list.setSelection(0);
		refresh(activity);
		assertEquals(15, rows(list));
		assertEquals("上拉加载更多", footer(list));
	}

	@Test
	public void theCategoryAndResultListsStopLoadingWhenAnAnswerFails() throws Exception {
		// With no active network the first refresh runs offline; the saved info restores the
		// network afterward.
		ConnectivityManager cm = (ConnectivityManager) app().getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo online = cm.getActiveNetworkInfo();
		shadowOf(cm).setActiveNetworkInfo(null);
		// without a category the first one shows
		PublicActivity_ category = launch(PublicActivity_.class, new Intent(app(), PublicActivity_.class));
		// Must stop its spinner with no network; the next refresh, online, loads the first
		// category's 5 rows.
		refresh(category);
		shadowOf(cm).setActiveNetworkInfo(online);
		refresh(category);
		ListView list = category.findViewById(R.id.mlistview);
		until(() -> rows(list) == 5);
		Activity result = launch(ResultActivity_.class, new Intent(app(), ResultActivity_.class).putExtra("title", "Excel"));
		until(() -> rows((ListView) result.findViewById(R.id.mlistview)) == 3);
		// Each screen gets a 200 answer that is not JSON and then a 503; refresh would time out if
		// either left its spinner running.
		for (Activity screen : new Activity[] { category, result }) {
			server.setOutage(200, "not json");
			refresh(screen);
			server.setOutage(503, "down");
			refresh(screen);
		}
		// The failed answers leave the category list's earlier rows in place.
		assertEquals(5, rows(list));
	}

	@Test
	public void searchFromThePopupShowsResultsPagesAndSaysWhenNothingIsFound() throws Exception {
		MainActivity_ main = launch(MainActivity_.class, null);
		search(main, "Excel");
		// peek leaves the intent queued, so next still finds and launches it.
		Intent intent = shadowOf(main).peekNextStartedActivity();
		ResultActivity_ result = (ResultActivity_) next(main);
		assertEquals("Excel", intent.getStringExtra("title"));
		ListView list = result.findViewById(R.id.mlistview);
		// The toast shows once the single page of three results is known to be the last.
		until(() -> "无更多相关搜索词资源。".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals(3, rows(list));
		assertEquals("没有更多了", footer(list));

		// A search with no results keeps the earlier three rows and shows a different toast.
		search(result, "没有这门课");
		until(() -> "抱歉，暂无相关搜索词资源。".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals(3, rows(list));

		result.findViewById(R.id.search).performClick();
		// Newest first, so the search with no results heads the history.
		assertEquals("[没有这门课, Excel]", history().toString());
		ListView history = popup().findViewById(R.id.auto_listview);
		// Position 1 is Excel; tapping it searches again and starts a result screen with that
		// title.
		history.performItemClick(null, 1, 1);
		assertEquals("Excel", shadowOf(result).getNextStartedActivity().getStringExtra("title"));
	}

	@Test
	public void theHistoryKeepsTheFiveNewestSearchesOnceEachNewestFirst() throws Exception {
		MainActivity_ main = launch(MainActivity_.class, null);
		// Eight searches. The last one, "J", leaves the popup open and is not kept. Of the other
		// seven, newest first, with the repeated HTML kept once at its newest place, the five kept
		// are HTML, SQL, CSS, Excel and Python; Java falls off.
		for (String text : new String[] { "Java", "Python", "Excel", "HTML", "CSS", "SQL", "HTML", "J" }) {
			search(main, text);
		}
		PopupWindow open = popupWindow();
		assertTrue(open.isShowing());
		open.dismiss();
		main.findViewById(R.id.search).performClick();
		assertEquals("[HTML, SQL, CSS, Excel, Python]", history().toString());
		((EditText) popup().findViewById(R.id.auto_edit)).setText("py");
		// Typed text lists only entries that start with it, shown lower-cased: "py" gives python,
		// and "s" gives sql but not css.
		assertEquals("[python]", history().toString());
		((EditText) popup().findViewById(R.id.auto_edit)).setText("s");
		assertEquals("[sql]", history().toString());
		((EditText) popup().findViewById(R.id.auto_edit)).setText("");
		// Clearing the text brings back the full newest-first list.
		assertEquals("[HTML, SQL, CSS, Excel, Python]", history().toString());
	}

	@Test
	public void theIndexMovesTheLecturerListAndALecturerShowsIntroAndCourses() throws Exception {
		MainActivity_ main = launch(MainActivity_.class, null);
		View root = fragment(main, LecturerFragment.class).getView();
		ListView list = root.findViewById(R.id.lv_listindexview_data);
		until(() -> find(list, "陈明"));
		View index = root.findViewById(R.id.indexview);
		// Centre of the W band when the index height is split into 26 equal letter bands: W is 22
		// letters after A, so y is 22.5/26 of the height.
		float y = index.getHeight() * ('W' - 'A' + 0.5f) / 26;
		index.dispatchTouchEvent(MotionEvent.obtain(0, SystemClock.uptimeMillis(), MotionEvent.ACTION_DOWN, 5, y, 0));
		// Touching W scrolls the list so its first W row, position 3, is on top, and the tip shows
		// the letter.
		until(() -> list.getFirstVisiblePosition() == 3);
		assertTrue(find(root.findViewById(R.id.tv_listindexview_tip), "W").isShown());

		list.performItemClick(null, 5, 5);
		Activity lecturer = next(main);
		assertTrue(lecturer instanceof LectrueActivity_);
		View page = lecturer.getWindow().getDecorView();
		assertTrue(find(page, "张伟").isShown());
		until(() -> find(page, "Word 文档排版"));
		String info = "微软认证讲师，主讲 Office 办公软件系列课程。";
		// Tapping the intro opens a popup whose content view is a TextView holding the full text.
		find(page, info).performClick();
		TextView intro = (TextView) popupWindow().getContentView();
		assertEquals(info, intro.getText().toString());
		find(page, "返回").performClick();
		assertTrue(lecturer.isFinishing());
	}

	@Test
	public void aLecturerPageStopsLoadingWithNoAuthorOrAnEmptyAnswer() throws Exception {
		// With no author the page has nothing to load, and its refresh must still stop.
		Intent intent = new Intent(app(), LectrueActivity_.class).putExtra("none", 0);
		LectrueActivity_ none = launch(LectrueActivity_.class, intent);
		refresh(none);

		server.setOutage(200, "");
		AuthorList author = new AuthorList();
		author.setAuthorID("1");
		// putExtra changes the same intent, so this launch also carries "none"; the empty 200
		// answer must still hide the progress bar.
		Activity lecturer = launch(LectrueActivity_.class, intent.putExtra("courseList", author));
		until(() -> lecturer.findViewById(R.id.progressBar).getVisibility() == View.GONE);
	}

	@Test
	public void theIndexSectionsStartAtTheFirstRowOfTheirLetter() {
		List<AuthorList> authors = new ArrayList<AuthorList>();
		for (String letter : new String[] { "C", "C", "H" }) {
			AuthorList a = new AuthorList();
			a.setShortName(letter);
			authors.add(a);
		}
		ListIndexAdapter adapter = new ListIndexAdapter(app());
		adapter.setDatas(authors);
		// Each letter maps to its first row: C rows at 0 and 1 give 0, the H row at 2 gives 2, and
		// an absent letter gives -1.
		assertEquals(0, adapter.getPositionForSection('C'));
		assertEquals(2, adapter.getPositionForSection('H'));
		assertEquals(-1, adapter.getPositionForSection('Z'));
		ListView parent = new ListView(app());
		// Only the first row of each letter shows the letter heading, so row 1, the second C,
		// hides it.
		int[] shown = { View.VISIBLE, View.GONE, View.VISIBLE };
		for (int i = 0; i < 3; i++) {
			View row = adapter.getView(i, null, parent);
			assertEquals(shown[i], row.findViewById(R.id.tv_item_indexview_catalog).getVisibility());
		}
	}
}
