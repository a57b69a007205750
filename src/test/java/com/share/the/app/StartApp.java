package com.share.the.app;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Environment;
import android.os.Looper;
import android.widget.ListAdapter;
import android.widget.ListView;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowPackageManager;

/**
 * Starts the app the way a phone does, with Robolectric as its host, and
 * prints what its screen shows: mvn -q test -Dtest=StartApp
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {

	/** The host's part: an SD card, and the icon that a phone gives each installed package */
	static void prepareHost() {
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		PackageManager pm = RuntimeEnvironment.getApplication().getPackageManager();
		ShadowPackageManager spm = shadowOf(pm);
		for (PackageInfo p : pm.getInstalledPackages(0)) {
			spm.setApplicationIcon(p.packageName, pm.getDefaultActivityIcon());
		}
	}

	/** Waits until the app's scan of the installed packages has filled its list */
	static ListView awaitList(Activity activity) throws InterruptedException {
		ListView list = (ListView) activity.findViewById(R.id.myList);
		for (int t = 0; list.getAdapter() == null && t < 1000; t++) {
			Thread.sleep(10);
			shadowOf(Looper.getMainLooper()).idle();
		}
		return list;
	}

	@Test
	public void start() throws InterruptedException {
		prepareHost();
		ShareTheAppActivity activity = Robolectric.buildActivity(ShareTheAppActivity.class).setup().get();
		ListAdapter adapter = awaitList(activity).getAdapter();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));

		System.out.println(activity.getTitle());
		for (int k = 0; k < adapter.getCount(); k++) {
			BindData row = (BindData) adapter.getItem(k);
			System.out.println(row.text1 + "  " + row.text2 + "  " + row.install_mode);
		}
	}
}
