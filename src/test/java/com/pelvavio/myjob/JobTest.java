/*
 * Robolectric tests for the job detail screen, the company page and the related-job lists, plus
 * applying for jobs. detail and resemble start a screen and wait for its loaded sign, either iv1
 * becoming visible or the list adapter being set, because replies arrive asynchronously. Applying
 * is checked while logged in and while logged out, which leads through a dialog to Login. It is
 * also checked with only a stored login, where a silent login comes first, and from list screens,
 * where exactly one ticked row is required.
 */
package com.pelvavio.myjob;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;

import com.pelvavio.myjob.activity.CorporationDetail;
import com.pelvavio.myjob.activity.Login;
import com.pelvavio.myjob.activity.Main;
import com.pelvavio.myjob.activity.PositionDetail;
import com.pelvavio.myjob.activity.PositionList;
import com.pelvavio.myjob.activity.Resemble;
import com.pelvavio.myjob.activity.Tab3_Recommend;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

public class JobTest extends AppTest {

	static PositionDetail detail(String id) {
		Intent i = new Intent().putExtra("key_id", id);
		PositionDetail d = start(PositionDetail.class, i);
		// iv1 turns visible only after the detail reply is shown, so the text checks wait for it.
		waitFor("job detail", () -> d.findViewById(R.id.iv1).getVisibility() == View.VISIBLE);
		return d;
	}

	static Resemble resemble(Intent i) {
		Resemble r = start(Resemble.class, i);
		waitFor("job list", () -> list(r).getAdapter() != null);
		return r;
	}

	@Test
	public void jobDetailShowsTheJobItsCompanyAndRelatedJobs() {
		PositionDetail d = detail("1");
		assertEquals("Android开发工程师", text(d, R.id.titletext));
		assertEquals("月薪：6000-9999", text(d, R.id.salary));
		assertEquals("工作地点：北京北京市海淀区", text(d, R.id.cityName));
		assertEquals("经验：1-3年", text(d, R.id.experience));
		assertEquals("招聘人数：3人", text(d, R.id.number));
		assertTrue(text(d, R.id.detail).startsWith("岗位职责：\n负责Android开发工程师"));

		d.findViewById(R.id.title_right).performClick();
		Intent toCompany = started(d);
		CorporationDetail c = start(CorporationDetail.class, toCompany);
		waitFor("company", () -> c.findViewById(R.id.iv1).getVisibility() == View.VISIBLE);
		assertEquals("星海科技有限公司", text(c, R.id.name));
		assertEquals("性质：民营", text(c, R.id.typeName));
		assertEquals("规模：100-499人", text(c, R.id.size));
		// The trailing space is part of the expected industry text.
		assertEquals("行业：互联网/IT ", text(c, R.id.industry));
		assertEquals("地址：北京市海淀区中关村大街1号", text(c, R.id.addr));
		c.findViewById(R.id.otherposition).performClick();
		Intent all = started(c);
		// Type 6 asks Resemble for this company's own jobs.
		assertEquals(6, all.getIntExtra("type", 0));
		Resemble jobs = resemble(all);
		assertEquals(23, list(jobs).getAdapter().getCount());
		scrollToBottom(list(jobs));
		// All 23 company jobs come in the first load, so reaching the bottom adds none.
		assertEquals(23, list(jobs).getAdapter().getCount());
		row(list(jobs), 0).performClick();
		idle();
		assertEquals(PositionDetail.class.getName(), started(jobs).getComponent().getClassName());

		d.findViewById(R.id.resemble).performClick();
		Resemble similar = resemble(started(d));
		assertEquals(20, list(similar).getAdapter().getCount());
		assertEquals("Java开发工程师", text(row(list(similar), 0), R.id.titlename));
		scrollToBottom(list(similar));
		// The similar-jobs list pages from 20 to 26 rows.
		assertEquals(26, list(similar).getAdapter().getCount());
		row(list(similar), 0).performClick();
		idle();
		// The first similar job is job "2", the Java position named above.
		assertEquals("2", started(similar).getStringExtra("key_id"));
	}

	@Test
	public void unknownJobAndUnspecifiedHeadCount() {
		detail("999");
		// An unknown id shows the invalid-job toast instead of details. detail still returns,
		// because iv1 becomes visible in this case too.
		assertEquals("职位无效！", ShadowToast.getTextOfLatestToast());
		// Job 3 has no head count, so the label falls back to "若干人".
		assertEquals("招聘人数：若干人", text(detail("3"), R.id.number));
	}

