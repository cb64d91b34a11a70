/*
 * Shows one file's details, received as a FileInfo extra. From here the user can play or download
 * its audio, and its video too when the file has one. onClick routes taps on the tagged images and
 * the back button. Play starts KhlMediaPlayer with the saved position, and onActivityResult
 * updates that position when the player returns. A download builds a target name and path under
 * external storage and refuses names that resolve outside the base folder or files that already
 * exist. It then tries the system DownloadManager, and otherwise runs Downloader on a worker
 * thread behind a progress dialog with a Cancel button. Results reach the UI thread through
 * returnRes and exceptionMessage.
 */
package com.ixroto.kiosk;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DownloadManager;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import java.io.File;
import java.io.IOException;

public class FileDetails extends Activity implements View.OnClickListener  {
	
	/**
	 * Holds the bare file name after onCreate, then the full saved name once a download starts.
	 * downloadFile reads it from the worker thread.
	 */
	private String FileName;
	private String Title;
	private String Mp3Length;
	private String VideoLength;
	private String RavName; 

	private FileDetails m_MySelf;
	private Boolean useHebrew = false;
	
	private MyApp myApp = null;
	private FileInfo m_FileInfo;
	private FileData m_FileData;
	private ProgressDialog m_ProgressDialog = null;
	/**
	 * Written by the download worker and read by returnRes after runOnUiThread posts it.
	 */
	private boolean m_Success = false;
	
	private Thread m_DownloadThread;
	private Runnable m_downloadFileRunnable;
	/**
	 * Set by downloadFile and cleared after a successful download. The Cancel button sets its
	 * doWork to false.
	 */
	private Downloader m_Downloader;
	private String m_ExceptionMessage;
	
	/**
	 * Starts at 0 on each onCreate and follows the player's returned position after that.
	 */
	private int Position;

	@Override
	public void onCreate(Bundle savedInstanceState) {
	    super.onCreate(savedInstanceState);
	    
		m_Downloader = null;
		Position = 0;
		// Must be requested before setContentView. Its result decides whether the custom title
		// layout is installed at the end of onCreate.
		boolean hasTitleBar = this.requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);
		Intent intent = this.getIntent();
		myApp = (MyApp)this.getApplicationContext();
		useHebrew = myApp.UseHebrew();
		m_MySelf = this;
		// The Intent must carry a FileInfo extra; FileBrowser supplies one.
		m_FileInfo = intent.getExtras().getParcelable("FileInfo");
		
		m_FileData =m_FileInfo.data;
		FileName = m_FileData.FileName;
		RavName = FileInfo.getRavName(m_FileData, useHebrew);

		this.setContentView(R.layout.file_details_layout);

		Title = m_FileData.Title;
		TextView titleView = (TextView) findViewById(R.id.title);
		if (titleView != null) {
			titleView.setText(Title);
		}


		// Integer division truncates: FileSize 5,242,880 gives 5 MB, and anything under 1 MB shows
		// 0 MB.
		Mp3Length = m_FileInfo.getTimeString(m_FileData.FileLength)
				+ "\n" + Integer.toString(m_FileData.FileSize / 1024 / 1024)
				+ " MB";

		TextView lengthView = (TextView) findViewById(R.id.file_length);
		if (lengthView != null) {
			lengthView.setText(Mp3Length);
		}
		
		
		ImageView downloadImage = (ImageView) findViewById(R.id.downloadImage);
		if (downloadImage != null ) {
			downloadImage.setOnClickListener(this);
			downloadImage.setTag("DownloadMp3");
		}
		
		ImageView playImage = (ImageView) findViewById(R.id.playImage);
		if (playImage != null ) {
			playImage.setOnClickListener(this);
			playImage.setTag("PlayMp3");
		}
		
