/*
 * Downloads files in two ways: startDownload streams an HTTP GET into a file on the calling
 * thread, updating a progress dialog and checking a cancel flag, while addFileToDownloadManager
 * queues the file with the system DownloadManager. Two static receivers pass DownloadManager
 * completion and notification-click broadcasts on to handlers. On completion, a successful
 * ".sqlite" download replaces the database through DataBaseHelper, and other successful downloads
 * get a toast only when their path contains "KolHalashon". The static useHebrew picks the language
 * of every message.
 */
package com.ixroto.kiosk;

import android.app.DownloadManager;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Environment;
import android.util.Log;
import android.widget.Toast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class Downloader {

	public static boolean useHebrew = false;
	
	/**
	 * Both receivers hold no state and only forward the broadcast's context and intent to the
	 * static handlers.
	 */
	public static BroadcastReceiver m_DownloadReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			onDownloadManagerFinishNotification(context, intent);
		}
	};
	
	public static BroadcastReceiver m_DownloadClickReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			onDownloadManagerClickNotification(context, intent);
		}
	};

	/**
	 * Clearing doWork stops startDownload at its next received chunk.
	 */
	public Boolean doWork = true;

  public boolean startDownload(String urlStr, String path,
                               String destFileName, ProgressDialog progressDialog) {

    // Defaults to saving under external storage.
    return startDownload(urlStr, path, destFileName, progressDialog, true);
  }

  public boolean startDownload(String urlStr, String path,
                               String destFileName, ProgressDialog progressDialog,
                               boolean forExternalStorage) {
    File file;
    FileOutputStream output;
    InputStream input;

    file = null;
    try {
        URL url = new URL(urlStr);
        HttpURLConnection f = (HttpURLConnection)url.openConnection();
        f.setRequestMethod("GET");
        f.setDoInput(true);
        f.connect();
        // -1 when the host sends no length (a chunked answer)
        progressDialog.setMax(f.getContentLength());
        // On external storage the path is taken as relative, so "a/b" becomes the external root
        // plus "/a/b/"; otherwise it is used as given.
        if (forExternalStorage)
            path = Environment.getExternalStorageDirectory() + "/" + path + "/";
        Log.i("Download", "PATH: " +path);
        File file_path = new File(path);
        file_path.mkdirs();
        file = new File(file_path, destFileName);
        output = new FileOutputStream(file);

        input = f.getInputStream();
        byte data[] = new byte[1024];
        long total = 0;
        int count;
        while ((count=input.read(data)) != -1) {
        	// Checked after each read, so the chunk just read is dropped; the IOException then
        	// lands in the catch, which deletes the partial file.
        	if (!doWork) {
				output.close();
        		throw new IOException("The download was canceled.");
        	}
        	total +=count;
        	output.write(data,0,count);
        	// total is a long but is cast to int for the dialog.
        	progressDialog.setProgress((int)total);
        }
        output.close();
        input.close();
    } catch (IOException e) {
        Log.d("log_tag", "Error: "+e);
		if (file != null && file.exists())
			file.delete();
    	return false;
    } catch (Exception e) {
        Log.d("log_tag", "Error: "+e);
		if (file != null && file.exists())
			file.delete();
    	return false;
    }
	return true;
  }

  public static boolean addFileToDownloadManager(String urlStr, String downloadDir, String directory, String fileName,
                                                 String titleStr, String descriptionStr, Context myContext,
                                                 boolean forExternalStorage) {

	try {
		DownloadManager dm = (DownloadManager) myContext.getSystemService(Context.DOWNLOAD_SERVICE);
		if (dm == null)
			return false;

        // This public directory is created even when forExternalStorage is false. In that case the
        // app-specific path from getExternalFilesDir is used instead, and a null result there
        // throws, so the method returns false.
        String subdir = Environment.getExternalStorageDirectory() + "/" + downloadDir + "/" + directory;
        if (!forExternalStorage)
            subdir = myContext.getExternalFilesDir(downloadDir).getPath();
        File dir = new File(subdir);
        dir.mkdirs();

		DownloadManager.Request request = new DownloadManager.Request(Uri.parse(urlStr));

        // Public destinations are downloadDir/directory/fileName, while app-specific ones are
        // downloadDir/fileName and leave out directory.
        if (forExternalStorage)
		    request.setDestinationInExternalPublicDir(downloadDir, directory + "/" + fileName);
        else
            request.setDestinationInExternalFilesDir(myContext, downloadDir, fileName);
        request.setAllowedOverRoaming(false);
		request.setTitle(titleStr);
      	request.setDescription(descriptionStr);
  		// The returned id is not kept; the completion handler later looks the download up by the
  		// id carried in the broadcast.
  		dm.enqueue(request);
  		Toast.makeText(myContext, useHebrew ? "הקובץ נכנס לתור להורדה" : "The file has entered the download queue",
				Toast.LENGTH_SHORT).show();
		return true;
	} catch (Exception ex) {
		return false;
	}
  }
  
  static public void onDownloadManagerClickNotification(Context myContext, Intent clickIntent) {
		// Opens the system list of downloads.
		Intent showDownLoadsIntent = new Intent(DownloadManager.ACTION_VIEW_DOWNLOADS);
		myContext.startActivity(showDownLoadsIntent);
  }

  static public void onDownloadManagerFinishNotification(Context myContext, Intent downloadFinishIntent) {
	  DownloadManager dm = null;
	  Cursor cur = null;
	  int status;
      Long downloadID;
      String localUri;
      String downloadTitle, downloadDescription;

	try {
		dm = (DownloadManager) myContext.getSystemService(Context.DOWNLOAD_SERVICE);
		if (dm == null)
			return;
		// A missing id extra gives 0.
		downloadID = downloadFinishIntent.getLongExtra(DownloadManager.EXTRA_DOWNLOAD_ID, 0);

		cur = dm.query(new DownloadManager.Query().setFilterById(downloadID));
		if (cur == null)
			return;
		// If no row matches the id, the getInt below throws, and the outer catch logs it.
		cur.moveToFirst();
		
        status = cur.getInt(cur.getColumnIndex(DownloadManager.COLUMN_STATUS));
        String text = useHebrew ? "ההורדה הסתיימה בהצלחה." : "Download successfully finished";
        switch(status) {
	        case DownloadManager.STATUS_SUCCESSFUL:
	        	localUri = cur.getString(cur.getColumnIndex(DownloadManager.COLUMN_LOCAL_URI));
	        	if (localUri == null)
	        		return;

	        	// A downloaded folder list replaces the current database ("file://" prefix stripped)
	        	if (localUri.endsWith(".sqlite")) {
	        		DataBaseHelper.replaceFolderListDB(myContext, localUri.substring(7));
	        		return ;
	        	}

	        	// Other successful downloads outside a "KolHalashon" path end with no message.
	        	if (!localUri.contains("KolHalashon"))
	        		return;
	        	
      	      	downloadTitle = cur.getString(cur.getColumnIndex(DownloadManager.COLUMN_TITLE));
      	      	downloadDescription = cur.getString(cur.getColumnIndex(DownloadManager.COLUMN_DESCRIPTION));
     	        break;
	        default:
	        	// Any status other than success gives the warning text, with empty title and
	        	// description.
	        	text = useHebrew ? "קרה דבר לא צפוי בהורדה" : "Unexpected event occued during download";
      	      	downloadTitle = "";
      	      	downloadDescription = "";
      	      	break;
        }
        
		// Shows the status text, then the description and title, on separate lines.
		Toast.makeText(myContext, text + "\n" + downloadDescription + "\n" + downloadTitle, Toast.LENGTH_LONG).show();


	} catch (Exception ex) {
		Log.i("Download", "Uknown error: " + ((ex != null) ? ex.getLocalizedMessage() : ""));
	} finally {
		// The cursor is closed on every path, including the early returns.
		if (cur != null)
			cur.close();
	}
  }
}
