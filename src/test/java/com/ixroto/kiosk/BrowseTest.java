/*
 * Walks the folder tree from the main menu and checks what each list shows. It covers the
 * video-only filter, the file list numbering and lengths, the alerts that end an empty or
 * unreachable file list, the file details, a folder built from an incomplete answer, and how
 * folder descriptions fall back between languages. The helpers are shared with the other tests.
 */
package com.ixroto.kiosk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.AlertDialog;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapPrimitive;
import org.robolectric.shadows.ShadowAlertDialog;

public class BrowseTest extends KioskTest {

	/** From "Browse our archive", taps the given rows, one screen deeper each. */
	@SuppressWarnings("unchecked")
	static <T extends KhlBrowser> T browse(int... rows) throws Exception {
		// Starts at the archive's top folder list, opened from a fresh main menu.
		KhlBrowser b = click(startMain(), R.id.khl_browser);
		for (int row : rows) {
			tapRow(b, row);
			// Each tap opens the next screen, which becomes the one the next tap goes to.
			b = open(b);
		}
		return (T) b;
	}

	static String text(View v) {
		return ((TextView) v).getText().toString();
	}

	/** Each row as the adapter makes it: the texts of ids, joined by spaces. */
	static List<String> rows(KhlBrowser b, int... ids) {
		ListView list = b.getListView();
		List<String> rows = new ArrayList<>();
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			// A null convertView gives a fresh row, so nothing is reused between rows.
			View row = list.getAdapter().getView(i, null, list);
			List<String> texts = new ArrayList<>();
			for (int id : ids)
				texts.add(text(row.findViewById(id)));
			rows.add(String.join(" ", texts));
		}
		return rows;
	}

	/**
	 * Titles of the first two files under Gemara, Tractate Berachot, Chapter 1, used by several
	 * tests.
	 */
	static final String B2 = "ברכות דף ב - זמן קריאת שמע", B3 = "ברכות דף ג - משמרות הלילה";

	@Test
	public void browseByIdByPathVideoOnlyDownToTheFiles() throws Exception {
		FolderBrowser root = browse();
		assertEquals(List.of("Gemara", "Halacha", "Weekly Parsha", "Holidays", "Rabbis"), rows(root, R.id.folder_desc));
		// Row 3 is Holidays.
		tapRow(root, 3);
		assertEquals(List.of("Pesach", "Sukkot"), rows(open(root), R.id.folder_desc));
		tapRow(root, 0);
		FolderBrowser gemara = open(root);
		assertEquals(List.of("Tractate Berachot", "Tractate Shabbat"), rows(gemara, R.id.folder_desc));
		// The video filter leaves only folders that hold video.
		gemara.findViewById(R.id.video_button).performClick();
		assertEquals(List.of("Tractate Berachot"), rows(gemara, R.id.folder_desc));
		tapRow(gemara, 0);
		FolderBrowser berachot = open(gemara);
		// The filter carries into the deeper screen: only Chapter 1 shows, with its 2 video files.
		// Turning it off shows both chapters and all 4 files.
		assertEquals(List.of("Chapter 1 - Me'eimatai 2 Shiurim"), rows(berachot, R.id.folder_desc, R.id.number_of_leaves));
		berachot.findViewById(R.id.video_button).performClick();
		assertEquals(List.of("Chapter 1 - Me'eimatai 4 Shiurim", "Chapter 2 - Haya Korei 0 Shiurim"),
				rows(berachot, R.id.folder_desc, R.id.number_of_leaves));
		// Filter on again, so the file list below holds only the 2 video files.
		berachot.findViewById(R.id.video_button).performClick();
		tapRow(berachot, 0);
		FileBrowser files = open(berachot);
		assertEquals(2, files.getListAdapter().getCount());
	}

	@Test
	public void fileListIsNumberedWithLengthsAndFiltersVideo() throws Exception {
		FileBrowser files = browse(0, 0, 0);
		int[] ids = {R.id.file_number, R.id.file_details, R.id.file_length};
		assertEquals(List.of("1. " + B2 + " 00:45:10", "2. " + B3 + " 00:30:50",
				"3. Berachot 4a - The Night Watches 01:00:20", "4. Berachot 4b - Short Review 00:05:20"), rows(files, ids));
		files.findViewById(R.id.video_button).performClick();
		// Files 1 and 3 have video and are renumbered 1 and 2.
		assertEquals(List.of("1. " + B2 + " 00:45:10", "2. Berachot 4a - The Night Watches 01:00:20"), rows(files, ids));
	}

	static void assertAlertEnds(Activity screen, String message) throws Exception {
		assertEquals(message, alertMessage());
		// Pressing the alert's button must close the screen it was shown on.
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		settle();
		assertTrue(screen.isFinishing());
	}

	@Test
	public void emptyFolderAndNetworkErrorAlertsEndTheFileList() throws Exception {
		FolderBrowser berachot = browse(0, 0);
		tapRow(berachot, 1);
		assertAlertEnds(open(berachot), "No shiurim were found in this section.");
		// With the host stopped, the next file list fetch fails.
		host.stop(0);
		tapRow(berachot, 0);
		assertAlertEnds(open(berachot), "Network error.\nProbably no connection to Internet.");
	}

	@Test
	public void fileDetailsShowLengthWholeMbAndVideoRowOnlyForVideo() throws Exception {
		FileBrowser files = browse(0, 0, 0);
		tapRow(files, 0);
		FileDetails video = open(files);
		assertEquals(B2, text(video.findViewById(R.id.title)));
		// The size shows in whole MB, under the length.
		assertEquals("00:45:10\n2 MB", text(video.findViewById(R.id.file_length)));
		assertEquals(View.VISIBLE, video.findViewById(R.id.videoLinearLayout).getVisibility());
		tapRow(files, 1);
		FileDetails audio = open(files);
		assertEquals("00:30:50\n1 MB", text(audio.findViewById(R.id.file_length)));
		// The video row only hides, keeping its space, for an audio file.
		assertEquals(View.INVISIBLE, audio.findViewById(R.id.videoLinearLayout).getVisibility());
	}

	@Test
	public void aFolderFromAnIncompleteAnswerStillGetsARow() {
		// Only a TreeID, with no descriptions or counts.
		SoapObject partial = new SoapObject("", "Folder").addProperty("TreeID", new SoapPrimitive("", "TreeID", "7"));
		FolderInfoAdapter adapter = new FolderInfoAdapter(app, 0, new ArrayList<>(List.of(new FolderInfo(partial, app))));
		assertNotNull(adapter.getView(0, null, null));
	}

	static String both(FolderData f) {
		return FolderInfo.GetPromptDesc(f, true) + "/" + FolderInfo.GetPromptDesc(f, false);
	}

	@Test
	public void promptDescFallsBackToTheOtherLanguageThenPrompt() {
		FolderData f = new FolderData();
		f.Prompt = "P";
		f.PromptDesc = "";
		// With no description in either language, Prompt is used for both.
		assertEquals("P/P", both(f));
		f.PromptDescEnglish = "E";
		// An empty Hebrew description falls back to the English one.
		assertEquals("E/E", both(f));
		f.PromptDesc = "H";
		assertEquals("H/E", both(f));
		f.PromptDescEnglish = null;
		// A null English description falls back to the Hebrew one.
		assertEquals("H/H", both(f));
		assertEquals("", FolderInfo.GetPromptDesc(null, true));
	}
}
