/*
 * Checks bookmarking and the bookmarks screen. Folders and files are bookmarked either through the
 * row's bookmark image or a tap near the right edge, with a toast for each save or repeat. The
 * stored keys in MyApp.Bookmarks are checked after each step. The bookmarks screen is checked for
 * its grouped rows, what each row opens, and what deleting a row removes.
 */
package com.ixroto.kiosk;

import static com.ixroto.kiosk.BrowseTest.B2;
import static com.ixroto.kiosk.BrowseTest.B3;
import static com.ixroto.kiosk.BrowseTest.browse;
import static com.ixroto.kiosk.BrowseTest.rows;
import static com.ixroto.kiosk.BrowseTest.text;
import static org.junit.Assert.assertEquals;

import android.widget.ListView;

import java.util.List;
import java.util.Set;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

public class BookmarksTest extends KioskTest {

	/** Clicks the bookmark image of a row made by the screen's adapter. */
	static void bookmarkImage(KhlBrowser b, int pos) {
		ListView list = b.getListView();
		// Builds a fresh row through the adapter and clicks its image, as a user would.
		list.getAdapter().getView(pos, null, list).findViewById(R.id.bookmark_image).performClick();
	}

	static void edgeTap(KhlBrowser b, int pos) throws Exception {
		// Puts the last touch 10 pixels from the window's right edge, where a row tap counts as a
		// bookmark tap, as the toasts below show.
		b.m_LastX = b.m_WindowWidth - 10;
		tapRow(b, pos);
	}

	static void assertToast(String text) {
		assertEquals(text, ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void bookmarkFolderAndFileByImageOrEdgeTapOnce() throws Exception {
		FolderBrowser berachot = browse(0, 0);
		bookmarkImage(berachot, 0);
		assertToast("Bookmark was saved Chapter 1 - Me'eimatai");
		edgeTap(berachot, 0);
		// The same folder a second time only gets the "already" toast; no second key is added.
		assertToast("This folder was already bookmarked Chapter 1 - Me'eimatai");
		edgeTap(berachot, 1);
		assertToast("Bookmark was saved Chapter 2 - Haya Korei");

		FileBrowser files = browse(0, 0, 0);
		edgeTap(files, 0);
		assertToast("Bookmark was saved " + B2);
		bookmarkImage(files, 1);
		bookmarkImage(files, 0);
		assertToast("This shiur was already bookmarked " + B2);
		// Five taps give four keys: two folder Paths and two file FileNames.
		assertEquals(Set.of("Gemara/Berachot/Perek1", "Gemara/Berachot/Perek2", "10021", "10022"),
				new MyApp().Bookmarks().keySet());
	}

	@Test
	public void bookmarksScreenGroupsOpensAndDeletes() throws Exception {
		MainMenu main = startMain();
		main.findViewById(R.id.bookmarks).performClick();
		// With no bookmarks, the screen only shows this alert.
		assertEquals("There are no saved bookmarks.", alertMessage());
		FileBrowser files = browse(0, 0, 0);
		for (int row : new int[] {0, 1, 3})
			bookmarkImage(files, row);
		bookmarkImage(browse(0, 0), 0);

		BookmarkBrowser marks = click(main, R.id.bookmarks);
		int[] ids = {R.id.bookmark_desc, R.id.bookmark_details};
		// File groups come first, sorted by rav name; the rav with two bookmarked files shows "2
		// Shiurim"; the folder row comes last.
		assertEquals(List.of("Rabbi Moshe Levi " + B3, "Rabbi Yaakov Cohen 2 Shiurim",
				"Chapter 1 - Me'eimatai Gemara->Tractate Berachot->Chapter 1 - Me'eimatai"), rows(marks, ids));
		tapRow(marks, 0);
		assertEquals(B3, text(((FileDetails) open(marks)).findViewById(R.id.title)));
		tapRow(marks, 1);
		// A two-file row opens a nested bookmarks screen with one row per file.
		assertEquals(List.of("Rabbi Yaakov Cohen " + B2, "Rabbi Yaakov Cohen Berachot 4b - Short Review"),
				rows(open(marks), ids));
		tapRow(marks, 2);
		// The folder bookmark opens its file list with all four files.
		assertEquals(4, ((FileBrowser) open(marks)).getListAdapter().getCount());

		// Row 0 holds only file 10022, so only that key goes and two rows remain.
		deleteRow(marks, 0);
		assertEquals(2, rows(marks, ids).size());
		assertEquals(Set.of("Gemara/Berachot/Perek1", "10021", "10024"), new MyApp().Bookmarks().keySet());
	}
}
