/*
 * Checks downloads from the file details screen and the downloaded-files screens. When the
 * DownloadManager is there, it checks the queued URL and target path for audio and video. Without
 * it, the app downloads the file itself with a progress dialog, which can be cancelled. It checks
 * how saved names are built, that a name leading outside the folder is refused, and that files and
 * folders can be listed, played and deleted.
 */
package com.ixroto.kiosk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static org.robolectric.shadows.util.DataSource.toDataSource;

import android.app.Activity;
import android.app.DownloadManager;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.widget.TextView;

import java.io.File;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowContextImpl;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowDownloadManager;
import org.robolectric.shadows.ShadowToast;

public class DownloadTest extends KioskTest {

	static void noDownloadManager(Activity a) {
		((ShadowContextImpl) Shadow.extract(a.getBaseContext())).setSystemService(Context.DOWNLOAD_SERVICE, null);
	}

	/**
	 * Opens FileDetails for a made-up file, so the name parts can be chosen; null leaves a part
	 * unset.
	 */
	FileDetails details(String fileName, String title, String pathDesc, String rav) throws Exception {
		FileInfo f = new FileInfo();
		f.data.FileName = fileName;
		f.data.Title = title;
		f.data.PathDesc = pathDesc;
		f.data.Name_English = rav;
		startMain(); // reads the settings
		return Robolectric.buildActivity(FileDetails.class, new Intent(app, FileDetails.class).putExtra("FileInfo", f))
				.setup().get();
	}

