/*
 * Base class for the app's screen tests. Before each test it starts StubMediaHost, points
 * "webServer" at it, and empties the folder-list directory, bookmarks and recent files. The
 * helpers drive screens the way a user would: startMain, open and click build activities, and
 * tapRow and deleteRow act on list rows. Every helper that can start background work ends with
 * settle. settle waits until no thread named in WORKERS is alive, and runs what those threads
 * posted to the main looper, so assertions see the finished result.
 */
package com.ixroto.kiosk;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.ContextMenu.ContextMenuInfo;
import android.widget.AdapterView.AdapterContextMenuInfo;
import android.widget.ListView;

import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.util.Set;

import mediahost.StubMediaHost;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowAlertDialog;

/**
 * Runs each test against a stub media host on a free port, which the "webServer" setting points
 * at, with no saved settings files left from another test.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class KioskTest {
	/**
	 * Workers are matched by exact thread name. settle does not wait for a thread the app starts
	 * under any other name, so renaming a thread in the app needs the same change here.
	 */
	static final Set<String> WORKERS = Set.of("Get File List Thread", "MagentoBackground", "Download Thread",
			"Check Update Thread", "Search Thread", "Media URL Thread");

	protected HttpServer host;
	protected String hostUrl;
	protected MyApp app;

	@Before
	public void startHost() throws Exception {
		// Deleting first means the folder list is installed again from the asset and kiosk.log
		// starts empty; MainMenuTest counts the log's lines.
		deleteTree(new File(DataBaseHelper.DB_PATH));
		// Port 0 lets the system choose a free port. The catalog and database paths are relative,
		// so tests must run from the project root.
		host = StubMediaHost.start(0, "stubs/catalog.txt", "src/main/assets/AndroidKhlDb.mp3");
		// The port is read back from the bound address, because it is only known after binding.
		hostUrl = "http://127.0.0.1:" + host.getAddress().getPort() + "/";
		app = (MyApp) RuntimeEnvironment.getApplication();
		app.Bookmarks().clear();
		app.RecentFiles().clear();
		// commit() writes synchronously, so the URL is stored before any activity reads the
		// settings.
		app.getSharedPreferences(MyApp.PREFS_NAME, 0).edit().putString("webServer", hostUrl).commit();
	}

	@After
	public void stopHost() {
		// A delay of 0 closes the server at once, without waiting for open exchanges.
		host.stop(0);
		deleteTree(new File(DataBaseHelper.DB_PATH));
	}

	/**
	 * Deletes depth first: a folder is removed only after its contents. listFiles gives null for a
	 * plain file or a path that does not exist, so one call handles a file, a tree or nothing. A
	 * failed delete is ignored.
	 */
	static void deleteTree(File f) {
		File[] children = f.listFiles();
		if (children != null)
			for (File c : children)
				deleteTree(c);
		f.delete();
	}

	/** Lets the app's worker threads end, then runs what they posted to the main thread. */
	static void settle() throws InterruptedException {
		// Up to 1000 rounds with a 10 ms sleep each, so at least about 10 seconds pass before the
		// test fails.
		for (int i = 0; i < 1000; i++) {
			// Busy is sampled before idling. The loop ends only if no worker was alive before the
			// posted work ran and none is alive after it.
			boolean busy = busy();
			shadowOf(Looper.getMainLooper()).idle();
			// What ran may have started another worker.
			if (!busy && !busy())
				return;
			Thread.sleep(10);
		}
		fail("the app's workers did not end");
	}

	static boolean busy() {
		return Thread.getAllStackTraces().keySet().stream().anyMatch(t -> WORKERS.contains(t.getName()));
	}

	static MainMenu startMain() throws Exception {
		MainMenu main = Robolectric.buildActivity(MainMenu.class).setup().get();
		settle();
		return main;
	}

	/** Builds the activity that from last started, with its intent, as the system would. */
	@SuppressWarnings("unchecked")
	static <T extends Activity> T open(Activity from) throws Exception {
		// Gives null when nothing was started, and the next line then throws a
		// NullPointerException.
		Intent intent = shadowOf(from).getNextStartedActivity();
		// The cast is unchecked; if the started activity is not a T, the caller's assignment
		// throws a ClassCastException.
		T next = Robolectric.buildActivity((Class<T>) Class.forName(intent.getComponent().getClassName()), intent)
				.setup().get();
		settle();
		return next;
	}

	static <T extends Activity> T click(Activity from, int buttonId) throws Exception {
		// The click handler runs synchronously. Robolectric records the startActivity intent
		// instead of launching the activity, and open then builds it.
		from.findViewById(buttonId).performClick();
		return open(from);
	}

	/** Taps a row of a list screen; the row's view is made by the screen's own adapter. */
	static void tapRow(KhlBrowser browser, int position) throws Exception {
		ListView list = browser.getListView();
		// The row view is drawn with no convertView. The position is also passed as the row id.
		list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
		settle();
	}

	/** Picks bookmark_delete from a row's context menu (bookmarks_context_menu). */
	static void deleteRow(Activity screen, int position) {
		// onContextItemSelected reads the row from AdapterContextMenuInfo, so the item is
		// subclassed to supply one with no target view and id equal to the position.
		screen.onContextItemSelected(new RoboMenuItem(R.id.bookmark_delete) {
			@Override
			public ContextMenuInfo getMenuInfo() {
				return new AdapterContextMenuInfo(null, position, position);
			}
		});
	}

	static String alertMessage() {
		// Throws a NullPointerException if no alert dialog has been shown in this test.
		return shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString();
	}
}