		// Video controls are wired only for files flagged Video. Otherwise the video row is made
		// INVISIBLE, so it is hidden but still takes up its space.
		if (m_FileData.Video) {
			VideoLength = Integer.toString(m_FileData.FileSizeVideo / 1024 / 1024) + " MB";
			TextView videoLengthView = (TextView) findViewById(R.id.file_length_video);
			if (videoLengthView != null) {
				videoLengthView.setText(VideoLength);
			}
			ImageView downloadImageVideo = (ImageView) findViewById(R.id.downloadImageVideo);
			if (downloadImageVideo != null ) {
				downloadImageVideo.setOnClickListener(this);
				downloadImageVideo.setTag("DownloadVideo");
			}
			
			ImageView playImageVideo = (ImageView) findViewById(R.id.playImageVideo);
			if (playImageVideo != null ) {
				playImageVideo.setOnClickListener(this);
				playImageVideo.setTag("PlayVideo");
			}
		}
		else {
			LinearLayout ll = (LinearLayout) findViewById(R.id.videoLinearLayout);
			if (ll != null) 
				ll.setVisibility(View.INVISIBLE);
		}
		
		// The custom title layout is applied after setContentView. The video button belongs to
		// that shared title layout and is hidden because this screen has no filter.
		if (hasTitleBar) {
			this.getWindow().setFeatureInt(
					Window.FEATURE_CUSTOM_TITLE,
					R.layout.folder_browser_title);
			TextView titleText = (TextView) findViewById(R.id.title_text);
			if (titleText != null) {
				titleText.setText(FileInfo.getRavName(m_FileData, useHebrew));
			}
			Button backButton = (Button) findViewById(R.id.back_button);
			if (backButton != null) {
				backButton.setOnClickListener(this);
				backButton.setTag("back");
			}
			Button videoButton = (Button) findViewById(R.id.video_button);
			if (videoButton != null) {
				videoButton.setVisibility(View.INVISIBLE);
			}
		} else
			setTitle(Title);

	}

	@Override
	protected void onResume() {
		super.onResume();
		// The two receivers are static on Downloader and are registered only while this screen is
		// in the foreground. Each registration here is matched by an unregister in onPause.
		this.registerReceiver(Downloader.m_DownloadReceiver , 
				new IntentFilter(DownloadManager.ACTION_DOWNLOAD_COMPLETE));
        this.registerReceiver(Downloader.m_DownloadClickReceiver, 
        		new IntentFilter(DownloadManager.ACTION_NOTIFICATION_CLICKED));
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		this.unregisterReceiver(Downloader.m_DownloadReceiver);
		this.unregisterReceiver(Downloader.m_DownloadClickReceiver);
		return;
	}
	
	
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		// Nothing needed here
	}
	
	@Override
	public void onClick(View v) {
		if (v instanceof Button) {
			Button b = (Button)v;
			String tag = (String) b.getTag();
			if (tag == "back") {
				this.finish();
			}
		}
		else {
			// Besides the back button, the only views with this listener are the four tagged
			// images, so any non-Button here is an ImageView.
			ImageView b = (ImageView)v;
			String tag = (String) b.getTag();
			if (tag == "PlayMp3") {
				playMedia(false);
			}
			else if (tag == "DownloadMp3") {
				downloadMp3OrVideo(false);
			}
			else if (tag == "PlayVideo") {
				playMedia(true);
			}
			else if (tag == "DownloadVideo") {
				downloadMp3OrVideo(true);
			}
		}
		return;
		
	}

	
	public void downloadMp3OrVideo(final boolean isVideo) {
		try {
			
			// Builds the saved name from the file's name, anew on each download. For example,
			// FileName "a", Title "T" and PathDesc "X->Y" give "a, T, Y, T.mp3"; the extension is
			// added only when PathDesc is set.
			FileName = m_FileData.FileName;
			if (m_FileInfo.data.Title != null)
				FileName += ", " + m_FileInfo.data.Title;
			// pos is where the last "->" starts, so only the final segment of the description is
			// kept. With no "->" the segment is empty: FileName "a", Title "T" and PathDesc "Z"
			// give "a, T, T.mp3".
			if (m_FileInfo.data.PathDesc != null) {
				int pos = m_FileInfo.data.PathDesc.lastIndexOf("->");
				String f = "";
				if (pos >= 0) 
					f = m_FileInfo.data.PathDesc.substring(pos + 2) + ", ";
				
				FileName += ", "	+  f +
						(m_FileInfo.data.Title == null ? "" : m_FileInfo.data.Title)
						+ (isVideo ? ".mp4" : ".mp3");
			}
			
			// Quotation marks are removed from RavName before it is used as a folder name.
			String directory = (isVideo ? Environment.DIRECTORY_MOVIES : Environment.DIRECTORY_MUSIC) + "/KolHalashon/" + RavName.replace("\"", "");
			String path = Environment.getExternalStorageDirectory() + "/" + directory
					+ "/" + FileName;
			File file = new File(path);
			File baseDir = new File(Environment.getExternalStorageDirectory() + "/"
					+ (isVideo ? Environment.DIRECTORY_MOVIES : Environment.DIRECTORY_MUSIC) + "/KolHalashon");
			// Canonical paths resolve any ".." segments or links in FileName or RavName. A name
			// that lands outside the base folder throws an IOException, which the catch below
			// turns into an alert.
			if (!isInsideDirectory(baseDir, file)) {
				throw new IOException("Invalid file name: " + FileName);
			}
			// If a file already exists at the computed path, the download stops with a toast
			// rather than overwriting it.
			if (file.exists()) {
				Toast.makeText(FileDetails.this, 
						useHebrew ? "קובץ זה כבר קיים" :
							"This file already exists", Toast.LENGTH_SHORT).show();
				return;
			}
			
			// When the DownloadManager option is on and the request is accepted, the method ends
			// here. A false result falls through to the in-app Downloader.
			if (myApp.UseDownloadManager()){
				 String url = m_FileInfo.getMediaUrl(myApp,  isVideo, false);
				 
				 String type = isVideo ? Environment.DIRECTORY_MOVIES : Environment.DIRECTORY_MUSIC;
				 String subPath = "KolHalashon/" + RavName.replace("\"", "");
				 if (Downloader.addFileToDownloadManager(url, type, subPath , FileName, m_FileInfo.data.Title, RavName, this,
						 true)) {
					 // File is being downloaded by DownloadManager 
					 return;
				 }
			}

		
			m_downloadFileRunnable = new Runnable() {
				public void run() {
					m_Success = downloadFile(isVideo);
					runOnUiThread(returnRes);
				}
			};
			
			// Set up progress dialog
			m_ProgressDialog = new ProgressDialog(this);
			m_ProgressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
			m_ProgressDialog.setMessage(
					useHebrew ? "מוריד..." : "Downloading...");
			// Back and outside taps do not close the dialog. Cancel only asks the Downloader to
			// stop through doWork; if tapped before downloadFile has created it, m_Downloader is
			// null and nothing is signalled.
			m_ProgressDialog.setCancelable(false);
			String cancel = useHebrew ? "בטל" : "Cancel";
			m_ProgressDialog.setButton(AlertDialog.BUTTON_POSITIVE, 
					cancel, new DialogInterface.OnClickListener() {
	            public void onClick(DialogInterface dialog, int which) {
	            	if (m_Downloader != null)
	            		m_Downloader.doWork = false;   	
	            }
			});
			m_ProgressDialog.show();

			// Started once the dialog exists, as the worker hands it to the Downloader. returnRes
			// is posted to the UI queue, so it runs only after this method has shown the dialog.
			m_DownloadThread = new Thread(m_downloadFileRunnable, "Download Thread");
			m_DownloadThread.start();
		}
		catch(Exception ex) {
			// the alert adds the error prefix itself
			m_ExceptionMessage = ex.getLocalizedMessage();
			// This catch runs on the UI thread, where runOnUiThread runs the alert at once.
			runOnUiThread(exceptionMessage);
		}
	}
	
	private static boolean isInsideDirectory(File baseDir, File file) throws IOException {
		// The trailing separator keeps a sibling folder from passing the prefix test. For example,
		// base /x/Music/K accepts /x/Music/K/R/f.mp3 but rejects /x/Music/Kb/f.mp3.
		String basePath = baseDir.getCanonicalPath() + File.separator;
		return file.getCanonicalPath().startsWith(basePath);
	}

	private Runnable exceptionMessage = new Runnable() {
		public void run() {
			new AlertDialog.Builder(m_MySelf)
    		.setMessage((useHebrew ? "קרתה שגיאה בהורדה - "
    				: "An error occured while downloading - ")
    				+ m_ExceptionMessage)

			.setPositiveButton( useHebrew ? "המשך" : "OK",
					new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog,	int whichButton) {
							return;
						}
					}).show();
		}
	};

	/**
	 * Runs on the worker thread. It returns false when there is no URL or Downloader reports
	 * failure, and any exception also posts the error alert.
	 */
	private boolean downloadFile(boolean isVideo) {
		
		try {
		m_Downloader = new Downloader();
		
		String urlStr = m_FileInfo.getMediaUrl(myApp, isVideo, false);
		
		String directory = (isVideo ? Environment.DIRECTORY_MOVIES : Environment.DIRECTORY_MUSIC) + "/KolHalashon/" + RavName.replace("\"", "");
		
		if (urlStr == null) {
			return false;
		}
		
		Boolean success = m_Downloader.startDownload(urlStr, directory, FileName, m_ProgressDialog);
		
		if (!success) {
			return false;
		}
		
		// Cleared only on success, after which Cancel has nothing to signal. Only a successful
		// download is then handed to the media scanner, so it shows up at once.
		m_Downloader = null;
		
		// Tell the media scanner about the new file so that it is
	       // immediately available to the user.
	       MediaScannerConnection.scanFile(this,
	               new String[] { Environment.getExternalStorageDirectory() + "/" + directory +
	            		   		  "/" + FileName }, null,
	               new MediaScannerConnection.OnScanCompletedListener() {
	           public void onScanCompleted(String path, Uri uri) {
	           }
	       });
		}
		catch (Exception ex) {
			m_ExceptionMessage = ex.getLocalizedMessage();
			runOnUiThread(exceptionMessage);
			return false;
		}
	     
		return true;
	}
	
	private Runnable returnRes = new Runnable() {
		public void run() {
			
			// A false result shows nothing here; failures that threw have already posted
			// exceptionMessage.
			m_ProgressDialog.dismiss();
			
			if (m_Success)
				showDoneMessage();

		}
	};

	private void showDoneMessage() {
		
		String msg = useHebrew ? "הקובץ הורד בהצלחה וניתן לשמיעה בנגן המדיה"
				: "The file was successfully downloaded and can be hread in the \"Music\" app";
		Toast.makeText(FileDetails.this, msg, Toast.LENGTH_LONG).show();
		
	}


	/**
	 * Passes the FileInfo and the saved Position. Request code 0 ties the player's result back to
	 * onActivityResult.
	 */
	private void playMedia(boolean isVideo) {
		
		Intent intent = new Intent(this, KhlMediaPlayer.class);

		// add the file to the intent
		intent.putExtra("FileInfo", m_FileInfo);
		
		// add the isVideo attribute
		intent.putExtra("IsVideo",isVideo );
		
		// send also the current position
		intent.putExtra("Position", Position);

		// launch the media player activity
		startActivityForResult(intent, 0);
		
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		
		// With no result Intent the old position is kept, while a result without a Position extra
		// resets it to 0.
		if (requestCode == 0 && data != null)
			this.Position = data.getIntExtra("Position", 0);
		
	}		

}
