/*
 * Plays file 10023 through KhlMediaPlayer on Robolectric's ShadowMediaPlayer. media registers a
 * 600-second duration for a URL so the shadow can prepare it. mp reads the private m_Player field
 * by reflection. press clicks a control and then moves the main looper's clock on, so playback
 * time passes. The first test checks that the position handed back to FileDetails carries over to
 * the next player; the second runs with the host stopped.
 */
package com.ixroto.kiosk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static org.robolectric.shadows.util.DataSource.toDataSource;

import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Looper;

import java.lang.reflect.Field;
import java.time.Duration;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;

public class PlayerTest extends KioskTest {

	/** MainMenu → Gemara → Berachot → Chapter 1 → file 10023 (audio and video). */
	static FileDetails details() throws Exception {
		FileBrowser files = BrowseTest.browse(0, 0, 0);
		tapRow(files, 2);
		return open(files);
	}

	static MediaPlayer mp(KhlMediaPlayer player) throws Exception {
		Field f = KhlMediaPlayer.class.getDeclaredField("m_Player");
		f.setAccessible(true);
		return (MediaPlayer) f.get(player);
	}

	static String media(String url) {
		// MediaInfo takes the duration in ms (600000 = 10 minutes) and the preparation delay (0).
		// ShadowMediaPlayer rejects a data source that has no registered info.
		ShadowMediaPlayer.addMediaInfo(toDataSource(url), new ShadowMediaPlayer.MediaInfo(600000, 0));
		return url;
	}

	static void press(KhlMediaPlayer player, int id, int seconds) throws Exception {
		player.findViewById(id).performClick();
		// idleFor advances Robolectric's clock and runs the tasks that fall due, which moves the
		// shadow player's position.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds));
	}

	@Test
	public void playsAFileHandsItsPositionBackAndRemembersIt() throws Exception {
		// Uses the local player with the host up; the second test shows how this choice behaves
		// with the host down.
		app.getSharedPreferences(MyApp.PREFS_NAME, 0).edit().putBoolean("localMP", true).commit();
		String url = media(hostUrl + "Downloads/DownloadByFileID.aspx?FileID=10023");
		String videoUrl = media(url + "&FileType=video");
		FileDetails details = details();
		KhlMediaPlayer player = click(details, R.id.playImage);
		assertEquals(toDataSource(url), shadowOf(mp(player)).getDataSource());

		press(player, R.id.forward_button, 50); // 30 s, then plays 50 s
		press(player, R.id.play_button, 10); // paused at 80 s
		press(player, R.id.backward_button, 0);
		// Forward 30 s, then 50 s of play, gives 80 s. Going backward takes 30 s off, leaving 50 s
		// = 50000 ms.
		assertEquals(50000, mp(player).getCurrentPosition());
		player.findViewById(R.id.back_button).performClick();
		assertTrue(player.isFinishing());
		// Robolectric does not deliver activity results on its own, so the player's result is
		// handed to FileDetails as the system would after finish.
		shadowOf(details).receiveResult(player.getIntent(), shadowOf(player).getResultCode(),
				shadowOf(player).getResultIntent());

		details.findViewById(R.id.playImageVideo).performClick();
		Intent again = shadowOf(details).getNextStartedActivity();
		assertEquals(50000, again.getIntExtra("Position", 0));
		// The Position extra is removed, yet the video player still starts at 50000. So the
		// position also comes from what the app remembered.
		again.removeExtra("Position");
		KhlMediaPlayer video = Robolectric.buildActivity(KhlMediaPlayer.class, again).setup().get();
		settle();
		assertEquals(toDataSource(videoUrl), shadowOf(mp(video)).getDataSource());
		assertEquals(50000, mp(video).getCurrentPosition());
	}

	@Test
	public void withTheHostDownOnlyTheDownloadUrlPlays() throws Exception {
		FileDetails details = details();
		// The host stops only after FileDetails has loaded, so only playback runs without it.
		host.stop(0);
		String url = media(hostUrl + "Downloads/DownloadByFileID.aspx?FileID=10023");
		KhlMediaPlayer player = click(details, R.id.playImage);
		assertEquals(toDataSource(url), shadowOf(mp(player)).getDataSource());
		// The default player still gets the plain download URL and stays open.
		assertFalse(player.isFinishing());

		app.setLocalMediaPlayer(true);
		player = click(details, R.id.playImage);
		assertEquals("The file can't be played.", ShadowToast.getTextOfLatestToast());
		assertTrue(player.isFinishing());
	}
}
