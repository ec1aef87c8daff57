/*
 * Stand-in for Google Analytics v3's EasyTracker (the SDK is on no registry): one Tracker shared
 * by the whole app.
 */
package com.google.analytics.tracking.android;

import android.content.Context;

public class EasyTracker extends Tracker {
	private static EasyTracker instance;

	/**
	 * The context is ignored here, whereas the real EasyTracker reads its settings through it.
	 */
	public static synchronized EasyTracker getInstance(Context ctx) {
		if (instance == null) {
			instance = new EasyTracker();
		}
		return instance;
	}
}
