/*
 * Lists the files under one server path. A worker thread started in onCreate makes a SOAP call
 * while a progress dialog shows, and it only stores the raw response in m_soapResponse. returnRes,
 * posted back to the UI thread, dismisses the dialog, rebuilds m_FileInfos through filterByVideo
 * and refreshes the adapter, then shows an error or empty alert that closes the screen.
 * setAppearance and toggleVideo rebuild the same list from the stored response without calling the
 * server again. A row tap either bookmarks the file or opens its details, depending on where the
 * touch landed.
 */
package com.ixroto.kiosk;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.Toast;

import java.util.ArrayList;

import org.ksoap2.serialization.SoapObject;

public class FileBrowser extends KhlBrowser {

	private ProgressDialog m_ProgressDialog = null;
	/**
	 * Backing list shared with m_adapter. It is cleared and refilled in place and never replaced,
	 * so the adapter always sees the same object.
	 */
	private ArrayList<FileInfo> m_FileInfos = null;

	private FileInfoAdapter m_adapter;
	private Thread m_GetFileListThread;
	private Runnable getFileInfoRunnable;

	private String m_ParentPath;
	private String m_ParentPathDesc;

	/**
	 * Only ever set to true, never reset. returnRes checks it to choose the network-error alert
	 * over the empty alert.
	 */
	private Boolean m_Error = false;

	private SoapObject m_soapResponse = null;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// get the parent path from the Intent
		m_ParentPath = m_Intent.getExtras().getString("ParentPath");
		m_ParentPathDesc = m_Intent.getExtras().getString("ParentPathDesc");

		m_FileInfos = new ArrayList<FileInfo>();
		this.m_adapter = new FileInfoAdapter(this, 0, m_FileInfos);
		setListAdapter(m_adapter);
		getListView().setFastScrollEnabled(true);

		getFileInfoRunnable = new Runnable() {
			public void run() {
				getFileInfos();
				runOnUiThread(returnRes);
			}
		};

		// The thread starts before the dialog is created, yet returnRes still finds it set:
		// runOnUiThread from a worker posts to the UI queue, which cannot run it until onCreate
		// returns.
		m_GetFileListThread = new Thread(getFileInfoRunnable, "Get File List Thread");
		m_GetFileListThread.start();

