/*
 * Checks the launch path: a tap on the splash screen's root view starts Main, and Main's TabHost
 * holds four tabs tagged tab1 to tab4. Their content intents must point, in order, at the four tab
 * activities, read through Robolectric's shadows of the host and its specs.
 */
package com.pelvavio.myjob;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.TabHost;

import com.pelvavio.myjob.activity.Main;
import com.pelvavio.myjob.activity.MainActivity;
import com.pelvavio.myjob.activity.Tab1_JobSearch;
import com.pelvavio.myjob.activity.Tab2_Guide;
import com.pelvavio.myjob.activity.Tab3_Recommend;
import com.pelvavio.myjob.activity.Tab4_Login;

import org.junit.Test;

public class StartTest extends AppTest {
	@Test
	public void splashTapOpensMainWithFourTabs() {
		MainActivity splash = start(MainActivity.class);
		((android.view.ViewGroup) splash.findViewById(android.R.id.content)).getChildAt(0).performClick();
		Intent next = started(splash);
		assertEquals(Main.class.getName(), next.getComponent().getClassName());
		System.out.println("splash -> " + next.getComponent().getShortClassName());

		Main main = start(Main.class, next);
		TabHost host = main.getTabHost();
		Class<?>[] tabs = { Tab1_JobSearch.class, Tab2_Guide.class, Tab3_Recommend.class, Tab4_Login.class };
		for (int i = 0; i < 4; i++) {
			// Tab tags count from 1, hence i + 1.
			Intent content = shadowOf(shadowOf(host).getSpecByTag("tab" + (i + 1))).getContentAsIntent();
			assertEquals(tabs[i].getName(), content.getComponent().getClassName());
			System.out.println("tab " + (i + 1) + ": " + content.getComponent().getShortClassName());
		}
	}
}
