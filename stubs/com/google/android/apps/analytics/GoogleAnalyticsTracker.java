/*
 * Stand-in for Google's old Analytics SDK tracker, which no registry serves.
 * It keeps the hits of the running session in order; dispatch() writes each
 * queued hit to the log instead of sending it to the analytics server.
 */
package com.google.android.apps.analytics;

import android.content.Context;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;

public class GoogleAnalyticsTracker {

	private static final String TAG = "GoogleAnalyticsTracker";
	private static GoogleAnalyticsTracker instance = null;

	private final List<String> hits = new ArrayList<String>();
	private String accountId = null;

	public static synchronized GoogleAnalyticsTracker getInstance() {
		if (instance == null) {
			instance = new GoogleAnalyticsTracker();
		}
		return instance;
	}

	public void startNewSession(String accountId, Context context) {
		this.accountId = accountId;
	}

	public void trackPageView(String page) {
		queue("Page " + page);
	}

	public void trackEvent(String category, String action, String label, int value) {
		queue("Event " + category + "/" + action + "/" + label + "/" + value);
	}

	public void dispatch() {
		for (String hit : hits) {
			Log.i(TAG, hit);
		}
		hits.clear();
	}

	public void stopSession() {
		accountId = null;
	}

	// A hit with no session running is dropped
	private void queue(String hit) {
		if (accountId != null) {
			hits.add(hit);
		}
	}
}
