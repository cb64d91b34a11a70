/*
 * Browses downloaded shiurim on external storage. With no FolderPath extra it lists the
 * KolHalashon folders under the music and movies directories together, and with one it lists just
 * that folder. Clicking a folder opens another instance of this browser on it. Clicking a file
 * starts KhlMediaPlayer, marked as video when its path is under the movies directory. A context
 * menu deletes a file, or a folder recursively, and then reloads the same list in place so the
 * adapter shows the change.
 */
package com.ixroto.kiosk;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.view.ContextMenu;
import android.view.ContextMenu.ContextMenuInfo;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.AdapterView.AdapterContextMenuInfo;
import android.widget.ListView;
import android.widget.Toast;

import java.io.File;
import java.util.ArrayList;

public class LocalFilesBrowser extends KhlBrowser{

    private LocalFilesAdapter m_adapter;
    /**
     * The adapter holds this same list, so it is cleared and refilled rather than replaced.
     */
    private ArrayList<File> m_LocalFilesInfos = null;
    private File m_Mp3Folder;
    private File m_VideoFolder;
    private String m_FolderPath;
	public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
 
        // FolderPath comes from the inherited m_Intent. When it is absent, the default folders are
        // used.
        m_FolderPath = m_Intent.getExtras().getString("FolderPath");
        m_LocalFilesInfos = new ArrayList<File>();
        getFolderContent();

        m_adapter = new LocalFilesAdapter(this, 0, m_LocalFilesInfos);
        setListAdapter(m_adapter);
        
