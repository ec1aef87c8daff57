/*
 * Robolectric tests for the home tab and the Ceshi screen launched over it. openHome starts
 * Tab1_JobSearch and waits until that activity has started another one, which is the Ceshi intent.
 * Started intents are read most recent first, so tests call started(home) to drop a pending intent
 * before reading the one a tap produces. The tests cover word ads and ad slots opening company
 * pages, the city chooser storing Util.CITY_ID and Util.CITY_NAME and reloading, the timed
 * gallery, and silent login. Util and Main hold static state, so tests set those fields before
 * starting activities.
 */
package com.pelvavio.myjob;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Gallery;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.pelvavio.myjob.activity.Ceshi;
import com.pelvavio.myjob.activity.CityActivity;
import com.pelvavio.myjob.activity.CorporationDetail;
import com.pelvavio.myjob.activity.GuideDetail;
import com.pelvavio.myjob.activity.Main;
import com.pelvavio.myjob.activity.PositionDetail;
import com.pelvavio.myjob.activity.SearchKey;
import com.pelvavio.myjob.activity.Tab1_JobSearch;
import com.pelvavio.myjob.activity.Util.Util;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

public class HomeTest extends AppTest {

	static Tab1_JobSearch openHome() {
		Tab1_JobSearch home = start(Tab1_JobSearch.class, tab("tab1"));
		// A pending started intent is the sign that loading ended, because the home launches Ceshi
		// only after its data is shown.
		waitFor("Ceshi over the home tab", () -> shadowOf(home).peekNextStartedActivity() != null);
		return home;
	}

	/** The ad page the pager shows. */
	static View page(Tab1_JobSearch home) {
		// Only child 0 is read, so with several pages this is the first page the pager built.
		return ((ViewPager) home.findViewById(R.id.guidePages)).getChildAt(0);
	}

	/** Taps the n-th slot of the first ad page. */
	static void tapAd(Tab1_JobSearch home, int n) {
		((ViewGroup) page(home).findViewById(R.id.ll1)).getChildAt(n).performClick();
	}

	@Test
	public void homeShowsAdsThenCeshiWhoseItemsOpenTheirScreens() {
		Tab1_JobSearch home = openHome();
		ListView words = (ListView) home.findViewById(R.id.listview);
		// With no city chosen there is one word ad, and its row opens company "1".
		assertEquals(1, words.getAdapter().getCount());
		View ad = row(words, 0);
		assertEquals("星海科技有限公司", text(ad, R.id.company));
		assertTrue(text(ad, R.id.job).contains("Android开发工程师"));
		// Nobody is logged in, so the recommended-count badge stays hidden.
		assertEquals(View.GONE, Main.num.getVisibility());
		// One dot means one ad page.
		assertEquals(1, ((ViewGroup) home.findViewById(R.id.viewGroup)).getChildCount());

		ad.performClick();
		waitFor("company of the word ad", () -> {
			Intent i = shadowOf(home).peekNextStartedActivity();
			return i != null && i.getComponent().getClassName().equals(CorporationDetail.class.getName());
		});
		// Taking the company intent leaves the earlier Ceshi intent as the next one read.
		assertEquals("1", shadowOf(home).getNextStartedActivity().getStringExtra("comid"));

		Intent ceshiIntent = started(home);
		assertEquals(Ceshi.class.getName(), ceshiIntent.getComponent().getClassName());
		tapAd(home, 0);
		assertEquals("1", started(home).getStringExtra("comid"));

		Ceshi ceshi = start(Ceshi.class, ceshiIntent);
		Gallery gallery = (Gallery) ceshi.findViewById(R.id.gallery);
		// Gallery item i opens byType[i] with extra[i]. Item 0 opens PositionDetail with key_id
		// "1", item 1 opens CorporationDetail with comid "2", and item 2 opens GuideDetail with id
		// "1".
		Class<?>[] byType = { PositionDetail.class, CorporationDetail.class, GuideDetail.class };
		String[] extra = { "key_id", "comid", "id" };
		for (int i = 0; i < 3; i++) {
			gallery.performItemClick(null, i, i);
			Intent opened = started(ceshi);
			assertEquals(byType[i].getName(), opened.getComponent().getClassName());
			assertEquals(i == 1 ? "2" : "1", opened.getStringExtra(extra[i]));
		}
		ceshi.findViewById(R.id.sousuo).performClick();
		assertEquals(SearchKey.class.getName(), started(ceshi).getComponent().getClassName());
		ceshi.findViewById(R.id.chengshiname).performClick();
		assertEquals(CityActivity.class.getName(), started(ceshi).getComponent().getClassName());
		((LinearLayout) ceshi.findViewById(R.id.ceshi_bottom)).getChildAt(2).performClick();
		// The third bottom button switches the shared tab host to tab 2 and closes Ceshi.
		assertEquals(2, Main.tabHost.getCurrentTab());
		assertTrue(ceshi.isFinishing());
	}

