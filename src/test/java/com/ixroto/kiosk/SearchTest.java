/*
 * Runs searches from the Search menu against the stub host. It checks the result rows as
 * SearchResultsBrowser's adapter draws them, with each icon named by its resource entry. A rabbi
 * search leads to that rabbi's FileBrowser. A topic search that includes files shows folder rows
 * and file rows, and a file row opens FileDetails. An exact search needs the whole text, and an
 * empty result ends in an alert that closes the screen.
 */
package com.ixroto.kiosk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;

public class SearchTest extends KioskTest {

	static SearchResultsBrowser search(GetSearchText g, String text) throws Exception {
		((EditText) g.findViewById(R.id.searchText)).setText(text);
		// Robolectric's getCurrentFocus() answers only what the test sets, not the focused view.
		shadowOf(g).setCurrentFocus(g.getWindow().getDecorView().findFocus());
		return click(g, R.id.searchButton);
	}

	/** Each row as "icon: name / details", drawn by the screen's adapter. */
	static List<String> rows(SearchResultsBrowser b) {
		List<String> rows = new ArrayList<>();
		for (int i = 0; i < b.getListAdapter().getCount(); i++) {
			View v = b.getListAdapter().getView(i, null, null);
			// getCreatedFromResId gives the resource the icon drawable was loaded from; its entry
			// name is the row's prefix.
			int icon = shadowOf(((ImageView) v.findViewById(R.id.icon)).getDrawable()).getCreatedFromResId();
			rows.add(b.getResources().getResourceEntryName(icon) + ": "
					+ ((TextView) v.findViewById(R.id.search_name)).getText() + " / "
					+ ((TextView) v.findViewById(R.id.search_details)).getText());
		}
		return rows;
	}

	@Test
	public void rabbiSearchListsRabbisAndOpensOnesFolder() throws Exception {
		// The chain goes main menu, then the search menu, then the rabbi search text screen.
		SearchResultsBrowser results = search(click(click(startMain(), R.id.search), R.id.rabbi), "rabbi");
		assertEquals(List.of("results_rabbi: Rabbi Yaakov Cohen / 1 Shiurim", "results_rabbi: Rabbi Moshe Levi / 1 Shiurim"),
				rows(results));

		tapRow(results, 1);
		FileBrowser files = open(results);
		// Row 1 is the second rabbi, and its folder is opened by path.
		assertEquals("Rabbis/Levi", files.getIntent().getStringExtra("ParentPath"));
		assertEquals(1, files.getListAdapter().getCount());
	}

	@Test
	public void topicSearchWithFilesKeepsTheChosenLanguageAndShortFiles() throws Exception {
		SearchMenu menu = click(startMain(), R.id.search);
		// These toggles are set on SearchMenu before the topic screen opens, and they still apply
		// to the search made there.
		menu.findViewById(R.id.toggleHebrew).performClick();
		menu.findViewById(R.id.shortFiles).performClick();
		GetSearchText g = click(menu, R.id.topic);
		g.findViewById(R.id.includeFiles).performClick();
		// " - " matches every title that contains it.
		SearchResultsBrowser results = search(g, " - ");

		// The local folder list was installed from the bundled asset and opened read-only.
		assertEquals(0, app.getDataBaseBuildResult());
		assertTrue(app.DataBaseIsOpen() && app.MyDbHelper().myDataBase.isReadOnly());
		assertEquals(List.of("results_folder: Chapter 1 - Me'eimatai / 4 Shiurim",
				"results_folder: Chapter 2 - Haya Korei / 0 Shiurim",
				"results_folder: Chapter 1 - Yetziot HaShabbat / 1 Shiurim",
				"results_mp3: הלכות בורר - שאלות ותשובות / Rabbi Moshe Levi",
				"results_mp3: שיחת מוסר - ענווה / Rabbi Yaakov Cohen"), rows(results));

		// Row 4 is the last file row. FileDetails shows the same title as the row.
		tapRow(results, 4);
		FileDetails details = open(results);
		assertEquals("שיחת מוסר - ענווה", ((TextView) details.findViewById(R.id.title)).getText().toString());
	}

	@Test
	public void topicSearchWithoutFilesAndExactMatchesWholeTextOrEndsWithAnAlert() throws Exception {
		GetSearchText g = click(click(startMain(), R.id.search), R.id.topic);
		// "SHABBAT" matches without regard to case and anywhere in a name.
		assertEquals(List.of("results_folder: Tractate Shabbat / 1 Shiurim",
				"results_folder: Chapter 1 - Yetziot HaShabbat / 1 Shiurim",
				"results_folder: Laws of Shabbat / 3 Shiurim"), rows(search(g, "SHABBAT")));

		// The exact option stays on for every later search from this same screen.
		g.findViewById(R.id.exactSearch).performClick();
		assertEquals(List.of("results_folder: Laws of Shabbat / 3 Shiurim"), rows(search(g, "laws of shabbat")));
		// The results screen is still built when nothing matches; the alert appears on it.
		SearchResultsBrowser none = search(g, "shabbat");
		assertEquals("No results were found for this search.", alertMessage());
		// Confirming the alert finishes the empty results screen.
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		settle();
		assertTrue(none.isFinishing());
	}
}
