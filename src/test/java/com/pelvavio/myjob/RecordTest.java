/*
 * Robolectric tests for application records and job subscriptions in the user centre. call sends a
 * query to Util.url through Util.getJSONData and returns the reply's "err" field, so tests can
 * seed server state directly. The records test applies for 22 jobs, pages them as 20 + 2 newest
 * first, opens one and deletes one in edit mode. The subscription tests cover the form's check
 * order, saving and reloading through save, editing with prefilled fields, the latest-jobs list,
 * deletion and the limit of five.
 */
package com.pelvavio.myjob;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import com.pelvavio.myjob.activity.PersonalNext;
import com.pelvavio.myjob.activity.PositionDetail;
import com.pelvavio.myjob.activity.PositionList;
import com.pelvavio.myjob.activity.SiftCityActivity;
import com.pelvavio.myjob.activity.SiftNext;
import com.pelvavio.myjob.activity.Tab4_User_AddRss;
import com.pelvavio.myjob.activity.Tab4_User_List;
import com.pelvavio.myjob.activity.Tab4_User_Rss;
import com.pelvavio.myjob.activity.Util.Util;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

public class RecordTest extends AppTest {

	static String call(String query) throws Exception {
		// new JSONObject throws if the reply is not JSON, and getString throws if it has no "err".
		return new JSONObject(Util.getJSONData(Util.url + query)).getString("err");
	}

	@Test
	public void applicationRecordsPageOpenTheirJobAndAreDeleted() throws Exception {
		account();
		// Applies for jobs 1 to 22, the last one newest.
		for (int i = 1; i <= 22; i++) {
			call("applyJob.json?jobId=" + i);
		}
		Tab4_User_List records = start(Tab4_User_List.class);
		ListView rows = list(records, R.id.listView1);
		waitFor("records", () -> rows.getAdapter() != null);
		assertEquals(20, rows.getAdapter().getCount());
		// Rows run newest first, so row 0 is job 22 and row 21 is job 1.
		assertEquals("硬件测试工程师", text(row(rows, 8), R.id.jobName));
		// a second stop at the bottom while the page loads asks for nothing more
		scrollToBottom(rows);
		scrollToBottom(rows);
		waitFor("next page", () -> rows.getAdapter().getCount() == 22);
		// Gives any extra page request time to finish, so the unchanged count proves none was
		// sent.
		Thread.sleep(300);
		idle();
		assertEquals(22, rows.getAdapter().getCount());
		assertEquals("Android开发工程师", text(row(rows, 21), R.id.jobName));

		row(rows, 0).performClick();
		idle();
		Intent detail = started(records);
		assertEquals(PositionDetail.class.getName(), detail.getComponent().getClassName());
		// The newest record, job 22, opens first.
		assertEquals("22", detail.getStringExtra("key_id"));

		// title_right switches the list to edit mode, where rightll deletes its row.
		records.findViewById(R.id.title_right).performClick();
		row(rows, 0).findViewById(R.id.rightll).performClick();
		waitForToast("删除成功！");
		assertEquals(21, rows.getAdapter().getCount());
		assertEquals("软件工程师3号岗", text(row(rows, 0), R.id.jobName));
		// The server's first page now holds 20 of the 21 records left.
		assertEquals(20, new JSONObject(Util.getJSONData(Util.url + "applyJobRecord.json?lastId=")).getJSONArray("res").length());
	}

	static Tab4_User_Rss subscriptions() {
		Tab4_User_Rss rss = start(Tab4_User_Rss.class);
		waitFor("subscriptions", () -> list(rss, R.id.listview).getAdapter() != null);
		return rss;
	}

	/** Saves the form and hands its result back to the list, which reloads. */
	static void save(Tab4_User_Rss rss, Intent opened, Tab4_User_AddRss form) {
		form.findViewById(R.id.tijiao).performClick();
		waitFor("saved", form::isFinishing);
		handBack(rss, opened, form);
	}

