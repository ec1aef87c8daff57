/*
 * Tests job search from keyword to filtered results: SearchKey starts PositionList with a
 * "keyword" extra, PositionList opens the Sift filter screen, and Sift opens picker screens. Each
 * picker's result is handed back to Sift. Sift then stores a query fragment in a fixed slot of its
 * static list and runs a narrowed search in its static loadingdata task. The tests wait for that
 * task to finish before reading the next picker's counts. Separate tests cover the search history,
 * an empty keyword or no match, and the recent-suggestion provider.
 */
package com.pelvavio.myjob;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.AsyncTask;
import android.provider.SearchRecentSuggestions;
import android.widget.EditText;
import android.widget.ListView;

import com.pelvavio.myjob.activity.PositionList;
import com.pelvavio.myjob.activity.SearchKey;
import com.pelvavio.myjob.activity.Sift;
import com.pelvavio.myjob.activity.SiftCityActivity;
import com.pelvavio.myjob.activity.SiftNext;
import com.pelvavio.myjob.activity.Util.SearchSuggestionProvider;
import com.pelvavio.myjob.activity.Util.Util;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

public class SearchTest extends AppTest {

	/**
	 * Returns the intent SearchKey fired, which carries the word as "keyword" for PositionList.
	 */
	static Intent search(SearchKey key, String word) {
		((EditText) key.findViewById(R.id.edit)).setText(word);
		key.findViewById(R.id.title_right).performClick();
		return started(key);
	}

	/**
	 * An adapter on the list is taken as the sign the first page has loaded.
	 */
	static PositionList results(Intent intent) {
		PositionList list = start(PositionList.class, intent);
		waitFor("results", () -> ((ListView) list.findViewById(R.id.listview)).getAdapter() != null);
		return list;
	}

	@Test
	public void keywordSearchListsMatchingJobsAndPagesOnScrolling() {
		// The static city id selects Beijing results, as every row ending in ·北京 confirms.
		Util.CITY_ID = "11,1101";
		SearchKey key = start(SearchKey.class);
		Intent intent = search(key, "工程师");
		assertEquals("工程师", intent.getStringExtra("keyword"));
		ListView jobs = (ListView) results(intent).findViewById(R.id.listview);
		// The first page holds 20; scrolling to the bottom loads the next page, here the last 2,
		// for 22.
		assertEquals(20, jobs.getAdapter().getCount());
		for (int i = 0; i < 20; i++) {
			assertTrue(text(row(jobs, i), R.id.jobName).contains("工程师"));
			assertTrue(text(row(jobs, i), R.id.salaryprovName).endsWith("·北京"));
		}
		scrollToBottom(jobs);
		assertEquals(22, jobs.getAdapter().getCount());
	}

	@Test
	public void searchHistoryKeepsTheLatestTenOnceEachAndSearchesAgainOnTap() {
		SearchKey key = start(SearchKey.class);
		// After 12 searches the history keeps the latest ten, newest first: 词11 down to 词2.
		// Searching 词5 again moves it to the top instead of adding it twice, giving 词5, 词11, 词10
		// and so on, with 词2 last.
		for (int i = 0; i < 12; i++) {
			search(key, "词" + i);
		}
		search(key, "词5");
		ListView history = (ListView) key.findViewById(R.id.listview);
		assertEquals(10, history.getAdapter().getCount());
		assertEquals("词5", text(row(history, 0), R.id.province));
		assertEquals("词11", text(row(history, 1), R.id.province));
		assertEquals("词2", text(row(history, 9), R.id.province));
		// Tapping a history row searches again and moves that word to the top.
		row(history, 9).performClick();
		Intent again = started(key);
		assertEquals("词2", again.getStringExtra("keyword"));
		assertEquals("词2", text(row(history, 0), R.id.province));
	}

