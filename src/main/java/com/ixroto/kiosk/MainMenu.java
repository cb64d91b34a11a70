/*
 * Main kiosk screen: five tagged buttons open the archive browser, bookmarks, search,
 * downloaded-files and live screens, each started for a result so onActivityResult can mark the
 * menu active again. A broadcast receiver keeps the shared application object's connectivity flags
 * current, and an options menu switches language, list alignment and media player. The folder-list
 * update compares the server database's Last-Modified time with the local file and asks the user.
 * It then either hands the download to the download manager or runs it on a worker thread behind a
 * progress dialog, replacing the database on success. The worker and UI threads share
 * m_Downloader, m_ProgressDialog, m_Success and m_DownloadException.
 */
package com.ixroto.kiosk;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DownloadManager;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Environment;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.util.Log;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.RadioButton;
import android.widget.Toast;

import java.io.File;
import java.net.HttpURLConnection;
import java.net.URL;

public class MainMenu extends Activity implements View.OnClickListener {

	/**
	 * Cached language flag that every label and dialog text reads to pick Hebrew or English; it is
	 * refreshed only in onCreate and when a language radio button is clicked.
	 */
	private Boolean useHebrew = false;
	/**
	 * Application object shared with the other screens; the cast in onCreate throws
	 * ClassCastException if the application context is not a MyApp.
	 */
	private MyApp myApp = null;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.main);
		myApp = (MyApp) getApplicationContext();
		// Called before UseHebrew is read below, so whatever it loads is in place before
		// setAppearance runs.
		myApp.getSettings();
		// Registers this activity with the application and marks it as in front; onClick,
		// onActivityResult, onPause and onResume flip the flag as other screens come and go.
		myApp.setMainMenu(this);
		myApp.setMainMenuActive(true);
		useHebrew = myApp.UseHebrew();
		setAppearance();

		// The receiver must exist before startMonitoringConnection registers it, since the field
		// starts out null.
		m_ConnReceiver = new ConnectionMonitor();
		startMonitoringConnection();

		// Read and write are checked and requested one at a time, each under its own request code
		// (1232 and 1233).
		Boolean permissionGranted = ContextCompat.checkSelfPermission(this.getApplicationContext(),
				Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED;
		if (!permissionGranted)
			ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.READ_EXTERNAL_STORAGE}, REQUEST_PERMISSIONS_READ);
		permissionGranted = ContextCompat.checkSelfPermission(this.getApplicationContext(),
				Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED;
		if (!permissionGranted)
			ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, REQUEST_PERMISSIONS_WRITE);
	}

	/**
	 * Sets the title and button captions for the current language and gives each button the tag
	 * string onClick dispatches on; it runs again after a language change, simply overwriting
	 * texts and re-attaching this as listener.
	 */
	public void setAppearance() {
		setTitle(useHebrew ? "קול הלשון" : "Kol Halashon");
		// Only the archive button is wrapped, so a failure there is logged and the remaining
		// buttons are still set up.
		try {
			Button khlBrowser = (Button) findViewById(R.id.khl_browser);
			khlBrowser.setText(useHebrew ? "חיפוש במאגר\nקול הלשון" : "Browse our\narchive");
			khlBrowser.setTag("DOWNLOAD");
			khlBrowser.setOnClickListener(this);
		} catch (Exception ex) {
			Log.d("???", ex.getLocalizedMessage() + ", " + ex.getMessage());
		}
		Button bookmarks = (Button) findViewById(R.id.bookmarks);
		bookmarks.setText(useHebrew ? "סימניות" : "Bookmarks");
		bookmarks.setTag("BOOKMARK");
		bookmarks.setOnClickListener(this);
		Button local = (Button) findViewById(R.id.local);
		local.setText(useHebrew ? "שיעורים\nשהורדו" : "Downloaded\nShiurim");
		local.setTag("LOCAL");
		local.setOnClickListener(this);
		Button searchMenu = (Button) findViewById(R.id.search);
		searchMenu.setText(useHebrew ? "תפריט\nחיפושים" : "Search\nMenu");
		searchMenu.setTag("SEARCH");
		searchMenu.setOnClickListener(this);
		Button live = (Button) findViewById(R.id.live);
		live.setText(useHebrew ? "שיעורים\nחיים" : "Live\nShiurim");
		live.setTag("LIVE");
		live.setOnClickListener(this);
	}

	/**
	 * Synchronized on the activity, as is stopMonitoringConnection, so register and unregister
	 * calls don't interleave.
	 */
	private synchronized void startMonitoringConnection() {
		IntentFilter intentFilter = new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION);
		registerReceiver(m_ConnReceiver, intentFilter);

	}

	/**
	 * unregisterReceiver throws IllegalArgumentException for a receiver that isn't registered, so
	 * this has to pair with an earlier start.
	 */
	private synchronized void stopMonitoringConnection() {
		unregisterReceiver(m_ConnReceiver);
	}

	/**
	 * Reads the language from myApp rather than the cached useHebrew field.
	 */
	public void showNoConnectToast() {
		String msg = myApp.UseHebrew() ?
				"אין חיבור לרשת האינטרנט!\nרק גישה לקבצים מקומיים פועלת" :
				"No Internet connection!\nOnly local file access will work.";
		Toast.makeText(this, msg, Toast.LENGTH_LONG).show();
	}

	@Override
	public void onClick(View v) {
		// Tags are the strings set in setAppearance; a view with no tag gives null and matches no
		// branch below.
		String tag = (String) v.getTag();
		// Only LOCAL works offline; every other button needs checkConnectivity to pass first.
		if (tag != "LOCAL" && !checkConnectivity()) {
			showNoConnectToast();
		} else {
			// Cleared here and set back in onActivityResult when the started screen returns.
			myApp.setMainMenuActive(false);
			if (tag == "DOWNLOAD") {
				Intent i = new Intent(v.getContext(), FolderBrowser.class);
				i.putExtra("ParentID", 0);
				i.putExtra("Level", 0);
				i.putExtra("Title", useHebrew ? "קול הלשון" : "Kol Halashon");
				// Request codes 0 to 4 tell the screens apart, though onActivityResult treats them
				// all alike.
				startActivityForResult(i, 0);
			} else if (tag == "BOOKMARK") {
				// An empty bookmark list shows an alert with a no-op OK button instead of opening
				// the browser.
				if (myApp.Bookmarks().size() == 0) {
					// Alert, no bookmarks saved
					new AlertDialog.Builder(this)
							.setMessage(useHebrew ? "עדיין לא נשמרו סימניות" : "There are no saved bookmarks.")
							.setPositiveButton(useHebrew ? "המשך" : "OK", new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog, int which) {
								}
							}).show();
				} else {
					Intent i = new Intent(v.getContext(), BookmarkBrowser.class);
					i.putExtra("Title", useHebrew ? "סימניות" : "Bookmarks");
					startActivityForResult(i, 1);
				}
			} else if (tag == "SEARCH") {
				Intent i = new Intent(v.getContext(), SearchMenu.class);
				startActivityForResult(i, 2);
			} else if (tag == "LOCAL") {
				boolean hasFiles = false;
				// Downloads are looked for in KolHalashon folders under both the shared music and
				// movies directories; either one being non-empty is enough.
				File file = new File(Environment.getExternalStorageDirectory() + "/" + Environment.DIRECTORY_MUSIC + "/KolHalashon/");
				File file2 = new File(Environment.getExternalStorageDirectory() + "/" + Environment.DIRECTORY_MOVIES + "/KolHalashon/");
				if ((file.exists() && file.isDirectory()) || (file2.exists() && file2.isDirectory())) {
					// listFiles returns null for a path that isn't a readable directory, hence the
					// null checks; e.g. music missing and movies holding one file still sets
					// hasFiles.
					File[] files = file.listFiles();
					File[] files2 = file2.listFiles();
					if ((files != null && files.length != 0) || (files2 != null && files2.length != 0))
						hasFiles = true;
				}

				if (!hasFiles) {
					// Alert, no downloaded shiurim found.
					new AlertDialog.Builder(this)
							.setMessage(useHebrew ? "לא נמצאו שיעורים שהורדו" : "No downloaded shiurim were found")
							.setPositiveButton(useHebrew ? "המשך" : "OK", new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog, int which) {
								}
							}).show();
				} else {
					Intent i = new Intent(v.getContext(), LocalFilesBrowser.class);
					i.putExtra("Title", useHebrew ? "קבצים מקומיים" : "Local Files");
					startActivityForResult(i, 3);
				}
			} else if (tag == "LIVE") {
				Intent i = new Intent(v.getContext(), LiveMenu.class);
				startActivityForResult(i, 4);
			}
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode,
									Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Every returning screen, whatever its request or result code, clears video-only mode and
		// marks the menu active again.
		myApp.setVideoOnly(false);
		myApp.setMainMenuActive(true);
	}

	private Menu settingsMenu = null;
	
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Kept so onOptionsItemSelected can retitle the player item after a toggle.
		settingsMenu = menu;
		MenuInflater inflater = getMenuInflater();
		inflater.inflate(R.menu.settings_menu, menu);
		MenuItem menuItem = menu.findItem(R.id.MenuRightAlign);
		menuItem.setTitle(useHebrew ? "ישר טקסט לימין" : "Right Align List Text");
		// The condition is negated and the branches swapped, so the condensed title gets the same
		// text as setTitle.
		menuItem.setTitleCondensed(!useHebrew ? "Right Align List Text" : "ישר טקסט לימין");
		menuItem = menu.findItem(R.id.MenuLanguage);
		menuItem.setTitle(useHebrew ? "בחר שפה" : "Select Language");
		menuItem.setTitleCondensed(!useHebrew ? "Select Language" : "בחר שפה");
		menuItem = menu.findItem(R.id.UseLocalMP);
		// The label follows UseLocalMediaPlayer: true shows the "new" caption, false the "old"
		// one, and onOptionsItemSelected recomputes it after each toggle.
		menuItem.setTitle(myApp.UseLocalMediaPlayer() ?
				(useHebrew ? "השתמש בנגן חדש" : "Use New Media Player") : 
				(useHebrew ? "השתמש בנגן ישן" : "Use Old Media Player"));
		menuItem.setTitleCondensed(myApp.UseLocalMediaPlayer() ?
				(useHebrew ? "השתמש בנגן חדש" : "Use New Media Player") : 
				(useHebrew ? "השתמש בנגן ישן" : "Use Old Media Player"));
		return true;
	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch(item.getItemId()) {
			case R.id.MenuLanguage:
				// showDialog calls onCreateDialog only the first time for an id and reuses that
				// dialog afterwards, so the language dialog's checked state is set once.
				showDialog(DIALOG_LANGUAGE_ID);
				return true;
			case R.id.MenuRightAlign:
				// Only the stored flag flips; this screen's own layout is not redrawn.
				myApp.setRightJustify(!myApp.RightJustify());
				return true;
			case R.id.UseLocalMP:
				// Toggles the setting, then retitles the item from the new value using the menu
				// saved in onCreateOptionsMenu.
				myApp.setLocalMediaPlayer(!myApp.UseLocalMediaPlayer());
				MenuItem menuItem = settingsMenu.findItem(R.id.UseLocalMP);
				menuItem.setTitle(myApp.UseLocalMediaPlayer() ?
						(useHebrew ? "השתמש בנגן חדש" : "Use New Media Player") : 
						(useHebrew ? "השתמש בנגן ישן" : "Use Old Media Player"));
				menuItem.setTitleCondensed(myApp.UseLocalMediaPlayer() ?
						(useHebrew ? "השתמש בנגן חדש" : "Use New Media Player") : 
						(useHebrew ? "השתמש בנגן ישן" : "Use Old Media Player"));
				return true;
			default:
				return super.onOptionsItemSelected(item);
		}
	}
	
	/**
	 * Ids passed to showDialog and switched on in onCreateDialog.
	 */
	static final int DIALOG_LANGUAGE_ID = 0;
	static final int DIALOG_UPDATE_ID = 1;
	/**
	 * Request codes for the storage permission requests in onCreate.
	 */
	private static final int REQUEST_PERMISSIONS_READ = 1232;
	private static final int REQUEST_PERMISSIONS_WRITE = 1233;

	@Override
	protected Dialog onCreateDialog(int id) {
		// Unknown ids return null.
		Dialog dialog = null;
		switch (id) {
			case DIALOG_LANGUAGE_ID:
				dialog = createLanguageDialog();
				break;
			case DIALOG_UPDATE_ID:
				dialog = createUpdateDialog();
				break;
			default:
				break;
		}
		return dialog;
	}

	protected Dialog createLanguageDialog() {
		// The saved language string is compared with each radio button's tag to decide which one
		// starts checked.
		String language = myApp.getLanguageSetting();

		Dialog dialog = new Dialog(this);
		dialog.setContentView(R.layout.select_language_dialog);
		dialog.setTitle("Select Language - בחר שפה");

		setRadioOnClick(dialog, R.id.languageAuto, language);
		setRadioOnClick(dialog, R.id.languageHebrew, language);
		setRadioOnClick(dialog, R.id.languageEnglish, language);

		return dialog;
	}

	// Update code section

	private Integer updateFileSize = 0;
	private Thread m_CheckUpdateThread;
	private Runnable m_UpdateCheckRunnable;

	/**
	 * The check runs on a new thread because checkUpdateDates opens an HTTP connection, which
	 * Android forbids on the UI thread.
	 */
	public void checkUpdate() {
		m_UpdateCheckRunnable = new Runnable() {
			public void run() {
				checkUpdateFunc();
			}
		};

		m_CheckUpdateThread =
				new Thread(m_UpdateCheckRunnable, "Check Update Thread");
		m_CheckUpdateThread.start();
	}

	/**
	 * Skips everything once the application records the check as done; a positive result goes to
	 * the UI thread, where dialogs must be shown.
	 */
	public void checkUpdateFunc() {
		if (myApp.UpdateCheckDone())
			return;
		if (checkUpdateDates()) {
			runOnUiThread(askUserForUpdateRunnable);
		}
	}

	private Runnable askUserForUpdateRunnable = new Runnable() {
		public void run() {
			askUserForUpdate();
		}
	};

	private void askUserForUpdate() {
		// Checked again on the UI thread and then set at once, so a second queued prompt bails
		// out.
		if (myApp.UpdateCheckDone())
			return;
		myApp.setUpdateCheckDone(true);
		new AlertDialog.Builder(MainMenu.this)
				.setMessage(useHebrew ? "נמצא עדכון לרשימת הספריות.\nגודל הקובץ: " +
						updateFileSize.toString() + "\nלהוריד?"
						:
						"An update to the folder list was found.\nFile size: " +
								updateFileSize.toString() + "\nDownload?")
				.setPositiveButton(useHebrew ? "כן" : "Yes", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
						updateFolderList();
					}
				})
				.setNegativeButton(useHebrew ? "לא" : "No", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
					}
				})
				.show();
	}


	/**
	 * Returns true when there is no local database file or the server copy is newer by more than
	 * the threshold; any exception is logged and leaves the result false, so a failed check never
	 * prompts.
	 */
	public boolean checkUpdateDates() {
		boolean res = false;
		String urlSource = myApp.WebServer() +
				"iPhone/AndroidKhlDb.sqlite";
		try {
			URL url = new URL(urlSource);
			HttpURLConnection huc = (HttpURLConnection) url.openConnection();
			huc.setRequestMethod("GET");
			huc.connect();
			// getLastModified gives 0 when the header is absent, making diff negative and
			// suppressing the offer.
			long webDate = huc.getLastModified();
			// Written on the worker thread and read later by askUserForUpdate on the UI thread.
			updateFileSize = huc.getContentLength();
			File f = new File(DataBaseHelper.DB_PATH + DataBaseHelper.DB_NAME);
			if (!f.exists()) {
				res = true;
			} else {
				long myDate = f.lastModified();
				long diff = webDate - myDate;
				Log.i("Update", "Diff is: " + Long.toString(diff));
				// An update is offered only when the server copy is more than a day newer
				if (diff > (24 * 3600 * 1000)) {
					res = true;
				}
			}
		} catch (Exception ex) {
			Log.e("Update", "ERROR: " + ex.getLocalizedMessage());
		}
		return res;
	}

	/**
	 * Copies each connectivity broadcast into myApp's no-connectivity, Wi-Fi and 3G flags.
	 */
	private class ConnectionMonitor extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			Log.i("Connectivity", "Check");
			String action = intent.getAction();
			if (action.equals(ConnectivityManager.CONNECTIVITY_ACTION)) {
				// Defaults to false when the extra is absent, so such a broadcast counts as
				// connected if it names a network.
				boolean noConnectivity = intent.getBooleanExtra(ConnectivityManager.EXTRA_NO_CONNECTIVITY, false);

				NetworkInfo ni = intent.getParcelableExtra(ConnectivityManager.EXTRA_NETWORK_INFO);
				myApp.setNoConnectivity(noConnectivity);
				// With no connectivity, or no network named, neither kind of connection is up
				boolean connected = !noConnectivity && ni != null;
				myApp.setConnectivityWifi(connected && ni.getType() == ConnectivityManager.TYPE_WIFI);
				// Any connected network whose type isn't Wi-Fi sets the 3G flag, whatever its
				// actual type.
				myApp.setConnectivity3G(connected && !(ni.getType() == ConnectivityManager.TYPE_WIFI));


			}
		}
	}

	private BroadcastReceiver m_ConnReceiver = null;

	// Connectivity is always assumed to be available.
	private boolean checkConnectivity() {
		return true;
	}

	/**
	 * Outcome of the worker's download, read by afterDownloadRunnable after runOnUiThread posts
	 * it.
	 */
	private boolean m_Success = false;

	public void updateFolderList() {
		// A true result from addFileToDownloadManager ends the method; false, or the setting being
		// off, falls through to the direct download.
		if (myApp.UseDownloadManager()) {
			if (Downloader.addFileToDownloadManager(
					myApp.WebServer() + "iPhone/AndroidKhlDb.sqlite",
					"data", null,
					DataBaseHelper.DB_NAME,
					(useHebrew ? "עדכון רשימת התיקיות" : "Folder List Update"),
					(useHebrew ? "קול הלשון" : "Kol Halashon"),
					this, false))
				return;
		}


		// The worker downloads, stores the outcome in m_Success, then posts afterDownloadRunnable
		// so the dismiss and follow-up run on the UI thread.
		m_downloadFileRunnable = new Runnable() {
			public void run() {
				m_Success = downloadFile();
				runOnUiThread(afterDownloadRunnable);
			}
		};

		m_ProgressDialog = new ProgressDialog(this);
		m_ProgressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
		m_ProgressDialog.setMessage(useHebrew ? "מוריד..." : "Downloading...");
		// Back and outside touches can't close it; the Cancel button is the only way out.
		m_ProgressDialog.setCancelable(false);
		String cancelCaption = useHebrew ? "בטל" : "Cancel";
		m_ProgressDialog.setButton(DialogInterface.BUTTON_POSITIVE, cancelCaption, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				// Clearing doWork on the shared Downloader is the stop request; m_Downloader is
				// null until the worker first creates one, hence the check.
				if (m_Downloader != null)
					m_Downloader.doWork = false;
			}
		});


		m_ProgressDialog.show();

		// Started once the dialog exists, as the worker hands it to the Downloader.
		Thread thread = new Thread(null, m_downloadFileRunnable, "MagentoBackground");
		thread.start();
	}

	private ProgressDialog m_ProgressDialog = null;
	private Downloader m_Downloader = null;
	private Exception m_DownloadException;
	private Runnable m_downloadFileRunnable;

	/**
	 * Writes to a separate file named DB_NAME plus ".new", not to DB_NAME itself; any exception is
	 * stored for showErrorMessage and reported as false.
	 */
	public boolean downloadFile() {
		try {
			String urlSource = myApp.WebServer() +
					"iPhone/AndroidKhlDb.sqlite";
			m_Downloader = new Downloader();
			return m_Downloader.startDownload(urlSource, DataBaseHelper.DB_PATH, DataBaseHelper.DB_NAME + ".new", m_ProgressDialog, false);
		} catch (Exception ex) {
			m_DownloadException = ex;
			return false;
		}
	}

	private Runnable afterDownloadRunnable = new Runnable() {

		public void run() {
			// Runs on the UI thread after the worker ends, on success or failure.
			m_ProgressDialog.dismiss();
			if (m_Success) {
				replaceFolderListDB();
			} else
				showErrorMessage();
		}
	};

	/**
	 * Reached only after a successful download.
	 */
	private void replaceFolderListDB() {
		DataBaseHelper.replaceFolderListDB(this);
		showDoneMessage();
	}

	private void showErrorMessage() {
		String msg = useHebrew ? "העדכון נכשל" : "The update failed.";
		msg += "\n";
		// A false result from startDownload with no exception recorded shows just the generic
		// line.
		if (m_DownloadException != null)
			msg += m_DownloadException.getLocalizedMessage();
		Toast.makeText(this, msg, Toast.LENGTH_LONG).show();
	}

	private void showDoneMessage() {
		String msg = useHebrew ? "העדכון הורד בהצלחה" :
				"The update was successfully downloaded.";
		Toast.makeText(this, msg, Toast.LENGTH_LONG).show();
	}

	protected Dialog createUpdateDialog() {
		// Creating this dialog also marks the update check done, so checkUpdateFunc and
		// askUserForUpdate return early afterwards.
		myApp.setUpdateCheckDone(true);
		Dialog dialog = new Dialog(this);
		dialog.setContentView(R.layout.select_language_dialog);
		return dialog;
	}

	public void setRadioOnClick(Dialog dialog, int id, String language) {
		RadioButton button = (RadioButton) dialog.findViewById(id);
		// Each radio button needs a tag, since toString on a null tag throws; the tag, compared
		// ignoring case, marks the saved language.
		if (button.getTag().toString().equalsIgnoreCase(language))
			button.setChecked(true);
		button.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// The clicked button's tag becomes the language setting, then useHebrew is re-read
				// and the screen relabelled at once.
				myApp.setLanguage(v.getTag().toString());
				useHebrew = myApp.UseHebrew();
				setAppearance();
			}
		});

	}

	@Override
	protected void onPause() {
		super.onPause();
		// The connectivity receiver and both download receivers come off here and go back on in
		// onResume.
		myApp.setMainMenuActive(false);
		stopMonitoringConnection();
		unregisterReceiver(Downloader.m_DownloadReceiver);
		unregisterReceiver(Downloader.m_DownloadClickReceiver);
	}

	@Override
	protected void onResume() {
		myApp.setMainMenuActive(true);
		super.onResume();
		startMonitoringConnection();
		// Downloader's two static receivers listen for download-complete and notification-click
		// broadcasts only while this screen is in front.
		registerReceiver(Downloader.m_DownloadReceiver, new IntentFilter(DownloadManager.ACTION_DOWNLOAD_COMPLETE));
		registerReceiver(Downloader.m_DownloadClickReceiver, new IntentFilter(DownloadManager.ACTION_NOTIFICATION_CLICKED));
	}
}
