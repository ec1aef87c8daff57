/*
 * End-to-end tests of the resume screens against the server: the resume list and its hub with
 * photo upload, checking and saving personal details, a lost session and an unreachable server,
 * adding, editing and deleting education and work entries, and the preview. Every test first calls
 * resume(), which logs in and takes the id of the first resume; each screen is then started with
 * that id in the "resumeId" extra. Child screens are started from the very intent the parent
 * fired. After they finish, handBack passes their result to the parent, which reloads its list,
 * and the test waits for that reload. The helpers date, loaded, personal and preview wrap the
 * repeated steps: answering a date picker, or starting a screen and waiting until a list or field
 * is filled.
 */
package com.pelvavio.myjob;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;

import com.pelvavio.myjob.activity.DegreeActivity;
import com.pelvavio.myjob.activity.Education;
import com.pelvavio.myjob.activity.EducationNext;
import com.pelvavio.myjob.activity.Personal;
import com.pelvavio.myjob.activity.PersonalNext;
import com.pelvavio.myjob.activity.Preview;
import com.pelvavio.myjob.activity.SiftCityActivity;
import com.pelvavio.myjob.activity.SiftNext;
import com.pelvavio.myjob.activity.Tab4_SelectResume;
import com.pelvavio.myjob.activity.Tab4_User_jianli;
import com.pelvavio.myjob.activity.WorkExperience;
import com.pelvavio.myjob.activity.WorkExperienceNext;
import com.pelvavio.myjob.activity.Util.Util;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

import org.apache.http.client.methods.HttpGet;
import org.apache.http.util.EntityUtils;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

public class ResumeTest extends AppTest {

	/**
	 * Logs in through account() before querying cvCenter.json, then returns the "id" of the first
	 * entry in "res". getJSONArray and getJSONObject(0) throw if the key is absent or the array is
	 * empty, so a test fails here when the account has no resume.
	 */
	static String resume() throws Exception {
		account();
		return new JSONObject(Util.getJSONData(Util.url + "cvCenter.json")).getJSONArray("res").getJSONObject(0).getString("id");
	}

	/**
	 * Clicking the row is expected to open a DatePickerDialog, which is taken as the latest
	 * dialog. m is 1-based and updateDate wants 0-based months, so date(a, id, 1990, 3, 15) sets
	 * March 15. The positive button hands the date to the activity, and idle() lets that work run
	 * before the caller reads the field.
	 */
	static void date(Activity a, int rowId, int y, int m, int d) {
		a.findViewById(rowId).performClick();
		DatePickerDialog dialog = (DatePickerDialog) ShadowDialog.getLatestDialog();
		dialog.updateDate(y, m - 1, d);
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		idle();
	}

	/**
	 * Local date in the yyyy-MM-dd form that the resume list uses for its creation and update
	 * dates.
	 */
	static String today() {
		return new SimpleDateFormat("yyyy-MM-dd").format(new Date());
	}

	/**
	 * A null resumeId just leaves the extra null. An adapter being set is taken as the sign the
	 * first load is done; the list may still be empty.
	 */
	static <T extends Activity> T loaded(Class<T> cls, String resumeId, int listId) {
		T a = start(cls, new Intent().putExtra("resumeId", resumeId));
		waitFor("list", () -> list(a, listId).getAdapter() != null);
		return a;
	}