	@Test
	public void applyingSucceedsOnceThenReportsTheRepeat() {
		account();
		PositionDetail d = detail("2");
		d.findViewById(R.id.apply).performClick();
		waitFor("succeed marker", () -> d.findViewById(R.id.succeed).getVisibility() == View.VISIBLE);
		d.findViewById(R.id.apply).performClick();
		// A second apply for the same job is reported as already applied, not sent again.
		waitForToast("该职位已经投递！");
	}

	@Test
	public void applyingWithoutLoginAsksToLogIn() {
		PositionDetail d = detail("2");
		d.findViewById(R.id.apply).performClick();
		waitForToast("请登录！");
		AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		idle();
		// The positive button of the login prompt opens Login.
		assertEquals(Login.class.getName(), started(d).getComponent().getClassName());
	}

	@Test
	public void applyingWithAStoredLoginLogsInSilentlyAndApplies() {
		account();
		endSession();
		PositionDetail d = detail("4");
		d.findViewById(R.id.apply).performClick();
		waitFor("succeed marker", () -> d.findViewById(R.id.succeed).getVisibility() == View.VISIBLE);
	}

	@Test
	public void applyingFromTheResultListNeedsASelectedRow() {
		account();
		PositionList p = start(PositionList.class, new Intent().putExtra("type", 1).putExtra("keyword", "会计"));
		waitFor("results", () -> list(p).getAdapter() != null);
		View tick = row(list(p), 0).findViewById(R.id.select);
		tick.performClick();
		// Two taps toggle the tick off again, so no row is selected and the apply is refused with
		// the pick-one toast.
		tick.performClick();
		idle();
		p.findViewById(R.id.apply).performClick();
		assertEquals("请选择1个职位！", ShadowToast.getTextOfLatestToast());
		tick.performClick();
		idle();
		p.findViewById(R.id.apply).performClick();
		waitFor("succeed marker", () -> p.findViewById(R.id.succeed).getVisibility() == View.VISIBLE);
	}

	static Tab3_Recommend recommend() {
		Intent tab = tab("tab3");
		// The badge is made visible first so the test can see the recommend tab hide it.
		Main.num.setVisibility(View.VISIBLE);
		Tab3_Recommend r = start(Tab3_Recommend.class, tab);
		waitFor("recommended jobs", () -> list(r).getAdapter() != null);
		return r;
	}

	@Test
	public void recommendedJobsPageAndApplyAgainAfterASilentLogin() {
		account();
		Tab3_Recommend r = recommend();
		assertEquals(View.GONE, Main.num.getVisibility());
		assertEquals(20, list(r).getAdapter().getCount());
		scrollToBottom(list(r));
		// The recommended list pages from 20 to 36 rows.
		assertEquals(36, list(r).getAdapter().getCount());
		// Ending the session after the list loaded makes the apply need a silent login first.
		endSession();
		row(list(r), 0).findViewById(R.id.select).performClick();
		idle();
		r.findViewById(R.id.title_right).performClick();
		waitFor("succeed marker", () -> r.findViewById(R.id.succeed).getVisibility() == View.VISIBLE);
		// Waits 1.5 real seconds so any replies still in flight arrive before the last check.
		long end = System.currentTimeMillis() + 1500;
		waitFor("late replies", () -> System.currentTimeMillis() > end);
		// After the silent login, the apply must not end with the already-applied toast.
		assertTrue(!"该职位已经投递！".equals(ShadowToast.getTextOfLatestToast()));
	}

	@Test
	public void recommendedJobsAskToLogInWhenLoggedOut() {
		Tab3_Recommend r = recommend();
		// Logged out, the tab loads no rows, shows the login toast and opens a prompt dialog.
		assertEquals(0, list(r).getAdapter().getCount());
		assertEquals("请登录！", ShadowToast.getTextOfLatestToast());
		assertTrue(ShadowAlertDialog.getLatestDialog().isShowing());
		r.findViewById(R.id.title_right).performClick();
		assertEquals("请选择1个职位！", ShadowToast.getTextOfLatestToast());
	}
}
