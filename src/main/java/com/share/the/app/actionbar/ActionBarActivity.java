package com.share.the.app.actionbar;

import android.app.Activity;

/**
 * Base activity of the app's screens.
 */
public abstract class ActionBarActivity extends Activity {
}
