package com.share.the.app;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.text.Spanned;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.google.ads.AdRequest;
import com.google.ads.AdSize;
import com.google.ads.AdView;
import com.share.the.app.actionbar.ActionBarActivity;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Lists installed apps and shares a chosen one's APK. run() builds the list on a background
 * thread, and handler shows it on the UI thread.
 */
public class ShareTheAppActivity extends ActionBarActivity implements Runnable {
	
	private static final String TAG = "GrabTheApp";
	private ListView lv = null;

	private FileListAdapter fla;
	private File srcFile;
	private int listposition;
	private String filename;
	private ProgressDialog pd;
	private int apk_count;
	private ArrayList<Apkfile> myApkfile_list;
	private List<BindData> objects; 

	private AdView adView;
	
	/**
	 * Created with the activity on the UI thread, so handleMessage runs there. It is the only
	 * place the adapter is attached and the progress dialog closed, after run() has filled
	 * objects.
	 */
	private Handler handler = new Handler(){
		public void handleMessage(Message msg) {
			lv.setAdapter(fla);
			pd.dismiss();
		}
	};
	
	// The folder in external storage that holds the copies this app makes
	File copyFolder() {
		return new File(Environment.getExternalStorageDirectory(), "GrabTheApp");
	}

	/**
	 * Deletes only files ending in .apk or .APK. listFiles() returns null when the folder does not
	 * exist, which counts as zero files.
	 */
	void cleanup() {
		File[] fileList = copyFolder().listFiles() ;
		String fname ;
		int noFiles= fileList == null ? 0 : fileList.length ; 
		for (int k = 0 ; k <noFiles ; k++) {
			fname = fileList[k].getName() ;
			if (fname.endsWith(".apk") || fname.endsWith(".APK")) {
				fileList[k].delete();
			}
		}	
	}
	
