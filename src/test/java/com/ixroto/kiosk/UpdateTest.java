/*
 * Tests the folder list update. connectWithHostCopy installs the local list and edits a copy of
 * it. It serves the copy with a chosen modification time, starts MainMenu and fakes Wi-Fi coming
 * up so the app checks the host. A copy 72 h newer is offered in an alert that states its size.
 * Accepting downloads it either inside the app, when no DownloadManager exists, or through
 * DownloadManager. Either way the local file must then equal hostCopy and stay open. The file also
 * covers losing the network, a failed replace, and a copy only 12 h newer that is not offered.
 */
package com.ixroto.kiosk;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.DownloadManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Paths;

import mediahost.StubMediaHost;

import org.junit.Test;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowContextImpl;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;

public class UpdateTest extends KioskTest {

	/**
	 * DB_PATH and DB_NAME are joined without a separator, so DB_PATH must end with one.
	 */
	static final File LOCAL = new File(DataBaseHelper.DB_PATH + DataBaseHelper.DB_NAME);
	/**
	 * The bytes the host serves, set by connectWithHostCopy and compared by answerYes and
	 * assertReplaced.
	 */
	byte[] hostCopy;

	/**
	 * Installs the local folder list, then serves a changed copy of it dated hoursAhead from now,
	 * starts MainMenu and sends it a connectivity change (Wi-Fi connected).
	 */
	MainMenu connectWithHostCopy(int hoursAhead) throws Exception {
		// Called to install the folder list at LOCAL before it is copied.
		app.MyDbHelper();
		File copy = new File(DataBaseHelper.DB_PATH, "host.sqlite");
		Files.copy(LOCAL.toPath(), copy.toPath());
		SQLiteDatabase db = SQLiteDatabase.openDatabase(copy.getPath(), null, 0);
		// One changed row makes the copy's bytes differ from the local file, so assertReplaced can
		// tell that a replacement happened.
		db.execSQL("UPDATE ZFOLDER SET ZPROMPTDESCENGLISH = 'Shabbat Laws' WHERE ZTREEID = 21");
		db.close();
		// The file time is what the stub host sends as Last-Modified; 3600_000L is one hour in ms.
		copy.setLastModified(System.currentTimeMillis() + hoursAhead * 3600_000L);
		hostCopy = Files.readAllBytes(copy.toPath());
		// The host restarts on a new free port to serve the copy, so webServer is updated before
		// MainMenu starts.
		host.stop(0);
		host = StubMediaHost.start(0, "stubs/catalog.txt", copy.getPath());
		hostUrl = "http://127.0.0.1:" + host.getAddress().getPort() + "/";
		app.getSharedPreferences(MyApp.PREFS_NAME, 0).edit().putString("webServer", hostUrl).commit();

		MainMenu main = startMain();
		NetworkInfo wifi = ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
				ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED);
		// The network info is registered with the ConnectivityManager shadow and also sent in the
		// broadcast, so the app sees Wi-Fi either way it asks.
		shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE))
				.setNetworkInfo(ConnectivityManager.TYPE_WIFI, wifi);
		app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION)
				.putExtra(ConnectivityManager.EXTRA_NETWORK_INFO, wifi));
		settle();
		return main;
	}

	void answerYes() throws Exception {
		// The size in the message is the copy's length in bytes.
		assertEquals("An update to the folder list was found.\nFile size: " + hostCopy.length + "\nDownload?",
				alertMessage());
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		settle();
	}

	void assertReplaced() throws Exception {
		assertArrayEquals(hostCopy, Files.readAllBytes(LOCAL.toPath()));
		assertTrue(app.DataBaseIsOpen());
	}

	@Test
	public void newerHostFolderListIsOfferedAndDownloadedInApp() throws Exception {
		MainMenu main = connectWithHostCopy(72);
		((ShadowContextImpl) Shadow.extract(main.getBaseContext())).setSystemService(Context.DOWNLOAD_SERVICE, null);
		answerYes();
		assertReplaced();
	}

	@Test
	public void withADownloadManagerTheFinishedDownloadReplacesTheListAndItsClickShowsDownloads() throws Exception {
		MainMenu main = connectWithHostCopy(72);
		answerYes();
		DownloadManager dm = (DownloadManager) main.getSystemService(Context.DOWNLOAD_SERVICE);
		// The latest request is taken as id count − 1.
		long id = shadowOf(dm).getRequestCount() - 1;
		DownloadManager.Request request = shadowOf(dm).getRequest(id);
		assertEquals(hostUrl + "iPhone/AndroidKhlDb.sqlite", shadowOf(request).getUri().toString());

		// The shadow downloads nothing. The test writes the copy to the request's destination and
		// marks it successful, then broadcasts completion with that id.
		Files.write(Paths.get(shadowOf(request).getDestination().getPath()), hostCopy);
		shadowOf(request).setStatus(DownloadManager.STATUS_SUCCESSFUL);
		app.sendBroadcast(new Intent(DownloadManager.ACTION_DOWNLOAD_COMPLETE).putExtra(DownloadManager.EXTRA_DOWNLOAD_ID, id));
		settle();
		assertReplaced();

		// A device hands MainMenu's receivers MainMenu itself; Robolectric hands them a ContextImpl.
		Intent click = new Intent(DownloadManager.ACTION_NOTIFICATION_CLICKED);
		for (BroadcastReceiver r : shadowOf(app).getReceiversForIntent(click))
			r.onReceive(main, click);
		assertEquals(DownloadManager.ACTION_VIEW_DOWNLOADS, shadowOf(main).getNextStartedActivity().getAction());
	}

	@Test
	public void aLostNetworkIsRecorded() throws Exception {
		startMain();
		// A broadcast with no network info, only the no-connectivity flag.
		app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION)
				.putExtra(ConnectivityManager.EXTRA_NO_CONNECTIVITY, true));
		settle();
		assertTrue(app.NoConnectivity());
	}

	@Test
	public void aFailedReplaceLeavesTheListOpen() throws Exception {
		app.MyDbHelper();
		// Replacing from a path with no file fails. The toast reports it and the current list
		// stays open.
		DataBaseHelper.replaceFolderListDB(app, DataBaseHelper.DB_PATH + "missing.sqlite");
		assertTrue(app.DataBaseIsOpen());
		assertTrue(ShadowToast.getTextOfLatestToast().startsWith("The update failed: "));
	}

	@Test
	public void hostFolderListNotADayNewerIsNotOffered() throws Exception {
		connectWithHostCopy(12);
		// A copy 12 h newer is less than a day ahead, so no alert of any kind was shown.
		assertNull(ShadowAlertDialog.getLatestAlertDialog());
	}
}
