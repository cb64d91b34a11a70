/*
 * Drives the Live Shiurim screen against the stub host's live lists. list opens the list button's
 * dialog and reads the lines from its adapter. pick chooses a line, radio switches between live,
 * archive and audio, and enterCode fills in and confirms the access-code dialog. played checks
 * that the next started activity is KhlMediaPlayer with the expected video flag and a live file,
 * and returns that file so tests can check its name and rav ID.
 */
package com.ixroto.kiosk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListAdapter;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;

public class LiveTest extends KioskTest {

	/** Opens Live Shiurim, past MainMenu's permission requests left in the started-activity queue. */
	static LiveMenu openLive() throws Exception {
		LiveMenu live = click(startMain(), R.id.live);
		while (shadowOf(live).getNextStartedActivity() != null);
		return live;
	}

	/** Opens the shiurim list dialog and returns its lines. */
	static List<String> list(LiveMenu live) {
		live.findViewById(R.id.shiurimListButton).performClick();
		ListAdapter a = ShadowAlertDialog.getLatestAlertDialog().getListView().getAdapter();
		List<String> items = new ArrayList<>();
		for (int i = 0; i < a.getCount(); i++)
			items.add(a.getItem(i).toString());
		return items;
	}

	static void pick(LiveMenu live, int item) throws Exception {
		// Called only to open the dialog; the returned lines are not needed here.
		list(live);
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(item);
		settle();
	}

	static void radio(LiveMenu live, int id) throws Exception {
		live.findViewById(id).performClick();
		settle();
	}

	static void enterCode(String code) throws Exception {
		AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
		((EditText) shadowOf(d).getView()).setText(code);
		d.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		settle();
	}

	static FileData played(LiveMenu live, boolean video) {
		Intent i = shadowOf(live).getNextStartedActivity();
		assertEquals(KhlMediaPlayer.class.getName(), i.getComponent().getClassName());
		// The default is the opposite of the expected value, so a missing IsVideo extra fails this
		// check either way.
		assertEquals(video, i.getBooleanExtra("IsVideo", !video));
		FileData f = ((FileInfo) i.getParcelableExtra("FileInfo")).data;
		assertTrue(f.IsLiveFile);
		return f;
	}

	@Test
	public void liveVideoShiurWithAnAccessCodePlaysOnlyWithTheRightCode() throws Exception {
		LiveMenu live = openLive();
		assertEquals(List.of(">Daf Yomi - Rabbi Yaakov Cohen", "Daily Halacha - Rabbi Moshe Levi"), list(live));

		pick(live, 0);
		enterCode("1234");
		// A wrong code shows this title and starts no player.
		assertEquals("Invalid access code", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString());
		assertNull(shadowOf(live).getNextStartedActivity());

		pick(live, 0);
		enterCode("4821");
		FileData f = played(live, true);
		assertEquals("live_video_dafyomi_3011", f.FileName);
		assertEquals("3011", f.RavID);
	}

	@Test
	public void audioAndArchiveListsAndAnEmptyOne() throws Exception {
		LiveMenu live = openLive();
		radio(live, R.id.radioArchive);
		assertEquals(List.of("Weekly Parsha - Rabbi Avraham Friedman"), list(live));

		radio(live, R.id.radioAudio);
		assertEquals("There are currently no shiurim", ((Button) live.findViewById(R.id.shiurimListButton)).getText().toString());
		pick(live, 0);
		assertNull(shadowOf(live).getNextStartedActivity());

		radio(live, R.id.radioLive);
		pick(live, 0);
		FileData f = played(live, false);
		assertEquals("shiur_live_2041_morning.mp3", f.FileName);
		assertEquals("2041", f.RavID);
	}
}