	@Test
	public void adsFillTenBigOrTwentySmallSlotsAPageWithADotEach() {
		// City "31,3101" has enough ads to need a second pager page, so two dots appear.
		Util.CITY_ID = "31,3101";
		Tab1_JobSearch home = openHome();
		ViewPager pager = (ViewPager) home.findViewById(R.id.guidePages);
		assertEquals(2, pager.getAdapter().getCount());
		ViewGroup dots = (ViewGroup) home.findViewById(R.id.viewGroup);
		assertEquals(2, dots.getChildCount());
		pager.setCurrentItem(1);
		idle();
		// After moving to page 1, lan marks the current page's dot and bai marks the others.
		assertEquals(R.drawable.lan, shadowOf(dots.getChildAt(1).getBackground()).getCreatedFromResId());
		assertEquals(R.drawable.bai, shadowOf(dots.getChildAt(0).getBackground()).getCreatedFromResId());
		View second = pager.getChildAt(1);
		// The second page holds only the leftover ads: 2 slots in ll1 and 4 in ll5.
		assertEquals(2, ((ViewGroup) second.findViewById(R.id.ll1)).getChildCount());
		assertEquals(4, ((ViewGroup) second.findViewById(R.id.ll5)).getChildCount());
		// Drops the pending Ceshi intent so the next read is the slot tap's intent.
		started(home);
		((ViewGroup) second.findViewById(R.id.ll2)).getChildAt(0).performClick();
		assertEquals("3", started(home).getStringExtra("comid"));

		// choosing the city again starts the pager on its first page, as the dots show
		home.findViewById(R.id.chengshi).performClick();
		// Result code 1 is Activity.RESULT_FIRST_USER, the code CityActivity sets, as
		// choosingACityStoresItAndReloadsTheHomeAds checks.
		shadowOf(home).receiveResult(started(home), 1, new Intent().putExtra("city_name", "上海市"));
		waitFor("Ceshi after the reload", () -> shadowOf(home).peekNextStartedActivity() != null);
		assertEquals(0, pager.getCurrentItem());
		assertEquals(R.drawable.lan, shadowOf(dots.getChildAt(0).getBackground()).getCreatedFromResId());
	}