		ListView lv = getListView();
		registerForContextMenu(lv);
         
    }
    
	  private void getFolderContent() {
		  m_LocalFilesInfos.clear();
			if (m_FolderPath==null)
			{
		        m_Mp3Folder = new File(Environment.getExternalStorageDirectory()
		            +"/"+Environment.DIRECTORY_MUSIC+"/KolHalashon/");
		        m_VideoFolder = new File(Environment.getExternalStorageDirectory()
			            +"/"+Environment.DIRECTORY_MOVIES+"/KolHalashon/");

				// It returns only when both folders are missing. The list then stays empty and no
				// dialog is shown.
				if ( (!m_Mp3Folder.exists() || !m_Mp3Folder.isDirectory()) && (!m_VideoFolder.exists() || !m_VideoFolder.isDirectory()) )
				{
					return;
				}
			}
			else
			{
				// In this branch m_VideoFolder is never assigned, so it stays null and the second
				// read below is skipped.
				m_Mp3Folder = new File(m_FolderPath);
			}

			readFolderContent(m_Mp3Folder);
			readFolderContent(m_VideoFolder);
			// An empty result shows a dialog whose OK button finishes the activity.
			if (m_LocalFilesInfos.size()==0)
			{
				final Dialog dialog = new AlertDialog.Builder(this)
	    		.setMessage((useHebrew)?"לא נמצאו שיעורים שהורדו מקול הלשון":"There are no downloaded shiurim from Kol Halashon.")
	    		.setPositiveButton((useHebrew)?"המשך":"OK", new DialogInterface.OnClickListener() {public void onClick(DialogInterface dialog, int which) {finish();}})
	    		.create();
				dialog.show();
			}
			
	  }
	  
	  private void readFolderContent(File folderPath) {
			if (folderPath==null)
				return;
			
			// listFiles returns null for a path that isn't a readable folder. Entries are added in
			// the order it returns them.
			File[] files = folderPath.listFiles();
			
			if (files==null)
			return;
			
			for (File f : files)
			{
				m_LocalFilesInfos.add(f);
			}
	  }

		public void onItemClickFunc(AdapterView parent, View view, int position, long id) {


			// The position indexes the same list the adapter shows.
			File fileOrDirectoryInfo = m_LocalFilesInfos.get(position);
	
			if (fileOrDirectoryInfo.isDirectory())
			{
		        Intent i = new Intent(view.getContext(), LocalFilesBrowser.class);
		        i.putExtra("FolderPath", fileOrDirectoryInfo.getAbsolutePath());
		        startActivityForResult(i, 0);
			}
			else
			{
			
				String fileName = fileOrDirectoryInfo.getName();
				
				FileInfo fileInfo = new FileInfo();
				fileInfo.data.FileName = fileName;
				fileInfo.data.IsLocalFile = true;
				// Name is the parent folder's name. Title drops the last four characters, so
				// "lesson.mp3" becomes "lesson". This expects a name of at least four characters.
				fileInfo.data.Name = fileOrDirectoryInfo.getParentFile().getName();
				fileInfo.data.Name_English = fileInfo.data.Name;
				fileInfo.data.Title = fileName.substring(0, fileName.length()-4);
				Intent intent = new Intent(this, KhlMediaPlayer.class);
				intent.putExtra("FileInfo", fileInfo);
				// This uses the same movies-path test as the adapter's icon choice.
				intent.putExtra("IsVideo", fileOrDirectoryInfo.getAbsolutePath().contains(Environment.DIRECTORY_MOVIES));
		        startActivityForResult(intent,0);
			}

		}
		
		@Override
		public void onCreateContextMenu(ContextMenu menu, View v, ContextMenuInfo menuInfo) {
			super.onCreateContextMenu(menu, v, menuInfo);
			MenuInflater inflater = getMenuInflater();
			inflater.inflate(R.menu.bookmarks_context_menu, menu);
			
			MenuItem menuItem = menu.findItem(R.id.bookmark_delete);
			String title = (useHebrew)?"מחק שיעור":"Delete File";
			// Both the condensed and the full title get the same language-dependent text.
			menuItem.setTitleCondensed(title);
		    title = (!useHebrew)?"Delete File":"מחק שיעור";
			menuItem.setTitle(title);
		}

		public boolean onContextItemSelected(MenuItem item) {

			AdapterContextMenuInfo info = (AdapterContextMenuInfo) item.getMenuInfo();
			int menuItemIndex = item.getItemId();
			switch (menuItemIndex)
			{
				case R.id.bookmark_delete:
					deleteFile(info);
					break;
				default:
					return super.onContextItemSelected(item);
			}
			return true;
		}
		
		public void deleteFile(AdapterContextMenuInfo info)
		{
			// An ArrayAdapter's item id is its position, so info.id serves as the list index.
			File fileOrDirectoryInfo = m_LocalFilesInfos.get((int)info.id);
			Toast t;
			boolean deleted=false;
			String s="";
			boolean isFolder = fileOrDirectoryInfo.isDirectory();
			
			if (isFolder)
				deleted=deleteFolder(fileOrDirectoryInfo);
			else
				deleted = fileOrDirectoryInfo.delete();
			if (deleted)
			{
				if (isFolder)
					s = (useHebrew)?"התיקייה נמחקה ":"Folder was deleted ";
				else
					s = (useHebrew)?"השיעור נמחק ":"File was deleted ";
				t = Toast.makeText(this,s, Toast.LENGTH_SHORT);
			}
			else
			{
				s = (useHebrew)?"המחיקה נכשלה":"Delete failed";
				t = Toast.makeText(this,s, Toast.LENGTH_SHORT);
			}
			t.show();

			// The reload runs whether or not the delete succeeded. If the list ends up empty, the
			// no-files dialog appears.
			getFolderContent();
			m_adapter.notifyDataSetChanged();
		}
		
	    /**
	     * Deletes depth-first and stops at the first failure, which can leave a folder partly
	     * emptied. The result is whether the folder itself was finally removed.
	     */
	    public boolean deleteFolder(File dir) {
	        for(File file : dir.listFiles()) {
	            if (file.isDirectory()) {
	                if (!deleteFolder(file)) {
	                    return false;
	                }
	            }
	            else {
	                if (!file.delete()) {
	                    return false;
	                }
	            }
	        }
	        return dir.delete();
	    }
	  

 
}