	@Test
	public void emptyKeywordAndNoMatchAreReported() {
		SearchKey key = start(SearchKey.class);
		// The field is left untouched, so the keyword is empty.
		key.findViewById(R.id.title_right).performClick();
		assertEquals("关键字不能为空！", org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
		results(search(key, "宇航员"));
		assertEquals("没有符合条件职位！", org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
	}

	/** Opens a picker from the filter screen and returns what it started. */
	static Intent open(Sift sift, int row) {
		sift.findViewById(row).performClick();
		return started(sift);
	}

	/** Hands a picker's result back to the filter screen and waits for the narrowed search. */
	static void pick(Sift sift, Intent opened, android.app.Activity picker) {
		// Lets the picker's click finish before its result is handed back.
		idle();
		handBack(sift, opened, picker);
		// Until the task is FINISHED, Sift.list and loadingdata.list may still hold the previous
		// filter's results.
		waitFor("narrowed search", () -> Sift.loadingdata.getStatus() == AsyncTask.Status.FINISHED);
	}

	@Test
	public void filtersNarrowTheSearchAndTheListShowsTheFilteredJobs() {
		PositionList positions = results(search(start(SearchKey.class), "工程师"));
		positions.findViewById(R.id.title_right).performClick();
		Intent toSift = started(positions);
		Sift sift = start(Sift.class, toSift);

		// salary: 全部 first with the total, then each code with its count
		Intent opened = open(sift, R.id.rl5);
		SiftNext salary = start(SiftNext.class, opened);
		assertEquals("全部", text(row(list(salary), 0), R.id.left));
		// Counts are shown in parentheses: 全部 has all 25 工程师 jobs, and 6000-9999 in row 3 has 21.
		assertEquals("(25)", text(row(list(salary), 0), R.id.right));
		assertEquals("3000以下", text(row(list(salary), 1), R.id.left));
		assertEquals("(1)", text(row(list(salary), 1), R.id.right));
		assertEquals("6000-9999", text(row(list(salary), 3), R.id.left));
		assertEquals("(21)", text(row(list(salary), 3), R.id.right));
		row(list(salary), 3).performClick();
		pick(sift, opened, salary);
		// Each pick fills a fixed slot of Sift.list: 0 place, 1 industry, 2 job type, 3 salary.
		assertEquals("&salary=4", Sift.list.get(3));

		// the next picker counts only the narrowed jobs
		opened = open(sift, R.id.rl7);
		SiftNext degree = start(SiftNext.class, opened);
		// The degree picker's 全部 shows 21, the salary-filtered total, not 25.
		assertEquals("(21)", text(row(list(degree), 0), R.id.right));
		assertEquals(3, list(degree).getAdapter().getCount());
		assertEquals("本科", text(row(list(degree), 2), R.id.left));
		assertEquals("(19)", text(row(list(degree), 2), R.id.right));

		// place: province, city, then districts with their counts
		opened = open(sift, R.id.rl2);
		SiftCityActivity place = start(SiftCityActivity.class, opened);
		assertEquals("北京", text(row(list(place), 0), R.id.province));
		row(list(place), 0).performClick();
		row(list(place), 1).performClick();
		// Tapping 北京 and then its city loads the districts with counts; more than one row and the
		// list enabled again mark the counts as ready.
		waitFor("district counts", () -> list(place).getAdapter().getCount() > 1 && list(place).isEnabled());
		assertEquals("(20)", text(row(list(place), 0), R.id.number));
		assertEquals("东城区", text(row(list(place), 1), R.id.province));
		assertEquals("海淀区", text(row(list(place), 2), R.id.province));
		assertEquals("(19)", text(row(list(place), 2), R.id.number));
		row(list(place), 2).performClick();
		pick(sift, opened, place);
		// The place fragment lists the province, city and district codes.
		assertEquals("&workplace=11,1101,110108", Sift.list.get(0));

		// industry, then job kind and name
		opened = open(sift, R.id.rl3);
		SiftNext industry = start(SiftNext.class, opened);
		row(list(industry), 0).performClick();
		pick(sift, opened, industry);
		assertEquals("&industry=1", Sift.list.get(1));
		opened = open(sift, R.id.rl4);
		SiftNext kind = start(SiftNext.class, opened);
		row(list(kind), 0).performClick();
		assertEquals("计算机/软件", text(row(list(kind), 0), R.id.titlename));
		// The job picker has two levels: row 0 enters 计算机/软件, then row 1 picks a job in it, giving
		// &jobType=1,101.
		row(list(kind), 1).performClick();
		pick(sift, opened, kind);
		assertEquals("&jobType=1,101", Sift.list.get(2));
		// With place, industry, job and salary applied, 19 jobs remain.
		assertEquals(19, Sift.loadingdata.list.size());

		// a 全部 pick clears its filter again
		opened = open(sift, R.id.rl4);
		kind = start(SiftNext.class, opened);
		// The first tap enters the kind and the second picks its 全部 row, so only the kind code
		// stays.
		row(list(kind), 0).performClick();
		row(list(kind), 0).performClick();
		pick(sift, opened, kind);
		assertEquals("&jobType=1", Sift.list.get(2));
		opened = open(sift, R.id.rl5);
		salary = start(SiftNext.class, opened);
		row(list(salary), 0).performClick();
		pick(sift, opened, salary);
		// Salary 全部 empties slot 3 rather than removing it.
		assertEquals("", Sift.list.get(3));

		sift.findViewById(R.id.tijiao).performClick();
		// The filter's result goes back to PositionList, which reloads with the remaining filters.
		handBack(positions, toSift, sift);
		idle();
		ListView jobs = list(positions);
		assertEquals(20, jobs.getAdapter().getCount());
		for (int i = 0; i < 20; i++) {
			assertTrue(text(row(jobs, i), R.id.salaryprovName).endsWith("·北京"));
		}
		scrollToBottom(jobs);
		// Without the salary filter 21 jobs match: 20 on the first page and 1 more after
		// scrolling.
		assertEquals(21, jobs.getAdapter().getCount());
	}

	@Test
	public void filterSendsASpacedKeywordCountsEveryChoiceAndPagesAfterReopening() {
		PositionList positions = results(search(start(SearchKey.class), "东方银行"));
		positions.findViewById(R.id.title_right).performClick();
		Intent toSift = started(positions);
		Sift sift = start(Sift.class, toSift);
		((EditText) sift.findViewById(R.id.lv1_keywords)).setText("东方银行 ");
		Intent opened = open(sift, R.id.rl10);
		SiftNext work = start(SiftNext.class, opened);
		assertEquals("实习", text(row(list(work), 2), R.id.left));
		row(list(work), 2).performClick();
		pick(sift, opened, work);
		assertEquals(1, Sift.loadingdata.list.size());

		// district counts take the keyword and the work type
		opened = open(sift, R.id.rl2);
		SiftCityActivity place = start(SiftCityActivity.class, opened);
		row(list(place), 1).performClick();
		// A province and then a city inside it are picked, both from row 1; the district counts
		// include the keyword and the work type, so 全部 shows (1) beside a single district.
		row(list(place), 1).performClick();
		waitFor("district counts", () -> list(place).getAdapter().getCount() > 1 && list(place).isEnabled());
		assertEquals("(1)", text(row(list(place), 0), R.id.number));
		assertEquals(2, list(place).getAdapter().getCount());

		// the filtered list still pages after the filter screen is opened and left again
		sift.findViewById(R.id.tijiao).performClick();
		handBack(positions, toSift, sift);
		idle();
		positions.findViewById(R.id.title_right).performClick();
		// The filter is opened again and left through title_left; after that, scrolling must still
		// page the filtered list, which keeps its single job.
		start(Sift.class, started(positions)).findViewById(R.id.title_left).performClick();
		scrollToBottom(list(positions));
		assertEquals(1, list(positions).getAdapter().getCount());
	}

	@Test
	public void suggestionProviderKeepsRecentQueries() {
		// Saves 会计 through the platform's SearchRecentSuggestions using the app's authority and
		// mode, then polls the provider's suggestion URI with 会 as the query argument until a row
		// comes back, closing each cursor.
		SearchRecentSuggestions recent = new SearchRecentSuggestions(RuntimeEnvironment.getApplication(),
				SearchSuggestionProvider.AUTHORITY, SearchSuggestionProvider.MODE);
		recent.saveRecentQuery("会计", null);
		Uri uri = Uri.parse("content://" + SearchSuggestionProvider.AUTHORITY + "/search_suggest_query");
		waitFor("saved query", () -> {
			Cursor c = RuntimeEnvironment.getApplication().getContentResolver().query(uri, null, null, new String[] { "会" }, null);
			boolean found = c != null && c.moveToFirst();
			if (c != null) c.close();
			return found;
		});
	}
}