	static void secondsPass(int seconds) {
		// Moves the main looper's clock forward and runs every delayed post due in that span, with
		// no real waiting.
		shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(seconds));
	}

	@Test
	public void galleryRotatesEveryFiveSecondsThroughEveryItemUntilClosed() {
		Tab1_JobSearch home = openHome();
		Ceshi ceshi = start(Ceshi.class, started(home));
		Gallery gallery = (Gallery) ceshi.findViewById(R.id.gallery);
		assertEquals(0, gallery.getSelectedItemPosition());
		secondsPass(5);
		// After 5 seconds the gallery has moved one step, from position 0 to 1.
		assertEquals(1, gallery.getSelectedItemPosition());
		assertEquals(4, ((LinearLayout) ceshi.findViewById(R.id.dian)).getChildCount());
		assertEquals(4, gallery.getCount());
		secondsPass(10);
		// Ten more seconds is two more steps: 1 + 2 = 3, the last of the 4 items.
		assertEquals(3, gallery.getSelectedItemPosition());
		ceshi.finish();
		secondsPass(10);
		// Once Ceshi is finishing, ten more seconds leave the gallery at position 0 rather than
		// one step further on.
		assertEquals(0, gallery.getSelectedItemPosition());
	}

	@Test
	public void aCityPickedAfterAStartWithoutNetworkLoadsTheHome() {
		Intent intent = tab("tab1");
		network(false);
		Tab1_JobSearch home = start(Tab1_JobSearch.class, intent);
		// Starting offline only shows the toast and loads nothing. The later city result is what
		// triggers the first load.
		assertEquals("当前无网络！", ShadowToast.getTextOfLatestToast());
		network(true);
		home.findViewById(R.id.chengshi).performClick();
		shadowOf(home).receiveResult(started(home), 1, new Intent().putExtra("city_name", "全国"));
		waitFor("Ceshi after the load", () -> shadowOf(home).peekNextStartedActivity() != null);
		// "全国" yields a single ad page.
		assertEquals(1, ((ViewPager) home.findViewById(R.id.guidePages)).getAdapter().getCount());
	}

	@Test
	public void choosingACityStoresItAndReloadsTheHomeAds() {
		Tab1_JobSearch home = openHome();
		started(home);
		View firstPage = page(home);
		home.findViewById(R.id.chengshi).performClick();
		Intent pick = started(home);
		CityActivity city = start(CityActivity.class, pick);
		ListView list = (ListView) city.findViewById(R.id.listview);
		// The list has two levels. Row 0 is the nationwide choice, and tapping a province such as
		// row 1 replaces the rows with that province's cities.
		assertEquals("全国", text(row(list, 0), R.id.province));
		assertEquals("北京", text(row(list, 1), R.id.province));
		row(list, 1).performClick();
		assertEquals("北京市", text(row(list, 0), R.id.province));
		// title_left goes back from the city level to the province level.
		city.findViewById(R.id.title_left).performClick();
		assertEquals("全国", text(row(list, 0), R.id.province));
		row(list, 1).performClick();
		row(list, 0).performClick();
		// Picking Beijing's first city stores the province and city ids joined by a comma.
		assertEquals("11,1101", Util.CITY_ID);
		assertEquals("北京市", Util.CITY_NAME);
		assertEquals(Activity.RESULT_FIRST_USER, shadowOf(city).getResultCode());
		Intent result = shadowOf(city).getResultIntent();

		shadowOf(home).receiveResult(pick, 1, result);
		waitFor("Ceshi after the reload", () -> shadowOf(home).peekNextStartedActivity() != null);
		assertEquals("北京市", ((TextView) home.findViewById(R.id.chengshiname)).getText().toString());
		ListView words = (ListView) home.findViewById(R.id.listview);
		assertEquals(2, words.getAdapter().getCount());
		assertEquals("京华财务咨询有限公司", text(row(words, 1), R.id.company));
		started(home);
		// The reload builds a new page view instead of reusing the old one.
		assertNotSame(firstPage, page(home));
		tapAd(home, 0);
		assertEquals("1", started(home).getStringExtra("comid"));
		tapAd(home, 2);
		// Slot 2 of the reloaded first page opens company "5", so the Beijing ads differ from the
		// nationwide set.
		assertEquals("5", started(home).getStringExtra("comid"));
	}

	@Test
	public void choosingAllOfChinaClearsTheCity() {
		Util.CITY_ID = "11,1101";
		CityActivity city = start(CityActivity.class);
		row((ListView) city.findViewById(R.id.listview), 0).performClick();
		// The nationwide choice clears CITY_ID to an empty string rather than keeping the earlier
		// "11,1101".
		assertEquals("", Util.CITY_ID);
		assertEquals("全国", shadowOf(city).getResultIntent().getStringExtra("city_name"));
	}

	@Test
	public void storedLoginLogsInSilentlyAndShowsTheRecommendedCount() {
		account();
		// The account stays stored but the session is ended, so opening the home must log in from
		// the stored pair.
		endSession();
		Util.logining = 0;
		openHome();
		assertEquals("登录成功", ShadowToast.getTextOfLatestToast());
		assertEquals(1, Util.logining);
		assertEquals(View.VISIBLE, Main.num.getVisibility());
		// The badge shows 36, the same count as the full recommended list in JobTest.
		assertEquals("36", Main.num.getText().toString());
	}

	@Test
	public void storedLoginWithWrongPasswordFailsButStillBuildsTheHome() {
		storeLogin("nobody", "wrong-password");
		Tab1_JobSearch home = openHome();
		assertEquals("登陆失败", ShadowToast.getTextOfLatestToast());
		// A failed silent login still lets the home launch Ceshi.
		assertEquals(Ceshi.class.getName(), started(home).getComponent().getClassName());
	}
}
