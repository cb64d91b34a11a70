/*
 * Tests FileInfo and MyApp rules without any screen. It covers time formatting, a parcel round
 * trip (including a parcel cut short) and the rav name language carried in a parcel. It also
 * covers media URL forms for host downloads, local files, live streams and live archives, and the
 * 30-day limit applied when recent files are read back.
 */
package com.ixroto.kiosk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.os.Environment;
import android.os.Parcel;

import java.util.Date;

import org.junit.Test;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapPrimitive;

public class RulesTest extends KioskTest {

	@Test
	public void timeStringAndParcelRoundTrip() {
		FileInfo f = new FileInfo();
		// 3725 s is 1 h, 2 min and 5 s. 360000 s is 100 h, so hours are not limited to two digits.
		assertEquals("01:02:05", f.getTimeString(3725));
		assertEquals("100:00:00", f.getTimeString(360000));

		f.data.FileName = "10023";
		f.data.Title = "Berachot 4a";
		f.data.FileLength = 3620;
		f.data.Video = true;
		f.data.IsLiveArchiveFile = true;
		f.data.Marker = true;
		Parcel p = Parcel.obtain();
		f.writeToParcel(p, 0);
		p.setDataPosition(0);
		FileData back = FileInfo.CREATOR.createFromParcel(p).data;
		assertEquals("10023", back.FileName);
		assertEquals("Berachot 4a", back.Title);
		assertEquals(3620, back.FileLength);
		assertTrue(back.Video && back.IsLiveArchiveFile && back.Marker);
		assertFalse(back.HD || back.IsLiveFile);

		// A parcel that ends after IsLiveArchiveFile leaves HD, Marker and the language at their defaults.
		p.setDataSize(p.dataSize() - 12);
		// Reading starts again from the beginning of the shortened data.
		p.setDataPosition(0);
		back = FileInfo.CREATOR.createFromParcel(p).data;
		assertTrue(back.IsLiveArchiveFile);
		assertFalse(back.Marker);

		// The copy names the rav in the language its original was built with.
		app.setLanguage("H", false);
		// The SoapObject carries only the Hebrew rav name and is built while the language is
		// Hebrew.
		FileInfo hebrew = new FileInfo(new SoapObject("", "File").addProperty("RavNameHeb", new SoapPrimitive("", "", "הרב")), app);
		p = Parcel.obtain();
		hebrew.writeToParcel(p, 0);
		p.setDataPosition(0);
		assertEquals("הרב", FileInfo.CREATOR.createFromParcel(p).getRavName());
	}

	@Test
	public void mediaUrlForms() {
		// Loads the settings, including the webServer URL that setup stored, which starts every
		// host download form below.
		app.getSettings();
		FileInfo f = new FileInfo();
		f.data.FileName = "10023";
		assertEquals(hostUrl + "Downloads/DownloadByFileID.aspx?FileID=10023&FileType=video", f.getMediaUrl(app, true, false));
		// The audio form has no FileType parameter.
		assertEquals(hostUrl + "Downloads/DownloadByFileID.aspx?FileID=10023", f.getMediaUrl(app, false, true));
		app.setLocalMediaPlayer(true);
		// Switching to the local player leaves the video form unchanged.
		assertEquals(hostUrl + "Downloads/DownloadByFileID.aspx?FileID=10023&FileType=video", f.getMediaUrl(app, true, false));

		f.data.IsLocalFile = true;
		f.data.Name = "Rabbi Cohen";
		f.data.FileName = "a b.mp4";
		// A local file keeps its spaces, under Movies/KolHalashon/ and the Name value.
		assertEquals(Environment.getExternalStorageDirectory() + "/Movies/KolHalashon/Rabbi Cohen/a b.mp4",
				f.getMediaUrl(app, true, false));

		f.data.IsLocalFile = false;
		f.data.IsLiveFile = true;
		f.data.FileName = "shiur live_2041.mp3";
		// In live forms a space becomes '+' and the .mp3 ending becomes .mp4. Audio and video
		// differ only in the path segment.
		assertEquals("rtsp://www.media-host.example:1935/LiveAudio/shiur+live_2041.mp4", f.getMediaUrl(app, false, false));
		assertEquals("rtsp://www.media-host.example:1935/live/shiur+live_2041.mp4", f.getMediaUrl(app, true, false));

		f.data.IsLiveArchiveFile = true;
		f.data.RavID = "2041";
		// An archive audio URL keeps the raw name with spaces and .mp3, under the RavID folder.
		// The video URL encodes spaces and uses .mp4.
		assertEquals("http://www.media-host.example/MP3/live/2041/shiur live_2041.mp3", f.getMediaUrl(app, false, false));
		assertEquals("http://mp4.media-host.example/live/2041/shiur+live_2041.mp4", f.getMediaUrl(app, true, false));
	}

	@Test
	public void savedRecentFilesDropThoseThirtyDaysOld() {
		// The L makes day a long. 30 * day is 2592000000 ms, which would overflow an int.
		long day = 24 * 3600 * 1000L;
		// "old" is exactly 30 days old when saved and is dropped on reading; "new" is 29 days old
		// and kept.
		app.RecentFiles().put("old", recent(new Date(System.currentTimeMillis() - 30 * day)));
		app.RecentFiles().put("new", recent(new Date(System.currentTimeMillis() - 29 * day)));
		app.saveRecentFiles();
		app.RecentFiles().clear();
		app.readRecentFiles();
		assertEquals(1, app.RecentFiles().size());
		// The saved Position survives the save and read.
		assertEquals(Integer.valueOf(42), app.RecentFiles().get("new").Position);
	}

	static RecentFileItem recent(Date saved) {
		RecentFileItem item = new RecentFileItem();
		item.LastSaved = saved;
		item.Position = 42;
		return item;
	}
}
