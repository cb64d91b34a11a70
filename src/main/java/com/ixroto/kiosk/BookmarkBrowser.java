/*
 * Lists saved bookmarks grouped by rav or folder, opens what a row points to, and deletes whole
 * rows. onResume rebuilds the groups from the shared bookmarks map each time the screen shows, so
 * every change made elsewhere appears on return. A row with several bookmarks opens a nested copy
 * of this screen with their keys. Deleting a row removes every bookmark in it, saves the map, and
 * rebuilds the list.
 */
package com.ixroto.kiosk;

import android.content.Intent;
import android.os.Bundle;
import android.view.ContextMenu;
import android.view.ContextMenu.ContextMenuInfo;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.AdapterView.AdapterContextMenuInfo;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.TreeMap;

/**
 * Lists the saved bookmarks in groups, as BookmarksAdapter shows them: the file bookmarks of one
 * rav, or the folder bookmarks of one name. Started with the extra "Keys", it lists only those
 * bookmarks, one a row.
 */
public class BookmarkBrowser extends KhlBrowser {

	/**
	 * Each inner list is one row. The adapter keeps this same list object, so getBookmarks clears
	 * and refills it instead of replacing it.
	 */
	private ArrayList<ArrayList<BookmarkItem>> m_Groups = new ArrayList<ArrayList<BookmarkItem>>();
	private BookmarksAdapter m_adapter;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// The adapter starts empty; onResume, which always follows onCreate, fills it.
		m_adapter = new BookmarksAdapter(this, 0, m_Groups);
		setListAdapter(m_adapter);
		registerForContextMenu(getListView());
	}

	// Reloads on every return, since a group's own screen may have deleted some of it.
	@Override
	protected void onResume() {
		super.onResume();
		getBookmarks();
	}

	private void getBookmarks() {
		String[] keys = m_Intent.getStringArrayExtra("Keys");
		TreeMap<String, ArrayList<BookmarkItem>> groups = new TreeMap<String, ArrayList<BookmarkItem>>();
		// With Keys only those keys are read, in any order, since the TreeMap sorts them; without
		// it the whole map is read.
		for (String key : keys != null ? Arrays.asList(keys) : bookmarks.keySet()) {
			BookmarkItem item = bookmarks.get(key);
			// A key whose bookmark was deleted meanwhile, as a nested screen can do, is skipped.
			if (item == null)
				continue;
			// With Keys each key is its own group, so each row holds one bookmark. A key listed
			// twice would give one row with two items. Otherwise the prefix puts all file groups
			// ("1" plus rav name) before all folder groups ("2" plus folder name). For example,
			// two files of one rav and one folder give two rows: the rav row with 2 items, then
			// the folder row with 1.
			String group = keys != null ? key : (item.fileData != null ? "1" : "2") + getGroupName(item);
			if (!groups.containsKey(group))
				groups.put(group, new ArrayList<BookmarkItem>());
			groups.get(group).add(item);
		}
		m_Groups.clear();
		// TreeMap values come out in key order, so rows are alphabetical within files and within
		// folders.
		m_Groups.addAll(groups.values());
		m_adapter.notifyDataSetChanged();
	}

	private String getGroupName(BookmarkItem item) {
		// Files group by rav name; folders by their own description, so equal descriptions share a
		// row.
		return item.fileData != null ? FileInfo.getRavName(item.fileData, useHebrew) :
			FolderInfo.GetPromptDesc(item.folderData, useHebrew);
	}

	// The keys FolderBrowser and FileBrowser saved them under: folder Path, file FileName.
	private String[] getKeys(ArrayList<BookmarkItem> group) {
		String[] keys = new String[group.size()];
		for (int i = 0; i < keys.length; i++) {
			BookmarkItem item = group.get(i);
			// The Path is tried first, so an item that has folderData is always treated as a
			// folder here. The order follows the group, and both opening and deleting a row use
			// these keys.
			keys[i] = item.folderData != null ? item.folderData.Path : item.fileData.FileName;
		}
		return keys;
	}

	@Override
	public void onItemClickFunc(AdapterView parent, View v, int position, long id) {
		ArrayList<BookmarkItem> group = m_Groups.get(position);
		BookmarkItem item = group.get(0);
		Intent intent;
		// More than one bookmark opens this screen again, limited to those keys and titled with
		// the group name.
		if (group.size() > 1) {
			intent = new Intent(this, BookmarkBrowser.class);
			intent.putExtra("Keys", getKeys(group));
			intent.putExtra("Title", getGroupName(item));
		} else if (item.fileData != null) {
			intent = new Intent(this, FileDetails.class);
			intent.putExtra("FileInfo", new FileInfo(item.fileData));
		} else
			intent = new FolderInfo(item.folderData, useHebrew).CreateIntent(v, 1);
		// Whatever screen opens, onResume reloads this list when it comes back.
		startActivityForResult(intent, 0);
	}

	@Override
	public void onCreateContextMenu(ContextMenu menu, View v, ContextMenuInfo menuInfo) {
		super.onCreateContextMenu(menu, v, menuInfo);
		getMenuInflater().inflate(R.menu.bookmarks_context_menu, menu);
		menu.findItem(R.id.bookmark_delete).setTitle(useHebrew ? "מחק סימנייה" : "Delete Bookmark");
	}

	@Override
	public boolean onContextItemSelected(MenuItem item) {
		if (item.getItemId() != R.id.bookmark_delete)
			return super.onContextItemSelected(item);
		AdapterContextMenuInfo info = (AdapterContextMenuInfo) item.getMenuInfo();
		// info.position is the long-pressed row. All its keys go, so a rav row holding two files
		// removes both bookmarks.
		for (String key : getKeys(m_Groups.get(info.position)))
			bookmarks.remove(key);
		// The removal is written out before the list is rebuilt from the map.
		myApp.saveBookmarks();
		getBookmarks();
		return true;
	}
}