	@Test
	public void subscriptionsAreAddedCheckedChangedSearchedAndDeleted() throws Exception {
		account();
		Tab4_User_Rss rss = subscriptions();
		rss.findViewById(R.id.add).performClick();
		Intent opened = started(rss);
		Tab4_User_AddRss form = start(Tab4_User_AddRss.class, opened);
		String[] expected = { "订阅天数不能为空！", "邮箱格式不正确！", "名称不能为空！", "必须选择1个搜索条件！" };
		// fill[i] satisfies the rule expected[i] names, so each submit reaches the next rule:
		// days, then email, name and search condition.
		Runnable[] fill = { () -> pick(form, R.id.rl6, PersonalNext.class, n -> tapRow(n, 2)),
				() -> type(form, R.id.lv1_email, "me@example.com"), () -> type(form, R.id.lv7_name, "北京开发"),
				() -> pick(form, R.id.rl3, SiftCityActivity.class, c -> {
					tapRow(c, 0);
					tapRow(c, 0);
				}) };
		for (int i = 0; i < expected.length; i++) {
			form.findViewById(R.id.tijiao).performClick();
			assertEquals(expected[i], ShadowToast.getTextOfLatestToast());
			fill[i].run();
		}
		// The category and position pickers complete the search so the saved subscription matches
		// 23 jobs.
		pick(form, R.id.rl4, SiftNext.class, n -> tapRow(n, 0));
		pick(form, R.id.rl5, SiftNext.class, n -> {
			tapRow(n, 0);
			tapRow(n, 0);
		});
		save(rss, opened, form);
		waitFor("reloaded", () -> list(rss, R.id.listview).getAdapter().getCount() == 1);
		View sub = row(list(rss, R.id.listview), 0);
		assertEquals("北京开发", text(sub, R.id.name));
		assertEquals("每周", text(sub, R.id.date));
		assertEquals("23", text(sub, R.id.num));

		sub.findViewById(R.id.xiugai).performClick();
		Intent edit = started(rss);
		Tab4_User_AddRss change = start(Tab4_User_AddRss.class, edit);
		// Fields are read under the content root, and the wait lasts until the stored name has
		// been filled in.
		waitFor("filled", () -> text(change.findViewById(android.R.id.content), R.id.lv7_name).equals("北京开发"));
		assertEquals("北京", text(change.findViewById(android.R.id.content), R.id.lv3_jobaddress));
		assertEquals("互联网/IT", text(change.findViewById(android.R.id.content), R.id.lv4_category));
		assertEquals("计算机/软件", text(change.findViewById(android.R.id.content), R.id.lv5_position));
		type(change, R.id.lv2_keywords, "测试");
		type(change, R.id.lv7_name, "北京测试");
		save(rss, edit, change);
		waitFor("reloaded", () -> text(row(list(rss, R.id.listview), 0), R.id.name).equals("北京测试"));
		// Adding the keyword narrows the matches from 23 to 1.
		assertEquals("1", text(row(list(rss, R.id.listview), 0), R.id.num));

		row(list(rss, R.id.listview), 0).findViewById(R.id.zuixin).performClick();
		waitFor("latest jobs", () -> shadowOf(rss).peekNextStartedActivity() != null);
		PositionList jobs = start(PositionList.class, started(rss));
		waitFor("jobs", () -> list(jobs, R.id.listview).getAdapter() != null);
		assertEquals(1, list(jobs, R.id.listview).getAdapter().getCount());
		assertEquals("测试工程师", text(row(list(jobs, R.id.listview), 0), R.id.jobName));
		// The latest-jobs list is titled with the subscription's keyword.
		assertEquals("测试", text(jobs, R.id.titletext));

		rss.findViewById(R.id.title_right).performClick();
		row(list(rss, R.id.listview), 0).findViewById(R.id.delll).performClick();
		waitForToast("删除成功！");
		assertEquals(0, list(rss, R.id.listview).getAdapter().getCount());
		// The server holds no subscriptions after the delete.
		assertEquals(0, new JSONObject(Util.getJSONData(Util.url + "jobSubscribeRecord.json")).getJSONArray("res").length());
	}

	@Test
	public void aSixthSubscriptionIsRefused() throws Exception {
		account();
		for (int i = 0; i < 5; i++) {
			// Five subscriptions made through the server all succeed with "none".
			assertEquals("none", call("modifyJobSubscribe.json?name=s" + i + "&frequency=1&email=a%40b.cn&keyword=java"));
		}
		Tab4_User_Rss rss = subscriptions();
		rss.findViewById(R.id.add).performClick();
		// A sixth is refused as soon as add is tapped, before any form opens.
		assertEquals("订阅器不能大于5个！", ShadowToast.getTextOfLatestToast());
	}
}
