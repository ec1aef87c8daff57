/*
 * Robolectric tests for the guide tab. The first test checks that Tab2_Guide shows its category
 * labels and pages the article list from 20 to 22 rows. It then taps ll2 to switch to a
 * three-article category, which recolours the labels, and opens a row in GuideDetail. The second
 * test clears the cached title list, starts without network and checks that a category tap then
 * changes nothing.
 */
package com.pelvavio.myjob;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.graphics.Color;
import android.widget.ListView;
import android.widget.TextView;

import com.pelvavio.myjob.activity.GuideDetail;
import com.pelvavio.myjob.activity.Tab2_Guide;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

public class GuideTest extends AppTest {

	static TextView tv(android.app.Activity a, int id) {
		return (TextView) a.findViewById(id);
	}

	@Test
	public void guideListsCategoriesAndArticlesAndOpensOne() {
		Tab2_Guide guide = start(Tab2_Guide.class, tab("tab2"));
		ListView list = (ListView) guide.findViewById(R.id.listview);
		// The adapter is filled after the reply arrives, so the count checks only run once it
		// exists and holds rows.
		waitFor("articles", () -> list.getAdapter() != null && list.getAdapter().getCount() > 0);
		assertEquals("简历指导", tv(guide, R.id.tv1).getText().toString());
		assertEquals("薪酬行情", tv(guide, R.id.tv4).getText().toString());
		assertEquals(20, list.getAdapter().getCount());
		scrollToBottom(list);
		// Reaching the bottom appends the next page: 20 + 2 = 22, so this category holds 22
		// articles in all.
		assertEquals(22, list.getAdapter().getCount());

		guide.findViewById(R.id.ll2).performClick();
		waitFor("second category", () -> list.getAdapter().getCount() == 3);
		assertEquals(Color.RED, tv(guide, R.id.tv2).getCurrentTextColor());
		assertEquals(Color.BLACK, tv(guide, R.id.tv1).getCurrentTextColor());
		// The red tv2 and black tv1 show the selection moved from the first category to the
		// second.
		assertEquals("面试要点第1讲", ((TextView) row(list, 0).findViewById(R.id.titlename)).getText().toString());

		row(list, 0).performClick();
		idle();
		// The detail screen is started with the very intent the row click sent, so it gets the
		// same extras the list chose.
		GuideDetail detail = start(GuideDetail.class, started(guide));
		waitFor("article", () -> tv(detail, R.id.title).getText().length() > 0);
		assertEquals("面试要点第1讲", tv(detail, R.id.title).getText().toString());
		assertEquals("2026-11-01", tv(detail, R.id.addTime).getText().toString());
		assertEquals("面试第1讲：重点在于清楚、真实、有条理。", tv(detail, R.id.content).getText().toString().trim());
	}

	@Test
	public void categoriesWaitForTheirListWhenStartedWithoutNetwork() {
		// Clearing the static title list stops a list loaded by an earlier test from letting the
		// category tap work here.
		Tab2_Guide.list_GuideInfo_title = null;
		Intent intent = tab("tab2");
		network(false);
		Tab2_Guide guide = start(Tab2_Guide.class, intent);
		// The no-network toast is asserted straight after start, so it is shown while the activity
		// is being created.
		assertEquals("当前无网络！", ShadowToast.getTextOfLatestToast());
		guide.findViewById(R.id.ll2).performClick();
		// tv2 stays black, so with no list loaded the tap did not select the second category.
		assertEquals(Color.BLACK, tv(guide, R.id.tv2).getCurrentTextColor());
	}
}
