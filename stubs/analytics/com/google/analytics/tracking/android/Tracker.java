/*
 * Stand-in for Google Analytics v3's Tracker (the SDK is on no registry): it keeps the fields set
 * on it and logs each hit it is sent instead of sending it anywhere.
 */
package com.google.analytics.tracking.android;

import java.util.HashMap;
import java.util.Map;

public class Tracker {
	private final Map<String, String> fields = new HashMap<String, String>();

	public void set(String key, String value) {
		fields.put(key, value);
	}

	public void send(Map<String, String> params) {
		Map<String, String> hit = new HashMap<String, String>(fields);
		hit.putAll(params);
		System.out.println("GA hit: " + hit);
	}
}
