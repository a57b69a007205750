package com.share.the.app;

/**
 * Static holder for the shared Tracker. It is null until setTracker runs.
 */
public class URLKeeper {

	private static Tracker tracker = null;
	
	public static Tracker getTracker() {
		return tracker;
	}

	public static void setTracker(Tracker analytics) {
		URLKeeper.tracker = analytics;
	}
	
}
