/*
 * Runs a rabbi or topic search on a worker thread and lists the results. onCreate starts the
 * worker and shows a progress dialog. The worker fills m_Found, then posts returnRes, which
 * dismisses the dialog, moves the results into the adapter's list, and alerts and closes the
 * screen when nothing was found. Tapping a row opens FileDetails for a file or the folder's own
 * screen for a folder.
 */
package com.ixroto.kiosk;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;

import org.ksoap2.serialization.SoapObject;

/**
 * Lists what a search found, fetched on a worker thread. RABBI asks the host for matching rabbis;
 * TOPIC reads matching folders from the local folder list and, with IncludeFiles, asks the host
 * for matching files too.
 */
public class SearchResultsBrowser extends KhlBrowser {

	private ProgressDialog m_ProgressDialog = null;
	/**
	 * Backs the adapter, and is changed only on the UI thread, in returnRes.
	 */
	private ArrayList<SearchInfo> m_SearchInfos = new ArrayList<SearchInfo>();
	// Filled by the worker, and handed to the adapter's list on the UI thread that draws it.
	private ArrayList<SearchInfo> m_Found = new ArrayList<SearchInfo>();
	private ArrayAdapter<SearchInfo> m_adapter;
	private boolean m_IsRabbi;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Any type other than RABBI, in any letter case, runs the topic search.
		m_IsRabbi = m_Intent.getStringExtra("SearchType").equalsIgnoreCase("RABBI");
		m_adapter = new ArrayAdapter<SearchInfo>(this, 0, m_SearchInfos) {
			@Override
			public View getView(int position, View convertView, ViewGroup parent) {
				// convertView is not reused; every call inflates a fresh row.
				return getRow(m_SearchInfos.get(position));
			}
		};
		setListAdapter(m_adapter);

		new Thread(new Runnable() {
			public void run() {
				search();
				// Posted to the UI thread, so it runs after onCreate has returned and
				// m_ProgressDialog is set.
				runOnUiThread(returnRes);
			}
		}, "Search Thread").start();

		m_ProgressDialog = ProgressDialog.show(this, useHebrew ? "אנא המתן" : "Please wait...",
				useHebrew ? "שולף נתונים ..." : "Retrieving data ...", true);
	}

	// This function runs in a worker thread
	private void search() {
		String text = m_Intent.getStringExtra("SearchText");
		boolean exact = m_Intent.getBooleanExtra("ExactSearch", false);

		if (m_IsRabbi) {
			// Rabbi searches pass no filters, so Language and ShortFiles don't narrow them. A null
			// answer skips the loop and ends in the no-results alert.
			SoapObject ret = callSearch("SearchRabbis", text, exact, null);
			for (int i = 0; ret != null && i < ret.getPropertyCount(); i++)
				addFolder(new FolderInfo((SoapObject) ret.getProperty(i), getApplicationContext()));
			// Rabbi searches never read the local folder table.
			return;
		}

		DataBaseHelper dbHelper = myApp.MyDbHelper();
		// With the database closed, no folders are found, but files are still searched.
		if (myApp.DataBaseIsOpen()) {
			// LIKE ignores case; an exact search matches the whole description.
			String pattern = exact ? text : "%" + text + "%";
			// The text is bound to both placeholders, so a match in either the Hebrew or the
			// English description counts.
			Cursor c = dbHelper.myDataBase.rawQuery("SELECT * FROM ZFOLDER WHERE ZPROMPTDESC LIKE ? " +
					"OR ZPROMPTDESCENGLISH LIKE ? ORDER BY ZORDER", new String[] {pattern, pattern});
			while (c.moveToNext())
				addFolder(new FolderInfo(c, getApplicationContext()));
			c.close();
		}

		// Files are added after all folders, so they list below them.
		if (m_Intent.getBooleanExtra("IncludeFiles", false)) {
			SoapObject ret = callSearch("SearchFiles", text, exact, m_Intent);
			for (int i = 0; ret != null && i < ret.getPropertyCount(); i++) {
				FileInfo f = new FileInfo((SoapObject) ret.getProperty(i), getApplicationContext());
				// A file row shows its title, with the rav name as details.
				SearchInfo si = new SearchInfo(new SearchTopicInfo(f.data.Title, f.getRavName()));
				si.fileInfo = f;
				m_Found.add(si);
			}
		}
	}

	// With filters, the files are limited to the Language and ShortFiles extras.
	private SoapObject callSearch(String method, String text, boolean exact, Intent filters) {
		// A fresh WebService each call, since setMethodName starts a new request.
		WebService ws = new WebService();
		ws.setMethodName(method);
		ws.addParameter("SearchText", text);
		// Sent as the string "true" or "false", as all parameters go as strings.
		ws.addParameter("ExactSearch", Boolean.toString(exact));
		if (filters != null) {
			ws.addParameter("Language", filters.getStringExtra("Language"));
			ws.addParameter("ShortFiles", Boolean.toString(filters.getBooleanExtra("ShortFiles", false)));
		}
		return ws.CallSoapObjectWebService();
	}

	private void addFolder(FolderInfo f) {
		SearchInfo si = new SearchInfo(new SearchTopicInfo(f.GetPromptDesc(),
				Integer.toString(f.data.NumberOfLeaves) + (useHebrew ? " שיעורים" : " Shiurim")));
		si.folderInfo = f;
		m_Found.add(si);
	}

	private Runnable returnRes = new Runnable() {
		public void run() {
			m_ProgressDialog.dismiss();
			// All results are copied in at once, so the rows appear together.
			m_SearchInfos.addAll(m_Found);
			m_adapter.notifyDataSetChanged();
			// The alert's only button closes this screen.
			if (m_SearchInfos.size() == 0)
				new AlertDialog.Builder(SearchResultsBrowser.this)
				.setMessage(useHebrew ? "לא נמצאו תוצאות לחיפוש זה" : "No results were found for this search.")
				.setPositiveButton(useHebrew ? "המשך" : "OK", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int whichButton) {
						finish();
					}
				}).show();
		}
	};

	private View getRow(SearchInfo si) {
		// Hebrew uses the right-to-left row layout.
		View v = getLayoutInflater().inflate(useHebrew ? R.layout.search_info_layout_rtl : R.layout.search_info_layout, null);
		((ImageView) v.findViewById(R.id.icon)).setImageResource(si.fileInfo != null ? R.drawable.results_mp3 :
			(m_IsRabbi ? R.drawable.results_rabbi : R.drawable.results_folder));
		((TextView) v.findViewById(R.id.search_name)).setText(si.searchTopicInfo.Name);
		((TextView) v.findViewById(R.id.search_details)).setText(si.searchTopicInfo.Details);
		return v;
	}

	@Override
	public void onItemClickFunc(AdapterView parent, View v, int position, long id) {
		SearchInfo si = m_SearchInfos.get(position);
		if (si.fileInfo != null) {
			Intent intent = new Intent(this, FileDetails.class);
			intent.putExtra("FileInfo", si.fileInfo);
			startActivityForResult(intent, 0);
		} else
			startActivityForResult(si.folderInfo.CreateIntent(v, 1), 0);
	}
}