	// Called on configuration changes such as rotation
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
		  int newOrientation = newConfig.orientation ;
		}
	}
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.custom_list);
		lv = (ListView) findViewById(R.id.myList);
		setTitle(getString(R.string.app_name));

		// Copies go to external storage, so without it mounted the only choice offered is Exit,
		// which finishes the activity.
		if(!Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
			new AlertDialog.Builder(ShareTheAppActivity.this)
			.setTitle(getResources().getString(R.string.app_name))
			.setMessage(getResources().getString(R.string.Error_NoSDCard))
			.setNeutralButton(getResources().getString(R.string.Exit), new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {
					finish();
				}})
				.show();
		}

        pd = ProgressDialog.show(this, getResources().getString(R.string.app_name), getResources().getString(R.string.Msg_SearchingAppsPleaseWait), true, false);

		// Both lists and the adapter must exist before the thread starts, because run() adds to
		// them.
		myApkfile_list = new ArrayList<Apkfile>();
		objects = new ArrayList<BindData>();
		fla = new FileListAdapter(ShareTheAppActivity.this, objects);
		
		new Thread(ShareTheAppActivity.this).start();
		// The tracker is only set inside this runnable, 500 ms later. Until then
		// URLKeeper.getTracker() returns null.
		new Handler().postDelayed(startAdsAndTracking(), 500);
		cleanup();
		lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {				
				listposition = position; 
				// srcFile and filename are kept in fields because the Send button's listener reads
				// them later.
				srcFile = new File(myApkfile_list.get(listposition).path); // .../mycomp/myApplication.apk
				filename = srcFile.getName() ; // myapplication.apk
				// APKs under /data/app-private/ are copy protected, so only a warning is shown and
				// no copy is offered.
				if (srcFile.toString().contains("/data/app-private/")) {
					String appLabel = myApkfile_list.get(position).label;
					URLKeeper.getTracker().trackerTrackEvent("Grab", appLabel, "Protected");
					new AlertDialog.Builder(ShareTheAppActivity.this)
                    .setTitle(getResources().getString(R.string.SendAppTitle))
                    .setIcon(android.R.drawable.ic_dialog_alert)
                    .setMessage(getResources().getString(R.string.Error_CopyProtectedApp_p1) + "\n\n" +
                    			"\"" + myApkfile_list.get(position).label + "\"" + "\n\n" +
                    			getResources().getString(R.string.Error_CopyProtectedApp_p2))
                    .setNeutralButton(getResources().getString(R.string.Return), new

                    DialogInterface.OnClickListener() {
                        public void onClick(
                        		DialogInterface dialog, int which) {
                        }
                    }).show();
				}
				else {					
					String appLabel = myApkfile_list.get(position).label;
					URLKeeper.getTracker().trackerTrackEvent("Grab", appLabel, "Normal");
					AlertDialog.Builder normalDialog = new AlertDialog.Builder(ShareTheAppActivity.this);
					normalDialog.setIcon(R.drawable.ic_launcher); 
					normalDialog.setTitle(getResources().getString(R.string.SendAppTitle)); 
					normalDialog.setMessage(getResources().getString(R.string.SendAppBody) + "\"" + myApkfile_list.get(position).label + "\"" + "\n" + myApkfile_list.get(position).path);

					normalDialog.setPositiveButton(getResources().getString(R.string.SendAppBtn), 
					new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
							try {
								FileInputStream fin = new FileInputStream(srcFile);
								File copy = new File(copyFolder(),filename);
								copy.getParentFile().mkdirs();
								FileOutputStream fou = new FileOutputStream(copy);
								// The buffer holds the whole file, so its size must fit in an int.
								byte[] buff = new byte[(int) srcFile.length()];
								int len = fin.read(buff);
								// The copy is written and the share started only when a single
								// read fills the buffer completely.
								if (len == srcFile.length()) {
									fin.close();
									fou.write(buff);
									fou.close();

									Intent email = new Intent(Intent.ACTION_SEND);
									email.putExtra(Intent.EXTRA_SUBJECT, "[GrabTheApp] " + myApkfile_list.get(listposition).label);
									email.putExtra(Intent.EXTRA_STREAM,Uri.fromFile(copy));
									// The later setType("plain/text") replaces this type before
									// the chooser opens.
									email.setType("application/zip");

									String attachment_content = getResources().getString(R.string.Email_body_p1) + "<br/><br/>";
									attachment_content += getResources().getString(R.string.Email_body_p2) + "<br/>";
									attachment_content += myApkfile_list.get(listposition).path + "<br/><br/>";
									attachment_content += getResources().getString(R.string.Email_body_p4)+ "<br/>";
									attachment_content += "<a href= " +"\"http://market.android.com/details?id="+myApkfile_list.get(listposition).name+"\""+">http://market.android.com/details?id="+myApkfile_list.get(listposition).name + "</a>"+"<br/><br/>" ;
									attachment_content += getResources().getString(R.string.Email_body_p6) + "<br/>";
									
									// The body is built as HTML with <br/> breaks and a market
									// link, then turned into styled text for the mail app.
									Spanned html = Html.fromHtml(attachment_content);
									email.putExtra(Intent.EXTRA_TEXT, html);
									email.setType("plain/text");

									startActivity(Intent.createChooser(email, getResources().getString(R.string.GmailRecommended)));
								}
							} catch (FileNotFoundException e) {
								e.printStackTrace();
							} catch (IOException e) {
								e.printStackTrace();
							}
						}
					});

					normalDialog.setNegativeButton(getResources().getString(R.string.Cancel), 
					new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
						}
					});
					normalDialog.show();
				}
			}
		});
	}
		
	/**
	 * Returns the runnable that onCreate posts with a delay. Failures are only printed, so ads or
	 * analytics never stop the activity.
	 */
	private Runnable startAdsAndTracking(){
		Runnable r = null;
		try {
			r = new Runnable() {
				public void run() {
					try {
						loadAdMob();
						
						URLKeeper.setTracker(new Tracker(ShareTheAppActivity.this));
						URLKeeper.getTracker().trackerStart();
						URLKeeper.getTracker().trackerTrackPageView("/GrabActivity");
						
						TrackFirstTime();
					}
					catch (Exception ex) {
						ex.printStackTrace();
					}
				}
			};
		}
		catch (Exception ex) {
			ex.printStackTrace();
		}
		return r;
	}
	
	private void TrackFirstTime() {
		try {
			// Tracks /FirstLaunch only while the saved flag reads false, then sets it true, so it
			// fires once.
			if (!AppSavedOptions.getThisIsFirstTime(this)) {						
				AppSavedOptions.setThisIsFirstTime(this, true);
				URLKeeper.getTracker().trackerTrackPageView("/FirstLaunch");
			}
		}
		catch (Exception ex) {
			ex.printStackTrace();
		}
	}
	private void loadAdMob() {
		
		// Initialize the banner view
		try {
			// Create the adView
			adView = new AdView(this, AdSize.BANNER, "YOUR_AD_UNIT_ID");

			LinearLayout adlayout = (LinearLayout) findViewById(R.id.adLayout);
			// Clearing the layout first keeps repeated calls from stacking banners.
			adlayout.removeAllViews();
			adlayout.addView(adView); 

			// Initiate a generic request to load it with an ad
			adView.loadAd(new AdRequest());
		}
		catch (Exception ex) {
			ex.printStackTrace();
		}
	}
	
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.main, menu);	
		return super.onCreateOptionsMenu(menu);
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		try {
			// The tracker may still be null here, and the try block absorbs that.
			URLKeeper.getTracker().trackerDispatch();
		}
		catch (Exception ex) {
			ex.printStackTrace();
		}
	}
	@Override
	protected void onDestroy() {
		super.onDestroy();
		pd.dismiss();
		try {
			// Deletes the copies made for sharing when the activity goes away.
			cleanup();			
			URLKeeper.getTracker().trackerDispatchAndTerminate();
		}
		catch (Exception ex) {
			ex.printStackTrace();
		}
	}
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Every menu item opens this About dialog.
		final AlertDialog.Builder aboutDialog =  new
		AlertDialog.Builder(ShareTheAppActivity.this);
		aboutDialog.setIcon(R.drawable.ic_launcher); 
		aboutDialog.setTitle(getResources().getString(R.string.About)); 
		aboutDialog.setMessage(getResources().getString(R.string.app_name) +
				"\n\n" + 
				getResources().getString(R.string.Msg_About));

		aboutDialog.setPositiveButton(getResources().getString(R.string.SeeBlog), 
				new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(getResources().getString(R.string.blog_url)));
				startActivity(browserIntent);
			}
		});

		aboutDialog.setNegativeButton(getResources().getString(R.string.Close), 
				new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
			}
		});

		aboutDialog.show();

		return super.onOptionsItemSelected(item);
	}

	@Override
	public void onResume() {
		super.onResume();
	}

	@Override
	public void onStart() {
		super.onStart();
	}
	
	/**
	 * Runs on the background thread started in onCreate. UI changes go through runOnUiThread or
	 * handler.
	 */
	public void run() {
		PackageManager pm = getPackageManager();
		List<PackageInfo> packs = pm.getInstalledPackages(0);
		apk_count = packs.size();  

		runOnUiThread(new Runnable() {
			public void run() {
				pd.setMessage(getResources().getString(R.string.Msg_FoundApp_p1) + " " + apk_count + " " + getResources().getString(R.string.Msg_FoundApp_p2));
			}
		});

		for (int k = 0; k < apk_count; k++) { 
			PackageInfo p = packs.get(k); 
			Apkfile af = new Apkfile();
			
			af.label =  p.applicationInfo.loadLabel(pm).toString();
			af.name = p.packageName; 

			af.path = p.applicationInfo.sourceDir ; 
			try {
				af.icon = pm.getApplicationIcon(p.packageName);
				// Added only after the icon lookup succeeds. A package throwing
				// NameNotFoundException is left out of the list.
				myApkfile_list.add(af);
				// A zero result means FLAG_SYSTEM is not set, so the app was user installed.
				if ((p.applicationInfo.flags & ApplicationInfo.FLAG_SYSTEM) <= 0) {
					af.install_mode = getResources().getString(R.string.TypeUserInstalledApp);
				}
				else {
					af.install_mode = getResources().getString(R.string.TypePreInstalledApp);
				}
				// The copy-protected path overrides the mode set just above.
				if (af.path.contains("/data/app-private/")) {
					af.install_mode = getResources().getString(R.string.TypeCopyProtectedApp);
				}

			} catch (PackageManager.NameNotFoundException e) {
				e.printStackTrace();
			}
		}
		runOnUiThread(new Runnable() {
			public void run() {
				pd.setMessage( getResources().getString(R.string.Msg_SortingList));
			}
		});
		// Rows are built after sorting, so the list shows Apkfile's natural order.
		Collections.sort(myApkfile_list);		
		for (int k =0; k <myApkfile_list.size(); k++) {
			BindData row = new BindData(myApkfile_list.get(k).label, myApkfile_list.get(k).path,
					myApkfile_list.get(k).icon, myApkfile_list.get(k).name,
					myApkfile_list.get(k).install_mode);
			objects.add(row);
		}
		// Sent only after objects is complete, so the adapter never shows a partial list.
		handler.sendEmptyMessage(0);
	}
}