	@Test
	public void downloadQueuesTheFileOrDownloadsItHere() throws Exception {
		FileDetails details = PlayerTest.details();
		details.findViewById(R.id.downloadImage).performClick();
		details.findViewById(R.id.downloadImageVideo).performClick();
		assertEquals("The file has entered the download queue", ShadowToast.getTextOfLatestToast());
		ShadowDownloadManager dm = shadowOf((DownloadManager) details.getSystemService(Context.DOWNLOAD_SERVICE));
		// One request for audio and one for video.
		assertEquals(2, dm.getRequestCount());
		String url = hostUrl + "Downloads/DownloadByFileID.aspx?FileID=10023";
		for (int i = 0; i < 2; i++) {
			ShadowDownloadManager.ShadowRequest r = shadowOf(dm.getRequest(i));
			// The video request adds FileType=video to the same URL.
			assertEquals(url + (i == 0 ? "" : "&FileType=video"), r.getUri().toString());
			File to = new File(r.getDestination().getPath());
			File type = Environment.getExternalStoragePublicDirectory(i == 0 ? "Music" : "Movies");
			// Audio goes under Music and video under Movies, in a folder named after the rav.
			assertEquals(new File(type, "KolHalashon/Rabbi Avraham Friedman"), to.getParentFile());
			assertTrue(to.getName().endsWith(", Berachot 4a - The Night Watches.mp" + (i == 0 ? 3 : 4)));
		}
		// The same audio path, used below once the file is downloaded here.
		File audio = new File(Environment.getExternalStorageDirectory(), "Music/KolHalashon/Rabbi Avraham Friedman/"
				+ shadowOf(dm.getRequest(0)).getDestination().getLastPathSegment());

		noDownloadManager(details);
		details.findViewById(R.id.downloadImage).performClick();
		ProgressDialog progress = (ProgressDialog) ShadowDialog.getLatestDialog();
		assertTrue(progress.isShowing());
		settle();
		assertFalse(progress.isShowing());
		// The whole body, 2900000 bytes, shows as progress and ends up in the file.
		assertEquals(2900000, progress.getProgress());
		assertEquals(2900000, audio.length());
		assertTrue(ShadowToast.getTextOfLatestToast().startsWith("The file was successfully downloaded"));
		details.findViewById(R.id.downloadImage).performClick();
		// A file already on disk is not downloaded again.
		assertEquals("This file already exists", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void cancelLeavesNoFileAndANameOutsideTheFolderIsRefused() throws Exception {
		// reading tells the test half the body was sent; cancelled lets the host send the rest.
		CountDownLatch reading = new CountDownLatch(1), cancelled = new CountDownLatch(1);
		// The host sends half the file and waits for the test to press Cancel.
		host.removeContext("/Downloads/DownloadByFileID.aspx");
		host.createContext("/Downloads/DownloadByFileID.aspx", ex -> {
			// 2000 bytes are promised but only 1000 are sent before waiting.
			ex.sendResponseHeaders(200, 2000);
			ex.getResponseBody().write(new byte[1000]);
			ex.getResponseBody().flush();
			reading.countDown();
			try {
				cancelled.await();
			} catch (InterruptedException e) {
			}
			ex.getResponseBody().write(new byte[1000]);
			ex.close();
		});
		FileDetails details = details("x", null, null, null);
		noDownloadManager(details);
		details.findViewById(R.id.downloadImage).performClick();
		assertTrue(reading.await(10, TimeUnit.SECONDS));
		((ProgressDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// Runs the cancel on the main thread before the host is let go.
		shadowOf(Looper.getMainLooper()).idle();
		cancelled.countDown();
		settle();
		// The half-written file is gone. With no rav, the file goes in the default folder.
		assertFalse(new File(Environment.getExternalStorageDirectory(), "Music/KolHalashon/Kol Halashon/x").exists());

		// A name climbing out of the folder is refused with an alert, and nothing is written.
		details("../../x", null, null, null).findViewById(R.id.downloadImage).performClick();
		assertEquals("An error occured while downloading - Invalid file name: ../../x", alertMessage());
	}

	@Test
	public void aDownloadWithNoLengthIsSavedWhole() throws Exception {
		// The host answers in chunks, with no content-length.
		host.removeContext("/Downloads/DownloadByFileID.aspx");
		host.createContext("/Downloads/DownloadByFileID.aspx", ex -> {
			// A length of 0 makes the host send the body in chunks, with no content-length.
			ex.sendResponseHeaders(200, 0);
			ex.getResponseBody().write(new byte[3000]);
			ex.close();
		});
		FileDetails details = details("y", null, null, null);
		noDownloadManager(details);
		details.findViewById(R.id.downloadImage).performClick();
		settle();
		// All 3000 bytes are saved, although the length was never known.
		assertEquals(3000, new File(Environment.getExternalStorageDirectory(), "Music/KolHalashon/Kol Halashon/y").length());
	}

	@Test
	public void savedNameJoinsIdTitleAndLastPathPartAndTheFolderDropsQuotes() throws Exception {
		FileDetails details = details("a", "T", "X->Y", "Rav \"Q\"");
		details.findViewById(R.id.downloadImage).performClick();
		DownloadManager dm = (DownloadManager) details.getSystemService(Context.DOWNLOAD_SERVICE);
		// FileName "a", Title "T" and PathDesc "X->Y" give "a, T, Y, T.mp3". The quotes in the rav
		// name are dropped from the folder name.
		assertEquals(new File(Environment.getExternalStoragePublicDirectory("Music"), "KolHalashon/Rav Q/a, T, Y, T.mp3"),
				new File(shadowOf(shadowOf(dm).getRequest(0)).getDestination().getPath()));
	}

	@Test
	public void downloadedShiurimListOpenPlayAndDelete() throws Exception {
		MainMenu main = startMain();
		main.findViewById(R.id.local).performClick();
		// With nothing downloaded, only this alert shows.
		assertEquals("No downloaded shiurim were found", alertMessage());

		File audio = new File(Environment.getExternalStorageDirectory(), "Music/KolHalashon/Rav A/a.mp3");
		File video = new File(Environment.getExternalStorageDirectory(), "Movies/KolHalashon/Rav V/v.mp4");
		for (File f : new File[] {audio, video})
			assertTrue(f.getParentFile().mkdirs() && f.createNewFile());
		LocalFilesBrowser list = click(main, R.id.local);
		TextView name = list.getListView().getAdapter().getView(0, null, null).findViewById(R.id.file_details);
		// Row 0 is the audio rav's folder; row 1 is the video one.
		assertEquals("Rav A", name.getText().toString());
		tapRow(list, 1);
		LocalFilesBrowser folder = open(list);
		assertEquals(1, folder.getListView().getCount());
		// Registers the video path as playable media, so the player can prepare it.
		PlayerTest.media(video.getPath());
		tapRow(folder, 0);
		KhlMediaPlayer player = open(folder);
		// A downloaded file plays from its local path, not a URL.
		assertEquals(toDataSource(video.getPath()), shadowOf(PlayerTest.mp(player)).getDataSource());

		deleteRow(folder, 0);
		assertFalse(video.exists());
		assertEquals("File was deleted ", ShadowToast.getTextOfLatestToast());
		deleteRow(list, 0);
		// Deleting a folder row removes the folder with its files.
		assertFalse(audio.getParentFile().exists());
		assertEquals("Folder was deleted ", ShadowToast.getTextOfLatestToast());
		assertEquals(1, list.getListView().getCount());
	}
}
