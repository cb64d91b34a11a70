/*
 * Checks the main menu and the options menu that list screens share. The launcher opens MainMenu,
 * and the button captions follow the saved language. The options items toggle the player
 * preference, choose the language from a dialog and switch on right alignment. The menus are built
 * on a RoboMenu by calling onCreateOptionsMenu directly, since nothing here shows a real options
 * menu. The last test reads kiosk.log, which lives under DB_PATH.
 */
package com.ixroto.kiosk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.Intent;
import android.view.Menu;
import android.widget.Button;
import android.widget.RadioButton;
import android.widget.TextView;

import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.shadows.ShadowDialog;

public class MainMenuTest extends KioskTest {

	static List<String> buttonTexts(MainMenu main) {
		List<String> texts = new ArrayList<>();
		// The ids are read in this fixed order, which is the order of the expected caption lists.
		for (int id : new int[] {R.id.khl_browser, R.id.bookmarks, R.id.local, R.id.search, R.id.live})
			texts.add(((Button) main.findViewById(id)).getText().toString());
		return texts;
	}

	@Test
	public void launcherStartsMainMenuWithFiveButtonsInTheChosenLanguage() throws Exception {
		Intent launch = app.getPackageManager().getLaunchIntentForPackage("com.ixroto.kiosk");
		assertEquals(MainMenu.class.getName(), launch.getComponent().getClassName());
		assertEquals(List.of("Browse our\narchive", "Bookmarks", "Downloaded\nShiurim", "Search\nMenu", "Live\nShiurim"),
				buttonTexts(startMain()));

		// A MainMenu started after saving "H" shows Hebrew captions.
		app.saveLanguage("H");
		assertEquals(List.of("חיפוש במאגר\nקול הלשון", "סימניות", "שיעורים\nשהורדו", "תפריט\nחיפושים", "שיעורים\nחיים"),
				buttonTexts(startMain()));
	}

	@Test
	public void settingsMenuOnMainMenu() throws Exception {
		MainMenu main = startMain();
		Menu menu = new RoboMenu(main);
		main.onCreateOptionsMenu(menu);

		assertEquals("Use Old Media Player", menu.findItem(R.id.UseLocalMP).getTitle().toString());
		// One selection changes the item's title and stores "localMP" as true. The title then
		// names the other player choice.
		main.onOptionsItemSelected(menu.findItem(R.id.UseLocalMP));
		assertEquals("Use New Media Player", menu.findItem(R.id.UseLocalMP).getTitle().toString());
		assertTrue(app.getSharedPreferences(MyApp.PREFS_NAME, 0).getBoolean("localMP", false));

		main.onOptionsItemSelected(menu.findItem(R.id.MenuLanguage));
		Dialog dialog = ShadowDialog.getLatestDialog();
		// Auto is checked because setup never saved a language.
		assertTrue(((RadioButton) dialog.findViewById(R.id.languageAuto)).isChecked());
		// The choice applies at once to the screen already open, with no restart, and is stored as
		// "H".
		dialog.findViewById(R.id.languageHebrew).performClick();
		assertEquals("סימניות", ((Button) main.findViewById(R.id.bookmarks)).getText().toString());
		assertEquals("H", app.getLanguageSetting());

		main.onOptionsItemSelected(menu.findItem(R.id.MenuRightAlign));
		assertTrue(app.getSharedPreferences(MyApp.PREFS_NAME, 0).getBoolean("rightJustify", false));

	}

	@Test
	public void settingsMenuOnAListScreenRedrawsIt() throws Exception {
		FolderBrowser browser = click(startMain(), R.id.khl_browser);
		Menu menu = new RoboMenu(browser);
		browser.onCreateOptionsMenu(menu);

		browser.onOptionsItemSelected(menu.findItem(R.id.MenuRightAlign));
		assertTrue(app.RightJustify());
		browser.onOptionsItemSelected(menu.findItem(R.id.MenuLanguage));
		ShadowDialog.getLatestDialog().findViewById(R.id.languageHebrew).performClick();
		// Row 0 is drawn again through the adapter to show that its text follows the new language.
		TextView name = browser.getListView().getAdapter().getView(0, null, null).findViewById(R.id.folder_desc);
		assertEquals("גמרא", name.getText().toString());
		assertEquals("H", app.getLanguageSetting());
	}

	@Test
	public void logMessageAppendsOneDatedLinePerCall() throws Exception {
		app.logMessage("first");
		app.logMessage("second");
		// setup deleted DB_PATH, so the log holds only these two calls.
		List<String> lines = Files.readAllLines(Paths.get(DataBaseHelper.DB_PATH, "kiosk.log"));
		assertEquals(2, lines.size());
		// endsWith is used because each line begins with a date before ": ".
		assertTrue(lines.get(0).endsWith(": first") && lines.get(1).endsWith(": second"));
	}
}
