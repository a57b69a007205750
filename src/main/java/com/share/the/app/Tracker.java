package com.share.the.app;

import android.content.Context;
import android.util.Log;

import com.google.android.apps.analytics.GoogleAnalyticsTracker;

/**
 * Wraps GoogleAnalyticsTracker. Each call is skipped when the tracker is null, and exceptions are
 * logged, never thrown to callers.
 */
public class Tracker {

	private final String APP_ID = "YOUR_ANALYTICS_ID"; 

	private GoogleAnalyticsTracker tracker = null;
	private Context myContext = null;
	
	public Tracker(Context context) {
		try {
			myContext = context;
			tracker = GoogleAnalyticsTracker.getInstance();
			Log.d("Tracker", "Initialized");
		}
		catch(Exception ex){
			Log.e("Tracker", ex.getLocalizedMessage());
		}
	}
	
    public void trackerStart() {
		try {
	        if (tracker != null) {
	        	tracker.startNewSession(APP_ID, myContext);
				Log.d("Tracker", "Started");
	        }
		}
		catch(Exception ex) {
			Log.e("Tracker", ex.getLocalizedMessage());
		}
    }
    
    public void trackerTrackPageView(String Page) {
		try {
	        if (tracker != null) {
	        	// "v1" is appended to every page, so "/GrabActivity" is sent as "/GrabActivityv1".
	        	tracker.trackPageView(Page + "v1");
	        	Log.d("Tracker", "Tracked Page: " + Page);
	        }
		}
		catch(Exception ex){
			Log.e("Tracker", ex.getLocalizedMessage());
		}
    }
    
    public void trackerTrackEvent(String sCategory, String sAction, String sLabel) {
		try {
	        if (tracker != null) {
	        	// Every event is sent with the value 1.
	        	tracker.trackEvent(sCategory, sAction, sLabel, 1);
	        	Log.d("Tracker", "Event: (" + sCategory + ", " + sAction + ", " + sLabel +
	        			")");
	        }
		}
		catch(Exception ex){
			Log.e("Tracker", ex.getLocalizedMessage());
		}
    }
    
    /**
     * Sends queued hits before ending the session, so nothing queued is dropped.
     */
    public void trackerDispatchAndTerminate() {
		try {
	        if (tracker != null) {
	        	tracker.dispatch();
	        	tracker.stopSession();
	        	Log.d("Tracker", "Dispatched & Stopped");
	        }
		}
		catch(Exception ex){
			Log.e("Tracker", ex.getLocalizedMessage());
		}
    }

    public void trackerDispatch() {
		try {
	        if (tracker != null) {
	        	tracker.dispatch();
	        	Log.d("Tracker", "Dispatched");
	        }
		}
		catch(Exception ex){
			Log.e("Tracker", ex.getLocalizedMessage());
		}
    }
    
}
