package com.share.the.app;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import com.google.ads.AdView;
import com.google.android.apps.analytics.GoogleAnalyticsTracker;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class ShareTheAppActivityTest {

	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	private File zebraApk;
	private ActivityController<ShareTheAppActivity> controller;
	private ShareTheAppActivity activity;
	private ListView list;

	@Before
	public void installPackages() throws Exception {
		zebraApk = folder.newFile("zebra.apk");
		Files.write(zebraApk.toPath(), new byte[] { 'P', 'K', 3, 4, 0, 42 });
		install("com.example.zebra", "Zebra", zebraApk.getPath(), 0);
		install("com.example.apple", "Apple", "/system/app/Apple.apk", ApplicationInfo.FLAG_SYSTEM);
		install("com.example.locked", "Locked", "/data/app-private/com.example.locked.apk", 0);
		StartApp.prepareHost();
	}

	private void install(String packageName, String label, String sourceDir, int flags) {
		PackageInfo p = new PackageInfo();
		p.packageName = packageName;
		p.applicationInfo = new ApplicationInfo();
		p.applicationInfo.packageName = packageName;
		p.applicationInfo.nonLocalizedLabel = label;
		p.applicationInfo.sourceDir = sourceDir;
		p.applicationInfo.flags = flags;
		shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(p);
	}

	private void start() throws InterruptedException {
		controller = Robolectric.buildActivity(ShareTheAppActivity.class).setup();
		activity = controller.get();
		list = StartApp.awaitList(activity);
		idle(500);
	}

	private static void idle(long millis) {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
	}

	private String row(int position) {
		View view = list.getAdapter().getView(position, null, list);
		return text(view, R.id.textView111) + " | " + text(view, R.id.textView2) + " | " + text(view, R.id.textView3);
	}

	private static String text(View view, int id) {
		return ((TextView) view.findViewById(id)).getText().toString();
	}

	private AlertDialog tap(int position) {
		list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
		return ShadowAlertDialog.getLatestAlertDialog();
	}

	private static void press(AlertDialog dialog, int button) {
		dialog.getButton(button).performClick();
		idle(0);
	}

	private static String message(AlertDialog dialog) {
		return shadowOf(dialog).getMessage().toString();
	}

	@Test
	public void listsInstalledAppsSortedByLabelWithPathAndType() throws Exception {
		start();
		assertEquals(4, list.getAdapter().getCount());
		assertEquals("Apple | /system/app/Apple.apk | Pre-installed", row(0));
		assertTrue(row(1).startsWith("GrabTheApp | "));
		assertEquals("Zebra | " + zebraApk.getPath() + " | Installed by the user", row(3));
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
	}

	/** Records the thread that the package scan runs on */
	public static class ScanProbe extends ShareTheAppActivity {
		Thread scan;

		@Override
		public void run() {
			scan = Thread.currentThread();
			super.run();
		}
	}

	@Test
	public void scansOffTheMainThreadAndSkipsAPackageWithoutIcon() throws Exception {
		install("com.example.bare", "Bare", "/data/app/com.example.bare.apk", 0);
		ScanProbe probe = Robolectric.buildActivity(ScanProbe.class).setup().get();
		list = StartApp.awaitList(probe);
		assertNotSame(Looper.getMainLooper().getThread(), probe.scan);
		assertEquals(4, list.getAdapter().getCount());
		assertEquals("Zebra | " + zebraApk.getPath() + " | Installed by the user", row(3));
	}

	@Test
	public void sendsAnAppByMail() throws Exception {
		start();
		AlertDialog dialog = tap(3);
		assertEquals("Send an app", shadowOf(dialog).getTitle().toString());
		assertTrue(message(dialog).contains("\"Zebra\"\n" + zebraApk.getPath()));
		press(dialog, AlertDialog.BUTTON_NEGATIVE);
		assertNull(shadowOf(activity).getNextStartedActivity());

		press(tap(3), AlertDialog.BUTTON_POSITIVE);
		File copy = new File(new File(Environment.getExternalStorageDirectory(), "GrabTheApp"), "zebra.apk");
		assertArrayEquals(Files.readAllBytes(zebraApk.toPath()), Files.readAllBytes(copy.toPath()));
		Intent chooser = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		Intent email = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, email.getAction());
		assertEquals("[GrabTheApp] Zebra", email.getStringExtra(Intent.EXTRA_SUBJECT));
		assertEquals(Uri.fromFile(copy), email.getParcelableExtra(Intent.EXTRA_STREAM));
		String body = email.getCharSequenceExtra(Intent.EXTRA_TEXT).toString();
		assertTrue(body.contains(zebraApk.getPath()));
		assertTrue(body.contains("http://market.android.com/details?id=com.example.zebra"));
	}

	@Test
	public void refusesACopyProtectedApp() throws Exception {
		start();
		assertEquals("Locked | /data/app-private/com.example.locked.apk | Copy-protected", row(2));
		AlertDialog dialog = tap(2);
		assertTrue(message(dialog).contains("\"Locked\""));
		assertEquals("Return", dialog.getButton(AlertDialog.BUTTON_NEUTRAL).getText().toString());
		press(dialog, AlertDialog.BUTTON_NEUTRAL);
		assertNull(shadowOf(activity).getNextStartedActivity());
		assertEquals(0, Environment.getExternalStorageDirectory().list().length);
	}

	@Test
	public void noSdCardDialogExits() throws Exception {
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_REMOVED);
		start();
		AlertDialog dialog = (AlertDialog) ShadowDialog.getShownDialogs().get(0);
		assertEquals("GrabTheApp", shadowOf(dialog).getTitle().toString());
		assertEquals(activity.getString(R.string.Error_NoSDCard), message(dialog));
		press(dialog, AlertDialog.BUTTON_NEUTRAL);
		assertTrue(activity.isFinishing());
	}

	@Test
	public void aboutDialogOpensTheWebPage() throws Exception {
		start();
		shadowOf(activity).getOptionsMenu().performIdentifierAction(R.id.menu_about, 0);
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("GrabTheApp\n\n" + activity.getString(R.string.Msg_About), message(dialog));
		press(dialog, AlertDialog.BUTTON_NEGATIVE);
		assertNull(shadowOf(activity).getNextStartedActivity());
		press(dialog, AlertDialog.BUTTON_POSITIVE);
		Intent browser = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, browser.getAction());
		assertEquals(Uri.parse(activity.getString(R.string.blog_url)), browser.getData());
	}

	@Test
	public void tracksPagesAndTaps() throws Exception {
		GoogleAnalyticsTracker.getInstance().dispatch(); // hits left by earlier tests
		ShadowLog.clear();
		start();
		tap(3);
		tap(2);
		controller.pause();
		assertEquals(Arrays.asList("Page /GrabActivityv1", "Page /FirstLaunchv1",
				"Event Grab/Zebra/Normal/1", "Event Grab/Locked/Protected/1"), dispatched());
		controller.resume();
		tap(0);
		controller.pause().stop().destroy();
		List<ShadowLog.LogItem> tracker = ShadowLog.getLogsForTag("Tracker");
		assertEquals("Dispatched & Stopped", tracker.get(tracker.size() - 1).msg);
		assertEquals(Arrays.asList("Event Grab/Apple/Normal/1"), dispatched());

		start();
		controller.pause();
		assertEquals(Arrays.asList("Page /GrabActivityv1"), dispatched());
	}

	private static List<String> dispatched() {
		List<String> hits = new ArrayList<String>();
		for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("GoogleAnalyticsTracker")) {
			hits.add(item.msg);
		}
		ShadowLog.clear();
		return hits;
	}

	@Test
	public void showsTheAdBanner() throws Exception {
		start();
		LinearLayout ads = (LinearLayout) activity.findViewById(R.id.adLayout);
		assertEquals(1, ads.getChildCount());
		assertTrue(ads.getChildAt(0) instanceof AdView);
	}

	@Test
	public void deletesItsApkCopiesOnStartAndDestroy() throws Exception {
		File own = new File(Environment.getExternalStorageDirectory(), "own.apk");
		File dir = new File(Environment.getExternalStorageDirectory(), "GrabTheApp");
		File old = new File(dir, "old.apk");
		File notes = new File(dir, "notes.txt");
		assertTrue(own.createNewFile() && dir.mkdir() && old.createNewFile() && notes.createNewFile());
		start();
		assertFalse(old.exists());
		File copy = new File(dir, "new.APK");
		assertTrue(copy.createNewFile());
		controller.pause().stop().destroy();
		assertFalse(copy.exists());
		assertTrue(notes.exists() && own.exists());
	}
}
