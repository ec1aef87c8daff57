/*
 * Base class for Robolectric UI tests. It starts a JobSiteServer in this JVM unless myjob.url
 * already names a server, points Util at it, and before each test clears the shared HttpClient
 * cookies and Util's static login and city state. The helpers create server accounts, read and
 * write the saved login row, step the main looper until a condition holds, and drive activities by
 * clicking, typing, handing results back and building list rows.
 */
package com.pelvavio.myjob;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.ListView;
import android.widget.TabHost;

import com.pelvavio.myjob.activity.Main;
import com.pelvavio.myjob.activity.Util.Util;
import com.pelvavio.myjob.activity.db.DatabaseHelper;

import java.util.function.BooleanSupplier;

import org.apache.http.impl.client.DefaultHttpClient;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** Starts the job-site stand-in once per JVM, points the app at it, and drives screens. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {
	static Object server;

	static {
		// A server given through the myjob.url property is used as is. server then stays null, and
		// issuedKey cannot be used.
		if (System.getProperty("myjob.url") == null) {
			try {
				// Loaded by name and invoked reflectively with 0; its url() result becomes
				// myjob.url.
				server = Class.forName("JobSiteServer").getMethod("start", int.class).invoke(null, 0);
				System.setProperty("myjob.url", (String) server.getClass().getMethod("url").invoke(server));
			} catch (Exception e) {
				throw new RuntimeException(e);
			}
		}
	}

	@Before
	public void resetApp() {
		// Re-read before each test because serverUnreachable reassigns Util.url.
		Util.url = System.getProperty("myjob.url");
		// Clearing the cookies drops any session an earlier test left in the shared client.
		endSession();
		Util.logining = 0;
		Util.CITY_ID = "";
		Util.CITY_NAME = "全国";
	}

	static int accounts = 0;

	/** Registers a new account on the stand-in through the app's client, which then holds its
	 * session, and stores its login as the login screens do. */
	public static String account() {
		// nanoTime modulo 100000000 followed by a running counter: 12345678 with counter 0 gives
		// u123456780, so names differ both within a run and across runs.
		String user = "u" + System.nanoTime() % 100000000 + (accounts++);
		try {
			// The reply is ignored. Any session cookie it sets stays in Util.httpClient, so later
			// app requests act as this user.
			Util.getJSONData(Util.url + "register.json?mark=&uName=" + user + "&pw=secret1");
		} catch (java.io.IOException e) {
			throw new RuntimeException(e);
		}
		storeLogin(user, "secret1");
		Util.logining = 1;
		return user;
	}

	/** The reset key the stand-in issued for user (it would go out by SMS). */
	@SuppressWarnings("unchecked")
	public static String issuedKey(String user) throws Exception {
		java.lang.reflect.Field f = server.getClass().getDeclaredField("actkeys");
		f.setAccessible(true);
		// Scans for a value equal to user and returns its key. If one user has several keys, any
		// one of them may come back; if there is none, the result is null.
		for (java.util.Map.Entry<String, String> e : ((java.util.Map<String, String>) f.get(server)).entrySet()) {
			if (e.getValue().equals(user)) {
				return e.getKey();
			}
		}
		return null;
	}

	public static String[] storedLogin() {
		DatabaseHelper dh = new DatabaseHelper(RuntimeEnvironment.getApplication());
		android.database.Cursor c = dh.getReadableDatabase().query("user", null, "id = 1", null, null, null, null);
		// The result of moveToFirst is not checked, so a missing row makes getString throw.
		c.moveToFirst();
		String[] r = { c.getString(c.getColumnIndex("user")), c.getString(c.getColumnIndex("pass")) };
		c.close();
		dh.close();
		return r;
	}

	public static void storeLogin(String user, String pass) {
		android.content.ContentValues v = new android.content.ContentValues();
		v.put("user", user);
		v.put("pass", pass);
		DatabaseHelper dh = new DatabaseHelper(RuntimeEnvironment.getApplication());
		// Only updates the row with id 1; if there is no such row, nothing is written.
		dh.getWritableDatabase().update("user", v, "id = 1", null);
		dh.close();
	}

	/** Runs the main looper until cond holds, while the app's threads do their work. */
	public static void waitFor(String what, BooleanSupplier cond) {
		// Up to 1500 rounds of idling and then sleeping 10 ms, about 15 seconds of sleep in all.
		// The condition is checked after each idle, so queued main-thread work runs first.
		for (int i = 0; i < 1500; i++) {
			idle();
			if (cond.getAsBoolean()) {
				return;
			}
			try {
				Thread.sleep(10);
			} catch (InterruptedException e) {
				throw new RuntimeException(e);
			}
		}
		assertTrue("timed out waiting for " + what, false);
	}

	public static void waitForToast(String text) {
		// Only the latest toast counts, so a matching toast that was followed by another one fails
		// the wait.
		waitFor("toast " + text, () -> text.equals(ShadowToast.getTextOfLatestToast()));
	}

	public static <T extends Activity> T start(Class<T> cls, Intent intent) {
		return Robolectric.buildActivity(cls, intent).setup().get();
	}

	public static <T extends Activity> T start(Class<T> cls) {
		return Robolectric.buildActivity(cls).setup().get();
	}

	/** Main as the splash starts it; returns the intent of the tab with the given tag. */
	public static Intent tab(String tag) {
		Main main = start(Main.class);
		TabHost host = main.getTabHost();
		// Each call builds a new Main. The tags are tab1 to tab4, as Main registers them.
		return shadowOf(shadowOf(host).getSpecByTag(tag)).getContentAsIntent();
	}

	/** The activity the given one started last, as the host would start it. */
	public static Intent started(Activity a) {
		// Taking the intent removes it from the queue, so a second call sees the next started
		// activity.
		Intent i = shadowOf(a).getNextStartedActivity();
		assertTrue("no activity started", i != null);
		return i;
	}

	/** The server forgets the app's session, as when it times out. */
	public static void endSession() {
		((DefaultHttpClient) Util.httpClient).getCookieStore().clear();
	}

	/** Points the app at a port of this machine where no server listens. */
	public static void serverUnreachable() {
		Util.url = "http://localhost:1/";
	}

	/** Turns the device's network off or back on. */
	public static void network(boolean on) {
		android.net.ConnectivityManager cm = (android.net.ConnectivityManager) RuntimeEnvironment.getApplication()
				.getSystemService(android.content.Context.CONNECTIVITY_SERVICE);
		// A null active network makes Util.isNetworkAvailable return false.
		shadowOf(cm).setActiveNetworkInfo(on ? org.robolectric.shadows.ShadowNetworkInfo.newInstance(
				android.net.NetworkInfo.DetailedState.CONNECTED, android.net.ConnectivityManager.TYPE_WIFI, 0, true,
				android.net.NetworkInfo.State.CONNECTED) : null);
	}

	/** Hands the result that from set back to the activity that opened it with opened. */
	public static void handBack(Activity to, Intent opened, Activity from) {
		// from must already have called setResult; otherwise its unset result code and intent are
		// what get passed back.
		shadowOf(to).receiveResult(opened, shadowOf(from).getResultCode(), shadowOf(from).getResultIntent());
	}

	public static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	public static String text(View v, int id) {
		return ((TextView) v.findViewById(id)).getText().toString();
	}

	public static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	public static ListView list(Activity a, int id) {
		return (ListView) a.findViewById(id);
	}

	public static ListView list(Activity a) {
		return list(a, R.id.listview);
	}

	/** Types into a field that has the focus, as a user would. */
	public static void type(Activity a, int id, String s) {
		EditText e = (EditText) a.findViewById(id);
		e.requestFocus();
		// Focus is set before the text, so listeners that depend on focus see the field as
		// focused.
		shadowOf(a).setCurrentFocus(e);
		e.setText(s);
	}

	/** Opens a picker from a row of a, lets choose() tap in it, and hands its result back. */
	public static <T extends Activity> void pick(Activity a, int rowId, Class<T> cls, java.util.function.Consumer<T> choose) {
		// The order matters: click, take the opened intent, start the picker from it, let choose
		// act, run the looper, pass the result back, then run the looper again so the work
		// triggered by the result finishes.
		a.findViewById(rowId).performClick();
		Intent opened = started(a);
		T picker = start(cls, opened);
		choose.accept(picker);
		idle();
		handBack(a, opened, picker);
		idle();
	}

	public static void tapRow(Activity picker, int position) {
		// The row is a fresh adapter view, so clicking it runs the adapter's listener; idle then
		// delivers any message that listener posted.
		row(list(picker), position).performClick();
		idle();
	}

	/** Lays the list out tall enough to show every row and reports a stop at its bottom. */
	public static void scrollToBottom(ListView list) {
		list.measure(0, 0);
		// A height of 100000 lays out every row. The activity must already have set a scroll
		// listener, or the next line throws.
		list.layout(0, 0, 480, 100000);
		shadowOf(list).getOnScrollListener().onScrollStateChanged(list, android.widget.AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
	}

	public static View row(ListView list, int position) {
		list.measure(0, 0);
		list.layout(0, 0, 480, 4000);
		// Built from the adapter with no convertView, so it is not the view the list actually
		// displays.
		View v = list.getAdapter().getView(position, null, list);
		return v;
	}
}