		if (useHebrew)
			m_ProgressDialog = ProgressDialog.show(FileBrowser.this,    
				"אנא המתן", "שולף נתונים ...", true);
		else
			m_ProgressDialog = ProgressDialog.show(FileBrowser.this,    
				"Please wait...", "Retrieving data ...", true);

	}

	// This function runs in a worker thread
	private void getFileInfos()  {
		WebService ws = new WebService();
		ws.setMethodName("GetFilesForPath");
		// Add the parent path as a parameter
		ws.addParameter("FilePath", m_ParentPath);
		// Kept in a field so returnRes, setAppearance and toggleVideo can filter it.
		m_soapResponse = ws.CallDataSetWebService(); 
		// A null response marks a network failure. An empty one needs nothing here, since
		// filterByVideo leaves the list empty and returnRes then shows the empty alert.
		if (m_soapResponse == null) {
			m_Error = true;
		}
		
		else {

		if (m_soapResponse.getPropertyCount() == 0)
			return;
		}
	}

	// this Runnable is started by a worker thread after it finishes
	private Runnable returnRes = new Runnable() {

		public void run() {
			m_ProgressDialog.dismiss();
			// The adapter's list is filled here, on the UI thread that draws it, never on the worker.
			filterByVideo();
			m_adapter.notifyDataSetChanged();
			// m_FileInfos is checked after filtering, so with videoOnly on, a folder holding only
			// audio files also gets the empty alert.
			if (m_Error)
				displayErrorAlert();
			else if (m_FileInfos.size() == 0)
				displayEmptyAlert();

		}
	};

	

	// called by KhlBrowser
	@Override
	public void setAppearance() {
		// Reapplies the row layout and rebuilds the list from the stored response, so the rows
		// follow the current video setting.
		m_adapter.setLayout();
		filterByVideo();
		m_adapter.notifyDataSetChanged();
	}

	@Override
	protected void toggleVideo() {
		// Flips the filter and rebuilds the list locally, then persists the choice through myApp
		// and swaps the button icon to match.
		videoOnly = videoOnly ? false : true;
		filterByVideo();
		m_adapter.notifyDataSetChanged();
		myApp.setVideoOnly(videoOnly);
		Button b = (Button) findViewById(R.id.video_button);
		b.setBackgroundResource(videoOnly ? R.drawable.video
				: R.drawable.video_and_audio);
	}

	private void filterByVideo() {

		// Clears first, so every call rebuilds the whole list. With a null response the list stays
		// empty and m_Error is raised.
		m_FileInfos.clear();

		if (m_soapResponse == null) {
			m_Error = true;
			return;
		}

		if (m_soapResponse.getPropertyCount() == 0)
			return;

		for (int i = 0; i < m_soapResponse.getPropertyCount(); i++) {
			SoapObject Obj = (SoapObject) m_soapResponse.getProperty(i);
			// A null property ends the loop, so any entries after it are skipped.
			if (Obj == null)
				break;

			FileInfo f = new FileInfo(Obj, getApplicationContext());

			// copy my parent's description
			f.data.PathDesc = m_ParentPathDesc;

			// With videoOnly off every file is kept; with it on, only files whose Video flag is
			// set are kept.
			if (!videoOnly || f.data.Video)
				m_FileInfos.add(f);
		}
	}

	public void displayErrorAlert() {
		new AlertDialog.Builder(this)

		.setMessage(useHebrew ? "שגיאת רשת\nכנראה שאין חיבור לאינטרנט"
				: "Network error.\nProbably no connection to Internet.")

		.setPositiveButton(
				useHebrew ? "המשך" : "OK",
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int whichButton) {
						finish();
					}
				}).show();
	}

	public void displayEmptyAlert() {
		new AlertDialog.Builder(this)

		.setMessage(useHebrew ? "לא נמצאו שיעורים במדור זה"
				: "No shiurim were found in this section.")

		.setPositiveButton(
				useHebrew ? "המשך" : "OK",
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int whichButton) {
						finish();
					}
				}).show();
	}

	public void bookmarkClickHandler(View v) {

		// The clicked view must be a direct child of the row's LinearLayout, whose tag holds the
		// row's list position as an Integer.
		LinearLayout parentElement = (LinearLayout) v.getParent();
		int position = (Integer) parentElement.getTag();
		FileInfo f = m_FileInfos.get(position);
		saveBookmark(f);
		return;
	}

	private void saveBookmark(FileInfo f) {
		
		// Bookmarks are keyed by FileName, so saving the same file a second time only shows a
		// toast.
		if (bookmarks.containsKey(f.data.FileName)) {
			Toast.makeText(
					FileBrowser.this,
					(useHebrew ? " סימנייה זו כבר נשמרה" : "This shiur was already bookmarked ")
					+ f.data.Title, Toast.LENGTH_SHORT).show();
			return;
		}
		
		// construct a bookmarkitem based on this shiur
		BookmarkItem bi = new BookmarkItem(null, f.data);
		// The map is updated first, and then the whole set is persisted through myApp.
		bookmarks.put(f.data.FileName, bi);

		// store the bookmarks
		myApp.saveBookmarks();

		Toast.makeText(
				FileBrowser.this,
				(useHebrew ? "הסימנייה נשמרה " : "Bookmark was saved ") + f.data.Title,
				Toast.LENGTH_SHORT).show();

	}

	@Override
	public void onItemClickFunc(AdapterView parent, View v,
			int position, long id) {

		FileInfo f = m_FileInfos.get(position);

		// Since && binds tighter than ||, this reads as two cases. In Hebrew a tap at x <= 60
		// bookmarks the file. Otherwise a tap within 60 of the right edge does: for example, width
		// 800 and x 750 gives 50 < 60. Every other tap opens FileDetails.
		if (useHebrew  && m_LastX <= 60 || !useHebrew && (m_WindowWidth -  m_LastX) < 60) {
			saveBookmark(f);
		}
		else {
			Intent intent = new Intent(v.getContext(), FileDetails.class);
			// FileDetails reads this extra back with getParcelable.
			intent.putExtra("FileInfo", f);
			startActivityForResult(intent, 0);
		}	
	}

}