	@Test
	public void resumeListOpensTheHubWhosePhotoIsUploadedAndShown() throws Exception {
		String id = resume();
		// The list of resumes needs no resumeId, hence null.
		Tab4_SelectResume resumes = loaded(Tab4_SelectResume.class, null, R.id.listview);
		View first = row(list(resumes, R.id.listview), 0);
		assertEquals("我的简历", text(first, R.id.titlename));
		// The row joins the creation and update dates with a bar, and both are expected to equal
		// today().
		assertEquals("创建：" + today() + "|更新：" + today(), text(first, R.id.date));
		first.performClick();
		idle();
		// Tapping the row must fire an intent that carries the same resume id resume() returned.
		Intent toHub = started(resumes);
		assertEquals(id, toHub.getStringExtra("resumeId"));

		Tab4_User_jianli hub = start(Tab4_User_jianli.class, toHub);
		hub.findViewById(R.id.imageView1).performClick();
		// The photo opens a chooser: the positive button is the gallery (相册), the negative one the
		// camera.
		AlertDialog choose = (AlertDialog) ShadowDialog.getLatestDialog();
		assertEquals("相册", choose.getButton(DialogInterface.BUTTON_POSITIVE).getText().toString());
		choose.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		idle();
		// a gallery that ignores the crop extras hands back only the picture's address
		shadowOf(hub).receiveResult(started(hub), Activity.RESULT_OK, new Intent().setData(Uri.parse("content://media/external/images/media/1")));
		// After the gallery answer the photo is tapped again, this time taking the camera path.
		hub.findViewById(R.id.imageView1).performClick();
		((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		idle();
		Intent camera = started(hub);
		assertEquals(android.provider.MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
		// A 120x150 bitmap in one opaque colour serves as the camera shot; its width, 120, is what
		// survives upload and reload checks below.
		Bitmap shot = Bitmap.createBitmap(120, 150, Bitmap.Config.ARGB_8888);
		shot.eraseColor(0xFF3366CC);
		// The camera result carries the bitmap in "data"; the hub must then start a crop intent,
		// and the crop answer with the same bitmap triggers the upload.
		shadowOf(hub).receiveResult(camera, Activity.RESULT_OK, new Intent().putExtra("data", shot));
		Intent crop = started(hub);
		assertEquals("com.android.camera.action.CROP", crop.getAction());
		shadowOf(hub).receiveResult(crop, Activity.RESULT_OK, new Intent().putExtra("data", shot));
		waitForToast("上传成功！");

		// cvPhoto.json gives the photo's URL in "res". Downloading it with the shared httpClient
		// and decoding it shows the server kept an image 120 pixels wide.
		String url = new JSONObject(Util.getJSONData(Util.url + "cvPhoto.json")).getString("res");
		byte[] png = EntityUtils.toByteArray(Util.httpClient.execute(new HttpGet(url)).getEntity());
		assertEquals(120, BitmapFactory.decodeByteArray(png, 0, png.length).getWidth());
		// A fresh hub for the same intent has to fetch the stored photo itself; the wait ends once
		// the image view's background is a BitmapDrawable.
		Tab4_User_jianli again = start(Tab4_User_jianli.class, toHub);
		waitFor("stored photo", () -> again.findViewById(R.id.imageView1).getBackground() instanceof BitmapDrawable);
		assertEquals(120, ((BitmapDrawable) again.findViewById(R.id.imageView1).getBackground()).getBitmap().getWidth());
	}

	/**
	 * Waits until the birth date field has text, which is the sign the profile has arrived from
	 * the server.
	 */
	static Personal personal(String id) {
		Personal p = start(Personal.class, new Intent().putExtra("resumeId", id));
		waitFor("personal info", () -> text(p, R.id.lv5_date).length() > 0);
		return p;
	}

	@Test
	public void personalInfoIsCheckedSavedAndShownAgain() throws Exception {
		String id = resume();
		Personal p = personal(id);
		// Each invalid value is tried alone, and saving must stop with that value's own toast, in
		// the order phone, email, birth date, id number.
		type(p, R.id.lv1_name, "张三");
		type(p, R.id.lv2_tel, "12345");
		p.findViewById(R.id.title_right).performClick();
		assertEquals("请输入正确的手机号码！", ShadowToast.getTextOfLatestToast());
		type(p, R.id.lv2_tel, "13800138000");
		type(p, R.id.lv3_email, "zhangsan@");
		p.findViewById(R.id.title_right).performClick();
		assertEquals("邮箱格式不正确！", ShadowToast.getTextOfLatestToast());
		type(p, R.id.lv3_email, "zhangsan@example.com");
		// Two days after today gives a future birth date; Calendar.MONTH is 0-based, so +1 turns
		// it into the 1-based month date() expects.
		Calendar next = Calendar.getInstance();
		next.add(Calendar.DAY_OF_MONTH, 2);
		date(p, R.id.rl5, next.get(Calendar.YEAR), next.get(Calendar.MONTH) + 1, next.get(Calendar.DAY_OF_MONTH));
		p.findViewById(R.id.title_right).performClick();
		assertEquals("出生日期不能大于今天！", ShadowToast.getTextOfLatestToast());
		date(p, R.id.rl5, 1990, 3, 15);
		assertEquals("1990-03-15", text(p, R.id.lv5_date));
		// This differs from the valid 110105199003151239 only in the check digit.
		type(p, R.id.lv11_identity, "110105199003151230");
		p.findViewById(R.id.title_right).performClick();
		assertEquals("请输入正确的身份证号码！", ShadowToast.getTextOfLatestToast());
		// Every save above was refused, so a freshly loaded screen still shows an empty name:
		// nothing reached the server.
		assertEquals("", text(personal(id), R.id.lv1_name));

		type(p, R.id.lv11_identity, "110105199003151239");
		// Pickers are answered by row index. Row 1 of the first gives 女, row 3 gives 本科, and row 2
		// gives 1-3年. In SiftNext, rows 0 then 1 choose a job kind and then 软件工程师, and the city
		// picker's three taps go province, city, district to reach 海淀区.
		pick(p, R.id.rl4, PersonalNext.class, n -> tapRow(n, 1));
		pick(p, R.id.rl6, PersonalNext.class, n -> tapRow(n, 3));
		pick(p, R.id.rl7, PersonalNext.class, n -> tapRow(n, 2));
		pick(p, R.id.rl8, SiftNext.class, n -> {
			tapRow(n, 0);
			tapRow(n, 1);
		});
		pick(p, R.id.rl10, SiftCityActivity.class, c -> {
			tapRow(c, 0);
			tapRow(c, 1);
			tapRow(c, 3);
		});
		type(p, R.id.lv9_money, "8000");
		assertEquals("女", text(p, R.id.lv4_sex));
		assertEquals("海淀区", text(p, R.id.lv10_address));
		p.findViewById(R.id.title_right).performClick();
		waitForToast("保存成功！");
		// A successful save also finishes the screen.
		assertTrue(p.isFinishing());

		// Reopening loads from the server, so every field shows what was stored rather than what
		// was left in memory.
		Personal back = personal(id);
		assertEquals("张三", text(back, R.id.lv1_name));
		assertEquals("13800138000", text(back, R.id.lv2_tel));
		assertEquals("zhangsan@example.com", text(back, R.id.lv3_email));
		assertEquals("女", text(back, R.id.lv4_sex));
		assertEquals("1990-03-15", text(back, R.id.lv5_date));
		assertEquals("本科", text(back, R.id.lv6_education));
		assertEquals("1-3年", text(back, R.id.lv7_years));
		assertEquals("软件工程师", text(back, R.id.lv8_job));
		assertEquals("8000", text(back, R.id.lv9_money));
		assertEquals("海淀区", text(back, R.id.lv10_address));
		assertEquals("110105199003151239", text(back, R.id.lv11_identity));
	}

	@Test
	public void savingAfterTheSessionEndedLogsInSilentlyAndAStaleLoginAsksAgain() throws Exception {
		String id = resume();
		Personal p = personal(id);
		// The server session is dropped while the screen is open, yet the save must still succeed,
		// meaning the app logs in again on its own.
		endSession();
		type(p, R.id.lv1_name, "王五");
		type(p, R.id.lv2_tel, "13700137000");
		type(p, R.id.lv3_email, "ww@example.com");
		p.findViewById(R.id.title_right).performClick();
		waitForToast("保存成功！");
		assertEquals("王五", text(personal(id), R.id.lv1_name));

		// with a stale stored login the list stays empty and 编辑 still switches
		tab("tab4");
		endSession();
		// The user name from storedLogin() is kept and the password is made wrong, so logging in
		// again fails and Education asks for a new login.
		storeLogin(storedLogin()[0], "stale-password");
		Education edu = start(Education.class, new Intent().putExtra("resumeId", id));
		waitForToast("请重新登录！");
		// Even with the list left empty, title_right switches to edit mode, and its label becomes
		// 完成.
		edu.findViewById(R.id.title_right).performClick();
		assertEquals("完成", text(edu, R.id.title_right));
	}

	@Test
	public void profileAndEducationSayWhenTheServerCannotBeReached() throws Exception {
		String id = resume();
		// With the server unreachable, loading Personal reports 不明错误！.
		serverUnreachable();
		Personal p = start(Personal.class, new Intent().putExtra("resumeId", id));
		waitForToast("不明错误！");
		type(p, R.id.lv2_tel, "13700137000");
		type(p, R.id.lv3_email, "ww@example.com");
		// The failed load already left the same text, so toasts are cleared to prove that the save
		// click shows it again.
		ShadowToast.reset();
		p.findViewById(R.id.title_right).performClick();
		assertEquals("不明错误！", ShadowToast.getTextOfLatestToast());
		// Education reports a failed load with its own text, 获取失败！.
		start(Education.class, new Intent().putExtra("resumeId", id));
		waitForToast("获取失败！");
	}

	@Test
	public void educationIsAddedCheckedEditedAndDeleted() throws Exception {
		String id = resume();
		Education edu = loaded(Education.class, id, R.id.listview);
		assertEquals(0, list(edu, R.id.listview).getAdapter().getCount());
		edu.findViewById(R.id.tijiao).performClick();
		Intent add = started(edu);
		EducationNext next = start(EducationNext.class, add);
		// expected[i] is the toast of the i-th save attempt, and fill[i] then cures exactly that
		// error, so each attempt fails on the next check. The end date 2009-07-01, filled second,
		// lies before the 2010-09-01 start; only the last check catches that, and fill[5] moves
		// the end to 2014-07-01.
		String[] expected = { "开始时间不能为空！", "结束时间不能为空！", "学校不能为空！", "学历不能为空！", "专业不能为空！", "结束时间早于开始时间！" };
		Runnable[] fill = { () -> date(next, R.id.rl1, 2010, 9, 1), () -> date(next, R.id.rl2, 2009, 7, 1),
				() -> type(next, R.id.lv3_name, "北京大学"),
				() -> pick(next, R.id.rl4, DegreeActivity.class, d -> tapRow(d, 3)),
				() -> type(next, R.id.lv5_zhuanye, "计算机"), () -> date(next, R.id.rl2, 2014, 7, 1) };
		for (int i = 0; i < expected.length; i++) {
			next.findViewById(R.id.title_right).performClick();
			assertEquals(expected[i], ShadowToast.getTextOfLatestToast());
			fill[i].run();
		}
		next.findViewById(R.id.title_right).performClick();
		waitFor("saved", next::isFinishing);
		// The editor's result goes back to Education, which must reload from the server to show
		// the new entry.
		handBack(edu, add, next);
		waitFor("reloaded", () -> list(edu, R.id.listview).getAdapter().getCount() == 1);
		View entry = row(list(edu, R.id.listview), 0);
		assertEquals("北京大学", text(entry, R.id.titlename));
		// Start and end are joined by two spaces, 到, and two spaces.
		assertEquals("2010-09-01  到  2014-07-01", text(entry, R.id.date));

		entry.performClick();
		idle();
		Intent edit = started(edu);
		EducationNext change = start(EducationNext.class, edit);
		// The editor opens with the stored values, and the degree is the 本科 picked from row 3.
		assertEquals("本科", text(change, R.id.lv4_job));
		Calendar now = Calendar.getInstance();
		// An end date of today is listed as 至今 instead of a date.
		date(change, R.id.rl2, now.get(Calendar.YEAR), now.get(Calendar.MONTH) + 1, now.get(Calendar.DAY_OF_MONTH));
		change.findViewById(R.id.title_right).performClick();
		waitFor("saved", change::isFinishing);
		handBack(edu, edit, change);
		waitFor("reloaded", () -> text(row(list(edu, R.id.listview), 0), R.id.date).endsWith("至今"));

		// title_right switches to edit mode and shows the delete area on each row; tapping rightll
		// deletes that entry.
		edu.findViewById(R.id.title_right).performClick();
		View del = row(list(edu, R.id.listview), 0);
		assertEquals(View.VISIBLE, del.findViewById(R.id.right).getVisibility());
		del.findViewById(R.id.rightll).performClick();
		waitForToast("删除成功！");
		assertEquals(0, list(edu, R.id.listview).getAdapter().getCount());
		// A freshly started Education also finds no entries, so the delete reached the server.
		assertEquals(0, list(loaded(Education.class, id, R.id.listview), R.id.listview).getAdapter().getCount());
	}

	@Test
	public void workExperienceIsAddedEditedAndDeleted() throws Exception {
		String id = resume();
		WorkExperience work = loaded(WorkExperience.class, id, R.id.listview);
		work.findViewById(R.id.tijiao).performClick();
		Intent add = started(work);
		WorkExperienceNext next = start(WorkExperienceNext.class, add);
		date(next, R.id.rl1, 2014, 8, 1);
		date(next, R.id.rl2, 2016, 6, 30);
		// The dates are valid, so the first refusal is the missing company name, and the next one
		// is the missing job.
		next.findViewById(R.id.title_right).performClick();
		assertEquals("名字不能为空！", ShadowToast.getTextOfLatestToast());
		type(next, R.id.lv3_name, "星海科技有限公司");
		next.findViewById(R.id.title_right).performClick();
		assertEquals("职位不能为空！", ShadowToast.getTextOfLatestToast());
		// Row 0 picks a job kind and row 1 a job inside it, 软件工程师, as in the profile test.
		pick(next, R.id.rl4, SiftNext.class, n -> {
			tapRow(n, 0);
			tapRow(n, 1);
		});
		assertEquals("软件工程师", text(next, R.id.lv4_job));
		type(next, R.id.lv5_miaoshu, "开发客户端");
		next.findViewById(R.id.title_right).performClick();
		waitFor("saved", next::isFinishing);
		handBack(work, add, next);
		waitFor("reloaded", () -> list(work, R.id.listview).getAdapter().getCount() == 1);
		View entry = row(list(work, R.id.listview), 0);
		assertEquals("星海科技有限公司", text(entry, R.id.titlename));
		// Only the start date at the front of the row's date text is checked.
		assertTrue(text(entry, R.id.date).startsWith("2014-08-01"));

		entry.performClick();
		idle();
		Intent edit = started(work);
		WorkExperienceNext change = start(WorkExperienceNext.class, edit);
		type(change, R.id.lv3_name, "东方银行");
		change.findViewById(R.id.title_right).performClick();
		waitFor("saved", change::isFinishing);
		handBack(work, edit, change);
		// Only the company name changes, and the test waits until the reloaded first row shows it.
		waitFor("reloaded", () -> text(row(list(work, R.id.listview), 0), R.id.titlename).equals("东方银行"));

		work.findViewById(R.id.title_right).performClick();
		// Same two steps as in education: edit mode, then the row's delete area.
		row(list(work, R.id.listview), 0).findViewById(R.id.rightll).performClick();
		waitFor("deleted", () -> list(work, R.id.listview).getAdapter().getCount() == 0);
	}

	@Test
	public void previewShowsTheWholeResume() throws Exception {
		String id = resume();
		// q holds the basic fields that both modifyBasicInfo calls share; the birthday is added
		// separately, in epoch seconds.
		String q = "cnName=" + Util.URLencode("李四") + "&gender=M&degreeId=4&degreeName=" + Util.URLencode("本科")
				+ "&yearsId=3&years=" + Util.URLencode("1-3年") + "&idNumbers=";
		// A birthday exactly 30 years before today gives an age of 30.
		Calendar born = Calendar.getInstance();
		born.add(Calendar.YEAR, -30);
		// The data is written straight to the server endpoints instead of through the screens, so
		// the preview can be checked against known values.
		Util.getJSONData(Util.url + "modifyBasicInfo.json?" + q + "&birthday=" + born.getTimeInMillis() / 1000);
		Util.getJSONData(Util.url + "modifyProfileInfo.json?email=ls%40example.com&mobile=13900139000&expSalary=9000&expLocation="
				+ Util.URLencode("[{\"provId\":\"31\",\"provName\":\"上海\",\"cityName\":\"上海市\",\"distName\":\"浦东新区\"}]") + "&expJobs="
				+ Util.URLencode("[{\"categoryId\":\"3\",\"categoryName\":\"财务\"}]") + "&id=" + id);
		Util.getJSONData(Util.url + "modifyExperience.json?cvId=" + id + "&comName=" + Util.URLencode("东方银行")
				+ "&jobTypeId=3&jobType=" + Util.URLencode("财务") + "&jobNameId=301&jobName=" + Util.URLencode("会计") + "&start=1400000000&end=-1");
		Util.getJSONData(Util.url + "modifyEducation.json?cvId=" + id + "&major=" + Util.URLencode("会计学") + "&college="
				+ Util.URLencode("复旦大学") + "&degreeId=4&degreeName=" + Util.URLencode("本科") + "&start=1250000000&end=1370000000");
		endSession();
		Preview p = preview(id);
		assertEquals("李四", text(p, R.id.name));
		assertEquals("13900139000", text(p, R.id.tel));
		// The summary joins sex (M shown as 男), age and years with bars.
		assertEquals("男|30|1-3年", text(p, R.id.text));
		assertEquals("本科", text(p, R.id.xueli));
		assertEquals("ls@example.com", text(p, R.id.email));
		assertEquals("财务", text(p, R.id.gongzuo));
		assertEquals("9000", text(p, R.id.xinshui));
		// Province, city and district are joined with no separator.
		assertEquals("上海上海市浦东新区", text(p, R.id.job_address));
		ViewGroup work = (ViewGroup) p.findViewById(R.id.work_layout);
		assertEquals(1, work.getChildCount());
		assertTrue(text(work.getChildAt(0), R.id.tv1_content).endsWith("至至今"));
		// Job type and job name are joined: 财务 plus 会计.
		assertEquals("财务会计", text(work.getChildAt(0), R.id.tv3_content));
		ViewGroup edu = (ViewGroup) p.findViewById(R.id.education_layout);
		assertEquals(1, edu.getChildCount());
		assertEquals("复旦大学", text(edu.getChildAt(0), R.id.tv2_content));
		assertEquals("会计学", text(edu.getChildAt(0), R.id.tv4_content));

		// the day before the birthday the year is not yet complete
		born.add(Calendar.DAY_OF_MONTH, 1);
		// born now lies one day later than exactly 30 years ago, so the preview counts only 29
		// full years.
		Util.getJSONData(Util.url + "modifyBasicInfo.json?" + q + "&birthday=" + born.getTimeInMillis() / 1000);
		assertEquals("男|29|1-3年", text(preview(id), R.id.text));

		// an entry saved elsewhere without its dates is shown with them empty
		Util.getJSONData(Util.url + "modifyExperience.json?cvId=" + id + "&comName=" + Util.URLencode("西山书店") + "&start=&end=");
		// The ongoing job and the undated entry give two rows.
		assertEquals(2, ((ViewGroup) preview(id).findViewById(R.id.work_layout)).getChildCount());
	}

	/**
	 * Waits until the name is shown, which is taken as the sign the resume has loaded.
	 */
	static Preview preview(String id) {
		Preview p = start(Preview.class, new Intent().putExtra("resumeId", id));
		waitFor("resume", () -> text(p, R.id.name).length() > 0);
		return p;
	}
}
