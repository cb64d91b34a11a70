/*
 * Shows one level of the folder tree. It fetches the child folders of a parent from a SOAP
 * service, lists them through FolderInfoAdapter, and opens the chosen child as the next level. The
 * parent ID, path, path description and level arrive in the intent. Each child's PathDesc joins
 * the parent description and its own with "->". The video-only filter is shared with the app, so
 * returning from a child re-checks it and reloads when it differs. At levels above 1, a tap near
 * the left edge in Hebrew, or the right edge otherwise, bookmarks the folder instead of opening
 * it.
 */
package com.ixroto.kiosk;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.Toast;

import java.util.ArrayList;

import org.ksoap2.serialization.SoapObject;

public class FolderBrowser extends KhlBrowser {
	private FolderInfoAdapter m_adapter;
	private int parentFolderID = 0;
	private int m_Level = 0;
	private ArrayList<FolderInfo> m_FolderInfos = null;
	private String m_ParentPathDesc;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        
 		// Defaults to 0 when no ParentID extra is present.
 		parentFolderID = m_Intent.getIntExtra("ParentID", 0);
		m_ParentPathDesc = m_Intent.getExtras().getString("ParentPathDesc");
		m_Level = m_Intent.getIntExtra("Level", 0);

		m_FolderInfos = new ArrayList<FolderInfo>();
		// The list is filled before the adapter wraps it, so the first display already holds the
		// fetched folders.
		getFolderInfos();
		m_adapter = new FolderInfoAdapter(this, 0, m_FolderInfos);
        this.setListAdapter(m_adapter);        
        m_adapter.m_Level = m_Level;  
    }
 
	@Override
	public void setAppearance()
	{
		// The layout is read again before reloading, so rows follow a changed language.
		m_adapter.setLayout();
		getFolderInfos();
        m_adapter.notifyDataSetChanged();
	}
	
	public void bookmarkClickHandler(View v) {
		LinearLayout row = (LinearLayout)v.getParent();
		// The clicked view's parent row carries its list position as its tag, and that position
		// indexes m_FolderInfos.
		Integer pos = (Integer)row.getTag();
		FolderInfo f = m_FolderInfos.get(pos);
		saveBookmark(f);
	}
	
	private void saveBookmark(FolderInfo fi) {
		// Bookmarks are keyed by folder path; a path already present is reported and left
		// unchanged rather than overwritten.
		if (bookmarks.containsKey(fi.data.Path)) {
			Toast toast = Toast.makeText(this, 
				(useHebrew ? " סימנייה זו כבר נשמרה" : "This folder was already bookmarked ") + 
				fi.GetPromptDesc(), Toast.LENGTH_SHORT); 
				toast.show();
		}
		else {
			bookmarks.put(fi.data.Path, new BookmarkItem(fi.data, null));
			myApp.saveBookmarks();
			Toast toast = Toast.makeText(this, 
				(useHebrew ? "הסימנייה נשמרה " : "Bookmark was saved ") + 
				fi.GetPromptDesc(), Toast.LENGTH_SHORT); 

			toast.show();
		}
	}
	
	/**
	 * Stores the new filter, so that the adapter's counts follow it too, and reloads the list.
	 */
	@Override
	 protected void toggleVideo() {    
        videoOnly = !videoOnly;
		myApp.setVideoOnly(videoOnly);
        getFolderInfos();
        m_adapter.setLayout();
        m_adapter.notifyDataSetChanged();
		setVideoIcon();
	 }
    
    private void getFolderInfos()
    {
  	   // Clearing first means a failed fetch leaves an empty list rather than the previous
  	   // folders.
  	   m_FolderInfos.clear();
  	   SoapObject ret;
  	   WebService ws = new WebService();
  	   ws.setMethodName("GetFolderChildrenList");
  	   ws.addParameter("ParentID", Integer.toString(parentFolderID));
  	   ws.addParameter("OnlyVideo", Integer.toString(videoOnly ? 1 : 0));
  	   ret = ws.CallSoapObjectWebService();
   	   // When the lookup by ID gives nothing, the folder is looked up again by the path from the
   	   // intent.
   	   if (ret == null || ret.getPropertyCount() == 0)
   	   {
   		 WebService ws2 = new WebService();
   		 ws2.setMethodName("GetFolderChildrenListByPath");
   		 ws2.addParameter("ParentPath", m_Intent.getExtras().getString("Path"));
   		 ws2.addParameter("OnlyVideo", Integer.toString(videoOnly ? 1 : 0));
   		 ret = ws2.CallSoapObjectWebService();
   	   }
	   if (ret == null) return;
	   if (ret.getPropertyCount() == 0) return;
	   
	   try {
  	   for (int i=0; i<ret.getPropertyCount(); ++i){
		    
        	try {
        		SoapObject obj = (SoapObject) ret.getProperty(i);
        		// A null child ends the loop and keeps only the folders read before it; an
        		// exception on one child skips just that child.
        		if (obj == null)
        			return;
        		FolderInfo element = new FolderInfo(obj, getApplicationContext());
        		// Example: parent description A and child description B give A->B; at the top,
        		// where there is no parent description, the result is just B.
        		element.data.PathDesc = m_ParentPathDesc == null ? element.GetPromptDesc() : 
        			m_ParentPathDesc + "->" + element.GetPromptDesc();
        		m_FolderInfos.add(element);
        	} catch(Exception ex) {
        	}
	 	}
  	   } catch(Exception ex) {
  	   }
    }
    
    private void      showErrorDialog(String title,  String message)
    {
        // Title and message share one text block split by a newline; OK only dismisses the dialog.
        new AlertDialog.Builder(this).setMessage(title + "\n" + message).setPositiveButton("OK",new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog,      int which) {   } }).show();
    }
    
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
    	super.onActivityResult(requestCode, resultCode, intent);
    	// Request code 0 is the one onItemClickFunc uses to start the child level. The child may
    	// have changed the app's video filter, and toggleVideo brings the local filter back in
    	// line and reloads.
    	if (requestCode == 0) {
    		if (videoOnly != myApp.VideoOnly())
    			toggleVideo();
    	}
    }
    
	@Override
	public void onItemClickFunc(AdapterView parent, View v, int position, long id) {
	    FolderInfo info = m_FolderInfos.get(position);
	    
	    // Example with a width of 480: in English a tap at x 430 is 50 from the right edge, which
	    // is under 60, so it bookmarks; in Hebrew a tap at x 40 bookmarks.
	    if (m_Level > 1 && ((useHebrew && m_LastX <= 60) ||
	    	(!useHebrew && (m_WindowWidth - m_LastX < 60)))) {
	    	saveBookmark(info);
	    }
	    else
	    	 startActivityForResult(info.CreateIntent(v, m_Level), 0);  	     
	}
}
